package com.gardatia.emm.sandboxprotocol.app.model.sandbox;

public class SandboxGlobal {
}

package com.gardatia.sandbox.controller.control;

public class SandboxAppHandler {
}

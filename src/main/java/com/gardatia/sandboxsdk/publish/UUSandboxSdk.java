package com.gardatia.sandboxsdk.publish;

public class UUSandboxSdk {
}

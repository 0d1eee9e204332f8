package com.gardatia.sandbox.controller.client.usercase;

public class SandboxUseCase {
}

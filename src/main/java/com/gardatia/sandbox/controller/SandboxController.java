package com.gardatia.sandbox.controller;

public class SandboxController {
}

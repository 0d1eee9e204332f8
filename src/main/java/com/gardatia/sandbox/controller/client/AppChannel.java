package com.gardatia.sandbox.controller.client;

public class AppChannel {
}

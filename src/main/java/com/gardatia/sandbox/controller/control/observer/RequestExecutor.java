package com.gardatia.sandbox.controller.control.observer;

public class RequestExecutor {
}

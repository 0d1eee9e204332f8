package com.gardatia.sandbox.sdk.daemon.server;

public class ResultCodes {
}

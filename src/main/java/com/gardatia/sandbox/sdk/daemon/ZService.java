package com.gardatia.sandbox.sdk.daemon;

public class ZService {
}

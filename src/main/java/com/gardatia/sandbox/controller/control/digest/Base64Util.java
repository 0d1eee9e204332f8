package com.gardatia.sandbox.controller.control.digest;

public class Base64Util {
}

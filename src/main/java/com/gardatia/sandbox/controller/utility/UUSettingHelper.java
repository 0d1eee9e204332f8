package com.gardatia.sandbox.controller.utility;

public class UUSettingHelper {
}

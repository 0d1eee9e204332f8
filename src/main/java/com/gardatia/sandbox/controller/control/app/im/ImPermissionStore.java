package com.gardatia.sandbox.controller.control.app.im;

public class ImPermissionStore {
}

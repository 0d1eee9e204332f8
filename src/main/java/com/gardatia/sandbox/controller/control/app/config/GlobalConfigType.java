package com.gardatia.sandbox.controller.control.app.config;

/**
 * The kinds of global app configuration; _res is the name of the permission type each stands for.
 */
public enum GlobalConfigType {
    Clipboard("clipboard");

    public final String _res;

    GlobalConfigType(String res) {
        this._res = res;
    }
}

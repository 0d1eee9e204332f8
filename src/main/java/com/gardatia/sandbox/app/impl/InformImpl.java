package com.gardatia.sandbox.app.impl;

public class InformImpl {
}

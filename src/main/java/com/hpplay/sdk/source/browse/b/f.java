package com.hpplay.sdk.source.browse.b;

public class f {
}

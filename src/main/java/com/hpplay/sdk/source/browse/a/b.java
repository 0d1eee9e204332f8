package com.hpplay.sdk.source.browse.a;

public class b {
}

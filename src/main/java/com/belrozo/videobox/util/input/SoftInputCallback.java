package com.belrozo.videobox.util.input;

public class SoftInputCallback {
}

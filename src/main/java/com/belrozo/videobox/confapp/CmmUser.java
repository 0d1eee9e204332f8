package com.belrozo.videobox.confapp;

public class CmmUser {
}

package com.belrozo.videobox;

public class PTService {
}

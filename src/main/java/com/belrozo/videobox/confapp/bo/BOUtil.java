package com.belrozo.videobox.confapp.bo;

public class BOUtil {
}

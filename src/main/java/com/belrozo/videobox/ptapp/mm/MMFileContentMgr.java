package com.belrozo.videobox.ptapp.mm;

public class MMFileContentMgr {
}

package com.gardatia.net.http.upload;

public class FileSliceInfo {
}

package com.gardatia.ubs.act;

public class FileViewActivity {
}

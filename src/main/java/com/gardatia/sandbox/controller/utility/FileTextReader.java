package com.gardatia.sandbox.controller.utility;

public class FileTextReader {
}

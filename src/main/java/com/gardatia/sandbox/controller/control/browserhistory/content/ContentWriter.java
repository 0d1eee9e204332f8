package com.gardatia.sandbox.controller.control.browserhistory.content;

public class ContentWriter {
}

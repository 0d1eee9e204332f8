package com.gardatia.sandbox.controller.update;

public class AssetsExporter {
}

package com.gardatia.sandbox.controller.model.media;

public class MediaTypeChecker {
}

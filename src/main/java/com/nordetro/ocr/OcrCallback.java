package com.nordetro.ocr;

import java.util.List;

/** Told the outcome of a card/invoice capture started with ExCardManager.start. */
public interface OcrCallback {
    /** No camera could be used. */
    void onCameraDenied();

    /** The pictures taken or picked, each with its recognition reply. */
    void onAccept(List<OcrResult> results);
}

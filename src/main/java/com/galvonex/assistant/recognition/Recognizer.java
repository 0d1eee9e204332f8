/*
 * Speech recognizer contract: start, query and stop listening, release resources, and toggle
 * filtering of volume reports.
 */
package com.galvonex.assistant.recognition;

/**
 * 语音识别接口
 */

public interface Recognizer {
    boolean isListening();

    void startListening();

    void stop();

    void destroy();

    void setVolumeFilter(boolean filter);
}

/*
 * Text-to-speech contract: speak a text, stop playback, and release the engine.
 */
package com.galvonex.assistant.synthesis;

public interface Synthesizer {

    void destroy();

    void stop();

    void speak(String text);
}

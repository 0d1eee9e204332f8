/*
 * Wake-word detection contract with start and cancel; implementations decide whether a start
 * really begins listening.
 */
package com.galvonex.assistant.wakeup;

public interface Wakeup {
    void start();

    void cancel();
}

package com.galvonex.scan.callback;

/**
 * 扫码控制器
 */
public interface ScanController {

    /**
     * Only one observer is held at a time, as the setter's name implies; a new call replaces the
     * previous one.
     */
    void setObserver(ScanObserver observer);

    void release();

    /** Hands the result of the work (started when the controller was made) to the observer. */
    default void start(ScanObserver observer) {
        setObserver(observer);
    }

    default void execute(ScanObserver observer) {
        setObserver(observer);
    }

    default void subscribe(ScanObserver observer) {
        setObserver(observer);
    }

    default void observe(ScanObserver observer) {
        setObserver(observer);
    }

    default void generate(ScanObserver observer) {
        setObserver(observer);
    }

    /** Runs the work of a decoder made with its observer (see {@link #release()}). */
    default void decode() {
        release();
    }
}

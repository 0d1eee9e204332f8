/*
 * Debounces text input. Each change goes to onInputChanged at once. Each edit also stamps
 * lastInputTime and posts a check to the main thread after debounceDelay. A check fires
 * onInputSettled only if its stamp still equals lastInputTime, meaning no later edit came, and
 * then resets the stamp to 0. As a result, only the latest edit in a burst settles.
 */
package com.galvonex.search.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import com.galvonex.logsdk.Logger;

/**
 * 输入框输入防抖类
 */
public class InputDebounceWatcher implements TextWatcher {
    private InputDebounceListener listener;
    private final String TAG = "InputDamming";
    /**
     * 0 means no settle is pending. Otherwise it holds the millisecond time of the latest edit,
     * and each delayed check compares its own stamp against it.
     */
    private volatile long lastInputTime = 0L;
    private long debounceDelay = 500L;
    private Handler handler = new Handler(Looper.getMainLooper());//运行在主线程

    public InputDebounceWatcher() {
    }

    /**
     * @param debounceDelay 防抖延迟时长（默认500ms）
     * @param listener      监听器
     */
    public InputDebounceWatcher(long debounceDelay, InputDebounceListener listener) {
        this.debounceDelay = debounceDelay;
        this.listener = listener;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (listener != null) {
            listener.onInputChanged(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString();
        // Both branches stamp the time and schedule a check. They differ only in what they log.
        if (0 == lastInputTime) {
            Logger.warn(TAG, "首次触发输入");
            lastInputTime = System.currentTimeMillis();
            scheduleSettle(input, lastInputTime);
            return;
        }

        Logger.warn(TAG, "TextChanged 间隔 = " + (System.currentTimeMillis() - lastInputTime));

        lastInputTime = System.currentTimeMillis();
        scheduleSettle(input, lastInputTime);
    }


    public void setListener(InputDebounceListener listener) {
        this.listener = listener;
    }

    public interface InputDebounceListener {
        void onInputSettled(String input);

        void onInputChanged(String s);
    }

    /**
     * 在一定时间后，检查当前的输入是否已经结束
     *
     * @param input 输入内容
     * @param time  输入值时刻
     */
    private void scheduleSettle(String input, long time) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With a 500 ms delay, edits at 1000 and 1300 schedule checks for 1500 and 1800.
                // The first check sees 1300, not 1000, and does nothing. The second check matches
                // and settles the text typed at 1300.
                if (time == lastInputTime) {
                    lastInputTime = 0L;
                    Logger.warn(TAG, "终结输入触发");
                    if (listener != null) {
                        listener.onInputSettled(input);
                    }
                    return;
                }
            }
        }, debounceDelay);
    }
}

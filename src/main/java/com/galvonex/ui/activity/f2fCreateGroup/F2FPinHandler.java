/*
 * Filters a PIN before it reaches the session flow and wires the keyboard. check ignores an empty
 * PIN, reports a PIN found in the weak list through onWeakPin and forwards any other PIN to
 * submitPin. bind sets the adapter's click listener, which passes each key view's tag string to
 * onPinKey.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 *
 * 面对面社交的PIN码过滤类
 *
 */
public class F2FPinHandler {
    /**
     * Matched by exact string equality, so "12345" or " 1234" does not count as weak.
     */
    private String[] weakPins = {"1234", "0000", "1111", "2222", "3333", "4444", "5555", "6666", "7777", "8888", "9999"};
    F2FPresenterContract presenter;

    public F2FPinHandler(F2FPresenterContract presenter) {
        this.presenter = presenter;
    }

    /**
     * 检查PIN码的合法性
     */
    public void check(String pin) {
        if (TextUtils.isEmpty(pin)) {
            return;
        }

        boolean isWeak = false;
        for (int i = 0; i < weakPins.length; i++) {
            if (TextUtils.equals(pin, weakPins[i])) {
                isWeak = true;
                break;
            }
        }
        if (isWeak) {
            presenter.onWeakPin();
            return;
        }

        presenter.submitPin(pin);
    }

    /**
     * 绑定键盘按键的点击回调
     */
    public void bind(KeyBoardAdapter adapter) {
        adapter.setOnKeyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The tag must be a String. A null tag makes the switch throw
                // NullPointerException, and a tag of another type throws ClassCastException.
                String action = (String) v.getTag();
                switch (action) {
                    // Keys tagged "empty" produce no callback, so a blank keyboard cell does
                    // nothing.
                    case "empty":
                        break;
                    case "delete":
                        presenter.onPinKey(action);   //处理删除逻辑的
                        break;
                    default:
                        // Digit keys and "delete" both reach onPinKey unchanged, and the view
                        // decides what each tag does.
                        presenter.onPinKey(action);
                        break;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}

/*
 * Picks a Wakeup implementation by type: 0, the type create uses, gives the Baidu engine; 1 gives
 * a WakeupController built from the callback alone; any other value returns null, which callers of
 * createForType must handle.
 */
package com.galvonex.assistant.wakeup;

import android.content.Context;

import com.galvonex.assistant.wakeup.baidu.BaiduWakeup;
import com.galvonex.assistant.wakeup2.WakeupController;

/**
 * 唤醒工厂
 */
public class WakeupFactory {

    public static Wakeup create(Context context, WakeupCallback callback) {
        return createForType(context, callback, 0);
    }

    public static Wakeup createForType(Context context, WakeupCallback callback, int type) {
        switch (type) {
            case 0:
                //百度的唤醒
                return new BaiduWakeup(context, callback);
            case 1:
                return new WakeupController(callback);
        }
        return null;
    }
}

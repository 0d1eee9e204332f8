/*
 * Helpers for moving Binder objects between processes. transportIntent tags an intent with a type
 * key, sends it through a ZBinder on the target binder and returns the intent the receiver hands
 * back. getBinderFromBundle and putBinderToBundle store and read binders in a Bundle. They use the
 * public Bundle API from API 18 on, and on older releases they call the hidden getIBinder and
 * putIBinder methods by reflection.
 */
package com.gardatia.wrapper.binder;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.gardatia.sandbox.controller.UUSandboxLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于传递Binder的工具类
 */
public final class BinderUtils {
    private static final String TAG = "a";
    private static ZBinder binderInterface;

    /**
     * 通过目标进程的Binder传递Intent，并返回接收端处理后的Intent
     *
     * @param targetBinder 目标进程的Binder
     * @param key 写入Intent的类型值，不可为空
     * @param intent 需要传递的Intent
     * @return 接收端返回的Intent
     * @throws java.lang.Exception
     */
    public static Intent transportIntent(final IBinder targetBinder,
                                         final String key,
                                         final Intent intent) throws Exception {
        // An empty or null key is rejected before the intent is touched, so the caller's intent
        // stays unchanged on bad input.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Invalid key");
        }

        // The key is written into the caller's own intent object, so the extra stays on it after
        // the call.
        intent.putExtra("bdk_typ", key);
        // asInterface returns the local Stub when the binder lives in this process, so the call
        // then runs directly; otherwise it is a blocking cross-process transaction whose
        // RemoteException reaches the caller.
        final ZBinder binderValue = ZBinder.Stub.asInterface(targetBinder);

        return binderValue.onTransport(intent);
    }

    public static IBinder getBinderFromBundle(final Bundle bundle, final String key) {
        IBinder ret = null;
        // JELLY_BEAN_MR2 is API 18, the release where Bundle.getBinder and putBinder became
        // public.
        if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT) {
            ret = bundle.getBinder(key);
        } else {
            try {
                final Method method = Bundle.class.getDeclaredMethod("getIBinder", String.class);
                if (! method.isAccessible()) {
                    method.setAccessible(true);
                }
                ret = (IBinder) method.invoke(bundle, key);
            } catch (Throwable e) {
                UUSandboxLog.e(TAG, e);
                ret = null; // 错误时直接返回null
            }
        }

        return ret;
    }

    public static void putBinderToBundle(final Bundle bundle, final String key, final IBinder binder) {
        // Mirrors getBinderFromBundle; on older releases a reflection failure is only logged, the
        // binder is not stored, and a later read returns null.
        if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT) {
            bundle.putBinder(key, binder);
        } else {
            try {
                final Method method = Bundle.class.getDeclaredMethod("putIBinder", String.class, IBinder.class);
                if (! method.isAccessible()) {
                    method.setAccessible(true);
                }

                method.invoke(bundle, key, binder);
            } catch (Throwable e) {
                UUSandboxLog.e(TAG, e);
            }
        }
    }

    private static final Map<String, Object> cache = new HashMap<String, Object>();
}

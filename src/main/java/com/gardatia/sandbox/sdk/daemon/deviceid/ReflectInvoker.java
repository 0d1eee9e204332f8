package com.gardatia.sandbox.sdk.daemon.deviceid;

import java.lang.reflect.Method;

public class ReflectInvoker {
    /**
     * 调用对象方法。
     * @return 找不到方法或调用失败时返回defValue
     */
    public static Object invokeMethod(Object obj, String methodName, Object defValue
            , Class<?>[] methodType, Object... params) {
        Method method = null;

        Class<?> curClass = obj.getClass();
        while (curClass != null) {
            try {
                method = curClass.getDeclaredMethod(methodName, methodType);
                if (method != null) {
                    break;
                }
            } catch (Exception e) {
            }

            curClass =  curClass.getSuperclass();
        }

        if (method != null) {
            boolean lastAccess = method.isAccessible();
            try {
                if (!lastAccess) {
                    method.setAccessible(true);
                }

                Object ret = method.invoke(obj, params);
                if (!lastAccess) {
                    method.setAccessible(false);
                }

                return ret;
            } catch (Throwable t) {
                if (!lastAccess) {
                    method.setAccessible(false);
                }
            }
        }

        return defValue;
    }
}

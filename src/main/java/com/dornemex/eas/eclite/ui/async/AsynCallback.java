package com.dornemex.eas.eclite.ui.async;

/**
 * 异步请求回调：onStart 在请求前、callback 在收到结果后、onFinish 在 callback 之后（在主线程上）
 */
public abstract class AsynCallback<T> {

    public void onStart(T result) {
    }

    public abstract void callback(T result);

    public void onFinish(T result) {
    }
}

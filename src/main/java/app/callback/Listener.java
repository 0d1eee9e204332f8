package app.callback;

/**
 * 事件监听器
 *
 * @param <T> 事件数据类型
 */
public interface Listener<T> {
    /**
     * 当事件产生时，将调用此接口
     */
    void onEvent(T payload);
}

package app.permission.cover.dispatch;

/**
 * 权限设置完成监听
 */
public interface EventFinishListener {

    /**
     * 权限设置完成
     */
    public void onEventFinish();
}

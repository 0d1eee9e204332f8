/*
 * Base click listener that forwards a click to onSingleClick only when more than 1500 ms have
 * passed since the last forwarded click. Every click, forwarded or not, is wrapped in
 * instrumentation enter and exit calls.
 */
package app.util2;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        long now = System.currentTimeMillis();
        // Ignored clicks leave lastClickTime unchanged. After a click accepted at t, a click at
        // t+1000 is dropped and one at t+1600 passes.
        if (now - lastClickTime > 1500) {
            lastClickTime = now;
            onSingleClick(v); // 真正的点击逻辑由子类实现
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 真正的点击事件回调
     */
    protected abstract void onSingleClick(View v);
}

/*
 * Web view that filters which JavaScript runtime events it passes on and records permissions
 * reported by ticket checks. Every constructor runs init after super. init seeds the
 * forwarded-event set with four events, registers a permission callback keyed by
 * CheckTicketOperation, and subscribes the view to the shared event bus. Bus events reaching
 * onEvent go to JsEventManager only when they are in the set, and the permission callback can grow
 * that set at run time.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.melvenix.android.util.BusProvider;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.config.CheckTicketOperation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewWebView extends SafeWebViewX5 {

    /**
     * Permission names from the ticket-check callback, kept in arrival order; repeats are kept.
     */
    private List<String> authList = new ArrayList<>();

    private Set<JsEventManager.Event> listenedEvents = new HashSet<>();

    public NewWebView(Context context) {
        super(context);
        init();
    }

    public NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        //初始化addEventListener中监听的事件
        listenedEvents.add(JsEventManager.Event.APPEAR);
        listenedEvents.add(JsEventManager.Event.DISAPPEAR);
        listenedEvents.add(JsEventManager.Event.ANIMATION_READY);
        listenedEvents.add(JsEventManager.Event.ANIMATION_START);

        registerCallback(CheckTicketOperation.class, new PermissionResultCallback() {
            @Override
            public void onPermissionResult(String[] permissions, String[] statues) {
                if (permissions != null) {
                    for (String permission : permissions) {
                        authList.add(permission);
                    }
                    notifyEvent("runtime.auth");
                }
                if (statues != null) {
                    for (String statue : statues) {
                        JsEventManager.Event event = null;
                        try {
                            // If convert rejects a status string with IllegalArgumentException,
                            // the exception is printed and swallowed, so the remaining statuses
                            // are still processed.
                            event = JsEventManager.Event.convert(statue);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        if (listenedEvents != null) {
                            listenedEvents.add(event);
                        }
                    }
                }
            }
        });
        //监听onAppear, onHidden, animationReady和animationStart事件
        BusProvider.getInstance().register(this);
    }

    public WebViewDelegate getWebView() {
        return this;
    }

    /**
     * Events outside listenedEvents are dropped silently, so an event enabled by a status string
     * only flows after that callback has run.
     */
    public void onEvent(JsEventManager.Event event, Object param) {
        if (listenedEvents.contains(event)) {
            JsEventManager.getInstance().onEvent(this, event, param);
        }
    }

    /**
     * 记录下onInterceptTouchEvent按下时的坐标
     */
    private float lastTouchX =0f;
    private float lastTouchY =0f;
    /**
     * 当前webview滑动最小值，超过这个值则认为是滚动，而不是触摸事件
     */
    private int touchSlop =0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Zero means the slop has not been read yet; the density-scaled value is fetched once from
        // the context and cached.
        if(touchSlop==0){
            ViewConfiguration conf = ViewConfiguration.get(getContext());
            touchSlop = conf.getScaledTouchSlop();
        }
        float currentX = event.getX();
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX=currentX;
                lastTouchY=currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Squared distances avoid a square root. With a slop of 8 the limit is 64, and a
                // move of dx 3, dy 5 gives 9 + 25 = 34, which is below it; dy is also larger, so
                // this counts as a small, mostly vertical drag.
                if(touchSlop*touchSlop >(lastTouchX-currentX)*(lastTouchX-currentX)+(lastTouchY-currentY)*(lastTouchY-currentY)
                        &&(Math.abs(lastTouchX - currentX)< Math.abs(lastTouchY - currentY))){
                    System.currentTimeMillis();
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}

/*
 * Wraps the SDK root view to adjust render ids and to register itself with the meeting room
 * manager on each render.
 */
package com.galvonex.meeting.v2common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.tencent.MeetingRoomManager;
import com.galvonex.meeting.v2common.helper.MeetingUrlHelper;

public class MyILiveRootView extends ILiveRootView {

    private static final String TAG = MyILiveRootView.class.getSimpleName();

    public MyILiveRootView(Context context) {
        super(context);
    }

    public MyILiveRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void render(String id, int renderTray) {
        Log.d(TAG, "render: " + id + "|" + renderTray);
        // Empty ids are dropped before they reach the SDK and before the view is bound.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // 类型为2且未就绪时，使用转换后的id渲染
        if (renderTray == 2
                && !MeetingRoomManager.getInstance().isUrlReady(id,renderTray)) {
            id = MeetingUrlHelper.convertUrl(id);
        }
        super.render(id, renderTray);
        // Repeated on every render call that gets past the empty-id check.
        MeetingRoomManager.getInstance().bindRootView(this);
    }
}

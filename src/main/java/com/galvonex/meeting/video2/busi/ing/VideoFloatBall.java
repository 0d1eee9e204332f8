package com.galvonex.meeting.video2.busi.ing;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.galvonex.meeting.video2.request.model.VideoCtoModel;
import com.melvenix.android.config.MelvenixApplication;
import com.tencent.ilivesdk.view.ILiveRootView;

/**
 * The small floating window a video meeting goes on in while the user is elsewhere: it shows the
 * large video (when it has one) over other screens, and a tap brings the app, with the meeting
 * screen on top, back to the front. It needs the permission to draw over other apps.
 */
public class VideoFloatBall {
    private static final VideoFloatBall INSTANCE = new VideoFloatBall();

    private ILiveRootView floatView;

    private VideoFloatBall() {
    }

    public static VideoFloatBall getInstance() {
        return INSTANCE;
    }

    public void show(VideoCtoModel model, boolean hasVideo, String identifier, int srcType, int posX, int posY) {
        final Context context = MelvenixApplication.getContext();
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return;
        }
        hide();
        floatView = new ILiveRootView(context);
        if (hasVideo) {
            floatView.render(identifier, srcType);
        }
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);
                }
            }
        });
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size * 4 / 3,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = posX;
        params.y = posY;
        getWindowManager(context).addView(floatView, params);
    }

    public void hide() {
        if (floatView != null) {
            getWindowManager(floatView.getContext()).removeView(floatView);
            floatView = null;
        }
    }

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}

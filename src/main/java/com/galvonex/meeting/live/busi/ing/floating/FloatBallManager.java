package com.galvonex.meeting.live.busi.ing.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.util.Pair;

import com.galvonex.meeting.live.busi.ing.helper.LiveMainScreenHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.tencent.ilivesdk.view.ILiveRootView;

/**
 * The small floating window a live meeting goes on in while the user is elsewhere: it shows the
 * main screen's video over other screens, and a tap brings the app, with the meeting screen on top,
 * back to the front. It needs the permission to draw over other apps.
 */
public class FloatBallManager {
    private static final FloatBallManager INSTANCE = new FloatBallManager();

    private ILiveRootView floatView;

    private FloatBallManager() {
    }

    public static FloatBallManager getInstance() {
        return INSTANCE;
    }

    public void showAt(int x, int y) {
        final Context context = MelvenixApplication.getContext();
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return;
        }
        hide();
        floatView = new ILiveRootView(context);
        Pair<String, Integer> main = LiveMainScreenHelper.getInstance().getMainPair();
        if (main != null && main.first != null && main.second != null) {
            floatView.render(main.first, main.second);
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
        params.x = x;
        params.y = y;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(floatView, params);
    }

    public void hide() {
        if (floatView != null) {
            ((WindowManager) floatView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(floatView);
            floatView = null;
        }
    }
}

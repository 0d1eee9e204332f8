/*
 * Shows toast-style messages as overlay windows added through WindowManager, one at a time and in
 * the order they were requested. Each instance carries its text and duration. show hands it to one
 * static FMManager, which queues it on the main thread; when nothing is active it adds the view,
 * removes it after the duration and then moves to the next queued instance. New requests are
 * dropped past a size cap or when their text equals the queue head's.
 */
package com.gardatia.sandbox.controller.utility;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatia.sandbox.controller.view.ToastView;

import java.util.LinkedList;
import java.util.Queue;

/**
 * @description:悬浮窗形式的toast，按顺序逐个显示，到时自动消失
 */
public class FloatWindowToast {

  private CharSequence text;
  /**
   * Milliseconds. It stays 0 unless setDuration is called, in which case removal is posted with no
   * delay.
   */
  private long duration;
  private Context mContext;
  /**
   * Shared by all instances and created lazily in show.
   */
  private static FMManager floatManager;
  private View mFloatView;
  /**
   * show rejects requests only when size > 20, so up to 21 toasts can wait.
   */
  private static final int MAX_TOAST_NUM = 20;

  public FloatWindowToast(Context context) {
    this.mContext = context;
  }

  public void setDuration(int duration) {
    // LENGTH_SHORT (0) and LENGTH_LONG (1) become 2000 and 3500 ms, and any other value is taken
    // as milliseconds, so 1 can never mean one millisecond.
    if (duration == Toast.LENGTH_SHORT) {
      this.duration = 2000;
    } else if (duration == Toast.LENGTH_LONG) {
      this.duration = 3500;
    } else {
      this.duration = duration;
    }
  }

  public void setText(CharSequence s) {
    this.text = s;
  }

  private View getView(Context context, CharSequence text) {
    // Uses the view of a framework Toast when one exists. Otherwise it builds a ToastView and sets
    // the text on its child with id 1.
    Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
    View view = toast.getView();
    if (view == null) {
      view = new ToastView(context);
      TextView textView = ((TextView) view.findViewById(1));
      textView.setText(text);
    }
    return view;
  }

  /** 创建一个默认位置的FM */
  public static WindowManager.LayoutParams createLayoutParams(Context context) {
    // Bottom-centred wrap-content window 64 dp above the bottom edge. It takes neither focus nor
    // touches, so input passes to the windows beneath.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.format = PixelFormat.TRANSLUCENT;
    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    lp.flags =
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    lp.windowAnimations = android.R.style.Animation_Toast;
    lp.y = dip2px(context, 64);
    int levelType = WindowManager.LayoutParams.TYPE_TOAST;
    // Android 7.1 起不使用 TYPE_TOAST
    if (Build.VERSION.SDK_INT > 24) {
      levelType = WindowManager.LayoutParams.TYPE_PHONE;
    }
    lp.type = levelType;
    return lp;
  }

  // dp 转 px
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, truncated to 5.
    return (int) (dpValue * scale + 0.5f);
  }

  private void showOff() {
    final WindowManager.LayoutParams lp = createLayoutParams(mContext);
    try {
      // If getView or addView throws, the error is printed; the removal step later checks the
      // view's parent before removing it.
      mFloatView = getView(mContext, text);
      mFloatView.setLayoutParams(lp);
      final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
      wm.addView(mFloatView, lp);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void show() {
    // Only creation of the shared manager is locked; the queue itself relies on FMManager.show
    // running on the main thread.
    synchronized (FloatWindowToast.class) {
      if (floatManager == null) {
        floatManager = new FMManager();
      }
    }
    floatManager.show(mContext, this);
  }

  private class FMManager {
    private final Queue<FloatWindowToast> toasts = new LinkedList<>();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private FloatWindowToast mActive;

    private void scheduleNext(final Context context) {
      // Takes the queue head as the active toast, shows it and posts its removal after its
      // duration. The removal calls scheduleNext again, chaining through the queue. An empty queue
      // sets mActive to null, which lets the next show start a new chain.
      final FloatWindowToast fm = toasts.poll();
      mActive = fm;
      if (fm != null) {
        fm.showOff();
        long duration = mActive.duration;
        mainHandler.postDelayed(
            new Runnable() {
              @Override
              public void run() {
                WindowManager wm =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Skips removeView when addView failed or the view is already detached.
                if (mActive.mFloatView != null && mActive.mFloatView.getParent() != null) {
                  wm.removeView(mActive.mFloatView);
                }
                scheduleNext(context);
              }
            },
            duration);
      }
    }

    public void show(final Context context, FloatWindowToast fm) {
      // The queue and mActive are used without locks, and the removal callbacks run on the main
      // looper, so every caller must be on that thread too.
      if (Looper.getMainLooper() != Looper.myLooper()) {
        throw new IllegalStateException("must run on UI thread");
      }
      int size = toasts.size();
      if (size > MAX_TOAST_NUM) {
        return;
      }
      // Only the queue head is compared, so the same text further back, or the toast now on
      // screen, is still accepted.
      if (size > 0 && TextUtils.equals(toasts.peek().text, fm.text)) {
        return;
      }
      toasts.offer(fm);
      // Starts the chain only when idle; otherwise the running chain picks this toast up in turn.
      if (mActive == null) {
        scheduleNext(context);
      }
    }
  }
}

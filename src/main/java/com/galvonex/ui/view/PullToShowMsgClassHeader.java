/*
 * Provides a pull-down header for the smart refresh layout library, showing an arrow and a tip
 * text side by side. As the layout's state changes, the header turns the arrow, swaps the text and
 * vibrates briefly when a release would trigger. When the user releases, it runs the callback
 * passed to setRunOnReleased instead of a refresh animation, and most other header callbacks are
 * left empty.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.aldemex.melvenix.client.R;

/**
 * 下拉显示消息分类的刷新头
 *
 */
public class PullToShowMsgClassHeader extends LinearLayout implements RefreshHeader {
    private TextView tipText;
    private ImageView arrowView;
    /**
     * Optional; onReleased does nothing while it is null.
     */
    private Runnable releaseCallback;

    public PullToShowMsgClassHeader(Context context) {
        super(context);
        initView(context);
    }

    public PullToShowMsgClassHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToShowMsgClassHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, e.g. 5 dp at density 3 gives 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        tipText = new TextView(context);
        tipText.setTextColor(getResources().getColor(R.color.fc1));
        tipText.setText(R.string.pull_to_show_msg_classes);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.down_arrow_12dp_fc1);
        // Children are added in order: arrow, then a 5 dp square empty view as spacing, then the
        // text, all centered by the gravity above.
        addView(arrowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(new View(context), dpToPx(getContext(), 5), dpToPx(getContext(), 5));
        addView(tipText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Keeps the header at least 60 dp tall however small its children are.
        setMinimumHeight(dpToPx(getContext(), 60));
    }

    private void vibrate() {
        Vibrator vb = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // From Android O the VibrationEffect API is used; older versions take the plain 30 ms
        // duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vb.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vb.vibrate(30);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate has the header move along with the content as it is pulled, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            // Going back to the idle or pull state turns the arrow back to 0 degrees and shows the
            // pull text again.
            case None:
            case PullDownToRefresh:
                arrowView.animate().rotation(0);
                tipText.setText(R.string.pull_to_show_msg_classes);
                break;
            case ReleaseToRefresh:
                // Past the release point the arrow turns to point up, the text asks the user to
                // release, and a 30 ms vibration marks the moment.
                arrowView.animate().rotation(180);
                tipText.setText(R.string.release_to_show_msg_classes);
                vibrate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int headHeight, int extendHeight) {
        // The release runs this callback instead of any animation of the header's own.
        if (releaseCallback != null) {
            releaseCallback.run();
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int headHeight, int extendHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returns zero, so no extra time is requested before the header finishes.
        return 0;
    }

    /**
     * Replaces any earlier callback; null turns the release action off.
     */
    public void setRunOnReleased(Runnable callback) {
        releaseCallback = callback;
    }
}

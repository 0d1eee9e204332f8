/*
 * Adds a bottom gap below the last adapter item only when enabled, and leaves every other item
 * with zero offsets.
 */
package com.galvonex.im.chat.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.MobileNumberUtils;

//item 设置底部间隙
public class ChatItemDecoration extends RecyclerView.ItemDecoration {
    private boolean bottomPaddingEnabled;

    public void setBottomPaddingEnabled(boolean enabled) {
        this.bottomPaddingEnabled = enabled;
    }

    /**
     * @param outRect 表示Item的四个偏移量，ItemDecoration默认设置为大小为0的矩形区域
     * 这里重写ItemDecoration的getItemOffsets方法，为最后一个Item设置一个下方间隔距离
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (!bottomPaddingEnabled) {
            return;
        }
        // The gap is 12 dp, converted to pixels with the application context. The flag is off by
        // default, so nothing changes until setBottomPaddingEnabled(true) is called.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, MobileNumberUtils.dpToPx(MelvenixApplication.getAppContext(), 12f));
        }
    }
}

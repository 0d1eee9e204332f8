/*
 * Shows a grid of share actions in a popup window anchored to a view, optionally inside a
 * ChatMsgBubbleView. show forwards to showGridPopup. That method sizes the grid from the item
 * count, builds one cell per ShareItem and places the window above or below the recorded touch
 * point. While the window is open it also marks the enclosing bubble's first child as selected.
 * calculateGridHeight and dpToPx turn dp layout numbers into pixels using the display density.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.galvonex.logsdk.Logger;
import com.melvenix.android.dailog.ShareOtherDialog.ShareItem;
import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.im.group.setting.ui.SimpleGridView;

import java.util.List;

public class PopupWindowGrid {

    private Context context;

    public PopupWindowGrid(final Context context) {
        Logger.info("popupWindow", "PopupWindowGrid");
        this.context = context;
    }

    /**
     * Width in dp of one grid column; the grid is columnNum times this wide.
     */
    private static final int columWidth = 54;

    /**
     * Gap in dp between grid rows; also used, converted to px, for the grid's line spacing.
     */
    private static final int itemRowSpacing = 24;
    /**
     * Padding in dp above and below the grid, and the gap kept between the touch point and the
     * popup.
     */
    private static final int itemPadding = 16;

    public static final int itemWidth = AppUtils.DisplayUtils.dipToPx(59.0F);
    public static final int itemHeight = AppUtils.DisplayUtils.dipToPx(70.0F);
    public static final int itemSpacing = AppUtils.DisplayUtils.dipToPx(3.0F);

    /**
     * 根据item行数，计算popupWindow的高度
     */
    private int calculateGridHeight(int rowCount) {
        int height = 0;
        // 每行42dp，行间距24dp，另加上下边距与固定余量
        height = rowCount * 42 + itemPadding * 2 + (rowCount - 1) * itemRowSpacing + 30 + 2;
        // Example: 2 rows give 2*42 + 16*2 + 24 + 32 = 172 dp, which is 516 px at density 3.
        height = dpToPx(context, height);
        return height;
    }

    /**
     * Adds 0.5 before truncating, so positive results round to the nearest pixel; 1 dp at density
     * 1.5 gives 2.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) (0.5F + dp * context.getResources().getDisplayMetrics().density);
    }

    private void showGridPopup(final View anchor, List<ShareItem> shareItems) {
        // The first child of the enclosing bubble is marked selected while the popup is open;
        // without a bubble ancestor nothing is marked.
        ViewGroup parent = findBubbleParent(anchor);
        final View selectedChild;
        if (parent != null && parent.getChildCount() > 0) {
            final View aChild = parent.getChildAt(0);
            selectedChild = aChild;
            selectedChild.setSelected(true);
        } else {
            selectedChild = null;
        }
        // shareItems must not be empty: with zero items columnNum is 0 and the modulo below throws
        // ArithmeticException.
        final int itemSize = shareItems.size();
        //条目列数量
        int columnNum = Math.min(6, itemSize);
        //条目内容显示行数
        int rowNum = itemSize % columnNum == 0 ? itemSize / columnNum : itemSize / columnNum + 1;
        // Example: 8 items give 6 columns and 8 % 6 = 2, so 2 rows; 6 items give exactly 1 row.
        int popupGridHeight = calculateGridHeight(rowNum);

        final View popupView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_chat_msg_long_click, null, false);
        // 新建PopupWindow，指定宽和高
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, popupGridHeight, true);
        // A transparent background makes only the inflated layout visible inside the full-width
        // window.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        SimpleGridView gridView = (SimpleGridView) popupView.findViewById(R.id.grid);
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        // The grid is as wide as its columns, for example 6 columns give 324 dp, while the window
        // spans the full width.
        layoutParams.width = dpToPx(anchor.getContext(), columnNum * columWidth);
        gridView.setLayoutParams(layoutParams);
        gridView.setNumColumns(columnNum);
        gridView.setLineSpacePx(dpToPx(context, itemRowSpacing));
        gridView.setAdapter(new SimpleGridView.SimpleGridAdapter() {
            @Override
            public int getCount() {
                return itemSize;
            }

            @Override
            public View getView(int position, ViewGroup parent) {
                View shareLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_msg_long_click, parent, false);
                ShareItem shareItem = shareItems.get(position);
                shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Runs the item's action before dismissing, so every item passed in needs
                        // a non-null clickListener.
                        shareItem.clickListener.onClick(v);
                        popupWindow.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                TextView txt = (TextView) shareLayout.findViewById(R.id.text);
                txt.setText(context.getString(shareItem.textRes));
                ImageView icon = (ImageView) shareLayout.findViewById(R.id.image);
                icon.setImageResource(shareItem.iconRes);
                return shareLayout;
            }
        });
        // Clears the selection set above, however the window gets closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (selectedChild != null) {
                    selectedChild.setSelected(false);
                }
            }
        });


        // The anchor may carry a Point under this tag; when it does, its y places the popup,
        // otherwise the popup drops down from the anchor.
        Point clickPosition = (Point) anchor.getTag(R.id.tag_action_down_raw_xy);
        int margin = dpToPx(anchor.getContext(), itemPadding);
        if (clickPosition != null) {
            int dropUpX = 0;
            // Example at density 3: a touch at y 1000 with a 516 px popup and 48 px margin gives
            // 436, so it opens above. A touch at y 300 gives a negative value, so it opens below
            // at 348.
            int dropUpY = clickPosition.y - popupGridHeight - margin;
            if (dropUpY >= 0) {// 优先向上弹起popup
                popupWindow.setAnimationStyle(R.style.popup_float_up_appear);
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, dropUpX, dropUpY);
            } else {// 向下显示popup
                int dropDownY = clickPosition.y + margin;
                int dropDownX = 0;
                popupWindow.setAnimationStyle(R.style.popup_float_down_appear);
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, dropDownX, dropDownY);
            }
        } else {
            PopupWindowCompat.showAsDropDown(popupWindow, anchor, 0, 0, Gravity.START);
        }
    }

    // 向上查找所在的ChatMsgBubbleView
    private ViewGroup findBubbleParent(View anchor) {
        // Climbs one parent at a time and stops at the first ChatMsgBubbleView, or returns null
        // once the parent is missing or is not a View.
        if (anchor.getParent() instanceof ChatMsgBubbleView) {
            return (ViewGroup) anchor.getParent();
        } else if (anchor.getParent() != null && anchor.getParent() instanceof View) {
            return findBubbleParent((View) anchor.getParent());
        }
        return null;
    }

    public void show(final View anchor, List<ShareItem> shareItems) {
        showGridPopup(anchor, shareItems);
    }
}

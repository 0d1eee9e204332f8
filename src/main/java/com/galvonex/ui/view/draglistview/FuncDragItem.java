/*
 * Builds the floating view shown while a function item is dragged: bindDragView copies the label
 * and icon from the item under the finger into the drag view, and measureDragView sizes the drag
 * view to match. The icon is rebuilt from the tag ItemAdapter stores on the source icon view,
 * which is a web address, a local drawable name, or null when loading failed. The drag start and
 * end hooks do nothing here.
 */
package com.galvonex.ui.view.draglistview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.AppListCacheManager;

public class FuncDragItem extends DragItem {

    public FuncDragItem(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onDragStarted(View item) {
    }

    @Override
    public void bindDragView(View source, View target) {
        TextView sourceName = (TextView) source.findViewById(R.id.session_func_item_text);
        CharSequence text = sourceName.getText();

        View sourceIcon = source.findViewById(R.id.session_func_item_icon);
        // The icon is reloaded from this tag rather than read back from the source ImageView.
        Object tag = sourceIcon.getTag();
        String icontext = null;
        if (tag != null) {
            icontext = String.valueOf(tag);
        }
        TextView targetName = (TextView) target.findViewById(R.id.session_func_item_text);
        targetName.setText(text);
        ImageView targetIcon = (ImageView) target.findViewById(R.id.session_func_item_icon);
        if (icontext == null) {
            // 源图标未能加载时没有标记，使用默认图标
            targetIcon.setImageResource(R.drawable.app_img_app_normal);
        } else if (icontext.startsWith("http://") || icontext.startsWith("https://")) {
            ImageLoaderUtils.loadAppIconDefault(MelvenixApplication.getAppContext(), icontext, targetIcon, R.drawable.app_img_app_normal);
        } else {
            // 非网络地址，按本地资源名加载
            try {
                // Local icons are set as the background, as the adapter draws them; a name that no
                // longer resolves falls back to the default image.
                targetIcon.setBackgroundDrawable(AppListCacheManager.getDrawableByName(icontext));
            } catch (Resources.NotFoundException e) {
                targetIcon.setImageResource(R.drawable.app_img_app_normal);
            }
        }
    }


    @Override
    public void onDragEnded(View dragItemView) {

    }

    @Override
    public void measureDragView(View source, View target) {
        View newItem = target.findViewById(R.id.item);
        View oldItem = source.findViewById(R.id.item);
        // Adds to the source's measured size however much more padding the drag layout's inner
        // item has. For example, a 200x100 source whose target item has left and right padding of
        // 10 against 4 gets deltaX 12 and a width of 212.
        int deltaX = newItem.getPaddingLeft() - oldItem.getPaddingLeft()
                + newItem.getPaddingRight() - oldItem.getPaddingRight();
        int deltaY = newItem.getPaddingTop() - oldItem.getPaddingTop()
                + newItem.getPaddingBottom() - oldItem.getPaddingBottom();
        int width = source.getMeasuredWidth() + deltaX;
        int height = source.getMeasuredHeight() + deltaY;
        // Measuring with EXACTLY specs fixes the drag view at this size before layout, instead of
        // letting it wrap its content.
        target.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        target.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

}

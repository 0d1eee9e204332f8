/*
 * Extends RecyclerView so that a long press on a cell shows a popup preview of that cell's image,
 * and while the finger keeps moving the preview follows whichever cell lies under it. onTouchEvent
 * feeds a GestureDetector that reports taps and long presses. The long press records each visible
 * child's window rectangle in childBounds, paired with the URL at the same index in gifUrls, and
 * later MOVE events hit-test against those rectangles. With showPreview false, touches only toggle
 * pressed states and deliver taps. The ScrollLockListener is told true when a preview starts and
 * false on finger up.
 */
package com.melvenix.android.ui.view.emotion;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DensityUtils;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionRecyclerView extends RecyclerView {
    private Context context;
    /**
     * Child under the latest touch, recomputed on every event before the gesture detector sees it.
     */
    private View touchedChild;
    private boolean longPressed = false;
    /**
     * Index of the highlighted cell, set to -1 after finger up or after the finger leaves every
     * cell.
     */
    private int pressedIndex = 0;
    private int previousPressedIndex = 0;
    private View popupView;
    private ImageView previewImage;
    private PopupWindow popupWindow;
    /**
     * This view's window position, captured on long press and added to MOVE coordinates so they
     * can be compared with childBounds, which are in window coordinates.
     */
    private int[] windowLocation = new int[2];
    /**
     * Snapshot taken at long press, where entry i pairs child i's window rectangle with
     * gifUrls.get(i); it is not refreshed during a drag.
     */
    private List<Pair<RectF, String>> childBounds = new ArrayList<>();
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {
            // Does nothing unless preview mode is on and a child is under the finger.
            if (!showPreview) {
                return;
            }
            if (touchedChild == null) {
                return;
            }
            if (touchedChild != null && itemListener != null) {
                itemListener.onItemLongPress(touchedChild, getChildAdapterPosition(touchedChild));

            }
            int position = getChildAdapterPosition(touchedChild);
            getLocationInWindow(windowLocation);

            childBounds.clear();
            pressedIndex = position;
            previousPressedIndex = pressedIndex;
            if (previewListener != null) {
                // Locks the parent pager's scrolling, so dragging across cells moves the preview
                // instead of the page.
                previewListener.onScrollLockChanged(true);
            }
            // Child index i is paired with gifUrls.get(i), so the URL list is read in
            // visible-child order; for example, the third visible child pairs with gifUrls.get(2).
            for (int i = 0; i < getChildCount(); i++) {

                View child = getChildAt(i);
                int[] l = new int[2];
                if (child != null) {
                    child.getLocationInWindow(l);
                    RectF left = new RectF(l[0], l[1], l[0] + child.getWidth(), l[1] + child.getHeight());
                    Pair<RectF, String> pair = new Pair<>(left, gifUrls.get(i));
                    childBounds.add(pair);
                }
            }

            // The popup is built once, on the first long press, at 160 by 146 dp; the touched
            // child's size and the popup size are cached then and reused.
            if (popupWindow == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                popupView = inflater.inflate(R.layout.emoji_popup_layout, null);
                popupWindow = new PopupWindow(popupView, DensityUtils.dip2px(context, 160.0F), DensityUtils.dip2px(context, 146.0F), true);
                // Because the popup is neither touchable nor focusable, the touch stream keeps
                // reaching this view during the drag.
                popupWindow.setTouchable(false);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
                previewImage = (ImageView) popupView.findViewById(com.aldemex.vvsdk.R.id.imageview);
                touchedViewWidth = touchedChild.getWidth();
                touchedViewHeight = touchedChild.getHeight();
                popupWidth = popupWindow.getWidth();
                popupHeight = popupWindow.getHeight();
            }
            touchedChild.setPressed(true);

            ImageLoaderUtils.loadImage(context, gifUrls.get(position), previewImage,R.drawable.common_img_place_pic);
            RectF rectF = childBounds.get(position).first;
            if (!TextUtils.isEmpty(gifUrls.get(position))) {
                // The popup is centred over the cell and sits just above its top. A cell spanning
                // x 100 to 200 with top 500 and a 320 by 292 pixel popup places it at (-10, 208);
                // an empty URL skips showing it.
                popupWindow.showAtLocation(EmotionRecyclerView.this, Gravity.NO_GRAVITY, (int) (rectF.centerX() - popupWidth / 2), (int) (rectF.top - popupHeight));
            }
            // Marks the gesture as a preview drag, so MOVE events move the popup and CANCEL leaves
            // the state alone.
            longPressed = true;
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            if (touchedChild != null && itemListener != null) {
                itemListener.onItemClick(touchedChild, getChildAdapterPosition(touchedChild));

            }
            if (touchedChild != null) {
                touchedChild.setPressed(false);
            }

            return true;
        }
    });
    private ItemInteractionListener itemListener;
    int touchedViewWidth;
    int touchedViewHeight;
    int popupWidth = 0;
    int popupHeight = 0;
    private List<String> gifUrls;

    private ScrollLockListener previewListener;
    private boolean showPreview = false;

    public interface ItemInteractionListener {

        void onItemLongPress(View view, int position);

        void onItemClick(View view, int position);
    }

    public EmotionRecyclerView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Both constructors store context, which is used for inflating the popup and loading
     * images.
     */
    public EmotionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The detector was built with a SimpleOnGestureListener, which also handles double taps;
        // this constructor detaches that handling, while the one-argument constructor keeps it.
        gestureDetector.setOnDoubleTapListener(null);


    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        Log.e("emotion", "onTouchEvent event:" + e.toString());
        // Looked up before the detector runs, because the detector's callbacks read touchedChild.
        touchedChild = findChildViewUnder(e.getX(), e.getY());
        gestureDetector.onTouchEvent(e);
        // Without preview only the pressed look is managed: set on down, and cleared on every
        // child on up or cancel. Returning true keeps the rest of the gesture coming.
        if (!showPreview){
            int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (touchedChild != null) {
                        touchedChild.setPressed(true);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    for (int i = 0; i < getChildCount(); i++) {

                        getChildAt(i).setPressed(false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }


            return true;
        }
        int action = e.getAction();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Records the pressed cell's adapter position as the starting index for drag
                // tracking.
                if (touchedChild != null) {
                    touchedChild.setPressed(true);
                    pressedIndex = getChildAdapterPosition(touchedChild);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Finger up ends any preview: the popup is hidden, pager scrolling is unlocked,
                // and the pressed state is cleared on the current and previous cell before
                // pressedIndex resets to -1.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (previewListener != null) {
                    previewListener.onScrollLockChanged(false);
                }
                longPressed = false;
                previousPressedIndex = pressedIndex;
                if (pressedIndex != -1) {
                    getChildAt(pressedIndex).setPressed(false);
                }
                pressedIndex = -1;
                if (previousPressedIndex >= 0) {
                    getChildAt(previousPressedIndex).setPressed(false);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Converts the touch into window coordinates; if several rectangles contain the
                // point, the last match in the loop wins.
                float x = windowLocation[0] + e.getX();
                float y = windowLocation[1] + e.getY();
                int index = -1;
                for (int i = 0; i < childBounds.size(); i++) {

                    if (childBounds.get(i).first.contains(x, y)) {
                        index = i;
                    }
                }
                // Before a long press, moving onto another cell only clears the old cell's
                // highlight.
                if (!longPressed) {
                    if (index != -1 && pressedIndex != index) {
                        previousPressedIndex = pressedIndex;
                        pressedIndex = index;
                        if (previousPressedIndex >= 0) {
                            getChildAt(previousPressedIndex).setPressed(false);
                        }

                    }
                } else {
                    // During a preview, entering a new cell reloads the image and shows the popup
                    // again, centred above that cell; sliding from cell 2 to cell 3 unpresses 2
                    // and presses 3.
                    if (index != -1) {
                        Pair<RectF, String> pair = childBounds.get(index);
                        if (pressedIndex != index) {
                            previousPressedIndex = pressedIndex;
                            pressedIndex = index;
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                                ImageLoaderUtils.loadImage(context, gifUrls.get(pressedIndex),
                                        previewImage,R.drawable.common_img_place_pic);

                                float x1 = pair.first.centerX() - popupWidth / 2;
                                float y1 = pair.first.top - popupHeight;
                                if (previousPressedIndex >= 0) {
                                    getChildAt(previousPressedIndex).setPressed(false);
                                }
                                getChildAt(pressedIndex).setPressed(true);

                                if (!TextUtils.isEmpty(gifUrls.get(pressedIndex))) {
                                    popupWindow.showAtLocation(EmotionRecyclerView.this, Gravity.NO_GRAVITY, (int) x1, (int) y1);
                                }
                            }
                        }
                    } else {
                        // Leaving every cell hides the popup and clears the highlight, and
                        // pressedIndex stays -1 until a cell is entered again.
                        previousPressedIndex = pressedIndex;
                        pressedIndex = -1;
                        popupWindow.dismiss();
                        if (previousPressedIndex >= 0) {
                            getChildAt(previousPressedIndex).setPressed(false);
                        }

                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel during a preview leaves the popup and highlight as they are; otherwise
                // the pressed state is cleared as on finger up, without touching the popup.
                if (!longPressed) {
                    if (touchedChild != null) {
                        touchedChild.setPressed(false);
                    }
                    previousPressedIndex = pressedIndex;
                    if (pressedIndex != -1){

                        getChildAt(previousPressedIndex).setPressed(false);
                    }
                    pressedIndex = -1;
                    if (previousPressedIndex >= 0){

                        getChildAt(previousPressedIndex).setPressed(false);
                    }

                }

                break;
        }

        return true;
    }

    /**
     * Read both by visible-child index and by adapter position while a preview is running.
     */
    public void setGifUrls(List<String> gifUrls) {
        this.gifUrls = gifUrls;
    }

    public void setOnItemClickListener(ItemInteractionListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setPreViewListener(ScrollLockListener previewListener) {
        this.previewListener = previewListener;
    }

    /**
     * Off by default; while it is off, long presses are ignored.
     */
    public void setShowPreView(boolean showPreView) {
        this.showPreview = showPreView;
    }
}

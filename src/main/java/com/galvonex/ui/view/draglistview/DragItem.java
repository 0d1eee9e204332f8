package com.galvonex.ui.view.draglistview;

import android.content.Context;
import android.view.View;

/**
 * What a dragged item looks like: a view of its own layout, filled from the item being dragged.
 * Subclasses bind and size that view and hear when a drag starts and ends.
 */
public class DragItem {

    private final View dragView;

    public DragItem(Context context, int layoutId) {
        dragView = View.inflate(context, layoutId, null);
    }

    public View getDragItemView() {
        return dragView;
    }

    /**
     * Copies what the dragged item shows (source) onto the drag view (target).
     */
    public void bindDragView(View source, View target) {
    }

    /**
     * Gives the drag view (target) the size of the dragged item (source).
     */
    public void measureDragView(View source, View target) {
        target.measure(View.MeasureSpec.makeMeasureSpec(source.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(source.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
    }

    public void onDragStarted(View item) {
    }

    public void onDragEnded(View dragItemView) {
    }

    /**
     * Called by the board when a drag starts on item: fills, sizes and announces the drag view.
     */
    void startDrag(View item) {
        bindDragView(item, dragView);
        measureDragView(item, dragView);
        onDragStarted(item);
    }

    void endDrag() {
        onDragEnded(dragView);
    }
}

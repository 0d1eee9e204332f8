// Stand-in for DynamicGrid (org.askerov.dynamicgrid), which no registry here serves: a GridView with an edit mode in
// which the item pressed can be dragged over the others to reorder them.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

    private boolean mIsEditMode;
    private boolean mWobbleInEditMode = true;
    private int mDragPosition = INVALID_POSITION;
    private View mDragView;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mTouching;
    private OnDropListener mDropListener;
    private OnDragListener mDragListener;
    private OnEditModeChangeListener mEditModeChangeListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDropListener(OnDropListener dropListener) {
        this.mDropListener = dropListener;
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.mDragListener = dragListener;
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener editModeChangeListener) {
        this.mEditModeChangeListener = editModeChangeListener;
    }

    public void setWobbleInEditMode(boolean wobbleInEditMode) {
        this.mWobbleInEditMode = wobbleInEditMode;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /** Enters edit mode; the item under the finger, if one is pressed, starts being dragged. */
    public void startEditMode() {
        startEditMode(mTouching ? pointToPosition((int) mLastX, (int) mLastY) : INVALID_POSITION);
    }

    public void startEditMode(int position) {
        if (!mIsEditMode) {
            mIsEditMode = true;
            if (mEditModeChangeListener != null) {
                mEditModeChangeListener.onEditModeChanged(true);
            }
        }
        if (position != INVALID_POSITION && getAdapterInterface() != null && getAdapterInterface().canReorder(position)) {
            mDragPosition = position;
            mDragView = getChildAt(position - getFirstVisiblePosition());
            if (mDragView != null) {
                mDragView.setAlpha(0.6f);
            }
            mDownX = mLastX;
            mDownY = mLastY;
            if (mDragListener != null) {
                mDragListener.onDragStarted(position);
            }
        }
    }

    public void stopEditMode() {
        endDrag();
        if (mIsEditMode) {
            mIsEditMode = false;
            if (mEditModeChangeListener != null) {
                mEditModeChangeListener.onEditModeChanged(false);
            }
        }
    }

    private DynamicGridAdapterInterface getAdapterInterface() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DynamicGridAdapterInterface ? (DynamicGridAdapterInterface) adapter : null;
    }

    private void endDrag() {
        if (mDragView != null) {
            mDragView.setAlpha(1f);
            mDragView.setTranslationX(0);
            mDragView.setTranslationY(0);
        }
        mDragView = null;
        mDragPosition = INVALID_POSITION;
    }

    private void track(MotionEvent ev) {
        mLastX = ev.getX();
        mLastY = ev.getY();
        int action = ev.getActionMasked();
        mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return mDragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragView != null) {
                    mDragView.setTranslationX(event.getX() - mDownX);
                    mDragView.setTranslationY(event.getY() - mDownY);
                }
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                DynamicGridAdapterInterface adapter = getAdapterInterface();
                if (target != INVALID_POSITION && target != mDragPosition && adapter != null && adapter.canReorder(target)) {
                    if (mDragListener != null) {
                        mDragListener.onDragPositionsChanged(mDragPosition, target);
                    }
                    adapter.reorderItems(mDragPosition, target);
                    mDragPosition = target;
                    if (mDragView != null) {
                        mDragView.setAlpha(1f);
                        mDragView.setTranslationX(0);
                        mDragView.setTranslationY(0);
                    }
                    mDragView = getChildAt(target - getFirstVisiblePosition());
                    if (mDragView != null) {
                        mDragView.setAlpha(0.6f);
                    }
                    mDownX = event.getX();
                    mDownY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                if (mDropListener != null) {
                    mDropListener.onActionDrop();
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {

        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean inEditMode);
    }
}

package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

/**
 * A ListView with a letter index down its right edge. Touching a letter jumps to that section
 * of a SectionIndexer adapter. The index is made by setFastScrollEnabled(true); its letters come
 * from the adapter's sections or from getmScroller().setSections.
 */
public class IndexableListView extends ListView {
    private IndexScroller mScroller;
    private boolean notReSizeScroller;
    private PtrV9TopLoadingFrameLayout ptrLayout;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IndexScroller getmScroller() {
        return mScroller;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        if (enabled) {
            if (mScroller == null) {
                mScroller = new IndexScroller();
                mScroller.onSizeChanged(getWidth(), getHeight());
                ListAdapter adapter = getAdapter();
                if (adapter instanceof HeaderViewListAdapter) {
                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                if (adapter instanceof SectionIndexer) {
                    mScroller.setSectionsFrom((SectionIndexer) adapter);
                }
            }
        } else {
            mScroller = null;
        }
        invalidate();
    }

    /** With true, the index keeps the height it was first laid out with. */
    public void setNotReSizeScroller(boolean notReSizeScroller) {
        this.notReSizeScroller = notReSizeScroller;
    }

    /** The pull-to-refresh frame around the list; it is held off while the index is touched. */
    public void setPtrV9TopLoadingFrameLayout(PtrV9TopLoadingFrameLayout ptrLayout) {
        this.ptrLayout = ptrLayout;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (mScroller != null && adapter instanceof SectionIndexer) {
            mScroller.setSectionsFrom((SectionIndexer) adapter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScroller != null && (!notReSizeScroller || mScroller.height == 0)) {
            mScroller.onSizeChanged(w, h);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mScroller != null) {
            mScroller.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScroller != null && mScroller.contains(ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScroller != null && mScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** The letter bar: its bounds, its letters, and the section under a touch. */
    public class IndexScroller {
        private final float density = getResources().getDisplayMetrics().density;
        private final float barWidth = 20 * density;
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private String[] sections = new String[0];
        private int width;
        private int height;
        private boolean touching;

        IndexScroller() {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(11 * density);
        }

        public void setSections(String[] sections) {
            this.sections = sections == null ? new String[0] : sections;
            invalidate();
        }

        void setSectionsFrom(SectionIndexer indexer) {
            Object[] objects = indexer.getSections();
            String[] names = new String[objects == null ? 0 : objects.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = String.valueOf(objects[i]);
            }
            setSections(names);
        }

        void onSizeChanged(int w, int h) {
            width = w;
            height = h;
        }

        boolean contains(float x, float y) {
            return sections.length > 0 && x >= width - barWidth && y >= 0 && y < height;
        }

        void draw(Canvas canvas) {
            if (sections.length == 0 || height == 0) {
                return;
            }
            float cell = (float) height / sections.length;
            float x = width - barWidth / 2;
            for (int i = 0; i < sections.length; i++) {
                float y = cell * i + (cell - textPaint.ascent() - textPaint.descent()) / 2;
                canvas.drawText(sections[i], x, y, textPaint);
            }
        }

        boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (!contains(ev.getX(), ev.getY())) {
                        return false;
                    }
                    touching = true;
                    if (ptrLayout != null) {
                        ptrLayout.setEnabled(false);
                    }
                    jumpTo(ev.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touching) {
                        jumpTo(ev.getY());
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touching) {
                        touching = false;
                        if (ptrLayout != null) {
                            ptrLayout.setEnabled(true);
                        }
                        return true;
                    }
                    return false;
                default:
                    return touching;
            }
        }

        private void jumpTo(float y) {
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (sections.length == 0 || !(adapter instanceof SectionIndexer)) {
                return;
            }
            int section = (int) (y / height * sections.length);
            section = Math.max(0, Math.min(sections.length - 1, section));
            int position = ((SectionIndexer) adapter).getPositionForSection(section);
            if (position >= 0) {
                setSelection(position + getHeaderViewsCount());
            }
        }
    }
}

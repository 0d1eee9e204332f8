// Stand-in for RecyclerView-FlexibleDivider (com.yqritc.recyclerviewflexibledivider), which no registry here serves:
// a divider under each item, whose paint, colour, drawable, size and visibility providers may choose per item.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SIZE = 2;

    protected PaintProvider mPaintProvider;
    protected ColorProvider mColorProvider;
    protected DrawableProvider mDrawableProvider;
    protected SizeProvider mSizeProvider;
    protected VisibilityProvider mVisibilityProvider;
    protected boolean mShowLastDivider;
    private final Paint mPaint = new Paint();

    protected FlexibleDividerDecoration(Builder builder) {
        mPaintProvider = builder.mPaintProvider;
        mColorProvider = builder.mColorProvider;
        mDrawableProvider = builder.mDrawableProvider;
        mSizeProvider = builder.mSizeProvider;
        mVisibilityProvider = builder.mVisibilityProvider;
        mShowLastDivider = builder.mShowLastDivider;
        if (mColorProvider == null && mPaintProvider == null && mDrawableProvider == null) {
            mColorProvider = new ColorProvider() {
                @Override
                public int dividerColor(int position, RecyclerView parent) {
                    return 0xFFDDDDDD;
                }
            };
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || skip(position, itemCount, parent)) {
                continue;
            }
            Rect bounds = getDividerBound(position, parent, child);
            if (mDrawableProvider != null) {
                Drawable drawable = mDrawableProvider.drawableProvider(position, parent);
                drawable.setBounds(bounds);
                drawable.draw(c);
            } else {
                Paint paint = mPaintProvider != null ? mPaintProvider.dividerPaint(position, parent) : mPaint;
                if (mPaintProvider == null) {
                    paint.setColor(mColorProvider.dividerColor(position, parent));
                }
                c.drawRect(bounds, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View v, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(v);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position == RecyclerView.NO_POSITION || skip(position, itemCount, parent)) {
            rect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(rect, position, parent);
    }

    private boolean skip(int position, int itemCount, RecyclerView parent) {
        if (!mShowLastDivider && position >= itemCount - 1) {
            return true;
        }
        return mVisibilityProvider != null && mVisibilityProvider.shouldHideDivider(position, parent);
    }

    protected int getDividerSize(int position, RecyclerView parent) {
        if (mSizeProvider != null) {
            return mSizeProvider.dividerSize(position, parent);
        }
        if (mDrawableProvider != null) {
            return mDrawableProvider.drawableProvider(position, parent).getIntrinsicHeight();
        }
        if (mPaintProvider != null) {
            return (int) mPaintProvider.dividerPaint(position, parent).getStrokeWidth();
        }
        return DEFAULT_SIZE;
    }

    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable drawableProvider(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    public static class Builder<T extends Builder> {

        protected Context mContext;
        private PaintProvider mPaintProvider;
        private ColorProvider mColorProvider;
        private DrawableProvider mDrawableProvider;
        private SizeProvider mSizeProvider;
        private VisibilityProvider mVisibilityProvider;
        private boolean mShowLastDivider;

        public Builder(Context context) {
            mContext = context;
        }

        public T paintProvider(PaintProvider provider) {
            mPaintProvider = provider;
            return (T) this;
        }

        public T color(final int color) {
            return colorProvider(new ColorProvider() {
                @Override
                public int dividerColor(int position, RecyclerView parent) {
                    return color;
                }
            });
        }

        public T colorProvider(ColorProvider provider) {
            mColorProvider = provider;
            return (T) this;
        }

        public T drawableProvider(DrawableProvider provider) {
            mDrawableProvider = provider;
            return (T) this;
        }

        public T size(final int size) {
            return sizeProvider(new SizeProvider() {
                @Override
                public int dividerSize(int position, RecyclerView parent) {
                    return size;
                }
            });
        }

        public T sizeProvider(SizeProvider provider) {
            mSizeProvider = provider;
            return (T) this;
        }

        public T visibilityProvider(VisibilityProvider provider) {
            mVisibilityProvider = provider;
            return (T) this;
        }

        public T showLastDivider() {
            mShowLastDivider = true;
            return (T) this;
        }
    }
}

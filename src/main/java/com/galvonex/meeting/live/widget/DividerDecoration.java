package com.galvonex.meeting.live.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a section header (a band with a title) above each row that starts a section of a list;
 * the list's adapter says where sections start and what they are called.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public interface SectionProvider {
        boolean isSectionStart(int position);

        String getSectionTitle(int position);
    }

    private final SectionProvider provider;
    private final int height;
    private final int paddingLeft;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    private DividerDecoration(DividerDecorationBuilder builder) {
        provider = builder.provider;
        height = builder.height;
        paddingLeft = builder.paddingLeft;
        textPaint.setTextSize(builder.textSize);
        textPaint.setColor(builder.textColor);
        backgroundPaint.setColor(builder.backgroundColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && provider.isSectionStart(position)) {
            outRect.top = height;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !provider.isSectionStart(position)) {
                continue;
            }
            int bottom = child.getTop();
            int top = bottom - height;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
            // The title's baseline centres its text in the band.
            float baseline = top + (height - metrics.bottom - metrics.top) / 2f;
            String title = provider.getSectionTitle(position);
            if (title != null) {
                c.drawText(title, parent.getPaddingLeft() + paddingLeft, baseline, textPaint);
            }
        }
    }

    public static class DividerDecorationBuilder {
        private final SectionProvider provider;
        private int textSize;
        private int textColor;
        private int height;
        private int paddingLeft;
        private int backgroundColor;

        private DividerDecorationBuilder(SectionProvider provider) {
            this.provider = provider;
        }

        public static DividerDecorationBuilder from(SectionProvider provider) {
            return new DividerDecorationBuilder(provider);
        }

        public DividerDecorationBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public DividerDecorationBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public DividerDecorationBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public DividerDecorationBuilder setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public DividerDecorationBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }
}

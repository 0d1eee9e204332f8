/*
 * Lays out a list of strings as pill-shaped chips that wrap onto new lines, and keeps at most one
 * of them checked. setTags builds one chip child per string and checks the chip whose position
 * equals selectedIndex. Tapping a chip changes selectedIndex, which rebuilds every chip from the
 * stored list and then reports the tag to the listener. onMeasure and onLayout walk the children
 * with the same left-to-right wrap rule, and each chip paints its own white background and border,
 * coloured by its pressed and checked flags.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class CheckinFeedbackTagsView extends ViewGroup {
    // 间隙相关
    private int horizontalSpacing = (int) dpToPx(12);
    private int verticalSpacing = (int) dpToPx(12);
    private List<String> tags = new ArrayList<>();
    // 边框相关
    private int tagPaddingHorizontal = (int) dpToPx(12);
    private int tagPaddingVertical = (int) dpToPx(3);
    private int strokeColor = Color.parseColor("#d9e5ea");
    /**
     * The eight-digit form is ARGB, so this and checkedTextColor put an alpha byte in front of the
     * same RGB as their unchecked counterparts.
     */
    private int checkedStrokeColor = Color.parseColor("#7dd9e5ea");
    private float strokeWidth = 1;
    private int textColor = Color.parseColor("#98a1a8");
    private int checkedTextColor = Color.parseColor("#7d98a1a8");
    /**
     * -1 means no selection, and any value outside 0..size-1 also leaves every chip unchecked.
     */
    private int selectedIndex = -1;
    private OnTagChangeListener tagChangeListener;

    public interface OnTagChangeListener {
        void onTagChanged(CheckinFeedbackTagsView checkinFeedbackTagsView, String tag, boolean isChecked);
    }

    public void setOnTagChangeListener(OnTagChangeListener tagChangeListener) {
        this.tagChangeListener = tagChangeListener;
    }

    /**
     * The selection is applied by rebuilding all chips from the stored list rather than by
     * toggling the existing ones, so with a null list this only keeps the view hidden.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        setTags(tags);
    }

    public CheckinFeedbackTagsView(Context context) {
        this(context, null);
    }

    public CheckinFeedbackTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckinFeedbackTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The list reference is kept for later rebuilds by setSelectedIndex, so edits the caller makes
     * to that list appear on the next rebuild.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
        removeAllViews();
        // A null or empty list hides the whole view; a later non-empty list makes it visible again.
        if (tags == null || tags.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            final TagView2 tagView = new TagView2(getContext(), tag);
            // The position is stored as the view's tag so that the click handler can recover which
            // index to select.
            tagView.setTag(i);
            boolean checked = false;
            if (i == selectedIndex) {
                checked = true;
            }
            tagView.setChecked(checked);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Tapping the checked chip clears the selection, and tapping any other chip
                    // selects it. Both paths rebuild the children before the listener runs, so the
                    // listener sees the new state, and tagView here is the old chip, already
                    // removed.
                    if (tagView.checked) {
                        setSelectedIndex(-1);
                        if (tagChangeListener != null) {
                            tagChangeListener.onTagChanged(CheckinFeedbackTagsView.this, tag, false);
                        }
                    } else {
                        int pos = (int) v.getTag();
                        setSelectedIndex(pos);
                        if (tagChangeListener != null) {
                            tagChangeListener.onTagChanged(CheckinFeedbackTagsView.this, tag, true);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int lineWidth = 0;
        int totalHeight = 0;
        int lineCount = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            // A chip starts a new line when it would overflow the width. With sizeWidth 300,
            // spacing 12 and chips 120 wide, the first two fit (lineWidth 132, then 264), and the
            // third gives 264+120 > 300, wraps, and lineCount becomes 2.
            if (lineWidth + childWidth > sizeWidth) {
                // Each wrap adds the height of the chip that opens the new line plus
                // verticalSpacing. The else branch only matters before the first wrap, where it
                // keeps the tallest chip's height.
                totalHeight += childHeight + verticalSpacing;
                lineWidth = 0;
                lineCount++;
            } else {
                totalHeight = Math.max(totalHeight, childHeight);
            }
            lineWidth += childWidth + horizontalSpacing;
        }

        // 如果超过一行，则占满width
        int width;
        if (modeWidth == MeasureSpec.EXACTLY) {
            width = sizeWidth;
        } else {
            if (lineCount == 1) {
                width = lineWidth;
            } else {
                width = sizeWidth;
            }
        }

        int height;
        if (modeHeight == MeasureSpec.EXACTLY) {
            height = sizeHeight;
        } else {
            height = totalHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates are relative to this view. The wrap test mirrors onMeasure but uses the
        // final width, and the step down to a new line uses the height of the chip that wraps.
        int w = r - l;
        int x = 0;
        int y = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            if (x + childWidth > w) {
                x = 0;
                y += childHeight + verticalSpacing;
            }
            childView.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + horizontalSpacing;
        }
    }

    /**
     * A single chip: a one-line text view that paints its own pill background and border beneath
     * the text, and recolours itself on touch and when checked.
     */
    private class TagView2 extends AppCompatTextView {
        private RectF leftCapRect = new RectF();
        private RectF rightCapRect = new RectF();
        private RectF centerRect = new RectF();
        private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Path borderPath = new Path();
        private boolean checked = false;
        private boolean pressed = false;

        public TagView2(Context context, CharSequence text) {
            super(context);
            setText(text);
            setTextSize(14);
            setSingleLine();
            setPadding(tagPaddingHorizontal, tagPaddingVertical, tagPaddingHorizontal, tagPaddingVertical);
            updateColors();
        }

        /**
         * Style and stroke width are reset on every call along with the colours, so this one
         * method handles both the first setup and each later state change.
         */
        private void updateColors() {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.WHITE);

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);

            // Colours follow the touch-pressed state and the checked state.
            if (pressed || checked) {
                setTextColor(checkedTextColor);
                strokePaint.setColor(checkedStrokeColor);

            } else {
                setTextColor(textColor);
                strokePaint.setColor(strokeColor);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The two half-circle caps and the middle rectangle fill the white pill. The border is
            // stroked over that fill, and super.onDraw comes last so the text is painted on top.
            canvas.drawArc(leftCapRect, 90, 180, true, fillPaint);
            canvas.drawArc(rightCapRect, -90, 180, true, fillPaint);
            canvas.drawRect(centerRect, fillPaint);
            canvas.drawPath(borderPath, strokePaint);
            super.onDraw(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The shape is inset by strokeWidth so the stroke stays inside the view. With
            // strokeWidth 1, w 100 and h 30, right is 99, bottom is 29, the diameter is 28 and the
            // radius is 14, so the caps span x 1..29 and 71..99 and the centre rectangle spans x
            // 15..85.
            int left = (int) strokeWidth;
            int top = (int) strokeWidth;
            int right = (int) (w + left - 2 * strokeWidth);
            int bottom = (int) (h + top - 2 * strokeWidth);

            int cornerDiameter = bottom - top;
            int cornerRadius = (int) (cornerDiameter / 2f);

            leftCapRect.set(left, top, left + cornerDiameter, bottom);
            rightCapRect.set(right - cornerDiameter, top, right, bottom);

            centerRect.set(left + cornerRadius, top, right - cornerRadius, bottom);

            borderPath.reset();

            // The border is built from the two arcs plus separate straight segments, and each
            // segment starts with moveTo so that no joining lines are drawn between pieces.
            borderPath.addArc(leftCapRect, 90, 180);
            borderPath.addArc(rightCapRect, -90, 180);

            borderPath.moveTo(left + cornerRadius, top);
            borderPath.lineTo(right - cornerRadius, top);

            borderPath.moveTo(left + cornerRadius, top + cornerDiameter);
            borderPath.lineTo(right - cornerRadius, bottom);

            borderPath.moveTo(left, top + cornerRadius);
            borderPath.lineTo(left, bottom - cornerRadius);

            borderPath.moveTo(right, top + cornerRadius);
            borderPath.lineTo(right, bottom - cornerRadius);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Pressed colours are set on down and reverted on up. Returning super's result keeps
            // the normal click handling that fires the click listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    updateColors();
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    pressed = false;
                    updateColors();
                    invalidate();
                    break;
            }
            return super.onTouchEvent(event);
        }

        /**
         * This does not invalidate. In setTags it is called on new chips before they are added, so
         * their first draw already uses the right colours.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
            updateColors();
        }
    }
}

/*
 * Builds a scrolling wheel picker: a vertical RecyclerView that is padded so any row can sit on a
 * fixed centre line, with a fixed highlight overlay drawn over that line. setParams must run
 * before initView, because nearly every method reads the shared PickerParams. Scrolling drives two
 * helpers that share one centre offset. ItemScaleListener scales and recolours rows by their
 * distance from the line, and CenterSnapHelper settles the nearest row onto it. When scrolling
 * stops, a short delayed Handler message reports getSelectedPos to the listener. In loop mode the
 * list reports Integer.MAX_VALUE rows and maps each position back with modulo.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

/**
 * 滚轮时间选择器
 */
public class TimePicker extends FrameLayout {

    public TimePicker(@NonNull Context context) {
        super(context);
    }

    public TimePicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Converts dp to pixels and rounds half up by adding 0.5 before truncating. For example, 40 dp
     * at density 1.5 gives 60.5, which becomes 60.
     */
    static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Shared configuration read by the adapter, the holders, the listeners and initView, so it
     * must be set before any of them run.
     */
    private PickerParams params;
    /**
     * Bound to the Looper of the thread that builds the view. Message 0 is the only message sent;
     * it is posted 20 ms after scrolling goes idle or a fling starts, and removed whenever
     * scrolling resumes, so the listener hears about the row that finally settles.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (params.listener != null) {
                params.listener.onItemSelected(getSelectedPos());
            }
            return true;
        }
    });

    /**
     * Wraps the PickerDataSource. In loop mode it exposes a very long list whose positions repeat
     * the source rows.
     */
    class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.picker_item_layout,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (params.adapter != null) {
                // Folds the looped position back into the source range, so bindItem always
                // receives an index from 0 to count - 1.
                int pos = position % params.adapter.getItemCount();
                params.adapter.bindItem(((PickerAdapter.ItemHolder) holder).valueView, pos);
            }
        }

        @Override
        public int getItemCount() {
            if (params.adapter == null) {
                return 0;
            }
            // Returns 0 until a data source is set. In loop mode it returns Integer.MAX_VALUE,
            // which makes the list effectively endless in both directions once it starts near the
            // middle.
            return params.loop ? Integer.MAX_VALUE : params.adapter.getItemCount();
        }

        class ItemHolder extends RecyclerView.ViewHolder {

            TextView valueView;
            TextView unitView;

            ItemHolder(View view) {
                super(view);
                // Forces every row to exactly params.itemHeight in dp, since the padding, centre
                // line and snapping maths all assume equal row heights.
                int itemHeight = dpToPx(getContext(), params.itemHeight);
                view.setMinimumHeight(itemHeight);
                view.getLayoutParams().height = itemHeight;
                valueView = view.findViewById(R.id.tv_value);
                unitView = view.findViewById(R.id.tv_unit_place_holder);

                valueView.setTextColor(params.normalColor);
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.normalTextSize);

                unitView.setTextColor(params.selectedColor);
                unitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.selectedTextSize);

                // With a unit, the label is INVISIBLE, so it keeps its layout width while the
                // overlay shows the real unit. Without one, GONE removes the space entirely.
                if (params.unitResId != 0) {
                    unitView.setVisibility(View.INVISIBLE);
                    unitView.setText(params.unitResId);
                } else {
                    unitView.setVisibility(View.GONE);
                    unitView.setText(null);
                }

                // Tapping a row smooth-scrolls to it; the snap helper then aligns it with the
                // centre line once scrolling goes idle.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ((RecyclerView)v.getParent()).smoothScrollToPosition(getLayoutPosition());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

    }

    class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                int position) {
            int firstPos = findFirstVisibleItemPosition();
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(
                    recyclerView.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return CenterLayoutManager.this.computeScrollVectorForPosition(
                            targetPosition);
                }

                // Milliseconds per pixel equal 100 divided by the row distance in pixels, so a
                // scroll of any length takes roughly 100 ms. For example, 3 rows of 80 px gives
                // 100/240 ms per px, and 240 px then takes about 100 ms.
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 100f / (Math.abs(position - firstPos) * dpToPx(TimePicker.this.getContext(),
                            params.itemHeight));
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * Restyles rows on every scroll step so the row nearest the centre line grows toward
     * selectedTextSize and shifts toward selectedColor.
     */
    class ItemScaleListener extends RecyclerView.OnScrollListener {

        private int center;

        public void setCenter(int center) {
            this.center = center;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Rect visibleRect = new Rect();
            recyclerView.getLocalVisibleRect(visibleRect);
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Widens the range past the visible positions by the rows above and below the centre,
            // then clamps it to 0 and the last adapter index.
            int startPos = Math.max(0, lm.findFirstVisibleItemPosition() - params.centerIndex);
            int lastPos = lm.findLastVisibleItemPosition() + params.visibleCount - 1
                    - params.centerIndex;
            int maxPos = recyclerView.getAdapter().getItemCount() - 1;
            int endPos = Math.min(maxPos, lastPos);
            for (int i = startPos; i <= endPos; i++) {
                PickerAdapter.ItemHolder holder = (PickerAdapter.ItemHolder) recyclerView
                        .findViewHolderForAdapterPosition(i);
                // Positions that are not laid out return no holder and are skipped.
                if (holder != null) {
                    Rect rect = new Rect();
                    holder.itemView.getHitRect(rect);
                    float scale = 1f;
                    int color = params.normalColor;
                    float dimension = Math.abs(rect.centerY() - center);
                    // Only rows whose centre is closer than two thirds of a row height to the line
                    // are affected. The rest stay at scale 1 with normalColor.
                    float threshold = rect.height() / 1.5f;
                    if (dimension < threshold) {
                        // s runs from 1 at the line down to 0 at the threshold. For example, with
                        // an 80 px row the threshold is 53.3; a row 20 px off gives s 0.625, and
                        // with sizes 20/16 the scale is 1 + 0.25 × 0.625 ≈ 1.16.
                        float s = (threshold - dimension) / threshold;
                        scale += 1f * (params.selectedTextSize / (float) params.normalTextSize - 1)
                                * s;
                        color = blendColors(params.selectedColor, params.normalColor, s);
                    }
                    holder.valueView.setScaleX(scale);
                    holder.valueView.setScaleY(scale);
                    holder.valueView.setTextColor(color);
                }
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 只在滚动停止时响应事件
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 延迟通知选中项
                handler.sendEmptyMessageDelayed(0, 20);
            } else {
                // Any scroll activity cancels a pending notice, including one posted by onFling,
                // so the listener is not told about a row that is still moving.
                handler.removeMessages(0);
            }
        }
    }

    /**
     * Snaps vertically so the chosen row's centre lands on a fixed offset from the RecyclerView's
     * top, rather than on the view's middle, because the centre row index is configurable.
     */
    static class CenterSnapHelper extends LinearSnapHelper {

        @Nullable
        private OrientationHelper verticalHelper;

        private int center;

        public void setCenter(int center) {
            this.center = center;
        }

        @Override
        public int[] calculateDistanceToFinalSnap(
                @NonNull RecyclerView.LayoutManager layoutManager,
                @NonNull View targetView) {

            int[] out = new int[2];
            out[0] = 0;

            // The horizontal distance is always 0; the vertical distance is the child's centre
            // minus the centre line, so a positive value scrolls content up.
            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView,
                        getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }
            return out;
        }

        private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                @NonNull View targetView, OrientationHelper helper) {
            // Uses the decorated top plus half the decorated height, in the same parent
            // coordinates as center, which already includes the top padding.
            final int childCenter = helper.getDecoratedStart(targetView)
                    + (helper.getDecoratedMeasurement(targetView) / 2);
            return childCenter - center;
        }

        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            // The snap target is simply the closest laid-out child by centre distance; velocity is
            // not considered here.
            verticalHelper = getVerticalHelper(layoutManager);
            // 直接返回距离中心点最近的itemView
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        }

        @Nullable
        private View findCenterView(RecyclerView.LayoutManager layoutManager,
                OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            // With no children, null means there is nothing to snap.
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            int minDistanceAbs = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);

                int childCenter = helper.getDecoratedStart(child) +
                        (helper.getDecoratedMeasurement(child) / 2);
                int distance = childCenter - center;
                final int distanceAbs = Math.abs(distance);

                // A strict less-than keeps the earlier child when two rows are equally distant.
                if (distanceAbs < minDistanceAbs) {
                    minDistanceAbs = distanceAbs;
                    closestChild = child;
                }
            }

            return closestChild;
        }

        @NonNull
        private OrientationHelper getVerticalHelper(
                @NonNull RecyclerView.LayoutManager layoutManager) {
            // Created on first use and then reused for later calls.
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }

        Handler handler;

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        /**
         * setHandler must be called first, since the handler is used without a null check.
         */
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Queues a selection notice as a fling begins. If the list then enters a non-idle
            // scroll state, ItemScaleListener removes it, and a new notice is sent when scrolling
            // goes idle.
            handler.sendEmptyMessageDelayed(0, 20);
            return super.onFling(velocityX, velocityY);
        }
    }

    /**
     * Mutable settings read directly by TimePicker. itemHeight is in dp, the text sizes are in sp,
     * the colours are ARGB ints, and unitResId 0 means no unit.
     */
    public static class PickerParams {
        PickerDataSource adapter;
        int centerIndex;
        int visibleCount;
        int itemHeight;
        boolean loop;
        OnItemSelectedListener listener;
        int selectedColor;
        int normalColor;
        int selectedTextSize;
        int normalTextSize;
        int unitResId;

        public void setAdapter(PickerDataSource adapter) {
            this.adapter = adapter;
        }

        /**
         * Row index of the centre line within the visible window. Padding stays non-negative only
         * when 0 ≤ centerIndex < visibleCount.
         */
        public void setCenterIndex(int index) {
            centerIndex = index;
        }

        public void setVisibleCount(int count) {
            this.visibleCount = count;
        }

        public void setItemHeight(int height) {
            this.itemHeight = height;
        }

        public void setLoop(boolean loop) {
            this.loop = loop;
        }

        public void setOnItemSelectedListener(OnItemSelectedListener listener) {
            this.listener = listener;
        }

        public void setSelectedColor(int color) {
            selectedColor = color;
        }

        public void setNormalColor(int color) {
            normalColor = color;
        }

        public void setSelectedTextSize(int size) {
            selectedTextSize = size;
        }

        public void setNormalTextSize(int size) {
            normalTextSize = size;
        }

        public void setUnitResId(int res) {
            unitResId = res;
        }
    }

    /**
     * Rebuilds the whole picker from params. In loop mode the data source must report at least one
     * item, since its count is used as a modulo divisor.
     */
    public void initView() {
        removeAllViews();
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.picker_layout, this,
                false);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int itemHeight = dpToPx(getContext(), params.itemHeight);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        lp.height = itemHeight * params.visibleCount;
        recyclerView.setClipToPadding(false);
        // The top padding holds centerIndex rows and the bottom padding holds the rest of the
        // window, so the first and last items can still reach the centre line. clipToPadding false
        // draws rows inside that padding.
        recyclerView.setPadding(0, params.centerIndex * itemHeight, 0, (params.visibleCount - params.centerIndex - 1) * itemHeight);
        recyclerView.setLayoutManager(new CenterLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // The centre line in pixels from the list top. For example, 40 dp at density 2 gives 80
        // px; with centerIndex 2 the line is 40 + 160 = 200, inside a 5-row list of 400 px.
        int center = itemHeight / 2 + params.centerIndex * itemHeight;
        final CenterSnapHelper snapHelper = new CenterSnapHelper();
        snapHelper.setCenter(center);
        snapHelper.setHandler(handler);
        snapHelper.attachToRecyclerView(recyclerView);
        final ItemScaleListener listener = new ItemScaleListener();
        listener.setCenter(center);
        recyclerView.addOnScrollListener(listener);
        recyclerView.setAdapter(new PickerAdapter());

        if (params.loop) {
            int itemCount = params.adapter.getItemCount();
            // Starts near the middle and subtracts the remainder, so the start is a multiple of
            // itemCount and shows item 0. For example, with 24 items, 1073741823 % 24 = 15, giving
            // 1073741808.
            recyclerView.scrollToPosition(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % itemCount);
        }

        View container = rootView.findViewById(R.id.picker_item);
        // The overlay is 8 dp taller than a row.
        int layoutHeight = dpToPx(getContext(), params.itemHeight + 8);  // 比单项高度略高
        container.setMinimumHeight(layoutHeight);
        container.getLayoutParams().height = layoutHeight;
        // Centres the overlay on the line. Continuing the 80 px example, a 96 px overlay gives 40
        // + 160 − 48 = 152, and 152 + 48 = 200.
        int fixedTop = itemHeight / 2 + params.centerIndex * itemHeight - layoutHeight / 2;
        View pickerContainer = rootView.findViewById(R.id.picker_item_container);
        pickerContainer.setTranslationY(fixedTop);
        TextView valueView = container.findViewById(R.id.tv_value);
        TextView unitView = container.findViewById(R.id.tv_unit_place_holder);
        valueView.setTextColor(params.selectedTextSize);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.normalTextSize);
        // The value is hidden but still measured, so it reserves the width of a two-character
        // value beside the overlay's unit label.
        valueView.setVisibility(View.INVISIBLE);
        valueView.setText("55");

        unitView.setTextColor(params.selectedColor);
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.selectedTextSize);
        unitView.setText(null);

        if (params.unitResId != 0) {
            unitView.setText(params.unitResId);
        }
    }

    /**
     * Receives the source index from getSelectedPos.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int centerPos);
    }

    /**
     * In loop mode it adds position to the same base initView uses, so index p lands on a row
     * showing source item p. initView must have run first so the RecyclerView exists.
     */
    public void scrollToPosition(int position) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        if (params.loop) {
            int itemCount = params.adapter.getItemCount();
            recyclerView.scrollToPosition(
                    Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % itemCount + position);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public void smoothScrollToPosition(int position) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        if (params.loop) {
            int itemCount = params.adapter.getItemCount();
            recyclerView.smoothScrollToPosition(
                    Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % itemCount + position);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Takes the first visible adapter position and folds it with modulo. For example, 1073741808 +
     * 5 with 24 items gives 5.
     */
    public int getSelectedPos() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int i = lm.findFirstVisibleItemPosition();
        // Java's % keeps the sign of the dividend, so a NO_POSITION of −1 stays −1.
        return i % params.adapter.getItemCount();
    }

    /**
     * Only stores the reference; initView applies it to the views.
     */
    public void setParams(PickerParams params) {
        this.params = params;
    }

    /**
     * Blend two color values channel by channel, alpha included.
     *
     * @param color1 The first color to blend.
     * @param color2 The second color to blend.
     * @param ratio  The ratio to use for the first color value. The second color uses the
     *               remaining ratio.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        // Each channel becomes channel1 × ratio + channel2 × (1 − ratio), truncated. For example,
        // ratio 0.25 with 200 and 100 gives 50 + 75 = 125.
        final float inverseRatio = 1f - ratio;
        float bStart = color1 & 0xff;
        bStart *= ratio;
        float bEnd = (color2 & 0xff);
        bEnd *= inverseRatio;
        int b = (int) (bStart + bEnd) & 0xff;

        float gStart = color1 >> 8 & 0xff;
        gStart *= ratio;
        float gEnd = (color2 >> 8) & 0xff;
        gEnd *= inverseRatio;
        int g = (int) (gStart + gEnd) & 0xff;

        float rStart = color1 >> 16 & 0xff;
        rStart *= ratio;
        float rEnd = color2 >> 16 & 0xff;
        rEnd *= inverseRatio;
        int r = (int) (rStart + rEnd) & 0xff;

        float aStart = color1 >> 24 & 0xff;
        aStart *= ratio;
        float aEnd = color2 >> 24 & 0xff;
        aEnd *= inverseRatio;
        int a = (int) (aStart + aEnd) & 0xff;

        // Repacks the channels as ARGB; the earlier & 0xff masks keep sign-extended shifts from
        // leaking into other channels.
        return a << 24 | r << 16 | g << 8 | b << 0;
    }

    /**
     * The supplier of rows. bindItem receives an index already reduced to 0..getItemCount() − 1.
     */
    public interface PickerDataSource {
        int getItemCount();

        void bindItem(TextView valueView, int i);
    }

}

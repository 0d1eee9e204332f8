/*
 * Lays out an adapter's item views as a grid inside a vertical LinearLayout, where each row is a
 * horizontal LinearLayout holding up to columnCount square items. On the container's first global
 * layout, the item side is derived from the container's measured width, unless setItemSize already
 * gave a positive size, and then the grid is built. rebuild recycles the old rows and item views
 * into the next build. It runs again whenever the registered adapter reports a change, and it
 * builds nothing until both an adapter and a positive item size exist.
 */
package com.melvenix.android.ui.view;

import android.database.DataSetObserver;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.LinkedList;

/**
 * 表格布局，由adapter驱动的
 *
 */
public class AdapterGridLayout {

	/**
	 * Applied to every row by obtainRow, recycled rows included.
	 */
	private int gravity = Gravity.CENTER_VERTICAL;
	private LinearLayout container;
	private BaseAdapter adapter;
	private int columnCount = 4;
	private int columnSpacing = 10;
	private int rowSpacing = 10;
	/**
	 * -1 means not yet known; rebuild does nothing while this is zero or less.
	 */
	private int itemSize = -1;
	private ItemWidthListener widthListener;
	private View.OnClickListener itemClickListener;
	/**
	 * Registered on the adapter by setAdapter, so notifyDataSetChanged rebuilds the grid;
	 * invalidation triggers no rebuild.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		public void onChanged() {
			super.onChanged();
			rebuild();
		}

		public void onInvalidated() {
			super.onInvalidated();
		};
	};

	/**
	 * Told the item side once, only when it was computed from the container width rather than set
	 * through setItemSize.
	 */
	public interface ItemWidthListener {
		public void onWidthMeasured(int width);
	}

	public AdapterGridLayout(LinearLayout container) {
		this.container = container;
		container.removeAllViews();
		container.setOrientation(LinearLayout.VERTICAL);
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so the size is computed and the
				// grid built from layout only once; later builds come from the data observer,
				// setAdapter or direct rebuild calls.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
					AdapterGridLayout.this.container.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				}else{
					AdapterGridLayout.this.container.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				}
				
				// Example: width 720, 4 columns, spacing 10, padding 20 on each side gives 720 -
				// 30 - 40 = 650, and 650 / 4 = 162 by integer division, dropping the remainder.
				if (itemSize <= 0) {
					// 确定每个item的边长
					int width = AdapterGridLayout.this.container
							.getMeasuredWidth()
							- (columnCount - 1) * columnSpacing
							- AdapterGridLayout.this.container.getPaddingLeft()
							- AdapterGridLayout.this.container
									.getPaddingRight();
					itemSize = width / columnCount;
					if (widthListener != null) {
						widthListener.onWidthMeasured(itemSize);
					}
				}
				rebuild();
			}
		};
		container.getViewTreeObserver()
				.addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * 复用行对象
	 */
	private LinearLayout obtainRow(LinearLayout item) {
		// An empty recycle queue yields null, so a new row is made; gravity and orientation are
		// set again either way so recycled rows pick up the current settings.
		if (item == null) {
			item = new LinearLayout(container.getContext());
		}
		item.setGravity(gravity);
		item.setOrientation(LinearLayout.HORIZONTAL);
		return item;
	}

	/**
	 * 构造行
	 */
	public void rebuild() {
		if (adapter != null && itemSize > 0) {
			// 回收显示VIew
			LinkedList<LinearLayout> rows = new LinkedList<LinearLayout>();
			LinkedList<View> buttons = new LinkedList<View>();
			int rowCount = 0;
			// Strips each LinearLayout child of its item views and keeps both, in order, for reuse
			// below.
			for (int i = 0; i < container.getChildCount(); i++) {
				View view = container.getChildAt(i);
				if (view != null && view instanceof LinearLayout) {
					rows.add((LinearLayout) view);
					LinearLayout child = (LinearLayout) view;
					for (int j = 0; j < child.getChildCount(); j++) {
						buttons.add(child.getChildAt(j));
					}
					child.removeAllViews();
				}
			}
			container.removeAllViews();

			// Example: 10 items over 4 columns gives ceil(2.5) = 3 rows, so row index 2 is the
			// last one and gets no bottom margin.
			rowCount = (int) Math.ceil((float) adapter.getCount()
					/ columnCount);
			// 填充新View
			LinearLayout row = null;
			View button = null;
			LinearLayout.LayoutParams param = null;
			for (int j = 0, rowNum = -1; j < adapter.getCount(); j++) {
				// poll returns null once the recycled views run out, and the adapter then makes a
				// new view; recycled views are handed out in their old order.
				button = adapter.getView(j, buttons.poll(), null);
				button.setClickable(true);
				button.setOnClickListener(itemClickListener);
				ViewGroup.LayoutParams defaultBtnLayoutParams = button
						.getLayoutParams();
				// Existing LinearLayout params are edited in place, keeping their other settings;
				// anything else is replaced by square params.
				if (defaultBtnLayoutParams != null
						&& defaultBtnLayoutParams instanceof LinearLayout.LayoutParams) {
					param = (LinearLayout.LayoutParams) defaultBtnLayoutParams;
					param.width = param.height = itemSize;
				} else {
					param = new LinearLayout.LayoutParams(itemSize, itemSize);
					button.setLayoutParams(param);
				}

				// Index 0, columnCount, 2*columnCount and so on start a new row with no left
				// margin; every other item is spaced from the one before it.
				if (j % columnCount != 0) {
					param.leftMargin = columnSpacing;

				} else {
					rowNum++;
					param.leftMargin = 0;
					row = obtainRow(rows.poll());
					container.addView(row);
				}

				if (rowNum != rowCount - 1) {// 不是最后一行
					param.bottomMargin = rowSpacing;
				} else {
					param.bottomMargin = 0;
				}
				row.addView(button);
			}
			// Rows and item views not reused by this build are dropped here.
			rows.clear();
			buttons.clear();
		}
	}

	/**
	 * 释放资源.
	 */
	public void release() {
		// Unregistering stops data changes from rebuilding into a container this object no longer
		// holds.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
			adapter = null;
		}
		if (container != null) {
			container.removeAllViews();
			container = null;
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		// Passing the current adapter again is a no-op, which also keeps the observer from being
		// registered twice.
		if (this.adapter == adapter) {
			return;
		}
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}

		this.adapter = adapter;
		adapter.registerDataSetObserver(dataObserver);
		rebuild();
	}

	public void setColumnCount(int columnCount) {
		// Zero or negative values become 1, keeping the divisions in rebuild and in the size
		// computation away from zero.
		this.columnCount = (columnCount > 0 ? columnCount : 1);
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setColumnSpacing(int columnSpacing) {
		this.columnSpacing = columnSpacing;
	}

	/**
	 * A positive value makes the first layout pass skip width measurement and leaves the width
	 * listener uncalled; the value is read by the next rebuild.
	 */
	public void setItemSize(int itemSize) {
		this.itemSize = itemSize;
	}

	public void setRowSpacing(int rowSpacing) {
		this.rowSpacing = rowSpacing;
	}

}

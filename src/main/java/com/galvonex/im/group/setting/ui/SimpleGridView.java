/*
 * Lays out adapter-supplied cells as a grid. The view stacks horizontal rows vertically and puts
 * numColumns equal-width cells in each row. setAdapter clears the old rows and builds new ones at
 * once, reading numColumns and lineSpacePx at that moment. Set both values before setAdapter,
 * because changing them later does not rebuild the grid.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SimpleGridView extends LinearLayout {
    private SimpleGridAdapter adapter;
    private int numColumns = 2;
    private int lineSpacePx;

    public interface SimpleGridAdapter {
        View getView(int position, ViewGroup parent);

        int getCount();
    }

    public SimpleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private void populateGrid() {
        if (adapter != null) {
            int count = adapter.getCount();
            // Rounds up: 5 cells in 2 columns give 5 / 2 + 1 = 3 rows, and 4 cells give 2.
            int rows = count % numColumns == 0 ?
                    count / numColumns : count / numColumns + 1;
            List<LinearLayout> viewList = new ArrayList<>();
            for (int i = 0; i < rows; i++) {
                LinearLayout linear = new LinearLayout(getContext());
                // With a weight sum equal to numColumns and weight 1 per cell, each cell gets
                // 1/numColumns of the width. A short last row leaves its remaining space empty
                // instead of stretching its cells.
                linear.setWeightSum(numColumns);
                viewList.add(linear);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    // Only the gaps between rows get the spacing, not the space above the first
                    // row.
                    params.topMargin = lineSpacePx;
                }
                addView(linear, params);
            }

            // One LayoutParams object is passed to every cell.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            for (int i = 0; i < count; i++) {
                // Integer division picks the row: with 2 columns, cell 3 goes to row 3 / 2 = 1,
                // the second row.
                LinearLayout linear = viewList.get(i / numColumns);
                View view = adapter.getView(i, linear);
                linear.addView(view, lp);
            }
            viewList.clear();
        }
    }

    public void setAdapter(SimpleGridAdapter adapter) {
        // Removes the previous rows so a new adapter does not add to the old grid.
        removeAllViews();
        this.adapter = adapter;
        populateGrid();
    }

    public void setLineSpacePx(int lineSpacePx) {
        this.lineSpacePx = lineSpacePx;
    }

    public void setNumColumns(int numColumns) {
        // A value of 0 falls back to the default of 2 columns.
        this.numColumns = (numColumns == 0) ? 2 : numColumns;
    }


}

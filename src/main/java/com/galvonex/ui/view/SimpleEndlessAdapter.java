/*
 * Holds the data rows for an endless list adapter: page 0 replaces the rows, and any later page is
 * appended. Each call first reports the page and its row count to the base class through
 * onLoadResult. The row count comes from getDataCount.
 */
package com.galvonex.ui.view;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleEndlessAdapter<T> extends BaseEndlessAdapter {
    /**
     * Created by the first page-0 call; updateData with a later page before that throws
     * NullPointerException.
     */
    public List<T> items;

    public void updateData(int page, @Nullable List<T> data) {
        // Null counts as an empty page, so onLoadResult always gets a size, 0 in this case.
        if (data == null) {
            data = new ArrayList<>();
        }
        onLoadResult(page, data.size());

        if (page == 0) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        } else {
            items.addAll(data);
            // The insert position is counted back from getItemCount after the append: data.size()
            // rows, plus one more item.
            notifyItemRangeInserted(getItemCount() - 1 - data.size(), data.size());
        }
    }

    public void clearData() {
        if (items != null) {
            items.clear();
        }
        // Empties the rows, then resets the footer with false and redraws the whole list.
        resetFooter(false);
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }
}

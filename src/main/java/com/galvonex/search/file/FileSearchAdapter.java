/*
 * Adapter for file search results that renders every row from one layout through a
 * SearchFileItemHolder. A recycled row view is reused only when its tag already holds such a
 * holder. Each row is bound with its own result, the following result (null for the last row), the
 * current query and the inherited unlimited flag.
 */
package com.galvonex.search.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.domain.SearchInfo;
import com.aldemex.melvenix.client.R;
import com.galvonex.search.SearchParam;
import com.galvonex.search.base.SearchResultAdapter;

public class FileSearchAdapter extends SearchResultAdapter {

    public FileSearchAdapter(final Context context, final SearchParam searchParam) {
        super(context, searchParam);
    }

    @Override
    public SearchInfo getSearchInfo(final int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    @Override
    public Object getItem(final int position) {
        return getSearchInfo(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);
        // Here getItemViewType always returns 0, so this branch is reached only if a subclass
        // overrides it.
        if (type != 0) {
            return convertView;
        }
        SearchFileItemHolder holder = null;
        // A recycled view without a SearchFileItemHolder tag is replaced by a freshly inflated
        // row, so the cast in the else branch cannot fail.
        if (convertView == null || !(convertView.getTag() instanceof SearchFileItemHolder)) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.v8_fag_file_item_withavatar, parent, false);
            holder = new SearchFileItemHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (SearchFileItemHolder) convertView.getTag();
        }
        final SearchInfo curInfo = getSearchInfo(position);
        // With a count of 3, positions 0 and 1 get the result after them and position 2 gets null.
        final SearchInfo nextInfo = position < getCount() - 1 ? getSearchInfo(position + 1) : null;
        holder.bind(curInfo, nextInfo, param.getQuery(), unlimited);
        return convertView;
    }
}

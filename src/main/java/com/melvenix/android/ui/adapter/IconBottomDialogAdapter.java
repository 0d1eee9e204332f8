/*
 * Shows bottom-dialog rows built from pairs: the first value is a string resource for the label
 * and the second a drawable resource for the icon. Each row view is built once by ItemHolder and
 * reused through its tag.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MediaUtils;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class IconBottomDialogAdapter extends BaseAdapter {
    private List<Pair<Integer, Integer>> items = new ArrayList<>();
    private Context context;

    public IconBottomDialogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the current rows with the given pairs, copying them into the adapter's own list.
     */
    public void setItems(List<Pair<Integer, Integer>> items) {
        if (null == this.items) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Rows carry no item object and every id is 0, so callers have to work from the clicked
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder(context);
            convertView = holder.getRootView();
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // The Integer is unboxed and passed to setText as a string resource id, not shown as a
        // number.
        holder.getTextView().setText(items.get(position).first);
        ImageLoaderUtils.loadResourceDirect(context,items.get(position).second,holder.getIconView());
        return convertView;
    }

    private class ItemHolder {
        private View rootView;
        private TextView textView;
        private ImageView iconView;


        /**
         * Inflates without a parent; the list attaches the root view itself when getView returns
         * it.
         */
        public ItemHolder(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_icon_list_item, null);
            bindViews(rootView);
        }

        private void bindViews(View v) {
            textView = (TextView) v.findViewById(R.id.dialog_bottom_list_item_tv);
            iconView = (ImageView) v.findViewById(R.id.iv_icon);
            // Every label gets the same minimum width from MediaUtils, so short labels take at
            // least that width.
            textView.setMinWidth(MediaUtils.getTextWidth());
        }

        public View getRootView() {
            return rootView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getTextView() {
            return textView;
        }
    }
}

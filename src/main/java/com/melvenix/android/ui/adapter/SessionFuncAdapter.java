/*
 * Shows chat function buttons from a LinkedHashMap keyed by integer string resource ids, each
 * mapped to a Pair of icon resource and label. getView walks the keys in insertion order to find
 * the entry for its position. Each row carries a BadgeView held in its container's tag. A click
 * hides that badge and is forwarded to the listener given at construction. A red dot appears for
 * the work-report and approval functions when their preference keys are enabled.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.MediaUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import java.util.LinkedHashMap;
import java.util.Set;

@NBSInstrumented
public class SessionFuncAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Raw map typed by the constructor; its insertion order fixes the order of the buttons.
     */
    private LinkedHashMap funcMap;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    private Activity activity;
    private ColorStateList textColors;

    public SessionFuncAdapter(Activity context, LinkedHashMap<String, Pair> funcMap, View.OnClickListener onClickListener) {
        activity = context;
        inflater = LayoutInflater.from(activity);
        this.funcMap = funcMap;
        this.clickListener = onClickListener;
        int textNormal = this.activity.getResources().getColor(R.color.session_message_function_text_normal);
        int textPress = this.activity.getResources().getColor(R.color.session_message_function_text_press);
        textColors = MediaUtils.createColorStateList(textPress, textPress, textNormal, textNormal);
    }

    @Override
    public int getCount() {
        return funcMap.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; rows are identified through tags.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BadgeView badgeView;
        FuncItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.session_func_item, null);
            holder = new FuncItemViewHolder(convertView);
            convertView.setTag(holder);
            // The badge is created only with a new row and then travels with that row through
            // recycling.
            badgeView = new BadgeView(this.activity, holder.container);
            badgeView.setBadgePosition(2);
            // Keeping the BadgeView in the container's tag lets both the click handler and
            // recycled rows reach it.
            holder.container.setTag(badgeView);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // v is the container, so its tag is the BadgeView stored above.
                    BadgeView bd = (BadgeView) v.getTag();
                    if (bd != null) {
                        bd.hide();
                    }
                    // Goes through the adapter's onClick, which forwards the click to the outer
                    // listener when one is set.
                    SessionFuncAdapter.this.onClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            holder = (FuncItemViewHolder) convertView.getTag();
            badgeView = (BadgeView) holder.container.getTag();
        }
        // Walks to the key at this position: with keys a, b, c and position 2, a and b are skipped
        // and c is bound.
        int i = 0;
        Set<Integer> keys = funcMap.keySet();
        // Each key is unboxed to int, so the map must hold Integer keys or a ClassCastException is
        // thrown here.
        for (int key : keys) {
            if (i != position) {
                i++;
                continue;
            }
            Pair p = (Pair) funcMap.get(key);
            holder.label.setText((CharSequence) p.second);
            // Pair.first is used as the icon resource and Pair.second as the label.
            holder.icon.setBackgroundResource((Integer) p.first);
            if (key == R.string.multexpression_item_operational_report && AppPrefs.isEnabledByKey("chat_function_workreport")) {
                badgeView.showDot(true, 8, 6);
            } else if (key == R.string.multexpression_item_approval && AppPrefs.isEnabledByKey("chat_function_approval")) {
                badgeView.showDot(true, 8, 6);
            }
            // Puts the function key on the BadgeView, so a listener can read it from the clicked
            // container's tag chain.
            badgeView.setTag(key);
            break;
        }


        return convertView;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // With no listener, the click only closes the instrumentation section and returns; enter
        // and exit stay paired on both paths.
        if (this.clickListener == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        this.clickListener.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    private class FuncItemViewHolder {
        ImageView icon;
        TextView label;
        View container;

        public FuncItemViewHolder(View convertView) {
            this.icon = (ImageView) convertView.findViewById(R.id.session_func_item_icon);
            this.label = (TextView) convertView.findViewById(R.id.session_func_item_text);
            this.container = convertView.findViewById(R.id.ll_btn_item);

        }
    }

}

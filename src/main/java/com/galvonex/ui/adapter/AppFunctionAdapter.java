/*
 * An adapter that shows one row per entry of an ordered map, each with an icon, a name and a
 * badge. getView inflates a row the first time and attaches a holder to it and a badge to its
 * clickable container. On every call it finds the entry for the position by walking the map's keys
 * in order. A tap on the container hides its badge and then passes the click to the listener given
 * at construction.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.MediaUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.utils.AppListCacheManager;

import java.util.LinkedHashMap;
import java.util.Set;

@NBSInstrumented
public class AppFunctionAdapter extends BaseAdapter implements OnClickListener {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The map has String keys, and each value is a Pair whose second element is the GroupAppInfo
     * shown. The map's iteration order decides the row order.
     */
    private LinkedHashMap apps;
    private OnClickListener clickListener;
    private ColorStateList colorStates;

    public AppFunctionAdapter(Activity context,
                              LinkedHashMap<String, Pair<String, GroupAppInfo>> apps,
                              OnClickListener clickListener) {
        this.activity = context;
        inflater = LayoutInflater.from(context);
        this.apps = apps;
        this.clickListener = clickListener;
        final int defaultColor = this.activity.getResources().getColor(
                R.color.session_message_function_text_normal);
        final int pressColor = this.activity.getResources().getColor(
                R.color.session_message_function_text_press);
        colorStates = MediaUtils.createColorStateList(pressColor, pressColor,
                defaultColor, defaultColor);
    }

    @Override
    public int getCount() {
        // There is one row per map entry. getView finds its own entry by position, so getItem and
        // getItemId play no part in binding.
        return apps.size();
    }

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
        AppItemHolder holder;
        BadgeView badge;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.session_func_item, null);
            holder = new AppItemHolder(convertView);
            // Badge position 2 is passed through to BadgeView as it stands.
            badge = new BadgeView(activity, holder.container);
            badge.setBadgePosition(2);
            // The badge is stored as the container's tag, so the click listener below and later
            // recycled calls can reach it without a lookup.
            holder.container.setTag(badge);
            holder.container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // v is the container, so its tag is the badge set above. Hiding it clears the
                    // marker once the user has tapped the entry.
                    BadgeView badge = (BadgeView) v.getTag();
                    if (badge != null) {
                        badge.hide();
                    }
                    AppFunctionAdapter.this.onClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            convertView.setTag(holder);
        } else {
            // This is the recycled path: the holder and the badge come back from the tags set when
            // the row was first inflated.
            holder = (AppItemHolder) convertView.getTag();
            badge = (BadgeView) holder.container.getTag();
        }

        // The map has no index access, so the loop counts keys until it reaches the position. For
        // example, position 2 binds the third key in iteration order. Each call costs time in
        // proportion to the position.
        int index = 0;
        Set<String> keys = apps.keySet();
        for (String appId : keys) {
            if (index == position) {
                // Values are the Pairs the constructor type names; only the second element is
                // used.
                Pair<String, GroupAppInfo> app = (Pair<String, GroupAppInfo>) apps
                        .get(appId);
                holder.text.setText(app.second.getAppName());

                // Absolute http or https addresses go to the image loader, with the default app
                // icon as its placeholder. Any other value is treated as the name of a local
                // drawable.
                if (app.second.getIconUrl().startsWith("http://")
                        || app.second.getIconUrl().startsWith("https://")) {
                    ImageLoaderUtils.loadAppIconDefault(
                            MelvenixApplication.getAppContext(),
                            app.second.getIconUrl(),
                            holder.icon,
                            R.drawable.app_img_app_normal);
                } else {
                    try {
                        holder.icon.setBackgroundDrawable(AppListCacheManager.getDrawableByName(app.second.getIconUrl()));
                    } catch (Resources.NotFoundException e) {
                        // If no drawable has that name, the row shows the default app icon.
                        holder.icon.setImageResource(R.drawable.app_img_app_normal);
                    }
                }

                // The entry whose name matches the add-light-app string gets a badge while the
                // "first_manager_group_app" preference is enabled.
                if (TextUtils.equals(app.second.getAppName(),
                        activity.getString(R.string.sessison_func_add_light_app))
                        && AppPrefs.isEnabledByKey("first_manager_group_app")) {
                    badge.showBadge(true, 9, 2);
                }
                if (app.second.getIsNew() == 1) {
                    badge.showBadge(true, 9, 2);
                }
                // The badge's tag holds the bound GroupAppInfo. A listener handed the container
                // can reach it through the container's tag (the badge) and then the badge's tag.
                badge.setTag(app.second);
                break;
            }
            index++;
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Without a listener, a click still hides the badge but does nothing else.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * This holder caches the three child views of a row, so recycled rows skip findViewById.
     */
    private class AppItemHolder {
        ImageView icon;
        TextView text;
        View container;

        public AppItemHolder(View root) {
            icon = (ImageView) root.findViewById(R.id.session_func_item_icon);
            text = (TextView) root.findViewById(R.id.session_func_item_text);
            container = root.findViewById(R.id.ll_btn_item);
        }
    }
}

/*
 * Lists PersonDetail entries as public accounts in a RecyclerView, each with a name and an avatar.
 * Binding resolves the avatar URL, and when the account has none it falls back to the cached
 * group's header URL, adjusted by group type. Binding also sets a click handler. A click opens a
 * chat with that account, sends a tracking event and a click-log request, and updates two
 * preference flags.
 */
package com.aldemex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;
import com.aldemex.request.PublicClickRequest;
import com.galvonex.networksdk.network.NetworkManager;

import app.global.AppGlobals;
import app.util2.DebouncedClickListener;

import java.util.HashMap;
import java.util.List;

public class PublicOftenUsedAdapter extends RecyclerView.Adapter<PublicOftenUsedAdapter.PublicViewHolder> {

    private Context context;
    private List<PersonDetail> persons;

    public PublicOftenUsedAdapter(Context context, List<PersonDetail> persons) {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getItemCount() {
        // The count is exactly the list size, so the modulo in onBindViewHolder leaves positions
        // unchanged; an empty list yields no binds.
        return persons.size();
    }

    @Override
    public void onBindViewHolder(PublicViewHolder holder, int position) {
        // For example, with 5 accounts, position 3 gives 3 % 5 = 3.
        final int p = position % persons.size();
        final PersonDetail person = persons.get(p);
        String name = person.name;
        String photoUrl = person.photoUrl;
        // The group cache is consulted only when the account has no photo URL; a missing group
        // leaves the empty URL as is.
        if (TextFormatUtil.isEmpty(photoUrl)) {
            Group group = Cache.getGroupByPublicId(person.id);
            if (group != null) {
                photoUrl = group.headerUrl;
                // Single groups get the spec-180 parameter and multi groups get "/2" appended.
                // Relation groups follow these same two rules by tag "1" or "2", and any other tag
                // keeps the plain header URL.
                if (group.groupType == Group.SINGLE_GROUP) {
                    photoUrl = ImageRotationUtil.appendSpec180Param(photoUrl);
                } else if (group.groupType == Group.MULTI_GROUP) {
                    photoUrl = photoUrl + "/2";
                } else if (group.groupType == Group.RELATION_GROUP_TYPE) {
                    if (group.tag.equals("1")) {
                        photoUrl = ImageRotationUtil.appendSpec180Param(photoUrl);
                    } else if (group.tag.equals("2")) {
                        photoUrl = photoUrl + "/2";
                    }
                }
            }
        }
        holder.nameView.setText(name);
        // Loaded with the application context rather than the adapter's context, with
        // common_img_group as the default image.
        ImageLoaderUtils.loadTaggedImage(AppGlobals.getApplication(), photoUrl, holder.iconView,
                R.drawable.common_img_group, false, "", 10, 17, 25);

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The chat opens first; the tracking event then records the account's name and id
                // under a fixed section label.
                ActivityIntentTools.openPersonChat(PublicOftenUsedAdapter.this.context, person);
                HashMap<String, String> data = new HashMap<>();
                data.put("公众号名称", person.name);
                data.put("公众号ID", person.id);
                data.put("所属板块", "我常用的公众号");
                SigninEventTracker.trackWithParams(context, "msg_pubname", data);

                // 点击日志
                PublicClickRequest clickRequest = new PublicClickRequest(null);
                // The click-log request carries only the account id and is handed to the shared
                // NetworkManager to submit.
                clickRequest.setPubId(person.id);
                NetworkManager.getInstance().submitRequest(clickRequest);
                //公众号Tips显示
                String strPubNewTipShow = AppPrefs.getPublicNewReminderString();
                // The reminder string moves from "first" to "two" on a click; any other value,
                // including "two", is left alone.
                if (TextUtils.equals(strPubNewTipShow, "first")) {
                    AppPrefs.setPublicNewReminderString("two");
                }
                // The public-click flag is written only when it is still false.
                if (!AppPrefs.isPublicClick()) {
                    AppPrefs.setPublicClick(true);
                }
            }
        });
    }

    @Override
    public PublicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so its XML layout params apply and the
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_public_often_used, parent, false);
        return new PublicViewHolder(view);
    }

    class PublicViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        public PublicViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_public_often_used_item);
            nameView = (TextView) itemView.findViewById(R.id.tv_public_often_used_item);
        }
    }
}

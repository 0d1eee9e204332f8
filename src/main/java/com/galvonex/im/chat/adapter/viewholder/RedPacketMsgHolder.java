/*
 * Shows a red-packet message in one of three styles, chosen by the entity's redpkgExtType.
 * "exclusive" shows the recipients' avatars in a grid, "reward" shows a title and the source app
 * name, and any other value shows a plain title. Each style uses its default background, or a
 * shared template skin when a template id is present. bind parses the entity's parameters, hides
 * every variant view, then reveals exactly one, so a recycled holder shows a single style. Taps on
 * the outer view pass the tagged entity to the RedPacketListener.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.RedPacketActionHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;

import java.util.List;

public class RedPacketMsgHolder extends ContentHolder {
    View redpaperView;//红包部分
    TextView redpaperTitle;
    View exclusiveView;//专属红包
    TextView exclusiveTitle;
    RecyclerView avatarList;
    View rewardView;//打赏红包
    TextView rewardTitle;
    TextView appNameView;//来自哪个业务
    /**
     * Optional; a null listener turns taps into a no-op apart from instrumentation.
     */
    private RedPacketActionHelper.RedPacketListener listener;
    private Activity activity;

    public RedPacketMsgHolder(Activity activity, View view, RedPacketActionHelper.RedPacketListener listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        redpaperView = view.findViewById(R.id.xtchating_item_msg_redpaper);
        redpaperTitle = view.findViewById(R.id.xtchating_item_msg_redpaper_title);
        exclusiveView = view.findViewById(R.id.xtchating_item_msg_exclusive_redpaper);
        exclusiveTitle = view.findViewById(R.id.exclusive_redpaper_title);
        avatarList = view.findViewById(R.id.avatarRecyclerView);
        rewardView = view.findViewById(R.id.reward_layout);
        rewardTitle = view.findViewById(R.id.reawrd_redpaper_title);
        appNameView = (TextView) view.findViewById(R.id.form_app);
    }

    /**
     * 显示专属红包发送人头像
     *
     * @param personList
     * @param context
     */
    public void showExclusivePersons(List<ExclusiveRedPacketPerson> personList, Context context) {
        // The span count equals the person count, so all avatars sit in one row; three persons
        // give three columns. A null or empty list leaves the existing adapter and layout manager
        // in place.
        if (personList != null && personList.size() > 0) {
            avatarList.setLayoutManager(new GridLayoutManager(context, personList.size()));
            // Tells RecyclerView that adapter changes do not alter its own size.
            avatarList.setHasFixedSize(true);
            ExclusiveRedpaperAdapter adapter = new ExclusiveRedpaperAdapter(personList, context);
            avatarList.setAdapter(adapter);
        }
    }

    public void bind(final RedPacketMsgEntity entity) {
        // Without paramJson there is nothing to parse, so the views stay as previously bound.
        if (entity == null || entity.paramJson == null) {
            return;
        }
        // Called before redpkgExtType, users, title and the other fields below are read.
        entity.parseParam();
        redpaperView.setVisibility(View.VISIBLE);
        redpaperTitle.setVisibility(View.GONE);
        exclusiveView.setVisibility(View.GONE);
        rewardView.setVisibility(View.GONE);//打赏隐藏掉
        // Any type other than "exclusive" or "reward", including null, falls through to the plain
        // style.
        if (TextUtils.equals(entity.redpkgExtType, "exclusive")) {//判断是否是专属红包
            exclusiveView.setVisibility(View.VISIBLE);
            showExclusivePersons(entity.users, activity);
            setExclusiveTitle(entity.title);
            // An empty template id selects the style's own background; any other value selects the
            // shared template skin.
            if (TextUtils.isEmpty(entity.redpkgTemplateId)) {
                exclusiveView.setBackgroundResource(R.drawable.message_bg_lucky_exclusive);
            } else {
                exclusiveView.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            }
        } else if (TextUtils.equals(entity.redpkgExtType, "reward")) {
            rewardView.setVisibility(View.VISIBLE);
            setRewardInfo(entity.title, entity.fromAppName);
            if (TextUtils.isEmpty(entity.redpkgTemplateId)) {
                rewardView.setBackgroundResource(R.drawable.message_bg_lucky_reward);
            } else {
                rewardView.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            }
        } else {
            redpaperTitle.setVisibility(View.VISIBLE);
            // Unlike the other two branches, the literal string "null" also counts as no template
            // here.
            if (TextUtils.isEmpty(entity.redpkgTemplateId) || TextUtils.equals("null", entity.redpkgTemplateId)) {
                redpaperTitle.setBackgroundResource(R.drawable.message_bg_lucky_normal);
            } else {
                redpaperTitle.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            }
            // An empty title is written as "", so a recycled view does not keep the previous
            // title.
            redpaperTitle.setText(TextUtils.isEmpty(entity.title) ? "" : entity.title);
        }
        redpaperView.setTag(entity);
        // No throttle check is made here, so every tap reaches the listener.
        redpaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    RedPacketMsgEntity mme = (RedPacketMsgEntity) v.getTag();
                    listener.onRedPacketClick(mme);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    /**
     * 支持推送打赏消息
     * @param title
     * @param fromAppName
     */
    public void setRewardInfo(String title, String fromAppName) {
        // Empty values leave the earlier text in place.
        if (!StringUtils2.isEmpty(title)) {
            rewardTitle.setText(title);
        }
        if (!StringUtils2.isEmpty(fromAppName)) {
            appNameView.setText(fromAppName);
        }
    }

    public void setExclusiveTitle(String title) {
        if (!StringUtils2.isEmpty(title)) {
            exclusiveTitle.setText(title);
        }
    }


    /**
     * A non-static inner adapter that binds one avatar and one name per person. It keeps the
     * passed list by reference.
     */
    public class ExclusiveRedpaperAdapter extends RecyclerView.Adapter<ExclusiveRedpaperAdapter.ViewHolder> {
        private Context context;
        private List<ExclusiveRedPacketPerson> persons;

        public ExclusiveRedpaperAdapter(List<ExclusiveRedPacketPerson> persons, Context context) {
            super();
            this.persons = persons;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return persons == null ? 0 : persons.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (persons != null && persons.size() > 0) {
                ImageLoaderUtils.loadPeopleAvatar(context, persons.get(position).getAvatarUrl(), holder.avatarView);
                // An empty name leaves the previous name text on a recycled item.
                if (!TextUtils.isEmpty(persons.get(position).name)) {
                    holder.nameView.setText(persons.get(position).name);
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so RecyclerView applies the item's
            // XML layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.exclusive_redpaper_adapter_item, parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;

            ViewHolder(View itemView) {
                super(itemView);
                // These ids come from com.aldemex.vvsdk.R rather than from the client R class.
                avatarView = itemView.findViewById(com.aldemex.vvsdk.R.id.avatar);
                nameView = itemView.findViewById(com.aldemex.vvsdk.R.id.name);
            }
        }
    }
}

/*
 * Binds a UserInfoViewState to the profile header layout in a multitype RecyclerView list.
 * onCreateViewHolder inflates the layout, passes the root view to the listener, and caches the
 * child views in a HeaderViewHolder. onBindViewHolder then sets the follow or self tip, avatar,
 * name, gender, job title and work status, and wires the click handlers. setListener and
 * setContext must be called before the first holder is created, because both fields are used
 * without null checks and context is cast to Activity when the avatar preview opens.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.attosoft.imagechoose.compat.ImageDownloader;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.contact.xtuserinfo.model.UserInfoViewState;
import com.galvonex.utils.ContactUtils;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import ru.truba.touchgallery.bean.Picture;

public class UserInfoHeaderBinder extends ItemViewBinder<UserInfoViewState, UserInfoHeaderBinder.HeaderViewHolder> {
    private Context context;
    private HeaderActionListener listener;
    /**
     * Created on the first bind whose view state has a person detail, on that holder's portrait,
     * and reused by every later bind rather than rebuilt.
     */
    public BadgeView badgeView;
    @Override
    @NonNull
    public HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.xt_user_info_header,viewGroup,false);
        // Called once per inflated header, not once per bind, and before the holder exists, so the
        // listener must already be set when the list first lays out.
        listener.onViewClick(view);
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
        return headerViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final HeaderViewHolder headerViewHolder,
                                    @NonNull final UserInfoViewState s) {
        // Your own profile shows extraFriendTip and hides the follow button. Other profiles show
        // the button, and updateFollowTip may hide it again when the follow state is 0.
        if (s.isSelf()) {
            headerViewHolder.extraFriendTip.setVisibility(View.VISIBLE);
            headerViewHolder.buluoFriendship.setVisibility(View.GONE);
        } else {
            headerViewHolder.buluoFriendship.setVisibility(View.VISIBLE);
            headerViewHolder.extraFriendTip.setVisibility(View.GONE);
            updateFollowTip(headerViewHolder,s.getFollowState());
        }
        // The subtitle is the picture URL, and the user name is the surname label the loader uses
        // for its placeholder.
        loadAvatar(s.getPersonDetail(), s.getSubtitle(), s.getUserName(),headerViewHolder);
        // An empty name leaves the TextView unchanged, so a recycled holder keeps the name from
        // the item it showed before.
        if(!TextFormatUtil.isEmpty(s.getUserName())) {
            headerViewHolder.userName.setText(s.getUserName());
        }
        // The view state's view type is the value that picks the gender tip.
        updateGenderTip(s.getViewType(),headerViewHolder);

        headerViewHolder.buluoFriendship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the follow state captured when this item was bound; the listener decides
                // what the new state becomes.
                listener.onFollowChanged(s.getFollowState());
            }
        });

        // 查看个人大图
        headerViewHolder.portraitIconBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeaderController.Header header = s.getPersonDetail();
                // A real photo opens at the 640 size spec. Without one, the default people
                // drawable's resource id is wrapped as a drawable-scheme URI, so the preview
                // screen can still load it as a URL.
                if(header != null && !TextFormatUtil.isEmpty(header.photoUrl)) {
                    openAvatarPreview(ImageRotationUtil.appendSpec640Param(header.photoUrl));
                }else{
                    openAvatarPreview(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.common_img_people)));
                }
                // Tracking runs only when the header is hosted in XTUserInfoFragmentNewActivity.
                if(context instanceof XTUserInfoFragmentNewActivity){
                    ((XTUserInfoFragmentNewActivity)context).trackTopNavBack("放大头像");
                }
            }
        });
        if (s.getPersonDetail()!=null
            && !TextFormatUtil.isEmpty(s.getPersonDetail().jobTitle)) {
            headerViewHolder.jobTitle.setVisibility(View.VISIBLE);
            headerViewHolder.jobTitle.setText(s.getPersonDetail().jobTitle);
        } else {
            headerViewHolder.jobTitle.setVisibility(View.GONE);
        }
        // Hidden first so a recycled holder never keeps an earlier status. It becomes visible only
        // when the flag is on, the JSON is present, the status text is non-empty, and the emoji
        // maps to a resource of 0 or more. For example, status text with no emoji ends hidden at
        // the last else.
        headerViewHolder.statusRoot.setVisibility(View.GONE);
        if(TeamPrefs.isNewStatusSetting() && s.getPersonDetail()!=null && !TextUtils.isEmpty(s.getPersonDetail().workStatusJson)){
            StatusInfo status=new StatusInfo(s.getPersonDetail().workStatusJson);
            if(!TextUtils.isEmpty(status.getStatus())){
                headerViewHolder.statusRoot.setVisibility(View.VISIBLE);
                headerViewHolder.statusContent.setText(status.getStatus());
                // The icon starts hidden and is shown again only once its emoji resolves to a
                // resource.
                headerViewHolder.statusIcon.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(status.getEmoji())){
                    Integer resourceId = EmojiSpanUtil.emojiResMapOrdered.get(status.getEmoji());
                    if(resourceId != null && resourceId >= 0){
                        headerViewHolder.statusIcon.setVisibility(View.VISIBLE);
                        headerViewHolder.statusIcon.setBackgroundResource(resourceId);
                    }else{
                        headerViewHolder.statusRoot.setVisibility(View.GONE);
                    }
                }else{
                    headerViewHolder.statusRoot.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Follow state 2 uses the pressed background, 1 the normal one, and 0 hides the button. Any
     * other value keeps the VISIBLE set by the caller and leaves whatever background was there
     * before.
     */
    private void updateFollowTip(@NonNull HeaderViewHolder headerViewHolder,int followState) {
        switch (followState) {
            case 2:
                headerViewHolder.buluoFriendship.setVisibility(View.VISIBLE);
                headerViewHolder.buluoFriendship.setBackgroundResource(R.drawable.profile_tip_follow_press);
                break;
            case 1:
                headerViewHolder.buluoFriendship.setVisibility(View.VISIBLE);
                headerViewHolder.buluoFriendship.setBackgroundResource(R.drawable.profile_tip_follow_normal);
                break;
            case 0:
                headerViewHolder.buluoFriendship.setVisibility(View.GONE);
                break;
                default:
                    break;
        }
    }

    /**
     * Code 1 shows the male tip and 2 the female tip. Code 0 hides the tip and resets its
     * background to male. Other codes change nothing, so a recycled holder keeps its previous
     * gender tip.
     */
    private void updateGenderTip(int gender,HeaderViewHolder headerViewHolder) {
        switch (gender) {
            case 1:
                headerViewHolder.userGender.setVisibility(View.VISIBLE);
                headerViewHolder.userGender.setBackgroundResource(R.drawable.profile_tip_male);
                break;
            case 2:
                headerViewHolder.userGender.setVisibility(View.VISIBLE);
                headerViewHolder.userGender.setBackgroundResource(R.drawable.profile_tip_female);
                break;
            case 0:
                headerViewHolder.userGender.setVisibility(View.GONE);
                headerViewHolder.userGender.setBackgroundResource(R.drawable.profile_tip_male);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the badge only when a detail is present, then loads the same 180-spec URL into both
     * the portrait and its background with the default people drawable. Any exception is printed
     * and swallowed, which also skips making the background portrait visible.
     */
    private void loadAvatar(PersonDetail detail, String picUrl, String surname, HeaderViewHolder headerViewHolder) {
        try {
            if (detail != null) {
                if (badgeView == null) {
                    badgeView = new BadgeView(context, headerViewHolder.portraitIcon);
                }
                ContactUtils.updateBadge(badgeView, detail);
            }
            String appendUrl = ImageRotationUtil.appendSpec180Param(picUrl);
            ImageLoaderUtils.loadTaggedImage(MelvenixApplication.getAppContext(), appendUrl,
                headerViewHolder.portraitIcon, R.drawable.common_img_people, false, surname,
                12, 20, 35);
            ImageLoaderUtils.loadTaggedImage(MelvenixApplication.getAppContext(), appendUrl,
                headerViewHolder.portraitIconBg, R.drawable.common_img_people, false, surname,
                12, 20, 35);
            headerViewHolder.portraitIconBg.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the image viewer on a one-item picture list at position 0, with extra buttons and the
     * index turned off. The context has to be an Activity, because it is cast to one for both
     * startActivity and the transition override.
     */
    private void openAvatarPreview(String url) {
        Picture picture = new Picture();
        picture.original_pic = url;
        picture.contentType = "image/jpg";
        ArrayList<Picture> pics = new ArrayList<>(1);
        pics.add(picture);
        Intent intent = new Intent(context, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", pics);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_index", false);

        intent.putExtra("intent_is_from_userinfo", true);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.head_in, -1);
    }

    /**
     * Looks up every child view once per holder, so binding needs no findViewById calls.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout sexBackground;

        ImageView buluoFriendship;
        ImageView portraitIcon;
        ImageView portraitIconBg;
        TextView userName;
        ImageView userGender;
        TextView jobTitle;
        ImageView extraFriendTip;
        LinearLayout statusRoot;
        ImageView statusIcon;
        TextView statusContent;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            sexBackground = (RelativeLayout) itemView.findViewById(R.id.user_layout_sexbg);
            extraFriendTip = itemView.findViewById(R.id.iv_extra_friend_tip);
            buluoFriendship = (ImageView) itemView.findViewById(R.id.iv_buluo_friendship);
            portraitIcon = (ImageView) itemView.findViewById(R.id.user_portrait_icon);
            portraitIconBg = (ImageView) itemView.findViewById(R.id.user_portrait_icon_bg);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userGender = (ImageView) itemView.findViewById(R.id.user_gender);
            jobTitle = itemView.findViewById(R.id.tv_user_jobtitle);
            statusRoot = (LinearLayout) itemView.findViewById(R.id.contact_status_userinfo_ll_root);
            statusIcon = (ImageView) itemView.findViewById(R.id.contact_status_userinfo_iv_icon);
            statusContent = (TextView) itemView.findViewById(R.id.contact_status_userinfo_tv_content);
        }
    }

    /**
     * onFollowChanged fires when the follow button is tapped, with the bound follow state.
     * onViewClick receives each newly inflated header root.
     */
    public interface HeaderActionListener {
        void onFollowChanged(int followState);

        void onViewClick(View view);
    }

    public void setListener(HeaderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Used to create the badge, build the preview Intent, and check for the tracking host; it must
     * be an Activity for the avatar preview to open.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}

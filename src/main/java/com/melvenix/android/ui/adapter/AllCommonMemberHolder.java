package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.KLog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AllCommonMemberHolder {

	private final int AVATARS_IDS[] = {R.id.common_item_withavatar_iv_photo1,
			R.id.common_item_withavatar_iv_photo2,
			R.id.common_item_withavatar_iv_photo3,
			R.id.common_item_withavatar_iv_photo4};

	public ImageView[] avatars;
	public TextView tvName;
	public TextView tvDepartment;
	public TextView tvTime;
	public ImageView rightIcon;
	public View llItemInfo;
	public View flPhotos;
	public View llPhotoLine1;
	public View llPhotoLine2;
	public BadgeView badgeView;
	private LinearLayout llItem;

	public AllCommonMemberHolder(View view) {
		if (view.getId() != R.id.common_item_withavatar) {
			KLog.d("AllCommonMemberHolder", "AllCommonMemberHolder 是不对的");
			return;
		}
		avatars = new ImageView[AVATARS_IDS.length];
		for (int i = 0; i < AVATARS_IDS.length; i++) {
			avatars[i] = (ImageView) view.findViewById(AVATARS_IDS[i]);
			if (i == 0) {
				avatars[i].setVisibility(View.VISIBLE);
			} else {
				avatars[i].setVisibility(View.GONE);
			}
		}

		llItem = (LinearLayout) view.findViewById(R.id.common_item_withavatar);
		tvName = (TextView) view.findViewById(R.id.common_item_withavatar_tv_name);
		tvDepartment = (TextView) view.findViewById(R.id.common_item_withavatar_tv_department);
		tvTime = (TextView) view.findViewById(R.id.common_item_withavatar_tv_time);
		rightIcon = (ImageView) view.findViewById(R.id.common_item_withavatar_iv_righticon);
		llItemInfo = view.findViewById(R.id.common_item_withavatar_ll_info);
		flPhotos = view.findViewById(R.id.common_item_withavatar_fl_photo);
		badgeView = new BadgeView(flPhotos.getContext(), flPhotos);
		llPhotoLine1 = view.findViewById(R.id.common_item_withavatar_ll_photoline1);
		llPhotoLine2 = view.findViewById(R.id.common_item_withavatar_ll_photoline2);
		hideRightIcon();

	}

	public void showRightIcon() {
		rightIcon.setVisibility(View.VISIBLE);
	}

	public void hideRightIcon() {
		rightIcon.setVisibility(View.GONE);
	}

	// 计数
	public void showUnreadCount(int unreadCount) {
		if (unreadCount <= 0) {
			badgeView.hide();
		} else {
			badgeView
					.setText(unreadCount > 99 ? "99+" : "" + unreadCount);
			badgeView.show();
		}
	}

	public void showAvatarIfSingle(boolean showSingle) {
		llPhotoLine2.setVisibility(showSingle ? View.GONE : View.VISIBLE);
		avatars[1].setVisibility(View.GONE);
	}

	public void showPublicAvatar() {
		showAvatarIfSingle(true);
		avatars[0].setImageResource(R.drawable.message_img_public_normal);
		if (Me.isKingdeeCompany()) {
            tvName.setText(R.string.title_public_account_kingdee);
        } else {
            tvName.setText(R.string.title_public_account);
        }
	}

	public void showItemView() {
		llItemInfo.setVisibility(View.VISIBLE);
	}

	public void hideItemView() {
		llItemInfo.setVisibility(View.GONE);
	}

	public void setItemViewBackgroudColor(int color) {
		llItemInfo.setBackgroundColor(color);
	}

	public void setItemViewBackgroudResource(int resourceId) {
		llItem.setBackgroundResource(resourceId);
	}

	public void loadAvatar(Group group) {
		if(group != null){
			if(group.isInventGroup()){
				showPublicAvatar();

			}else{
				if(group.paticipant != null && group.paticipant.size() > 0){
					loadMutilAvatars(group.paticipant);
				}else{
					// 没有参与人信息时只用头像地址
					loadMutilAvatarsOnlyUrls(group.paticipantUrls);
				}
			}
	}

	}

	/**
	 * 只根据头像地址加载头像
	 * @param avatarUrls
	 */
	private void loadMutilAvatarsOnlyUrls(String[] avatarUrls){
		if(avatarUrls != null){
			int size = avatarUrls.length;
			showAvatarIfSingle(size == 1 ? true : false);
			for(int i=0;i<AVATARS_IDS.length;i++){
				if(i<size){
					String url = avatarUrls[i];
					avatars[i].setVisibility(View.VISIBLE);
					ImageLoaderUtils.displayImage(url, avatars[i],
							R.drawable.common_img_userpic_normal);
				}else{
					if(i < AVATARS_IDS.length - 2){
						avatars[i].setVisibility(View.GONE);
					}else{
						avatars[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	private void loadMutilAvatars(List<PersonDetail> persons){
		if(persons != null){
			int size = persons.size();
			showAvatarIfSingle(size == 1 ? true : false);
			String url = null;
			for(int i=0;i<AVATARS_IDS.length;i++){
				if(i<size){
					PersonDetail p = persons.get(i);
					if(p!=null){
						url = p.photoUrl;
					}

					boolean userHeadFlag = false; // 默认是系统头像
					if(p.hasOpened >= 0){
						if(((p.hasOpened >> 2) & 1) == 1){
							userHeadFlag = true; // 用户头像
						}
					}
					String sysImgUrl = ImageLoaderUtils.getResizeUrl(url, 180);
                    //如果是用户头像
                    if (userHeadFlag) {
                        url = p.photoUrl;
                    } else { //如果是系统头像
                        url = sysImgUrl;
                    }
					avatars[i].setVisibility(View.VISIBLE);
					ImageLoaderUtils.displayImage(url, avatars[i],
							R.drawable.common_img_userpic_normal);
				}else{
					if(i < AVATARS_IDS.length - 2){
						avatars[i].setVisibility(View.GONE);
					}else{
						avatars[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * 设置消息的内容
	 *
	 * @param group
	 */
	public void setMsgContent(Group group) {
		if (!StringUtils.isBlank(group.draftMsg)) {
			replaceDraft(group.draftMsg, tvDepartment);
		} else {
			tvTime.setText(getGroupMsgTime(group));
			String msgContent = getGroupContent(group, group.isInventGroup());
			hightlightMention(group.notifyDesc, tvDepartment, msgContent,
					group.mentionUnreadCount);
		}
	}

	/**
	 * 设置草稿信息
	 *
	 * @param lastMsg
	 * @param tvMessage
	 */
	private void replaceDraft(String lastMsg, TextView tvMessage) {
		if (!TextUtils.isEmpty(lastMsg)) {
			SpannableStringBuilder ss = new SpannableStringBuilder("[草稿] "
					+ lastMsg);
			int start = 0;
			int end = "[草稿]".length();
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(tvMessage.getContext()
					.getResources().getColor(R.color.invites_colleagues_point));
			ss.setSpan(colorSpan, start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvMessage.setText(ss);
		}
	}

	/**
	 * 设置高亮@标示
	 *
	 * @param notifyDesc
	 * @param tvMessage
	 * @param lastMsg
	 * @param mentionUnreadCount
	 */
	private void hightlightMention(String notifyDesc, TextView tvMessage,
			String lastMsg, int mentionUnreadCount) {
		if (StringUtils.isBlank(notifyDesc)) {
			notifyDesc = "[有人@你]";
		}
		if (mentionUnreadCount > 0) {
			SpannableStringBuilder msg;
			msg = new SpannableStringBuilder(notifyDesc + " " + lastMsg);
			int color = tvMessage.getContext().getResources()
					.getColor(R.color.common_textcolor_blue);
			ForegroundColorSpan style = new ForegroundColorSpan(color);
			msg.setSpan(style, 0, notifyDesc.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvMessage.setText(msg);
		} else {
			tvMessage.setText(lastMsg);
		}
	}


	public static View initConvertView(Context ctx, View view) {
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(
					R.layout.fag_common_item_withavatar, null);
			AllCommonMemberHolder holder = new AllCommonMemberHolder(view);
			view.setTag(holder);
		}
		return view;
	}

	public static AllCommonMemberHolder returnHolder(View convertView) {
		AllCommonMemberHolder holder = (AllCommonMemberHolder) convertView
				.getTag();
		if (null == holder) {
			holder = new AllCommonMemberHolder(convertView);
			convertView.setTag(holder);
		}
		return (AllCommonMemberHolder) convertView.getTag();
	}

	/**
	 * 取得分组最后一条消息的发送时间
	 *
	 * @param group
	 * @return
	 */
	public static String getGroupMsgTime(Group group) {
		// 在PrettyDateFormat中注册日期格式化对象
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		PrettyDateFormat fmt = new PrettyDateFormat("# HH:mm",
				"M月dd日");

		String timeStr = "";
		if (group.lastMsg != null) {
			try {
				Date d = sdf.parse(group.lastMsg.sendTime);
				timeStr = fmt.format(d);
			} catch (Exception e) {
			}

		} else {
			try {
				if (!StringUtils.isBlank(group.lastMsgSendTime)) {
					Date d = sdf.parse(group.lastMsgSendTime);
					timeStr = fmt.format(d);
				}
			} catch (Exception e) {
			}
		}

		return timeStr;
	}

	/**
	 * 取得公共最后一条消息内容
	 *
	 * @param group
	 * @param isInventGroup
	 * @return
	 */
	public static String getGroupContent(Group group, boolean isInventGroup) {
		String lastMsg = "";
		if (group.lastMsgContent != null) {
			lastMsg = (isInventGroup ? (group.groupName + ": ") : "")
					+ group.lastMsgContent;
		} else {
			lastMsg = getLastMsgContent(group, isInventGroup);
		}
		return lastMsg;
	}

	/**
	 * 获取最后一条消息的内容，同时处理显示谁说出的哪一条消息
	 *
	 * @param group
	 * @param isInventGroup
	 * @return
	 */
	public static String getLastMsgContent(Group group, boolean isInventGroup) {
		String lastMsg = "";
		if (group.lastMsg != null) {
			SpannableStringBuilder ss = new SpannableStringBuilder();
			if (isInventGroup) {
				// 公共帐号的消息显示([帐号]: [帐号信息])
				ss.append(group.groupName + ": ");
			} else if (group.groupType == Group.MULTI_GROUP) {
				// 群组的消息显示([谁]: [消息])
				if (group.lastMsg.direction == 1) {
					ss.append("我: ");
				} else {
					if(!StringUtils.isBlank(group.lastMsg.nickname)) {
						ss.append(group.lastMsg.nickname + ": ");
					}
				}
			}
			if (group.lastMsg.msgType == 2) {
				ss.append(group.lastMsg.content == null ? ""
						: group.lastMsg.content);
			} else if (group.lastMsg.msgType == 3) {
				// 显示[语音]文字
				ss.append("[语音]");
			} else if (group.lastMsg.msgType == 4) {
				// 显示[图片]文字
				ss.append("[图片]");
			} else if (group.lastMsg.msgType == 8 || group.lastMsg.msgType == 10) {
				// 显示[图片]或[分享文件]文字
				if (group.lastMsg.param != null
						&& !group.lastMsg.param.isEmpty()
						&& ImageUitls.isImageByExt(group.lastMsg.param.get(0).type)) {
					ss.append("[图片]");
				} else {
					ss.append("[分享文件]");
				}
			} else {
				ss.append(group.lastMsg.content == null ? ""
						: group.lastMsg.content);
			}

			lastMsg = ss.toString();
		}
		return lastMsg;
	}
}

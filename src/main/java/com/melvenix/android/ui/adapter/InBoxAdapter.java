package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.InboxCategory;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.InboxMessage;
import com.melvenix.android.domain.LatestFeed;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.HighLightTextView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.Date;

/**
 * 消息cursor adapter
 */
public class InBoxAdapter extends CursorAdapter {

	public Activity mActivity;
	private LayoutInflater mLayoutInflater;
	private InboxCategory mCategory;
	private String type = "inbox";
	private SpannableString spannableString;

	public InBoxAdapter(Activity activity, InboxCategory category) {
		super(activity, null, false);
		mActivity = activity;
		mCategory = category;
		mLayoutInflater = activity.getLayoutInflater();

		// Any category other than inbox or mention falls through to "comment".
		if (mCategory.equals(InboxCategory.inbox)) {
			type = "inbox";
		} else if (mCategory.equals(InboxCategory.mention)) {
			type = "mention";
		} else {
			type = "comment";
		}
	}
	@Override
	public Object getItem(int position) {
		// Moves the shared cursor, so callers see the cursor positioned at this row afterwards.
		mCursor.moveToPosition(position);

		return InboxMessage.fromCursor(mCursor);
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {
		// Rows that cannot be parsed into an InboxMessage are left as they were, so a recycled
		// view keeps the previous row's content.
		final InboxMessage inboxMessage = InboxMessage.fromCursor(cursor);
		if (null == inboxMessage) {
			return;
		}

		final InboxViewHolder viewHolder = getHolder(convertView);
		// A view without a portrait ImageView is not an inbox row layout and is skipped.
		if (viewHolder == null || viewHolder.portrait == null) {
			return;
		}
		if (viewHolder == null)
			return;

		String inbox_type = "";
		boolean isUnread = inboxMessage.isUnRead();
		LatestFeed latestFeed = inboxMessage.getLatestFeed();
		if (latestFeed != null) {

			String groupName = latestFeed.getGroupName();
			if (StringUtils.hasText(groupName)
					&& !groupName.equalsIgnoreCase("null")) {
				viewHolder.txt_from.setText("来自" + groupName);
			} else {
				viewHolder.txt_from.setText("来自大厅");
			}
			inbox_type = latestFeed.getType();
		}

		// Dereferences latestFeed outside the null check above, so this line requires every
		// message to carry a latest feed.
		User user = latestFeed.getSenderUser();


		if (null != user) {
			if (!StringUtils.hasText(latestFeed.getContent())
					|| latestFeed.getContent().equalsIgnoreCase("null")) {
				viewHolder.content.setText("");
			} else {
				spannableString = ExpressionUtil.getExpressionString(mContext,
						latestFeed.getContent(), "\\[\\S*?\\]");
				viewHolder.content.setText(spannableString,
						latestFeed.getGroupId(), latestFeed.getGroupName());
				viewHolder.content.setVisibility(View.VISIBLE);
				// Line count is only known after layout, so it is read in a pre-draw callback;
				// hasMesure makes it run once per bind even though the listener fires on every
				// draw.
				ViewTreeObserver vto = viewHolder.content.getViewTreeObserver();
				viewHolder.hasMesure = false;
				// Show the expand hint only when the content exceeds MAX lines
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Each bind adds another listener to the same observer; the hasMesure flag
						// keeps the older ones from changing the expand hint again.
						if (!viewHolder.hasMesure) {
							int lineCount = viewHolder.content.getLineCount();
							viewHolder.hasMesure = true;
							// Content of up to MAX (6) lines hides the expand hint; 7 or more
							// shows it.
							if (lineCount <= viewHolder.MAX) {
								viewHolder.tvExpand.setVisibility(View.GONE);
							} else {
								viewHolder.tvExpand.setVisibility(View.VISIBLE);
							}
						}
						return true;
					}
				});
			}

			String authorName = "";
			// Messages sent by the logged-in user show "我" instead of the screen name.
			if (UserPrefs.getUser().getId().equals(user.getId())) {
				authorName = "我";
			} else {
				authorName = user.getScreenName();
			}
			viewHolder.authorName.setText(authorName);
			viewHolder.portrait.setVisibility(View.VISIBLE);

			if (StringUtils.hasText(user.profileImageUrl)) {
				String showUrl = ImageLoaderUtils.getResizeUrl(
						user.profileImageUrl, 180);
				ImageLoaderUtils.displayImage(showUrl, viewHolder.portrait,
						R.drawable.common_img_userpic_normal);
			}
		}

		final int unreadCount = inboxMessage.getUnReadCount();
		// The badge appears only for two or more unread items; a single unread item is shown
		// through the tag background instead.
		if (unreadCount > 1) {
			viewHolder.number_message.setVisibility(View.VISIBLE);
			viewHolder.number_message.setText(unreadCount + "");
		} else
			viewHolder.number_message.setVisibility(View.GONE);

		// The type strings are matched exactly as "Comment" and "Metion"; these values must match
		// what the feed type holds.
		if (StringUtils.hasText(inbox_type)) {
			Drawable wrapper = null;
			if (inbox_type.equals("Comment")) {
				if (isUnread) {
					viewHolder.txt_item_name
							.setBackgroundResource(R.drawable.inbox_img_new2_normal);
				} else {
					viewHolder.txt_item_name
							.setBackgroundResource(R.drawable.dm_img_timebg_normal);
				}
				viewHolder.txt_item_name.setText("回复");
				wrapper = mContext.getResources().getDrawable(
						R.drawable.inbox_img_ctips_normal);
			} else if (inbox_type.equals("Metion")) {
				if (isUnread) {
					viewHolder.txt_item_name
							.setBackgroundResource(R.drawable.inbox_img_new1_normal);
				} else {
					viewHolder.txt_item_name
							.setBackgroundResource(R.drawable.dm_img_timebg_normal);
				}
				viewHolder.txt_item_name.setText("提及");
				wrapper = mContext.getResources().getDrawable(
						R.drawable.inbox_img_atips_normal);
			}
			// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
			// own minimum size first.
			wrapper.setBounds(0, 0, wrapper.getMinimumWidth(),
					wrapper.getMinimumHeight());
			viewHolder.txt_item_name.setCompoundDrawables(wrapper, null, null,
					null);
		}

		String ref_content = inboxMessage.getContent();

		if (!StringUtils.hasText(ref_content) || ref_content.equals("null")) {
			viewHolder.ref_content.setVisibility(View.GONE);
		} else {
			viewHolder.ref_content.setVisibility(View.VISIBLE);
			// Quoted text is cut at 60 (by StringUtils.interception) and gets "..." when its byte
			// length passes 60, then is prefixed with the referenced user's name.
			ref_content = inboxMessage.getRefUserName()
					+ ":"
					+ StringUtils.interception(ref_content, 60)
					+ (StringUtils.getByteLength(ref_content) > 60 ? "..."
							: "");
			spannableString = ExpressionUtil.getExpressionString(mContext,
					ref_content, "\\[\\S*?\\]");
			viewHolder.ref_content.setText(spannableString,
					latestFeed.getGroupId(), latestFeed.getGroupName());
		}

		Date update_time = inboxMessage.getUpdateTime();
		viewHolder.updateAt.setText(Utils.getRelativeDateUnYear(update_time));
		// Tapping the title opens the sender's profile, read again from the message when the tap
		// happens.
		viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityIntentTools.gotoUserInfoActivity(mContext, inboxMessage
						.getLatestFeed().getSenderUser());
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView = mLayoutInflater.inflate(R.layout.inbox_list_item,
				null);

		return convertView;
	}

	private class InboxViewHolder {
		boolean hasMesure = false;
		private ImageView portrait;
		private TextView authorName;
		private HighLightTextView content;
		private TextView number_message;
		private TextView txt_from;
		private TextView updateAt;
		private TextView txt_item_name;
		private HighLightTextView ref_content;
		private LinearLayout titleLayout;
		final int MAX = 6;
		private TextView tvExpand;

		public InboxViewHolder(View view) {
			portrait = (ImageView) view.findViewById(R.id.portrait);
			authorName = (TextView) view.findViewById(R.id.authorName);
			content = (HighLightTextView) view.findViewById(R.id.content);
			number_message = (TextView) view.findViewById(R.id.number_message);
			txt_from = (TextView) view.findViewById(R.id.txtFrom);
			updateAt = (TextView) view.findViewById(R.id.sendTime);
			txt_item_name = (TextView) view.findViewById(R.id.txt_item_name);
			ref_content = (HighLightTextView) view
					.findViewById(R.id.ref_content);
			titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
			tvExpand = (TextView) view.findViewById(R.id.inbox_item_tv_expand);
		}
	}

	/**
	 * Caches the holder in the view tag so findViewById runs only the first time a row view is
	 * bound.
	 */
	private InboxViewHolder getHolder(View v) {
		InboxViewHolder holder = (InboxViewHolder) v.getTag();

		if (null == holder) {
			holder = new InboxViewHolder(v);
			v.setTag(holder);
		}

		return holder;
	}
}

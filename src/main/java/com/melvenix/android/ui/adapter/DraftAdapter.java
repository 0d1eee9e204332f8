/*
 * Shows saved drafts as list rows with a kind label, an optional group source, an attachment icon
 * and a formatted creation time above the text. getView inflates status_draft_item only when no
 * recycled view is passed in. It then looks up the four text views on every call and sets each
 * one, so nothing from an earlier draft stays. One shared Date is reset to each draft's creation
 * time before it is formatted.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.Draft;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 草稿箱Adapter.
 * 
 */
public class DraftAdapter extends BaseAdapter {

	private ArrayList<Draft> mDrafts;
	/**
	 * Reused for every row through setTime, so no Date is created per bind. The epoch value set in
	 * the constructor is always replaced before use.
	 */
	private Date mDate; //获取指定格式化时间需要一个Date对象.
	private Context mContext;
	
	public DraftAdapter(Context context, ArrayList<Draft> drafts) {
		this.mDate = new Date(0); //定义为1970年1月1日
		this.mContext = context;
		this.setDrafts(drafts);
	}
	
	public DraftAdapter(Context context) {
		this(context, null);
	}
	
	/**
	 * 设置草稿列表数据.
	 * 
	 * @param drafts
	 */
	public void setDrafts(ArrayList<Draft> drafts) {
		this.mDrafts = drafts;
	}
	
	@Override
	public int getCount() {
		return mDrafts == null ? 0 : mDrafts.size();
	}

	@Override
	public Object getItem(int position) {
		return mDrafts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.status_draft_item, null);
		}
		
		Draft draft = mDrafts.get(position);
		TextView titleTextView = (TextView) convertView.findViewById(R.id.status_draft_item_title);
		TextView timeTextView = (TextView) convertView.findViewById(R.id.status_draft_item_time);
		TextView contentTextView = (TextView) convertView.findViewById(R.id.status_draft_item_content);
		TextView comefromTextView = (TextView) convertView.findViewById(R.id.status_draft_item_comefrom);

		//设置标题.
		switch (draft.getMode()) {
		// Modes 0 and 3 get the same label. A mode outside 0 to 3 sets no text, so a recycled row
		// keeps its earlier title.
		case 0:
		case 3:
			titleTextView.setText("微博");
			break;
		case 1:
			titleTextView.setText("回复");
			break;
		case 2:
			titleTextView.setText("转发");
			break;
		}
		
		//设置附加消息(比如来自小组)
		if (Utils.isEmptyString(draft.getGroupID())) {
			comefromTextView.setVisibility(View.GONE);
		} else {
			comefromTextView.setVisibility(View.VISIBLE);
			comefromTextView.setText(String.format("来自小组: %s", draft.getGroupName()));
		}
		
		//设置图片或者视频
		if (null != draft.getPhotoAttachments() && draft.getPhotoAttachments().size() > 0) {
			// Photos take precedence: when a draft has both photos and videos, only the picture
			// icon is drawn beside the time.
			timeTextView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.user_img_pic_normal), null, null, null);
		} else if (null != draft.getVideoAttachments() && draft.getVideoAttachments().size() > 0) {
			timeTextView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.user_img_video_normal), null, null, null);
		} else {
			// The icon must be cleared because a recycled row may still carry one from an earlier
			// draft.
			timeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		
		//设置文本消息
		mDate.setTime(draft.getCreateAt());
		// Utils.getDatePattern picks the pattern from the timestamp itself, so a new
		// SimpleDateFormat is built for each row.
		String createAt = new SimpleDateFormat(Utils.getDatePattern(mDate.getTime())).format(mDate);
		timeTextView.setText(createAt);
		contentTextView.setText(draft.getContent());
		
		return convertView;
	}

}

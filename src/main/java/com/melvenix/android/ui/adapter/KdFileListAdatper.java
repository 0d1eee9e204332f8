/*
 * Adapter that turns a list of KdDirOrFile entries into rows: a directory row shows its name, a
 * folder icon, a next-level arrow and its update time, and a file row shows its name, an icon
 * chosen from its extension, its size, its time and, when check mode is on, a tick image. Tapping
 * the tick toggles that row's position in checkList, which callers read through getCheckList. Any
 * call to notifyDataSetChanged clears that selection, so positions never outlive a data refresh.
 * Recycled rows reuse a FileListViewHolder stored as the view's tag.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.syvato.vvFile.KdDirOrFile;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class KdFileListAdatper extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context ctx;
	public List<KdDirOrFile> dirOrFiles;
	private boolean isShowCheck;
	/**
	 * Selected rows are stored as their position in decimal text, for example "3" for the fourth
	 * row, not as the entries themselves.
	 */
	private List<String> checkList = new ArrayList<String>();

	public KdFileListAdatper(Context ctx, List<KdDirOrFile> dirOrFiles,
			boolean isShowCheck) {
		super();
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		this.dirOrFiles = dirOrFiles;
		this.isShowCheck = isShowCheck;
	}

	/**
	 * Clearing after the refresh drops every selection, because after the data changes a stored
	 * position may point at a different entry.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		checkList.clear();
		
	}

	/**
	 * Returns the adapter's own list object, so the caller sees later taps and clears without
	 * asking again.
	 */
	public List<String> getCheckList() {
		return this.checkList;
	}

	@Override
	public int getCount() {
		return dirOrFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return dirOrFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, which matches how checkList identifies rows.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {

		FileListViewHolder listViewHolder;

		// A new row is inflated only when there is no view to recycle; otherwise the cached holder
		// is reused from the tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.fag_xtshare_file_item,
					null);
			listViewHolder = new FileListViewHolder(convertView);
			convertView.setTag(listViewHolder);
		} else {
			listViewHolder = (FileListViewHolder) convertView.getTag();
 			// A recycled row may have shown a ticked file or a directory arrow, so both are reset
 			// before this row's data is applied.
 			listViewHolder.ivFileCheck
					.setImageResource(R.drawable.file_img_tick_normal);
 			listViewHolder.nextDir.setVisibility(View.GONE);
		}

		KdDirOrFile info = dirOrFiles.get(position);
 
		// dirInfo is tested first, so an entry with both parts set is drawn as a directory; with
		// neither set, neither branch runs and the row's text views are not updated.
		if (info.dirInfo != null) {
			listViewHolder.fileName.setText(info.dirInfo.boxName);
			listViewHolder.ivFileCheck.setVisibility(View.GONE);
			listViewHolder.nextDir.setVisibility(View.VISIBLE);
			// getDirResource ignores the name and returns the same folder icon for every
			// directory.
			listViewHolder.filType.setBackgroundResource(getDirResource(info.dirInfo.boxName));
			listViewHolder.fileSize.setVisibility(View.GONE);
			// updateTime is a numeric string; Long.parseLong throws NumberFormatException if it is
			// null or not a number.
			listViewHolder.createTime.setText(DateUtil.fromUnixTime(Long
					.parseLong(info.dirInfo.updateTime)));
		} else if (info.fileInfo != null) {
			listViewHolder.fileName.setText(info.fileInfo.fileName);
			if (isShowCheck) {
				listViewHolder.ivFileCheck.setVisibility(View.VISIBLE);
			} else {
				listViewHolder.ivFileCheck.setVisibility(View.GONE);
			}
			listViewHolder.nextDir.setVisibility(View.GONE);
			listViewHolder.filType.setBackgroundResource(ImageUitls
					.getFileIconRes(info.fileInfo.fileExt, false));
			listViewHolder.fileSize.setVisibility(View.VISIBLE);
			listViewHolder.fileSize
					.setText(StringUtils.getFileSize(String
							.valueOf(info.fileInfo.length)));
			listViewHolder.createTime.setText(DateUtil.fromUnixTime(Long
					.parseLong(info.fileInfo.time)));
			// Restores the ticked look for a stored position and tags the image true so the click
			// handler below starts from the checked state.
			if (checkList.contains(String.valueOf(position))) {
				listViewHolder.ivFileCheck
						.setImageResource(R.drawable.file_img_tick_down);
				listViewHolder.ivFileCheck.setTag(true);
			}
		}
		// A new listener is set on every bind so it captures this row's position. The image's tag
		// holds the checked state, with no tag counting as unchecked: a first tap on row 2 adds
		// "2", shows the ticked image and sets the tag to true; the next tap removes "2", shows
		// the plain image and sets it to false.
		listViewHolder.ivFileCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    boolean isCheck = false;
			    Object obj = v.getTag();
			    if(obj!=null){
			        isCheck = (Boolean)obj;
			    }
 				if (!isCheck) {
					checkList.add(String.valueOf(position));
				} else {
					checkList.remove(String.valueOf(position));
				}
				((ImageView) v)
						.setImageResource(isCheck ? R.drawable.file_img_tick_normal
								: R.drawable.file_img_tick_down);
				v.setTag(!isCheck);
			}
		});

		return convertView;
	}

	private int getDirResource(String name) {
		return R.drawable.file_img_folder_normal;
	}

	public boolean isShowCheck() {
		return isShowCheck;
	}

	/**
	 * Only rows bound after this call pick up the new mode; nothing here refreshes the list.
	 */
	public void setShowCheck(boolean isShowCheck) {
		this.isShowCheck = isShowCheck;
	}

	/**
	 * Caches the row's child views so getView does not look them up again on every bind.
	 */
	public class FileListViewHolder {
		public TextView fileName;
		public ImageView filType;
		public ImageView nextDir;
		public ImageView ivFileCheck;
		public TextView createTime;
		public TextView fileSize;
		public TextView fileOwner;

		public FileListViewHolder(View convertView) {
			this.fileName = (TextView) convertView.findViewById(R.id.fileName);
			this.filType = (ImageView) convertView.findViewById(R.id.filType);
			this.nextDir = (ImageView) convertView.findViewById(R.id.nextDir);
			this.ivFileCheck = (ImageView) convertView
					.findViewById(R.id.share_file_item_iv_check);
			this.createTime = (TextView) convertView
					.findViewById(R.id.createTime);
			this.fileSize = (TextView) convertView.findViewById(R.id.fileSize);
			this.fileOwner = (TextView) convertView
					.findViewById(R.id.tv_fileowner);
		}
	}
}

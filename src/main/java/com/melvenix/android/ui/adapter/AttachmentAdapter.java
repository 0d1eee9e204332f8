/*
 * Feeds a grid of attachment thumbnails followed by one add tile, capped at nine cells. getView
 * reuses or creates an ImageView per cell, loads image thumbnails from local files or remote URLs
 * depending on remoteThumbs, and shows a video thumbnail as the background behind a play icon. The
 * type of the first attachment, from getMediaType, decides whether the add tile stays visible, and
 * the listener's onComplete is called each time an image thumbnail finishes loading. The setters
 * only store values, so the hosting view must be refreshed after changing them.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.attosoft.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.domain.StatusAttachment.AttachmentType;
import com.melvenix.android.image.ImageLoaderUtils;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;

public class AttachmentAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 1 and the only cell is the add tile.
	 */
	private ArrayList<StatusAttachment> attachments = new ArrayList<StatusAttachment>();
	private boolean remoteThumbs;
	/**
	 * Returned by getItem for the add tile's position, so getItem never returns null.
	 */
	private StatusAttachment emptyAttachment = new StatusAttachment();
	private Context context;
	private LoadCompleteListener listener;
	private int addIconRes;
	private boolean hideAddButton;

	public AttachmentAdapter(Context context) {
		this.context = context;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int thumbDimen = (screenWidth / 4);
		addIconRes = R.drawable.message_tip_add;
	}

	/**
	 * With no attachments the type is UNKNOWN, which keeps the add tile visible.
	 */
	public AttachmentType getMediaType() {
		if (attachments.size() > 0) {
			return attachments.get(0).getType();
		} else {
			return AttachmentType.UNKNOWN;
		}
	}

	public void setColumnCount(int numColumns) {
	}

	public void setAttachments(ArrayList<StatusAttachment> attachments) {
		this.attachments = attachments;
	}

	public void setAddIconRes(int addIconRes) {
		this.addIconRes = addIconRes;
	}

	public void setHideAddButton(boolean hideAddButton) {
		this.hideAddButton = hideAddButton;
	}

	@Override
	public int getCount() {
		// One extra cell holds the add tile, capped at 9: 3 attachments give 4 cells, 8 give 9,
		// and 9 or more give 9 cells that all hold attachments, so no add tile shows.
		return Math.min(9, attachments.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// Positions past the attachments map to the empty attachment.
		if (attachments.size() > position) {
			return attachments.get(position);
		} else {
			return emptyAttachment;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setRemoteThumbs(boolean remoteThumbs) {
		this.remoteThumbs = remoteThumbs;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view;
		if (convertView == null) {
			view = new ImageView(context);
			view.setClickable(true);
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} else {
			view = (ImageView) convertView;
		}
		// Reset first because a recycled view may still carry the previous cell's visibility,
		// bitmap, background or play icon.
		view.setVisibility(View.VISIBLE);
		view.setImageBitmap(null);
		view.setBackgroundResource(0);
		view.setTag(Integer.valueOf(position));
		if (position < attachments.size()) {
			view.setScaleType(ScaleType.CENTER_CROP);
			StatusAttachment item = attachments.get(position);
			if (item.getType() == StatusAttachment.AttachmentType.IMAGE) {
				String url;
				if (remoteThumbs) {
					url = attachments.get(position).getThumbUrl();
				} else {
					url = "file://" + attachments.get(position).getThumbUrl();
				}
				ImageLoaderUtils.loadBitmapWithListener(context, url, view,
						R.drawable.dm_img_forpic_normal,
						R.drawable.dm_img_forpic_normal,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (listener != null) {
									listener.onComplete();
								}
							}

						});
			} else if (item.getType() == StatusAttachment.AttachmentType.VIDEO) {
				// CENTER_INSIDE leaves the play icon set after loading unscaled unless it is
				// larger than the view, while the thumbnail fills the background.
				view.setScaleType(ScaleType.CENTER_INSIDE);
				final ImageView videoView = view;
				ImageLoaderUtils.loadBitmapWithListener(context, attachments
						.get(position).getThumbUrl(), view,
						R.drawable.image_default_pic,
						R.drawable.image_default_pic, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
								BitmapDrawable background = new BitmapDrawable(
										context.getResources(), loadedImage);
								// setBackground exists from API 16 (JELLY_BEAN); older versions
								// take setBackgroundDrawable.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									videoView.setBackground(background);
								} else {
									videoView.setBackgroundDrawable(background);
								}
								videoView
										.setImageResource(R.drawable.play_on_weibo);
							}

						});
			}
		} else {
			view.setScaleType(ScaleType.CENTER_CROP);
			view.setImageResource(addIconRes);
			// When the first attachment is a video the add tile is made invisible but still
			// occupies its cell.
			if (getMediaType() == AttachmentType.VIDEO) {
				view.setVisibility(View.INVISIBLE);
			}
			// Checked last, so hiding the add button overrides the INVISIBLE state set above.
			if (hideAddButton) {
				view.setVisibility(View.GONE);
			}
		}
		return view;
	}

	public interface LoadCompleteListener {
		void onComplete();
	}
}

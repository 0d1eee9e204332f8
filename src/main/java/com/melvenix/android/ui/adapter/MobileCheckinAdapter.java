/*
 * Backs a list of check-in records: each row shows the time and place, an optional note and photo
 * grid, a marker for records still cached offline, and a slide-out menu with delete and
 * set-checkpoint actions. getView builds a new row view and holder on every call, fills it from
 * the shared list, and wires click handlers that reach back into that same list, the two DAO
 * helpers and the expansion state. A list holding one null element stands for "no records", and
 * every delete path restores that form when the list empties. Expansion uses current, currentView
 * and lastView: TurnRight animates currentView open, and TurnLeft(int) animates lastView closed,
 * so lastView must be set before it is called.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.SignDaoHelper;
import com.melvenix.android.dao.SignOfflineDaoHelper;
import com.melvenix.android.domain.DataSignInfoOffLine;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.Sign;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.galvonex.checkin.activity.MoBileSignSetCheckPointActivity;
import com.google.gson.Gson;
import com.melvenix.android.ui.activity.MultiImageChoosePreviewActivity;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.android.ui.view.MultiGridView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.WifiAutoSignManager;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class MobileCheckinAdapter extends BaseAdapter {
	private Activity ctx;
	private List<Sign> list;
	LayoutInflater mInflater;
	/**
	 * Always the holder of the most recently built row, because getView replaces it on every call.
	 */
	public ChoiceViewHolder holder = null;
	/**
	 * Position of the row whose menu is open, or -1 when every row is collapsed.
	 */
	int current = -1;
	/**
	 * Width of the slide-out menu, taken from the first menu measured while it is still 0 and then
	 * reused as the slide distance for all rows.
	 */
	int width;
	/**
	 * Height of the row last tapped open; TurnRight uses it to size the menu.
	 */
	int height;

	private SignDaoHelper mSignDaoHelper;
	private SignOfflineDaoHelper mSignOfflineDaoHelper;

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public void setDataSet(List<Sign> list) {
		this.list = list;
	}

	/**
	 * The activity is used for inflating, resources, broadcasts and starting activities; the sign
	 * DAO holds records and the offline DAO holds cached uploads with their attachments.
	 */
	public MobileCheckinAdapter(Activity aCtx, List<Sign> list,
			SignDaoHelper signDaoHelper,
			SignOfflineDaoHelper signOfflineDaoHelper) {
		ctx = aCtx;
		this.list = list;
		this.mSignDaoHelper = signDaoHelper;
		this.mSignOfflineDaoHelper = signOfflineDaoHelper;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null list gives 0 rows, but the one-null sentinel list gives 1, so the empty-state row is
	 * still drawn.
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Returns null for the sentinel element of an empty list.
	 */
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	int x1, x2, y1, y2;
	Animation displayAnimation;
	Animation showAnimation;

	public class ChoiceViewHolder {
		public TextView content;
		public ImageView set_checkpoint;
		public TextView introduce;
		public ImageView send_status;
		public ImageView del_checkin;
		public ImageView image;
		public FrameLayout item_layout;
		public LinearLayout menu_layout;
		public LinearLayout content_layout;
		public RelativeLayout null_content_layout;
		public RelativeLayout have_content_layout;
		public ImageView offline_icon;
		public LinearLayout im_sign_pic;
		public MultiGridView mMultiGridView;

	}

	/**
	 * Row view that TurnLeft(int) collapses; callers copy currentView here first.
	 */
	private View lastView;
	private View currentView;
	/**
	 * Both animation methods build their animations under this one lock, so the shared animation
	 * fields are assigned by one method at a time.
	 */
	private Object communicateServerLock = new Object();

	/**
	 * A new row is inflated for each call and convertView is never reused, so the holder fields
	 * always belong to this row.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = mInflater.inflate(R.layout.mobile_checkin_item, null);
		holder = new ChoiceViewHolder();
		holder.content = (TextView) v.findViewById(R.id.content);
		holder.set_checkpoint = (ImageView) v.findViewById(R.id.set_checkpoint);
		holder.introduce = (TextView) v.findViewById(R.id.introduce);
		holder.send_status = (ImageView) v.findViewById(R.id.send_status);

		holder.del_checkin = (ImageView) v.findViewById(R.id.del_checkin);
		holder.image = (ImageView) v.findViewById(R.id.dot);
		holder.item_layout = (FrameLayout) v.findViewById(R.id.item_layout);
		holder.menu_layout = (LinearLayout) v.findViewById(R.id.menu_layout);
		holder.content_layout = (LinearLayout) v
				.findViewById(R.id.content_layout);
		holder.null_content_layout = (RelativeLayout) v
				.findViewById(R.id.null_content_layout);
		holder.have_content_layout = (RelativeLayout) v
				.findViewById(R.id.have_content_layout);
		holder.offline_icon = (ImageView) v.findViewById(R.id.offline_icon);
		holder.im_sign_pic = (LinearLayout) v.findViewById(R.id.pic_sign_layout);

		// A null list or the single-null sentinel shows the empty-state layout instead of a
		// record.
		if (list == null || (list.size() == 1 && list.get(0) == null)) {
			// 无数据的情况下
			holder.have_content_layout.setVisibility(View.GONE);
			holder.null_content_layout.setVisibility(View.VISIBLE);
		} else {

			holder.have_content_layout.setVisibility(View.VISIBLE);
			holder.null_content_layout.setVisibility(View.GONE);
			if (list.get(position) != null) {
				// The time is built as hour, colon, then minutes padded to two digits: 9:05 gives
				// "9:05" and 14:30 gives "14:30", while hours stay unpadded.
				Date datetime = new Date(list.get(position).datetime);
				String dateString = datetime.getHours()
						+ ":"
						+ (datetime.getMinutes() > 9 ? "" : "0")
						+ datetime.getMinutes();
				// An offline record with a blank feature name falls back to the current network
				// name from RuntimeConfig; online records always use featureName.
				if (list.get(position).isOffLine) {
					if (!StringUtils.isBlank(list.get(position).featureName)) {
						holder.content.setText(dateString + "  在"
								+ list.get(position).featureName);
					} else {
						holder.content
								.setText(dateString + "  在"
										+ RuntimeConfig
												.getCurrentNetworkName());
					}
				} else {
					holder.content.setText(dateString + "  在"
							+ list.get(position).featureName);
				}
				// Only the first row, the newest entry at position 0, gets the blue dot, text and
				// frame; all others are gray.
				if (position == 0) {
					holder.image
							.setBackgroundResource(R.drawable.sign_img_dotblue_normal);
					holder.content.setTextColor(ctx.getResources().getColor(
							R.color.mobile_blue));
					holder.item_layout
							.setBackgroundResource(R.drawable.sign_img_bframe_normal);
				} else {
					holder.image
							.setBackgroundResource(R.drawable.sign_img_dotgray_normal);
					holder.content.setTextColor(ctx.getResources().getColor(
							R.color.mobile_gray));
					holder.item_layout
							.setBackgroundResource(R.drawable.sign_img_gframe_normal);
				}

				if (!StringUtils.isStickBlank(list.get(position).content)) {
					holder.introduce.setText(list.get(position).content);
					holder.introduce.setVisibility(View.VISIBLE);
				} else {
					holder.introduce.setVisibility(View.GONE);
				}

				// The set-checkpoint icon appears only when isOutSide is exactly "OutSide".
				if ("OutSide".equals(list.get(position).isOutSide)) {
					holder.set_checkpoint.setVisibility(View.VISIBLE);
				} else {
					holder.set_checkpoint.setVisibility(View.GONE);
				}
				
				//显示签到照片 - begin
				
				if (!list.get(position).isOffLine()
						&& StringUtils.isStickBlank(list.get(position).photoIds)
						) {
					// Online records with no photo ids show neither the offline icon nor the photo
					// strip; offline records always take the else branch, even when they carry no
					// photos.
					holder.offline_icon.setVisibility(View.GONE);
					holder.im_sign_pic.setVisibility(View.GONE);
				} else {
					if (list.get(position).isOffLine()) {
						holder.offline_icon.setVisibility(View.VISIBLE);
					} else {
						holder.offline_icon.setVisibility(View.GONE);
					}
					
					//数据转换 - begin
					
					ArrayList<StatusAttachment> statusattachments = new ArrayList<StatusAttachment>();
					// Both loops set the ImageUrl thumb to the original URL, so the preview opened
					// from the grid receives full-size addresses.
					final ArrayList<ImageUrl> picList = new ArrayList<ImageUrl>();
					if (list.get(position).isOffLine()) {
						
						// Offline photos are not in photoIds; they come from the cached attachment
						// list of the offline record with the same id, and nothing is added when
						// that record is missing.
						DataSignInfoOffLine mOffLineSign = mSignOfflineDaoHelper.query(list.get(position).id);
						if (mOffLineSign != null) {
							ArrayList<StatusAttachment> offLinePhotoIds = mOffLineSign.attachment;
							for (int j = 0; j < offLinePhotoIds.size(); j++) {
								StatusAttachment statusAttachment = new StatusAttachment();
								statusAttachment.setType(StatusAttachment.AttachmentType.IMAGE);
								statusAttachment.setmBmiddleUrl(offLinePhotoIds.get(j).getOriginalUrl());
								statusAttachment.setOriginalUrl(offLinePhotoIds.get(j).getOriginalUrl());
								statusAttachment.setThumbUrl(offLinePhotoIds.get(j).getThumbUrl());
								statusattachments.add(statusAttachment);
								
								ImageUrl imageUrl = new ImageUrl(statusAttachment.getOriginalUrl());
								imageUrl.setThumbUrl(statusAttachment.getOriginalUrl());
								picList.add(imageUrl);
							}
						}
					} else {
						
						// Photo ids are comma-separated: "a,b" yields two attachments, each with a
						// middle URL of photourl plus the id, an original URL ending in "?big" and
						// a thumbnail URL ending in "?thumbnail".
						String[] photoIds = list.get(position).photoIds.split(",");
						for (int j = 0; j < photoIds.length; j++) {
							StatusAttachment statusAttachment = new StatusAttachment();
							statusAttachment.setType(StatusAttachment.AttachmentType.IMAGE);
							statusAttachment.setServiceID(photoIds[j]);
							statusAttachment.setmBmiddleUrl(MelvenixConfiguration.photourl + photoIds[j]);
							statusAttachment.setOriginalUrl(MelvenixConfiguration.photourl + photoIds[j] + "?big");
							statusAttachment.setThumbUrl(MelvenixConfiguration.photourl + photoIds[j]+"?thumbnail");
							statusattachments.add(statusAttachment);
							
							ImageUrl imageUrl = new ImageUrl(statusAttachment.getOriginalUrl());
							imageUrl.setThumbUrl(statusAttachment.getOriginalUrl());
							picList.add(imageUrl);
						}
					}
					//数据转换 - end
					
					if (!statusattachments.isEmpty()) {
						holder.im_sign_pic.setVisibility(View.VISIBLE);
						// Each row gets a new grid; the item width reported by any grid is kept in
						// mItemWidth and handed to grids built later.
						holder.mMultiGridView = new MultiGridView(holder.im_sign_pic);
	                    holder.mMultiGridView.addItemWidthListener(new MultiGridView.ItemWidthValueListener() {
	                        
	                        @Override
	                        public void itemWidthCallBack(int width) {
	                            if(width>0) {
	                            	mItemWidth = width;
	                            }
	                        }
	                    });
	                    // Offline attachments are marked with setRemoteThumbs(false) and online
	                    // ones with true; the add button is always hidden, so the grid is
	                    // view-only.
	                    AttachmentAdapter mAttachmentAdapter = new AttachmentAdapter(ctx);
	                    mAttachmentAdapter.setAddIconRes(R.drawable.signin_take_pic);
	                    mAttachmentAdapter.setAttachments(statusattachments);
	                    if (list.get(position).isOffLine()) {
	                    	mAttachmentAdapter.setRemoteThumbs(false);
						} else {
							mAttachmentAdapter.setRemoteThumbs(true);
						}
	                    mAttachmentAdapter.setHideAddButton(true);
	                    if(mItemWidth>0) {
	                        holder.mMultiGridView.setmItemWidth(mItemWidth);
	                    }
	                    holder.mMultiGridView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// This position is the tapped image index read from the view tag
								// and shadows the row position; it selects which picture the
								// preview opens on.
								int position = (Integer) v.getTag();
								Intent intent = new Intent(
										ctx,
										MultiImageChoosePreviewActivity.class);
								intent.putExtra("datas",
										chooseListToInfoList(picList));
								intent.putExtra("position", position);
								intent.putExtra("extra_all_images", false);
								intent.putExtra("max", 9);
								intent.putExtra("hide", true);
								ctx.startActivity(intent);
								
							}
						});
	                    holder.mMultiGridView.setAdapter(mAttachmentAdapter);
					}
				}
				//显示签到照片 - end
				
			} else {
				holder.have_content_layout.setVisibility(View.GONE);
			}
		}

		// The share handler stays attached, but the button is hidden further down for every row.
		holder.send_status.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Closes any open row first; offline records only get a toast because they were
				// never uploaded.
				TurnLeft();

				if (list.get(position) != null) {
					if (list.get(position).isOffLine()) {
						ToastUtils.showMessage(ctx, "此签到记录未成功上传");
					} else {

						TurnLeft();

						Date datetime = new Date(list.get(position).datetime);

						// Share text is mbShare, or when StringUtils treats it as null a generated
						// sentence with the padded time and featureName.
						String content = StringUtils.setValueIfNullValue(
								list.get(position).mbShare, "#移动签到#"
										+ datetime.getHours()
										+ ":"
										+ (datetime.getMinutes() > 9 ? "" : "0")
										+ datetime.getMinutes() + "，我在"
										+ list.get(position).featureName
										+ "签到。");

						Intent intent = new Intent();
						
						// The share screen receives the coordinates and feature name along with
						// the text.
						intent.putExtra("cfs", true);
						intent.putExtra("lat", list.get(position).latitude);
						intent.putExtra("lon", list.get(position).longitude);
						intent.putExtra("content", content);
						intent.putExtra("feature",
								list.get(position).featureName);

						intent.setClass(ctx, StatusNewActivity.class);

						ctx.startActivity(intent);

						TrackUtil.traceEvent(ctx, "signin_record_share");

					}

				}
			}

		});

		holder.send_status.setVisibility(View.GONE);

		// Hands the record's coordinates and feature name to the checkpoint screen, with a fixed
		// source key of "adminSetPoint".
		holder.set_checkpoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转至签到点设置页面,补充一些数据过去

				TrackUtil.traceEvent(ctx, "signin_record_set");

				Bundle bundle = new Bundle();
				bundle.putDouble(MoBileSignSetCheckPointActivity.SETCHECKPOINTLATITUDEKEY, (list.get(position)).latitude);
				bundle.putDouble(MoBileSignSetCheckPointActivity.SETCHECKPOINTLONGTITUDEKEY, (list.get(position)).longitude);
				bundle.putString(MoBileSignSetCheckPointActivity.SETCHECKPOINTFEARTUREKEY, (list.get(position)).getFeatureName());
				bundle.putString(MoBileSignSetCheckPointActivity.FROMWHEREKEY, "adminSetPoint");

				ActivityIntentTools.gotoActivityNotFinishWithBundle(ctx,
						MoBileSignSetCheckPointActivity.class, bundle);

			}
		});
		holder.del_checkin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 删除签到
				TrackUtil.traceEvent(ctx, "signin_record_delete");
				// The open row is closed before the list changes so currentView does not point at
				// a removed row.
				TurnLeft();
				// Offline records are removed at once from both DAOs and from the list by
				// position, without a server call.
				if (list.get(position).isOffLine()) {
					mSignDaoHelper.deleteSign(list.get(position).id);
					mSignOfflineDaoHelper.deleteSign(list.get(position).id);
					list.remove(position);
					// Every path that removes a record broadcasts the new count under this action,
					// then refills the sentinel when the list becomes empty.
					Intent count_intent = new Intent();
					count_intent.putExtra("sign_count", list.size());
					count_intent
							.setAction("android.intent.action.updateSignCountReceiver");
					ctx.sendBroadcast(count_intent);

					if (list.size() == 0) {
						list.add(0, null);
					}
					notifyDataSetChanged();
				} else {
					// Online records are deleted on the server first; the dialog is shown here and
					// dismissed in both callbacks.
					mProgressDialog = new ProgressDialog(ctx);
					mProgressDialog.setMessage("正在删除，请稍候...");
					mProgressDialog.show();
					// The record object is captured now so the success callback can find it again
					// by identity rather than by position.
					final Sign delSign = list.get(position);
					HttpClientKDCommonPostPacket httpClient = CommonBusinessPacket
							.delSign(list.get(position).id);
					HttpManager
							.getInstance()
							.getConcurrentEngineManager()
							.putHttpEngine(
									httpClient,
									ctx,
									new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

										@Override
										public void onSuccess(int Id,
												HttpClientKDCommonPostPacket packet) {

											if (mProgressDialog != null
													&& mProgressDialog
															.isShowing()) {
												mProgressDialog.dismiss();
											}
											// The list may have changed while the request was
											// running, so the record is looked up again before
											// removing. When the check fails, the list is only
											// refreshed.
											if (list != null
													&& delSign != null
													&& list.indexOf(delSign) >= 0) {

												// Only the sign DAO is cleared here; online records
												// are not expected in the offline DAO.
												mSignDaoHelper
														.deleteSign(delSign.id);
												list.remove(delSign);
												Intent count_intent = new Intent();
												count_intent.putExtra(
														"sign_count",
														list.size());
												count_intent
														.setAction("android.intent.action.updateSignCountReceiver");
												ctx.sendBroadcast(count_intent);

												if (list.size() == 0) {
													list.add(0, null);
												}
											}

											// Refreshes the list on success whether or not the
											// record was still present.
											notifyDataSetChanged();

										}

										@Override
										public void onFail(int Id,
												HttpClientKDCommonPostPacket packet,
												AbsException e) {
											if (mProgressDialog != null
													&& mProgressDialog
															.isShowing()) {
												mProgressDialog.dismiss();
											}
											// Any failure shows the connection-timeout string and
											// leaves the list untouched.
											ToastUtils
													.showMessage(
															ctx,
															ctx.getString(R.string.conn_timeout),
															Toast.LENGTH_SHORT);
										}

									});
				}
			}
		});

		holder.item_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With exactly one real record, a tap broadcasts a count of 1 together with the
				// isVisiable flag.
				if (list != null && list.size() == 1 && list.get(0) != null) {
					Intent intent = new Intent();
					intent.putExtra("isVisiable", 1);
					intent.putExtra("sign_count", 1);
					intent.setAction("android.intent.action.updateSignCountReceiver");
					ctx.sendBroadcast(intent);
				}

				// Tapping another row closes the open one (if any) and opens this one; tapping the
				// open row closes it and resets current to -1.
				if (current != position) {
					if (current != -1 && currentView != null) {
						lastView = currentView;
						TurnLeft(current);
					}
					// The tapped row's height must be stored before TurnRight, which sizes the
					// menu from it.
					height = v.getHeight();
					current = position;
					currentView = v;
					TurnRight(position);
				} else {
					lastView = currentView;
					TurnLeft(current);
					current = -1;
					currentView = null;
				}

			}
		});

		holder.offline_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the record itself so the dialog can act on it even if positions shift
				// later.
				showsendOfflineData(list.get(position),position);
			}
		});

		return v;
	}

	public void TurnRight(final int position) {
		// The content slides right by the menu width while the menu slides in from the left;
		// fill-after keeps both at their end positions.
		final View show = currentView.findViewById(R.id.menu_layout);
		final View display = currentView.findViewById(R.id.content_layout);
		if (width == 0) {
			width = show.getWidth();
		}
		synchronized (communicateServerLock) {
			displayAnimation = new TranslateAnimation(0, width, 0, 0);
			displayAnimation.setDuration(300);
			displayAnimation.setFillAfter(true);
			display.setAnimation(displayAnimation);
			LayoutParams lp = show.getLayoutParams();
			// Menu height is the row height minus the mobile_item_height dimension, so a 300 px
			// row with a 100 px dimension gives a 200 px menu.
			int item_height = ctx.getResources().getDimensionPixelSize(
					R.dimen.mobile_item_height);
			lp.height = height - item_height;
			show.setLayoutParams(lp);

			show.setVisibility(View.VISIBLE);
			showAnimation = new TranslateAnimation(-1 * width, 0, 0, 0);
			showAnimation.setDuration(300);
			showAnimation.setFillAfter(true);
			show.setAnimation(showAnimation);
		}
	}

	public void TurnLeft(final int position) {
		// The position argument is not read; the row animated is always lastView.
		final View show = lastView.findViewById(R.id.menu_layout);
		final View display = lastView.findViewById(R.id.content_layout);
		if (width == 0) {
			width = show.getWidth();
		}
		synchronized (communicateServerLock) {
			displayAnimation = new TranslateAnimation(width, 0, 0, 0);
			// The content is reset to wrap its height and fill the width before it slides back
			// from the menu width to 0.
			LayoutParams lp = display.getLayoutParams();
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.width = LayoutParams.MATCH_PARENT;
			display.setLayoutParams(lp);
			displayAnimation.setDuration(300);
			displayAnimation.setFillAfter(true);
			display.setAnimation(displayAnimation);
			// The menu slides out to the left without fill-after and is made invisible right after
			// its animation is set.
			showAnimation = new TranslateAnimation(0, -1 * width, 0, 0);
			showAnimation.setDuration(300);
			showAnimation.setFillAfter(false);
			show.setAnimation(showAnimation);
		}
		show.setVisibility(View.INVISIBLE);
	}

	/**
	 * Collapses the open row, if any, and clears the expansion state; it does nothing when no row
	 * is open.
	 */
	public void TurnLeft() {

		if (current != -1 && currentView != null) {
			lastView = currentView;
			TurnLeft(current);
			current = -1;
			currentView = null;
		}
	}

	/**
	 * Shared by the online delete flow and its callbacks; a new dialog replaces the old one on
	 * each delete.
	 */
	protected ProgressDialog mProgressDialog = null;
	/**
	 * Width of one photo cell reported by a grid, or -1 until a positive width is reported.
	 */
	private int mItemWidth = -1;

	private void showsendOfflineData(final Sign sign,final int position) {
		// Offers two choices for an offline record: delete the cached copy or upload it now.
		DialogFactory.showAlert(ctx, "温馨提示", "是否要手动上传缓存数据", "删除",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						// Deleting removes the record from both DAOs and from the list by object.
						mSignDaoHelper.deleteSign(sign.id);
						mSignOfflineDaoHelper.deleteSign(sign.id);
						// Removes the sign itself, not the position captured when the row was
						// drawn, because the list may have changed while the dialog was open.
						list.remove(sign);
						Intent count_intent = new Intent();
						count_intent.putExtra("sign_count", list.size());
						count_intent
								.setAction("android.intent.action.updateSignCountReceiver");
						ctx.sendBroadcast(count_intent);

						if (list.size() == 0) {
							list.add(0, null);
						}
						notifyDataSetChanged();

					}

				}, "上传", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,

					int which) {
						TrackUtil.traceEvent(ctx, "signin_record_syn");
						// Upload uses the cached offline record looked up by id; a loading dialog
						// stays until a callback dismisses it.
						if (sign != null) {
							LoadingDialog.getInstance().showLoading(ctx,
									"请稍候", true, true);
							WifiAutoSignManager
									.getWifiAutoSignInstance(
											ctx.getApplicationContext())
									.getSignOfflineById(mSignOfflineDaoHelper.query(sign.id),
											new WifiAutoSignManager.AutoSendOfflineListener() {
												@Override
												public void OnSuccess(
														com.galvonex.checkin.domain.Sign checkinSign) {
													// The server's record comes as the check-in module's Sign; the list holds this one.
													Sign successSign = checkinSign == null ? null : Sign.fromJson(new Gson().toJson(checkinSign));
													LoadingDialog
															.getInstance()
															.dismissLoading();
													
													ToastUtils.showMessage(
															ctx,
															"签到成功", Toast.LENGTH_LONG);
													// On success the converted server record takes the
													// offline one's place at the same index, and only
													// then are both cached copies deleted; nothing
													// changes if the record has left the list.
													if (successSign != null) {
														int index = list
																.indexOf(sign);
														if (index >= 0) {
															list.remove(sign);
															list.add(index,
																	successSign);
															notifyDataSetChanged();
															mSignOfflineDaoHelper
																	.deleteSign(sign.id);
															mSignDaoHelper
																	.deleteSign(sign.id);
														}
													}
												}

												@Override
												public void OnFail(
														int errorCode,
														String errorMsg) {
													LoadingDialog
															.getInstance()
															.dismissLoading();
													// For codes 107 and 101 the callback's own message
													// is shown; any other code gets a generic failure
													// text.
													if (errorCode == 107
															|| errorCode == 101) {
														ToastUtils
																.showMessage(
																		ctx,
																		errorMsg,
																		Toast.LENGTH_LONG);
													} else {
														ToastUtils
																.showMessage(
																		ctx,
																		"上传失败",
																		Toast.LENGTH_LONG);
													}

												}
											});
						} 

					}

				}, new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back dismisses the dialog, and returning false leaves the key event
						// unconsumed.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
						}
						return false;

					}
				});
	}

	/**
	 * 转换数据展现图片
	 * @param choosedImgList
	 * @return
	 */
	private ArrayList<ImageInfo> chooseListToInfoList(
			ArrayList<ImageUrl> choosedImgList) {
		// Copies each entry's thumb URL and content type into the gallery's ImageInfo form,
		// keeping the order so the preview index lines up.
		ArrayList<ImageInfo> infoList = new ArrayList<ImageInfo>();
		for (int i = 0; i < choosedImgList.size(); i++) {
			ImageInfo temp = new ImageInfo();
			temp.mUrl = choosedImgList.get(i).getThumbUrl();
			temp.mContentType = choosedImgList.get(i).mContentType;
			infoList.add(temp);
		}
		return infoList;
	}

	/**
	 * 把dip的值转换成px
	 * @param context
	 * @param dip
	 * @return
	 */
	public int convertDipOrPx(Context context, int dip) {
		// Multiplies by screen density and rounds half away from zero: at density 1.5, 3 dip gives
		// 4.5 + 0.5, cast to 5, and at density 2.0, -10 dip gives -20.5, cast to -20.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
	}
}

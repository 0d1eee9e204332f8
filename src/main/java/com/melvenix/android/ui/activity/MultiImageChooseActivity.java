/*
 * Lets the user pick images, videos or both from the device media store and returns the picks to
 * the caller. onCreate reads the limits and mode from intent extras and builds the views. It then
 * asks for storage permission, loads the folder list on an io thread and, back on the main thread,
 * builds the grid adapter, loads the media cursor and starts watching the image store. The
 * selection list and the original-size flag are static, so they outlive one instance and are reset
 * on each launch. Edited copies are tracked as original path to edited path and swapped into the
 * returned items on send.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.media.GalleryBucket;
import com.melvenix.android.event.MapEvent;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.GalleryAdapter;
import com.melvenix.android.ui.adapter.GalleryFolderAdapter;
import com.melvenix.android.ui.model.GalleryModel;
import com.melvenix.android.ui.model.GalleryModel.AlbumType;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.FileUriUtils;

import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.kareluo.imaging.IMGEditActivity;

import permission.helper.PermissionCallback;
import permission.helper.PermissionConstants;
import permission.helper.PermissionHelper;

import ru.truba.touchgallery.bean.ImageItem;
import ru.truba.touchgallery.bean.MediaItem;

@NBSInstrumented
public class MultiImageChooseActivity extends SwipeBackActivity implements OnClickListener {

	/**
	 * Replaced in checkPermissionAndLoad by the intent's "source" extra. It is shared with the
	 * grid adapter through setSelectedItems, so taps in the grid change this same list. A long
	 * press on send clears it.
	 */
	public static ArrayList<MediaItem> selectedItems = new ArrayList<MediaItem>();

	/**
	 * 标识用户是否选择了‘原图’
	 */
	public static boolean originalSelected = false;
	/**
	 * Resolved when the class is first loaded, so the application context must already exist at
	 * that moment.
	 */
	public static final String allPictureName = MelvenixApplication.getAppContext().getString(R.string.all_picture);
	private boolean fromJs;
	private TextView sendTextView;
	private TextView editTextView;
	private TextView previewTextView;
	private TextView originalTextView;
	private TextView imageSizeTextView;
	private PopupWindow folderPopupWindow;
	private GalleryFolderAdapter folderAdapter;
	private GridView gridView;
	private CheckBox originalCheckBox;
	private Context context;
	private MediaChangeObserver contentObserver;
	private View maskView;
	private int maxCount;
	private TextView scrollTipView;
	private File cameraFile;
	private GalleryAdapter galleryAdapter;
	/**
	 * Bound to the main looper so that the content observer's onChange runs on the UI thread,
	 * where it can touch the adapter.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

	};
	private GalleryModel galleryModel;
	/**
	 * The duration bounds default to no limit: an upper bound of Integer.MAX_VALUE and a lower
	 * bound of 0. They are passed to every GalleryModel query and to the preview screen.
	 */
	private int maxVideoDuration = Integer.MAX_VALUE;
	private int miniVideoDuration = 0;

	private V9LoadingDialog loadingDialog;
	/**
	 * Turned into a string for per-folder queries, so the default -1 becomes "-1". The first load
	 * passes null instead.
	 */
	private long folderId = -1; //默认为所有图片的文件夹

	private ArrayList<GalleryBucket> albumList = new ArrayList<GalleryBucket>();
	/**
	 * Keys are original file paths and values are the paths of their edited copies. It is filled
	 * from edit results and bus events.
	 */
	public Map<String, String> editedImageMap = new HashMap<>();

	/**
	 * Reloads the currently chosen folder whenever the external image store reports a change, then
	 * swaps the new cursor into the adapter.
	 */
	private class MediaChangeObserver extends ContentObserver {

		public MediaChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// The observer is registered only after the adapter exists, but this guard still
			// covers a change that arrives before that.
			if (null == galleryAdapter)
				return;

			// Each show type reloads with its matching album type.
			AlbumType albumType = AlbumType.IMAGE_ALBUM_ID;

			// An unknown showType keeps the IMAGE_ALBUM_ID value set above.
			switch (showType){
				case TYPE_IMAGE:
					albumType = AlbumType.IMAGE_ALBUM_ID;
					break;
				case TYPE_IMAGE_AND_VIDEO:
					albumType = AlbumType.IMAGE_AND_VIDEO_ALBUM_ID;
					break;
				case TYPE_VIDEO:
					albumType = AlbumType.VIDEO_ALBUM_ID;
					break;
			}

			galleryModel.loadMedia(context,
					albumType, true, folderId+"",
					maxVideoDuration, miniVideoDuration, new GalleryModel.Callback<Cursor>() {
						@Override
						public void onSuccess(Cursor data) {
							galleryAdapter.swapCursor(data);
							galleryAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFail(String msg) {
							ToastUtils2.showShortToast(context, msg);
						}
					});
		}
	}

	/**
	 * 检查权限后加载数据
	 */
	private void checkPermissionAndLoad() {
		// Unchecked cast. If the caller passed no "source" extra, the list starts empty.
		selectedItems = (ArrayList<MediaItem>) getIntent()
				.getSerializableExtra("source");
		if (null == selectedItems) {
			selectedItems = new ArrayList<MediaItem>();
		}

		updateSendButton(selectedItems.size());

		// loadingDialog is built in initViews, which onCreate runs before this method.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		requestPermissionsWithCallback(1001, new PermissionCallback() {
			@Override
			public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
				PermissionHelper.showSettingsDialog(MultiImageChooseActivity.this, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();    //关闭当前界面
					}
				}, getString(R.string.permission_storage));
			}

			@Override
			public void onPermissionsGranted(int requestCode, List<String> grantedPermissions) {

				// The plain album types list buckets and load all media. The *_ALBUM_ID types are
				// used for single-folder queries elsewhere.
				AlbumType albumType ;
				switch (showType){
					case TYPE_IMAGE:
						albumType = AlbumType.IMAGE;
						break;
					case TYPE_IMAGE_AND_VIDEO:
						albumType = AlbumType.IMAGE_AND_VIDEO;
						break;
					case TYPE_VIDEO:
						albumType = AlbumType.VIDEO;
						break;
					default:
						albumType = AlbumType.IMAGE;
						break;
				}

				//加载数据源
				Observable.create(new ObservableOnSubscribe<Object>() {
					@Override
					public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
						galleryModel.loadImageBuckets(MultiImageChooseActivity.this, albumType, maxVideoDuration, miniVideoDuration,
								new GalleryModel.Callback<List<GalleryBucket>>() {
									@Override
									public void onSuccess(List<GalleryBucket> data) {
										albumList.addAll(data);
										if (albumList == null || albumList.size() <= 0) {
											// With no buckets the code still emits, so the grid
											// and its adapter are built anyway.
											ToastUtils2.showToastWithDuration(MultiImageChooseActivity.this, getString(R.string.no_picture), 1);
											emitter.onNext(new Object());
											emitter.onComplete();
											return;
										}
										folderAdapter.setFolders(albumList);
										folderAdapter.notifyDataSetChanged();
										emitter.onNext(new Object());
										emitter.onComplete();
									}

									@Override
									public void onFail(String reason) {
										emitter.onNext(new Object());
										emitter.onComplete();
									}
								});
					}
				})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<Object>() {
							@Override
							public void accept(Object o) throws Exception {
								// The popup is only created here, after the folders are known.
								// Until then folderPopupWindow is null, and tapping the title does
								// nothing.
								showFolderPopup();
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								// This is the only place the grid adapter is created. Earlier
								// listeners such as onScroll and the observer check it for null.
								galleryAdapter = new GalleryAdapter(context);

								// A null bucket id loads media from every folder, which matches
								// folderId's default of -1.
								galleryModel.loadMedia(context,
										albumType, true, null,
										maxVideoDuration, miniVideoDuration, new GalleryModel.Callback<Cursor>() {
											@Override
											public void onSuccess(Cursor data) {
												galleryAdapter.swapCursor(data);
												galleryAdapter.notifyDataSetChanged();
											}

											@Override
											public void onFail(String msg) {
											}
										});
								galleryAdapter.setMaxSelectCount(maxCount);
								galleryAdapter.setSelectionListener(new GalleryAdapter.SelectionListener() {
									@Override
									public void onSelectionChanged() {
										updateSendButton(selectedItems.size());
										refreshItemSizes();
									}
								});
								// Passes the static list itself, so the adapter's selection
								// changes land in selectedItems and trigger the send-button update
								// through the listener above.
								galleryAdapter.setSelectedItems(selectedItems);
								gridView.setAdapter(galleryAdapter);
								// Registration happens only here. If permission is denied,
								// contentObserver stays null and unregisterImageObserver swallows
								// the resulting failure.
								registerImageObserver(MultiImageChooseActivity.this);
							}
						});
			}
		}, PermissionConstants.STORAGE);
	}

	/**
	 * 初始化相册选择弹出框UI
	 */
	private void showFolderPopup() {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.multi_image_folder_popupwindow, null);
		// Created as MATCH_PARENT by WRAP_CONTENT, then resized below to the full screen width and
		// two thirds of the height (for example, 1920 px tall gives 1280).
		folderPopupWindow = new PopupWindow(layout, -1, -2);
		folderPopupWindow.setFocusable(true);
		folderPopupWindow.setTouchable(true);
		folderPopupWindow.setOutsideTouchable(true);
		folderPopupWindow.setAnimationStyle(R.style.folder_dialog_bottom);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width1 = dm.widthPixels;
		folderPopupWindow.setWidth(width1 );
		folderPopupWindow.setHeight(dm.heightPixels * 2 / 3);
		ColorDrawable dw = new ColorDrawable(0xfffafafa);
		folderPopupWindow.setBackgroundDrawable(dw);
		folderPopupWindow.update();
		folderPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						maskView.setVisibility(View.GONE);
						titleBar.rotateArrowDown();
					}
				});

		ListView folderListView = (ListView) layout
				.findViewById(R.id.folder_list);
		folderListView.setAdapter(folderAdapter);
		folderListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// Tapping the folder that is already selected only closes the popup, with no
				// reload.
				if (position == folderAdapter.getSelectedPosition()) {
					folderPopupWindow.dismiss();
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				// The position indexes albumList directly, so the folder adapter must list folders
				// in albumList order.
				titleBar.getTopTitleView().setText(albumList.get(position).bucketDisplayName);
				folderPopupWindow.dismiss();
				folderAdapter.setSelectedPosition(position);
				folderAdapter.notifyDataSetChanged();
				AlbumType albumType = AlbumType.IMAGE_ALBUM_ID;

				switch (showType){
					case TYPE_IMAGE:
						albumType = AlbumType.IMAGE_ALBUM_ID;
						break;
					case TYPE_IMAGE_AND_VIDEO:
						albumType = AlbumType.IMAGE_AND_VIDEO_ALBUM_ID;
						break;
					case TYPE_VIDEO:
						albumType = AlbumType.VIDEO_ALBUM_ID;
						break;
				}

				galleryModel.loadMedia(context,
						albumType, true, albumList.get(position).bucketId+"",
						maxVideoDuration, miniVideoDuration, new GalleryModel.Callback<Cursor>() {
							@Override
							public void onSuccess(Cursor data) {
								galleryAdapter.swapCursor(data);
								galleryAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFail(String msg) {
								ToastUtils2.showShortToast(context, msg);
							}
						});
				// Stored so the content observer reloads this folder and the preview opens within
				// it.
				folderId = albumList.get(position).bucketId;
				galleryAdapter.notifyDataSetChanged();
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}

	/**
	 * Must run before checkPermissionAndLoad, because updateSendButton needs these views and the
	 * load callback fills folderAdapter, which is created at the end of this method.
	 */
	private void initViews() {
		gridView = (GridView) findViewById(R.id.gallery_grid);
		scrollTipView = (TextView) findViewById(R.id.scroll_tip);
		maskView = findViewById(R.id.v_mask);
		previewTextView = (TextView) findViewById(R.id.preview_text);
		previewTextView.setOnClickListener(this);

		editTextView = (TextView) findViewById(R.id.tv_edit_text);
		editTextView.setOnClickListener(this);

		originalTextView = (TextView) findViewById(R.id.tv_original);
		originalTextView.setOnClickListener(this);
		originalCheckBox = (CheckBox) findViewById(R.id.cb_original_pic);
		originalCheckBox.setOnClickListener(this);
		originalCheckBox.setVisibility(showOriginChoose?View.VISIBLE:View.INVISIBLE);
		originalTextView.setVisibility(showOriginChoose?View.VISIBLE:View.INVISIBLE);
		imageSizeTextView = (TextView) findViewById(R.id.tv_img_size_tv);
		sendTextView = (TextView) findViewById(R.id.tv_send_image);
		if (fromJs) {
			sendTextView.setText(R.string.ext_207);
		}
		sendTextView.setOnClickListener(this);
		// Stays disabled until updateSendButton sees a count above zero.
		sendTextView.setEnabled(false);
		sendTextView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				NBSActionInstrumentation.onLongClickEventEnter(view, this);
				// Clears every selection at once, then refreshes the grid and the buttons, with a
				// 100 ms vibration as feedback.
				selectedItems.clear();
				galleryAdapter.notifyDataSetChanged();
				updateSendButton(0);
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				NBSActionInstrumentation.onLongClickEventExit();
				return true;
			}
		});

		int loadingTheme = R.style.v9DialogStyle;

		loadingDialog = new V9LoadingDialog(context, loadingTheme);
		loadingDialog.setCanceledOnTouchOutside(false);

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// Cell 0 is the camera, so media starts at cell 1. Tapping cell 3 opens the
				// preview at item index 2.
				if (position == 0) {// 点击了相机按钮
					cameraFile = ImageUtils.createCameraImageFile();
					MediaUtils.openCamera(MultiImageChooseActivity.this, 39, cameraFile);
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				Intent intent = new Intent(context,
						MultiImageChoosePreviewActivity.class);

				intent.putExtra("position", position - 1);
				intent.putExtra(EXTRA_FOLDER_ID, folderId);
				intent.putExtra(ALL_IMAGES,true);
				// A copy of the map is sent, so the preview works on its own copy of the edits.
				intent.putExtra(MultiImageChooseActivity.EXTRA_EDIT_IMAGE_MAP, new HashMap<>(editedImageMap));
				intent.putExtra("max", maxCount);
				intent.putExtra("datas", selectedItems);
				intent.putExtra(EXTRA_SHOW_ORIGIN_CHOOSE, showOriginChoose);
				intent.putExtra(EXTRA_SHOW_TYPE,showType);
				intent.putExtra(EXTRA_VIDEO_MAX_DURATION,maxVideoDuration);
				intent.putExtra(EXTRA_VIDEO_MINI_DURATION,miniVideoDuration);
				// Request code 2 is handled in onActivityResult: a positive result sends the
				// selection, any other result refreshes this screen.
				startActivityForResult(intent, 2);
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		gridView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The date tip shows while the user drags and hides when scrolling stops. The
				// fling state leaves it as it is.
				switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						if (scrollTipView.getVisibility() == View.VISIBLE) {
							scrollTipView.setVisibility(View.GONE);
						}
						break;
					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						if (scrollTipView.getVisibility() == View.GONE) {
							scrollTipView.setVisibility(View.VISIBLE);
						}
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if (galleryAdapter == null) {
					return;
				}

				// Guards against a visible index past the cursor's end while the adapter is
				// swapping data.
				if (firstVisibleItem >= galleryAdapter.getCount()){
					return;
				}

				// Shows the modified date of the first visible item as the tip text.
				MediaItem item = galleryAdapter.getItem(firstVisibleItem);

				if (null != item
						&& !TextUtils.isEmpty(item.getDisplayDateModify())) {
					scrollTipView.setText(item.getDisplayDateModify());
				}
			}
		});
		folderAdapter = new GalleryFolderAdapter(this);
		refreshItemSizes();
	}

	/**
	 * Clears the map before copying in the new entries. Passing editedImageMap itself would empty
	 * it first, so callers pass a copy, as the edit result does.
	 */
	private void updateEditedMap(Map<String, String> data) {
		editedImageMap.clear();
		editedImageMap.putAll(data);
		galleryAdapter.setReplacedPaths(editedImageMap);
		galleryAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置发送按钮文字和按钮状态
	 */
	private void updateSendButton(int count) {
		// The label changes when the screen was opened from JS. For example, three picks shows the
		// label followed by "(3)".
		final int strResId = fromJs ? R.string.ext_207 : R.string.send;
		if (count == 0) {
			previewTextView.setEnabled(false);
			sendTextView.setText(getString(strResId));
			sendTextView.setEnabled(false);
			editTextView.setEnabled(false);
		} else {
			sendTextView.setText(getString(strResId) + "(" + count + ")");
			if (!previewTextView.isEnabled()) {
				previewTextView.setEnabled(true);
			}
			if (!sendTextView.isEnabled()) {
				sendTextView.setEnabled(true);
			}
			// Edit is enabled only when exactly one selected item has media type 1. One such item
			// plus two videos enables it; two such items disable it.
			int imageCount = 0;
			for (int i=0;i<selectedItems.size();i++){
				if (selectedItems.get(i).getMediaType() == 1){
					imageCount++;
				}
			}
			if (imageCount == 1){
				editTextView.setEnabled(true);
			} else {
				editTextView.setEnabled(false);
			}
		}
	}

	private void registerImageObserver(Context context) {
		contentObserver = new MediaChangeObserver(handler);
		// Watches only the external images URI and not its descendants (false). Video-only changes
		// may therefore not trigger a reload.
		Uri imageUri = Media.EXTERNAL_CONTENT_URI;
		context.getContentResolver().registerContentObserver(imageUri, false,
				contentObserver);
	}

	private void refreshItemSizes() {

		if (selectedItems != null  && !selectedItems.isEmpty()) {
			for (MediaItem data : selectedItems) {

				if (data.getSize() >= 0) {
					data.getSize();
				}
			}
		}
	}

	private void unregisterImageObserver(Context context) {
		// Any exception is ignored so that onDestroy continues even when no observer was ever
		// registered.
		try {
			context.getContentResolver().unregisterContentObserver(
					contentObserver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
		if (titleBar.getTopLeftBtn() instanceof TextView) {
			((TextView) titleBar.getTopLeftBtn()).setTextColor(getResources().getColor(R.color.black));
		}

		titleBar.setTopTitle(getString(R.string.all_picture));
		titleBar.getTopTitleView().setTextSize(17);
		titleBar.setTitleArrowVisible(true);
		titleBar.setArrow(R.drawable.gallery_select_folder_indicator, MediaUtils.dpToPx(MelvenixApplication.getAppContext(), 20));
		if (TextView.class.isInstance(titleBar.getTopLeftBtn())) {
			((TextView) titleBar.getTopLeftBtn()).setTextSize(16);
			((TextView) titleBar.getTopLeftBtn()).setTextColor(getResources().getColor(R.color.fc1));
			((TextView) titleBar.getTopLeftBtn()).setPadding(((TextView)titleBar.getTopLeftBtn()).getPaddingLeft(), DensityUtils.dip2px(this, 5), ((TextView)titleBar.getTopLeftBtn()).getPaddingRight(), ((TextView)titleBar.getTopLeftBtn()).getPaddingBottom());
		}
		titleBar.setRightBtnStatus(0);
		titleBar.setLeftBtnText(R.string.cancel);
		titleBar.setTitleClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				gridView.setSelection(0);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		titleBar.getCenterLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (folderPopupWindow != null) {
					if (folderPopupWindow.isShowing()) {
						folderPopupWindow.dismiss();
						titleBar.rotateArrowDown();
					} else {
						titleBar.rotateArrowUp();
						folderPopupWindow.showAsDropDown(titleBar);
						maskView.setVisibility(View.VISIBLE);
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 39 is the camera capture started from grid cell 0. The scan broadcast makes the
		// new photo visible in the media store.
		if (requestCode == 39) {
			if (resultCode == Activity.RESULT_OK) {
				if (cameraFile == null) {
					return;
				}

				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = FileUriUtils.getFileUri(cameraFile);
				intent.setData(uri);
				context.sendBroadcast(intent);

				String imagePath = cameraFile.getAbsolutePath();
				int angle = ImageRotationUtil.getExifRotation(imagePath);//图片方向

				MediaItem item = new ImageItem();
				item.setData(imagePath);
				item.setOrientation(angle);
				// The photo is added only while the limit leaves room. It is still previewed
				// either way.
				if (selectedItems != null && selectedItems.size() < maxCount) {
					selectedItems.add(item);
				}

				// 更新
				try {
					// Puts the new photo as the image of the first two buckets. If there are fewer
					// than two, the exception is caught and logged, and the preview still opens.
					if (folderId == -1 || folderId == albumList.get(1).bucketId) {
						galleryAdapter.notifyDataSetChanged();
					}
					albumList.get(0).data = imagePath;
					albumList.get(1).data = imagePath;
				} catch (Exception e) {
					e.printStackTrace();
				}

				//预览图片

				Intent intent1 = new Intent(context,MultiImageChoosePreviewActivity.class);
				intent1.putExtra("datas", selectedItems);
				if (null != selectedItems){
					// Opens the preview at the last selected item. With two items already selected
					// it opens at index 1.
					intent1.putExtra("position", selectedItems.size()-1);
				}
				intent1.putExtra("max", maxCount);
				intent1.putExtra(MultiImageChooseActivity.EXTRA_SHOW_ORIGIN_CHOOSE, showOriginChoose);
				startActivityForResult(intent1,2);
			}
		} else if (requestCode == 41) {
			// A result code of 2 carries the final list under "choosedImagePaths", which is
			// returned to the caller as-is.
			if (resultCode == 2) {
				selectedItems = (ArrayList<MediaItem>) data
						.getSerializableExtra("choosedImagePaths");
				Intent intent = new Intent();
				intent.putExtra("result", selectedItems);
				intent.putExtra("result_original", originalSelected);
				MultiImageChooseActivity.this.setResult(RESULT_OK, intent);
				this.finish();
			}
		}else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent();
				// The list is new, but it holds the same MediaItem objects. Rewriting paths to
				// their edited copies therefore also changes the entries in selectedItems.
				ArrayList<MediaItem> copy = new ArrayList<>();
				copy.addAll(selectedItems);
				for(int i = 0;i<copy.size();i++){
					MediaItem mediaItem =copy.get(i);
					if (mediaItem == null || mediaItem.getData() == null) {
						continue;
					}
					if (null != editedImageMap && editedImageMap.containsKey(mediaItem.getData())){
						mediaItem.setData(editedImageMap.get(mediaItem.getData()));
					}
				}
				intent.putExtra("result", copy);
				intent.putExtra("result_original", originalSelected);

				setResult(RESULT_OK, intent);
				this.finish();
			}else {
				// 返回时刷新
				originalCheckBox.setChecked(originalSelected);
				if (galleryAdapter != null){
					galleryAdapter.notifyDataSetChanged();
				}
				if (selectedItems != null){
					updateSendButton(selectedItems.size());
				}
				refreshItemSizes();
			}
		} else if (requestCode == 100){
			if (resultCode == Activity.RESULT_OK){
				// The key is the URI path of the original file, which equals the absolute path
				// sent to the editor. The value is the file the editor saved to.
				Uri uri = (Uri) data.getParcelableExtra("IMAGE_URI");
				if (uri != null && !TextUtils.isEmpty(uri.getPath())
						&& data.hasExtra("IMAGE_SAVE_PATH")
						&& !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))){
					editedImageMap.put(uri.getPath(),data.getStringExtra("IMAGE_SAVE_PATH"));
					Map<String,String> map = new HashMap<>(editedImageMap);
					updateEditedMap(map);
				}
			}
		}
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.preview_text:
				Intent intent = new Intent(context, MultiImageChoosePreviewActivity.class);
				intent.putExtra("datas", selectedItems);
				intent.putExtra("position", 0);
				intent.putExtra("max", maxCount);
				intent.putExtra(MultiImageChooseActivity.EXTRA_SHOW_ORIGIN_CHOOSE, showOriginChoose);
				intent.putExtra(MultiImageChooseActivity.EXTRA_EDIT_IMAGE_MAP, new HashMap<>(editedImageMap));
				startActivityForResult(intent, 2);
				break;
			//原图checkBox选择事件
			case R.id.tv_original:
			case R.id.cb_original_pic:
				// The flag is static and toggled from either the label or the checkbox. The
				// checkbox is then set to match it, so both controls stay in sync.
				originalSelected = !originalSelected;
				refreshItemSizes();

				originalCheckBox.setChecked(originalSelected);
				break;
			case R.id.tv_edit_text:
				MediaItem data = null;
				// Takes the first item with media type 1. Because Edit is enabled only when
				// exactly one exists, this is that single item.
				for (int i=0;i<selectedItems.size();i++){
					if (selectedItems.get(i).getMediaType() == 1){
						data = selectedItems.get(i);
						break;
					}
				}
				if (data == null){
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				Intent intent1 = new Intent(this,IMGEditActivity.class);
				intent1.putExtra("IMAGE_URI",Uri.fromFile(new File(data.getData())));
				// The nanoTime suffix gives each edit session its own output file name.
				intent1.putExtra("IMAGE_SAVE_PATH",ImageUtils.createCameraFile("edit_"+System.nanoTime()+".jpg").getAbsolutePath());
				startActivityForResult(intent1,100);
				break;
			case R.id.tv_send_image:
				Intent intent2 = new Intent();
				ArrayList<MediaItem> copy = new ArrayList<>();
				copy.addAll(selectedItems);
				for(int i = 0;i<copy.size();i++){
					MediaItem mediaItem =copy.get(i);
					if (mediaItem == null || mediaItem.getData() == null) {
						continue;
					}
					if (null != editedImageMap && editedImageMap.containsKey(mediaItem.getData())){
						mediaItem.setData(editedImageMap.get(mediaItem.getData()));
					}
				}
				intent2.putExtra("result", copy);
				intent2.putExtra("result_original", originalSelected);

				setResult(RESULT_OK, intent2);
				this.finish();
				// finish() does not stop this method. Each edited file is then scanned so it
				// becomes visible to the media store.
				if (null != editedImageMap && editedImageMap.size()>0){
					for (String edit : editedImageMap.values()) {
						com.dornemex.xuntong.lightapp.runtime.sa.utils.MediaUtils.scanMediaFile(this, edit);
					}
				}
				break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	public static final String EXTRA_SHOW_TYPE = "extra_show_type";
	//显示图片+视频
	public static final int TYPE_IMAGE_AND_VIDEO = 1;
	//显示图片
	public static final int TYPE_IMAGE = 0;
	//显示视频
	public static final int TYPE_VIDEO = 2;

	/**
	 * Set from EXTRA_SHOW_TYPE in onCreate. It picks which album types are queried.
	 */
	private int showType = TYPE_IMAGE;

	public static final String EXTRA_VIDEO_MAX_DURATION = "extra_video_max_duration";
	public static final String EXTRA_VIDEO_MINI_DURATION = "extra_video_mini_duration";
	public static final String EXTRA_FROM_JS = "extra_from_js";
	public static final String EXTRA_FOLDER_ID= "extra_folder_id";
	public static final String EXTRA_EDIT_IMAGE_MAP= "extra_edit_image_map";
	public static final String EXTRA_SHOW_ORIGIN_CHOOSE = "extra_show_origin_choose";
	public static final String ALL_IMAGES = "extra_all_images";
	//是否显示原图勾选和查看原图，默认显示
	private boolean showOriginChoose = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(MultiImageChooseActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_multi_image_choose);
		initTitleBar(this);
		context = this;
		galleryModel = new GalleryModel();
		// At most 9 picks when the caller gives no "max" extra.
		maxCount = getIntent().getIntExtra("max",9);
		showOriginChoose = getIntent().getBooleanExtra(EXTRA_SHOW_ORIGIN_CHOOSE,true);
		showType = getIntent().getIntExtra(EXTRA_SHOW_TYPE,TYPE_IMAGE);
		maxVideoDuration = getIntent().getIntExtra(EXTRA_VIDEO_MAX_DURATION,
				Integer.MAX_VALUE);
		miniVideoDuration = getIntent().getIntExtra(EXTRA_VIDEO_MINI_DURATION,
				0);
		fromJs = getIntent().getBooleanExtra(EXTRA_FROM_JS,false);
		initViews();
		checkPermissionAndLoad();
		// originalSelected is static, so a value left over from an earlier screen is reset here.
		if (originalSelected) {
			originalSelected  = false;
		}
		// Registered here and unregistered in onDestroy, so MapEvents only reach a live screen.
		BusProvider.getBus().register(eventSubscriber);
        NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy(){
		if(null != albumList && !albumList.isEmpty()){
			albumList.clear();
			albumList = null;
		}
		// Closes the adapter's cursor. albumList is emptied and set to null first, so nothing may
		// use it after this point.
		if (galleryAdapter != null) galleryAdapter.closeCursor();
		unregisterImageObserver(this);
		super.onDestroy();
		BusProvider.getBus().unregister(eventSubscriber);
	}

	/**
	 * 处理手机回退键消息
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, MultiImageChooseActivity.class.getName());
		switch (keyCode) {
			// Back finishes without calling setResult, so the caller receives the default
			// cancelled result.
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			default:
				return false;
		}
	}

    /**
     * Like onResume, onStart and onStop below, this only wraps the superclass call with tracing
     * hooks.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MultiImageChooseActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();


    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MultiImageChooseActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
	protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MultiImageChooseActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MultiImageChooseActivity.class.getName());
        super.onStop();
	}

	/**
	 * Holds the Otto handler. It is registered in onCreate and unregistered in onDestroy.
	 */
	private MediaEventSubscriber eventSubscriber = new MediaEventSubscriber();

	private class MediaEventSubscriber {
		@Subscribe
		public void onEvent(final MapEvent event) {
			// A MapEvent's params replace the whole edited-path map and redraw the grid with the
			// new paths.
			if (event != null && event.getParams() != null){
				updateEditedMap(event.getParams());
			}
		}
	}
}

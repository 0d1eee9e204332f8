/*
 * Runs a business-card scan from capture to delivery. takePicture captures a frame, crops it to
 * the viewfinder rectangle and saves it as a JPEG, then passes the path to recognizeImage.
 * recognizeImage starts CardRecognizer and also shows a rotated, scaled preview with a scan
 * animation. The animation end and the recognition outcome each call finishWithResult, and
 * resultRequested makes only the second of those calls deliver the result. contactInfo and
 * imagePath are set in the recognition callback and read in finishWithResult. Unless jumpType is
 * 302, the recognized contact is first looked up with PhoneRelationChecker, and a match opens that
 * person's profile instead.
 */
package com.galvonex.scan.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import com.google.zxing.camera.CameraManager;
import com.pelrofen.sdk.ContactInfo;
import com.melvenix.android.ui.view.CardViewfinderView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.extfriends.AddExtFriendByCardActivity;
import com.galvonex.utils.CardRecognizer;
import com.galvonex.utils.PhoneRelationChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@NBSInstrumented
public class BusinessCardPresenter {
	private CameraManager cameraManager;
	private Context context;
	private BusinessCardView view;
	private CardViewfinderView viewfinder;

	/**
	 * Selects delivery in finishWithResult: 300, 301, 302 and 303 each have a branch, and any
	 * other value only finishes the activity.
	 */
	private int jumpType;
	private ContactInfo contactInfo;
	private String imagePath;

	/**
	 * Nothing in this class clears this flag, so only the first takePicture call reaches the
	 * camera.
	 */
	private boolean capturing = false;
	/**
	 * Two-phase gate for finishWithResult: false until the first call, which only sets it and
	 * shows the loading dialog.
	 */
	private boolean resultRequested;

	public BusinessCardPresenter(CameraManager cameraManager, Context context, BusinessCardView view, CardViewfinderView viewfinder , int jumpType) {
		this.cameraManager = cameraManager;
		this.context = context;
		this.view = view;
		this.viewfinder = viewfinder;
		this.jumpType=jumpType;
		// Auto focus every 1000 ms while the card is framed.
		cameraManager.setAutoFocusInterval(1000);
	}

	//根据名片信息查询用户
	private void lookupPerson(final ContactInfo info) {
		// The outcome is posted with runOnUiThread, so context must be an Activity, since it is
		// cast.
		new PhoneRelationChecker(context, new PhoneRelationChecker.RelationCallback() {
			@Override
			public void onResult(PersonInfo personInfo) {
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A person that parses to a detail opens the profile and finishes,
						// bypassing finishWithResult and its jumpType delivery. A null at either
						// step falls back to finishWithResult.
						if (personInfo != null) {
							final PersonDetail detail = personInfo.parserToPerson(null);
							if (detail != null) {
								if (LoadingDialogManager.getInstance().isShowing()) {
									LoadingDialogManager.getInstance().dismiss();
								}
								ActivityIntentTools.openUserInfo((Activity) context, detail);
								((Activity) context).finish();
							} else {
								finishWithResult();
							}
						} else {
							finishWithResult();
						}
					}
				});
			}
		}).checkContactInfo(info);
	}

	/**
	 * Only an existing regular file is deleted. A missing path or a directory is ignored, and the
	 * delete result is not checked.
	 */
	private void deleteFile(String path) {
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Returns Pictures/BusinessCard/IMG_ plus a yyyyMMdd_HHmmss stamp plus .jpg without creating
	 * the file. Two captures in the same second get the same name. Returns null when the directory
	 * cannot be made.
	 */
	private File createImageFile() {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BusinessCard");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("BusinessCard", "Failed to create directory");
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
	}

	/**
	 * 返回扫描结果，需要同步
	 */
	private void finishWithResult() {
		// The second call delivers the result. The first call only sets the flag and posts the
		// loading dialog.
		if (resultRequested) {
			if (LoadingDialogManager.getInstance().isShowing()) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadingDialogManager.getInstance().dismiss();
					}
				});
			}
			// 300 returns the contact items as JSON. 301 and 303 launch AddExtFriendByCardActivity
			// with different jump tags. 302 returns contactInfo and the image path as extras.
			switch (jumpType) {
				case 300: {
					Intent intent = new Intent();
					intent.putExtra("INFO_CARD_JSON_DATA", LoginContact.getJson(contactInfo.getItems()));
					((Activity) context).setResult(Activity.RESULT_OK, intent);
				}
						break;
				case 303: {
					AddExtFriendByCardActivity.launch(context, contactInfo, imagePath, "type_jump_crm");
				}
						break;
				case 301: {
					AddExtFriendByCardActivity.launch(context, contactInfo, imagePath, "type_jump_personal_info");
				}
						break;
                case 302: {
                    Intent intent = new Intent();
                    intent.putExtra("tag_contact_info", contactInfo);
                    intent.putExtra("tag_img_path", imagePath);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                }
					break;
			}
			((Activity) context).finish();
		} else {
			resultRequested = true;
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoadingDialogManager.getInstance().showLoadingDialog(context, "");
				}
			});
		}
	}

	/**
	 * 识别临时保存的图片
	 *
	 * @param path 图片路径
	 */
	private void recognizeTempFile(String path) {
		// deleteAfer is true, so the temporary capture is removed after either recognition
		// outcome.
		recognizeImage(path, true);
	}

	private void showPreview(Bitmap bitmap) {
		// The listener is registered before the bitmap is set. The animation's end counts as one
		// of the two finishWithResult calls.
		viewfinder.startScanAnimation(new CardViewfinderView.ScanEndListener() {
			@Override
			public void onScanEnd() {
				finishWithResult();
			}
		});
		viewfinder.setResultBitmap(bitmap);
	}

	public void cancelScan() {
		// Only hides progress; a recognition already started keeps running.
		view.hideProgress();
	}

	/**
	 * 识别指定路径的图片
	 *
	 * @param path       图片路径
	 * @param deleteAfer 识别后是否删除图片文件
	 */
	public void recognizeImage(final String path, final boolean deleteAfer) {
		view.showProgress();
		// Recognition starts before the preview is built. On success, contactInfo and imagePath
		// are stored before lookupPerson or finishWithResult reads them.
		new CardRecognizer(new CardRecognizer.RecognizeCallback() {

			@Override
			public void onRecognized(ContactInfo info, String imgPath) {
				if (deleteAfer) {
					deleteFile(path);
				}
				contactInfo = info;
				imagePath = imgPath;

				// For 302 the person lookup is skipped and the raw contact is returned.
				if(jumpType!=302){
					lookupPerson(info);
				}else {
					finishWithResult();
				}

			}

			@Override
			public void onFailed() {
				// Failure shows a toast and finishes without setting a result.
				ToastUtils2.showShortToast(context, R.string.recognize_error);
				if (deleteAfer) {
					deleteFile(path);
				}
				((Activity) context).finish();
			}
		}).recognize(path);

		File file = new File(path);
		if (file.exists()) {
			Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeFile(path);
			// A landscape file is rotated 90 degrees so the preview is portrait, e.g. 1600x1000
			// becomes 1000x1600. It is then scaled to the crop rectangle's size.
			if (bmp.getWidth() > bmp.getHeight()) {
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			}
			Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, (int) viewfinder.getCropRect().width(), (int) viewfinder.getCropRect().height(), true);
			showPreview(scaledBmp);
		} else {
			// Recognition has already been started even when the file is missing.
			ToastUtils2.showShortToast(context, R.string.recognize_error);
		}
	}

	public void startRecognizing() {
		view.showProgress();
	}

	public void takePicture() {
		// onCaptureStart runs even when a capture is already in progress.
		view.onCaptureStart();
		if (capturing) {
			return;
		}
		capturing = true;
        cameraManager.takePicture(context, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The preview stops as soon as the picture data arrives.
                cameraManager.stopPreview();
                // The image is decoded, rotated if the camera is in portrait, scaled to the preview
                // size, and cut to the viewfinder rectangle. Scaling first makes the crop
                // coordinates, which are in view pixels, line up with the bitmap.
                Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
                if (cameraManager.isPortrait()) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                }
                // Index 0 is the width and index 1 the height.
                int[] previewSize = view.getPreviewSize();
                Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, previewSize[0], previewSize[1], true);
                RectF cropRect = viewfinder.getCropRect();
                Rect rect = new Rect();
                // Rect.round rounds each edge, e.g. (10.4, 20.6, 300.5, 200.2) becomes (10, 21,
                // 301, 200), giving 291x179. The rectangle must lie inside the scaled bitmap or
                // createBitmap throws.
                cropRect.round(rect);
                Bitmap resultBitmap = Bitmap.createBitmap(scaledBmp, rect.left, rect.top, rect.width(), rect.height());
                // A null result means there is nowhere to write the image, so the scan ends as a
                // failed recognition.
                File mediaFile = createImageFile();
                if (mediaFile == null) {
                    ToastUtils2.showShortToast(context, R.string.recognize_error);
                    ((Activity) context).finish();
                    return;
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(mediaFile);
                    // Writes JPEG at quality 100. A write error is only logged, and recognition
                    // still proceeds on the path.
                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (Exception error) {
                    Log.d("RecognizeBusinessCard ", "Error accessing file: " + error.getMessage());
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
                recognizeTempFile(mediaFile.getPath());
            }
        });
	}
}

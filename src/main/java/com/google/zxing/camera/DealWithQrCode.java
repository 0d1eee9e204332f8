/*
 * Reacts to a decoded scan string by playing a beep, vibrating and routing the text. Results
 * arrive through onScanSuccess into handleDecode, which sends matching login URLs to a background
 * task, opens or returns other web addresses, and shows a dialog for any other text. The context
 * is cast to Activity for volume control, vibration, dialogs and finishing, so it must be one.
 * Login failures and every dialog choice call resetScan so the camera starts scanning again.
 */
package com.google.zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.zxing.preview.ScanActivity;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.ScanCaptureUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 扫描二维码， 处理识别结果
 * 
 */
public class DealWithQrCode implements PreviewCallback.ScanResult{
	/**
	 * Both constructors set this to true, so every decode vibrates.
	 */
	private boolean vibrate;
	/**
	 * Written by the login task's run and read in its success callback; success resets it to false
	 * after navigating.
	 */
	private boolean isOk;
	private Context context;
	/**
     * When the beep has finished playing, rewind to queue up another one.
     */
     private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
       public void onCompletion(MediaPlayer mediaPlayer) {
         mediaPlayer.seekTo(0);
       }
     };
     private static final float BEEP_VOLUME = 0.10f;
     private static final long VIBRATE_DURATION = 200L;
     private MediaPlayer mediaPlayer;
     /**
      * Only the value "is_from_lightapp" changes routing, sending both web and non-web text back
      * to the caller; the one-argument constructor leaves it null, which takes the other paths.
      */
     private String isFromType;

	/**
	 * Initialize the vibrate and the beep sound.
	 * 
	 * @param context
	 */
	public DealWithQrCode(Context context) {
		this.context = context;
		this.vibrate = true;
		initBeepSound();
	}
	
	public DealWithQrCode(Context context, String isFromType) {
		this.context = context;
		this.isFromType = isFromType;
		this.vibrate = true;
		initBeepSound();
	}
	
	@Override
	public void onScanSuccess(String result, Bitmap bitmap) {
		handleDecode(result, bitmap);
	}

	@Override
	public void onScanFail() {}

	@Override
	public List<String> getBarCodeFormat() {
		return null;
	}
	
	private void initBeepSound() {
        // Creates the player once per instance.
        if (mediaPlayer == null) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
            try {
              mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
              file.close();
              mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
              mediaPlayer.prepare();
            } catch (IOException e) {
              // Dropping the player makes playBeepSoundAndVibrate skip the sound while still
              // vibrating.
              mediaPlayer = null;
            }
        }
    }

	public void handleDecode(String resultString, Bitmap barcode) {
		playBeepSoundAndVibrate();
		// A blank result gets the beep and vibration but no routing.
		if (!StringUtils.isBlank(resultString)) {
			// The login prefixes are tested before the generic http branch, which would otherwise
			// catch them; this one needs plain http, "qrlogin.do" in any case and the default
			// host, and posts type=1.
			if (resultString.startsWith("http://") && resultString.toLowerCase().indexOf("qrlogin.do") != -1 && UrlUtils.isDefaultHost(resultString)) {
				List<NameValuePair> params = new LinkedList<NameValuePair>();
				params.add(new BasicNameValuePair("type", "1"));
				loginMyKingdee(resultString, params);
			} 
			else if (resultString.startsWith("http://login.vendor.example/qrcode")) {
				List<NameValuePair> params = new LinkedList<NameValuePair>();
				// 一些参数
				params.add(new BasicNameValuePair("client", "xt"));
				// The token is the lowercase MD5 of userName, "xt" and a fixed suffix joined, e.g.
				// user "u1" hashes "u1xt" followed by that suffix.
				String userName = Me.get().oId;
				params.add(new BasicNameValuePair("userName", userName));
				String token = MD5.toMD5(String.format("%s%s%s",userName, "xt", "YOUR_TOKEN_SALT")).toLowerCase();
				params.add(new BasicNameValuePair("token", token));
				loginMyKingdee(resultString, params);
			}else if(resultString.startsWith("http://") || resultString.startsWith("https://") || resultString.startsWith("www.")) {
				if (!StringUtils.isStickBlank(isFromType) && "is_from_lightapp".equals(isFromType)) {
					gotoForResultWebActivity(resultString);
				} else {
					gotoNewsWebActivity(resultString);
				}
			} else {
				// Plain text goes to the copy dialog unless the caller asked for the result back.
				if(StringUtils.isStickBlank(isFromType) || !"is_from_lightapp".equals(isFromType)){
					showOtherTypeDialog(resultString);
				} else{
					gotoForResultWebActivity(resultString);
				}
			}
		}
	}
	
	/**
	 * Play beep sound and vibrate
	 */
	private void playBeepSoundAndVibrate() {
		if(mediaPlayer != null){
			// The completion listener rewinds to 0, so each start plays the beep from its
			// beginning.
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) ((Activity) context).getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	
	private void loginMyKingdee(final String resultStirng,final List<NameValuePair> params) {
		// run executes through TaskManager and only stores the outcome in isOk; success then opens
		// ScanActivity with the scanned URL, or shows a toast and resumes scanning.
		TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

			@Override
			public void success(Object nil) {
				if(isOk){
					Bundle bundle = new Bundle();
					bundle.putString("result", resultStirng);
					ActivityIntentTools.gotoActivityWithBundle(context,
							ScanActivity.class, bundle);
					isOk = false;
				}else{
					ToastUtils.showMessage(context, "\ufffd\ufffd\u00bc\u02a7\ufffd\ufffd");
					//扫描结束失败时恢复扫描
					resetScan();
				}
			}

			@Override
			public void run(Object nil) throws AbsException {
				// A thrown AbsException skips success and goes to fail.
				isOk = ScanCaptureUtil.getSuccessful(resultStirng,params);
			}

			@Override
			public void fail(Object info, AbsException closing) {
				ToastUtils.showMessage(context, "\ufffd\ufffd\u00bc\u02a7\ufffd\ufffd");
				// Cleared so a later login cannot reuse an old result.
				isOk = false;
				//扫描结束失败时恢复扫描
				resetScan();
			}
		});
	}

	private void gotoNewsWebActivity(String resultString) {
		Intent intent = new Intent((Activity)context, NewsWebViewActivity.class);
		intent.putExtra("webviewUrl", resultString);
		// The scanning activity finishes after starting the web view, so back does not return to
		// the camera.
		context.startActivity(intent);
		((Activity)context).finish();
	}
	
	private void gotoForResultWebActivity(String resultString) {
		Intent intent = new Intent();
		// The calling activity reads the scanned text under this key.
		intent.putExtra("qrcode_string_data", resultString);
		((Activity)context).setResult(Activity.RESULT_OK, intent);
		((Activity)context).finish();
	}

	private void showOtherTypeDialog(final String resultString){
		// The first button only resumes scanning; the second copies the text to the clipboard
		// before resuming.
		DialogFactory.showAlert((Activity) context, "\u0268\ufffd\u8d7d\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", resultString, "\u0237\ufffd\ufffd", 
					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resetScan();
						dialog.dismiss();
					}
				
		}, "\ufffd\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtils.copyText(context, resultString);
						resetScan();
						dialog.dismiss();
					}
				
		}, new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back also resumes scanning; returning false leaves the key for the dialog's
					// own handling.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						resetScan();
						dialog.dismiss();
					}
					return false;
				}
		});
		
	}
	
	private void resetScan() {
		// Scanning resumes through the shared CameraManager instance, not through this object.
		CameraManager.get().resetScan();
	}
}

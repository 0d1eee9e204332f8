/*
 * Turns a decoded scan into an action. decodeResult checks which character set the text fits and
 * re-encodes it, then beeps and vibrates. It then does one of three things: hands the text back to
 * a light-app caller, checks a short CODE_128 barcode with a parcel-tracking request, or passes
 * the text to dispatchResult. dispatchResult tries QR login, then profile links, then web links,
 * and otherwise shows a dialog with the raw text. Login errors and every way out of the dialog
 * call continueScan, which fires the ScanTask callback unless the image came from local storage.
 * The Context is cast to Activity almost everywhere, so callers must pass an Activity.
 */
package com.galvonex.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.controller.HeaderController.Header;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.utils.DigestUrlUtils;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.KuaiDi100CheckReq;
import com.galvonex.scan.callback.ScanTask;
import app.dialog.factory.DialogFactory;
import app.scan.ScanResult2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ScanResultHandler {
    public Context context;
    public String source;
	private boolean vibrateEnabled;
	/**
	 * Created lazily by prepareBeep and left null if loading the beep resource fails;
	 * playBeepAndVibrate then plays no sound.
	 */
	private MediaPlayer mediaPlayer;
	private ScanTask finishCallback;
	/**
	 * Set only in the constructor, from source; when true, continueScan does nothing.
	 */
	private boolean fromLocalImage = false;
	/**
	 * Rewinds the player after each beep so the next start plays from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	public ScanResultHandler(Context context, String source, ScanTask callback) {
		this.context = context;
		this.source = source;
		this.finishCallback = callback;
		// Vibration is always on; nothing in this class turns it off.
		this.vibrateEnabled = true;
		checkFromLocalImage();
	}

	/**
	 * Reads the function marker from the key yzjfuntion, falling back to yf. Only for lightapp or
	 * la does it return lightappid, falling back to laid. For example, ?yf=la&laid=123 gives 123,
	 * while ?yf=profile&laid=123 gives the empty string.
	 */
	public static String getLightAppId(String content) {
		Map<String, String> params = DigestUrlUtils.parseQueryParams(content);
		String appId = "";
		String yzjfunction = params.get("yzjfuntion");
		if (TextFormatUtil.isEmpty(yzjfunction)) {
			yzjfunction = params.get("yf");
		}
		if (!TextFormatUtil.isEmpty(yzjfunction)) {
			if ("lightapp".equals(yzjfunction)
					|| "la".equals(yzjfunction)) {
				appId = params.get("lightappid");
				if (TextFormatUtil.isEmpty(appId)) {
					appId = params.get("laid");
				}
			}
		}
		return appId;
	}

	/**
	 * Returns the first of GB2312, ISO-8859-1, SJIS and GBK for which encoding the text and
	 * decoding it back gives the same text; characters a charset cannot hold come back replaced,
	 * so the comparison fails. The order matters: plain ASCII already passes at GB2312. An
	 * exception, or no charset passing, returns a name that decodeResult's branches do not test,
	 * so decodeResult takes its default case.
	 */
	private String  detectCharset(String text) {
		try {
		    if(text.equals(new String(text.getBytes("GB2312"), "GB2312"))){
                return "GB2312";
            } else if(text.equals(new String(text.getBytes("ISO-8859-1"), "ISO-8859-1"))){
                return "ISO-8859-1";
            } else if(text.equals(new String(text.getBytes("SJIS"), "SJIS"))){
                return "SJIS";
            } else if(text.equals(new String(text.getBytes("GBK"), "GBK"))){
                return "GBK";
            }
		} catch (Exception e){

		}
		return "unstoppable";
	}

	/**
	 * Hands the text back to the calling activity under the extra qrcode_string_data and closes
	 * it.
	 */
	private void returnScanResult(String content) {
		Intent intent = new Intent();
		intent.putExtra("qrcode_string_data", content);
		((Activity) context).setResult(Activity.RESULT_OK, intent);
		((Activity) context).finish();
	}

	private void openWebUrl(String content) {
		Intent intent = new Intent(((Activity) context), NewsWebViewActivity.class);
		intent.putExtra("webviewUrl", content);
		context.startActivity(intent);
	}
	
	/**
	 * Skips blank ids, ids starting with XT- or EXT_, and a PersonDetail whose hasOpened is
	 * negative; otherwise opens the user-info screen marked as coming from a scan.
	 */
	private void openUserInfo(String id, Header header) {
		if (TextFormatUtil.isBlank(id) || 
			id.startsWith("XT-") || id.startsWith("EXT_")) {
			return;
		}
		if (header != null && header instanceof PersonDetail
				&& ((PersonDetail)header).hasOpened < 0) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("userId", id);
		bundle.putSerializable("header", header);
		bundle.putBoolean("isFromScan", true);
		ActivityIntentTools.startActivity(context, XTUserInfoFragmentNewActivity.class, bundle);
	}

	private void handleAddFriend(String personId) {
		if (!TextFormatUtil.isEmpty(personId)) {
			SigninEventTracker.trackEvent(
					context.getResources().getString(R.string.extfriend_invite_umengkey),
				"成功添加人次：" + context.getResources().getString(R.string.extrafriend_namecard_invite_umeng),
				"exfriend_invite");
			
			// If AppConfig.extSuffix occurs in the id, everything from its last occurrence on is
			// dropped to get the base id; otherwise the id is used unchanged.
			int index = personId.lastIndexOf(AppConfig.extSuffix);
			String originId = index >= 0 ? personId.substring(0, index) : personId;
			// If the first lookup finds an external friend, its page opens with the full suffixed
			// id. Otherwise a record from the second lookup opens with the base id, and when
			// neither lookup finds a record the suffixed id opens with no header.
			PersonDetail tmp = PersonStore.getInstance().findByWbUserId(originId, true);
			if (tmp != null && tmp.isExtFriend()) {
				openUserInfo(personId, tmp);
			} else {
				tmp = PersonStore.getInstance().findByWbUserId(originId, false);
				if (tmp != null) {
					openUserInfo(originId, tmp);
				} else {
					openUserInfo(personId, null);
				}
			}
		}
	}

	/**
	 * Does its work only once per handler; later calls reuse the prepared player.
	 */
	private void prepareBeep() {
		if (mediaPlayer == null) {
			((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A null player makes playBeepAndVibrate skip the sound instead of failing.
				mediaPlayer = null;
			}
		}
	}

	private void checkFromLocalImage() {
		if (!TextFormatUtil.isEmpty(source) && "is_from_scan_local_image".equals(source)) {
			fromLocalImage = true;
		}
	}

	/**
	 * Submits the login confirmation with the caller's parameters. On success it starts
	 * ScanActivity with the scanned text under result; on failure it shows a toast and resumes
	 * scanning.
	 */
	private void loginByQrCode(final String content, Map<String, String> params) {
		ScanLoginSuccessRequest scanLoginSuccessRequest = new ScanLoginSuccessRequest(content,
				new Response.Callback2<Integer>() {

					@Override
					protected void onError(NetworkException exception) {
						Logger.error("loginMyKingdee", exception.getMessage(), exception);
						ToastUtils2.showShortToast(context, context.getString(R.string.toast_4));
						// 登录失败，错误返回，提示后继续扫描
						continueScan();
					}

					@Override
					protected void onSuccess(Integer codeResult) {
						Bundle bundle = new Bundle();
						bundle.putString("result", content);
						ActivityIntentTools.startActivity(context, ScanActivity.class, bundle);
					}

				});
		scanLoginSuccessRequest.setParameter(params);
		NetworkManager.getInstance().submitRequest(scanLoginSuccessRequest);
	}

	/**
	 * The order matters because QR-login URLs and profile URLs are also http(s) links, and
	 * handleLink claims every link, so they must be tested first. Only text that is not a link
	 * reaches the dialog.
	 */
	private void dispatchResult(String val) {
		if (handleQrLogin(val)) return;
		if (handleProfileUrl(val)) return;
		if (handleLink(val)) return;
		showResultDialog(val);
	}

	/**
	 * Needs an http(s) scheme and the literal yzjfuntion=profile anywhere in the text. The id
	 * query parameter, which may be missing, goes to handleAddFriend, which does nothing when it
	 * is empty. The method still returns true then, so no other handler gets the scan.
	 */
	private boolean handleProfileUrl(String val) {
		if ((val.startsWith("https://") || val.startsWith("http://"))
				&& val.indexOf("yzjfuntion=profile") != -1) {
			Uri uri = Uri.parse(val);
			String uuid = uri.getQueryParameter("id");
			handleAddFriend(uuid);
			return true;
		}
		return false;
	}

	/**
	 * Uses the same marker rules as getLightAppId, but also logs the scan and opens the app.
	 * Without an app id it returns false, so handleLink falls back to the web view.
	 */
	private boolean tryOpenLightApp(String val) {
		Map<String, String> params = DigestUrlUtils.parseQueryParams(val);
		String yzjfunction = params.get("yzjfuntion");
		if (TextFormatUtil.isEmpty(yzjfunction)) {
			yzjfunction = params.get("yf");
		}
		if (!TextFormatUtil.isEmpty(yzjfunction)) {
			if ("lightapp".equals(yzjfunction)
					|| "la".equals(yzjfunction)) {
				String appid = params.get("lightappid");
				if (TextFormatUtil.isEmpty(appid)) {
					appid = params.get("laid");
				}
				if (!TextFormatUtil.isEmpty(appid)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("扫描类型", "微V应用");
					map.put("扫描结果", val);
					SigninEventTracker.trackWithParams(context, "msg_uprightplus_scancontent", map);
					LightAppNavigator.openAppUrl((Activity) context, appid, "", val);
					// Only this activity type is closed after opening the light app; other callers
					// stay open.
					if(context instanceof CameraFetureBizActivity){
						((Activity) context).finish();
					}
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Handles two login patterns. A default-host URL containing qrlogin.do, in any letter case,
	 * gets type=1. A URL on the fixed login host whose path starts with /qrcode gets client,
	 * userName and token. Both go to loginByQrCode and claim the scan.
	 */
	private boolean handleQrLogin(String val) {
		if ((val.startsWith("https://") || val.startsWith("http://"))
				&& val.toLowerCase().indexOf("qrlogin.do") != -1 && UrlUtils.isDefaultHost(val)) {
			Map<String, String> params = new HashMap<>();
			params.put("type", "1");
			loginByQrCode(val, params);
			return true;
		} else if ((val.startsWith("https://") || val.startsWith("http://"))
				&& "login.mykingdee.com".equalsIgnoreCase(Uri.parse(val).getHost())
				&& String.valueOf(Uri.parse(val).getPath()).startsWith("/qrcode")) {
			//client=xt&userName=oId&token=摘要(oId + client + 密钥) 转小写
			Map<String, String> params = new HashMap<>();
			params.put("client", "xt");
			// The signed-in user's oId is both the userName and the start of the token input.
			String oId = Me.get().oId;
			params.put("userName", oId);
			String token = Md5Digest.digest(String.format("%s%s%s", oId, "xt", "YOUR_QR_LOGIN_SECRET")).toLowerCase();
			params.put("token", token);
			loginByQrCode(val, params);
			return true;
		}
		return false;
	}

	private boolean handleLink(String val) {
		if (val.startsWith("http://") || val.startsWith("https://") || val.startsWith("www.")) {
			if (!tryOpenLightApp(val)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("扫描类型", "链接");
				map.put("扫描结果", val);
				SigninEventTracker.trackWithParams(context, "msg_uprightplus_scancontent", map);
				openWebUrl(val);
			}
			return true;
		}
		return false;
	}

	/**
	 * Plays the prepared beep if one loaded, then vibrates for 150 ms.
	 */
	private void playBeepAndVibrate() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrateEnabled) {
			Vibrator vibrator = (Vibrator) ((Activity) context).getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(150L);
		}
	}

	/**
	 * Scans from a local image do not resume; all others hand control back through the ScanTask
	 * callback.
	 */
	private void continueScan() {
		if (fromLocalImage) return;
		
		finishCallback.execute();
	}
	
	/**
	 * Shows the raw text with two buttons: one resumes scanning, and the other copies the text to
	 * the clipboard first and then resumes. The cancel listener also resumes scanning, so every
	 * way out of the dialog restarts the scan.
	 */
	private void showResultDialog(final String val) {
		Dialog dialog = DialogFactory.createNormalDialog(((Activity) context),
				AppUtils.getString2(R.string.scan_content), val,
				AppUtils.getString2(R.string.act_extfriend_addremark_btn_extfriend_add_text), new MyDialogBase.ButtonClickListener() {

					@Override
					public void onButtonClick(View button) {
						continueScan();
					}
				},
				AppUtils.getString2(R.string.longclick_menu_copy), new MyDialogBase.ButtonClickListener() {

					@Override
					public void onButtonClick(View button) {
						MessageTextUtils.copyToClipboard(context, val);
						continueScan();
					}
				},
				true, true);
		if (dialog != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					continueScan();
				}

			});
		}
	}
	
	public void decodeResult(ScanResult2 rawResult) {
		// Blank text is dropped with no beep, no callback and no routing.
		if (TextFormatUtil.isBlank(rawResult.getText())) {
			return;
		}

		// Prepared before decoding so the sound is ready when playBeepAndVibrate runs.
		prepareBeep();

        com.galvonex.common.util.CharsetConverter encodingHandler = new com.galvonex.common.util.CharsetConverter();
        String val;
        try {
            val = rawResult.getText();
            final String ENCODING = "GBK";
            // The detected charset decides how the text is re-encoded into GBK; for example, plain
            // ASCII is detected as GB2312 and converted from GB2312 to GBK.
            String encoding = detectCharset(val);
            Logger.warn("ChangeCharset", "resultText = " + val + " encoding = " + encoding);
            if (TextUtils.equals("GB2312", encoding)) {
                val = encodingHandler.convert(val, "GB2312", ENCODING);
            } else if (TextUtils.equals("ISO-8859-1", encoding)) {
                val = encodingHandler.convert(val, "ISO-8859-1", ENCODING);
            } else if (TextUtils.equals("SJIS", encoding)) {
                // If the GBK result of SJIS text holds characters GBK cannot encode, the text is
                // converted to UTF-8 instead.
                String destVal = encodingHandler.convert(val, "SJIS", ENCODING);
                if (!Charset.forName(ENCODING).newEncoder().canEncode(destVal)) {
                    val = encodingHandler.convert(val, "SJIS", "UTF-8");
                } else {
                    val = destVal;
                }
            } else if (TextUtils.equals("GBK", encoding)) {
                val = encodingHandler.convert(val, ENCODING, ENCODING);
            } else {
                Logger.warn("ChangeCharset", "default case");
            }
        } catch (Exception e) {
            // Any conversion failure closes the scan screen with no beep and no routing.
            e.printStackTrace();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }
        playBeepAndVibrate();
		// Light-app callers get the text back directly and skip all routing.
		if (!TextFormatUtil.isEmpty(source) && "is_from_lightapp".equals(source)) {
			returnScanResult(val);
			return;
		}

		// A CODE_128 barcode of 5 to 24 letters or digits may be a parcel number; SF1234567890,
		// for example, matches. The lookup runs asynchronously, and this method returns right
		// away.
		if ("CODE_128".equals(rawResult.getFormat()) && val.matches("[0-9a-zA-Z]{5,24}")) {
			final String code = val;
			KuaiDi100CheckReq req = new KuaiDi100CheckReq(val, new Response.Callback2<JSONArray>() {
				@Override
				protected void onError(NetworkException exception) {
					dispatchResult(code);
				}

				@Override
				protected void onSuccess(JSONArray result) {
					// A non-empty result opens the tracking page for the code in a light app and
					// closes the scanner. An empty result, like an error, falls back to normal
					// routing.
					if (result.length() > 0) {
						String deliverUrl = "https://m.kuaidi100.com/QRCodeResult.jsp?nu=" + code;
						LightAppNavigator.openAppUrl((Activity) context, "",
								AppUtils.getString2(R.string.kuai_di_100), deliverUrl);
						((Activity)context).finish();
					} else {
						dispatchResult(code);
					}
				}
			});
			NetworkManager.getInstance().submitRequest(req);
			return;
		}
		dispatchResult(val);
	}

	/**
	 * Entry point for scan callbacks; passes the result to decodeResult unchanged.
	 */
	public void onScanResult(ScanResult2 rawResult) {
		decodeResult(rawResult);
	}
}

/*
 * Collects static helpers for app information, device state, resources, clipboard, views and text,
 * most of them reading the Context stored by setAppContext. That context must be set before any
 * method that uses appContext or getAppContext runs, including the nested DisplayUtils and
 * AdCache's folder setup. The device checks query system services and return false or a fallback
 * value when a service is missing or a lookup fails. Several string and context accessors simply
 * forward to getString2 and getAppContext.
 */
package com.melvenix.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//获取APP相关信息
public class AppUtils {
	/**
	 * Screen measures come from the stored application context's resources, so they follow that
	 * context's current configuration.
	 */
	public static class DisplayUtils {

		public static int dipToPx(float dpValue) {
			// applyDimension multiplies by the screen density and the cast truncates: 1 dp at
			// density 1.5 gives 1.5, which is returned as 1.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getDisplayMetrics());
		}

		public static int[] getScreenSize() {
			DisplayMetrics metrics = getDisplayMetrics();
			// Index 0 is the width and index 1 the height in pixels, for the current orientation.
			return new int[]{metrics.widthPixels, metrics.heightPixels};
		}

		public static DisplayMetrics getDisplayMetrics() {
			return appContext.getResources().getDisplayMetrics();
		}
	}

	/**
	 * Scales a base size of 248 by screen width over 750: on a 1080-pixel-wide screen p is 1.44,
	 * so the result is round(357.12) = 357. A width giving zero or less falls back to 248, and
	 * context is not read.
	 */
	public static int getScaledSize(Context context) {
		/**
		 * 缩放系数 以750宽度为基准，按屏幕宽度比例缩放
		 */
		int singleRectange = DisplayUtils.getScreenSize()[0];
		float p = (float) singleRectange / 750;
		// 基准尺寸
		int originalWidth = 248;
		int newWidth = Math.round(p * originalWidth);
		return newWidth <= 0 ? originalWidth : newWidth;
	}

	/**
	 * 获取APP 设备的可用内存
	 */
	public static long getAvailableStorage(){
		// Measures free space on the data partition, which holds app-private storage.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize;
		long availableBlocks;
		// Before API 18 only the int getters exist; from API 18 the long getters also handle
		// values that do not fit in an int.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		} else {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		}
		// Both factors are long, so the product is computed in 64 bits: 1,000,000 free blocks of
		// 4096 bytes give 4,096,000,000 bytes.
		return availableBlocks * blockSize;
	}

	/**
	 * 由id获取颜色
	 * @param id
	 * @return
	 */
	public static int getColorById(int id){
		return appContext.getResources().getColor(id);
	}


	public static int getVersionCode() {
		PackageManager pm = appContext.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), 0);
			// Stays 0 when the app's own package cannot be found.
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersionName() {
		PackageManager pm = appContext.getPackageManager();
		// This fixed string is returned when the lookup fails.
		String versionName = "3.0.0";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	//是否安装该包名的app
	public static boolean isPackageInstalled(String packagename) {
		// A package counts as installed when getPackageInfo finds it; NameNotFoundException leaves
		// info null, so the result is false.
		PackageManager pm = appContext.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info != null;
	}

	/**
	 * Null and empty collections both count as empty.
	 */
	public static boolean isEmpty(Collection<?> data) {
		if ((data == null) || (data.size() <= 0)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断GPS是否启用
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Checks only the GPS provider, whereas isLocationEnabled also accepts the network
		// provider.
		boolean isOpenGps = locationManager != null && locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		// 返回开启状态
		return isOpenGps;
	}

	/**
	 * 检测网络是否可用
	 */
	@SuppressLint("MissingPermission")
	public static boolean isNetworkAvailable(Context context) {
		// Stays false for a null context, a missing service, no active network or any thrown
		// exception.
		boolean result = false;
		if (context != null) {
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = null;
				if (connectivityManager != null) {
					networkInfo = connectivityManager.getActiveNetworkInfo();
				}
				if (networkInfo != null) {
					result = networkInfo.isAvailable();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 判断某个Service是否运行
	 */
	public static boolean isServiceRunning(Context context, String className) {

		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> servicesList = null;

		if (activityManager != null) {
			// Asks for every running service so that no service is cut off by the count limit.
			servicesList = activityManager.getRunningServices(Integer.MAX_VALUE);
		}
		if (servicesList == null) {
			return isRunning;
		}
		for (int i = 0; i < servicesList.size(); i++) {
			// Compares the full class name exactly; TextUtils.equals also accepts null names.
			if (TextUtils.equals(servicesList.get(i).service.getClassName(), className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("MissingPermission")
	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivityManager == null) {
				return false;
			}
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mWiFiNetworkInfo == null) {
				return false;
			}
			if (mWiFiNetworkInfo != null) {
				// True only when the active network is Wi-Fi; a mobile network or no network gives
				// false.
				return ConnectivityManager.TYPE_WIFI  == mWiFiNetworkInfo.getType();
			}
		}

		return false;
	}

	/**
	 * 获取网络类型 WIFI,2G,3G,GSM
	 * @return
	 */
	@SuppressLint("MissingPermission")
	public static String getNetworkType(Context context) {
		// This value is returned when there is no active network, the network is neither Wi-Fi nor
		// mobile, the mobile subtype is not listed below, or an exception occurs.
		String netType = "unknow";
		try {
			ConnectivityManager connectionManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = null;
			if (connectionManager != null) {
				networkInfo = connectionManager.getActiveNetworkInfo();
			}
			if (networkInfo==null) {
				return "unknow";
			}
			int nType=networkInfo.getType();
			if (nType==ConnectivityManager.TYPE_WIFI) {
				netType = "WIFI";
			} else if (nType==ConnectivityManager.TYPE_MOBILE) {
				int subType = networkInfo.getSubtype();
				Log.d("subType", "subType:" + subType);

				// Groups mobile subtypes into labels; any subtype not listed keeps "unknow".
				switch (subType) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						netType = "2G";

						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_LTE:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
					case TelephonyManager.NETWORK_TYPE_IWLAN:
						netType = "3G";

						break;
					case 16:
						netType = "GSM";

						break;

					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("NetType",netType);
		return netType;
	}

	public static void copyToClipboard(Context context, String content) {
		// Null content is ignored, and a missing clipboard service or a thrown exception leaves
		// the clipboard unchanged.
		if ( content == null ) return;
		try {
			ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			if ( null == cmb )return;
			cmb.setText(content);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取 android id
	 */
	public static String getAndroidId(){
		return Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@SuppressLint("StaticFieldLeak")
	private static Context appContext;
	public static void setAppContext(Context context){
		appContext = context;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * 获取粘贴板数据
	 */
	public static String getClipboardText(Context context) {
		// Returns an empty string, not null, when there is no clipboard service or no text.
		String clipboardContent = "";
		ClipboardManager clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = null;
		if (clipboardManager != null) {
			text = clipboardManager.getText();
		}

		if (text != null) {
			clipboardContent = text.toString();
		}

		return clipboardContent;
	}

	/**
	 * 生成uuid
	 */
	public static String generateUuid() {
		// The result is the 32 hexadecimal digits of a random UUID with its dashes removed.
		UUID uuid = UUID.randomUUID();
		String uuidString = uuid.toString();
		String withoutDashes = uuidString.replaceAll("-", "");
		String messageId = withoutDashes.replaceAll("_", "");
		return messageId;
	}

	public static String getString2(@StringRes int resId){
		return getAppContext().getResources().getString(resId);
	}
	/**
	 * 返回可格式化的字符串，伴随参数
	 */
	public static String getFormattedString(@StringRes int resId, Object... arr){
		return getAppContext().getResources().getString(resId,arr);
	}
	/**
	 * 返回可格式化的字符串，伴随参数
	 */
	public static String getFormattedStrings(@StringRes int resId, @StringRes int... arr){
		// Each id in arr is resolved to its string and used as a format argument: with a resId
		// such as "%1$s of %2$s" and two ids, the result contains both resolved strings. When no
		// ids are given, the unformatted string is returned.
		if(arr != null && arr.length > 0){
			String[] formats = new String[arr.length];
			for (int i = 0; i < arr.length; i++) {
				formats[i] = getString2(arr[i]);
			}
			// The cast to Object[] passes the strings as the varargs array rather than as one
			// single argument.
			return getFormattedString(resId, (Object[])formats);
		}else{
			return getString2(resId);
		}
	}
	/**
	 * 设置宽度
	 */
	public static void setViewSize(View v, int width, int height) {
		// Only positive sizes are applied, so 0 or a negative value such as MATCH_PARENT (-1)
		// leaves that dimension unchanged; the view must already have layout params.
		android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
		if(width > 0){
			lp.width = width;
		}
		if(height > 0){
			lp.height = height;
		}
		v.setLayoutParams(lp);
	}

	public static void showToast(String text) {
		Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT).show();
	}
	public static Context getContext() {
		return getAppContext();
	}

	public static Context b() {
		return getAppContext();
	}

	public static String getString(@StringRes int resId) {
		return getString2(resId);
	}

	public static String getString3(@StringRes int resId) {
		return getString2(resId);
	}

	/** True when the context is an activity that is finishing or gone. */
	public static boolean isContextFinishing(Context context) {
		// Non-activity contexts, such as the application context, always give false.
		return context instanceof Activity && isActivityFinishing((Activity) context);
	}

	public static boolean isActivityFinishing(Activity activity) {
		// A null activity counts as finishing; isDestroyed exists only from API 17, so older
		// versions check isFinishing alone.
		return activity == null || activity.isFinishing()
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
	}

	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	public static void hideKeyboard(Activity activity) {
		// Hiding needs the focused view's window token, so nothing is hidden when no view has
		// focus.
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the text with every match of the regex in the given colour (underlined if asked).
	 * With a listener the matches are clickable and call it.
	 */
	public static void setRegexHighlightText(TextView textView, String text, String regex,
			final View.OnClickListener listener, final int colorRes, final boolean underline) {
		// A null text is shown as empty and no regex is applied to it.
		SpannableString span = new SpannableString(text == null ? "" : text);
		if (!TextUtils.isEmpty(regex) && text != null) {
			final int color = textView.getResources().getColor(colorRes);
			Matcher m = Pattern.compile(regex).matcher(text);
			while (m.find()) {
				// Zero-length matches are skipped so that no empty span is added.
				if (m.end() <= m.start()) {
					continue;
				}
				// Each match gets its own span drawn in the resolved colour, and a tap calls
				// listener when one is given.
				span.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (listener != null) {
							listener.onClick(widget);
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(color);
						ds.setUnderlineText(underline);
					}
				}, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Spans receive taps only with LinkMovementMethod, so without a listener the matches
			// are only coloured.
			if (listener != null) {
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		textView.setText(span);
	}
	/** The screen measures of {@link DisplayUtils} under the name the avatar code uses. */
	public static class Dimens extends DisplayUtils {
	}

	/**
	 * Same as getString2.
	 */
	public static String getResString(@StringRes int resId) {
		return getString2(resId);
	}

	public static String t(@StringRes int resId) {
		return getString2(resId);
	}
}

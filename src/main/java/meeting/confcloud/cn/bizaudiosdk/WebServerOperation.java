package meeting.confcloud.cn.bizaudiosdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上传日志类
 */
@NBSInstrumented
public class WebServerOperation {
	public static final String TAG = "WebServerOperation";
	/**
	 * Static, and set only by auth(), so GetNetworkType and recordOperationLog fail on a null
	 * context until auth has run once.
	 */
	private static Context 	context 				= null;
	private String 		   	configFilePath 			= "config.properties";

	/**
	 * 获取网络类型
	 */
	
	
	public static String GetNetworkType() 
	{
		// Stays empty when there is no connected network or the type is neither Wi-Fi nor mobile.
		String netWorkType = ""; 
		NetworkInfo ni;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		ni = manager.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) 
		{
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				netWorkType = "WIFI";
			} 
			else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) 
			{
				// The subtype name is kept as the fallback result, and the default branch checks
				// it against the 3G standard names.
				netWorkType = ni.getSubtypeName();
				Log.e("cocos2d-x",
						"Network getSubtypeName : " + netWorkType);
				int networkType = ni.getSubtype();
				switch (networkType) 
				{
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN: //api<8 : replace by 11
					netWorkType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B: //api<9 : replace by 12
				case TelephonyManager.NETWORK_TYPE_EHRPD:  //api<11 : replace by 14
				case TelephonyManager.NETWORK_TYPE_HSPAP:  //api<13 : replace by 15
					netWorkType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:    //api<11 : replace by 13
					netWorkType = "4G";
					break;
				default:
					// 中国移动 联通 电信 三种3G制式
					if (netWorkType.equalsIgnoreCase("TD-SCDMA")
							|| netWorkType.equalsIgnoreCase("WCDMA")
							|| netWorkType.equalsIgnoreCase("CDMA2000")) {
						netWorkType = "3G";
					}
					break;
				}
				Log.e("cocos2d-x",
						"Network getSubtype : " + Integer.valueOf(networkType).toString());
			}
		}
		
		Log.e("cocos2d-x","Network Type : "+ netWorkType);
		return netWorkType;
	}
	
	/**
	 * Http Post 方式请求
	 * @param authUrl
	 * @param params
	 * @return
	 * @throws IOException
	 */
	private String downloadUrlUsePost(String authUrl, Map<String, String> params) throws IOException {
		//处理参数部分
		StringBuilder stringBuilders = new StringBuilder();
		// Keys and values are URL encoded as UTF-8 before they are joined.
		Iterator iters = params.keySet().iterator();
		String tmpKey;
		while (iters.hasNext())
		{
			tmpKey = (String) iters.next();
			stringBuilders.append(URLEncoder.encode(tmpKey, "UTF-8")).append("=")
					.append(URLEncoder.encode(String.valueOf(params.get(tmpKey)), "UTF-8")).append("&");
		}
		
		String param = stringBuilders.toString();
		// Drops the trailing '&'. With an empty map the string is already empty, and substring(0,
		// -1) throws.
		param = param.substring(0,param.length()-1);
		
		InputStream is = null;
		String contentAsString = null;

		byte[] bPara =  param.getBytes(); 
		try {
			URL url = new URL(authUrl);
			HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			OutputStream os = conn.getOutputStream();
			os.write(bPara);
			conn.connect();
			int response = conn.getResponseCode();
			// A non-200 status is reported to AudioServers' handler with what = 100001 and the
			// code in obj, but reading still goes on.
			if (response != 200) {
				Message msg = new Message();
				msg.obj  = response;
				msg.what = 100001;
				//Send
				AudioServers.getInstance(context).getHandler().sendMessage(msg);
			}
			Log.d(TAG, "The response is: " + response);
			is = conn.getInputStream();

			// The body is read through the connection's input stream, which throws IOException for
			// error statuses, so the finally block closes whatever was opened.
			conn.getResponseCode();

			// Convert the InputStream into a string
			contentAsString = readIt(is, 128);
			Log.d(TAG, String.valueOf(contentAsString));

			// Makes sure that the InputStream is closed after the app is
			// finished using it.
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return contentAsString;
	}
	
	/**
	 * 获取设备当前信息
	 * @param context
	 * @return
	 */

	@SuppressWarnings("deprecation")
	public static String getEquipmentInfo(Context context) {
		
		GsonBeanEquipmentInfo equipmentInfo = new GsonBeanEquipmentInfo();
		// 获取网络
		try {
			equipmentInfo.setNetWork(GetNetworkType());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// 操作系统
		equipmentInfo.setSysytemName("android");

		// 操作系统版本
		equipmentInfo.setSysytemVersion(Build.VERSION.RELEASE);

		// 设备型号
		try {
			equipmentInfo.setDeviceType(Build.MODEL);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 屏幕分辨率
		try {
			// The cast needs an Activity context, otherwise the catch leaves the resolution unset.
			// The format is height*width, for example "1920*1080".
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			int display_width = display.getWidth();
			int display_height = display.getHeight();
			equipmentInfo.setScreenResolution(String.valueOf(display_height)
					+ "*" + String.valueOf(display_width));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 获取设备imei
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			equipmentInfo.setDeviceID(tm.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 获取本地地址（网络定位）
		String location_context = Context.LOCATION_SERVICE;
		LocationManager locationManager;
		locationManager = (LocationManager) context.getSystemService(location_context); // 地理位置服务
		String location_Provider = "";

		// This dereferences locationManager before its null check below, so the check does not
		// guard this call.
		List<String> providers = locationManager.getProviders(true);
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			location_Provider = LocationManager.NETWORK_PROVIDER;
		}

		if (locationManager != null) 
		{
			try {
				// The result of the coarse-location check is ignored, and a missing permission
				// shows up as a caught SecurityException instead.
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
				}
				try{
					// If no network provider is enabled, the provider name stays empty and the
					// lookup is expected to fail into the catch.
					Location location = locationManager.getLastKnownLocation(location_Provider);
					if(location != null)
						equipmentInfo.setLocation(String.valueOf(location.getLatitude() + ";" + location.getLongitude()));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}	
		
		// 生成字符串
		Gson gson = new Gson();
		String gsonString = null;
		if (gson instanceof Gson) {
			gsonString = NBSGsonInstrumentation.toJson((Gson) gson, equipmentInfo);
		} else {
			gsonString = gson.toJson(equipmentInfo);
		}
		return gsonString;
	}
	
	/**
	 * 认证相关服务请求，返回认证结果
	 * @param channelId
	 * @param meetingNo 作为 token 上传
	 * @param equipmentInfo 作为 sdkVersion 上传
	 * @param context
	 * @return 认证结果，网络不可用或请求失败时为 null
	 */
	public GsonBeanAuthResult auth(String channelId, String meetingNo,String equipmentInfo, Context context) {
		// Sets the shared static context used by later calls without one, including
		// recordOperationLog.
		this.context = context;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
		if (netWorkInfo == null || !netWorkInfo.isConnected()) {
			return null;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", channelId);
		params.put("token", meetingNo);
		params.put("sdkVersion", equipmentInfo);
		// Device info is gathered before the URL is read, so a config failure still pays for the
		// location and telephony lookups.
		params.put("equipmentInfo", getEquipmentInfo(context));
		try {
			String result = "";

			String authUrl = "";
			
			PropertiesTools.getPropertiesIns(context, configFilePath);
			
			try {
				// If the key is missing, result stays "" and the POST then fails on an empty URL,
				// which the outer catch turns into null.
				result = PropertiesTools.getStringValue("auto_workservice");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			
			authUrl = result;
			
			Log.d(TAG, authUrl);
			result = downloadUrlUsePost(authUrl, params);
			
			Gson gson = new Gson();
			GsonBeanAuthResult meetInfo = null;
			if (gson instanceof Gson) {
				// The instanceof test is always true here, so only the instrumented branch runs.
				meetInfo = (GsonBeanAuthResult)NBSGsonInstrumentation.fromJson((Gson) gson, result, GsonBeanAuthResult.class);
			} else {
				meetInfo = gson.fromJson(result, GsonBeanAuthResult.class);
			}
			return meetInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * len is not used. Lines are joined with their line breaks removed, and an empty body gives
	 * null, not "".
	 */
	public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		String line = reader.readLine();
		String result = null;
		while (line != null) {
			if (result == null) {
				result = line;
			} else {
				result += line;
			}
			line = reader.readLine();
		}
		return result;
	}
	
	/**
	 * 上传操作日志
	 */
	public void recordOperationLog(String action,String channelId, String meetingNo, String puid, String pauId, String cauId, String cuids,String cuid) {
		String result = "";
		String authUrl = "";
		// Relies on context set by an earlier auth() call.
		PropertiesTools.getPropertiesIns(context, configFilePath);
		
		try {
			result = PropertiesTools.getStringValue("operation_log");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		authUrl = result;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("actionType", action);
		params.put("channelId", channelId);
		params.put("meetingNo", meetingNo);
		params.put("userName", puid);
		params.put("userId", pauId);
		params.put("authId", cauId);
		params.put("uid", cuids);
		params.put("equipmentInfo", getEquipmentInfo(context));
		params.put("cuid", cuid);
		
		try {
			// An IOException is only printed. A null result, from an empty body, is logged as
			// text.
			result = downloadUrlUsePost(authUrl, params);
			Log.d(TAG, String.valueOf(result));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

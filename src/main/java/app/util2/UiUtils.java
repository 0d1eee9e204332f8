/*
 * Groups static UI helpers that share no state. Contact sharing is the only multistep flow: it
 * asks RequestExecutor for a redirect URL built from the mail app id and AppConfig.emailUrl. When
 * that asynchronous request answers, it appends the contacts to the returned URL and opens it in a
 * web view. The screen helpers act through system services on the given context or the application
 * context.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melvenix.android.util.ParamEncoder;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.AppDataStore;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.emp.net.message.mcloud.AcquireRequest;
import com.dornemex.emp.net.message.mcloud.AdRedirectResponse;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.bean.ContactPerson;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiUtils {
	/**
	 * Toggles the soft keyboard about 10 ms later on a Timer thread, and only when the view is not
	 * already the input method's active view; each call creates a new Timer.
	 */
	public static void showKeyboard(final View v) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) v
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (!inputMethodManager.isActive(v)) {
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}, 10);

	}
	/**
	 * Any value below 10, negatives included, gets the "0" prefix; 7 gives "07" and 12 gives "12".
	 */
	public static String padTwoDigits(int i) {
		return i < 10 ? "0" + i : String.valueOf(i);
	}
	
	 /**
	  * Returns at once when the mail app id is empty. Otherwise all URL building happens in the
	  * callback, so the web view opens only after the redirect request completes.
	  */
	 public static void shareContacts(final Activity context, final List<ContactPerson> contacts){
	        String appId = AppDataStore.UserPrefs.getVvMailAppId();
	        if (TextFormatUtil.isEmpty(appId)) {
	            return;
	        }
	        AcquireRequest aqreq  = new AcquireRequest();
	        aqreq.setMid(Me.get().open_eid);
	        aqreq.setAppId(appId);

	        String url = AppConfig.emailUrl;
	        // The SSO path is appended directly to AppConfig.emailUrl with no separator added.
	        aqreq.setUrlParam(url + "mobileweb/sso?type=new&switchwkwebview=1");

	        RequestExecutor.executeAsync(context, aqreq, new AdRedirectResponse(),
	                new ResultCallback<BaseResponse2>() {
	                    @Override
	                    public void onResult(BaseResponse2 resObj) {
	                        // The result is cast to AdRedirectResponse, the response type handed
	                        // to executeAsync above.
	                        AdRedirectResponse response = (AdRedirectResponse) resObj;
	                        String url = response.getUrl();

	                        // Parameters start with "&", continuing the query of the returned URL.
	                        // Exactly one contact is sent as separate name and email parameters.
	                        // Any other count, zero included, is sent as an emails JSON array of
	                        // objects with email and showName fields; two contacts give an array
	                        // of two such objects, URL-encoded.
	                        if (contacts.size() == 1) {
	                            url += "&name=" + ParamEncoder.encode(contacts.get(0).DisplayName) + "&email=" + ParamEncoder.encode(contacts.get(0).EmailAddress1);
	                        } else {
	                            JSONArray datas = new JSONArray();
	                            for (ContactPerson contact : contacts) {
	                                JSONObject json = new JSONObject();
	                                // A JSONException skips only that contact, and the remaining
	                                // contacts are still added.
	                                try {
	                                    json.put("email", contact.EmailAddress1);
	                                    json.put("showName", contact.DisplayName);
	                                    datas.put(json);
	                                } catch (JSONException e) {
	                                    e.printStackTrace();
	                                }
	                            }
	                            // NBSJSONArrayInstrumentation.toString serialises the array, and
	                            // ParamEncoder then encodes it for the query string.
	                            url += "&emails=" + ParamEncoder.encode(NBSJSONArrayInstrumentation.toString(datas));
	                        }

	                        // Opens the finished URL, passing the text of
	                        // R.string.calendar_details_send_event as the third argument.
	                        LightAppNavigator.openWebView(context, url, AppUtils.getString2(R.string.calendar_details_send_event));
	                    }
	                });
	    }
	 
	    /**
	     * Passes null so that wakeScreenAndUnlock falls back to the application context.
	     */
	    public static void wakeScreen() {
	        wakeScreenAndUnlock(null);
	    }

	    /**
	     * A null ctx is replaced by AppUtils.getAppContext(). The wake lock is used only when the
	     * screen is off, but the keyguard is disabled in every case.
	     */
	    public static void wakeScreenAndUnlock(Context ctx) {
	        if (ctx == null) {
	            ctx = AppUtils.getAppContext();
	        }
	        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
	        if (!pm.isScreenOn()) {
	            // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on. The lock is
	            // released right after acquire, so its 10 000 ms timeout never comes into play.
	            @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
	                    "bright");
	            //点亮屏幕
	            wakeLock.acquire(10 * 1000);
	            //释放
	            wakeLock.release();
	        }
	        // The keyguard lock is disabled here and this method never re-enables it.
	        KeyguardManager mKeyguardManager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
	        KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("unLock");
	        //屏幕解锁
	        mKeyguardLock.disableKeyguard();
	    }
}

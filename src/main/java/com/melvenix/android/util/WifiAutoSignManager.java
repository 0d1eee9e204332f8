/*
 * Runs a one-shot check-in against the server and reports each step to one SignCallback as numeric
 * codes. startWifiSign sends the check-in with the current network's SSID and BSSID;
 * startLocationSign first gets a location fix, and the fix triggers the send. The server status
 * then decides what follows. Success plays a sound, may send a clock-in update and stores the
 * record locally, while status 3 falls back to a location fix and a second send. signType and
 * isSigning are shared state, set by the start methods and cleared on the outcome branches.
 * getSignOfflineById separately uploads a stored offline check-in.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.DateParseUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.LocationResultAdapter;
import com.galvonex.checkin.dao.SignStore;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.domain.Sign;
import com.melvenix.android.domain.DataSignInfoOffLine;
import com.galvonex.checkin.request.CheckInRequest;
import com.galvonex.checkin.request.CheckinUpdateClockInRequest;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DeviceInfoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WifiAutoSignManager {

    /**
     * type is a code chosen per step and per signType, and content is a message for the user.
     */
    public interface SignCallback {
        void onSuccess(int type, String content);

        void onFailure(int type, String content);
    }

    private static final String SIGN_MODE_AUTO = "auto";
    private static final String SIGN_MODE_MANUAL = "manual";

    /**
     * Created by the first getInstance call; later calls reuse it and ignore their context.
     */
    private static WifiAutoSignManager sInstance;
    private Context context;
    private SignStore signStore;
    /**
     * Sent with every check-in. The value is 0.0 until a fix arrives; after that, each send
     * carries the last fix, wifi sends included.
     */
    private double signLatitude = 0.0D;
    private double signLongitude = 0.0D;
    /**
     * Set by the start methods and cleared together with signType when a request reaches an
     * outcome; isSigning() exposes it.
     */
    private boolean isSigning;
    private SignCallback listener;
    private String firstSignText;
    private String shareText;
    /**
     * Kept between calls: only a non-forced send with wifi enabled refreshes them, so the send
     * after a location fix reuses the last seen network, or empty strings.
     */
    private String ssid = "";
    private String bssid = "";
    /**
     * 1 for wifi, 2 for location, -1 when idle. Callbacks choose their codes and messages from it,
     * and the type-dependent reports send nothing while it is -1.
     */
    private int signType = -1;
    /**
     * auto for sends started by startWifiSign, manual for sends that follow a location fix.
     */
    private String signMode = SIGN_MODE_AUTO;
    private double locatedLatitude;
    private double locatedLongitude;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;

    private Sign currentSign;

    /**
     * shareText is check_in_auto followed by firstSignText; both go into the first clock-in
     * update.
     */
    public WifiAutoSignManager(Context context) {
        firstSignText = AppHelper.getString(R.string.mobilewifisign_first);
        shareText = AppHelper.getString(R.string.check_in_auto) + firstSignText;
        this.context = context;
        signStore = new SignStore("");


    }

    /**
     * Starts one location request. A fix stores the coordinates, reports 16 and sends the check-in
     * with forceWifi true. An error reports 33 for wifi or 34 for location, then resets signType
     * and isSigning.
     */
    private void requestLocation() {
        LocationManager2.getInstance(context)
                .startLocation(new LocationResultAdapter() {
                    @Override
                    public void onLocationError(@NonNull LocationType type, int costTime, @NonNull LocationErrorType errorCode, @Nullable String message) {
                        String mFailedMessage = "定位失败，原因:errorCode=" + type.getDesc() + ";errorMessage :" + message;
                        if (listener != null)
                            switch (signType) {
                                case 1:
                                    //wifi
                                    listener.onFailure(33, mFailedMessage);
                                    break;
                                case 2:
                                    //位置
                                    listener.onFailure(34, mFailedMessage);
                                    break;
                            }
                        isSigning = false;
                        signType = -1;
                    }

                    @Override
                    protected void onLocationResult(@NonNull LocationType type, @NonNull KDLocation location) {
                        signLatitude = location.getLatitude();
                        signLongitude = location.getLongitude();

                        locatedLatitude = location.getLatitude();
                        locatedLongitude = location.getLongitude();

                        if (listener != null) {
                            listener.onSuccess(16, AppHelper.getString(R.string.locate_success));
                        }

                        requestSign(true);
                    }
                });
    }

    public void onNetworkChanged(String networkName) {

    }

    /**
     * Reports 50 for wifi or 51 for location; with any other signType nothing is sent. Callers
     * reset the state themselves.
     */
    private void notifyFailure(String message) {
        if (listener != null) {
            switch (signType) {
                case 1:
                    //wifi
                    listener.onFailure(50, message);
                    break;
                case 2:
                    //位置
                    listener.onFailure(51, message);
                    break;
            }
        }
    }

    public static WifiAutoSignManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WifiAutoSignManager(context);
        }
        return sInstance;
    }

    /**
     * The player and the audio service are created once and reused. Volume follows the ring
     * stream, so a ring volume of 5 out of a max of 7 gives about 0.71 on both channels.
     */
    private void playSignSound() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(context, R.raw.calypso);
        }

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        float volumeRatio = 1f * audioManager.getStreamVolume(AudioManager.STREAM_RING) / audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        mediaPlayer.setVolume(volumeRatio, volumeRatio);

        mediaPlayer.start();
    }

    /**
     * forceWifi is true only for the send after a location fix; then the cached ssid and bssid are
     * reused and signMode becomes manual. The request carries the current coordinates, mode and
     * device info, and its callbacks branch on the server status and on signType.
     */
    private void requestSign(boolean forceWifi) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOpened = wifiManager.isWifiEnabled();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiOpened && wifiInfo != null && !forceWifi) {
            // getSSID returns a UTF-8 name wrapped in double quotes; both values pass through the
            // StringUtils2 helpers before being cached for the request.
            ssid = StringUtils2.nullToEmpty(StringUtils2.trimQuotes(wifiInfo.getSSID()));
            bssid = StringUtils2.nullToEmpty(wifiInfo.getBSSID());
        }

        if (forceWifi) {
            signMode = SIGN_MODE_MANUAL;
        } else {
            signMode = SIGN_MODE_AUTO;
        }


        CheckInRequest request = new CheckInRequest(ssid, bssid, new Response.Callback2<Sign>() {
            @Override
            protected void onError(NetworkException exception) {
                // Error code -998 produces no failure callback but still resets the state below.
                if (exception.getErrorCode() != -998) {
                    String mFailedMessage = "";
                    switch (signType) {
                        case 1:
                            //wifi
                            mFailedMessage = AppHelper.getString(R.string.checkin_wifi_auto_7);
                            break;
                        case 2:
                            //位置
                            mFailedMessage = AppHelper.getString(R.string.checkin_wifi_auto_8);
                            break;
                    }
                    if (exception != null)
                        mFailedMessage += "签到失败，原因：errorCode=" + exception.getErrorCode() + ";errorMessage :" + exception.getMessage();
                    notifyFailure(mFailedMessage);
                }

                signType = -1;
                isSigning = false;
            }

            @Override
            protected void onSuccess(Sign result) {
                if (result != null) {
                    // Status 1 stores the sign as currentSign before onSignSuccess, which needs it
                    // for the clock-in update and the local insert; status 2 reports 67 and ends
                    // the attempt.
                    switch (result.status) {
                        case 1:
                            //签到成功
                            currentSign = result;
                            onSignSuccess();
                            if (listener != null)
                                switch (signType) {
                                    case 1:
                                        //wifi
                                        listener.onSuccess(18, AppHelper.getString(R.string.checkin_wifi_auto_3));

                                        break;
                                    case 2:
                                        //位置
                                        listener.onSuccess(19, AppHelper.getString(R.string.checkin_wifi_auto_4));

                                        break;
                                }

                            signType = -1;
                            isSigning = false;
                            break;
                        case 2:
                            if (listener != null)
                                listener.onFailure(67, AppHelper.getString(R.string.checkin_wifi_auto_5));
                            signType = -1;
                            isSigning = false;
                            break;
                        case 3:
                            // fall back to a location based sign
                            if (listener != null) {
                                listener.onFailure(68, AppHelper.getString(R.string.checkin_wifi_auto_6));
                                requestLocation();
                            }
                            break;
                    }
                } else {
                    // A null body is reported like an error: the type-specific text followed by
                    // the generic error text.
                    String mFailedMessage = "";
                    switch (signType) {
                        case 1:
                            //wifi
                            mFailedMessage = AppHelper.getString(R.string.checkin_wifi_auto_7);
                            break;
                        case 2:
                            //位置
                            mFailedMessage = AppHelper.getString(R.string.checkin_wifi_auto_8);
                            break;
                    }
                    mFailedMessage += AppHelper.getString(R.string.checkin_error_case);
                    notifyFailure(mFailedMessage);
                    signType = -1;
                    isSigning = false;
                }
            }
        });

        com.galvonex.checkin.domain.DeviceInfo deviceCode = DeviceInfoUtils.getDeviceInfo();

        request.setParams(signLatitude, signLongitude, signMode, false, deviceCode);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Sends currentSign's id with the first-sign and share texts; does nothing before any sign has
     * succeeded.
     */
    private void updateClockIn() {
        if (currentSign == null) {
            return;
        }


        CheckinUpdateClockInRequest request = new CheckinUpdateClockInRequest(null);
        request.setParams(currentSign.id, firstSignText, shareText);

        NetworkManager.getInstance().submitRequest(request);
    }


    /**
     * Refuses with 52 when location signing is limited. The listener must be set beforehand,
     * because this path calls it without a null check.
     */
    public void startLocationSign() {
        if (isLocationSignLimited()) {
            listener.onFailure(52, AppHelper.getString(R.string.checkin_wifi_auto_1));
            return;
        }
        isSigning = true;
        signType = 2;
        requestLocation();
    }

    /**
     * Refuses with 52 once today's wifi sign is recorded, with the same listener requirement;
     * otherwise it sends with the current network.
     */
    public void startWifiSign() {
        if (hasWifiSignedToday()) {
            listener.onFailure(52, AppHelper.getString(R.string.checkin_wifi_auto_2));
            return;
        }
        isSigning = true;

        signType = 1;
        requestSign(false);
    }

    public boolean isSigning() {
        return isSigning;
    }

    /**
     * Clears the stored count when the last location sign was on another day, so an earlier day's
     * count does not block. After that it blocks at three or more signs, or within two minutes of
     * the last one. Example: last sign at 10:00:00 and now 10:01:30 gives 90 s, under 120 s, so
     * the result is true.
     */
    public boolean isLocationSignLimited() {
        Date today = DateHelper.truncateToDay(new Date());
        String nowStr = DateHelper.formatDate(today);
        if (!DateHelper.isSameDay(nowStr, UserPrefs.getLocationSignTime())) {
            //非同一天
            UserPrefs.setLocationSignCount(0);
        }
        if (isSignedInPeriod(1, UserPrefs.getLocationSignTime())) {
            return true;
        }
        return false;
    }

    /**
     * True only when a wifi sign time is stored and falls on today.
     */
    public boolean hasWifiSignedToday() {

        if (isSignedInPeriod(0, UserPrefs.getWifiSignTime())) {
            return true;
        }
        return false;
    }

    /**
     * Compares times of day at minute precision with exclusive bounds; 0 selects the wifi window
     * and any other value the location window. For a window from 08:00 to 09:00, 08:00 and 09:00
     * give false and 08:01 gives true.
     */
    public boolean isInSignTimeRange(int signType) {
        int MORNING = 0;        //wifi

        String startTime = null;
        String endTime = null;
        if (signType == MORNING) {
            startTime = UserPrefs.getWifiSignStartTime();
            endTime = UserPrefs.getWifiSignEndTime();
        } else {
            startTime = UserPrefs.getLocationSignStartTime();
            endTime = UserPrefs.getLocationSignEndTime();
        }
        Date nowdate = new Date();

        Date tempStartTime = DateParseUtils.parseTimestamp(startTime, DateHelper.TIME_PATTERN);
        Date tempEndTime = DateParseUtils.parseTimestamp(endTime, DateHelper.TIME_PATTERN);

        Date tempNow = DateParseUtils.parseTimestamp(new SimpleDateFormat("HH:mm").format(nowdate), DateHelper.TIME_PATTERN);

        if (tempStartTime.before(tempNow) && tempEndTime.after(tempNow)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty date returns false. Type 0 checks that date is today. Other types read the stored
     * location time themselves and return true when the count is at least 3 or less than 120000 ms
     * have passed; an unparsable location time returns false.
     */
    public boolean isSignedInPeriod(int signType, String date) {
        Date today = DateHelper.truncateToDay(new Date());
        String nowStr = DateHelper.formatDate(today);

        if (StringUtils2.isEmpty(date)) {
            return false;
        }

        if (signType == 0) {
            //wifi
            if (DateHelper.isSameDay(nowStr, date)) {
                return true;
            }
            return false;
        } else {
            //位置
            Date locationDate = DateParseUtils.parseDate(UserPrefs.getLocationSignTime(), DateHelper.DATE_TIME_PATTERN);
            if (locationDate == null) {
                return false;
            }
            if (UserPrefs.getLocationSignCount() >= 3
                    || System.currentTimeMillis() - locationDate.getTime() < 2 * 60 * 1000) {
                return true;
            }
        }

        return false;
    }

    /**
     * Plays the sound first. On the first success for this user domain, the share count is set to
     * 1, the first-sign and share texts go onto the sign and the clock-in update is sent. The sign
     * is inserted locally afterwards, so the stored copy includes those texts.
     */
    public void onSignSuccess() {
        playSignSound();

        if (currentSign == null) return;

        int userShareCount = AppPrefs.getSignWifiShareCount(LoginSession.getUserDomain());
        if (userShareCount == 0) {
            AppPrefs.setSignWifiShareCount(LoginSession.getUserDomain(), 1);
            currentSign.content = firstSignText;
            currentSign.mbShare = shareText;
            updateClockIn();
        }

        signStore.insert(currentSign);

    }


    /**
     * Holds one listener at a time; a later call replaces the earlier one.
     */
    public void setListener(SignCallback listener) {
        this.listener = listener;
    }


    /** Answer to the upload of one offline check-in. */
    public interface AutoSendOfflineListener {
        void OnSuccess(Sign sign);

        void OnFail(int errorCode, String errorMsg);
    }

    /**
     * Returns the same shared instance as getInstance.
     */
    public static WifiAutoSignManager getWifiAutoSignInstance(Context context) {
        return getInstance(context);
    }

    /** Uploads the stored offline check-in; the listener gets the server's record on the main thread. */
    public void getSignOfflineById(final DataSignInfoOffLine offLine, final AutoSendOfflineListener listener) {
        // A null record fails at once with -1 on the caller's thread, before any task starts.
        if (offLine == null) {
            if (listener != null) {
                listener.OnFail(-1, AppHelper.getString(R.string.checkin_error_case));
            }
            return;
        }
        AsyncTaskUtils.execute(new AsyncTask<Void, Void, Sign>() {
            @Override
            protected Sign doInBackground(Void... params) {
                return new OfflineSignUtil(context).uploadSign(offLine);
            }

            @Override
            protected void onPostExecute(Sign sign) {
                if (listener == null) {
                    return;
                }
                // A null upload result maps to -1 with the generic error text.
                if (sign != null) {
                    listener.OnSuccess(sign);
                } else {
                    listener.OnFail(-1, AppHelper.getString(R.string.checkin_error_case));
                }
            }
        }, new Void[0]);
    }
}

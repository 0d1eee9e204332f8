/*
 * Shows a caller card for incoming calls and posts a missed-call notice, but only while a user
 * token and secret are stored. When the phone rings from a number longer than six characters, it
 * starts an address-book search. If a contact comes back while the call is still flagged as
 * active, it draws a floating overlay with the contact's name, department, title, avatar and,
 * optionally, latest status. When the phone goes idle, it removes the overlay. If the state seen
 * just before idle was ringing, it also posts a notification for the matched contact. The number,
 * matched contact, overlay view, window manager and last state are static so that later receiver
 * instances can still read them; the other fields belong to one instance only.
 */
package com.melvenix.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.AddressBook;
import com.melvenix.android.domain.AddressBook_Message;
import com.melvenix.android.domain.Status;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.address.AddressbookBusinessPacket;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.json.JSONObject;

public class IncomingTelReceiver extends BroadcastReceiver {

    private static String TAG = "IncomingTelReceiver";

    private static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";

    private static final String ECLITE = "com.dornemex.eas.eclite.ui.PhoneReceiver";

    private Context context;

    private NotificationManager notificationManager;

    /**
     * Number of the ringing call, kept statically so that the later idle broadcast can still read
     * it. It is cleared by resetLast once the call ends.
     */
    private static String lastIncomingNum;

    /**
     * Contact matched for the ringing number. Only a successful lookup callback sets it, and
     * notifMissCall posts a notification only when it is non-null.
     */
    private static AddressBook lastUser;

    private Notification mNotification;

    /**
     * Overlay view currently attached to the window manager, or null when none is shown. removeTip
     * only detaches when both this and wm are non-null.
     */
    private static View callinTip;

    private boolean isLogin = false;

    private static WindowManager wm;

    /**
     * Call state from the previous broadcast. It starts at 0, which is CALL_STATE_IDLE, so an idle
     * broadcast with no ring before it never produces a missed-call notification.
     */
    private static int lastState = 0;

    private LayoutInflater mInflater;

    /**
     * Loaded from preferences by checkHasLogin. callShow shows the status row only when this is
     * true.
     */
    private boolean callinStatusSet;

    protected String token;
    protected String tokenSecret;

    /**
     * A single fixed id, so each missed-call notification replaces the previous one. It is also
     * the request code of the notification's PendingIntent.
     */
    public static final int notificationId = 18888;

    private boolean isOpen = true;

    /**
     * Set when this instance adds the overlay and cleared by removeTip, so callShow adds a view at
     * most once per instance.
     */
    private boolean isShow = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // checkHasLogin also loads token, tokenSecret and callinStatusSet, so it must run before
        // doReceivePhone uses them.
        isLogin = checkHasLogin();
        // isOpen is never changed from true, so any broadcast arriving without a stored token and
        // secret is ignored.
        if (!isLogin && isOpen)
            return;

        String action = intent.getAction();
        String incomingNum = intent.getStringExtra("incoming_number");
        doReceivePhone(context, intent);

    }

    /**
     * Returns true only when both the token and the secret have text. As a side effect, it
     * installs an OAuth consumer built from them into the HttpManager singleton when none is set,
     * so that the later lookup request can be signed.
     */
    private boolean checkHasLogin() {
        token = UserPrefs.getToken();
        tokenSecret = UserPrefs.getTokenSecret();
        callinStatusSet = UserPrefs.isShowCallTipStatus();
        boolean hasLogin = true;
        if (StringUtils.hasText(token) && StringUtils.hasText(tokenSecret)) {

            OAuthConsumer oauthConsumer = HttpManager.getInstance()
                    .getAuthConsumer();
            // An already installed consumer is kept as it is, even if the stored token has
            // changed.
            if (oauthConsumer == null) {
                oauthConsumer = new CommonsHttpOAuthConsumer(
                        MelvenixConfiguration.CONSUMER_KEY,
                        MelvenixConfiguration.CONSUMER_SECRET);

                oauthConsumer.setTokenWithSecret(token, tokenSecret);
                HttpManager.getInstance().setAuthConsumer(oauthConsumer);
            }

        } else {
            hasLogin = false;
        }

        return hasLogin;

    }

    /**
     * Set true at the start of every broadcast this instance handles, and set false only on a ring
     * followed by idle. The lookup callback checks it before showing the overlay.
     */
    private boolean isCalling = false;

    public void doReceivePhone(Context context, Intent intent) {
        String phoneNumber = intent.getStringExtra("incoming_number");

        TelephonyManager telephonyService = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The state comes from TelephonyManager rather than from the intent, while the number
        // comes from the intent's extra.
        int state = telephonyService.getCallState();
        isCalling = true;
        try {
            switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:

                // Null numbers and numbers of six characters or fewer are skipped, for example a
                // four-digit extension such as "8001". lastIncomingNum then keeps its old value.
                if (phoneNumber == null || phoneNumber.length() <= 6)
                    break;

                lastIncomingNum = phoneNumber;

                // The lookup is asynchronous; its result only reaches the overlay and lastUser
                // through the callback.
                searchUser(phoneNumber);

                break;

            case TelephonyManager.CALL_STATE_IDLE:

                // Runs on every idle broadcast, so the card disappears whether the call was
                // answered or missed.
                removeTip();
                // A ring followed directly by idle means the call was not answered. Ringing, then
                // off-hook, then idle leaves lastState at CALL_STATE_OFFHOOK, so no notice is
                // posted.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    isCalling = false;
                    // 未接来电
                    notifMissCall(lastIncomingNum);
                }
                // Must come after notifMissCall, which reads lastUser before it is cleared here.
                resetLast();

                break;

            default:
                break;
            }
        } catch (Exception e) {
            // Any failure while handling the state tears down the overlay so that it is not left
            // on screen.
            removeTip();
            e.printStackTrace();
        }

        // Recorded after the try block, so the state is saved even when handling threw.
        lastState = state;

    }

    private void resetLast() {
        lastIncomingNum = null;
        lastUser = null;
    }

    /**
     * Sends the lookup only when a network is available and it is Wi-Fi or a type reported as
     * "3G"; any other network type silently skips it.
     */
    private void searchUser(String phoneNumber) {
        if (!RuntimeConfig.isNetworkAvailable()) {
            return;
        }
        if (RuntimeConfig.isNetWifi()
                || RuntimeConfig.getNetType().equalsIgnoreCase("3G")) {
            if (phoneNumber != null) {
                HttpManager
                        .getInstance()
                        .getConcurrentEngineManager()
                        .putHttpEngine(
                                AddressbookBusinessPacket
                                        .getAddressbooksearchWithStatus(
                                                phoneNumber, 1, 1),
                                MelvenixApplication.getContext(),
                                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

                                    @Override
                                    public void onSuccess(int Id,
                                            HttpClientKDCommonGetPacket packet) {
                                        // Only the first contact in the result list is used.
                                        if (isCalling == true) {
                                            JSONObject jsonObject = packet.mJsonObject;
                                            try {
                                                AddressBook_Message am = new AddressBook_Message(
                                                        jsonObject);
                                                if (am != null
                                                        && am.addressBook_list != null
                                                        && am.addressBook_list
                                                                .size() > 0) {
                                                    AddressBook ab = am.addressBook_list
                                                            .get(0);
                                                    callShow(ab);
                                                    // Set after callShow, so the missed-call notice can
                                                    // name the contact even if the overlay was never
                                                    // added.
                                                    lastUser = ab;
                                                }

                                            } catch (WeiboException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // On failure nothing is shown and lastUser stays null, so no
                                    // missed-call notice follows.
                                    @Override
                                    public void onFail(int Id,
                                            HttpClientKDCommonGetPacket packet,
                                            AbsException e) {
                                    }
                                });
            }
        }
    }

    private void notifMissCall(String phoneNumber) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Any earlier notice with the same id is cleared first; if no contact was matched, nothing
        // replaces it.
        notificationManager.cancel(notificationId);
        AddressBook ab = lastUser;
        if (ab != null) {
            mNotification = new Notification(R.drawable.notif_icon, "未接来电 "
                    + ab.name, System.currentTimeMillis());
            Intent intent = new Intent(context, XTUserInfoFragmentActivity.class);
            intent.putExtra("user_status", ab);
            intent.putExtra("userid", ab.userid);
            intent.putExtra("step", "common");
            // 是否从通讯录进入个人详情
            intent.putExtra("isFromAdrressBook", true);
            // FLAG_UPDATE_CURRENT makes the fixed request code carry this contact's extras instead
            // of those of an older pending intent.
            PendingIntent pi = PendingIntent.getActivity(context,
                    notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.setLatestEventInfo(context, "未接来电 " + ab.name,
                    ab.department, pi);
            notificationManager.notify(notificationId, mNotification);
        }
    }

    private void callShow(AddressBook bsu) {
        if (bsu == null)
            return;

        wm = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_PHONE draws above other apps. Not focusable and not touch-modal lets taps outside
        // the card reach the call screen underneath.
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.RGBA_8888;

        // A new view is inflated on each call and replaces callinTip. If isShow is already true,
        // this new view is filled in but never added.
        callinTip = mInflater.inflate(R.layout.callin_tip, null);

        TextView tvName = (TextView) callinTip.findViewById(R.id.tv_name);
        TextView tvDept = (TextView) callinTip.findViewById(R.id.tv_dept);
        TextView tv_title = (TextView) callinTip.findViewById(R.id.tv_title);
        ImageView iv_avatar = (ImageView) callinTip
                .findViewById(R.id.iv_avatar);
        ImageView iv_close = (ImageView) callinTip.findViewById(R.id.iv_close);

        LinearLayout layout_status = (LinearLayout) callinTip
                .findViewById(R.id.layout_status);
        tvName.setText(bsu.name);
        tvDept.setText(bsu.department);
        // A title such as "Manager" becomes " （Manager）"; with no title the text is blank.
        if (StringUtils.hasText(bsu.jobTitle))
            tv_title.setText(" （" + bsu.jobTitle + "）");
        else
            tv_title.setText("");

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeTip();
            }
        });

        // 显示头像
        if (bsu.ProfileImageURL != null) {
            String portraitUrl = bsu.ProfileImageURL;
            ImageLoaderUtils.displayImage(
                    ImageLoaderUtils.getResizeUrl(portraitUrl), iv_avatar,
                    R.drawable.common_img_userpic_normal);
        }
        Status status = bsu.status;
        // The status row shows only when the contact has a status and the user preference allows
        // it.
        if (status != null && callinStatusSet) {
            layout_status.setVisibility(View.VISIBLE);
            showStatus(status.text);
        } else {
            layout_status.setVisibility(View.GONE);
        }

        if (!isShow) {
            isShow = true;
            wm.addView(callinTip, params);
        }

    }

    /**
     * After detaching, callinTip is nulled, so a second call does nothing.
     */
    private void removeTip() {
        if (wm != null && callinTip != null) {
            isShow = false;
            wm.removeView(callinTip);
            callinTip = null;
        }
    }

    /**
     * 状态
     * 
     * @param status
     */
    private void showStatus(String status) {
        if (callinTip == null)
            return;

        TextView tv_status = (TextView) callinTip.findViewById(R.id.tv_status);
        String str = "<font color='rgb(235,104,37)'>【最新微博】</font>";
        // The coloured label is prefixed, and the status text is then parsed by Html.fromHtml, so
        // any markup in it is rendered rather than shown literally.
        status = str + status;
        tv_status.setText(Html.fromHtml(status));
    }

}

/*
 * Shows one check-in hint at a time in a banner made of a content text, an action button and a
 * divider, and queues the other pending hint types. Callers pass an integer hint type to
 * updateTip, and the first entry of shownTypes is the hint on screen. showTipByType maps each
 * known type to a method that fills the texts, sets what the button does and, for most types, logs
 * a tracking event. The button can open app settings or Wi-Fi settings, open the group Wi-Fi list,
 * or dismiss the no-group hint. Hiding the displayed hint brings up the next queued one, and
 * unknown types only hide the banner.
 */
package com.aldemex.checkin.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.SigninEventTracker;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.activity.CheckinGroupWiFiListActivity;
import com.galvonex.checkin.data.CheckinSignConfigNetBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CheckinTipsCtrl {

    private RelativeLayout tipsLayout;

    private Context context;

    private TextView btnTips, tvContent;

    private View divider;

    /**
     * Pending hint types, each held once; index 0 is the type on screen and later entries wait
     * their turn.
     */
    private CopyOnWriteArrayList<Integer> shownTypes;

    private CheckinPresenter presenter;

    public CheckinTipsCtrl(RelativeLayout tipsLayout, CheckinPresenter presenter) {
        this.tipsLayout = tipsLayout;
        btnTips = tipsLayout.findViewById(R.id.tv_tips_btn);
        divider = this.tipsLayout.findViewById(R.id.v_tips_splite);
        tvContent = this.tipsLayout.findViewById(R.id.tv_tips_content);
        this.context = this.tipsLayout.getContext();
        shownTypes = new CopyOnWriteArrayList<>();
        this.presenter = presenter;
    }

    /**
     * Showing makes the button, divider and layout VISIBLE, while hiding sets them GONE; callers
     * then adjust the button and divider for their own type.
     */
    private void setTipsVisible(boolean show) {
        if (tipsLayout == null || btnTips == null || tvContent == null) {
            return;
        }
        btnTips.setVisibility(show ? View.VISIBLE : View.GONE);
        divider.setVisibility(show ? View.VISIBLE : View.GONE);
        tipsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A hint with no action: after the shared visibility step, the button and divider are set
     * INVISIBLE so they keep their space. The tracking call and text fill run whether show is true
     * or false.
     */
    private void showNoWifiMac(boolean show) {//无Wifi MAC
        setTipsVisible(show);
        SigninEventTracker.trackWifiTipShown();
        btnTips.setText("");
        btnTips.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);
        String tipStr = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_no_wifi_mac);
        tvContent.setText(tipStr);
    }

    /**
     * Hiding clears both texts, and showing wires the button to this app's system details page.
     */
    private void showNoCamera(boolean show) {
        setTipsVisible(show);
        SigninEventTracker.trackTipShown();
        if (!show) {
            btnTips.setText("");
            tvContent.setText("");
        } else {
            String tipStr = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_no_camera);
            btnTips.setText(R.string.checkin_homepage_tips_set);
            tvContent.setText(tipStr);
            btnTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null) {
                        try {
                            // The package URI opens the details page of this app; if no activity
                            // handles it, the exception is printed and the tap has no other
                            // effect.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * The same tracking call fires both when the hint is filled and on each tap; the button opens
     * the system Wi-Fi settings.
     */
    private void showConnectWifi(boolean show) {
        setTipsVisible(show);
        SigninEventTracker.trackConnectWifiTip();
        String buttonStr = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_connect_wifi);
        btnTips.setText(buttonStr);
        String tipStr = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_connect_wifi_content);
        tvContent.setText(tipStr);
        btnTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninEventTracker.trackConnectWifiTip();
                if (context != null) {
                    try {
                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The button opens CheckinGroupWiFiListActivity with the Wi-Fi sets the presenter gets from
     * the model.
     */
    private void showWifiList(boolean show) {
        setTipsVisible(show);
        SigninEventTracker.trackWifiTipShown();
        String tipStr = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_wifi_list);
        btnTips.setText(tipStr);
        btnTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninEventTracker.trackWifiListClick();
                if (context != null && presenter != null) {
                    List<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> data = presenter.getWifiSets();
                    // The list is handed on as an ArrayList because putParcelableArrayListExtra
                    // takes that type.
                    ArrayList<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> wifiList = (ArrayList<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean>) data;
                    // With a null or empty list, a tap does nothing beyond the tracking event.
                    if (wifiList != null && wifiList.size() > 0) {
                        try {
                            Intent intent = new Intent(context, CheckinGroupWiFiListActivity.class);
                            intent.putParcelableArrayListExtra("checkin_group_wifi_list", wifiList);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        String contentStr = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_wifi_list_content);
        tvContent.setText(contentStr);
    }

    /**
     * Follows the same action-less pattern as the no-MAC hint, with the no-GPS text.
     */
    private void showNoGps(boolean show) {
        setTipsVisible(show);
        SigninEventTracker.trackTipShown();
        btnTips.setText("");
        btnTips.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);
        String tipStr = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_no_gps);
        tvContent.setText(tipStr);
    }

    /**
     * Like the camera hint, the button opens this app's details page; showing it also sends a
     * site_open event.
     */
    private void showNoLocation(boolean show) {
        setTipsVisible(show);
        SigninEventTracker.trackTipShown();
        if (!show) {
            btnTips.setText("");
            tvContent.setText("");
        } else {
            String tipStr = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_no_location);
            btnTips.setText(R.string.checkin_homepage_tips_set);
            tvContent.setText(tipStr);
            btnTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // A single parameter, a key with a fixed value, naming the app for the site_open
            // event.
            HashMap<String, String> parameter = new HashMap<String, String>();
            parameter.put("应用名称", "签到");
            SigninEventTracker.trackWithParams(context, "site_open", parameter);
        }
    }

    /**
     * An action-less hint like no GPS, shown with the low-network text.
     */
    private void showNetworkLow(boolean show) {
        setTipsVisible(show);
        SigninEventTracker.trackTipShown();
        btnTips.setText("");
        btnTips.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);
        String tipStr = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_network_low);
        tvContent.setText(tipStr);
    }

    /**
     * The only hint with no tracking call; its button dismisses the hint instead of opening
     * settings.
     */
    private void showNoSignGroup(boolean show) {
        setTipsVisible(show);
        if (!show) {
            btnTips.setText("");
            tvContent.setText("");
        } else {
            String tipStr = MelvenixApplication.getAppContext().getString(R.string.checkin_no_sign_group_tip);
            btnTips.setText(R.string.checkin_ignore_tip);
            tvContent.setText(tipStr);
            // No other type sets gravity, so this start alignment stays on tvContent for hints
            // shown later.
            tvContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            btnTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ignore flag is saved before the tip hides itself; type 7 leaves
                    // shownTypes and the next queued tip is shown.
                    UserPrefs.setIgnoreNoSignGroup(true);
                    updateTip(7, false, false);
                }
            });
        }
    }

    /**
     * The divider is set VISIBLE here even when show is false, and the button opens the Wi-Fi
     * settings.
     */
    private void showNoWifi(boolean show) {
        setTipsVisible(show);
        SigninEventTracker.trackNoWifiTipShown();
        String buttonStr = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_connect_wifi);
        btnTips.setText(buttonStr);
        btnTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninEventTracker.trackNoWifiTipClick();
                if (context != null) {
                    try {
                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        divider.setVisibility(View.VISIBLE);
        String tipStr = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_no_wifi_content);
        tvContent.setText(tipStr);
    }

    /**
     * Type 52 maps to the camera hint and 1 to the low-network hint; any value without a case
     * reaches default.
     */
    private void showTipByType(final int type, final boolean show) { //show  意味着 显示需要的！！！
        switch (type) {
            case 8:
                showNoWifiMac(show);
                break;
            case 5:
                showNoLocation(show);
                break;
            case 6:
                showNoGps(show);
                break;
            case 52:
                showNoCamera(show);
                break;
            case 2:
                showNoWifi(show);
                break;
            case 3:
                showWifiList(show);
                break;
            case 4:
                showConnectWifi(show);
                break;
            case 1:
                showNetworkLow(show);
                break;
            case 7:
                showNoSignGroup(show);
                break;
            default:
                // Only the layout is hidden; the texts and listener from the last hint stay in
                // place.
                tipsLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Synchronized so that queue changes and the banner updates they trigger run one caller at a
     * time. Example: with shownTypes [2], updateTip(5, true, false) gives [2, 5] and the banner
     * stays on 2. Then updateTip(2, false, false) removes 2, hides it and shows 5. From [2, 5],
     * updateTip(1, true, true) gives [1, 2, 5] and shows 1.
     */
    public synchronized void updateTip(int type, boolean show, boolean toTop) {
        if (show) {
            // A type already queued is ignored, even if toTop is requested for it.
            if (!shownTypes.contains(type)) {
                if (toTop) {
                    // The new type takes the screen at once; the previous head is not hidden but
                    // is overwritten, and it stays queued at index 1.
                    shownTypes.add(0, type); //置顶
                    showTipByType(type, true);
                } else {
                    shownTypes.add(type);
                    // An appended type is shown only when the queue was empty before it.
                    if (shownTypes.size() == 1) {
                        showTipByType(shownTypes.get(0), true);
                    }
                }
            }
        } else {
            // Hiding with an empty queue does nothing.
            if (shownTypes.size() > 0) {
                if (type == shownTypes.get(0)) {
                    // Integer.valueOf makes this List.remove(Object) rather than remove(int
                    // index), so the type value is removed, not a position.
                    shownTypes.remove(Integer.valueOf(type));
                    showTipByType(type, false);
                    if (shownTypes.size() > 0) {
                        showTipByType(shownTypes.get(0), true);
                    }
                } else {
                    // A waiting type is dropped from the queue without touching the banner.
                    shownTypes.remove(Integer.valueOf(type));
                }
            }
        }

    }

}

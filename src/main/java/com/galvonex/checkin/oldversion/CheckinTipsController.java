/*
 * Shows one tip at a time in a banner made of an action button, a divider and a text view, and
 * keeps the other requested tips queued. updateTips is the entry point. It keeps activeTips as an
 * ordered list of tip codes whose first entry is the one on screen, and calls showTips to show or
 * hide a code. showTips maps each code to a method that sets the texts, the visibility, a click
 * action and usually a tracking event.
 */
package com.galvonex.checkin.oldversion;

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
import java.util.concurrent.CopyOnWriteArrayList;

public class CheckinTipsController {

    private RelativeLayout container;//总的容器
    private TextView actionButton;//点击的地方 设置
    private View divider;
    private TextView contentText;//提示的文字
    private Context context;
    /**
     * Index 0 is the tip on screen, the rest wait in order. As a copy-on-write list, reads see a
     * consistent snapshot while updateTips changes it.
     */
    private CopyOnWriteArrayList<Integer> activeTips;//这只是存放着的Tips
    /**
     * Supplies the Wi-Fi set list when the button of the Wi-Fi list tip is pressed.
     */
    private CheckinPresenter provider;

    public CheckinTipsController(RelativeLayout container, CheckinPresenter provider){
        this.container = container;
        actionButton = (TextView) container.findViewById(R.id.tv_tips_btn);
        divider = (View) container.findViewById(R.id.v_tips_splite);
        contentText = (TextView) container.findViewById(R.id.tv_tips_content);
        context = container.getContext();
        activeTips = new CopyOnWriteArrayList<Integer>();
        this.provider = provider;
    }

    /**
     * Switches button, divider and container together. Tips that hide their button afterwards rely
     * on this call to make it visible again when another tip takes over.
     */
    private void setContainerVisible(boolean visible) {
        if (container != null && actionButton != null && contentText != null) {
            actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    //没有照相机
    private void showNoCameraTips(boolean visible) {
        // The tracking event fires before the visible check, so it is also sent when the tip is
        // hidden.
        setContainerVisible(visible);
        SigninEventTracker.trackSigninPopLocationFailed();
        if (!visible) {
            actionButton.setText("");
            contentText.setText("");
            return;
        }
        String tips = MelvenixApplication.getAppContext().getString(
                R.string.checkin_homepage_tips_no_camera);
        actionButton.setText(R.string.checkin_homepage_tips_set);
        contentText.setText(tips);
        // Each show replaces the button's listener, so the action always matches the tip on
        // screen.
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context != null) {
                    try {
                        // Opens this app's system details page; if no activity handles it, the
                        // exception is only logged.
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

    //只有一个wifi
    private void showWifiTips(boolean visible) {
        // This tip has no early return: texts and listener are set even when hiding, and the
        // tracking event fires on every call.
        setContainerVisible( visible);
        SigninEventTracker.trackSigninPopOneWifi();
        String actionText = MelvenixApplication.getAppContext()
                .getString(R.string.checkin_homepage_tips_connect_wifi);
        actionButton.setText(actionText);
        String contentTxt = MelvenixApplication.getAppContext()
                .getString(R.string.checkin_homepage_tips_connect_wifi_content);
        contentText.setText(contentTxt);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same event is tracked both when the tip is shown and when its button is
                // clicked.
                SigninEventTracker.trackSigninPopOneWifi();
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

    //wifi选择 连接不同wifi
    private void showWifiListTips(boolean visible) {
        setContainerVisible(visible);
        SigninEventTracker.trackSigninPopWrongWifi();
        String actionText = MelvenixApplication.getAppContext().getString(
                R.string.checkin_homepage_tips_wifi_list);
        actionButton.setText(actionText);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SigninEventTracker.trackSigninPopWrongWifiOpen();
                if (context != null && provider != null) {
                    // The cast requires getWifiAttendanceSets to return an ArrayList or null,
                    // since putParcelableArrayListExtra takes an ArrayList. A null or empty list
                    // makes the click do nothing after tracking.
                    ArrayList<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> list = (ArrayList<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean>) provider
                            .getWifiAttendanceSets();
                    if (list != null && list.size() > 0) {
                        try {
                            Intent intent = new Intent(context,
                                    CheckinGroupWiFiListActivity.class);
                            intent.putParcelableArrayListExtra(
                                    "checkin_group_wifi_list",
                                    list);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        String contentTxt = MelvenixApplication.getAppContext().getString(
                R.string.checkin_homepage_tips_wifi_list_content);
        contentText.setText(contentTxt);
    }

    //GPS未开启
    private void showNoGpsTips(boolean visible) {
        // Button and divider become INVISIBLE after setContainerVisible, so they keep their space
        // but show nothing; the text is filled even when hiding.
        setContainerVisible( visible);
        SigninEventTracker.trackSigninPopLocationFailed();
        actionButton.setText("");
        actionButton.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);

        String contentTxt = MelvenixApplication.getAppContext().getString(
                R.string.checkin_homepage_tips_no_gps);
        contentText.setText(contentTxt);
    }

    //定位权限
    private void showNoLocationTips(boolean visible) {
        setContainerVisible(visible);
        SigninEventTracker.trackSigninPopLocationFailed();
        if (!visible) {
            actionButton.setText("");
            contentText.setText("");
            return;
        }
        String tips = MelvenixApplication.getAppContext().getString(
                R.string.checkin_homepage_tips_no_location);
        actionButton.setText(R.string.checkin_homepage_tips_set);
        contentText.setText(tips);
        actionButton.setOnClickListener(new View.OnClickListener() {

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
    }

    //网络质量不好
    private void showNetworkLowTips(boolean visible) {
        // Same text-only layout as the GPS tip, with the button's space kept.
        setContainerVisible( visible);
        SigninEventTracker.trackSigninPopLocationFailed();
        actionButton.setText("");
        actionButton.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);
        String contentTxt = MelvenixApplication.getAppContext().getString(
                R.string.checkin_homepage_tips_network_low);
        contentText.setText(contentTxt);
    }

    //没有考勤组
    private void showNoSignGroupTips(boolean visible) {
        setContainerVisible(visible);
        if (!visible) {
            actionButton.setText("");
            contentText.setText("");
            return;
        }
        String tips = MelvenixApplication.getAppContext().getString(
                R.string.checkin_no_sign_group_tip);
        actionButton.setText(R.string.checkin_ignore_tip);
        contentText.setText(tips);
        // No other tip resets the gravity, so later tips keep this alignment.
        contentText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignoring is stored in preferences before the tip is hidden; the tip leaves
                // activeTips and the next queued tip is shown.
                UserPrefs.setIgnoreNoSignGroup(true);
                updateTips(7, false, false);
            }
        });
    }

    //没有wifi
    private void showNoWifiTips(boolean visible) {
        setContainerVisible( visible);
        SigninEventTracker.trackSigninPopNoWifi();
        String actionText = MelvenixApplication.getAppContext().getString(
                R.string.checkin_homepage_tips_connect_wifi);
        actionButton.setText(actionText);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SigninEventTracker.trackSigninPopNoWifiOpen();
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
        String contentTxt = MelvenixApplication.getAppContext().getString(
                R.string.checkin_homepage_tips_no_wifi_content);
        contentText.setText(contentTxt);
    }

    /**
     * Codes map to: 1 network-low, 2 no-Wi-Fi, 3 Wi-Fi list, 4 connect-Wi-Fi, 5 location, 6 GPS, 7
     * sign group, 52 camera. Any other code hides only the container and leaves the texts as they
     * were.
     */
    private void showTips(int type, boolean showTip) {
        switch (type) {
            case 2:
                showNoWifiTips(showTip);
                break;
            case 4:
                showWifiTips(showTip);
                break;
            case 3:
                showWifiListTips(showTip);
                break;
            case 1:
                showNetworkLowTips(showTip);
                break;
            case 5:
                showNoLocationTips(showTip);
                break;
            case 6:
                showNoGpsTips(showTip);
                break;
            case 7:
                showNoSignGroupTips(showTip);
                break;
            case 52:
                showNoCameraTips(showTip);
                break;
            default:
                container.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Synchronized, so concurrent calls change the queue and the banner one at a time. A code
     * already queued is ignored when showing. With first, the code goes to the head and is shown
     * at once, with the old head queued behind it. Otherwise it is appended and shown only if the
     * queue was empty. Example: queue [2], updateTips(5, true, true) gives [5, 2] and shows 5;
     * updateTips(5, false, false) then gives [2], hides 5 and shows 2 again.
     */
    public synchronized void updateTips(int tip, boolean showTip, boolean first) {
        if (showTip) {
            if (activeTips.contains(tip)) {//之前已经包含有这个 现在不处理
                return;
            }
            if (first) {
                // The old head is not hidden; showing the new code overwrites its texts and
                // listener.
                activeTips.add(0, tip);
                showTips(tip, true);
            } else {
                activeTips.add(tip);//放在最后一个
                if (activeTips.size() == 1) {
                    showTips(activeTips.get(0), true);
                }
            }
        } else {//不显示这个
            // Hiding a code that is not queued, or calling with an empty queue, changes nothing.
            if (activeTips.size() > 0) {
                if (tip == activeTips.get(0)) {//显示是这个 删除后显示下一个
                    // Integer.valueOf makes this remove by value; remove(int) would remove by
                    // index.
                    activeTips.remove(Integer.valueOf(tip));
                    showTips(tip, false);
                    if (activeTips.size() > 0) {
                        showTips(activeTips.get(0), true);
                    }
                } else {//显示的不是它 就不管了
                    // A queued but hidden tip is dropped without touching the banner.
                    activeTips.remove(Integer.valueOf(tip));
                }
            }
        }
    }

}

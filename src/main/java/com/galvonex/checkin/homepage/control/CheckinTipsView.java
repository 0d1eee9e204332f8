/*
 * Drives one tip banner on the check-in home page (button, divider and content text in a
 * RelativeLayout) from a queue of integer tip types. updateTip is the entry point: pendingTypes
 * holds every active type and its head is the one on screen, a must-show request jumps to the
 * front and shows at once, and hiding the head reveals the next one. showTipByType maps each type
 * to a method setting the texts, a tracking event and the button action: a system settings page,
 * the group WiFi list from the CheckinPresenter, or ignoring the no-group tip.
 */
package com.galvonex.checkin.homepage.control;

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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.activity.CheckinGroupWiFiListActivity;
import com.galvonex.checkin.data.CheckinSignConfigNetBean;
import com.galvonex.checkin.homepage.CheckinPresenter;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class CheckinTipsView {
    private RelativeLayout layout;

    private TextView tipsButton;
    private TextView tipsContent;
    private View divider;

    private Context context;
    private CheckinPresenter homepageCallback;

    /**
     * Queue of active tip types; index 0 is the one displayed, and updateTip keeps each type in it
     * at most once.
     */
    private CopyOnWriteArrayList<Integer> pendingTypes;

    /**
     * Child views are looked up by id in the given layout, and that layout's context is used to
     * start the settings and WiFi-list activities.
     */
    public CheckinTipsView(RelativeLayout tipsView, CheckinPresenter callback) {
        layout = tipsView;
        tipsButton = layout.findViewById(R.id.tv_tips_btn);
        divider = layout.findViewById(R.id.v_tips_splite);
        tipsContent = layout.findViewById(R.id.tv_tips_content);
        context = layout.getContext();
        pendingTypes = new CopyOnWriteArrayList<>();
        homepageCallback = callback;
    }

    /**
     * Toggles the button, divider and whole layout together; the content text follows the layout.
     * Does nothing if the layout, button or content is missing; the divider is not part of that
     * check.
     */
    private void setTipsVisible(boolean isVisible) {
        if (layout != null && tipsButton != null && tipsContent != null) {
            tipsButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            divider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            layout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When hidden, clears both texts and returns before any listener is set; when shown, the
     * button opens this app's details page in system settings through a package URI. It records
     * the same location-failed event as the location, GPS and network tips.
     */
    private void showNoCameraTips(boolean isVisible) {
        setTipsVisible(isVisible);
        SigninEventTracker.trackSigninPopLocationFailed();

        if (!isVisible) {
            tipsButton.setText("");
            tipsContent.setText("");
            return;
        }
        String content = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_no_camera);
        tipsButton.setText(R.string.checkin_homepage_tips_set);
        tipsContent.setText(content);
        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the handler body; the ActivityNotFoundException
                // is caught inside, so the exit call is still reached.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (context != null) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Texts and listener are set even when isVisible is false, since there is no early return; the
     * button opens the system WiFi settings.
     */
    private void showWifiTips(boolean isVisible) {
        setTipsVisible(isVisible);
        SigninEventTracker.trackSigninPopOneWifi();

        String btnText = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_connect_wifi);
        tipsButton.setText(btnText);
        String content = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_connect_wifi_content);
        tipsContent.setText(content);

        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackSigninPopOneWifi();
                if (context != null) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The button opens CheckinGroupWiFiListActivity with the presenter's WiFi sets as a parcelable
     * list under checkin_group_wifi_list, only when that list is non-null and non-empty.
     */
    private void showWifiListTips(boolean isVisible) {
        setTipsVisible(isVisible);
        SigninEventTracker.trackSigninPopWrongWifi();

        String btnText = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_wifi_list);
        tipsButton.setText(btnText);
        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackSigninPopWrongWifiOpen();
                if (context != null && homepageCallback != null) {
                    // The cast requires getWifiSets to return an ArrayList; any other List type
                    // throws ClassCastException here.
                    ArrayList<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> list = (ArrayList<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean>) homepageCallback.getWifiSets();
                    if (list != null && list.size() > 0) {
                        try {
                            Intent intent = new Intent(context, CheckinGroupWiFiListActivity.class);
                            intent.putParcelableArrayListExtra("checkin_group_wifi_list", list);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        String content = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_wifi_list_content);
        tipsContent.setText(content);
    }

    /**
     * No button action: the button and divider are made INVISIBLE, keeping their space, which
     * overrides the VISIBLE set by setTipsVisible; the next tip shown through setTipsVisible(true)
     * makes them visible again.
     */
    private void showNoGpsTips(boolean isVisible) {
        setTipsVisible(isVisible);
        SigninEventTracker.trackSigninPopLocationFailed();

        tipsButton.setText("");
        tipsButton.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);
        String content = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_no_gps);
        tipsContent.setText(content);
    }

    private void showNoLocationTips(boolean isVisible) {
        setTipsVisible(isVisible);
        SigninEventTracker.trackSigninPopLocationFailed();

        if (!isVisible) {
            tipsButton.setText("");
            tipsContent.setText("");
            return;
        }
        String content = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_no_location);
        tipsButton.setText(R.string.checkin_homepage_tips_set);
        tipsContent.setText(content);
        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (context != null) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Same text-only banner as the GPS tip, with the button and divider invisible, but with the
     * low-network message.
     */
    private void showNetworkLowTips(boolean isVisible) {
        setTipsVisible(isVisible);
        SigninEventTracker.trackSigninPopLocationFailed();

        tipsButton.setText("");
        tipsButton.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);
        String content = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_network_low);
        tipsContent.setText(content);
    }

    /**
     * Records no tracking event. The content gravity set here to start and vertical centre is not
     * reset by any other method in this class, so it stays for later tips.
     */
    private void showNoSignGroupTips(boolean isVisible) {
        setTipsVisible(isVisible);

        if (!isVisible) {
            tipsButton.setText("");
            tipsContent.setText("");
            return;
        }
        String content = MelvenixApplication.getAppContext().getString(R.string.checkin_no_sign_group_tip);
        tipsButton.setText(R.string.checkin_ignore_tip);
        tipsContent.setText(content);
        tipsContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Ignoring is saved in the prefs, then the tip goes through updateTip, so type 7
                // leaves pendingTypes and the next queued tip is shown.
                UserPrefs.setIgnoreNoSignGroup(true);
                updateTip(7, false, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Like showWifiTips but with the no-WiFi message and its own open event; the divider is set
     * visible even when isVisible is false, where the hidden layout keeps it off screen.
     */
    private void showNoWifiTips(boolean isVisible) {
        setTipsVisible(isVisible);
        SigninEventTracker.trackSigninPopNoWifi();

        String btnText = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_connect_wifi);
        tipsButton.setText(btnText);
        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackSigninPopNoWifiOpen();
                if (context != null) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        divider.setVisibility(View.VISIBLE);
        String content = MelvenixApplication.getAppContext().getString(R.string.checkin_homepage_tips_no_wifi_content);
        tipsContent.setText(content);
    }

    /**
     * Unknown types only hide the layout and leave pendingTypes unchanged. For example, type 3
     * shows the WiFi-list tip and type 52 the no-camera tip.
     */
    private void showTipByType(int type, boolean isVisible) {
        switch (type) {
            case 1:
                showNetworkLowTips(isVisible);
                break;
            case 2:
                showNoWifiTips(isVisible);
                break;
            case 3:
                showWifiListTips(isVisible);
                break;
            case 4:
                showWifiTips(isVisible);
                break;
            case 5:
                showNoLocationTips(isVisible);
                break;
            case 6:
                showNoGpsTips(isVisible);
                break;
            case 7:
                showNoSignGroupTips(isVisible);
                break;
            case 52:
                showNoCameraTips(isVisible);
                break;
            default:
                layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 更新tip展示
     *
     * @param type   tip类型
     * @param isShow 是否显示
     * @param isMust 是否优先显示
     */
    public synchronized void updateTip(int type, boolean isShow, boolean isMust) {
        // Example: with an empty queue, updateTip(2, true, false) queues [2] and shows 2;
        // updateTip(5, true, false) gives [2, 5] with 5 waiting; updateTip(6, true, true) gives
        // [6, 2, 5] and shows 6 over 2 at once; updateTip(6, false, false) removes the head, hides
        // 6 and shows 2; updateTip(5, false, false) just drops 5. Synchronized so that a queue
        // edit and its display change happen together for callers on this instance.
        if (isShow) {
            // A duplicate show returns early even with isMust, so an already queued type is not
            // moved to the front.
            if (pendingTypes.contains(type)) {
                return;
            } else if (isMust) {
                pendingTypes.add(0, type);
                showTipByType(type, true);
            } else {
                pendingTypes.add(type);
                // Shows only when the queue was empty before; otherwise the current head stays on
                // screen.
                if (pendingTypes.size() == 1) {
                    showTipByType(pendingTypes.get(0), true);
                }
            }
        } else {
            // Hiding with an empty queue does nothing, so a type that was never queued is never
            // hidden here.
            if (pendingTypes.size() <= 0) {
                return;
            }
            if (type == pendingTypes.get(0)) {
                // The Integer cast selects remove(Object) rather than remove(int index), so the
                // value is removed, not the element at position type.
                pendingTypes.remove((Integer) type);
                // The removed type's own hide path runs first, then the new head repaints the
                // shared views.
                showTipByType(type, false);
                if (pendingTypes.size() > 0) {
                    showTipByType(pendingTypes.get(0), true);
                }
            } else {
                // A waiting type is removed silently, and the visible tip is untouched.
                pendingTypes.remove((Integer) type);
            }
        }
    }
}

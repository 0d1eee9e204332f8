/*
 * Runs the home screen's side drawer. bind() finds the header views inside the activity's
 * NavigationView, inflates the list entries, wires click handlers that start screens or light apps
 * and log tracking events, and registers a broadcast receiver and the Otto bus. All repainting
 * goes through refreshAll, which updates user info, the admin and edition marks, the energy and
 * medal row, entry visibility and red points, the version badge and the work status. Many click
 * handlers clear a red-point preference and then call refreshEntries, so the aggregate unread
 * event posted to other listeners follows at once. View fields stay null until bind() runs, and
 * unbind() undoes the receiver and bus registration.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.MarkerEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.ui.userdetail.SetProfileActivity;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.EventTracker;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.RedPacketUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.aldemex.event.UpdateRedPointEvent;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.ScoreActivity;
import com.galvonex.appcenter.requests.GetEditionTypeRequest;
import com.galvonex.contact.MyNameCardActivity;
import com.galvonex.contact.PlayCloudHubActivity;
import com.galvonex.contact.WorkingCardActivity;
import com.galvonex.contact.status.PersonalWorkStatusActivity;
import com.galvonex.contact.status.StatusManager;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.ui.activity.ManagerAreaActivity;
import com.galvonex.utils.PopupHelper;

import com.squareup.otto.Subscribe;

import io.reactivex.functions.Consumer;

import app.util.PhoneCaller;
import permission.PermissionGate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Keeps no view references until bind(); the activity passed in owns every view, the receiver
 * registration and each screen started from here.
 */
public class MeDrawerController {
    /**
     * Serves as the context for every launch and tracking call, for receiver registration, and for
     * the isFinishing checks that cancel network callbacks.
     */
    private Activity activity;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView userNameText;
    private TextView nameText;
    private TextView companyText;
    private ImageView managerIcon;
    private ImageView editionIcon;
    private TextView statusText;
    private TextView footerTipsText;
    private ImageView birthdayCapImage;

    /**
     * Holds only the entries added in bind; refreshEntries and alignRedPointWidths walk its
     * children to count and align red points.
     */
    private LinearLayout entriesLayout;
    // 工作卡
    private ImageView employeeCardIcon;
    // 设置
    private ImageView settingIcon;
    private ImageView portraitIcon;
    private ImageView statusIcon;
    private LinearLayout statusLayout;

    /**
     * Created on the first updateBadge call and reused afterwards, so only one badge is ever bound
     * to the red-point target.
     */
    private Badge badgeView;
    /**
     * One map is shared by every tracking call; each handler overwrites the single navigation-name
     * key before sending, so the map only ever carries the most recent name.
     */
    private HashMap<String, String> customparams = new HashMap<String, String>();


    // 能量勋章和红包
    private View energyMedalLayout;
    private View energyLayout;
    private ImageView energyIcon;
    private TextView energyText;
    private View medalLayout;
    private ImageView medalIcon;
    private TextView medalText;
    private View redPacketLayout;
    private ImageView redPacketIcon;
    private TextView redPacketText;

    // 功能列表
    private View myTeamItem;
    /**
     * Entry views are all created in bind, but only the ones passed to addView appear on screen;
     * the rest still receive click handlers and visibility updates.
     */
    private View myCardItem;
    private View myZoneItem;
    private View redPacketItem;
    private View referralItem;
    private View serviceItem;
    private View vipItem;
    private View valueAddedItem;
    private View managerItem;
    private View privilegeItem;
    private View cloudHubItem;
    private View myFileItem;
    private View evaluateItem;
    private ScrollView scrollView;
    private View onlineFileItem;

    public MeDrawerController(Activity activity) {
        this.activity = activity;
    }

    private void measureLayout() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int scrollH = scrollView.getHeight();
                int scrollPtop = scrollView.getPaddingTop();
                int scrollPbot = scrollView.getPaddingBottom();
                int contentH = entriesLayout.getHeight();
                int tipsH = footerTipsText.getHeight();
            }
        });
    }

    /**
     * Gives the container of each entry's red point a minimum width equal to the referral entry's
     * pop text, so the badges line up in one column. For example, a pop text laid out 48 px wide
     * makes every container at least 48 px wide. It returns early when that pop text is hidden,
     * which refreshEntries decides, so it must run after refreshEntries. Posting the work defers
     * it until after layout, when getWidth returns the real width rather than 0.
     */
    private void alignRedPointWidths() {
        final View refBadge = referralItem.findViewById(R.id.tv_red_point);
        if (refBadge.getVisibility() != View.VISIBLE) {
            return;
        }
        refBadge.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < entriesLayout.getChildCount(); i++) {
                    View item = entriesLayout.getChildAt(i);
                    View badge = item.findViewById(R.id.view_red_point);
                    int w1 = refBadge.getMeasuredWidth();
                    int w2 = refBadge.getWidth();
                    int target = w2;
                    ViewGroup p = (ViewGroup) badge.getParent();
                    p.setMinimumWidth(target);
                }
            }
        });
    }

    /**
     * Inflates with attachToRoot false, so the item is not yet a child of parent; passing parent
     * still gives it layout params of the parent's type. The caller decides whether and where to
     * add it, and that order is the on-screen order.
     */
    private View createEntry(ViewGroup parent, int titleResId, int iconResId) {
        View inflated = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_drawer_list_item, parent, false);
        TextView titleView = (TextView) inflated.findViewById(com.aldemex.vvsdk.R.id.tv_title);
        titleView.setText(titleResId);
        MessageTextUtils.setLeftDrawable(titleView, iconResId);
        return inflated;
    }

    /**
     * 加载当前用户的工作状态，完成后刷新显示
     */
    private void loadWorkStatus() {
        // The callback ignores the success flag. Either way, the status area is repainted from
        // whatever the local person store holds for the current user.
        StatusManager.getInstance().fetchOneUserStatusAsync(Me.get().id, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                refreshWorkStatus();
            }
        });
    }

    /**
     * Clears the admin-area red-point preference and then calls refreshEntries. Other handlers
     * follow the same clear-then-refresh pattern, so the aggregate unread event is posted again
     * with the updated state.
     */
    private void openAreaAdmin() {
        EventTracker.trackEvent("area_administrator_open");
        ActivityIntentTools.startActivity2(activity, ManagerAreaActivity.class);
        AppPrefs.setRedPointAdminArea(false);
        refreshEntries();
    }

    /**
     * Turns off the switch-network hint animation before opening the company list with request
     * code 100; onActivityResultHandled does not react to that code.
     */
    private void openTeam() {
        AppPrefs.setShowSwitchNetworkHintAnim(false);
        ActivityIntentTools.openMyCompanyForResult(activity, true, false, true, AppUtils.getString2(R.string.me_title_right_2), 100);
        EventTracker.trackEvent("my_team");
    }

    /**
     * Opens the same light app id as openMedals; only the source query differs, and the shared
     * navigation-name key is set before the event is logged.
     */
    private void openVitality() {
        customparams.put("导航名称", "活力值");
        EventTracker.trackWithParams(activity, "percenter_nagat", customparams);
        LightAppNavigator.openUrlWithName(activity, "10171", "source=myVitality");
    }

    private void openVipPage() {
        LightAppNavigator.openUrlWithName(activity, "10151", "");
    }

    private void openCloudHub() {
        EventTracker.trackEvent("guide_staff_open");
        ActivityIntentTools.startActivity2(activity, PlayCloudHubActivity.class);
    }

    private void openMedals() {
        customparams.put("导航名称", "勋章");
        EventTracker.trackWithParams(activity, "percenter_nagat", customparams);
        LightAppNavigator.openUrlWithName(activity, "10171", "source=myMedalDetail");
    }

    /**
     * Opens the collection page through the notify service id with a localized title, then clears
     * its preference flag and repaints the entries.
     */
    private void openMyCollection() {
        customparams.put("导航名称", "我的收藏");
        EventTracker.trackWithParams(activity, "percenter_nagat", customparams);
        LightAppNavigator.openAppUrl(activity, MsgTypeUtils.notifyServiceId,
                AppUtils.getString2(R.string.my_zone), "");
        AppPrefs.setMefragmentMyCollect(false);
        refreshEntries();
    }

    /**
     * The boolean extra marks this launch as coming from the personal QR path before the
     * business-card screen starts; the red point is cleared afterwards.
     */
    private void openBusinessCard() {
        Intent personQRIntent = new Intent();
        personQRIntent.putExtra("intent_is_from_person_qrcode", true);
        personQRIntent.setClass(activity, MyNameCardActivity.class);
        activity.startActivity(personQRIntent);
        AppPrefs.setRedPointMyBusinessCard(false);
        refreshEntries();

        EventTracker.trackEvent("my_businesscard");
        EventTracker.logWithContext(activity, "点击我的名片");
    }

    /**
     * The page URL is built by appending a fixed path to the configured open endpoint.
     */
    private void openPrivilege() {
        LightAppNavigator.openWebView(activity, AppConfig.openEndpoint + "/space/views/apppages/my-privilege.html", AppUtils.getString2(R.string.contact_my_privilege));
        AppPrefs.setPersonalSpaceMyPrivilege(false);
        refreshEntries();
    }

    /**
     * Opens the same wallet as the red-packet row in the header, but also clears the red-envelope
     * red point; the header row click does not clear it.
     */
    private void openRedPacket() {
        openWallet();
        AppPrefs.setRedPointMyRedEnvelope(false);
        refreshEntries();
    }

    private void openTeamList() {
        ActivityIntentTools.openMyCompanyForResult(activity, true, false, true, AppUtils.getString2(R.string.me_title_right_2), 100);
        EventTracker.trackEvent("my_team");
    }

    /**
     * Reads the pop state for the current activity menu id. A state of 2 is left untouched, so the
     * referral pop stays visible after the click. Any other value is reset to 0, which
     * refreshEntries turns into a hidden pop. For example, state 1 becomes 0, refreshEntries hides
     * the pop, and the aggregate count can drop from -1 to 0. The light app opens in every case.
     */
    private void openBenefit() {
        // 清掉红点
        if (UserPrefs.getActivityMenuShowPop(UserPrefs.getActivityMenuId()) != 2) {
            UserPrefs.setActivityMenuShowPop(UserPrefs.getActivityMenuId(), 0);
            refreshEntries();
        }

        LightAppNavigator.openUrlWithName(activity, "10662", "");
        EventTracker.trackEvent("my_benifit");
    }

    private void openCustomerService() {
        customparams.put("导航名称", "我的客服");
        EventTracker.trackWithParams(activity, "percenter_nagat", customparams);
        String serviceURL = AppConfig.openEndpoint + "/guidance/index.html";
        MessageTextUtils.openUrl(activity, serviceURL);
    }

    /**
     * The wallet app id comes from RedPacketUtils, and no launch parameters are passed.
     */
    private void openWallet() {
        LightAppNavigator.openMenuWithParams(activity, RedPacketUtils.getWalletAppId(), null);
    }

    private void openSettings() {
        EventTracker.trackEvent("my_settings");
        ActivityIntentTools.startActivity2(activity, FeatureSettingFragment.class);
    }

    /**
     * Starts profile editing with request code 1001, which onActivityResultHandled answers by
     * repainting user info from the cached Me object without a network call. It clears the
     * birthday-cap and personal-status preferences but does not touch birthdayCapImage itself;
     * that view changes only through setBirthdayCapVisible.
     */
    private void openProfile() {
        Intent intent = new Intent(activity, SetProfileActivity.class);
        activity.startActivityForResult(intent, 1001);
        EventTracker.logPair("settings_personal_open", "personal_label_drawer");
        EventTracker.logWithContext(activity, "点击头像");
        // 隐藏生日红帽子
        TeamPrefs.setShowPersonNoBirthday(false);
        // 清除个人空间红点提醒
        TeamPrefs.setMePersonalStatusRedCircle(false);
    }

    /**
     * The URL comes from UrlUtils' default base plus a hash route; the value-added red point is
     * then cleared and the entries are repainted.
     */
    private void openValueAddedService() {
        LightAppNavigator.openWebView(activity,
                UrlUtils.getDefaultUrl("/vas#/service/increase"), AppUtils.getString2(R.string.light_app_3));
        AppPrefs.setRedPointVas(false);
        refreshEntries();

        EventTracker.trackEvent("area_service_open");
    }

    private void openWorkingCard() {
        ActivityIntentTools.startActivity2(activity, WorkingCardActivity.class);
    }

    // 工作状态
    private void openWorkStatus() {
        customparams.put("导航名称", "工作状态");
        EventTracker.trackWithParams(activity, "percenter_nagat", customparams);
        Intent intent = new Intent(activity, PersonalWorkStatusActivity.class);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * hasNewVersion passes -1 when a new version exists and 0 otherwise. In the badge library a
     * negative number draws a plain dot and 0 hides the badge.
     */
    private void updateBadge(int num) {
        // activity 为空时直接返回
        if (activity == null) {
            return;
        }
        // The first call builds the badge, binds it to the customer red-point view and applies
        // styling; padding 4 is given in dp because of the true flag. Later calls only change the
        // number.
        if (badgeView == null) {
            QBadgeView qBadgeView = new QBadgeView(activity);
            qBadgeView.bindTarget(navigationView.findViewById(R.id.iv_nav_customer_redpoint));
            qBadgeView.setBadgeBackgroundColor(ContextCompat.getColor(activity, R.color.yzj_point_color));
            qBadgeView.setBadgePadding(4, true);
            qBadgeView.setBadgeNumber(num);
            qBadgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
            qBadgeView.setShowShadow(false);
            qBadgeView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int i, Badge badgeView, View view) {
                }
            });
            badgeView = qBadgeView;
        } else {
            badgeView.setBadgeNumber(num);
        }
    }

    private void showFooter() {
        PermissionGate.isAllowed();
        footerTipsText.setVisibility(View.VISIBLE);
        measureLayout();
    }

    /**
     * The admin mark shows only outside personal space and only when the current user is an admin;
     * the admin-changed broadcast also reruns this check.
     */
    private void updateManagerIcon() {
        if (UserPrefs.isPersonalSpace() || !Me.get().isAdmin()) {
            managerIcon.setVisibility(View.GONE);
        } else {
            managerIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The user name is shown only when it is non-null and differs from the display name; for
     * example, a name equal to the user name leaves that line blank so the same text is not shown
     * twice. The portrait uses a 180-sized photo URL and a default people drawable.
     */
    private void refreshUserInfo(boolean refreshFromNet) {
        String username = Me.get().userName;
        if (username != null && !username.equals(Me.get().name)) {
            userNameText.setText(username);
        } else {
            userNameText.setText(null);
        }
        nameText.setText(Me.get().name);
        companyText.setText(Me.get().getCurrentCompanyName());

        String url = ImageLoaderUtils.getSizedPhotoUrl(Me.get().photoUrl, 180);
        ImageLoaderUtils.loadTaggedImage(MelvenixApplication.getAppContext(), url, portraitIcon, R.drawable.common_img_people, false, "", 12, 19, 32);
        // On success the callback copies name, user name, photo and company into Me, saves it with
        // Me.put and calls this method with false. The false repaints from the new cache without
        // sending another request, which ends the chain.
        if (refreshFromNet) {
            //通过请求更新我的界面数据
            ArrayList<String> requestPersonIds = new ArrayList<>();
            requestPersonIds.add(Me.get().id);

            GetPersonInfoRequest getPersonInfoRequest1 = new GetPersonInfoRequest(new Response.ResponseCallback<List<PersonInfo>>() {

                @Override
                protected boolean isCanceled() {
                    // Once the activity is finishing the request counts as canceled, so its result
                    // never reaches the views of a closing screen.
                    if (activity.isFinishing()) {
                        return true;
                    }
                    return false;
                }

                @Override
                protected void onSuccess(List<PersonInfo> result) {
                    // Only the first returned person is used, since the request asks for the
                    // current user's id alone; an empty or null-first result leaves the cache as
                    // it was.
                    if (CollectionUtils.isNotEmpty(result)) {
                        PersonInfo person = result.get(0);
                        if (person != null) {
                            Me.get().name = person.name;
                            Me.get().userName = person.userName;
                            Me.get().photoUrl = person.photoUrl;
                            Me.get().setCurrentCompanyName(person.eName);
                            Me.put(Me.get());
                            refreshUserInfo(false);
                        }
                    }
                }

                @Override
                protected void onError(NetworkException error) {

                }
            });
            // The body is the stored open token plus a JSON array text holding one element, the
            // current user's id.
            getPersonInfoRequest1.setParams(app.store.AppPrefs.getInstance().getOpenToken(), new JSONArray(requestPersonIds).toString());
            NetworkManager.getInstance().submitRequest(getPersonInfoRequest1);
        }
    }

    private void updateAttestation() {
        // Only the exact string "1" selects the verified drawable; any other value, including
        // null, passes resource id 0 to the right-drawable helper.
        int resId = "1".equals(TeamPrefs.getEnterVerified()) ? R.drawable.common_tip_attestation_big : 0;
        MessageTextUtils.setRightDrawable(companyText, resId);
    }

    /**
     * Reads the stored edition type. Every branch hides both the edition icon and the VIP entry;
     * "basic" and "pro" also load their own icon image into the hidden view.
     */
    private void refreshEdition(boolean isInner) {
        final String type = TeamPrefs.getEditionType();
        PermissionGate.isAllowed();
        switch (type) {
            case "basic":// 标准版
                editionIcon.setVisibility(View.GONE);
                editionIcon.setImageResource(R.drawable.me_tip_qyb);
                vipItem.setVisibility(View.GONE);
                break;
            case "pro":
                editionIcon.setVisibility(View.GONE);
                editionIcon.setImageResource(R.drawable.me_tip_gjb);
                vipItem.setVisibility(View.GONE);
                break;
            default: // 免费版
                editionIcon.setVisibility(View.GONE);
                vipItem.setVisibility(View.GONE);
                break;
        }

        // When isInner is true the edition is fetched for the current company's open eid. A valid
        // result is stored, and refreshEdition(false) then repaints from the stored type without
        // another request.
        if (isInner) {
            NetworkManager.getInstance().submitRequest(new GetEditionTypeRequest(Me.get().open_eid,
                    new Response.Callback2<GetEditionTypeRequest.EditionType>() {
                        @Override
                        protected boolean isCanceled() {
                            if (activity.isFinishing()) {
                                return true;
                            }
                            return false;
                        }

                        @Override
                        protected void onSuccess(GetEditionTypeRequest.EditionType result) {
                            if (null != result) {
                                Date nowDate = null;
                                Date startDate = null;
                                Date endDate = null;
                                // All three strings are parsed as year/month/day. The window check
                                // is inclusive: a server date equal to the begin or end date
                                // counts as valid and stores result.ver. A server date before the
                                // begin date or after the end date stores "default".
                                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                                try {
                                    nowDate = format.parse(result.serverDate);
                                    startDate = format.parse(result.beginTime);
                                    endDate = format.parse(result.endTime);
                                } catch (ParseException e) {
                                    // A parse failure leaves that date null. The null check below
                                    // then skips both the store and the repaint, so the previous
                                    // edition type stays in effect.
                                    e.printStackTrace();
                                }
                                if (nowDate != null && startDate != null && endDate != null) {
                                    if (nowDate.compareTo(startDate) < 0 || nowDate.compareTo(endDate) > 0) {
                                        // 不在有效期，使用默认版本
                                        TeamPrefs.setEditionType("default");
                                    } else {
                                        TeamPrefs.setEditionType(result.ver);
                                    }
                                    refreshEdition(false);
                                }

                            }
                        }

                        @Override
                        protected void onError(NetworkException error) {

                        }
                    }));
        }
    }

    /**
     * The whole energy, medal and red-packet row is hidden in personal space or when
     * TeamPrefs.getHiddenTsq() returns 1. Otherwise the row shows icons only, with the three
     * number texts hidden.
     */
    private void updateMedalSection() {
        if (UserPrefs.isPersonalSpace() || TeamPrefs.getHiddenTsq() == 1) {
            energyMedalLayout.setVisibility(View.GONE);
            return;
        } else {
            energyMedalLayout.setVisibility(View.VISIBLE);
        }

        // 能量
        energyText.setVisibility(View.GONE);
        energyIcon.setVisibility(View.VISIBLE);

        // 勋章
        medalText.setVisibility(View.GONE);
        medalIcon.setVisibility(View.VISIBLE);

        // 红包
        redPacketText.setVisibility(View.GONE);
        redPacketIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Recomputes visibility and red points for the entries, then posts the aggregate unread state.
     * Several callers depend on this last step to spread a cleared red point to other listeners.
     */
    private void refreshEntries() {
        redPacketLayout.setVisibility(View.GONE);
        myCardItem.findViewById(R.id.view_red_point).setVisibility(View.GONE);
        myZoneItem.setVisibility(View.VISIBLE);
        myZoneItem.findViewById(R.id.view_red_point).setVisibility(View.GONE);

        if (UserPrefs.isPersonalSpace()) {
            redPacketItem.setVisibility(View.VISIBLE);
            redPacketItem.findViewById(R.id.view_red_point).setVisibility(View.GONE);
        } else {
            redPacketItem.setVisibility(View.GONE);
        }

        // The referral entry needs three things together: PermissionGate.isAllowed() must return
        // false, the team's "me_recommendactivity" flag must be 1, and the activity menu must be
        // marked shown. Its title and pop text fall back to string resources when the stored
        // values are empty.
        boolean hasReferral = !PermissionGate.isAllowed() &&
                TeamPrefs.getInt("me_recommendactivity") == 1
                && UserPrefs.isActivityMenuShown();
        if (hasReferral) {
            referralItem.setVisibility(View.VISIBLE);
            TextView leftText = (TextView) referralItem.findViewById(com.aldemex.vvsdk.R.id.tv_title);
            TextView popText = (TextView) referralItem.findViewById(R.id.tv_red_point);
            String activityMenuTitle = UserPrefs.getActivityMenuTitle();
            if (TextUtils.isEmpty(activityMenuTitle)) {
                activityMenuTitle = AppUtils.getString2(R.string.fag_myself_ll_referral_award_left_text);
            }
            leftText.setText(activityMenuTitle);
            // show or hide red point
            int popType = UserPrefs.getActivityMenuShowPop(UserPrefs.getActivityMenuId());
            // A pop state of 0 hides the pop text; every other value, including 2, shows it.
            popText.setVisibility(popType == 0 ? View.GONE : View.VISIBLE);
            String activityMenu = UserPrefs.getActivityMenuPop();
            if (TextUtils.isEmpty(activityMenu)) {
                activityMenu = AppUtils.getString2(R.string.energy_start_activity);
            }
            popText.setText(activityMenu);
        } else {
            referralItem.setVisibility(View.GONE);
        }

        // 增值服务
        boolean hasValueAddedService = !PermissionGate.isAllowed() && (TeamPrefs.isAppManager() || (Me.get().isAdmin() && !UserPrefs.isPersonalSpace()));
        if (hasValueAddedService) {
            valueAddedItem.setVisibility(View.VISIBLE);
            valueAddedItem.findViewById(R.id.view_red_point).setVisibility(View.GONE);
        } else {
            valueAddedItem.setVisibility(View.GONE);
        }

        // 区域管理员入口始终隐藏
        PermissionGate.isAllowed();
        if (Me.get().isAdmin()) {
            UserPrefs.isPersonalSpace();
        }
        managerItem.setVisibility(View.GONE);

        //我的特权
        if (PermissionGate.isAllowed()) {
            privilegeItem.setVisibility(View.GONE);
        } else {
            privilegeItem.setVisibility(View.GONE);
        }
        //云精灵
        boolean hasCloudHub = PermissionGate.isAllowed();
        if (hasCloudHub) {
            cloudHubItem.setVisibility(View.GONE);
        } else {
            cloudHubItem.setVisibility(View.GONE);
        }

        // 我的客服
        boolean hasService = !PermissionGate.isAllowed();
        if (hasService) {
            serviceItem.setVisibility(View.VISIBLE);
            serviceItem.findViewById(R.id.view_red_point).setVisibility(View.GONE);
        } else {
            serviceItem.setVisibility(View.VISIBLE);
            serviceItem.findViewById(R.id.view_red_point).setVisibility(View.GONE);
        }

        //统计工作台子项中是否有未读红点
        int redPointCount = 0;
        for (int i = 0; i < entriesLayout.getChildCount(); i++) {
            View item = entriesLayout.getChildAt(i);
            View oneRedPoint = item.findViewById(R.id.tv_red_point);
            View twoRedPoint = item.findViewById(R.id.view_red_point);
            if (oneRedPoint.getVisibility() == View.VISIBLE || twoRedPoint.getVisibility() == View.VISIBLE) {
                redPointCount = -1;
                break;
            }
            if (app.store.UserPrefs.getInstance().isNewVersion()) {
                //判断app是否有新版本
                redPointCount = -1;
            }
        }


        // The same event goes to EventBus subscribers at once and to the Otto bus on the main
        // thread 100 ms later. The no-argument Handler posts to the calling thread's looper.
        WorkBenchUnReadEvent redPointEvent = new WorkBenchUnReadEvent();
        redPointEvent.mUnReadCount = redPointCount;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BusProvider.getBus().postOnMainThread(redPointEvent);
            }
        }, 100);
        EventBus.getDefault().post(redPointEvent);
    }

    /**
     * The order matters: alignRedPointWidths reads the referral pop visibility that refreshEntries
     * has just set. The two flags choose whether user info and edition are fetched from the
     * network; the work-status load always runs asynchronously. hasNewVersion gets null because it
     * never reads its event.
     */
    private void refreshAll(boolean refreshUserInfo, boolean refreshEdition) {
        refreshUserInfo(refreshUserInfo);
        updateManagerIcon();
        updateAttestation();
        refreshEdition(refreshEdition);
        updateMedalSection();
        refreshEntries();
        alignRedPointWidths();
        showFooter();
        hasNewVersion(null);
        loadWorkStatus();
        EventTracker.trackZhugeEvent(activity, "getpercenterpage");
    }

    /**
     * The status row shows only when the new status setting is on and the user is outside personal
     * space. The status comes from the cached PersonDetail's workStatusJson; with no cache, an
     * empty StatusInfo is used.
     */
    private void refreshWorkStatus() {
        boolean isOpenDynamic = TeamPrefs.isNewStatusSetting();
        // 个人空间不显示入口
        boolean needShowWorkStatus = isOpenDynamic && (!UserPrefs.isPersonalSpace());
        if (needShowWorkStatus) {
            statusLayout.setVisibility(View.VISIBLE);
            StatusInfo statusInfo = new StatusInfo();
            // 从本地缓存的人员信息中读取工作状态
            PersonDetail currentDetail = PersonStore.getInstance().getByPersonId(Me.get().id);
            if (currentDetail != null && !TextUtils.isEmpty(currentDetail.workStatusJson)) {
                statusInfo = new StatusInfo(currentDetail.workStatusJson);
            }
            if (!TextUtils.isEmpty(statusInfo.getEmoji())) {
                // The emoji key is looked up in the ordered emoji map. A missing or negative
                // resource falls back to the input icon and the add-status hint and returns early,
                // so the status text is never shown with no icon. A known emoji shows its icon and
                // the stored status text.
                Integer currentResId = EmojiSpanUtil.emojiResMapOrdered.get(statusInfo.getEmoji());
                if (null == currentResId || currentResId.intValue() < 0) {
                    statusIcon.setImageResource(R.drawable.status_shuru);
                    statusText.setText(R.string.contact_status_add_hints);
                    return;
                }
                statusIcon.setImageResource(currentResId);
                statusText.setText(statusInfo.getStatus());
            } else {
                statusIcon.setImageResource(R.drawable.status_shuru);
                statusText.setText(R.string.contact_status_add_hints);
            }
        } else {
            statusLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Also dismisses the online-file tips popup that openDrawer shows.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(navigationView);
        PopupHelper.dismissPopup();
    }

    /**
     * Same as closeDrawer but without the slide animation, for when the drawer must vanish at
     * once.
     */
    public void closeDrawerNoAnimation() {
        drawerLayout.closeDrawer(navigationView, false);
        PopupHelper.dismissPopup();
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(navigationView);
    }

    /**
     * Only request codes 1000 and 1001 are handled; other codes, including 100, fall through with
     * no effect.
     */
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            refreshWorkStatus();
        }
        if (requestCode == 1001) {
            refreshUserInfo(false);
        }
    }

    /**
     * 监听管理员变更和版本状态变更的广播
     */
    private BroadcastReceiver drawerReceiver = new BroadcastReceiver() {
        // Handles the three actions registered in bind. The admin change reruns only the admin
        // mark. The network version change repaints the edition from the stored type without a
        // request. The extcontact action is received and ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 管理员身份变化时刷新管理员标识
            if ("com.melvenix.action.me.admin_changed".equals(intent.getAction())) {
                updateManagerIcon();
            } else if ("dfine_extcontact_apply_no_change".equals(intent.getAction())) {
                // 不处理
            } else if ("define_network_version_status_change".equals(intent.getAction())) {
                refreshEdition(false);
            }
        }
    };


    /**
     * Looks views up from the activity, so the content view must already be set. Until this runs,
     * every view field is null and most other methods would fail on first use.
     */
    public void bind() {
        // 广播接收器
        IntentFilter filter = new IntentFilter("com.melvenix.action.me.admin_changed");
        filter.addAction("dfine_extcontact_apply_no_change");
        filter.addAction("define_network_version_status_change");
        activity.registerReceiver(drawerReceiver, filter);
        BusProvider.register(this);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        employeeCardIcon = (ImageView) navigationView.findViewById(R.id.iv_nav_customer_employeecard);
        settingIcon = (ImageView) navigationView.findViewById(R.id.iv_nav_customer_setting);
        userNameText = (TextView) navigationView.findViewById(R.id.tv_nav_customer_user_name);
        nameText = (TextView) navigationView.findViewById(R.id.tv_nav_customer_name);
        managerIcon = (ImageView) navigationView.findViewById(R.id.tv_nav_customer_manager);
        companyText = (TextView) navigationView.findViewById(R.id.tv_nav_customer_company);
        editionIcon = (ImageView) navigationView.findViewById(R.id.iv_edition);
        portraitIcon = (ImageView) navigationView.findViewById(R.id.user_portrait_iv);
        statusIcon = (ImageView) navigationView.findViewById(R.id.mefragment_status_iv_icon);
        statusText = (TextView) navigationView.findViewById(R.id.mefragment_status_tv_content);
        statusLayout = (LinearLayout) navigationView.findViewById(R.id.ll_nav_header_state_text);
        footerTipsText = (TextView) navigationView.findViewById(R.id.me_footer_tips);
        birthdayCapImage = (ImageView) navigationView.findViewById(R.id.user_portrait_birthday_cap);
        energyMedalLayout = navigationView.findViewById(R.id.ll_energy_medal_red);
        energyLayout = energyMedalLayout.findViewById(R.id.ll_energy);
        energyIcon = (ImageView) energyLayout.findViewById(R.id.im_energy);
        energyText = (TextView) energyLayout.findViewById(R.id.tv_energy_number);
        medalLayout = energyMedalLayout.findViewById(R.id.ll_medal);
        medalIcon = (ImageView) medalLayout.findViewById(R.id.im_medal);
        medalText = (TextView) medalLayout.findViewById(R.id.tv_medal_number);
        redPacketLayout = energyMedalLayout.findViewById(R.id.ll_red_packet);
        redPacketIcon = (ImageView) redPacketLayout.findViewById(R.id.im_red_packet);
        redPacketText = (TextView) redPacketLayout.findViewById(R.id.tv_red_packet_number);
        entriesLayout = (LinearLayout) navigationView.findViewById(R.id.ll_entries);
        scrollView = (ScrollView) navigationView.findViewById(R.id.scroll_view);

        // 创建功能列表
        myTeamItem = createEntry(entriesLayout, R.string.my_team, R.drawable.me_btn_my_team);
        myCardItem = createEntry(entriesLayout, R.string.my_card, R.drawable.nav_my_businesscard);
        myZoneItem = createEntry(entriesLayout, R.string.my_zone, R.drawable.nav_my_collection);
        referralItem = createEntry(entriesLayout, R.string.fag_myself_ll_referral_award_left_text, R.drawable.nav_my_welfare);
        redPacketItem = createEntry(entriesLayout, R.string.my_red_packet, R.drawable.nav_redpackage);
        vipItem = createEntry(entriesLayout, R.string.act_manager_area_item_company_vip_left_text_pro, R.drawable.nav_my_vip);
        valueAddedItem = createEntry(entriesLayout, R.string.fag_myself_ll_value_added_service_left_text, R.drawable.me_tip_vas);
        managerItem = createEntry(entriesLayout, R.string.fag_myself_ll_manager_left_text, R.drawable.me_tip_admin);
        privilegeItem = createEntry(entriesLayout, R.string.fag_myself_ll_my_privilege, R.drawable.me_my_privilege);
        cloudHubItem = createEntry(entriesLayout, R.string.my_nav_yzj, R.drawable.nav_cloudhub_helper);
        serviceItem = createEntry(entriesLayout, R.string.fag_myself_ll_service_left_text, R.drawable.nav_customer_service);
        myFileItem = createEntry(entriesLayout, R.string.my_file, R.drawable.nav_redpackage);
        evaluateItem = createEntry(entriesLayout, R.string.my_evaluate, R.drawable.nav_evaluate);
        onlineFileItem = createEntry(entriesLayout, R.string.my_online_file, R.drawable.nav_online_file);

        // Addition order sets the on-screen order, from customer service through evaluation. Team,
        // card, red packet, VIP, privilege and cloud-hub items are never added.
        entriesLayout.addView(serviceItem);
        entriesLayout.addView(referralItem);
        entriesLayout.addView(onlineFileItem);
        entriesLayout.addView(valueAddedItem);
        entriesLayout.addView(managerItem);
        entriesLayout.addView(myZoneItem);
        entriesLayout.addView(myFileItem);
        entriesLayout.addView(evaluateItem);

        // 工作卡
        employeeCardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWorkingCard();
            }
        });
        // 设置
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackZhugeEvent(activity, "percenter_VVset");
                openSettings();
            }
        });

        companyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTeam();
            }
        });
        // 头像 设置资料
        portraitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        });
        // 工作状态
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWorkStatus();
            }
        });
        energyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVitality();
            }
        });
        medalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMedals();
            }
        });
        redPacketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallet();
            }
        });
        referralItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBenefit();
            }
        });
        myTeamItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTeamList();
            }
        });
        myCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBusinessCard();
            }
        });
        myZoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyCollection();
            }
        });
        redPacketItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRedPacket();
            }
        });
        vipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipPage();
            }
        });
        valueAddedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValueAddedService();
            }
        });
        managerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAreaAdmin();
            }
        });
        privilegeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivilege();
            }
        });
        cloudHubItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCloudHub();
            }
        });
        serviceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerService();
            }
        });
        myFileItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customparams.put("导航名称", "我的文件");
                EventTracker.trackWithParams(activity, "percenter_nagat", customparams);

                Intent mMyFileIntent = new Intent(activity, MyFileActivity.class);
                mMyFileIntent.putExtra("selectFileMode", false);
                // 不展示密文文件
                mMyFileIntent.putExtra("extra_show_secfile", false);
                activity.startActivity(mMyFileIntent);
            }
        });

        evaluateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customparams.put("导航名称", "给微V评分");
                EventTracker.trackWithParams(activity, "percenter_nagat", customparams);

                Intent scoreIntent = new Intent(activity, ScoreActivity.class);
                activity.startActivity(scoreIntent);
            }
        });

        onlineFileItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightAppNavigator.openUrlWithName(activity, AppConfig.wpsAppId, "");
                customparams.put("导航名称", "在线文档");
                EventTracker.trackWithParams(activity, "percenter_nagat", customparams);
            }
        });

        // Starts with the drawer closed. Each opening calls onDrawerOpened2, which fetches user
        // info from the network again but not the edition.
        drawerLayout.closeDrawer(navigationView);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                onDrawerOpened2();
                EventTracker.logWithContext(activity, "进入我的");
            }
        });
        // Pushes the employee-card icon below the status bar by setting its top margin to the top
        // system inset; the cast requires that icon's parent to be a RelativeLayout. The insets
        // are returned unconsumed, so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(drawerLayout, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) employeeCardIcon.getLayoutParams();
                lp.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });

        // 客服热线
        SpannableString spannableString = new SpannableString(AppUtils.getString2(R.string.company_call));

        // Highlights the "call" substring of the hotline text as a link. Tapping it logs an event
        // and dials the configured phone number through PhoneCaller.
        MessageTextUtils.setHighlightLinkText(activity, footerTipsText, spannableString,
                AppUtils.getString2(R.string.call), new ClickableLinkSpan.LinkClickListener() {
                    @Override
                    public void onLinkClick(String uri) {
                        EventTracker.trackZhugeEvent(activity, "percenter_callserhotline");
                        PhoneCaller.callNumber(activity, AppConfig.shenzhenPhone);
                    }
                }, R.color.fc5);
        // The first paint fetches both user info and edition from the network.
        refreshAll(true, true);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so the call
     * is wrapped; this keeps unbind from failing if bind never ran. The bus is unregistered in all
     * cases.
     */
    public void unbind() {
        try {
            activity.unregisterReceiver(drawerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // unbinding data
        BusProvider.unregister(this);
    }

    /**
     * Public so the drawer listener and outside callers share one path: a full repaint with a
     * network user-info fetch and the edition taken from preferences.
     */
    public void onDrawerOpened2() {
        refreshAll(true, false);
    }

    /**
     * Repaints from local state only, with no network fetch, and does nothing while the drawer is
     * closed.
     */
    public void refreshIfOpen() {
        if (isDrawerOpen()) {
            refreshAll(false, false);
        }
    }

    /**
     * Otto subscriber, active only while registered between bind and unbind; refreshAll also calls
     * it directly with null because the event is never read.
     */
    @Subscribe
    public void hasNewVersion(UpdateRedPointEvent event) {
        updateBadge(app.store.UserPrefs.getInstance().isNewVersion() ? -1 : 0);
    }

    /**
     * The null checks let this be called before bind without effect. The tips popup is anchored to
     * the online-file entry's title view.
     */
    public void openDrawer() {
        if (drawerLayout != null && navigationView != null) {
            drawerLayout.openDrawer(navigationView);
            if (onlineFileItem != null) {
                PopupHelper.showPopup(R.layout.layout_zaixian_tips, R.id.layout_zaixian, (TextView)onlineFileItem.findViewById(com.aldemex.vvsdk.R.id.tv_title));
            }
        }
    }

    /**
     * Does nothing before bind, when the image field is still null.
     */
    public void setBirthdayCapVisible(boolean visible) {
        if (birthdayCapImage == null) {
            return;
        }
        if (visible) {
            birthdayCapImage.setVisibility(View.VISIBLE);
        } else {
            birthdayCapImage.setVisibility(View.GONE);
        }
    }


    /**
     * Otto subscriber that repaints the work status from the local person cache whenever a
     * MarkerEvent is posted.
     */
    @Subscribe
    public void onWorkTweetChangeEvent(final MarkerEvent event) {
        refreshWorkStatus();
    }
}

/*
 * Shows the signed-in user's profile tab: the portrait with its work status, the display name, the
 * company, three counters and a list of entries whose visibility depends on admin rights,
 * personal-space mode, the company edition and stored preference flags. onCreateView binds views,
 * click targets, the title bar and the scroll listener. onStart fetches the edition type; onResume
 * refreshes user info and counters and registers on the event bus, and onPause unregisters.
 * Network and background results land in TeamPrefs, the snsData field and the status views, while
 * a broadcast receiver and a handler-posted bus event re-run parts of the refresh. Every click
 * routed through onClick opens its target and then schedules a scroll back to the top.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.StatusPopupWindow;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.InfoEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.RedPacketUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.appcenter.requests.GetEditionTypeRequest;
import com.galvonex.contact.MyNameCardActivity;
import com.galvonex.contact.PlayCloudHubActivity;
import com.galvonex.contact.WorkingCardActivity;
import com.galvonex.contact.extperson.PersonDetailLoader;
import com.galvonex.contact.status.PersonalWorkStatusActivity;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetSnsDataRequest;
import com.galvonex.ui.activity.ManagerAreaActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.view.MeFragmentScrollView;
import com.galvonex.utils.TrackUtils;

import app.util.PhoneCaller;
import com.squareup.otto.Subscribe;
import permission.PermissionGate;
import com.melvenix.android.util.DeviceUtils2;
import app.medal.UserStats;
import e.k.a.ipc.PermissionHelper;
import e.k.a.task.TaskManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * “我”
 *
 *
 */
@NBSInstrumented
public class MeFragment extends KDBaseFragment implements OnClickListener {
    // admin权限变更
    // 本地广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Handles the three actions registered in onActivityCreated. An admin change re-reads
        // Me.get().isAdmin() and toggles only the manager tip icon. A network version change
        // re-fetches the edition type, which ends in updateCompanyLevel.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.melvenix.action.me.admin_changed")) {
                setManagerTipVisible(Me.get().isAdmin());
            } else if ("dfine_extcontact_apply_no_change"
                    .equals(action)) {
                // 不做处理
            } else if ("define_network_version_status_change".equals(action)) {
                //重新请求网络获取公司版本号
                loadEditionType();
            }
        }
    };
    /**
     * The view fields below are filled by bindViews, so methods that use them must run after
     * onCreateView.
     */
    private TitleBar titleBar;
    private MeFragmentScrollView scrollView;
    /**
     * Created on the first initTitleBar call, with the application context rather than the
     * activity.
     */
    MyCompanyDataHelper companyDataHelper;
    private LinearLayout userInfoLayout, moreViewRoot, statusLayout;
    private ImageView portraitImage, energyIcon, medalIcon, redPacketIcon, colleagueHintIcon, statusIcon, managerTipIcon;
    /**
     * chargeAppVersionIcon shows the edition badge chosen in updateCompanyLevel, and
     * chargeAppFlagIcon shows the VIP or enterprise-verified mark set in refreshUserInfo.
     */
    public ImageView chargeAppVersionIcon, chargeAppFlagIcon;
    private TextView userNameText, companyText, energyNumberText, medalNumberText, redPacketNumberText, statusText;
    private LinearLayout energyLayout, medalLayout, redPacketLayout;
    private TextView huaweiPermissionOpenText, huaweiPermissionCloseText, footerTipsText;
	private CommonListItem managerItem, myWorkingCardItem, myZoneItem, redPacketZoneItem, valueAddedServiceItem,
    myPrivilegeItem, settingItem, playItem, serviceItem, companyVipItem, referralAwardItem;
    private View myPrivilegeDivider, serviceDivider;
    private String[] sourceParams = { "", "source=voiceCommunity",
            "source=praiseMicroblogs", "source=ideasKing" };
    private String[] appIds = { "10171", "10171",
            "10171", "10171" };
    private RelativeLayout huaweiPermissionLayout;
    /**
     * Built once when the class is initialised from AppConfig.openEndpoint plus a fixed path, and
     * opened in a web view by the my-privilege item.
     */
    public static final String MY_PRIVILEGE_URL = AppConfig.openEndpoint
            + "/space/views/apppages/my-privilege.html";

    private final String titleRightText1 = AppHelper.getString3(R.string.me_title_right_1);
    private final String titleRightText2 = AppHelper.getString3(R.string.me_title_right_2);
    /**
     * Ids passed to the thread pool's cancelTask when the tab is hidden. Each loadWorkStatus call
     * overwrites workStatusTaskId, so only the latest status load can be cancelled.
     */
    private int taskId = -1;
    private int workStatusTaskId = 1;
    /**
     * Latest result handed to loadSnsData's onSuccess; it stays null until the first response
     * arrives.
     */
    private UserStats snsData;
    private StatusPopupWindow dialog;
    /**
     * Message code for the handler below; onReferralAwardChanged posts it with the InfoEvent as
     * obj.
     */
    protected static final int mes_referralAward_goto = 101;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. Bus events are funnelled through it, so updateReferralAward touches
     * the views on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case mes_referralAward_goto:
                    InfoEvent mInfoEvent=(InfoEvent)msg.obj;
                	updateReferralAward();
                	break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 获得企业版本信息
     */
	private void loadEditionType() {
		// Asks the server for the edition of Me.get().open_eid and stores the answer in TeamPrefs.
		// It then redraws through updateCompanyLevel, which receives the value read back from
		// TeamPrefs rather than the raw response.
		NetworkManager.getInstance().submitRequest(new GetEditionTypeRequest(Me.get().open_eid, new Response.Listener<GetEditionTypeRequest.EditionType>() {

			@Override
			protected void onError(NetworkException error) {
				Logger.error("MeFragment", "get edition type", error);
			}

			@Override
			protected void onSuccess(GetEditionTypeRequest.EditionType data) {
				// The response can arrive after the fragment is detached; without this check
				// updateCompanyLevel would touch the views of a fragment that is no longer
				// attached.
				if (!isAdded()) {
					Logger.warn("MeFragment", "Fragment is not added to the Activity, and may be detached!");
					return;
				}
				if (data != null) {
					// All three dates use the same day-only pattern, so the range check compares
					// calendar days; a new formatter is made for each response.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
					Date serverDate = null;
					Date beginTime = null;
					Date endTime = null;
					// The parses run in order, so when one throws, it and every date after it stay
					// null. The range check below is then skipped, and data.ver is stored as sent.
					try {
						serverDate = sdf.parse(data.serverDate);
						beginTime = sdf.parse(data.beginTime);
						endTime = sdf.parse(data.endTime);
					}catch(ParseException e) {
						e.printStackTrace();
					}

					// The range check needs all three dates; a partial parse falls through to
					// storing data.ver.
					if ((serverDate != null) && (beginTime != null) && (endTime != null)) {
						// Date.compareTo gives -1 when serverDate is before beginTime and 1 when
						// it is after endTime. Either case stores "default" instead of the edition
						// the server sent. A server date equal to either bound counts as inside
						// the range.
						if (serverDate.compareTo(beginTime) == -1 || serverDate.compareTo(endTime) == 1) {
							TeamPrefs.setEditionType("default");
							updateCompanyLevel(TeamPrefs.getEditionType());
							return;
						}
					}

					// Reached when the dates are in range or could not all be parsed. ver is
					// written exactly as sent; an empty value later hides the version icon in
					// updateCompanyLevel.
					TeamPrefs.setEditionType(data.ver);
					updateCompanyLevel(TeamPrefs.getEditionType());
				}
			}
		}));
	}

	/**
     * 获得用户的名字
     */
    private String getDisplayName() {
        // In personal space the userName wins unless it is empty, in which case name is used.
        if (UserPrefs.isPersonalSpace()) {
            return StringUtils2.isEmpty(Me.get().userName) ? Me.get().name
                    : Me.get().userName;
        }
        // In a company space the single name is used when both match or when userName is empty.
        // Otherwise both are shortened and joined with a slash. For example, name "abcdef" and
        // userName "ghijk" on a 720-wide screen give "abcd.../ghij...".
        if (Me.get().name.equals(Me.get().userName)
                || StringUtils2.isEmpty(Me.get().userName)) {
            return Me.get().name;
        }
        return truncateName(Me.get().name) + "/"
                + truncateName(Me.get().userName);
    }

    /**
     * 加载统计数据
     *
     * @param isHidden
     */
    private void loadSnsData(final boolean isHidden) {
        // Fetches counter data for Me.get().userId. The listener reports itself cancelled when
        // isHidden was true at call time or the activity is finishing. Errors are ignored, so the
        // counters keep their previous values.
        GetSnsDataRequest request = new GetSnsDataRequest(
                new Response.Listener<UserStats>() {
                    @Override
                    protected boolean isCanceled() {
                        return isHidden
                                || MessageTextUtils
                                .isActivityFinishing(MeFragment.this.activity);
                    }

                    @Override
                    protected void onSuccess(UserStats result) {
                        // The result is stored in snsData even when it is null; the views change
                        // only for a non-null result.
                        snsData = result;
                        if (snsData != null) {
                            updateCounters(snsData);
                        }
                    }

                    @Override
                    protected void onError(NetworkException e) {
                    }
                });
        request.setUserId(Me.get().userId);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Keeps 2 characters, or 4 when the first entry of getScreenSize() is at least 720, and
     * appends "..." only when the name is longer than that.
     */
    private String truncateName(String name) {
        int length = 2;
        if (AppUtils.DisplayUtils.getScreenSize()[0] >= 720) {
            length = 4;
        }

        // Example at a width of 480: "abc" becomes "ab...", while "ab" is returned unchanged
        // because its length does not exceed the limit.
        if (name.length() > length) {
            name = name.substring(0, length) + "...";
        }

        return name;
    }

    /**
     * Looks up one fixed person id and routes on the result. A null person opens that id's
     * profile, a person whose manager field is 1 opens the profile of person.id, and any other
     * person opens a chat with the input field shown.
     */
    private void openCustomerService() {
        new PersonDetailLoader().loadPersonDetail("XT-10000",
                new PersonDetailLoader.PersonDetailCallback() {
                    @Override
                    public void onLoaded(PersonDetail person, int errCode) {
                        // The lookup answers later; returning when the activity is finishing
                        // avoids starting screens from a closing activity.
                        if (MessageTextUtils.isActivityFinishing(activity)) {
                            return;
                        }
                        if (person != null) {
                            if (person.manager == 1) {
                                ActivityIntentTools.openUserInfoById(activity, person.id);
                            } else {
                                // 根据mUserId来建联
                                Intent iToChat = new Intent();
                                iToChat.setClass(activity, ChatActivity.class);
                                // CLEAR_TOP brings an existing ChatActivity in the task to the
                                // front and removes the activities above it, instead of stacking a
                                // second copy.
                                iToChat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                iToChat.putExtra("header", person);
                                iToChat.putExtra("title", person.name);
                                iToChat.putExtra("extra_show_input", true);
                                iToChat.putExtra("userId", person.id);
                                activity.startActivity(iToChat);
                            }
                        } else {
                            // With no person data, the fixed id itself is used to open the profile
                            // screen.
                            ActivityIntentTools.openUserInfoById(activity, "XT-10000");
                        }
                    }
                });
    }


    /**
     * Hides the permission banner when it was already dismissed, when the system property read
     * below is empty or absent, or when neither PermissionHelper check passes. Otherwise the
     * banner keeps the visibility from the layout. setScrollListener reads this visibility to pick
     * the title fade curve.
     */
    private void initHuaweiPermission(View v){
    	huaweiPermissionLayout = (RelativeLayout) v.findViewById(R.id.rl_huawei_permission);
    	huaweiPermissionCloseText = (TextView) v.findViewById(R.id.tv_huawei_permission_close);
    	huaweiPermissionOpenText = (TextView) v.findViewById(R.id.tv_huawei_permission_open);
    	// The stored flag is set by either banner button in onClick, so once dismissed the banner
    	// stays hidden on later view creations.
    	boolean isHuaweiPermissionBannerShown = AppPrefs.isHuaweiPermissionBannerShown();
    	if(isHuaweiPermissionBannerShown){
    		huaweiPermissionLayout.setVisibility(View.GONE);
    		return;
    	}
    	String emuiVersion = DeviceUtils2.getSystemProperty("ro.build.version.emui");
    	if(TextUtils.isEmpty(emuiVersion)){
    		huaweiPermissionLayout.setVisibility(View.GONE);
    		return;
    	}
    	if(!PermissionHelper.getInstance().hasPermission201() && !PermissionHelper.getInstance().hasPermission202()){
    		huaweiPermissionLayout.setVisibility(View.GONE);
    	}
    }

    /**
     * Does nothing unless PermissionGate.isAllowed(); when allowed, it forces a fixed set of items
     * shown or hidden. It runs as the last step of updateCompanyLevel, so these values override
     * what that method and refreshUserInfo chose before it.
     */
    private void applyVisibilityFlags() {
        if (!PermissionGate.isAllowed()) {
            return;
        }
        playItem.setVisibility(View.GONE);
        serviceItem.setVisibility(View.VISIBLE);
        referralAwardItem.setVisibility(View.GONE);
        footerTipsText.setVisibility(View.VISIBLE);
        valueAddedServiceItem.setVisibility(View.GONE);
        myPrivilegeItem.setVisibility(View.VISIBLE);
        managerItem.setVisibility(View.VISIBLE);
        companyVipItem.setVisibility(View.GONE);
    }

    /**
     * Shows the referral item only when the team value me_recommendactivity is 1 and UserPrefs
     * reports the activity menu as shown. The badge is styled, then hidden when the stored pop
     * value for the current menu id is 0.
     */
    private void updateReferralAward() {
    	if (TeamPrefs.getInt("me_recommendactivity")==1) {
    		if(!UserPrefs.isActivityMenuShown()) {
    			referralAwardItem.setVisibility(View.GONE);
    			return ;
    		}
    		referralAwardItem.setVisibility(View.VISIBLE);
    		referralAwardItem.getSingleHolder().getBadgeView().setTextColor(getContext().getResources().getColor(R.color.fc6));
    		referralAwardItem.getSingleHolder().getBadgeView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    		referralAwardItem.getSingleHolder().getBadgeView().setGravity(Gravity.CENTER);
    		referralAwardItem.getSingleHolder().setBadgeText(AppHelper.getString3(R.string.energy_start_activity));
    		referralAwardItem.getSingleHolder().getBadgeView().setPadding(20, 0, 20, 0);
    		referralAwardItem.getSingleHolder().getBadgeView().setBackgroundResource(R.drawable.bg_red_round_rect);
    		referralAwardItem.getSingleHolder().getBadgeView().setTextAppearance(activity, Color.WHITE);
    		// onClick resets this value to 0 for the current menu id unless it is 2, so a value of
    		// 2 keeps the badge visible after clicks.
    		if (UserPrefs.getActivityMenuShowPop(UserPrefs.getActivityMenuId())==0) {
    			referralAwardItem.getSingleHolder().getBadgeView().setVisibility(View.GONE);
			}else {
				referralAwardItem.getSingleHolder().getBadgeView().setVisibility(View.VISIBLE);
			}
    		//徽章内文字
    		if (TextUtils.isEmpty(UserPrefs.getActivityMenuPop())) {
    			referralAwardItem.getSingleHolder().setBadgeText(AppHelper.getString3(R.string.energy_start_activity));
			}else {
				referralAwardItem.getSingleHolder().setBadgeText(UserPrefs.getActivityMenuPop());
			}
    		//设置标头
			if (TextUtils.isEmpty(UserPrefs.getActivityMenuTitle())) {
				((TextView) referralAwardItem.getSingleHolder().getLabelView()).setText(AppHelper.getString3(R.string.fag_myself_ll_referral_award_left_text));
			}else {
				((TextView) referralAwardItem.getSingleHolder().getLabelView()).setText(UserPrefs.getActivityMenuTitle());
			}
		}else {
			// Any team value other than 1 hides the whole row, whatever the menu flags say.
			referralAwardItem.setVisibility(View.GONE);
		}
	}
    /**
     * Turns the part of the footer text that matches the R.string.call text into a link coloured
     * fc5; tapping it dials AppConfig.shenzhenPhone through PhoneCaller. It needs footerTipsText,
     * so bindViews calls it right after that view is found.
     */
    private void setupCompanyCall() {
        SpannableString value_domain_text = new SpannableString(AppHelper.getString3(R.string.company_call));
        MessageTextUtils.setHighlightLinkText(activity, footerTipsText, value_domain_text,
                AppHelper.getString3(R.string.call), new ClickableLinkSpan.LinkClickListener() {

                    @Override
                    public void onLinkClick(String content) {
                        PhoneCaller.callNumber(getActivity(), AppConfig.shenzhenPhone);
                    }
                }, R.color.fc5);
    }

    /**
     * The banner visibility is checked on every scroll event. Dismissing the banner therefore
     * switches from updateTitleBarHuawei, which needs more scroll, to updateTitleBar without
     * registering again.
     */
    private void setScrollListener() {
        scrollView.setOnScrollChangedListenerCustom(new MeFragmentScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (huaweiPermissionLayout.getVisibility() == View.VISIBLE) {
                    updateTitleBarHuawei(t);
                } else {
                    updateTitleBar(t);
                }
            }
        });
    }

    /**
     * Starts the bar transparent with no title, which matches the low-alpha state of
     * updateTitleBar. The left button opens the working card and the right button opens settings,
     * the same target as the settings item in onClick.
     */
    private void initTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setFullScreenBar(getActivity());// 沉浸式
        titleBar.getAppStoreBtn().setVisibility(View.GONE);

        if (companyDataHelper == null) {
            companyDataHelper = new MyCompanyDataHelper(MelvenixApplication.getAppContext());
        }
        titleBar.setTopTitle("");
        titleBar.setLeftBtnIcon(R.drawable.selector_workcard_btn);
        titleBar.setTopLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ActivityIntentTools.startActivity2(activity, WorkingCardActivity.class);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);//分割线
        // refreshUserInfo later hides the left button in personal space and shows it otherwise;
        // the right button stays visible.
        titleBar.setRightBtnStatus(View.VISIBLE);//设置按钮
        titleBar.setRightBtnIcon(R.drawable.bg_btn_goto_setting);
        titleBar.setTopRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackEvent("my_settings");
                // 启动设置界面
                ActivityIntentTools.startActivity2(activity, FeatureSettingFragment.class);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Redraws the header and the list from Me, UserPrefs and TeamPrefs on every resume. Later
     * steps override earlier ones: the personal-space block hides managerItem again, then
     * updateCompanyLevel resets the value-added item by admin rights, and the applyVisibilityFlags
     * call inside it may override both.
     */
    private void refreshUserInfo() {
        companyText.setText(Me.get().getCurrentCompanyName());
        // Starts the background status read; its onSuccess may later replace the placeholder icon
        // and text set at the end of this method.
        loadWorkStatus();

        String display_name = getDisplayName();
        userNameText.setText(display_name);
        // 是否是管理员
        if (Me.get().isAdmin() && !UserPrefs.isPersonalSpace()) {
            managerItem.setVisibility(View.VISIBLE);
            managerTipIcon.setVisibility(View.VISIBLE);
        } else {
            managerItem.setVisibility(View.GONE);
            managerTipIcon.setVisibility(View.GONE);
            managerItem.getSingleHolder().setRedDotVisibility(View.GONE);

        }

        // 如果是Vip
        if (TeamPrefs.isVip()) {
            chargeAppFlagIcon.setVisibility(View.GONE);
            chargeAppFlagIcon.setImageResource(R.drawable.common_tip_vip_big);
        } else {
            // 是否是企业认证
            if (app.store.UserPrefs.getInstance().isEnterVerified()) {
                chargeAppFlagIcon.setVisibility(View.VISIBLE);
                chargeAppFlagIcon.setImageResource(R.drawable.authentication_tip_mark);
            } else {
                chargeAppFlagIcon.setVisibility(View.GONE);
                MessageTextUtils.clearDrawables(companyText);
            }
        }
        if (UserPrefs.isPersonalSpace()) {
            myPrivilegeItem.setVisibility(View.VISIBLE);
            myPrivilegeDivider.setVisibility(View.VISIBLE);
            valueAddedServiceItem.setVisibility(View.GONE);
            titleBar.setLeftBtnStatus(View.GONE);
        } else {
            myPrivilegeItem.setVisibility(View.GONE);
            myPrivilegeDivider.setVisibility(View.GONE);
            valueAddedServiceItem.setVisibility(View.VISIBLE);
            titleBar.setLeftBtnStatus(View.VISIBLE);
        }

        // Personal space also hides the colleague hint, the more-view area and the manager item,
        // whatever updateManagerVisibility and the admin check chose.
        if (UserPrefs.isPersonalSpace()) {
            colleagueHintIcon.setVisibility(View.GONE);
            moreViewRoot.setVisibility(View.GONE);
            managerItem.setVisibility(View.GONE);
        }

        // Uses the edition stored by the last loadEditionType response; a later response redraws
        // the list again.
        updateCompanyLevel(TeamPrefs.getEditionType());
        // Placeholder status, kept until loadWorkStatus finds a stored status whose emoji has a
        // known drawable.
        statusIcon.setBackgroundResource(R.drawable.status_shuru);
        statusText.setText(AppHelper.getString3(R.string.contact_status_add_hints));
    }

    /**
     * Finds every view on the inflated layout and sets its first visibility. Calls that read views
     * are placed after the views they need, for example setupCompanyCall after footerTipsText and
     * updateReferralAward after referralAwardItem. titleBar is bound near the end, and
     * initTitleBar runs only after this method.
     */
    private void bindViews(View v_all) {
        scrollView = (MeFragmentScrollView) v_all.findViewById(R.id.scroll_view);
        userInfoLayout = (LinearLayout) v_all.findViewById(R.id.user_info_ll);
        portraitImage = (ImageView) v_all.findViewById(R.id.user_portrait_iv);
        userNameText = (TextView) v_all.findViewById(R.id.username_tv);
        companyText = (TextView) v_all.findViewById(R.id.company_tv);
        managerTipIcon = (ImageView) v_all.findViewById(R.id.iv_manager_tip);
        chargeAppVersionIcon = (ImageView) v_all.findViewById(R.id.iv_charge_app_version);
        chargeAppFlagIcon = (ImageView) v_all.findViewById(R.id.iv_charge_app_flag);
        moreViewRoot = (LinearLayout) v_all.findViewById(R.id.ll_more_view_root);
        energyLayout = (LinearLayout) v_all.findViewById(R.id.ll_energy);
        referralAwardItem = (CommonListItem) v_all.findViewById(R.id.ll_referral_award);
        medalLayout = (LinearLayout) v_all.findViewById(R.id.ll_medal);
        redPacketLayout = (LinearLayout) v_all.findViewById(R.id.ll_red_packet);
        energyIcon = (ImageView) v_all.findViewById(R.id.im_energy);
        medalIcon = (ImageView) v_all.findViewById(R.id.im_medal);
        redPacketIcon = (ImageView) v_all.findViewById(R.id.im_red_packet);
        colleagueHintIcon = (ImageView) v_all.findViewById(R.id.im_colleague_hint);
        energyNumberText = (TextView) v_all.findViewById(R.id.tv_energy_number);
        medalNumberText = (TextView) v_all.findViewById(R.id.tv_medal_number);
        redPacketNumberText = (TextView) v_all.findViewById(R.id.tv_red_packet_number);
        footerTipsText= (TextView) v_all.findViewById(R.id.me_footer_tips);
        setupCompanyCall();
        managerItem = (CommonListItem) v_all.findViewById(R.id.ll_manager);
        myWorkingCardItem = (CommonListItem) v_all.findViewById(R.id.ll_my_working_card);
        myZoneItem = (CommonListItem) v_all.findViewById(R.id.ll_my_zone);

        redPacketZoneItem=(CommonListItem) v_all.findViewById(R.id.ll_red_packet_in_my_personal_zone);
        valueAddedServiceItem=(CommonListItem) v_all.findViewById(R.id.ll_value_added_service);
        companyVipItem=(CommonListItem) v_all.findViewById(R.id.item_company_vip);
        playItem=(CommonListItem) v_all.findViewById(R.id.ll_play);
        myPrivilegeItem=(CommonListItem) v_all.findViewById(R.id.ll_my_privilege);
        myPrivilegeDivider=v_all.findViewById(R.id.divider_my_privilege);
        serviceItem=(CommonListItem) v_all.findViewById(R.id.ll_service);
        //设置
        settingItem=(CommonListItem) v_all.findViewById(R.id.ll_setting);
        serviceDivider=v_all.findViewById(R.id.item_service_divider);

        // Needs moreViewRoot and colleagueHintIcon, both of which are bound above.
        updateManagerVisibility();
        // Personal space shows the privilege, red-packet, referral and zone entries. A company
        // space hides the privilege entries and sets the referral row's holder item to GONE.
        if (UserPrefs.isPersonalSpace()) {
            myPrivilegeItem.setVisibility(View.VISIBLE);
            myPrivilegeDivider.setVisibility(View.VISIBLE);
            myPrivilegeItem.getSingleHolder().setRedDotVisibility(View.GONE);
            redPacketZoneItem.setVisibility(View.VISIBLE);
            referralAwardItem.getSingleHolder().setItemVisibility(View.VISIBLE);
            myZoneItem.getSingleHolder().setItemVisibility(View.VISIBLE);
        } else {
        	referralAwardItem.getSingleHolder().setItemVisibility(View.GONE);
            myPrivilegeItem.setVisibility(View.GONE);
            myPrivilegeDivider.setVisibility(View.GONE);
        }
        // Decides the referral row's own visibility and badge from the preferences, separately
        // from the holder item set just above.
        updateReferralAward();
        // 标题栏
        titleBar = (TitleBar) v_all.findViewById(R.id.titlebar);
        statusIcon=(ImageView)v_all.findViewById(R.id.mefragment_status_iv_icon);
        statusLayout=(LinearLayout)v_all.findViewById(R.id.mefragment_status_ll_root);
        statusText   = (TextView) v_all.findViewById(R.id.mefragment_status_tv_content);
        // 状态
        statusLayout.setOnClickListener(this);
        // The status row needs the new-status team setting and a company space; its click is
        // handled in onClick.
        if (TeamPrefs.isNewStatusSetting() && !UserPrefs.isPersonalSpace()) {
            statusLayout.setVisibility(View.VISIBLE);
        } else {
            statusLayout.setVisibility(View.GONE);
        }
        //华为权限
        initHuaweiPermission(v_all);
    }

    /**
     * All targets share this fragment's onClick, which dispatches by view id. It must run after
     * bindViews because every field used here is set there.
     */
    private void bindClickListeners() {
        userInfoLayout.setOnClickListener(this);
        energyLayout.setOnClickListener(this);
        medalLayout.setOnClickListener(this);
        redPacketLayout.setOnClickListener(this);
        settingItem.setOnClickListener(this);

        managerItem.setOnClickListener(this);
        myWorkingCardItem.setOnClickListener(this);
        myZoneItem.setOnClickListener(this);
        referralAwardItem.setOnClickListener(this);
        redPacketZoneItem.setOnClickListener(this);
        valueAddedServiceItem.setOnClickListener(this);
        playItem.setOnClickListener(this);
        serviceItem.setOnClickListener(this);
        myPrivilegeItem.setOnClickListener(this);
        companyVipItem.setOnClickListener(this);
        huaweiPermissionCloseText.setOnClickListener(this);
        huaweiPermissionOpenText.setOnClickListener(this);
    }

    /**
     * Uses the same fade as updateTitleBar but spreads it over 4.1 bar heights. Below alpha 0.7
     * the bar stays opaque with the common background instead of turning transparent. Example with
     * a 100-pixel bar: scrolling 205 gives scale 0.5 and alpha 0.5, so the opaque untitled branch
     * runs; scrolling 410 or more gives alpha 1 and shows Me.get().name.
     */
    private void updateTitleBarHuawei(int mScrollY) {
        try {
            // 缩放系数
            final float scale = ((float) mScrollY) / (titleBar.getHeight() * 4.1f);
            float alpha = (1 - (float) Math.cos(Math.PI
                    * (scale > 1.0f ? 1.0f : scale))) * 0.5f;
            // View alpha is available from API level 11; on older systems the bar is left
            // unchanged.
            if (Build.VERSION.SDK_INT >= 11) {
                if (alpha >= 0.7f) {
                    titleBar.setActionBarBackgroundDrawableId(R.color.titlebar_common_background);
                    titleBar.setTitleDividelineVisible(View.GONE);
                    titleBar.setActionBarAlpha((int) (255 * alpha));
                    titleBar.getTopTitleView().setAlpha(255 * alpha);
                    if (alpha >= 0.95f) {
                        titleBar.setTopTitle(Me.get().name);
                        titleBar.setActionBarAlpha(255);
                    } else {
                        titleBar.setTopTitle("");
                    }
                } else {
                    titleBar.setBackgroundResource(R.color.titlebar_common_background);
                    titleBar.setActionBarAlpha(255);
                    titleBar.setTitleDividelineVisible(View.GONE);
                    titleBar.setTopTitle("");
                }
            }

        } catch (Exception ex) {

        }
    }


    /**
     * Fades the bar in over 2.6 bar heights of scroll. With a 100-pixel bar, scrolling 130 gives
     * scale 0.5 and alpha 0.5, so the bar stays transparent. About 164 reaches alpha 0.7 and
     * paints the background, and about 223 reaches 0.95 and shows the name. Any exception is
     * caught and ignored, leaving the bar as it was.
     */
    private void updateTitleBar(int mScrollY) {
        try {

            // 缩放系数
            final float scale = ((float) mScrollY) / (titleBar.getHeight() * 2.6f);
            // Cosine ease: alpha = (1 - cos(pi * min(scale, 1))) / 2 rises from 0 to 1, slowly at
            // both ends. Alpha 0.7 needs a scale of about 0.63, and 0.95 needs about 0.86. Before
            // layout the height is 0, so a positive scroll gives an infinite scale clamped to 1,
            // while zero scroll gives NaN, which fails both comparisons.
            float alpha = (1 - (float) Math.cos(Math.PI
                    * (scale > 1.0f ? 1.0f : scale))) * 0.5f;
            if (Build.VERSION.SDK_INT >= 11) {
                if (alpha >= 0.7f) {
                    titleBar.setActionBarBackgroundDrawableId(R.color.titlebar_common_background);
                    titleBar.setTitleDividelineVisible(View.GONE);
                    // The bar alpha follows 255 * alpha, so an alpha of 0.8 gives 204; from 0.95
                    // the name appears and the bar alpha is forced to 255.
                    titleBar.setActionBarAlpha((int) (255 * alpha));
                    titleBar.getTopTitleView().setAlpha(255 * alpha);
                    if (alpha >= 0.95f) {
                        titleBar.setTopTitle(Me.get().name);
                        titleBar.setActionBarAlpha(255);
                    } else {
                        titleBar.setTopTitle("");
                    }
                } else {
                    // Under alpha 0.7 the bar is fully transparent and untitled, the same state
                    // initTitleBar starts with.
                    titleBar.setBackgroundResource(R.color.transparent);
                    titleBar.setActionBarAlpha(0);
                    titleBar.setTitleDividelineVisible(View.GONE);
                    titleBar.setTopTitle("");
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Called at the end of every onClick. One second later it scrolls to the top unless the
     * activity is finishing, and it does nothing when the scroll view has not been bound yet.
     */
    private void scrollToTopDelayed() {
        if (scrollView == null) {
            return;
        }
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                scrollView.fullScroll(View.FOCUS_UP);
            }
        }, 1000);
    }

    /**
     * 根据企业版本更新显示
     */
    private void updateCompanyLevel(String ver) {
        // && binds tighter than ||, so an app manager sees the service entries even in personal
        // space, while an admin also needs a company space.
        if (TeamPrefs.isAppManager() ||
                Me.get().isAdmin() && !UserPrefs.isPersonalSpace()) {
            valueAddedServiceItem.setVisibility(View.VISIBLE);
            serviceItem.getSingleHolder().setItemVisibility(View.VISIBLE);
            serviceDivider.setVisibility(View.VISIBLE);
            companyVipItem.getSingleHolder().setItemVisibility(View.VISIBLE);
        } else {
            valueAddedServiceItem.setVisibility(View.GONE);
            serviceItem.getSingleHolder().setItemVisibility(View.GONE);
            serviceDivider.setVisibility(View.GONE);
            companyVipItem.getSingleHolder().setItemVisibility(View.GONE);
        }
        {
            // An empty edition hides the version icon; the switch below still runs and takes its
            // default branch.
            if (TextUtils.isEmpty(ver)) {
                chargeAppVersionIcon.setVisibility(View.GONE);
            } else {
                chargeAppVersionIcon.setVisibility(View.VISIBLE);
            }

            // "pro" and "basic" each show the company VIP item with its own label and hide the
            // service divider. "default" and any other value hide the VIP item and use the same
            // icon.
            switch (ver) {
                case "pro":
                    chargeAppVersionIcon.setImageResource(R.drawable.me_tip_gjb);
                    companyVipItem.setVisibility(View.VISIBLE);
                    companyVipItem.getSingleHolder().setLabelRes(R.string.act_manager_area_item_company_vip_left_text_pro);
                    serviceDivider.setVisibility(View.GONE);
                    break;
                case "basic":
                    chargeAppVersionIcon.setImageResource(R.drawable.me_tip_qyb);
                    companyVipItem.setVisibility(View.VISIBLE);
                    companyVipItem.getSingleHolder().setLabelRes(R.string.act_manager_area_item_company_vip_left_text_basic);
                    serviceDivider.setVisibility(View.GONE);
                    break;
                case "default":

                    chargeAppVersionIcon.setImageResource(R.drawable.me_tip_tdb);
                    companyVipItem.setVisibility(View.GONE);
                    break;
                default:

                    chargeAppVersionIcon.setImageResource(R.drawable.me_tip_tdb);
                    companyVipItem.setVisibility(View.GONE);
                    break;
            }
        }
        // Runs last so its fixed choices win whenever the gate allows them.
        applyVisibilityFlags();
    }

    /**
     * A getHiddenTsq() value of 1 hides the more-view area; any other value shows it.
     */
    private void updateManagerVisibility() {
        if (TeamPrefs.getHiddenTsq() == 1) {
            moreViewRoot.setVisibility(View.GONE);
            colleagueHintIcon.setVisibility(View.GONE);
        } else {
            moreViewRoot.setVisibility(View.VISIBLE);
            colleagueHintIcon.setVisibility(View.VISIBLE);
            colleagueHintIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the user's cached PersonDetail in doInBackground. On success it draws the portrait
     * tagged with the work status, copies the status into Me, and shows the status emoji and text.
     * The id returned by TaskManager replaces workStatusTaskId, so onHiddenChanged can cancel this
     * load.
     */
    private void loadWorkStatus() {
        workStatusTaskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            // Callback fields carry data from doInBackground to onSuccess; currentStatus stays ""
            // when no cached person exists.
            private String currentStatus = "";// 拿的WorkStatus
            private StatusInfo statusinfo;

            @Override
            public void doInBackground(Object todo) throws AbsException {
                PersonDetail personDetail = PersonCacheDao2.getInstance().getByPersonId(Me.get().id);
                if (personDetail != null) {
                    currentStatus = personDetail.workStatus;
                    if (!TextUtils.isEmpty(personDetail.workStatusJson)) {
                        statusinfo = new StatusInfo(personDetail.workStatusJson);
                    }
                }

                // A cached person with a null workStatus is turned into "", so later steps always
                // receive a non-null string.
                if (currentStatus == null) {
                    currentStatus = "";
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                String photoUrl = Me.get().photoUrl;
                photoUrl = ImageLoaderUtils.appendSpecParam(photoUrl, 180);
                ImageLoaderUtils.loadTaggedImage(MelvenixApplication.getAppContext(),
                        photoUrl, portraitImage, R.drawable.common_img_people, false, currentStatus, 12, 19, 32);
                // The status copied into Me here is what onError falls back to on a later failed
                // read.
                Me.get().setWorkStatus(currentStatus);
                if (statusinfo != null && !TextUtils.isEmpty(statusinfo.getEmoji())) {
                    // 加载状态
                    Integer drawable = EmojiSpanUtil.emojiResMapOrdered.get(statusinfo.getEmoji());
                    if (drawable != null && drawable >= 0) {
                        statusIcon.setBackgroundResource(drawable);
                        if (!TextUtils.isEmpty(statusinfo.getStatus())) {
                            statusText.setText(statusinfo.getStatus());
                        }
                    }
                }

            }

            @Override
            public void onError(Object result, AbsException exception) {
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                // Uses the status already held in Me, so a failed read still draws the portrait
                // with its last known tag.
                String photoUrl = Me.get().photoUrl;
                photoUrl = ImageLoaderUtils.appendSpecParam(photoUrl, 180);
                ImageLoaderUtils.loadTaggedImage(MelvenixApplication.getAppContext(), photoUrl, portraitImage, R.drawable.common_img_people, false,
                        Me.get().workStatus, 12, 19, 32);
            }
        });
    }

    /**
     * When all four counts are zero, the plain icons are shown. Any non-zero count, news included,
     * switches all three visible counters to numbers. Example: news 3 with the others 0 shows "0"
     * for energy, medal and red packet.
     */
    private void updateCounters(UserStats data) {
        if (data.getNews() == 0 && data.getEnergy() == 0
                && data.getMedal() == 0 && data.getRedPacket() == 0) {
            energyNumberText.setVisibility(View.GONE);
            energyIcon.setVisibility(View.VISIBLE);

            medalNumberText.setVisibility(View.GONE);
            medalIcon.setVisibility(View.VISIBLE);

            redPacketNumberText.setVisibility(View.GONE);
            redPacketIcon.setVisibility(View.VISIBLE);
        } else {
            energyIcon.setVisibility(View.GONE);
            energyNumberText.setVisibility(View.VISIBLE);
            energyNumberText.setText("" + data.getEnergy());

            medalIcon.setVisibility(View.GONE);
            medalNumberText.setVisibility(View.VISIBLE);
            medalNumberText.setText("" + data.getMedal());

            redPacketIcon.setVisibility(View.GONE);
            redPacketNumberText.setVisibility(View.VISIBLE);
            redPacketNumberText.setText("" + data.getRedPacket());
        }

    }

    /**
     * Called from the broadcast receiver; only the tip icon changes, and managerItem keeps its
     * visibility until the next refreshUserInfo.
     */
    private void setManagerTipVisible(boolean bShow) {
        if (bShow) {
            managerTipIcon.setVisibility(View.VISIBLE);
        } else {
            managerTipIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers on the host activity for the three actions mReceiver handles; onDestroy
        // unregisters from the same activity.
        IntentFilter filter = new IntentFilter("com.melvenix.action.me.admin_changed");
        filter.addAction("dfine_extcontact_apply_no_change");
        filter.addAction("define_network_version_status_change");
        activity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            Me.get().isAdmin();
        }
    }

    /**
     * Dispatches every registered click target by view id, each case opening a screen or light app
     * and sometimes clearing a stored flag. Ids without a case do nothing here but still reach the
     * scroll at the end.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.user_info_ll:// 个人信息
                ActivityIntentTools.openPersonalInfo(activity, "personal_label_drawer");
                // Opening personal info also clears both person-related flags in TeamPrefs.
                TeamPrefs.setShowPersonNoBirthday(false);
                TeamPrefs.setMePersonalStatusRedCircle(false);
                break;
            /**
             * 更多点击项
             */
            case R.id.ll_energy:
                SigninEventTracker.trackEvent("score_personal_open");
                LightAppNavigator.openUrlWithName(activity, "10171", "source=myVitality");
                break;
            case R.id.ll_medal:
                SigninEventTracker.trackEvent("medal_personal_open");
                LightAppNavigator.openUrlWithName(activity, "10171", "source=myMedalDetail");
                break;

            // Both red-packet targets fall through to the same menu built by RedPacketUtils.
            case R.id.ll_red_packet_in_my_personal_zone:
            case R.id.ll_red_packet:
                LightAppNavigator.openMenuWithParams(activity, RedPacketUtils.getRedPacketMenu(), null);
                break;
            case R.id.ll_referral_award:
                // Unless the stored pop value is 2, it is reset to 0 and the badge hidden before
                // the app opens; updateReferralAward keeps the badge hidden while the value is 0.
                if (UserPrefs.getActivityMenuShowPop(UserPrefs.getActivityMenuId())!=2) {
                    UserPrefs.setActivityMenuShowPop(UserPrefs.getActivityMenuId(),0);
					referralAwardItem.getSingleHolder().getBadgeView().setVisibility(View.GONE);
				}
                LightAppNavigator.openUrlWithName(activity, "10662", "");
                break;
            case R.id.ll_my_working_card:
                Intent intent = new Intent();
                // 处理跳转个人二维码的标记
                intent.putExtra("intent_is_from_person_qrcode", true);
                {
                    intent.setClass(activity, MyNameCardActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.ll_manager:
                SigninEventTracker.trackEvent("area_administrator_open");
                ActivityIntentTools.startActivity2(activity, ManagerAreaActivity.class);
                break;

            case R.id.ll_my_zone:
                LightAppNavigator.openAppUrl(activity, MsgTypeUtils.notifyServiceId, getString(R.string.my_zone), "");
                // Clears the stored collect flag when the zone is opened.
                AppPrefs.setMefragmentMyCollect(false);
                SigninEventTracker.trackEvent("my_favourite");
                break;

            case R.id.item_company_vip:
                LightAppNavigator.openUrlWithName(activity, "10151", "");
                break;
            case R.id.ll_play:
                SigninEventTracker.trackEvent("guide_staff_open");
                ActivityIntentTools.startActivity2(activity, PlayCloudHubActivity.class);
                break;
            case R.id.ll_my_privilege:
                LightAppNavigator.openWebView(activity, MY_PRIVILEGE_URL, getString(R.string.contact_my_privilege));
                // Clears the stored privilege flag and hides the red dot straight away, so the dot
                // stays off without a refresh.
                AppPrefs.setPersonalSpaceMyPrivilege(false);
                myPrivilegeItem.getSingleHolder().setRedDotVisibility(View.GONE);
                break;
            case R.id.ll_value_added_service:
                LightAppNavigator.openWebView(
                        activity,
                        UrlUtils
                                .getDefaultUrl("/vas#/service/increase"),
                        AppUtils.getString2(R.string.light_app_3));
                break;
            case R.id.ll_service:
                openCustomerService();
                break;
            case R.id.ll_setting:
                SigninEventTracker.trackEvent("my_settings");
                // 启动设置界面
                ActivityIntentTools.startActivity2(activity, FeatureSettingFragment.class);
                break;
            case R.id.mefragment_status_ll_root:
                SigninEventTracker.trackEvent("new_status_set_click");
                Intent intent2 = new Intent();
                intent2.setClass(activity, PersonalWorkStatusActivity.class);
                startActivity(intent2);
                break;
            // Both banner buttons record the banner as shown, so the banner setup in bindViews
            // hides it on the next view creation. The open button also calls revokeFlag4 or unbind
            // depending on which permission check passes, checking hasPermission201 first.
            case R.id.tv_huawei_permission_open:
            	AppPrefs.setHuaweiPermissionBannerShown();
            	huaweiPermissionLayout.setVisibility(View.GONE);
            	if(PermissionHelper.getInstance().hasPermission201()){
            		PermissionHelper.getInstance().revokeFlag4();
            	}else if(PermissionHelper.getInstance().hasPermission202()){
            		PermissionHelper.getInstance().unbind();
            	}
            	break;
            case R.id.tv_huawei_permission_close:
            	AppPrefs.setHuaweiPermissionBannerShown();
            	huaweiPermissionLayout.setVisibility(View.GONE);
            	break;

        }
        // Runs for every click, including ids that match no case.
        scrollToTopDelayed();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The order matters: bindViews fills the fields that bindClickListeners, initTitleBar and
     * setScrollListener read. The instrumentation begin and end calls bracket the whole view
     * creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(MeFragment.class.getName(),
                "com.melvenix.android.ui.fragment.MeFragment", container);

        // 绑定视图
        View view = inflater.inflate(R.layout.fag_myself, container, false);
        bindViews(view);
        bindClickListeners();
        initTitleBar();
        setScrollListener();
        NBSFragmentSession.fragmentOnCreateViewEnd(MeFragment.class.getName(),
                "com.melvenix.android.ui.fragment.MeFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onActivityCreated, only while the activity reference
        // is set.
        if (mReceiver != null && activity != null) {
            activity.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * When shown, it restores the untitled bar and the status bar colour, refreshes the company
     * name and counters, and records an event. When hidden, it dismisses the status popup if there
     * is one and cancels both task ids.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (titleBar != null) {
                titleBar.setTopTitle("");
                ActivityHelper.setStatusBarColorRes(getActivity(), R.color.fc6);
            }
            companyText.setText(Me.get().getCurrentCompanyName());
            // hidden is false in this branch, so only a finishing activity marks this counter
            // request as cancelled.
            loadSnsData(hidden);
            TrackUtils.onEvent("perspace_meTab_click");
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            TaskManager.getInstance().getThreadPool()
                    .cancelTask(taskId, true);
            TaskManager.getInstance().getThreadPool()
                    .cancelTask(workStatusTaskId, true);
        }
        // The status is reloaded each time the tab is shown, but only while the fragment is
        // attached to its activity.
        if (isAdded() && !hidden) {
            loadWorkStatus();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(MeFragment.class.getName(), isVisible());
        super.onPause();
        // Pairs with the register call in onResume, so bus events are handled only while the
        // fragment is resumed.
        BusProvider.unregister(this);
    }


    @Subscribe
    public void onReferralAwardChanged(final InfoEvent event) {
        // The event is posted to handler instead of being handled here, so updateReferralAward
        // runs on the handler's looper thread.
        Message m = new Message();
        m.what = mes_referralAward_goto;
        m.obj = event;
        handler.sendMessage(m);

    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(MeFragment.class.getName(),
                "com.melvenix.android.ui.fragment.MeFragment");
        super.onResume();
        // Bus registration comes after the refresh and the counter request.
        refreshUserInfo();
        loadSnsData(false);
        BusProvider.register(this);
        NBSFragmentSession.fragmentSessionResumeEnd(MeFragment.class.getName(),
                "com.melvenix.android.ui.fragment.MeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(MeFragment.class.getName(), "com.melvenix.android.ui.fragment.MeFragment");
        super.onStart();
        // Requests the edition on every start while attached; the response updates TeamPrefs and
        // redraws the list.
        if (isAdded()) {
            loadEditionType();
        }
        NBSFragmentSession.fragmentStartEnd(MeFragment.class.getName(), "com.melvenix.android.ui.fragment.MeFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts tracing for this fragment before the superclass onCreate runs.
        NBSTraceEngine.startTracingInFragment(MeFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(MeFragment.class.getName());
    }

}

/*
 * Holds analytics event identifiers and thin static wrappers that pass screen resume and pause,
 * events and error reports to MobclickAgent. getDeviceInfo builds a small JSON string of the Wi-Fi
 * MAC and a device id with fallbacks. reportErrorToSelfServer sends an error as a feedback packet
 * through the app's HTTP engine, and logPair forwards a pair to SigninEventTracker. The class
 * keeps no state of its own, so its methods can be called in any order.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

/**
 * Used only through static members; no instance is needed.
 */
public class TrackUtil {
	
	/**
	 * Each constant is meant to be passed as event_id to traceEvent, and only the string value
	 * reaches MobclickAgent, so renaming a constant changes nothing reported while editing a value
	 * reports the event under a new id.
	 */
	public static final String  APP_OPEN 							= "app_open";
	public static final String  APP_SIGNIN_OPEN						= "app_signin_open";
	/**
	 * The value is "mission", not an app_ prefixed string, so anything matching reported ids must
	 * use that value.
	 */
	public static final String  APP_TASKS_OPEN						= "mission";
	public static final String  APP_MASS_RESPONSE_OPEN              = "app_mass_response_open";
	public static final String  APP_DOCHELPER_MYUPLOAD				= "app_dochelper_myupload";
	public static final String  APP_DOCHELPER_ZF					= "app_dochelper_zf";
	public static final String  APP_RECOMMEND_OPEN					= "app_recommend_open";
	public static final String  APP_ADDBY_LIST						= "app_addby_list";
	public static final String  APP_ADDBY_SEARCH					= "app_addby_search";
	public static final String  APP_MYFILE							= "myfile";
	public static final String  APP_REGISTER						= "app_register";
		
	public static final String  APPLICATION_TASK					= "application_task";
	public static final String  APPLICATION_YZJ_OK					= "application_yzj_ok"; //点击了易征集
	
	
	/**
	 * Values here keep the lowercase "discover_" form; DISCOVER_STATUS further down uses a
	 * different style.
	 */
	public static final String DISCOVER_BOSSTALK					="discover_bosstalk";//早晚老板聊
	public static final String DISCOVER_GROUP						="discover_group";//群组
	public static final String DISCOVER_TOPIC						="discover_topic";//话题
	public static final String DISCOVER_SMARTRADAR					="discover_smartradar";//智能雷达
	public static final String DISCOVER_SPORT						="discover_sport";
	public static final String DISCOVER_INBOX						="discover_inbox";//收件箱
	
	/**
	 * These tab ids are camelCase values, and BOTTOMBAR_SESSION reports "tabVV"; BOTTOMBAR_MSG
	 * below is a separate id with its own value.
	 */
	public static final String BOTTOMBAR_APP						="tabApplication";//应用
	public static final String BOTTOMBAR_CONTACT					="tabContact";//通讯录
	public static final String BOTTOMBAR_DISCOVER					="tabDiscovery";//工作圈
	public static final String BOTTOMBAR_SESSION					="tabVV";//消息列表
	
	public static final String BOTTOMBAR_MSG						="bottombar_msg";//底部菜单点击消息tab
	
	public static final String NEW_STATUS					="new_status";//发布微博
	public static final String NEW_SCAN						="new_scan";//扫一扫
	public static final String NEW_SESSION					="new_session";//发起聊天
	
	/**
	 * MENU_RESGISTER reports the value "menu_register", so the value, not the constant's spelling,
	 * is what has to match.
	 */
	public static final String MENU_SEARCH					="menu_search";//搜索
	public static final String MENU_TODO					="menu_todo";//待办
	public static final String MENU_INVITE					="menu_invite";//邀请
	public static final String MENU_RECOMMEND				="menu_recommend";//推荐
	public static final String MENU_FEEDBACK				="menu_feedback";//意见反馈
	public static final String MENU_SET						="menu_set";//设置
	public static final String MENU_RESGISTER				="menu_register";
	public static final String MENU_NEWFEATURE				="menu_newfeature";
	
	/**
	 * Each action has an _OPEN id and an _OK id, so opening a screen and finishing the action are
	 * counted separately.
	 */
	public static final String BAND_CREATE_OPEN					= "band_create_open";
	public static final String BAND_CREATE_OK					= "band_create_ok";
	public static final String BAND_SWITCH_OPEN					= "band_switch_open";
	public static final String BAND_SWITCH_OK					= "band_switch_ok";
	
	public static final String  DOCHELPER							= "dochelper";
	
	/**
	 * INVITE_STYLE_ ids split invitations by the channel used, and the face-to-face ids further
	 * down form a separate set.
	 */
	public static final String  INVITE_OPEN							= "invite_open";//邀请好友
	public static final String  INVITE_SEND							= "invite_send";
	public static final String  INVITE_LINK_SHARE					= "invite_link_share";	//分享网站链接
	public static final String  INVITE_STYLE_CONTACT				= "invite_style_contact"; //通讯录邀请
	public static final String  INVITE_STYLE_PHONE					= "invite_style_phone"; //手机联系人邀请
	public static final String  INVITE_STYLE_SITELINK				= "invite_style_sitelink"; //分享网站链接邀请
	public static final String  INVITE_STYLE_QRCODE					= "invite_style_qrcode"; //二维码名片邀请
	public static final String  INVITE_STYLE_QQ						= "invite_style_qq";    //qq好友邀请
	public static final String  INVITE_STYLE_WECHAT					= "invite_style_wechat"; //微信好友邀请
	
	
	/**
	 * Reports the value "date".
	 */
	public static final String  YUEHUI_OPERATION					= "date";				   //约会
	
	/**
	 * Reports the camelCase value "appOperation", unlike the snake_case ids around it.
	 */
	public static final String  LIGHT_APP_OPERATION					= "appOperation";           //轻应用具体行为
	
	
	public static final String  CONTACT_PERSONINFO 					= "contact_personinfo";//个人信息
	/**
	 * The value is spelled "contact_muiltsession", the same spelling CONTACT_MUILTSESSION_OPEN
	 * uses further down.
	 */
	public static final String	CONTACT_MULTISESSON 				= "contact_muiltsession";//多人会话
	public static final String  CONTACT_FAV 						= "contact_fav";//选择联系人
	public static final String  CONTACT_ORG 						= "contact_org";//组织架构
	public static final String  CONTACT_PUBLIC 						= "contact_public";//公共号
	public static final String  CONTACT_COLLECT						= "\tcontact_collect";//个人收藏
	public static final String  CONTACT_COLLECT_NUM					= "\tcontact_collect_num\t";//个人收藏	
	public static final String  CONTACT_SEARCH 						= "contact_search";//查找
	public static final String  CONTACT_SEARCHBY_CN 				= "contact_searchby_cn";//搜中文		
	public static final String  CONTACT_SEARCHBY_EN 				= "contact_searchby_en";//搜英文
	public static final String  CONTACT_SEARCHBY_NUMBER 			= "contact_searchby_number";//搜手机
	public static final String  CONTACT_INFO_PHONE 					= "contact_info_phone";//电话	
	public static final String  CONTACT_INFO_EMAIL 					= "contact_info_email";//邮件	
	public static final String  CONTACT_INFO_SENDMSG 				= "contact_info_sendmsg ";//发送消息
	public static final String  CONTACT_INFO_CARD 					= "contact_info_card";//下载名片	
	public static final String  CONTACT_INFO_FAVORITE				= "contact_info_favorite";//添加收藏
	public static final String  CONTACT_INFO_MESSAGE 				= "contact_info_message";//查看说说
	public static final String  CONTACT_INFO_DEPARTMENT 			= "contact_info_department";//所属部门
	public static final String  CONTACT_SEARCH_TYPE 				= "contact_search_type";//搜索结果分类
	public static final String  CONTACT_SEARCH_SWITCH 				= "contact_search_switch";//搜索前分类切换
	
	
	
	public static final String  SESSION_SETTINGS_FAVORITE 			= "session_settings_favorite";//设置收藏
	public static final String  SESSION_SETTINGS_ALERT 				= "session_settings_alert";//设置提醒	
	public static final String  SESSION_SETTINGS_ADDINGUSER 		= "session_settings_addinguser";
	public static final String  SESSION_SETTINGS_NAMEMODIFY_OK 		= "session_settings_namemodify_ok";//人名修改成功
	public static final String  SESSION_SETTINGS_MARKREAD			= "session_settings_markread";//标记已读
	public static final String  SESSION_SETTINGS_CLEAR				= "session_settings_clear";//清空消息
	public static final String  SESSION_SETTINGS_CUTDOWNUSER		= "session_settings_cutdownuser";//删除用户
	public static final String  SESSION_SETTINGS_QUIT				= "session_settings_quit";//退出会话
	public static final String  SESSION_ADDUSER 					= "session_adduser";
	public static final String  SESSION_FILTER 						= "session_filter";//过滤公共号消息
	/**
	 * SESSION_OPEN reports "publicOperation" and SESSION_TALK_OPEN reports "openTalk", so neither
	 * follows the "session_" prefix of the ids around them.
	 */
	public static final String  SESSION_OPEN 						= "publicOperation";
	
	
	public static final String  SESSION_TALK_OPEN					= "openTalk";//进入聊天会话
	

	
	
	/**
	 * Message action ids, each reported under a "msg_" prefixed value.
	 */
	public static final String  MSG_PUBLIC_TODO 					= "msg_public_todo";//公共号待办應用
	public static final String  MSG_PUBLIC 							= "msg_public";//公共号消息		
	public static final String  MSG_PUBACC 							= "msg_pubacc";	//单聊窗口公共号消息
	public static final String  MSG_SEND 							= "msg_send";//消息发送
	public static final String  MSG_RESEND 							= "msg_resend";//消息重发			
	public static final String  MSG_COPY 							= "msg_copy";//复制消息
	public static final String  MSG_FORWARD 						= "msg_forward";//转发消息		
	public static final String  MSG_TOTASK 							= "msg_totask";//消息转任务	
	public static final String  MSG_DEL		 						= "msg_del";//消息删除
	public static final String  MSG_DISPLAY 						= "msg_display";//展示消息
	public static final String  MSG_SHARETOWEIBO					= "msg_sharetoweibo";//分享微博
	
	public static final String  MSG_TODO_OPEN						= "todo_open";//待办消息打开
	public static final String  MSG_TODO_SELECT						= "todo_select";//点击选择待办消息的数据
	
	
	
	public static final String  STATUS_DETAIL 						= "status_detail";//微博详情
	public static final String  STATUS_COMMENT 						= "status_comment";//微博评论
	public static final String  STATUS_FORWARD 						= "status_forward";//微博转发
	public static final String  STATUS_APPROVE 						= "status_approve";//微博点赞
	
	/**
	 * Reports "task_create", the reverse word order of the constant name.
	 */
	public static final String  TASK_CREATE_TASK                    = "task_create";//创建任务
	
	
	
	public static final String  SETTINGS_QUITBAND_OPEN 				= "settings_quitband_open";
	public static final String  SETTINGS_QUITBAND_OK 				= "settings_quitband_ok";
	
	public static final String  FILEDETAIL_FAVORITE 				= "filedetail_favorite";//文件收藏
	public static final String  FILEDETAIL_SHARE 					= "\tfiledetail_share";//文件分享
	public static final String  FILEDETAIL_TRANS 					= "filedetail_trans";//文件转发	
	
	/**
	 * These "myfile_" ids are distinct from APP_MYFILE, which reports the bare value "myfile".
	 */
	public static final String  MYFILE_DOWNLOAD						= "myfile_download";//我的文件下载
	public static final String  MYFILE_FAVORITE						= "myfile_favorite";//我的文件收藏	
	public static final String  MYFILE_EXTRANS						= "myfile_extrans";//我的文件转发	
	
	

	/**
	 * Shortcut ids for the actions started from the more button;
	 * SHORTCUT_NEW_SESSION_EXISTING_SINGLESESSION is the case where an existing single chat is
	 * picked.
	 */
	public static final String  SHORTCUT_OPEN 					    = "shortcut_open";//快捷方式(更多按钮)新建
	public static final String  SHORTCUT_NEW_SESSION				= "shortcut_new_session";//快捷方式(更多按钮)新建聊天
	public static final String  SHORTCUT_NEW_SESSION_EXISTING_SINGLESESSION = "shortcut_new_session_existing_singlesession";//快捷方式创建聊天选择已有会话
	
	public static final String  SHORTCUT_NEW_WEIBO 					= "shortcut_new_weibo";//快捷方式(更多按钮)新建微博
	public static final String  SHORTCUT_SCAN_OPEN 					= "shortcut_scan_open";//快捷方式(更多按钮)扫一扫	
	

	public static final String  DIALOG_FILEPFAVOR 					= "\tdialog_filelpfavor";//文件下载添加收藏	
	
	
	public static final String  MOBILECHECKINFROMSHORTCUT			= "mobilechckeinfromshortcut";	
	public static final String  SENDSIGNSHORTCUT					= "sendsignshortcut";//快捷签到发送
	
	/**
	 * Sign-in ids; the _OFFL_ and _NOL_ pairs separate the photo, cancel and retry choices made in
	 * the offline and unusual sign-in flows.
	 */
	public static final String  MOBILESIGN							= "mobilesign";//考勤页面
	public static final String  SIGNIN_PHOTO						= "signin_photo";//签到拍照
	public static final String  SIGNIN_WIFISET						= "signin_wifiset";//wifi设置
	public static final String  SIGNIN_MYRECORD						= "signin_myrecord";//我的签到
	public static final String  SIGNIN_SET							= "signin_set";//签到设置
	public static final String  SIGNIN_CLICKBTN						= "signin_clickbtn";//Widget点击上班打卡
	public static final String  SIGNIN_GUIDE_SET					= "signin_guide_set";//导向页面设置按钮
	public static final String  SIGNIN_RECORD_SET					= "signin_record_set";//记录设置签到类型
	public static final String  SIGNIN_RECORD_SYN					= "signin_record_syn";//记录同步云端
	public static final String  SIGNIN_RECORD_SHARE					= "signin_record_share";//记录按钮分享
	public static final String  SIGNIN_RECORD_SHAREWX				= "signin_record_sharewx";//分享图片到微信
	public static final String  SIGNIN_RECORD_NOSHARE				= "signin_record_noshare";//记录按钮不分享
	public static final String  SIGNIN_RECORD_DELETE				= "signin_record_delete";//记录按钮删除
	public static final String  SIGNIN_OFFL_PHOTO					= "signin_offl_photo";//离线拍照
	public static final String  SIGNIN_OFFL_CANCEL					= "signin_offl_cancel";//离线取消
	public static final String  SIGNIN_NOL_PHOTO					= "signin_nol_photo";//非常规拍照
	public static final String  SIGNIN_NOL_CANCEL					= "signin_nol_cancel";//非常规取消
	public static final String  SIGNIN_NOL_AGAIN					= "signin_nol_again";//非常规再试
	
	public static final String  INVITE_FACEBYFACE_SHARE				= "invite_facebyface_share"; //面对面分享
	public static final String  INVITE_FACEBYFACE_WEIXIN			= "invite_facebyface_weixin";  //通过微信好友面对面
	public static final String  INVITE_FACEBYFACE_QQ				= "invite_facebyface_qq";   //通过qq好友面对面
	public static final String  INVITE_FACEBYFACE_WEIBO				= "invite_facebyface_weibo";  //通过微博好友面对面
	
	public static final String  SETTINGS_ABOUT_OPEN 				= "settings_about_open";//关于
	public static final String  SETTINGS_ABOUT_CHECKNEWVERSION 		= "settings_about_checknewversion";//检查最新版本
	public static final String  SETTINGS_CALL						= "settings_call";//服务电话
	
	public static final String  SETTINGS_QUITBAND_CHECKNEWVERSION 		= "settings_about_ checknewversion";//检查最新版本
	public static final String  SETTINGS_PERSONAL_OPEN				= "settings_personal_open";//个人信息
	public static final String  SETTINGS_PERSONAL_LABEL_SETTINGSFRAGMENT	= "settings_personal";//写入“个人信息”的标签
	public static final String  SETTINGS_PERSONAL_LABEL_DRAWER		= "personal_label_drawer";//写入“个人信息”的标签
	public static final String  SETTINGS_PERSONAL_LABEL_COLLEAGUE		= "personal_label_colleague";//写入“个人信息”的标签
	public static final String  SETTINGS_PERSONAL_LABEL_TIPS		= "settings_personal_tips";//提示标签
	
	/**
	 * The email and mobile ids use the prefix "settings_personals_" while the others use
	 * "settings_personal_", so the two groups do not share a prefix.
	 */
	public static final String  SETTINGS_PERSONAL_HEADPICTURE		= "settings_personal_headpicture";//更改个人头像
	public static final String  SETTINGS_PERSONAL_NAME				= "settings_personal_name";//姓名
	public static final String  SETTINGS_PERSONAL_DEPARTMENT_OPEN	= "settings_personal_department_open";//部门
	public static final String  SETTINGS_PERSONAL_DEPARTMENT_OK		= "settings_personal_department_ok";//部门修改成功
	public static final String  SETTINGS_PERSONAL_EMAIL_OPEN		= "settings_personals_email_open";//Email
	public static final String  SETTINGS_PERSONAL_EMAIL_OK			= "settings_personals_email_ok";//Email
	public static final String  SETTINGS_PERSONAL_MOBILE_OPEN		= "settings_personals_mobile_open";//mobile
	public static final String  SETTINGS_PERSONAL_MOBILE_OK			= "settings_personals_mobile_ok";//mobile
	/**
	 * Reports the bare value "logout".
	 */
	public static final String  SETTINGS_LOGOUT_OK					= "logout";//注销运行
	public static final String  SETTINGS_NEWVERSIONINTRODUCTION_OPEN = "settings_newversionintroduction_open";//新版本介绍
	
	/**
	 * SETTINGS_UPGRADEINDEX and SET_UPGRADEINDEX are two distinct values even though they carry
	 * the same comment.
	 */
	public static final String  SETTINGS_WIPECACHE 					=	"settings_wipecache";
	public static final String  SETTINGS_UPGRADEINDEX 				=	"settings_upgradeindex";//版本比较标志
	public static final String  SET_UPGRADEINDEX 					=	"set_upgradeindex";//版本比较标志
	
	/**
	 * These short "set_" values are separate ids from the longer "settings_" ones above, e.g.
	 * SET_ABOUT and SETTINGS_ABOUT_OPEN are counted apart.
	 */
	public static final String  SET_ABOUT 							=	"set_about";
	public static final String  SET_NEWVERSION 						=	"set_newversion";
	public static final String  SET_PERSON 							=	"set_person";
	public static final String  SET_CALL 							=	"set_call";
	
	public static final String  CONTACT_ORG_OPEN					=	"contact_org_open";//通讯录信息
	public static final String  CONTACT_PUBACC_OPEN					=	"contact_pubacc_open";//公共号信息
	public static final String  CONTACT_PUBACC_REFRESH				=	"contact_pubacc_refresh";//公共号刷新	
	public static final String  CONTACT_FAVORITES_OPEN 				= 	"contact_favorites_open";//收藏信息
	public static final String  CONTACT_TOTAL 						= 	"contact_total";
	public static final String  CONTACT_MUILTSESSION_OPEN 			= 	"contact_muiltsession_open";//多人会话
	public static final String  CONTACT_EXISTING_SESSION_OPEN 	    = 	"contact_existing_session_open";//创建已有的多人会话群组
	
	/**
	 * Reports the camelCase value "kdMainTimeLine".
	 */
	public static final String  DISCOVER_STATUS 					= 	"kdMainTimeLine";	
	
	public static final String REG_OK 								= "reg_ok";
	public static final String REG_CANCEL 							= "reg_cancel";
	public static final String FEEDBACK_OPEN 						= "feedback_open";
	public static final String FEEDBACK_SUBMIT 						= "feedback_submit";
	/**
	 * RECOMMOND_OPEN reports "recommend_open", a different id from APP_RECOMMEND_OPEN's
	 * "app_recommend_open".
	 */
	public static final String RECOMMOND_OPEN 						= "recommend_open";
	public static final String RECOMMOND_SENDMESSAGE				= "recommend_sendmessage";

	public static final String LOGIN_OK 							= "login_ok";
	/**
	 * Reports "loginvv", with no separator and no "_ok" suffix, unlike the other login ids.
	 */
	public static final String LOGIN_VV_OK 							= "loginvv";
	public static final String LOGIN_MOBILE_OK 						= "login_mobile_ok";
	public static final String LOGIN_EMAIL_OK 						= "login_email_ok";
	public static final String REGISTER_MOBILE_OK 					= "register_mobile_ok";
	public static final String LOGIN_RESETPASSWORD_OK 				= "login_resetpassword_ok";
	public static final String SETTINGS_GESTUREPASSWORD				="settings_gesturepassword";
	
	/**
	 * A pair of ids for switching a public account favorite on and off.
	 */
	public static final String PUBACC_FAVORITE_ON 					= "pubacc_favorite_on";
	public static final String PUBACC_FAVORITE_OFF 					= "pubacc_favorite_off";
	
	
	/**
	 * Calls MobclickAgent.onResume; it should be paired with traceActivityrPause on the same
	 * screen so the library can measure the time spent there.
	 */
	public static void traceActivityrResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void traceActivityrPause(Context context) {
		MobclickAgent.onPause(context);
	}
	
	/**
	 * Counts one occurrence of the event with no extra data.
	 */
	public static void traceEvent(Context context, String event_id) {
		MobclickAgent.onEvent(context, event_id);
	}

	/**
	 * Adds a single string label to the event, so one event id can be split by that label.
	 */
	public static void traceEvent(Context context, String event_id, String label) {
		MobclickAgent.onEvent(context, event_id, label);
	}

	/**
	 * Attaches key and value attributes to the event.
	 */
	public static void traceEvent(Context context, String event_id, Map<String, String> label) {
		MobclickAgent.onEvent(context, event_id, label);
	}

	/**
	 * Uses onEventValue, which records the numeric value together with the attributes for the
	 * event.
	 */
	public static void traceEvent(Context context, String event_id, Map<String, String> label, int value) {
		MobclickAgent.onEventValue(context, event_id, label, value);
	}

	public static void reportError(Context context, String error) {
		MobclickAgent.reportError(context, error);
	}

	/**
	 * Turns the throwable into its stack trace text with Utils.getStackTrace and reports that
	 * through the string overload.
	 */
	public static void reportError(Context context, Throwable throwable) {
		reportError(context, Utils.getStackTrace(throwable));
	}

	/**
	 * Returns a JSON string with "mac" and "device_id", or null if any step throws; because one
	 * try covers everything, an exception in an early call also skips the later fallbacks.
	 */
	public static String getDeviceInfo(Context context) {
		String deviceInfo = null;
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// The MAC is stored under "mac" whatever device id is chosen below.
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
            // With no telephony device id the MAC is used, e.g. an empty getDeviceId result makes
            // device_id equal the mac value.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            // Settings.Secure ANDROID_ID is the last fallback, used only when both the telephony
            // id and the MAC are empty.
            if (TextUtils.isEmpty(device_id)) {
            	device_id = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            deviceInfo = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}
	
	/**
	 * Uses the application context for both the phone message and the engine call, so the request
	 * does not hold on to the caller's context.
	 */
	public static void reportErrorToSelfServer(Context context, String errTitle, String errContent) {
		Context appContext = context.getApplicationContext();
		String appInfo = com.dornemex.eas.eclite.ui.utils.AndroidUtils.getPhoneMessage(appContext);
		// The phone message is prefixed to errContent with no separator, and the third argument is
		// passed as an empty string.
		HttpClientKDCommonPostPacket packet = CommonBusinessPacket.feedback(errTitle, appInfo + errContent, "");
		// Passing null as the callback means the reply to the feedback request is not handled
		// here.
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, appContext, null);
	}
	
	
	/**
	 * Forwards the pair to SigninEventTracker.logPair.
	 */
	public static void logPair(String key, String value) {
		SigninEventTracker.logPair(key, value);
	}
}

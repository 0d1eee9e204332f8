/*
 * Routes portal items and public-account ids to the right screen, and provides text-highlight
 * helpers, an admin notification request and a few persisted config values. showAlter picks a
 * route by app type, and public accounts go through gotoPublicLogic. gotoPublicLogic uses the
 * PersonCacheItem entry when one exists; otherwise getPublicById fetches the account, caches it
 * and then calls isPublicOpenStyle. isPublicOpenStyle may send a subscribe request before opening
 * the chat or info screen, depending on the PUBLIC_* state. The span helpers turn a substring into
 * a clickable link whose click asks for confirmation and then calls sendAdminMessage, while config
 * values live in AppSPConfigModule.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicAccountCacheItem;
import com.dornemex.eas.eclite.message.PersonIsManagerDetailResponse;
import com.dornemex.eas.eclite.message.PublicAccountRequest;
import com.dornemex.eas.eclite.message.openserver.AppConfigRequest;
import com.dornemex.eas.eclite.message.openserver.AppConfigResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SendAdminMessageRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

public class AppOperationsUtil {
	/**
	 * Receives the resolved PersonDetail, either from the cache synchronously or from the network
	 * callback.
	 */
	public interface Callback {
		public void onSuccess(PersonDetail person);
	}
	
	/**
	 * A null item does nothing; any type other than 2, 4 and 5 falls through to the install
	 * prompt.
	 */
	public static void showAlter(Activity context, PortalModel item) {
		if (item != null) {
			if (item.getAppType() == 2) {	
				// Type 2 opens the item's web URL directly in the news web view.
				LightAppJump.gotoNewsWebViewActivity(context, item.getWebURL(), "返回", item.getAppName());
			} else if (item.getAppType() == 4) {
	            // Type 4 wraps the download URL, name and id in an XtMenu so the web view also
	            // receives the app id.
	            XtMenu xtMenu = new XtMenu();
	            xtMenu.setUrl(item.getAppDldURL());
	            xtMenu.setName(item.getAppName());
	            xtMenu.setAppid(String.valueOf(item.getAppId()));
	            LightAppJump.gotoNewsWebViewActivity(context, xtMenu, "返回");				
			} else if (item.getAppType() == 5) {
				// Type 5 treats pid as a public account and opens its chat.
				gotoPublicChatActivity(context, item.getPid(), AppOperationsUtil.PUBLIC_OPEN);
			} else {
				showInstallDialog(context, item);
			}
		}
	}
	
	/**
	 * NONE only resolves and caches the account, OPEN goes to a chat and INFO to the info page.
	 * ADD can trigger the subscribe request in isPublicOpenStyle, but no navigation branch matches
	 * it.
	 */
	public static final int PUBLIC_NONE = 0;
	public static final int PUBLIC_OPEN = 1;
	public static final int PUBLIC_ADD = 2;
	public static final int PUBLIC_INFO = 3;
	
	public static void gotoPublicInfoActivity(Activity context, String pid) {
		// A cache miss falls back to a network lookup with PUBLIC_INFO, so the info page still
		// opens once the account arrives.
		PersonDetail item = PersonCacheItem.getPersonDetail(pid);
		if(item == null) {
			getPublicById(context, pid, PUBLIC_INFO);
		} else {
			ActivityIntentTools.gotoPublicInfoActivity(context, pid, item);
		}
	}
	
	public static void gotoPublicChatActivity(Activity context, String pid, int public_state) {
		gotoPublicLogic(context, pid, public_state, null);
	}
	
	public static void gotoPublicChatActivity(Activity context, String pid, int public_state, Callback callback) {
		gotoPublicLogic(context, pid, public_state, callback);
	}
	
	public static void gotoPublicLogic(Activity context, String pid, int public_state, Callback callback) {
		// On a cache hit, navigation runs before the callback. On a miss, the callback runs inside
		// the network response before navigation.
		PersonDetail item = PersonCacheItem.getPersonDetail(pid);
		if(item != null) {	
			isPublicOpenStyle(context, item, public_state);
			if (callback != null) {
				callback.onSuccess(item);
			}
		} else {
			getPublicById(context, pid, public_state, callback);
		}
	}
	
	/**
	 * 根据网络请求判断公共号OR机构号
	 * 
	 * @param context
	 * @param pid
	 * @param public_state 进入公共号的方式
	 */
	public static void getPublicById(final Activity context, final String pid, final int public_state) {
		getPublicById(context, pid, public_state, null);
	}
	
	/**
	 * 根据网络请求判断公共号OR机构号
	 * 
	 * @param context
	 * @param pid
	 * @param public_state 进入公共号的方式
	 */
	public static void getPublicById(final Activity context, final String pid, final int public_state, final Callback callback) {
		// The request is asynchronous. If the response fails or carries no account, neither the
		// callback nor navigation happens.
		PublicAccountRequest req = new PublicAccountRequest(pid);
		PersonIsManagerDetailResponse res = new PersonIsManagerDetailResponse();
		
		NetInterface.doHttpRemote(context, req, res, new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if (r.isOk()) {			
					PersonDetail account = ((PersonIsManagerDetailResponse)r).getPersonDetail();		
					if (account != null) {
						if (callback != null) {
							callback.onSuccess(account);
						}
						
						// Inserts only when no cached entry exists, so an existing cache entry is
						// not replaced by the fresh response.
						PersonDetail personDetail = PersonCacheItem.getPersonDetail(account.id);			
						if(personDetail == null){
							PersonCacheItem.insertOrUpdate(account);
						}	
						
						isPublicOpenStyle(context, account, public_state);	
					}
				}
			}
		});
	}
	
	public static void isPublicOpenStyle(Activity context, PersonDetail item, int public_state) {
		// A subscribe request goes out only when subscribe == 1 and the state is OPEN or ADD; NONE
		// and INFO never send it. Example: subscribe 1 with PUBLIC_INFO just opens the info page.
		if(item.subscribe == 1 && public_state != PUBLIC_NONE && PUBLIC_INFO != public_state) {
			remoteAttentionPublicAccount(context, item);
		}
		
		if(public_state == PUBLIC_OPEN) {
			// manager == 1 opens the public-account chat by name and id; any other value opens the
			// ordinary chat with the full detail.
			if(item.manager == 1) {
				ActivityIntentTools.gotoPublicAccountChatActivity(context, item.name, item.id);
			} else {
				ActivityIntentTools.gotoChatActivity(context, item);
			}
		} else if(public_state == PUBLIC_INFO) { 
			ActivityIntentTools.gotoPublicInfoActivity(context, item.id, item);
		}
	}

	/**
	 * Sends data 1 for the account id. On success it sets subscribe to 0 on this same PersonDetail
	 * instance and writes it to both caches, so later isPublicOpenStyle calls with it skip the
	 * request.
	 */
	private static void remoteAttentionPublicAccount(final Activity context, final PersonDetail personDetail){
		SubscribePublicAccountRequest req = new SubscribePublicAccountRequest();
		req.setId(personDetail.id);
		req.setData(1);
		SubscribePublicAccountResponse response = new SubscribePublicAccountResponse();
		NetInterface.doHttpRemote(context, req, response, new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if(r.isOk()) {
					personDetail.subscribe = 0;
					PublicAccountCacheItem.changeSubscribe(personDetail);
					PersonCacheItem.changeSubscribe(personDetail);
				}
			}
		});	
	}
	
	/**
	 * 显示下载应用对话框
	 * @param context
	 * @param item
	 */
	public static void showInstallDialog(final Activity context, final PortalModel item) {
		if(item != null) {
			// The second listener only dismisses the dialog.
			DialogFactory.showAlert(context, "你尚未安装" + item.getAppName() + ",是否下载安装", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// If both URLs are blank, confirming only closes the dialog.
					if (StringUtils.isBlank(item.getAppDldURL()) && StringUtils.isBlank(item.getWebURL())) {
						dialog.dismiss();
					} else {
						try {
							// Type 2 uses the web URL and every other type uses the download URL.
							// If startBrowser throws, the dialog is dismissed instead.
							if (item.getAppType() == 2) {
								AndroidUtils.startBrowser(context, item.getWebURL());
							} else {
								AndroidUtils.startBrowser(context, item.getAppDldURL());
							}
						} catch (Exception e) {
							dialog.dismiss();
						}
					}
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	}

	
	 /** 更新应用配置 */
    public static void remoteAppConfig() {
        // On success, the update flag is stored as false, so isAppConfigUpdate returns false until
        // setAppConfigIsUpdate(true) is called. A failed response leaves the flag unchanged.
        AppConfigRequest request = new AppConfigRequest();
        AppConfigResponse response = new AppConfigResponse();
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    setAppConfigIsUpdate(false);
                }
            }
        });
    }
    
    /**
     * 发消息给管理员
     */
    public static void sendAdminMessage(final Activity activity) {
    	// The sender is identified by the current user's open_eid and name from Me. The outcome
    	// only produces a short toast on the given activity.
    	SendAdminMessageRequest req = new SendAdminMessageRequest();
		req.setEid(Me.get().open_eid);
		req.setType("1");
		req.setUserName(Me.get().name);
	    NetInterface.doSimpleHttpRemoter(req, new OpenResponse(), new AsynCallback<Response>() {
	        @Override
	        public void callback(Response r) {
	        	if (!r.isOk()) {
	    			T.showShort(activity, "通知失败");
	    		} else {
	    			T.showShort(activity, "已通知");
	    		}
	        }
	    });
    }
    
	/**
	 * 给文本中的指定文字加上可点击样式
	 * @param tv
	 * @param str
	 */
	public static void init(Activity activity, TextView tv, Spanned str, String find) {
		// ClickableSpan clicks are delivered only when this movement method is set. The Spanned is
		// copied into a new SpannableString so spans can be added without changing the caller's
		// object.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString spannableString = new SpannableString(str);
		filterStyle(activity, spannableString, find);
		tv.setText(spannableString);
	}
	
	/**
	 * 高亮“通知管理员”，点击后确认并发消息给管理员
	 * @param activity
	 * @param tv
	 * @param spannableString
	 * @param find
	 */
	public static void init(final Activity activity, TextView tv, SpannableString spannableString, String find) {
		// Highlights the fixed text "通知管理员" through ActivityUtils in the orange highlight color. A
		// click shows the same confirmation as TextClickableSpan before notifying the admin.
		ActivityUtils.makeHigthLightTaskText(tv, spannableString, "通知管理员", new HightLightTaskClickSpan.HightLightTaskClickListener() {
			
			@Override
			public void onClick(String clickString) {
				DialogFactory.showAlert(activity, "温馨提示", "你确认要发待办消息给管理员来设置组织架构吗？",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendAdminMessage(activity);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}, com.melvenix.client.R.color.text_highlight_orange);
	}
	
	/**
	 * Keeps the spannable and the range it was attached to, so a click can lay a transparent
	 * background over that same range. The click then asks for confirmation before calling
	 * sendAdminMessage.
	 */
	public static class TextClickableSpan extends ClickableSpan {
		private Spannable s;
		private int start;
		private int end;
		private Activity activity;
		public TextClickableSpan(Activity activity, Spannable s, int start, int end) {
			this.s = s;
			this.activity = activity;
			this.start = start;
			this.end = end;
		}
		@Override
		public void onClick(View widget) {
			s.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			DialogFactory.showAlert(activity, "温馨提示", "你确认要发待办消息给管理员来设置组织架构吗？",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendAdminMessage(activity);
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Only the first occurrence of find is styled, over the range from indexOf to indexOf plus
	 * length. Example: text "请通知管理员" with find "通知管理员" gives start 1 and end 6.
	 */
	public static void filterStyle(Activity activity, Spannable s, String find) {
		String str = s.toString();
		int start = str.indexOf(find);
		int end = start + find.length();
		TextClickableSpan clickableSpan = new TextClickableSpan(activity, s, start, end);
		// The clickable span, underline, background and foreground color all share the range and
		// SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not pick up the styling.
		s.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 给一个下划线的样式
		s.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(Color.parseColor("#1a85ff")), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
    
    /** 应用配置是否是更新过的 */
    public static boolean isAppConfigUpdate() {
        // Defaults to true when the key has never been written, so it reports true until
        // remoteAppConfig succeeds and stores false.
        return AppSPConfigModule.getInstance().fetchBoolean("app_config_is_update_value", true);
    }
    
    public static void setAppConfigIsUpdate(boolean isUpdate) {
        AppSPConfigModule.getInstance().putBoolean("app_config_is_update_value", isUpdate);
    }
    
    /** 设置应用配置信息 */
    public static void setAppConfig(String key, String value) {
        // Keys are chosen by the caller and share one store with the update flag's fixed key.
        AppSPConfigModule.getInstance().putString(key, value);
    }
    
    
    /** 获取应用配置信息 */
    public static String getAppConfig(String key) {
        return AppSPConfigModule.getInstance().fetchString(key);
    }
}

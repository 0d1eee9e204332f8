/*
 * Builds the title-bar menu of a web page from a script request. The menu is either up to two
 * direct buttons (optionMenu) or a pop-up list that mixes page-defined entries with built-in
 * forward, refresh, share and open-in-browser actions. execute stores the request's values in
 * fields, checks the host controllers, then posts the title-bar work to run later. Taps on buttons
 * and list entries reply through the operation's response with a callBackId, so one request can
 * yield many callbacks. The share and browser actions read shareAllowed and appId, which the list
 * listener derives from the current page URL just before acting.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.dailog.StatusPopupWindow;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.ui.baseview.impl.MenuItem2;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.LoadingStateProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.utils.DigestUrlUtils;
import com.galvonex.language.LanguageUtils;

import app.portal.PortalHelper;
import app.store.UserPrefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class WebViewMenu extends BaseJsOperation {

    /**
     * items holds the page-defined pop-up entries (type 0). menuList names built-in entries by
     * key, and optionMenu asks for direct buttons instead of a list.
     */
    private JSONArray items;
    private JSONArray menuList;
    private JSONArray optionMenu;
    /**
     * popTitle labels the pop-up button, and popTitleCallBackId is sent back when that button is
     * tapped.
     */
    private String popTitle;
    private String popTitleCallBackId;
    private WebViewController webViewOperation;
    private TitleBarController titleBarOperation;
    private RecMessageItem messageItem = null;
    private TitleBar titleBar;

    /**
     * Share values come from the request's shareData. When a request has no shareData, they are
     * left as they were.
     */
    private String shareTitle;
    private String shareDescription;
    private String shareLogo;
    private String shareAppName;
    private String shareUrl;

    /**
     * Set from the person named by the URL's "p" parameter. It lets the share dialog and the
     * browser action pass without the configured app id check.
     */
    private boolean shareAllowed;
    /**
     * Taken from the URL's appid or, if that is empty, from client_id. It is checked against the
     * configured list and passed on as the share channel.
     */
    private String appId;
    private String currentUrl;


    public WebViewMenu(Activity activity, Object... extras) {
        super(activity, extras);
    }

    /**
     * Turns page entries into type 0 list items. Non-object entries are skipped, missing text
     * becomes "", and callBackId is kept for the reply.
     */
    private static List<MenuItem2> buildMenuItems(JSONArray items) {
        List<MenuItem2> ret = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) continue;

                String icon = item.optString("image");
                String callBackId = item.optString("callBackId");
                String text = "";
                if (!StringUtils2.isEmpty(item.optString("text"))) {
                    text = item.optString("text");
                }

                MenuItem2 menuItem = new MenuItem2();
                menuItem.callBackId = callBackId;

                // icon是base64的数据
                if (text.length() > 6) text = text.substring(0, 6) + "...";
                // Titles over six characters are cut to six plus "...", so "Download file" shows
                // as "Downlo...".
                menuItem.title = text;
                if (!StringUtils2.isBlank(icon)) {
                    // A data URL such as "data:image/png;base64,..." is reduced to the part after
                    // "base64,". Any other string is decoded whole.
                    String base64Str = icon.startsWith("data:") && icon.split("base64,").length > 1 ? icon.split("base64,")[1] : icon;
                    byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
                    menuItem.icon = new BitmapDrawable(AppHelper.BitmapUtils.fromBytes(bytes));
                }
                // Type 0 marks a page-defined entry; the listener answers it with the entry's own
                // callBackId.
                menuItem.type = 0;
                ret.add(menuItem);
            }
        }
        return ret;
    }

    /**
     * Shows one or two direct title-bar buttons from optionMenu, after hiding the pop-up button.
     * With one entry, it goes on the top-right button. With two or more, entry 0 goes on the
     * second right button and entry 1 on the top-right one; later entries are ignored. execute
     * calls this only for a non-empty array, so the final branch is not reached from there.
     */
    private void updateTitleBarButtons(final TitleBar titleBar, final JSONArray jsonArray) {
        if (titleBar == null) return;
        if (titleBar.getPopUpBtn() != null)
            titleBar.getPopUpBtn().setVisibility(View.GONE);
        // optionMenu
        if (jsonArray.length() == 1) {

            if (titleBar.getTopRightBtn() != null) {
                titleBar.getTopRightBtn().setVisibility(View.VISIBLE);
                // A non-object entry makes getJSONObject throw. The error is only printed, and the
                // button stays visible with no new label or action.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null) {
                        if (titleBar.getTopRightBtn() instanceof TextView)
                            bindButtonItem(jsonObject, (TextView) titleBar.getTopRightBtn());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            if (titleBar.getRightBtnIconTwo() != null)
                titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);

        } else if (jsonArray.length() >= 2) {
            if (titleBar.getRightBtnIconTwo() != null) {
                titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null) {
                        if (titleBar.getRightBtnIconTwo() instanceof TextView)
                            bindButtonItem(jsonObject, titleBar.getRightBtnIconTwo());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (titleBar.getTopRightBtn() != null) {
                titleBar.getTopRightBtn().setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(1);
                    if (jsonObject != null) {
                        if (titleBar.getTopRightBtn() instanceof TextView)
                            bindButtonItem(jsonObject, (TextView) titleBar.getTopRightBtn());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (titleBar.getTopRightBtn() != null)
                titleBar.getTopRightBtn().setVisibility(View.INVISIBLE);
            if (titleBar.getRightBtnIconTwo() != null)
                titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
            if (titleBar.getPopUpBtn() != null)
                titleBar.getPopUpBtn().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the pop-up list and its anchor button. Nothing happens unless the pop-up button is a
     * TextView, which the later casts need.
     */
    private void setupPopUpMenu(final TitleBar titleBar) {
        if (titleBar.getPopUpBtn() instanceof TextView) {
            titleBar.getPopUpWindow().setListBackground(R.drawable.message_bg_list);
            titleBar.getPopUpWindow().setListMargins(activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top), activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);

            // 初始化是否有更多按钮
            titleBar.setPopUpBtnStatus(View.GONE);
            // 從 items 拿數據构建List
            List<MenuItem2> menuItems = buildMenuItems(items);
            // Maps each menuList key to its built-in label. forward is offered only while the
            // portal has a valid session.
            Map<String, String> localDefault = new HashMap<String, String>();

            if (PortalHelper.hasValidSession())
                localDefault.put("forward", activity.getResources().getString(R.string.webview_foward));
            localDefault.put("refresh", activity.getResources().getString(R.string.webview_refresh));
            localDefault.put("share", activity.getResources().getString(R.string.webview_share));
            localDefault.put("openWithBrowser", activity.getResources().getString(R.string.webview_open_browser));

            // This local shadows the items field, so from here on items means menuList.
            JSONArray items = menuList;
            if (items != null && items.length() > 0) {

                for (int i = 0; i < items.length(); i++) {
                    if (items.optString(i) != null) {

                        // Unknown keys give no label. A used key is removed, so a repeated key
                        // adds its entry once: ["share","share","foo"] adds a single Share entry.
                        String name = localDefault.get(items.optString(i));
                        if (!StringUtils2.isBlank(name)) {
                            localDefault.remove(items.optString(i));
                            MenuItem2 menuItem = new MenuItem2();
                            menuItem.title = name;
                            // Type 1 marks a built-in entry, which the listener later identifies
                            // by its title.
                            menuItem.type = 1;
                            menuItems.add(menuItem);
                        }

                    }
                }


            }

            // The list keeps only its first seven entries, and page entries come first, so
            // built-in ones are the first to be cut.
            if (!menuItems.isEmpty() && menuItems.size() > 7) {
                menuItems = menuItems.subList(0, 7);
            }

            String shortTitle;
            // In the Chinese locale a title is cut to four characters plus "...", and elsewhere to
            // sixteen. "Settings" shows as "Sett..." in the first case and whole in the second.
            if (LanguageUtils.isChinese() || !StringUtils2.hasText(popTitle)) {
                if (StringUtils2.hasText(popTitle)) {
                    shortTitle = popTitle.length() > 4 ? popTitle.substring(0, 4) + "..."
                            : popTitle;
                    ((TextView) titleBar.getPopUpBtn()).setCompoundDrawables(null, null, null, null);
                    ((TextView) titleBar.getPopUpBtn()).setBackgroundResource(0);
                    ((TextView) titleBar.getPopUpBtn()).setText(shortTitle);
                } else {
                    // With no title, the button shows a "more" icon: the plain one for the two
                    // bgColor indexes and the white one otherwise.
                    if (titleBarOperation.getCurrentIndex() == LightAppActivity.bgColor1 ||
                            titleBarOperation.getCurrentIndex() == LightAppActivity.bgColor2) {
                        titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
                    } else {
                        titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
                    }

                }
            } else {
                shortTitle = popTitle.length() > 16 ? popTitle.substring(0, 16) + "..."
                        : popTitle;
                ((TextView) titleBar.getPopUpBtn()).setCompoundDrawables(null, null, null, null);
                ((TextView) titleBar.getPopUpBtn()).setBackgroundResource(0);
                ((TextView) titleBar.getPopUpBtn()).setText(shortTitle);
            }


            // The pop-up button is shown whether or not the list has items, and the right button
            // is hidden in its place.
            titleBar.setPopUpBtnStatus(View.VISIBLE);
            titleBar.setRightBtnStatus(View.INVISIBLE);


            titleBar.setTopPopClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    try {
                        JSONObject res = new JSONObject();
                        res.put("callBackId", popTitleCallBackId);
                        // A tap always sends popTitleCallBackId, but the list opens only when its
                        // adapter has entries.
                        if (titleBar.getPopUpWindow().getListView().getAdapter().getCount() > 0) {
                            titleBar.getPopUpWindow().showBelowAnchor(titleBar.getPopUpBtn());
                        }
                        response.callback(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If building the reply fails, the page gets an error callback instead.
                        response.callbackError(e.getMessage());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // With no entries, the list is cleared so items from an earlier request are not shown.
            if (!menuItems.isEmpty()) {
                titleBar.setPopUpBtnStatus(View.VISIBLE);
                titleBar.getPopUpWindow().showWithItems(activity,menuItems, popMenuListener);
            } else {
                titleBar.getPopUpWindow().clearItems();
            }
        }
    }

    /**
     * Handles a tap on a list entry. It first refreshes appId and shareAllowed from the current
     * URL, then closes the list. It then either echoes a page entry's callBackId or runs the
     * built-in action matched by title and reports forward, reload, share or openWithBrowser.
     */
    private StatusPopupWindow.OnPopItemClickListener popMenuListener = new StatusPopupWindow.OnPopItemClickListener() {

        @Override
        public void onItemSelected(MenuItem2 sender, int position) {

            try {
                currentUrl = webViewOperation.getUrl();
                Map<String, String> params = new HashMap<String, String>();
                if (!TextUtils.isEmpty(currentUrl)) {
                    params.putAll(DigestUrlUtils.parseQueryParams(currentUrl));
                }
                // Only a public account that allows sharing sets shareAllowed to true, and an
                // unknown person sets it to false. Without "p", the earlier value stays.
                if (params.containsKey("p")) {
                    String personId = params.get("p");
                    PersonDetail per = PersonCacheDao2.getInstance().getByPersonId(personId);
                    shareAllowed = per != null && per.isPublicAccount() && per.isCanShare("");
                }
                if (params.containsKey("appid")) {
                    appId = params.get("appid");
                }
                // appId falls back to client_id only when appid gave nothing. With neither key, it
                // keeps its earlier value.
                if (TextUtils.isEmpty(appId) && params.containsKey("client_id")) {
                    appId = params.get("client_id");
                }

                titleBar.getPopUpWindow().dismiss();
                JSONObject res = new JSONObject();
                if (sender.type == 0) {
                    //按页面制定的按钮处理
                    res.put("callBackId", sender.callBackId);
                    response.callback(res);
                } else {
                    //按系统默认的几种处理

                    String callBackId = null;
                    if (messageItem == null) {
                        String title = shareTitle;
                        // When shareData gave no title or URL, the visible title and the page URL
                        // without its ticket are used.
                        if (StringUtils2.isBlank(title))
                            title = titleBar.getTopTitle();


                        String url = shareUrl;
                        if (StringUtils2.isBlank(url)) {
                            url = stripTicket(getWebView().getUrl());
                        }
                        // Built-in entries are matched by comparing their title with the same
                        // string resources used to build them.
                        if (activity.getResources().getString(R.string.webview_foward).equals(sender.title)) {
                            callBackId = "forward";

                            // Forward offers no SMS, offers Buluo but not WeChat, and bypasses the
                            // share limit.
                            showShareDialog(activity, title, shareDescription, shareLogo, shareAppName, url, false, true, false, true);
                        } else if (activity.getResources().getString(R.string.webview_refresh).equals(sender.title)) {
                            callBackId = "reload";
                            getWebView().reload();
                        } else if (activity.getResources().getString(R.string.webview_share).equals(sender.title)) {
                            // Share offers SMS and WeChat but not Buluo, and bypasses the limit
                            // only through shareAllowed.
                            showShareDialog(activity, title, shareDescription, shareLogo, shareAppName, url, true, false, true, false);
                            callBackId = "share";
                        } else if (activity.getResources().getString(R.string.webview_open_browser).equals(sender.title)) {
                            openInBrowser(activity, getWebView().getUrl());
                            callBackId = "openWithBrowser";
                        }
                    }

                    // No callback is sent when no built-in title matched.
                    if (!TextUtils.isEmpty(callBackId)) {
                        res.put("callBackId", callBackId);
                        response.callback(res);
                    }
                }
            } catch (JSONException e) {
                // A JSON failure is reported as a failure, and the response is completed.
                response.fail(e.getMessage());
                response.done();
            }
        }
    };

    /**
     * Allows the action when appId is one of the comma-separated configured ids or when
     * shareAllowed is set; otherwise it shows a toast and returns false. Matching is exact, so a
     * list "a, b" does not match "b" because of the space.
     */
    private boolean checkShareAllowed() {
        boolean allowed = false;
        if (!TextUtils.isEmpty(appId)) {
            // the configured ids are a comma separated list
            for (String id : UserPrefs.getInstance().getSocialShareAppIds().split(",")) {
                if (id.equals(appId)) {
                    allowed = true;
                    break;
                }
            }
        }
        if (allowed || shareAllowed) return true;
        ToastUtils2.showLongToast(activity, activity.getString(R.string.open_browser_share_limit));
        return false;
    }

    private static String stripTicket(String url) {
        if (url == null) return "";
        int idx = url.lastIndexOf("ticket=");
        if (idx > 0) url = url.substring(0, idx - 1);
        return url;
    }

    /**
     * Binds a direct button so that a tap sends the entry's callBackId. The button shows the text
     * when icon is empty, and the decoded icon otherwise.
     */
    private void bindButtonItem(JSONObject item, final TextView button) {
        String title = item.optString("text");
        final String callBackId = item.optString("callBackId");
        final String icon = item.optString("icon");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                JSONObject json = new JSONObject();
                try {
                    json.put("callBackId", callBackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.callback(json);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (TextUtils.isEmpty(icon)) {
            button.setText(title);
            button.setCompoundDrawables(null, null, null, null);
        } else {
            // Decoding and scaling run on an io thread and the drawable is set on the main thread,
            // so the button keeps its earlier face until the icon arrives.
            Observable.create(new ObservableOnSubscribe<Bitmap>() {

                @Override
                public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                    String base64Str = icon.startsWith("data:") && icon.split("base64,").length > 1 ? icon.split("base64,")[1] : icon;
                    byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);

                    Bitmap bitMap = AppHelper.BitmapUtils.fromBytes(bytes);
                    // The bitmap is scaled to a 24 dp square, converted to pixels for this
                    // activity.
                    bitMap = Bitmap.createScaledBitmap(bitMap, DensityUtils.dip2px(activity, 24f),
                            DensityUtils.dip2px(activity, 24f), true);
                    emitter.onNext(bitMap);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap)
                        throws Exception {
                    // The text is cleared so only the icon shows. Bounds are set to the drawable's
                    // own size because setCompoundDrawables draws nothing without bounds.
                    button.setText("");
                    button.setCompoundDrawablePadding(0);
                    Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    button.setCompoundDrawables(drawable, null, null, null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable)
                        throws Exception {
                    // A bad icon is only printed; the button keeps its earlier face and its click
                    // action.
                    throwable.printStackTrace();
                }
            });
        }
    }

    /**
     * Builds a web share message and shows the share dialog with the chosen channels, passing
     * appId as the share channel.
     */
    private void showShareDialog(Activity activity, String title, String description, String logo,
                                 String appName, String url, boolean isShowExt, boolean isShowBuluo,
                                 boolean isShowWeixin, boolean hasPerm) {

        ShareOtherDialog shareOtherDialog = new ShareOtherDialog(activity);
        // In-app message share is always offered; "ext" is the SMS item.
        shareOtherDialog.setHideVv(false);
        shareOtherDialog.setHideSms(!isShowExt);
        shareOtherDialog.setShareListener(null);
        ShareMediaMsg msg = ShareMediaMsg.genMediaMsgFromWeb(
                url, title, description, logo, appName);

        shareOtherDialog.setHideBuluo(!isShowBuluo);
        shareOtherDialog.setHideWechat(!isShowWeixin);
        shareOtherDialog.setShareChannel(appId);
        // A forward (hasPerm) or a public account that allows sharing passes the social-share limit.
        shareOtherDialog.setBypassShareLimit(hasPerm || shareAllowed);
        shareOtherDialog.showShare(msg);
    }

    /**
     * Opens the URL, without its ticket, in an outside app once checkShareAllowed passes. Any
     * exception, such as no app being able to handle the link, shows a toast instead.
     */
    public void openInBrowser(Activity activity, String url) {
        try {
            if (!checkShareAllowed()) return;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(stripTicket(url)));
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils2.showShortToast(activity, activity.getString(R.string.toast_85));
        }
    }


    /**
     * Entry point for the request. While the page is still loading, the call returns at once
     * without marking the response handled. Otherwise it stores the request's values, requires
     * both controllers, and posts the title-bar work.
     */
    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        LoadingStateProvider loadingStateProvider = (LoadingStateProvider) getExtra(LoadingStateProvider.class);
        if(loadingStateProvider != null && loadingStateProvider.isLoading()) return;
        JSONObject params = request.getParams();
        response.setHandled(true);

        if (params == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.done();
            return;
        }

        // optString gives "" for a missing key, so an absent popTitle counts as no title.
        popTitle = params.optString("popTitle");
        popTitleCallBackId = params.optString("popTitleCallBackId");
        JSONObject shareData = params.optJSONObject("shareData");
        if (shareData != null) {
            shareTitle = shareData.optString("title");
            shareDescription = shareData.optString("description");
            shareLogo = shareData.optString("appLogo");
            shareAppName = shareData.optString("appName");
            shareUrl = shareData.optString("url");
            boolean isShowExt = shareData.optBoolean("isShowExt", true);
        }

        items = params.optJSONArray("items");
        menuList = params.optJSONArray("menuList");
        optionMenu = params.optJSONArray("optionMenu");

        // This throws only after the fields above have already been updated.
        webViewOperation = (WebViewController) getExtra(WebViewController.class);
        if (webViewOperation == null) {
            throw new IllegalArgumentException(activity.getString(R.string.not_support_use,
                    "IWebViewOperation"));
        }
        titleBarOperation = (TitleBarController) getExtra(TitleBarController.class);
        if (titleBarOperation == null) {
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }
        titleBar = titleBarOperation.getTitleBar();
        post(new Runnable() {
            @Override
            public void run() {
                // A non-empty optionMenu takes priority. Otherwise the pop-up menu is built from
                // items and menuList.
                if (optionMenu != null && optionMenu.length() > 0)
                    updateTitleBarButtons(titleBar, optionMenu);
                else
                    setupPopUpMenu(titleBar);
            }
        });

    }

}

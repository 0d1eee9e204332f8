/*
 * Opens light-app pages in NewsWebViewActivity. A menu entry with a blank appid opens its stored
 * URL directly. An entry with an appid first sends a LightAppURLRequest carrying the user's
 * open_eid. The activity then starts asynchronously in the reply callback, using the URL the
 * server returned. Every path ends in the six-argument gotoNewsWebViewActivity, which packs the
 * URL, back label, title and optional share data into intent extras. The config-driven shortcuts
 * build a throwaway XtMenu and reuse the same server round trip.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.util.AppOperationsUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.LightAppURLRequest;
import com.dornemex.emp.net.message.mcloud.LightAppURLResponse;

/**
 * 轻应用处理过程中需要的应用运行外壳
 */
public class LightAppJump {

    public static final String SCHEMA_LAUNCH_URL = "qing";// 轻应用运行scheme
    public static final String SCHEMA_LAUNCH_FROM = "from";// 轻应用运行from

    /**
     * 从应用容器应用调用
     * @param that
     * @param xtmenu
     * @param backName
     * @param recMsg 用来转发分享内容 , 目前只用于分享
     * @param group 用来转发分享内容
     */
    public static void gotoNewsWebViewActivity(final Activity that, XtMenu xtmenu, final String backName, final RecMessageItem recMsg, final Group group) {
        // A blank appid means a plain web page, so no server round trip is made and the menu's own
        // URL and name are used as they stand.
        if(StringUtils.isStickBlank(xtmenu.getAppid())) {
            // 判断地址url
            gotoNewsWebViewActivity(that, xtmenu.getUrl(), backName , xtmenu.getName(), recMsg, group);
        } else {
            // recMsg and group are captured by the network callback so the forwarded share data
            // reaches the page once the URL arrives.
            getLightAppTicketAndJump(that, xtmenu, backName, recMsg, group);
        }
    }

    /**
     * 从应用容器轻应用
     * @param that
     * @param xtmenu
     * @param backName
     */
    public static void gotoNewsWebViewActivity(final Activity that, XtMenu xtmenu, final String backName) {
        if(StringUtils.isStickBlank(xtmenu.getAppid())) {
            // 判断地址url
            gotoNewsWebViewActivity(that, xtmenu.getUrl(), backName ,xtmenu.getName());
        } else {
            // This takes the same branch as the five-argument overload but has no share data, so
            // null is passed for both.
            getLightAppTicketAndJump(that, xtmenu, backName, null, null);
        }
    }

    /**
     * 获取轻应用地址并跳转，轻应用要鉴权
     * @param that
     * @param xtmenu
     * @param backName
     */
    public static void getLightAppTicketAndJump(final Activity that, final XtMenu xtmenu, final String backName, final RecMessageItem recMsg, final Group group) {

        // The request identifies both the current user (open_eid) and the app, so the URL the
        // server returns is specific to that pair.
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid(xtmenu.getAppid());
        // The menu URL is sent only when it is non-empty. For example, a menu with url "" leaves
        // urlParam unset rather than sending an empty string.
        if(!TextUtils.isEmpty(xtmenu.getUrl())) {
            req.setUrlParam(xtmenu.getUrl());
        }
        // doHttpRemote returns before the reply arrives. The activity launch happens later in the
        // callback, using the captured Activity and menu.
        NetInterface.doHttpRemote(that, req, new LightAppURLResponse(), new AsynCallback<Response>(){
            @Override
            public void callback(Response r) {
                // The cast matches the LightAppURLResponse instance handed to doHttpRemote just
                // above.
                LightAppURLResponse resp = (LightAppURLResponse) r;
                String url = resp.getLightAppURL();
                // The server-issued URL is opened, not the menu's own URL; only the title is taken
                // from the menu.
                gotoNewsWebViewActivity(that, url, backName, xtmenu.getName(), recMsg,group);
            }
        });
    }
    
    /**
     * 获取轻应用地址并跳转，轻应用要鉴权
     * @param that
     * @param xtmenu
     * @param backName
     */
    public static void getTicketAndJumpFromPublic(final Activity that, final XtMenu xtmenu, final String backName, final RecMessageItem recMsg, final Group group) {

        // This builds the same request and follows the same callback path as
        // getLightAppTicketAndJump, so both open the same page for the same menu.
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid); 
        req.setAppid(xtmenu.getAppid());
        if(!TextUtils.isEmpty(xtmenu.getUrl())) {
            req.setUrlParam(xtmenu.getUrl());
        }
        NetInterface.doHttpRemote(that, req, new LightAppURLResponse(), new AsynCallback<Response>(){
            @Override
            public void callback(Response r) {
                LightAppURLResponse resp = (LightAppURLResponse) r;
                String url = resp.getLightAppURL();
                gotoNewsWebViewActivity(that, url, backName, xtmenu.getName(), recMsg,group);
            }
        });
    }

    /**
     * 进入到设置组织架构
     * @param that
     */
    public static void gotoGroupManage(final Activity that) {
        // The app id is read from app config under a fixed key, then opened with a fixed title and
        // no extra URL parameter.
        String appid = AppOperationsUtil.getAppConfig("groupManageAppID");
        gotoLightApp(that, appid, "设置组织架构", null);
    }

    /**
     * 打开我的签到记录
     * @param activity
     */
    public static void gotoMySignRecords(Activity activity, String url){
        // The caller's url is passed through as the request's urlParam, so the server can point
        // the sign-record app at a specific page.
        String appid = AppOperationsUtil.getAppConfig("mySignAppID");
        gotoLightApp(activity, appid, "签到记录", url);
    }

    /**
     * 进入某个轻应用
     * @param that
     */
    public static void gotoLightApp(final Activity that, String appid, String name, String url) {
        // This XtMenu exists only to carry appid, name and url into getLightAppURL; it is not
        // kept.
        XtMenu xtmenu = new XtMenu();
        xtmenu.setAppid(appid);
        xtmenu.setName(name);
        xtmenu.setUrl(url);
        getLightAppURL(that, xtmenu);
    }

    /**
     * Unlike getLightAppTicketAndJump, this sets urlParam even when the URL is null or empty. It
     * also always uses the back label "返回" and sends no share data.
     */
    public static void getLightAppURL(final Activity that, final XtMenu xtmenu) {

        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid(xtmenu.getAppid());
        req.setUrlParam(xtmenu.getUrl());
        NetInterface.doHttpRemote(that, req, new LightAppURLResponse(), new AsynCallback<Response>(){
            @Override
            public void callback(Response r) {
                LightAppURLResponse resp = (LightAppURLResponse) r;
                String url = resp.getLightAppURL();
                gotoNewsWebViewActivity(that, url, "返回", xtmenu.getName());
            }
        });
    }

    /**
     * 转到新闻activity
     * @param that
     * @param url 目标URL
     * @param backName 返回按钮名称
     * @param titleName 标题栏名称
     * @param recMsg 用来转发分享内容
     */
    public static void gotoNewsWebViewActivity(Activity that,
                                               String url,
                                               String backName,
                                               String titleName,
                                               RecMessageItem recMsg,
                                               Group group){
        // All values go into one Bundle under fixed string keys. recMsg and group may be null, and
        // the four-argument overloads always pass null for both.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl",url);
        bundle.putString("backName",backName);
        bundle.putString("titleName",titleName);
        bundle.putSerializable("RecMessageItem",recMsg);
        bundle.putSerializable("Group",group);
        intent.putExtras(bundle);
        // setClass names the target explicitly, so the intent goes only to NewsWebViewActivity
        // rather than being resolved by action.
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }

    /**
     * 转到新闻activity
     * @param that
     * @param url 目标URL
     * @param backName 返回按钮名称
     * @param titleName 标题栏名称
     * @param recMsg 用来转发分享内容
     */
    public static void gotoNewsWebViewActivity(Context that,
                                               String url,
                                               String backName,
                                               String titleName,
                                               RecMessageItem recMsg,Group group){
        // This has the same extras and target as the Activity overload, for callers that hold only
        // a Context.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl",url);
        bundle.putString("backName",backName);
        bundle.putString("titleName",titleName);
        bundle.putSerializable("RecMessageItem",recMsg);
        bundle.putSerializable("Group",group);
        intent.putExtras(bundle);
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }

    /**
     * 转到新闻activity
     * @param that
     * @param url 目标URL
     * @param backName 返回按钮名称
     * @param titleName 标题栏名称
     */
    public static void gotoNewsWebViewActivity(Activity that,
                                               String url,
                                               String backName,
                                               String titleName){
        // This delegates with null share item and group, so the page opens with nothing to
        // forward.
        gotoNewsWebViewActivity(that, url, backName, titleName, null, null);
    }

    /**
     * 转到新闻activity
     * @param that
     * @param url 目标URL
     * @param backName 返回按钮名称
     * @param titleName 标题栏名称
     */
    public static void gotoNewsWebViewActivity(Context that,
                                               String url,
                                               String backName,
                                               String titleName){
        // This is the Context form of the delegating overload above; it also passes null share
        // data.
        gotoNewsWebViewActivity(that, url, backName, titleName, null, null);
    }

}

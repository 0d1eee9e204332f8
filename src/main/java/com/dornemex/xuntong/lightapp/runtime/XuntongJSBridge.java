/*
 * Declares the native operations that a light-app page's JavaScript can invoke. Each operation
 * receives the parsed JsRequest2 and a JsResponse through which its result is sent back. Only
 * getNetworkType, getPersonInfo and setWebViewTitle declare throws Exception, so only their
 * implementations may let checked exceptions escape. All the others must handle failures
 * themselves and report through the response.
 */
package com.dornemex.xuntong.lightapp.runtime;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

/**
 * 轻应用处理过程中需要的应用运行外壳JS桥接调用的定义
 */
public interface XuntongJSBridge {

	/**
	 * 拨打电话，分享等功能
	 *
	 * @param request
	 * @param response
	 */
	void localFunction(JsRequest2 request,
					   JsResponse response);

	/**
	 * 关闭当前窗口
	 *
	 * @param request
	 * @param response
	 */
	void closeWebView(JsRequest2 request,
					  JsResponse response);

	/**
	 * 微信分享
	 *
	 * @param request
	 * @param response
	 */
	void weChatShare(JsRequest2 request,
					  JsResponse response);

	/**
	 * 获取网络状态
	 *
	 * @param request
	 * @param response
	 */
	void getNetworkType(JsRequest2 request,
						JsResponse response) throws Exception;

	/**
	 * 获取个人信息
	 *
	 * @param request
	 * @param response
	 */
	void getPersonInfo(JsRequest2 request,
					   JsResponse response) throws Exception;

	/**
	 * 设置轻应用标题
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	void setWebViewTitle(JsRequest2 request,
						 JsResponse response) throws Exception;

	/**
	 * 隐藏标题栏
	 *
	 * @param request
	 * @param response
	 */
	void hideWebViewTitle(JsRequest2 request,
						  JsResponse response);

	/**
	 * 隐藏更多菜单
	 *
	 * @param request
	 * @param response
	 */
	void hideOptionMenu(JsRequest2 request,
						JsResponse response);

	/**
	 * 显示更多菜单
	 *
	 * @param request
	 * @param response
	 */
	void showOptionMenu(JsRequest2 request,
						JsResponse response);

	/** 拨打电话 */
	void phoneCall(JsRequest2 request,
				   JsResponse response);

	/** 切换组织 */
	void gotoSwitchCompany(JsRequest2 request,
						   JsResponse response);

	/** 跳转到某应用 */
	void gotoApp(JsRequest2 request, JsResponse response);

	/** 分享消息 */
	void gotoShare(JsRequest2 request,
				   JsResponse response);

	/** 跳转到聊天 */
	void gotoChat(JsRequest2 request, JsResponse response);

	/** 设置是否使用手机的分辨率 */
	void disableUseWideViewPort(JsRequest2 request,
								JsResponse response);

	/** 跳转到个人信息界面 */
	void personInfo(JsRequest2 request, JsResponse response);

	/** 发起聊天 */
	void chat(JsRequest2 request, JsResponse response);

	/** 关闭窗口 */
	void close(JsRequest2 request, JsResponse response);

	/** 选择人员 */
	void selectPerson(JsRequest2 request,
					  JsResponse response);

	/** 获取头像 */
	void fetchAvatar(JsRequest2 request,
					 JsResponse response);

	/** 加入组织 */
	void joinCompany(JsRequest2 request,
					 JsResponse response);

	/**
	 * 选择文件
	 *
	 * @param request
	 * @param response
	 */
	void selectFile(JsRequest2 request,
					JsResponse response);

	/**
	 * 预览文件
	 *
	 * @param request
	 * @param response
	 */
	void showFile(JsRequest2 request, JsResponse response);

	/**
	 * 扫描二维码
	 *
	 * @param request
	 * @param response
	 */
	void scanQRCode(JsRequest2 request,
					JsResponse response);

	/**
	 * 选择组织
	 *
	 * @param request
	 * @param response
	 */
	void selectOrg(JsRequest2 request, JsResponse response);

	/**
	 * Takes the same request/response pair as every other operation. Any arguments for the picture
	 * choice arrive inside the JsRequest2.
	 */
	void selectPic(JsRequest2 request, JsResponse response);

	/**
	 * This is the plural counterpart of selectPerson, with the same parameter shape. Its result
	 * goes back through the JsResponse.
	 */
	void selectPersons(JsRequest2 request,
					   JsResponse response);

	/**
	 * Like selectPersons, this returns its selection through the JsResponse. It takes no other
	 * parameters.
	 */
	void selectDepts(JsRequest2 request,
					 JsResponse response);

	/**
	 * Unlike getNetworkType, this declares no checked exception. Failures must therefore be
	 * reported through the response rather than thrown.
	 */
	void getCurrentPosition(JsRequest2 request,
							JsResponse response);

    /**
     * This pairs with showNavigationBar, and both declare no checked exceptions.
     */
    void hideNavigationBar(JsRequest2 request,
                            JsResponse response);

    /**
     * This is the counterpart of hideNavigationBar and takes the same request and response.
     */
    void showNavigationBar(JsRequest2 request,
                        JsResponse response);
}

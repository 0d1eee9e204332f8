package com.dornemex.xuntong.lightapp.runtime;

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
	void localFunction(LightAppNativeRequest request,
					   LightAppNativeResponse response);

	/**
	 * 关闭当前窗口
	 *
	 * @param request
	 * @param response
	 */
	void closeWebView(LightAppNativeRequest request,
					  LightAppNativeResponse response);

	/**
	 * 微信分享
	 *
	 * @param request
	 * @param response
	 */
	void weChatShare(LightAppNativeRequest request,
					  LightAppNativeResponse response);

	/**
	 * 获取网络状态
	 *
	 * @param request
	 * @param response
	 */
	void getNetworkType(LightAppNativeRequest request,
						LightAppNativeResponse response) throws Exception;

	/**
	 * 获取个人信息
	 *
	 * @param request
	 * @param response
	 */
	void getPersonInfo(LightAppNativeRequest request,
					   LightAppNativeResponse response) throws Exception;

	/**
	 * 设置轻应用标题
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	void setWebViewTitle(LightAppNativeRequest request,
						 LightAppNativeResponse response) throws Exception;

	/**
	 * 隐藏标题栏
	 *
	 * @param request
	 * @param response
	 */
	void hideWebViewTitle(LightAppNativeRequest request,
						  LightAppNativeResponse response);

	/**
	 * 隐藏更多菜单
	 *
	 * @param request
	 * @param response
	 */
	void hideOptionMenu(LightAppNativeRequest request,
						LightAppNativeResponse response);

	/**
	 * 显示更多菜单
	 *
	 * @param request
	 * @param response
	 */
	void showOptionMenu(LightAppNativeRequest request,
						LightAppNativeResponse response);

	/** 拨打电话 */
	void phoneCall(LightAppNativeRequest request,
				   LightAppNativeResponse response);

	/** 切换组织 */
	void gotoSwitchCompany(LightAppNativeRequest request,
						   LightAppNativeResponse response);

	/** 跳转到某应用 */
	void gotoApp(LightAppNativeRequest request, LightAppNativeResponse response);

	/** 分享消息 */
	void gotoShare(LightAppNativeRequest request,
				   LightAppNativeResponse response);

	/** 跳转到聊天 */
	void gotoChat(LightAppNativeRequest request, LightAppNativeResponse response);

	/** 设置是否使用手机的分辨率 */
	void disableUseWideViewPort(LightAppNativeRequest request,
								LightAppNativeResponse response);

	/** 跳转到个人信息界面 */
	void personInfo(LightAppNativeRequest request, LightAppNativeResponse response);

	/** 发起聊天 */
	void chat(LightAppNativeRequest request, LightAppNativeResponse response);

	/** 关闭窗口 */
	void close(LightAppNativeRequest request, LightAppNativeResponse response);

	/** 选择人员 */
	void selectPerson(LightAppNativeRequest request,
					  LightAppNativeResponse response);

	/** 获取头像 */
	void fetchAvatar(LightAppNativeRequest request,
					 LightAppNativeResponse response);

	/** 加入组织 */
	void joinCompany(LightAppNativeRequest request,
					 LightAppNativeResponse response);

	/**
	 * 选择文件
	 *
	 * @param request
	 * @param response
	 */
	void selectFile(LightAppNativeRequest request,
					LightAppNativeResponse response);

	/**
	 * 预览文件
	 *
	 * @param request
	 * @param response
	 */
	void showFile(LightAppNativeRequest request, LightAppNativeResponse response);

	/**
	 * 扫描二维码
	 *
	 * @param request
	 * @param response
	 */
	void scanQRCode(LightAppNativeRequest request,
					LightAppNativeResponse response);

	/**
	 * 选择组织
	 *
	 * @param request
	 * @param response
	 */
	void selectOrg(LightAppNativeRequest request, LightAppNativeResponse response);

	void selectPic(LightAppNativeRequest request, LightAppNativeResponse response);

	void selectPersons(LightAppNativeRequest request,
					   LightAppNativeResponse response);

	void selectDepts(LightAppNativeRequest request,
					 LightAppNativeResponse response);

	void getCurrentPosition(LightAppNativeRequest request,
							LightAppNativeResponse response);

    void hideNavigationBar(LightAppNativeRequest request,
                            LightAppNativeResponse response);

    void showNavigationBar(LightAppNativeRequest request,
                        LightAppNativeResponse response);
}

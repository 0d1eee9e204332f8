/*
 * Maps a JS bridge action name to a new operation object that will run it. createOperation
 * switches on the exact action string and builds one fresh operation per call from the page's
 * Activity. Some constructors also receive the caller's extra objects, from which operations such
 * as KeepScreenOnOperation and ShowTopMenuOperation take their host callbacks; the rest get only
 * the Activity. Unknown actions, and a few listed ones, leave the result null, so a null result
 * means no handler exists.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.share.ShareFileHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.SpeechStopOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech2.SpeechSynthesisOperation;

import app.bridge.AddContactOp;
import app.bridge.AppManagementOpener;
import app.bridge.AuthCodeOperation;
import app.bridge.CalendarOperation;
import app.bridge.CalendarSyncOperation;
import app.bridge.ClockInHandler;
import app.bridge.CreateEventOperation;
import app.bridge.DeleteCalendarsOp;
import app.bridge.DownloadFileHandler;
import app.bridge.ExecuteUtilOperation;
import app.bridge.FaceCollectOperation;
import app.bridge.FontScaleGetter;
import app.bridge.GetAppVersionOp;
import app.bridge.GetSubAppQueryOp;
import app.bridge.InvoiceCardOperation;
import app.bridge.LocaleGetter;
import app.bridge.MailContactOperation;
import app.bridge.OcrPhotoOperation;
import app.bridge.OnlineServiceOperation;
import app.bridge.OpenAppHandler;
import app.bridge.OpenSubAppOp;
import app.bridge.OpenWebUrlOperation;
import app.bridge.PhoneCallOperation;
import app.bridge.PickImageHandler;
import app.bridge.OpenCalendarEventOperation;
import app.bridge.ResetTitleBarRightOperation;
import app.bridge.SavePhotoHandler;
import app.bridge.SelectLocationOperation;
import app.bridge.SendJsFileOperation;
import app.bridge.SetTitlebarStyleOp;
import app.bridge.ShareImageHandler;
import app.bridge.ShareToContactsOperation;
import app.bridge.ShowAlertDialogOp;
import app.bridge.ShowConfirmDialogOp;
import app.bridge.SmsSender;
import app.bridge.SwitchBottomNavPageOp;
import app.bridge.TicketOperation;
import app.bridge.ToggleAppOptionOperation;
import app.bridge.TypeOperation;
import app.bridge.VisibilityHandler;

/**
 * js接口的操作工厂
 *
 */
public class OperationFactory {
    /**
     * Each call returns a new instance, so the factory carries no operation state between
     * requests. A null action throws NullPointerException because a String switch calls hashCode
     * on it. Matching is case-sensitive, so getlocation falls to default and returns null.
     */
    public static BaseJsOperation createOperation(Activity activity, String action, Object... objects) {
        BaseJsOperation baseJsOperation = null;
        switch (action) {
            // validate has a case but assigns nothing, so it returns null exactly as an
            // unrecognised action does; getLocalImgData and getHealthData below behave the same
            // way.
            case "validate":
                break;
            // Built with the Activity only; like every case that omits objects, it does not pass
            // the caller's extras on.
            case "getPersonInfo":
                //轻应用需要得到个人信息时调用
                baseJsOperation = new GetUserInfo(activity);
                break;
            // setWebViewTitle forwards the extras array as given, so the operation receives the
            // caller's host objects in the caller's order.
            case "setWebViewTitle":
                //设置标题
                baseJsOperation = new SetTitleOperation(activity, objects);
                break;
            // hideWebViewTitle and hideOptionMenu also forward the extras; showOptionMenu further
            // down is a separate action that builds an app.bridge class instead.
            case "hideWebViewTitle":
                baseJsOperation = new WebViewInterfaceOperation(activity, objects);
                break;
            case "hideOptionMenu":
                baseJsOperation = new DismissPopUpOperation(activity, objects);
                break;
            case "getNetworkType":
                baseJsOperation = new NetworkTypeOperation(activity);
                break;
            case "gotoApp":
                baseJsOperation = new GotoAppOperation(activity);
                break;
            case "share":
                baseJsOperation = new ShareOperation(activity, objects);
                break;
            // ShareFileHandler is the one class here imported from the runtime.share package; it
            // is built with the Activity alone.
            case "shareFile":
                baseJsOperation = new ShareFileHandler(activity);
                break;
            // showNavigationBar and hideNavigationBar build two separate classes of this package,
            // both with the extras.
            case "showNavigationBar":
                baseJsOperation = new TitleBarOperation2(activity, objects);
                break;
            case "hideNavigationBar":
                baseJsOperation = new HideTitleBarOperation(activity, objects);
                break;
            // phoneCall builds CallPhoneOperation from this package; showTitleRightPhoneMenu near
            // the end builds the imported app.bridge PhoneCallOperation, a separate class.
            case "phoneCall":
                baseJsOperation = new CallPhoneOperation(activity);
                break;
            // gotoChat builds OpenChatWithPerson, a class separate from the OpenChat that chat and
            // openChat share.
            case "gotoChat":
                //打开person chat
                baseJsOperation = new OpenChatWithPerson(activity);
                break;
            case "switchCompany":
                baseJsOperation = new OpenEnterpriseHome(activity);
                break;
            // disableUseWideViewPort builds TitleBarOperation, a different class from the
            // TitleBarOperation2 used for showNavigationBar.
            case "disableUseWideViewPort":
                baseJsOperation = new TitleBarOperation(activity, objects);
                break;
            case "personInfo":
                //打开人员的信息页
                baseJsOperation = new PersonDetailOperation(activity);
                break;
            // chat has no statements and no break, so it falls through and both names build the
            // same OpenChat.
            case "chat":
            case "openChat":
                //打开chat
                baseJsOperation = new OpenChat(activity);
                break;

            case "close":
                baseJsOperation = new CloseWindow(activity);
                break;

            // selectPerson, singular, builds SelectPerson, a different class from the
            // SelectPersons used for selectPersons.
            case "selectPerson":
                baseJsOperation = new SelectPerson(activity);
                break;

            // fetchAvatar forwards the extras to ChooseImageOperation; selectPhoto, selectPic and
            // chooseImage each map to other classes.
            case "fetchAvatar":
                baseJsOperation = new ChooseImageOperation(activity, objects);
                break;
            case "joinBandCallback":
                baseJsOperation = new HomeRedirectOperation(activity);
                break;

            case "socialShare":
                //社区分享
                baseJsOperation = new SocialShareOperation(activity, objects);
                break;
            // quitCompany builds EmptyOperation, so the factory returns a non-null object for it
            // rather than null.
            case "quitCompany":
                //退出企业
                baseJsOperation = new EmptyOperation(activity);
                break;
            case "localFunction":
                //本地功能
                baseJsOperation = new ActionOperation(activity);
                break;
            case "groupAppSort":
                //轻应用排序
                baseJsOperation = new ChatAppSortOperation(activity);
                break;
            case "selectFile":
                //选择文件
                baseJsOperation = new FileSelectOperation(activity);
                break;

            // selectFile and showFile get the Activity only, while selectLocalFile and selectPic
            // just below forward the extras.
            case "showFile":
                //显示文件
                baseJsOperation = new FilePreviewOperation(activity);
                break;
            case "scanQRCode":
                // 二维码扫描
                baseJsOperation = new ScanOperation2(activity);
                break;
            // selectOrg, selectOrgs, selectDepts and selectBusinessUnits each build a different
            // class, all with the Activity only.
            case "selectOrg":
                // 选择部门
                baseJsOperation = new DepartmentSelectOperation(activity);
                break;
            case "selectOrgs":
                //选择部门
                baseJsOperation = new SelectOrgsOperation(activity);
                break;
            case "selectLocalFile":
                //选择本地文件
                baseJsOperation = new ImageChooserOperation(activity, objects);
                break;
            case "selectPic":
                baseJsOperation = new SelectPicOperation(activity, objects);
                break;

            // selectPersons and selectIDMPersons build the same SelectPersons class with the
            // Activity only, so nothing passed here tells the operation which of the two names was
            // called.
            case "selectPersons":
                //选择人员
                baseJsOperation = new SelectPersons(activity);
                break;
            case "selectIDMPersons":
                baseJsOperation = new SelectPersons(activity);
                break;
            // selectPersonsInGroup builds ContactSelector with the Activity only; selectGroups and
            // selectPersonsInRole further down forward the extras.
            case "selectPersonsInGroup":
                //选择圈子人员
                baseJsOperation = new ContactSelector(activity);
                break;

            case "selectDepts":
                //选择部门
                baseJsOperation = new SelectDepartmentOperation(activity);
                break;

            case "gotoMyFile":
                //打开我的文件
                baseJsOperation = new OpenByTag(activity);
                break;

            // createPop and closePop both forward the extras to their operations.
            case "createPop":
                //创建弹出框
                baseJsOperation = new WebViewMenu(activity, objects);
                break;

            case "closePop":
                //关闭弹出框
                baseJsOperation = new ClosePopOperation(activity, objects);
                break;

            case "getPersonDepartment":
                baseJsOperation = new CurrentUserOrgOperation(activity);
                break;

            case "getAdminOpenId":
                baseJsOperation = new AdminOperation(activity);
                break;

            case "setWebViewTitleBar":
                //设置标题栏
                baseJsOperation = new ToggleTitleBar(activity, objects);
                break;

            case "closeWebView":
                //关闭webview
                baseJsOperation = new CloseWebViewOperation(activity);
                break;

            // getCurrentLatLon has no break and falls into the getLocation block, so both names
            // build GetCurrentLocationOperation; the braces only scope the block, and the break
            // after it ends the case.
            case "getCurrentLatLon":
                //获取当前位置
            case "getLocation": {
                baseJsOperation = new GetCurrentLocationOperation(activity);
            }
            break;
            // startLocation receives the extras while stopLocation does not, and the two build
            // different classes.
            case "startLocation": {
                //开始定位
                baseJsOperation = new StartLocationOperation(activity, objects);
            }
            break;
            case "stopLocation": {
                baseJsOperation = new ContinuousLocationOperation(activity);
            }
            break;
            // Three location actions use different classes: selectLocation builds
            // LocationPickOperation, selectAnyLocation builds CheckPointSelectOperation and
            // getCurrentPosition builds the app.bridge SelectLocationOperation.
            case "selectLocation":
                baseJsOperation = new LocationPickOperation(activity);
                break;
            // defback builds ScanOperation with the extras; ScanOperation2, used for scanQRCode,
            // is a different class.
            case "defback":
                //设置默认返回操作
                baseJsOperation = new ScanOperation(activity, objects);
                break;

            // setDepartmentHeader, clipBoard, freeCall, orgManage, enterpriseAuth, previewImage
            // and the two contact pickers after them are all built with the Activity alone.
            case "setDepartmentHeader":
                baseJsOperation = new SetDeptHeader(activity);
                break;

            case "clipBoard":
                //设置粘贴板的内容
                baseJsOperation = new ClipboardOperation(activity);
                break;

            case "freeCall":
                //实现互联免费电话
                baseJsOperation = new FreeCallOperation(activity);
                break;
            case "orgManage":
                baseJsOperation = new OrganStructureOperation(activity);
                break;

            case "enterpriseAuth":
                //企业认证
                baseJsOperation = new EnterpriseAuthOperation(activity);
                break;

            case "previewImage":
                //实现本地图片的查看
                baseJsOperation = new ImagePreviewer(activity);
                break;
            // SelectCloudhubContactOperation answers later from its own onActivityResult once the
            // picker returns, and takes no extras here.
            case "selectCloudhubContact":
                //实现云枢联系人的选择
                baseJsOperation = new SelectCloudhubContactOperation(activity);
                break;
            case "selectMobileContact":
                //实现手机联系人的选择
                baseJsOperation = new MobileContactSelectOperation(activity);
                break;
            case "resetTitlePopAndDefBack":
                //设置右上角更多操作选项和返回键监听
                baseJsOperation = new ReloadTitleBar(activity, objects);
                break;
            case "iAppRevision":
                //轻应用系统签到接口
                baseJsOperation = new SignOperation(activity);
                break;
            case "gotoLightApp"://打开轻应用
                baseJsOperation = new OpenLightApp(activity);
                break;
            // recordScreenshotsInfo and selectConcernPersons forward the extras; companyRename,
            // loadUrl, selectPhoto and gotoOpenAppRangeView do not.
            case "recordScreenshotsInfo":
                baseJsOperation = new RecordScreenshotsInfoOperation(activity, objects);
                break;
            case "companyRename":
                baseJsOperation = new SetOrgName(activity);
                break;
            case "selectConcernPersons":
                baseJsOperation = new SelectConcernPersonsOperation(activity, objects);
                break;
            case "loadUrl":
                //打开url
                baseJsOperation = new OpenWebViewOperation(activity);
                break;
            case "selectPhoto":
                //选择照片
                baseJsOperation = new SelectPhotoOperation(activity);
                break;
            case "gotoOpenAppRangeView":
                baseJsOperation = new DredgeApp(activity);
                break;

            // extPersonInfo builds OpenIdPersonInfoOperation, whose constructor takes only the
            // Activity, so no extras can reach it.
            case "extPersonInfo":
                //根据OpenId 获取外部人员信息
                baseJsOperation = new OpenIdPersonInfoOperation(activity);
                break;
            // rotateUI and startLightApp forward the extras, while startSignFeedback and the two
            // calendar queries after it get the Activity only.
            case "rotateUI":
                //设置屏幕横竖屏显示
                baseJsOperation = new SetOrientation(activity, objects);
                break;

            case "startSignFeedback":
                //启动签到反馈
                baseJsOperation = new CheckInFeedbackOperation(activity);
                break;
            case "startLightApp":
                //启动轻应用
                baseJsOperation = new LightAppUndertakeOperation(activity, objects);
                break;
            case "getCalenderEvent":
                baseJsOperation = new AgendaOperation(activity);
                break;
            case "queryCalenderAccounts":
                baseJsOperation = new CalendarAccountsOperation(activity);
                break;

            /***************************************************************
             *********************    语音相关操作    ************************
             **************************************************************/

            case "startRecord":
                //开始录音
                baseJsOperation = new StartRecordOperation(activity);
                break;
            // Like startRecord above, this case and each voice case down to downloadVoice build
            // their operation with the Activity alone and pass no extras.
            case "stopRecord":
                //停止录音
                baseJsOperation = new RecordOperation(activity);
                break;
            case "playVoice":
                //播放录音
                baseJsOperation = new PlayAudio(activity);
                break;
            case "pauseVoice":
                //pause voice
                baseJsOperation = new LocalFileOperation(activity);
                break;
            case "stopVoice":
                //stop voice操作
                baseJsOperation = new PlayAudioOperation(activity);
                break;
            case "uploadVoice":
                // 上传录音
                baseJsOperation = new UploadLocalFile(activity);
                break;
            case "downloadVoice":
                // 下载录音
                baseJsOperation = new DownloadFileOperation(activity);
                break;
            case "scanBizCard":
                //扫描名片
                baseJsOperation = new ScanInfoCardOperation(activity);
                break;
            case "screenShare":
                // app分享
                baseJsOperation = new InviteFriendOperation(activity);
                break;
            // getMobileContact and wxPay forward the extras, unlike the contact pickers
            // selectMobileContact and selectCloudhubContact, which get the Activity only.
            case "getMobileContact":
                //获取手机通讯录
                baseJsOperation = new PhoneContactsOperation(activity, objects);
                break;
            case "wxPay":
                baseJsOperation = new WxPayOperation(activity, objects);
                break;
            // mergeMsgRecord, defHomeMainTitleBar and defTitleBar forward the extras; the two
            // title bar actions build different classes.
            case "mergeMsgRecord":
                baseJsOperation = new MergeChatRecordOperation(activity, objects);
                break;
            case "defHomeMainTitleBar":
                baseJsOperation = new SetTitleBarOperation(activity, objects);
                break;
            case "defTitleBar":
                baseJsOperation = new DefTitleBarOperation(activity, objects);
                break;
            // invoice builds InvoiceOperation from this package with the extras; invoiceNew near
            // the end builds the app.bridge InvoiceCardOperation instead.
            case "invoice":
                baseJsOperation = new InvoiceOperation(activity, objects);
                break;
            case "voiceRecognize":
                //语音识别
                baseJsOperation = new VoiceOperation(activity);
                break;
            // The unqualified SpeechRecognizeOperation here is this package's class;
            // startSpeechRecognize below needs the speech subpackage's class of the same simple
            // name, so it writes that name out in full.
            case "voiceAssistant":
                baseJsOperation = new SpeechRecognizeOperation(activity);
                break;
            case "savePic":
                //保存图片
                baseJsOperation = new SaveImageOperation(activity);
                break;
            case "getLocalImgData":
                break;
            case "recognizePhoto":
                //图片识别
                baseJsOperation = new CameraQrScan(activity);
                break;
            case "projection":
                //投屏
                baseJsOperation = new NoOpOperation(activity);
                break;
            case "getProjectionState":
                baseJsOperation = new StatusOperation(activity);
                break;
            // addCalendarEvent builds AddCalendarEvent from this package with the Activity only,
            // unlike the app.bridge calendar classes near the end.
            case "addCalendarEvent":
                baseJsOperation = new AddCalendarEvent(activity);
                break;
            // Every case from chooseImage through getWiFi forwards the extras to its operation.
            case "chooseImage":
                //选择拍照或本地图片
                baseJsOperation = new ImagePickerOperation(activity, objects);
                break;
            case "uploadImage":
                //上传本地图片
                baseJsOperation = new UploadFileOperation(activity, objects);
                break;
            case "downloadImage":
                //下载图片到本地
                baseJsOperation = new DownloadFileToLocalOperation(activity, objects);
                break;
            case "dateTimePicker":
                //日期时间选择器
                baseJsOperation = new DatePickerOperation(activity, objects);
                break;
            case "showLoading":
                //显示loading
                baseJsOperation = new LoadingDialogOperation(activity, objects);
                break;
            case "getWiFi":
                //获取wifi热点列表
                baseJsOperation = new GetWifiList(activity, objects);
                break;
            case "getHealthData":
                break;
            case "selectAnyLocation":
                //地图选择位置
                baseJsOperation = new CheckPointSelectOperation(activity);
                break;
            // commonRoute forwards the extras to OpenUri, while getPhoneOSInfo builds
            // PhoneInfoGetter with the Activity only.
            case "commonRoute":
                baseJsOperation = new OpenUri(activity, objects);
                break;
            case "getPhoneOSInfo":
                baseJsOperation = new PhoneInfoGetter(activity);
                break;
            // The key is matched as written, voidceChanger, so a page must send that exact
            // spelling; it builds SpeechSynthesisOperation from the speech2 subpackage, separate
            // from the TextToSpeech used for voiceSynthesize.
            case "voidceChanger":
                baseJsOperation = new SpeechSynthesisOperation(activity);
                break;
            case "voiceSynthesize":
                //语音合成
                baseJsOperation = new TextToSpeech(activity);
                break;
            case "selectBusinessUnits":
                //选择业务单元
                baseJsOperation = new SelectOrgOperation(activity);
                break;
            // keepScreenOn passes the extras because KeepScreenOnOperation looks up a
            // BooleanCallback in them with getExtra and throws if none is found.
            case "keepScreenOn":
                //控制屏幕常亮
                baseJsOperation = new KeepScreenOnOperation(activity, objects);
                break;
            // selectRoles builds SelectRoleGroups with the Activity only, while
            // selectPersonsInRole forwards the extras.
            case "selectRoles":
                //选择角色组
                baseJsOperation = new SelectRoleGroups(activity);
                break;
            // getLanguage builds GetLanguageOperation from this package; currentLang near the end
            // builds the app.bridge LocaleGetter, a separate class, and passes it the extras.
            case "getLanguage":
                //获取语种
                baseJsOperation = new GetLanguageOperation(activity);
                break;
            case "reloadWebView":
                //刷新webview
                baseJsOperation = new ReloadWebView(activity, objects);
                break;
            // showTopMenu passes the extras because ShowTopMenuOperation needs a TopMenuCallback
            // among them and throws without one.
            case "showTopMenu":
                baseJsOperation = new ShowTopMenuOperation(activity, objects);
                break;
            case "startSpeechRecognize":
                //开始语音识别
                baseJsOperation = new com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.SpeechRecognizeOperation(activity);
                break;
            case "stopSpeechRecognize":
                //停止语音识别
                baseJsOperation = new SpeechStopOperation(activity);
                break;
            case "shareMiniprogram":
                //分享小程序
                baseJsOperation = new ShareMiniProgramOperation(activity, objects);
                break;
            case "launchMiniprogram":
                //打开小程序
                baseJsOperation = new LaunchMiniProgramOperation(activity, objects);
                break;
            case "selectPersonsInRole":
                //选择角色组人员
                baseJsOperation = new SelectPersonInRolesOperation(activity, objects);
                break;
            case "selectGroups":
                //选择圈子
                baseJsOperation = new GroupSelectOperation(activity, objects);
                break;
            case "setCallBackData":
                //设置回调数据
                baseJsOperation = new CallbackLightApp(activity, objects);
                break;
            case "assist":
                baseJsOperation = new ValidateSchemeOperation(activity, objects);
                break;
            case "todoList":
                baseJsOperation = new TodoNoticeOpener(activity);
                break;
            case "checkJsApi":
                baseJsOperation = new JsApiChecker(activity, objects);
                break;
            // From getAppVersion to getFontScale, every case builds a class imported from
            // app.bridge and forwards the extras to it.
            case "getAppVersion":
                //获取app版本
                baseJsOperation = new GetAppVersionOp(activity, objects);
                break;
            // Written in full because the simple name HideTitleBarOperation resolves to this
            // package's class, which hideNavigationBar uses.
            case "hideTitlebar":
                //隐藏头部标题栏
                baseJsOperation = new app.bridge.HideTitleBarOperation(activity, objects);
                break;
            case "showOptionMenu":
                //显示标题头部按钮
                baseJsOperation = new ResetTitleBarRightOperation(activity, objects);
                break;
            case "getCurrentPosition":
                //获取当前位置
                baseJsOperation = new SelectLocationOperation(activity, objects);
                break;
            case "createChat":
                baseJsOperation = new ExecuteUtilOperation(activity, objects);
                break;
            case "getTicketByAppId":
                //获取应用ticket
                baseJsOperation = new TicketOperation(activity, objects);
                break;
            case "changeTitleBarStyle":
                //修改标题栏样式
                baseJsOperation = new SetTitlebarStyleOp(activity, objects);
                break;
            case "accountReAuthentication":
                baseJsOperation = new ShowAlertDialogOp(activity, objects);
                break;
            case "confirm":
                baseJsOperation = new ShowConfirmDialogOp(activity, objects);
                break;
            case "switchSwipeBack":
                baseJsOperation = new ToggleAppOptionOperation(activity, objects);
                break;
            case "createChatByEmails":
                baseJsOperation = new ShareToContactsOperation(activity, objects);
                break;
            case "saveImageForPhoto":
                baseJsOperation = new SavePhotoHandler(activity, objects);
                break;
            case "toastEvaluate":
                baseJsOperation = new AuthCodeOperation(activity, objects);
                break;
            case "gotoWebview":
                baseJsOperation = new OpenWebUrlOperation(activity, objects);
                break;
            case "getSubAppQuery":
                baseJsOperation = new GetSubAppQueryOp(activity, objects);
                break;
            case "openWidget":
                baseJsOperation = new OpenSubAppOp(activity, objects);
                break;
            case "switchBottomNavPage":
                baseJsOperation = new SwitchBottomNavPageOp(activity, objects);
                break;
            case "fileSelector":
                baseJsOperation = new PickImageHandler(activity, objects);
                break;
            case "queryFile":
                baseJsOperation = new SendJsFileOperation(activity, objects);
                break;
            case "saveContact":
                baseJsOperation = new AddContactOp(activity, objects);
                break;
            // The calendar actions notifyScheduleToSync, removeSyncData, emailToSchedule and
            // toSchedule each build a distinct app.bridge class, none of them the AgendaOperation
            // or CalendarAccountsOperation used for getCalenderEvent and queryCalenderAccounts.
            case "notifyScheduleToSync":
                baseJsOperation = new CalendarSyncOperation(activity, objects);
                break;
            case "removeSyncData":
                baseJsOperation = new DeleteCalendarsOp(activity, objects);
                break;
            case "emailToSchedule":
                baseJsOperation = new CreateEventOperation(activity, objects);
                break;
            case "toSchedule":
                baseJsOperation = new CalendarOperation(activity, objects);
                break;
            case "toPersonalContact":
                baseJsOperation = new MailContactOperation(activity, objects);
                break;
            case "callService":
                baseJsOperation = new OnlineServiceOperation(activity, objects);
                break;
            case "showTitleRightPhoneMenu":
                baseJsOperation = new PhoneCallOperation(activity, objects);
                break;
            case "scanAttachment":
                baseJsOperation = new DownloadFileHandler(activity, objects);
                break;
            case "linkAll":
                baseJsOperation = new TypeOperation(activity, objects);
                break;
            case "sendSMS":
                baseJsOperation = new SmsSender(activity, objects);
                break;
            case "showAppView":
                baseJsOperation = new AppManagementOpener(activity, objects);
                break;
            case "ocrPhoto":
                baseJsOperation = new OcrPhotoOperation(activity, objects);
                break;
            case "invoiceNew":
                baseJsOperation = new InvoiceCardOperation(activity, objects);
                break;
            case "hideOrShowCloseBtn":
                baseJsOperation = new VisibilityHandler(activity, objects);
                break;
            case "faceRecognition":
                baseJsOperation = new FaceCollectOperation(activity, objects);
                break;
            case "currentLang":
                baseJsOperation = new LocaleGetter(activity, objects);
                break;
            case "openNactiveApp":
                baseJsOperation = new OpenAppHandler(activity, objects);
                break;
            case "constructionSiteSign":
                baseJsOperation = new ClockInHandler(activity, objects);
                break;
            case "constructionSiteShare":
                baseJsOperation = new ShareImageHandler(activity, objects);
                break;
            case "statistical":
                baseJsOperation = new OpenCalendarEventOperation(activity, objects);
                break;
            case "getFontScale":
                baseJsOperation = new FontScaleGetter(activity, objects);
                break;
            // Unrecognised actions leave the result null; the factory does not throw for them.
            default:
                break;
        }
        // A null value here means no case built an operation.
        return baseJsOperation;
    }
}

/*
 * Keeps a process-wide registry that maps names sent from JavaScript to the Java classes that
 * handle them. There are two separate tables. One maps dotted, namespaced names such as "ui.toast"
 * or "bluetooth.BLEPrint" to JsBridgeOperation subtypes. The other maps bare names such as
 * "getPersonInfo" to BaseJsOperation subtypes. Both tables are filled once, in the private
 * constructor, which runs the first time getInstance is called through the holder class. Callers
 * get back Class objects, never instances, and the getters return the live maps, so any entry
 * added or replaced at runtime is seen by every later lookup.
 */
package com.dornemex.xuntong.lightapp.runtime.smartapp.common;

import androidx.annotation.NonNull;

import com.dornemex.xuntong.lightapp.runtime.share.ShareFileHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DefTitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InvoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.FreeCallOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.FileSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.VoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AdminOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GroupSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LightAppUndertakeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetLanguageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.MergeChatRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ImageChooserOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StartLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ValidateSchemeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CalendarAccountsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AgendaOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsApiChecker;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ClipboardOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ClosePopOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloseWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloseWindow;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenUri;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetOrgName;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WebViewMenu;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ScanOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ScanOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetTitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetTitleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DatePickerOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChatAppSortOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SaveImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.HideTitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ScanInfoCardOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareMiniProgramOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DismissPopUpOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WebViewInterfaceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InviteFriendOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.FilePreviewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DownloadFileToLocalOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DownloadFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SignOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CheckPointSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LoadingDialogOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.HomeRedirectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectOrgOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TitleBarOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.EnterpriseAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectCloudhubContactOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenIdPersonInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.KeepScreenOnOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectConcernPersonsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SocialShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ChooseImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LaunchMiniProgramOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectDepartmentOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetCurrentLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OrganStructureOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocationPickOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CheckInFeedbackOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhoneContactsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocalFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.MobileContactSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ContinuousLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.NetworkTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PersonDetailOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DepartmentSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CurrentUserOrgOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallPhoneOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectOrgsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PlayAudioOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AddCalendarEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetUserInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PlayAudio;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPerson;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenEnterpriseHome;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenChat;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhoneInfoGetter;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ImagePreviewer;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ContactSelector;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TodoNoticeOpener;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ImagePickerOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.StatusOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.NoOpOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersonInRolesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UploadFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TextToSpeech;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CameraQrScan;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersons;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UploadLocalFile;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GetWifiList;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.EmptyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPhotoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WxPayOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GotoAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RecordScreenshotsInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPicOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenChatWithPerson;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ReloadWebView;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectRoleGroups;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenLightApp;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallbackLightApp;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OpenByTag;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ReloadTitleBar;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetDeptHeader;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DredgeApp;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetOrientation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ToggleTitleBar;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.SpeechStopOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.BlePrintOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.CloseBleConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.CloseBluetoothAdapterOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.CreateBleConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBleCharacteristicsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBleServicesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBluetoothAdapterStateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBluetoothAdapterOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetConnectedBluetoothDevicesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.NotifyBleCharacteristicChangeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.StopBluetoothDiscoveryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBluetoothDevicesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.DisableBluetoothOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBleMtuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.SetBleMtuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.OpenBluetoothAdapterOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.ReadBleCharacteristicOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.StartBluetoothDiscoveryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBluetoothStateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.WriteBleCharacteristicOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth2.BluetoothScanOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth2.BluetoothStopScanOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth2.WriteBluetoothDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.config.CheckTicketOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.config.ConfigReadyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageExistsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageRemoveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageSetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavBarStyleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ShowToastOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.GetPaddingTopOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoDownload;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoPlay;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoSelect;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoRecord;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoUpload;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech2.SpeechSynthesisOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CheckAppAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.RequestJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NotifyAlternateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.RefreshOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NavigateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.GetRoleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NotifyVoidOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.DownloadPicOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.ReportClickOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.FetchAppInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.TopTextShareOperation;
import app.bridge.OnlineServiceOperation;
import app.bridge.PhoneCallOperation;
import app.bridge.OcrPhotoOperation;
import app.bridge.InvoiceCardOperation;
import app.bridge.FaceCollectOperation;
import app.bridge.ClockInHandler;
import app.bridge.ShareImageHandler;
import app.bridge.OpenCalendarEventOperation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds only the two name-to-class tables and no per-page or per-call state, so one shared
 * instance can serve every web view. The constructor is private, which means the holder below is
 * the only place an instance is ever made.
 */
public class JsBridgeManager {

    /**
     * Namespaced table, keyed by strings of the form namespace.method. It is wrapped with
     * Collections.synchronizedMap, so each single get or put is serialized on the wrapper.
     * Iterating the map returned by getApiOperations still needs a synchronized block on that map;
     * without it, a concurrent put can make the iteration throw ConcurrentModificationException.
     * Because the backing map is a HashMap, null keys are accepted.
     */
    private Map<String, Class<? extends JsBridgeOperation>> apiOperations;
    /**
     * Table of bare names, which contain no dot. It is a ConcurrentHashMap, so reads take no lock
     * and iteration is weakly consistent. A null key or value throws NullPointerException on both
     * put and get, so callers must reject a null name before looking it up here.
     */
    private Map<String, Class<? extends BaseJsOperation>> jsBridgeOperations;



    /**
     * Initialization-on-demand holder. The JVM initializes SingletonHolder only when getInstance
     * first reads instance, and class initialization runs once under the JVM's lock. Concurrent
     * first callers therefore all receive the same fully built object, with both tables filled,
     * without volatile or synchronized in getInstance.
     */
    private static class SingletonHolder {
        /**
         * The constructor runs inside this static initializer. If it threw, the first caller would
         * get ExceptionInInitializerError and every later call would get NoClassDefFoundError, so
         * nothing in the constructor may fail.
         */
        private static final JsBridgeManager instance = new JsBridgeManager();
    }

    /**
     * Every call returns the same object. Only the first call pays the cost of filling both
     * tables; later calls just read a static field.
     */
    public static JsBridgeManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Looks the name up in the namespaced table only. For example, "ui.toast" gives
     * ShowToastOperation.class. A bare name such as "getPersonInfo" returns null here because it
     * lives in jsBridgeOperations, and any unknown name also returns null, so callers must check
     * the result. Matching is exact and case-sensitive.
     */
    public Class<? extends JsBridgeOperation> getApiOperationClass(String functionName) {
        return apiOperations.get(functionName);
    }

    /**
     * Returns the live synchronized wrapper, not a copy. A put through it changes what
     * getApiOperationClass returns for every caller, and iterating it requires holding the map's
     * lock.
     */
    public Map<String, Class<? extends JsBridgeOperation>> getApiOperations() {
        return apiOperations;
    }

    /**
     * Returns the live ConcurrentHashMap, not a copy. There is no single-name lookup method for
     * this table, so callers read it directly; entries added through it are visible to all callers
     * at once.
     */
    public Map<String, Class<? extends BaseJsOperation>> getJsBridgeOperations() {
        return jsBridgeOperations;
    }

    /**
     * Creates both maps and then registers every name in sequence. This all happens during the
     * holder's class initialization, so no other thread can reach the instance before both tables
     * are complete. Only class literals are stored, and a class literal does not initialize its
     * class, so registering a name runs none of that operation's code.
     */
    private JsBridgeManager() {
        apiOperations = Collections.synchronizedMap(new HashMap<String, Class<? extends JsBridgeOperation>>());
        jsBridgeOperations = new ConcurrentHashMap<>();
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 4, 60, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(), new ThreadFactory() {
            private int threadCount = 0;
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "JsBridgeManager Thread" + threadCount);
            }
        });

        // Runtime namespace. Keys must match exactly what the page sends, including case:
        // "runtime.jsReady" resolves, while "runtime.jsready" returns null.
        apiOperations.put("runtime.auth", CheckTicketOperation.class);
        apiOperations.put("runtime.jsReady", ConfigReadyOperation.class);
        // The namespace prefix of a key does not have to match the package of its class. For
        // example, "ui.navigate" maps to NavigateOperation from the cloudoffice package. Lookup
        // depends only on the key string.
        apiOperations.put("ui.changeNavStyle", ChangeNavBarStyleOperation.class);
        apiOperations.put("ui.toast", ShowToastOperation.class);
        apiOperations.put("ui.navigate", NavigateOperation.class);
        apiOperations.put("ui.webViewPaddingTop", GetPaddingTopOperation.class);

        /////////////cloudoffice start/////////////////////
        apiOperations.put("cloudoffice.request", RequestJsOperation.class);
        // The cloudoffice block starts with "cloudoffice.request" on the line above. Keys and
        // class names are independent of each other; for example, "cloudoffice.textShareClosed"
        // resolves to RefreshOperation.class purely because of this put.
        apiOperations.put("cloudoffice.getRoleType", GetRoleOperation.class);
        apiOperations.put("cloudoffice.clearCardNotify", NotifyVoidOperation.class);
        apiOperations.put("cloudoffice.showCardNotify", NotifyAlternateOperation.class);
        apiOperations.put("cloudoffice.checkAppAuth", CheckAppAuthOperation.class);
        apiOperations.put("cloudoffice.textShareClosed", RefreshOperation.class);
        apiOperations.put("cloudoffice.textShare", TopTextShareOperation.class);
        apiOperations.put("cloudoffice.downloadPic", DownloadPicOperation.class);
        apiOperations.put("cloudoffice.dataReport", ReportClickOperation.class);
        apiOperations.put("cloudoffice.checkWorkbenchUpdate", FetchAppInfoOperation.class);
        //////////////cloudoffice end//////////////////////

        ///////////////bluetooth start///////////////////////
        apiOperations.put("bluetooth.openBluetoothAdapter", OpenBluetoothAdapterOperation.class);
        // The Bluetooth block starts with "bluetooth.openBluetoothAdapter" on the line above. A
        // class can be renamed by changing only its import and its put, but changing a key string
        // stops every page that still sends the old name from resolving.
        apiOperations.put("bluetooth.closeBluetoothAdapter", CloseBluetoothAdapterOperation.class);
        apiOperations.put("bluetooth.getBluetoothAdapterState", GetBluetoothAdapterStateOperation.class);
        apiOperations.put("bluetooth.startBluetoothDevicesDiscovery", StartBluetoothDiscoveryOperation.class);
        apiOperations.put("bluetooth.stopBluetoothDevicesDiscovery", GetBluetoothStateOperation.class);
        apiOperations.put("bluetooth.getBluetoothDevices", GetBluetoothAdapterOperation.class);
        apiOperations.put("bluetooth.getConnectedBluetoothDevices", GetConnectedBluetoothDevicesOperation.class);
        apiOperations.put("bluetooth.createBLEConnection", CreateBleConnectionOperation.class);
        apiOperations.put("bluetooth.closeBLEConnection", CloseBleConnectionOperation.class);
        apiOperations.put("bluetooth.getBLEDeviceServices", GetBleServicesOperation.class);
        apiOperations.put("bluetooth.getBLEDeviceCharacteristics", GetBleCharacteristicsOperation.class);
        apiOperations.put("bluetooth.readBLECharacteristicValue", ReadBleCharacteristicOperation.class);
        apiOperations.put("bluetooth.writeBLECharacteristicValue", WriteBleCharacteristicOperation.class);
        apiOperations.put("bluetooth.notifyBLECharacteristicValueChange", NotifyBleCharacteristicChangeOperation.class);
        apiOperations.put("bluetooth.BLEPrint", BlePrintOperation.class);
        apiOperations.put("bluetooth.onBluetoothAdapterStateChange", DisableBluetoothOperation.class);
        apiOperations.put("bluetooth.onBluetoothDeviceFound", SetBleMtuOperation.class);
        apiOperations.put("bluetooth.onBLEConnectionStateChange", GetBluetoothDevicesOperation.class);
        apiOperations.put("bluetooth.onBLECharacteristicValueChange", StopBluetoothDiscoveryOperation.class);
        apiOperations.put("bluetooth.onBluetoothConnectionStateChange", GetBleMtuOperation.class);
        //非标准蓝牙
        apiOperations.put("bluetooth.writeBluetoothDevice", WriteBluetoothDataOperation.class);
        // These last three Bluetooth entries use classes from the bluetooth2 package, while their
        // keys still use the same "bluetooth." prefix as the block above. Their handler is
        // therefore decided only by which class each put names.
        apiOperations.put("bluetooth.getBondDevice", BluetoothStopScanOperation.class);
        apiOperations.put("bluetooth.closeBluetoothConnection", BluetoothScanOperation.class);
        ///////////////bluetooth end///////////////////////

        ///////////////video start///////////////////////
        apiOperations.put("video.startRecord", VideoRecord.class);
        // The video block starts with "video.startRecord" on the line above. These classes lack
        // the Operation suffix, but the put still compiles only if each one is a JsBridgeOperation
        // subtype, because of the map's value bound.
        apiOperations.put("video.upload", VideoUpload.class);
        apiOperations.put("video.download", VideoDownload.class);
        apiOperations.put("video.play", VideoPlay.class);
        apiOperations.put("video.select", VideoSelect.class);
        ///////////////video end///////////////////////
        
        //////////////cache api start////////////////////
        apiOperations.put("storage.getItem", StorageGetOperation.class);
        // The storage block starts with "storage.getItem" on the line above, and each of the four
        // keys gets its own class. A later put with an existing key would silently replace the
        // earlier class, so the order of puts matters whenever a key is repeated.
        apiOperations.put("storage.setItem", StorageSetOperation.class);
        apiOperations.put("storage.removeItem", StorageRemoveOperation.class);
        apiOperations.put("storage.clear", StorageExistsOperation.class);
        //////////////cache api end////////////////////////

        // 不带命名空间的接口
        jsBridgeOperations.put("getPersonInfo", GetUserInfo.class);
        // The bare-name table starts with "getPersonInfo" on the line above. Names registered here
        // can only be found through getJsBridgeOperations; getApiOperationClass never sees them.
        // Because the two maps are separate, the same string could be a key in both without
        // clashing.
        jsBridgeOperations.put("setWebViewTitle", SetTitleOperation.class);
        jsBridgeOperations.put("hideWebViewTitle", WebViewInterfaceOperation.class);
        jsBridgeOperations.put("hideOptionMenu", DismissPopUpOperation.class);

        jsBridgeOperations.put("getNetworkType", NetworkTypeOperation.class);

        jsBridgeOperations.put("gotoApp", GotoAppOperation.class);
        jsBridgeOperations.put("share", ShareOperation.class);
        // ShareFileHandler comes from the share package, not the operation package. Storing it
        // here compiles only because it is a BaseJsOperation subtype, as the map's value bound
        // requires.
        jsBridgeOperations.put("shareFile", ShareFileHandler.class);

        jsBridgeOperations.put("showNavigationBar", TitleBarOperation2.class);
        jsBridgeOperations.put("hideNavigationBar", HideTitleBarOperation.class);
        jsBridgeOperations.put("phoneCall", CallPhoneOperation.class);
        jsBridgeOperations.put("gotoChat", OpenChatWithPerson.class);

        jsBridgeOperations.put("switchCompany", OpenEnterpriseHome.class);

        jsBridgeOperations.put("disableUseWideViewPort", TitleBarOperation.class);

        jsBridgeOperations.put("personInfo", PersonDetailOperation.class);
        jsBridgeOperations.put("chat", OpenChat.class);
        jsBridgeOperations.put("close", CloseWindow.class);
        jsBridgeOperations.put("selectPerson", SelectPerson.class);
        jsBridgeOperations.put("fetchAvatar", ChooseImageOperation.class);
        jsBridgeOperations.put("joinBandCallback", HomeRedirectOperation.class);
        jsBridgeOperations.put("socialShare", SocialShareOperation.class);

        jsBridgeOperations.put("quitCompany", EmptyOperation.class); //离开企业
        jsBridgeOperations.put("localFunction", ActionOperation.class);
        jsBridgeOperations.put("groupAppSort", ChatAppSortOperation.class); //数字工作台轻应用排序
        jsBridgeOperations.put("selectFile", FileSelectOperation.class);
        jsBridgeOperations.put("showFile", FilePreviewOperation.class); //文件服务跳转
        jsBridgeOperations.put("scanQRCode", ScanOperation2.class);
        jsBridgeOperations.put("selectOrg", DepartmentSelectOperation.class);
        jsBridgeOperations.put("selectOrgs", SelectOrgsOperation.class);
        jsBridgeOperations.put("selectLocalFile", ImageChooserOperation.class);
        jsBridgeOperations.put("selectPic", SelectPicOperation.class);
        jsBridgeOperations.put("selectPersons", SelectPersons.class);
        jsBridgeOperations.put("selectPersonsInGroup", ContactSelector.class);
        jsBridgeOperations.put("selectDepts", SelectDepartmentOperation.class);

        jsBridgeOperations.put("gotoMyFile", OpenByTag.class);

        jsBridgeOperations.put("createPop", WebViewMenu.class);
        jsBridgeOperations.put("closePop", ClosePopOperation.class);

        // 获取人的部门

        jsBridgeOperations.put("getPersonDepartment", CurrentUserOrgOperation.class);

        // 获取当前登录用户在当前团队的管理员权限openid
        jsBridgeOperations.put("getAdminOpenId", AdminOperation.class);
        // "getAdminOpenId" above and "setWebViewTitleBar" here are separate keys. Each page call
        // resolves to exactly the one class registered for its name.
        jsBridgeOperations.put("setWebViewTitleBar", ToggleTitleBar.class);

        jsBridgeOperations.put("closeWebView", CloseWebViewOperation.class);
        // 获取位置信息
        jsBridgeOperations.put("getLocation", GetCurrentLocationOperation.class);
        // The location group has four distinct keys, getLocation, startLocation, stopLocation and
        // selectLocation, and each maps to its own class. Starting and stopping are therefore
        // handled by different classes.
        jsBridgeOperations.put("startLocation", StartLocationOperation.class);
        jsBridgeOperations.put("stopLocation", ContinuousLocationOperation.class);
        jsBridgeOperations.put("selectLocation", LocationPickOperation.class);

        //返回当前web页面默认返回字段
        jsBridgeOperations.put("defback", ScanOperation.class);
        //设置部门头像
        jsBridgeOperations.put("setDepartmentHeader", SetDeptHeader.class);

        // "clipBoard" is matched exactly, with its capital B, so a page sending "clipboard" gets
        // no handler.
        jsBridgeOperations.put("clipBoard", ClipboardOperation.class);

        //免费通话
        jsBridgeOperations.put("freeCall", FreeCallOperation.class);
        //跳转到组织管理页面
        jsBridgeOperations.put("orgManage", OrganStructureOperation.class);
        //跳转到企业认证页面
        jsBridgeOperations.put("enterpriseAuth", EnterpriseAuthOperation.class);
        //查看图片
        jsBridgeOperations.put("previewImage", ImagePreviewer.class);
        //选择云中枢成员
        jsBridgeOperations.put("selectCloudhubContact", SelectCloudhubContactOperation.class);
        //选择手机通讯录
        jsBridgeOperations.put("selectMobileContact", MobileContactSelectOperation.class);
		//重新加载页面title右键和返回
        jsBridgeOperations.put("resetTitlePopAndDefBack", ReloadTitleBar.class);

        jsBridgeOperations.put("iAppRevision", SignOperation.class);
        //跳转到另一个轻应用
        jsBridgeOperations.put("gotoLightApp", OpenLightApp.class);
        //记录截图以及眼动信息
        jsBridgeOperations.put("recordScreenshotsInfo", RecordScreenshotsInfoOperation.class);

        //修改本地缓存中的公司名称

        jsBridgeOperations.put("companyRename", SetOrgName.class);

        //重新加载页面
        jsBridgeOperations.put("loadUrl", OpenWebViewOperation.class);
        // "loadUrl" on the line above and "selectPhoto" here are unrelated keys. Each put adds one
        // independent entry, and the grouping comments have no effect on lookup.
        jsBridgeOperations.put("selectPhoto", SelectPhotoOperation.class);
        //开通轻应用
        jsBridgeOperations.put("gotoOpenAppRangeView", DredgeApp.class);
        //开放身份信息
        jsBridgeOperations.put("extPersonInfo", OpenIdPersonInfoOperation.class);
        //界面旋转
        jsBridgeOperations.put("rotateUI", SetOrientation.class);

        //签到反馈
        jsBridgeOperations.put("startSignFeedback", CheckInFeedbackOperation.class);

        // "startLightApp" is a different key from "gotoLightApp" registered earlier, and it maps
        // to a different class, so the two names are not interchangeable.
        jsBridgeOperations.put("startLightApp", LightAppUndertakeOperation.class);

        //////////////录音语音相关////////////////////
        //开始录音
        jsBridgeOperations.put("startRecord", StartRecordOperation.class);
        //结束录音
        jsBridgeOperations.put("stopRecord", RecordOperation.class);

        //播放语音
        jsBridgeOperations.put("playVoice", PlayAudio.class);
        //暂停播放
        jsBridgeOperations.put("pauseVoice", LocalFileOperation.class);
        //停止播放
        jsBridgeOperations.put("stopVoice", PlayAudioOperation.class);
        //上传语音
        jsBridgeOperations.put("uploadVoice", UploadLocalFile.class);

        //下载语音
        jsBridgeOperations.put("downloadVoice", DownloadFileOperation.class);

        //扫描名片
        jsBridgeOperations.put("scanBizCard", ScanInfoCardOperation.class);

        //超级演示
        jsBridgeOperations.put("screenShare", InviteFriendOperation.class);

        //获取手机通讯录
        jsBridgeOperations.put("getMobileContact", PhoneContactsOperation.class);

        //微信支付
        jsBridgeOperations.put("wxPay", WxPayOperation.class);

        //新的群成员及群选择
        jsBridgeOperations.put("selectGroups", GroupSelectOperation.class);
        // "selectGroups" on the line above and "selectConcernPersons" here are separate keys, each
        // resolving to its own class.
        jsBridgeOperations.put("selectConcernPersons", SelectConcernPersonsOperation.class);

        // "mergeMsgRecord", "defHomeMainTitleBar" and "defTitleBar" are three distinct keys with
        // three distinct classes. Title-bar behaviour is therefore split across several names,
        // along with showNavigationBar, hideNavigationBar and setWebViewTitleBar.
        jsBridgeOperations.put("mergeMsgRecord", MergeChatRecordOperation.class);
        jsBridgeOperations.put("defHomeMainTitleBar", SetTitleBarOperation.class);
        jsBridgeOperations.put("defTitleBar", DefTitleBarOperation.class);

        //发票
        jsBridgeOperations.put("invoice", InvoiceOperation.class);

        //识别语音
        jsBridgeOperations.put("voiceRecognize", VoiceOperation.class);
        // "voiceRecognize" on the line above and "voiceAssistant" here map to different classes,
        // so the name the page sends decides which one handles it.
        jsBridgeOperations.put("voiceAssistant", SpeechRecognizeOperation.class);
        jsBridgeOperations.put("savePic", SaveImageOperation.class);
        // "savePic" and "recognizePhoto" are independent keys; a put only adds or replaces the
        // entry for that one exact string.
        jsBridgeOperations.put("recognizePhoto", CameraQrScan.class);
        //投影
        jsBridgeOperations.put("projection", NoOpOperation.class);
        // "projection" on the line above and "getProjectionState" here are separate keys with
        // separate classes.
        jsBridgeOperations.put("getProjectionState", StatusOperation.class);
        //日历事件提醒
        jsBridgeOperations.put("addCalendarEvent", AddCalendarEvent.class);
        //选择图片
        jsBridgeOperations.put("chooseImage", ImagePickerOperation.class);
        //上传图片
        jsBridgeOperations.put("uploadImage", UploadFileOperation.class);
        //下载图片
        jsBridgeOperations.put("downloadImage", DownloadFileToLocalOperation.class);
        //日期选择
        jsBridgeOperations.put("dateTimePicker", DatePickerOperation.class);
        //loading
        jsBridgeOperations.put("showLoading", LoadingDialogOperation.class);
        //获取wifi信息
        jsBridgeOperations.put("getWiFi", GetWifiList.class);
        //任意位置选择
        jsBridgeOperations.put("selectAnyLocation", CheckPointSelectOperation.class);
        //路由跳转(web)
        jsBridgeOperations.put("commonRoute", OpenUri.class);
        //设备号
        jsBridgeOperations.put("getPhoneOSInfo", PhoneInfoGetter.class);
        //转语音接口
        jsBridgeOperations.put("voidceChanger", SpeechSynthesisOperation.class);
        // Keys are matched literally, so a page must send "voidceChanger" exactly as written on
        // the line above to reach SpeechSynthesisOperation. "voiceSynthesize" here is a separate
        // key that maps to TextToSpeech.
        jsBridgeOperations.put("voiceSynthesize", TextToSpeech.class);
        jsBridgeOperations.put("selectBusinessUnits", SelectOrgOperation.class);
        // "selectBusinessUnits" and "keepScreenOn" each register one class under one exact name.
        // This table has no namespace prefix, so these names share one flat key space with all the
        // other bare names.
        jsBridgeOperations.put("keepScreenOn", KeepScreenOnOperation.class);
        //选择角色标签
        jsBridgeOperations.put("selectRoles", SelectRoleGroups.class);
        //获取手机当前语言类型
        jsBridgeOperations.put("getLanguage", GetLanguageOperation.class);
        //获取日程列表
        jsBridgeOperations.put("getCalenderEvent", AgendaOperation.class);
        //获取当前日历账号
        jsBridgeOperations.put("queryCalenderAccounts", CalendarAccountsOperation.class);
        // "reloadWebView" is a separate key from "loadUrl" and resolves to a different class.
        jsBridgeOperations.put("reloadWebView", ReloadWebView.class);
        //左上角显示的menu
        jsBridgeOperations.put("showTopMenu", ShowTopMenuOperation.class);
        //语音动画
        jsBridgeOperations.put("startSpeechRecognize", com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.SpeechRecognizeOperation.class);
        // The line above gives speech.SpeechRecognizeOperation its full name because the simple
        // name SpeechRecognizeOperation is already imported from the operation package and used
        // for "voiceAssistant". As a result, "startSpeechRecognize" and "voiceAssistant" resolve
        // to two different classes.
        jsBridgeOperations.put("stopSpeechRecognize", SpeechStopOperation.class);
        //分享小程序
        jsBridgeOperations.put("shareMiniprogram", ShareMiniProgramOperation.class);
        //跳转小程序
        jsBridgeOperations.put("launchMiniprogram", LaunchMiniProgramOperation.class);
        //选择角色标签
        jsBridgeOperations.put("selectPersonsInRole", SelectPersonInRolesOperation.class);
        // The remaining puts, including the app.bridge classes such as OnlineServiceOperation and
        // ClockInHandler, also compile only as BaseJsOperation subtypes. After "statistical", the
        // final put, the constructor returns with both tables fully populated, before getInstance
        // hands the object to any caller.
        jsBridgeOperations.put("setCallBackData", CallbackLightApp.class);
        //验证方案
        jsBridgeOperations.put("assist", ValidateSchemeOperation.class);
        //待办
        jsBridgeOperations.put("todoList", TodoNoticeOpener.class);

        //获取js接口权限信息
        jsBridgeOperations.put("checkJsApi", JsApiChecker.class);
        //获取在线客服
        jsBridgeOperations.put("callService", OnlineServiceOperation.class);
        //电话图标
        jsBridgeOperations.put("showTitleRightPhoneMenu", PhoneCallOperation.class);
        //ocr拍照
        jsBridgeOperations.put("ocrPhoto", OcrPhotoOperation.class);
        //发票接口
        jsBridgeOperations.put("invoiceNew", InvoiceCardOperation.class);

        //人脸识别收集
        jsBridgeOperations.put("faceRecognition", FaceCollectOperation.class);
        //工地考勤打卡
        jsBridgeOperations.put("constructionSiteSign", ClockInHandler.class);
        //工地考勤分享报告
        jsBridgeOperations.put("constructionSiteShare", ShareImageHandler.class);
        //统计，日历
        jsBridgeOperations.put("statistical", OpenCalendarEventOperation.class);

    }
}

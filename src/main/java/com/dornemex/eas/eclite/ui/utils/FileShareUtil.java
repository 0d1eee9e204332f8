package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.utils.FileUriUtils;

import e.k.a.file.FilePaths;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;

/**
 * 文件操作：本地是否已下载、能否打开/预览、用其他应用打开、收藏到“我的文件”、打开文件传输助手与文件列表
 */
public class FileShareUtil {

    /** 文件传输助手（传到电脑）的公众号 */
    private static final String FILE_SHARE_PUBLIC_ID = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";

    private static final String[] OFFICE_EXTS = {"doc", "docx", "xls", "xlsx", "ppt", "pptx"};
    private static final String[] PREVIEW_EXTS = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"};
    private static final String[] VOICE_EXTS = {"amr", "mp3", "wav", "m4a", "aac"};

    public interface ShareCallback {
        void onError(int code, String reason);

        void onSuccess(String jsonStr);
    }

    /**
     * 已下载到本地的文件路径；未下载时为 ""
     */
    public static String getLocalPath(KdFileInfo info) {
        if (info == null) {
            return "";
        }
        String path = FilePaths.getFinalPath(info);
        return !TextUtils.isEmpty(path) && new File(path).exists() ? path : "";
    }

    /** 分享给其他应用（WPS）时交出的本地路径；未下载时为 null */
    public static String getShareString(KdFileInfo info) {
        String path = getLocalPath(info);
        return TextUtils.isEmpty(path) ? null : path;
    }

    public static String getShareFilePath(KdFileInfo info) {
        return getShareString(info);
    }

    public static String getShareFileUri(KdFileInfo info) {
        return getShareString(info);
    }

    public static String getShareFileInfo(KdFileInfo info) {
        return getShareString(info);
    }

    /**
     * 企业限定了可下载的扩展名时，只有列出的类型能下载打开
     */
    public static boolean canOpen(KdFileInfo info) {
        String allowed = ShellContextParamsModule.getInstance().getAppAllowedDownloadFileExt();
        if (TextUtils.isEmpty(allowed)) {
            return true;
        }
        String ext = info.getFileExt() == null ? "" : info.getFileExt().toLowerCase(Locale.US);
        for (String a : allowed.toLowerCase(Locale.US).split(",")) {
            if (a.trim().equals(ext)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasExt(String ext, String[] exts) {
        if (ext == null) {
            return false;
        }
        String e = ext.toLowerCase(Locale.US);
        for (String x : exts) {
            if (x.equals(e)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOfficeFile(String ext) {
        return hasExt(ext, OFFICE_EXTS);
    }

    public static boolean isPreviewSupported(String ext) {
        return hasExt(ext, PREVIEW_EXTS);
    }

    public static boolean isVoiceFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        int dot = fileName.lastIndexOf('.');
        return hasExt(dot >= 0 ? fileName.substring(dot + 1) : fileName, VOICE_EXTS);
    }

    public static void openLocalFile(Context context, KdFileInfo info) {
        openFile(context, new File(getLocalPath(info)), false);
    }

    public static void openFile(Context context, String fileName, String path, String ext) {
        openFile(context, new File(path), false);
    }

    /**
     * 用系统中能打开该类型的应用打开文件；chooser 为 true 时让用户选择应用
     */
    public static void openFile(Context context, File file, boolean chooser) {
        Intent intent = viewIntent(file, null);
        if (chooser) {
            intent = Intent.createChooser(intent, file.getName());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(context, "没有可以打开该文件的应用");
        }
    }

    public static void openWithWps(Activity activity, KdFileInfo info) {
        Intent intent = viewIntent(new File(getLocalPath(info)), "cn.wps.moffice_eng");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openLocalFile(activity, info);
        }
    }

    private static Intent viewIntent(File file, String packageName) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriUtils.getFileUri(file), mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        return intent;
    }

    /**
     * 打开云端文件的详情页
     */
    public static void openByFileId(String fileId, Activity activity) throws JSONException {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.setData(Uri.parse("cloudhub://file/preview?fileid=" + Uri.encode(fileId)));
        activity.startActivity(intent);
    }

    public static void saveToCloudDisk(KdFileInfo info) {
        saveToCloudDisk(info, null);
    }

    /**
     * 把文件收藏到“我的文件”（后台线程），结果交给 callback
     */
    public static void saveToCloudDisk(final KdFileInfo info, final ShareCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyFileResponse resp;
                try {
                    MyFileRequest request = new MyFileRequest(MelvenixConfiguration.ip, "/docrest/doc/user/stowfile");
                    request.setFileID(info.getFileId());
                    resp = ActivityIntentTools.operationFile(AppHelper.getContext(), request);
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onError(-1, e.getMessage());
                    }
                    return;
                }
                if (callback == null) {
                    return;
                }
                if (resp.isOk()) {
                    callback.onSuccess(resp.getJson() == null ? "" : resp.getJson().toString());
                } else {
                    callback.onError(resp.getErrorCode(), resp.getError());
                }
            }
        }).start();
    }

    /**
     * 打开与文件传输助手的会话，用来在手机与电脑间传文件
     */
    public static void openFileShareGroup(Activity activity) {
        PersonDetail assistant = Cache.getPersonDetail(FILE_SHARE_PUBLIC_ID);
        if (assistant == null) {
            assistant = new PersonDetail();
            assistant.id = FILE_SHARE_PUBLIC_ID;
            assistant.name = "文件传输助手";
        }
        ActivityIntentTools.gotoChatActivity(activity, assistant);
    }

    public static void startTransferToPc(Activity activity) {
        openFileShareGroup(activity);
    }

    public static void openMyComputer(Activity activity) {
        openFileShareGroup(activity);
    }

    /**
     * 打开“我上传的/我下载的/我收藏的”文件列表，type 为列表的标题
     */
    public static void openFileList(Activity activity, String type) {
        Intent intent = new Intent(activity, MyFileListActivity.class);
        intent.putExtra("titleName", type);
        activity.startActivity(intent);
    }
}

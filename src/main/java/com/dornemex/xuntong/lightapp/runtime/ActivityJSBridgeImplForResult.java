/*
 * Turns the results of native screens opened for a light app's JavaScript calls into JSON answers
 * sent through bridge.respond, or into Uris handed to the web page's file chooser.
 * onActivityResult is the single entry point: it picks a handler by request code, and each handler
 * reads its own intent extras, or the shared GlobalCache for person picks, and builds the reply.
 * Photo flows chain screens. A capture or crop launches a cropper with request code 3, and a pick
 * launches the photo filter screen with code 10. Both chains end in fetchAvatar, which replies
 * with base64 image data. The photoFile field carries the output file across those steps, and
 * taskId holds the most recent background task so that cancelPendingTask can stop it.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.message.openserver.GetPersonInfoByIdReq;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.emp.net.message.mcloud.DataArrayResponse;
import com.dornemex.emp.net.message.mcloud.FileDownloadUrlRequest;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import e.k.a.task.TaskManager;
import ru.truba.touchgallery.bean.MediaItem;

/**
 * 此类用来处理js交互中，需要原生页面回传结果的情况
 */
@NBSInstrumented
public class ActivityJSBridgeImplForResult {
    /**
     * Helper that owns the reply channel, the host activity with its web controller, the camera
     * output file and the initialized flag used by jumpSelectPerson. The constructor guarantees it
     * is non-null.
     */
    private LightAppShareHelper bridge;

    /**
     * Id returned by the most recent TaskManager.execute call. It starts at -1, and
     * cancelPendingTask only acts on values above zero, so nothing is cancelled before the first
     * task starts. Each new task overwrites it, so only the latest task can be cancelled.
     */
    private int taskId = -1;

    /**
     * Image file of the photo flow in progress. It is set before a crop screen is started with
     * request code 3, and handlePhotoFileResult reads it when that result arrives, so its value
     * must survive between the two activity results.
     */
    private File photoFile;

    public ActivityJSBridgeImplForResult(LightAppShareHelper bridge) {
        super();

        // Rejecting null here lets every handler dereference bridge without its own checks.
        if (bridge == null)
            throw new IllegalArgumentException("ActivityJSBridgeImplForResult() activityJSBridge can't be null...");

        this.bridge = bridge;
    }

    /**
     * Builds {orgId, orgName, headers:[{name, avatarUrl, personId}]} and sends it. A null list
     * still produces a reply whose headers array is empty. If building the JSON throws, the error
     * is only logged and the page gets no reply.
     */
    private void sendDeptHeaderResult(String orgId, String orgName, List<PersonDetail> people) {
        JSONArray headers = new JSONArray();
        JSONObject object = null;
        JSONObject bobject = null;
        try {
            if (people != null) {
                for (PersonDetail p : people) {
                    String name = p.name;
                    String photoUrl = p.photoUrl;
                    String personId = p.id;
                    // People without an id are left out, so three picks where one has a blank id
                    // give two header entries.
                    if (StringUtils2.isBlank(personId))
                        continue;
                    object = new JSONObject();
                    object.put("name", name);
                    object.put("avatarUrl", photoUrl);
                    object.put("personId", personId);
                    headers.put(object);
                }
            }
            bobject = new JSONObject();
            bobject.put("orgId", orgId);
            bobject.put("orgName", orgName);
            bobject.put("headers", headers);
            bridge.respond(bobject, false);
        } catch (Exception e) {
            Logger.e("ActivityJSBridgeImplForResult", "setDeptResultToLightAPP:" + e.getMessage());
        }
    }

    /**
     * Replies {contacts:[{name, openId}]}, one entry per person with a non-blank oid. A blank name
     * is sent as "". A null list returns without replying, which is why
     * handleCloudhubContactResult replies null itself before calling this.
     */
    private void sendCloudhubContactResult(List<PersonDetail> persons) {
        if (persons == null)
            return;
        JSONArray contacts = new JSONArray();
        JSONObject object = null;
        JSONObject bobject = null;
        try {
            if (persons != null) {
                for (PersonDetail person : persons) {
                    String name = person.name;
                    String openId = person.oid;
                    if (StringUtils2.isBlank(openId))
                        continue;
                    object = new JSONObject();
                    object.put("name", StringUtils2.isBlank(name) ? "" : name);
                    object.put("openId", StringUtils2.isBlank(openId) ? "" : openId);
                    contacts.put(object);
                }
            }
            bobject = new JSONObject();
            bobject.put("contacts", contacts);
            bridge.respond(bobject, false);
        } catch (Exception e) {
            Logger.e("ActivityJSBridgeImplForResult", "selectCloudhubContactResult:" + e.getMessage());
        }
    }

    /**
     * Same shape as the cloud contact reply, but each entry is {name, phone} built from
     * getNumberFixed. Entries with a blank number are skipped. A null list returns without any
     * reply.
     */
    private void sendPhoneContactResult(List<PhonePeople> persons) {
        if (persons == null)
            return;
        JSONArray contacts = new JSONArray();
        JSONObject object = null;
        JSONObject bobject = null;
        try {
            if (persons != null) {
                for (PhonePeople person : persons) {
                    String name = person.getName();
                    String number = person.getNumberFixed();
                    if (StringUtils2.isBlank(number))
                        continue;
                    object = new JSONObject();
                    object.put("name", StringUtils2.isBlank(name) ? "" : name);
                    object.put("phone", StringUtils2.isBlank(number) ? "" : number);
                    contacts.put(object);
                }
            }
            bobject = new JSONObject();
            bobject.put("contacts", contacts);
            bridge.respond(bobject, false);
        } catch (Exception e) {
            Logger.e("ActivityJSBridgeImplForResult", "selectCloudhubContactResult:" + e.getMessage());
        }
    }

    /**
     * Reads the selected people plus the org id and name from the intent extras and forwards them.
     * A non-OK result replies null.
     */
    private void handleDeptHeaderResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> personList = (List<PersonDetail>) data.getSerializableExtra("req_set_deptheader_result");
            String orgId = data.getStringExtra("req_setdeptheader_orgid");
            String ordName = data.getStringExtra("req_setdeptheader_deptname");
            sendDeptHeaderResult(orgId, ordName, personList);
        } else {
            bridge.respond(null, false);
        }
    }

    /**
     * Handles a finished camera capture. The file is taken from bridge.photoFile, passed through
     * clearImageCache, and announced to the media scanner if it is a regular file. When the web
     * controller is loading, the file chooser gets the network-cached copy. Otherwise the
     * JavaScript side gets base64 data through fetchAvatar.
     */
    private void handleCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            photoFile = bridge.photoFile;
            clearImageCache(photoFile);

            if (photoFile != null && photoFile.exists() && photoFile.isFile())
                com.dornemex.xuntong.lightapp.runtime.sa.utils.MediaUtils.scanMediaFile(bridge.activity, photoFile.getAbsolutePath());

            if (photoFile != null) {
                // A loading web controller means the capture answers a page's file input rather
                // than a bridge call, so the result goes to onFileChooserResult instead of
                // respond.
                if (bridge.activity.webController != null && bridge.activity.webController.isLoading()) {
                    taskId = TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
                        private String cachedPath;

                        @Override
                        public void onError(String key, AbsException e) {
                            if (bridge.activity.webController != null)
                                bridge.activity.webController.onFileChooserResult(null, null);
                        }

                        @Override
                        public void doInBackground(String key) throws AbsException {
                            // Runs off the main thread. onSuccess reads the resulting path from
                            // the callback field and sends it as both the single Uri and a
                            // one-element Uri array.
                            cachedPath = ImageUtils.getCachedPathForNetwork(photoFile.getAbsolutePath());
                        }

                        @Override
                        public void onSuccess(String key) {
                            // If no cached path was produced, the chooser is not answered from
                            // here.
                            if (cachedPath != null) {
                                File file = new File(cachedPath);
                                if (bridge.activity.webController != null)
                                    bridge.activity.webController.onFileChooserResult(FileUriUtils.getFileUri(file), new Uri[]{FileUriUtils.getFileUri(file)});
                            }
                        }
                    });
                } else {
                    fetchAvatar(photoFile);
                }
            } else {
                // With no capture file, both possible waiters are answered with nulls: the page's
                // chooser and the bridge call.
                if (bridge.activity.webController != null)
                    bridge.activity.webController.onFileChooserResult(null, null);
                bridge.respond(null, false);
            }
        }
    }

    /**
     * The int compared to RESULT_OK is the result code the dispatcher passes in. A successful
     * capture is sent on to a crop screen with request code 3, whose result handlePhotoFileResult
     * turns into base64 data from the photoFile field.
     */
    private void handleTakePhotoResult(int requestCode, Intent data) {
        if (requestCode == Activity.RESULT_OK) {
            photoFile = bridge.photoFile;
            if (photoFile != null) {
                clearImageCache(photoFile);
                Intent cropIntent;
                if (Build.VERSION.SDK_INT > 23) {
                    Context applicationContext = bridge.activity.getApplicationContext();
                    File file = photoFile;
                    Uri uri = FileProvider.getUriForFile(bridge.activity, AppConfig.FILE_PROVIDER_AUTHORITY, file);
                    cropIntent = MediaUtils.createCropIntent(applicationContext, file, uri, true);
                } else {
                    // On older versions the capture is moved aside to "<path>.tmp" and used as the
                    // crop input. photoFile then points at a new image file for the crop output,
                    // so input and output are different files.
                    File tmpFile = new File(photoFile.getAbsolutePath() + ".tmp");
                    photoFile.renameTo(tmpFile);
                    photoFile = LightAppShareHelper.createImageFile();
                    Uri uri = FileUriUtils.getFileUri(tmpFile);
                    cropIntent = MediaUtils.createCropIntent(bridge.activity, photoFile, uri, true);
                }
                // The crop result comes back as request code 3, which reads the photoFile set just
                // above.
                bridge.activity.startActivityForResult(cropIntent, 3);
            } else {
                // Without a capture file only the file chooser is released. No bridge reply is
                // sent here.
                if (bridge.activity.webController != null)
                    bridge.activity.webController.onFileChooserResult(null, null);
            }
        }
    }

    /**
     * Gets a network-cached copy of the file in the background, then on success decodes it,
     * compresses it to bytes, base64-encodes them and replies {fileExt:"jpg", fileData:<base64>}.
     * Failures in either stage are not reported to the page. Success-side exceptions are only
     * logged.
     */
    private void fetchAvatar(final File file) {
        taskId = TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            private String cachedPath;

            @Override
            public void onError(String key, AbsException e) {

            }

            @Override
            public void doInBackground(String key) throws AbsException {
                cachedPath = ImageUtils.getCachedPathForNetwork(file.getAbsolutePath());
            }

            @Override
            public void onSuccess(String key) {
                try {
                    Bitmap tmpBitmap = ImageUtils.decodeBitmapFile(cachedPath, null);
                    byte[] byteArray = ImageUitls.compressToBytes(tmpBitmap);
                    String base64String = Base64Coder.encodeToString(byteArray);
                    JSONObject obj = new JSONObject();
                    obj.put("fileExt", "jpg");
                    obj.put("fileData", base64String);
                    bridge.respond(obj, false);
                } catch (Exception e) {
                    Logger.e("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                }
            }
        });

    }

    /**
     * Replies with the picked people as {persons:[...]}. While bridge.initialized is true, the ids
     * are looked up on the server and the reply comes asynchronously. Each entry then also carries
     * an emails array. Otherwise, entries are built at once from the local PersonDetail data
     * without emails.
     */
    private void jumpSelectPerson(List<PersonDetail> persons) {
        JSONArray mlist = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            if (bridge.initialized) {
                List<String> idList = new ArrayList<String>();
                for (PersonDetail person : persons) {
                    idList.add(person.id);
                }
                JSONArray idArray = new JSONArray(idList);
                GetPersonInfoByIdReq request = new GetPersonInfoByIdReq();
                // The ids are sent as one JSON array string, so ids a and b become ["a","b"].
                request.ids = NBSJSONArrayInstrumentation.toString(idArray);

                RequestExecutor.executeDeprecated(request,
                        new PersonsByIdsResponse(),
                        new ResultCallback<BaseResponse2>() {
                            @Override
                            public void onResult(final BaseResponse2 result2) {
                                // No reply is sent when the activity is finishing or the server
                                // response is not OK.
                                if (MessageTextUtils.isActivityFinishing(bridge.activity)) {
                                    return;
                                }
                                if (!result2.isOk()) {
                                    return;
                                }

                                PersonsByIdsResponse pidsResponse = (PersonsByIdsResponse) result2;
                                if (pidsResponse == null || pidsResponse.persons == null)
                                    return;
                                for (int i = 0; i < pidsResponse.persons.size(); i++) {
                                    JSONArray array2 = new JSONArray();
                                    JSONObject personObj = new JSONObject();
                                    PersonInfo info = pidsResponse.persons.get(i);
                                    String personId = info.id;
                                    String personName = info.name;
                                    String personAvatarUrl = info.photoUrl;
                                    // A person with a blank id still gets an entry, but that entry
                                    // holds only its emails array.
                                    if (!StringUtils2.isBlank(personId)) {
                                        try {
                                            personObj.put("personId", personId);
                                            personObj.put("personName", personName);
                                            personObj.put("avatarUrl", personAvatarUrl);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Only login contacts of type "E" with a non-empty value are
                                    // collected. A person with two such contacts gets a
                                    // two-element emails array.
                                    if (info.mLoginContacts != null) {
                                        for (int j = 0; j < info.mLoginContacts.size(); j++) {
                                            if (pidsResponse.persons.get(i).mLoginContacts.get(j).type.equals("E")) {
                                                String emails = pidsResponse.persons.get(i).mLoginContacts.get(j).value;
                                                if (!StringUtils2.isEmpty(emails)) {
                                                    array2.put(emails);
                                                }
                                            }
                                        }
                                    }
                                    try {
                                        personObj.put("emails", array2);
                                        mlist.put(personObj);
                                        obj.put("persons", mlist);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // If the server returns no persons, the "persons" key is never set
                                // and the reply is an empty object.
                                if (obj != null) {
                                    bridge.respond(obj, false);
                                }

                            }
                        });
                // The flag is cleared right after the request is issued, before the callback runs,
                // so later selections take the local branch until something sets it again.
                bridge.initialized = false;

            } else {
                for (PersonDetail person : persons) {
                    String personId = person.id;
                    String personName = person.name;
                    String personAvatarUrl = person.photoUrl;

                    // Locally built entries skip blank ids entirely, unlike the server branch.
                    if (StringUtils2.isBlank(personId))
                        continue;
                    JSONObject object = new JSONObject();
                    object.put("personId", personId);
                    object.put("personName", personName);
                    object.put("avatarUrl", personAvatarUrl);
                    mlist.put(object);
                }
                obj.put("persons", mlist);
                bridge.respond(obj, false);
            }
        } catch (Exception e) {
            Logger.e("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }

    /**
     * Replies {persons:[...]}. A person is included when either oid or id is non-blank. needPhone
     * adds phone, personId and the two remark fields, with blanks sent as "". needWbUserId adds
     * the lowercase MD5 of wbUserId under the key "wbUseId". Each non-blank whitelist string is
     * then appended as {openId}.
     */
    private void sendPersons(List<PersonDetail> persons,
                             List<String> whiteList, boolean needPhone, boolean needWbUserId) {
        JSONArray mList = new JSONArray();
        JSONObject object = null;
        JSONObject bObject = null;
        try {
            for (PersonDetail person : persons) {
                String openId = person.oid;
                String name = person.name;
                String avatar = person.photoUrl;
                String phone = StringUtils2.isBlank(person.defaultPhone) ? "" : person.defaultPhone;
                String personId = person.id;
                String remarkName = StringUtils2.isBlank(person.remark_name) ? "" : person.remark_name;
                String remarkCompanyName = StringUtils2.isBlank(person.remark_companyname) ? "" : person.remark_companyname;
                // isEmpty rather than isBlank is used here, so a whitespace-only wbUserId is still
                // hashed.
                String wbUserId = StringUtils2.isEmpty(person.wbUserId) ? "" : Md5Digest.digest(person.wbUserId).toLowerCase();

                if (!StringUtils2.isBlank(openId) || !StringUtils2.isBlank(personId)) {
                    object = new JSONObject();
                    object.put("openId", openId);
                    object.put("name", name);
                    // An empty avatar is replaced by AppConfig.getPhotoUrl(null).
                    object.put("avatarUrl", StringUtils2.isEmpty(avatar) ? AppConfig.getPhotoUrl(null) : avatar);

                    if (needPhone) {
                        object.put("phone", phone);
                        object.put("personId", personId);
                        object.put("remarkName", remarkName);
                        object.put("remarkCompanyName", remarkCompanyName);
                    }
                    if (needWbUserId) {
                        if (!StringUtils2.isEmpty(wbUserId)) {
                            object.put("wbUseId", wbUserId);
                        }
                    }
                    mList.put(object);
                }
            }
            // Whitelist entries are added after the selected people. One picked person plus
            // whitelist ["x", " "] gives two entries, because the blank string is skipped.
            if (whiteList != null && !whiteList.isEmpty()) {
                for (String wl : whiteList) {
                    if (StringUtils2.isBlank(wl))
                        continue;
                    object = new JSONObject();
                    object.put("openId", wl);
                    mList.put(object);
                }
            }
            // The persons array is sent even when it is empty.
            if (mList.length() >= 0) {
                bObject = new JSONObject();
                bObject.put("persons", mList);
                bridge.respond(bObject, false);
            } else {
                SigninEventTracker.logPair("selectPesron_noback", "toJumpSelectPersons");
                bridge.respond(null, false);
            }
        } catch (Exception e) {
            Logger.e("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }

    /**
     * Replies an empty object whatever the result code or data. The dispatcher checks codes 18 to
     * 20 before the result code, so cancelling these screens also yields {}.
     */
    private void handleEmptyResult19(int resultCode, Intent data) {
        bridge.respond(new JSONObject(), false);
    }

    //处理请求码 3 的结果
    private void handlePhotoFileResult(int resultCode, Intent data) {
        // Reached after a crop launched by handleTakePhotoResult or handleCropResult. It relies on
        // photoFile still holding the crop output chosen before that launch.
        if (resultCode == Activity.RESULT_OK) {
            if (photoFile != null) {
                fetchAvatar(photoFile);
            } else {
                bridge.respond(null, false);
            }
        } else {
            bridge.respond(null, false);
        }
    }

    /**
     * Like codes 18 and 19, this replies {} for any outcome.
     */
    private void handleEmptyResult20(int resultCode, Intent data) {
        bridge.respond(new JSONObject(), false);
    }

    /**
     * Resolves the picked document Uri to a file path. If that path does not exist, the web chooser
     * is answered with nulls so it is not left waiting.
     */
    private void handlePickImageResult(int resultCode, Intent data) {
        // A null intent makes data.getData() throw. The dispatcher's catch only logs that, so no
        // reply is sent.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            final String path = MediaUtils.getPathFromDocumentUri(bridge.activity, uri);

            if (TextFormatUtil.fileExists(path)) {
                // For a page's file chooser the picked path is passed through unchanged. Otherwise
                // the image first goes through the photo filter screen, which returns with request
                // code 10.
                if (bridge.activity.webController != null && bridge.activity.webController.isLoading()) {
                    taskId = TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
                        private String cachedPath;

                        @Override
                        public void onError(String key, AbsException e) {
                            if (bridge.activity.webController != null)
                                bridge.activity.webController.onFileChooserResult(null, null);
                        }

                        @Override
                        public void doInBackground(String key) throws AbsException {
                            // No processing happens here. The background step only copies the
                            // resolved path for onSuccess.
                            cachedPath = path;
                        }

                        @Override
                        public void onSuccess(String key) {
                            if (cachedPath != null) {
                                File file = new File(cachedPath);
                                if (bridge.activity.webController != null)
                                    bridge.activity.webController.onFileChooserResult(FileUriUtils.getFileUri(file), new Uri[]{FileUriUtils.getFileUri(file)});
                            }
                        }
                    });
                } else {
                    openPhotoFilter(bridge.activity, path);
                }
            } else if (bridge.activity.webController != null) {
                bridge.activity.webController.onFileChooserResult(null, null);
            }
        } else {
            bridge.respond(null, false);
        }
    }

    //处理选取照片的结果
    private void handleMediaPickResult(int requestCode, Intent data) {
        // Reads the "result_original" flag and the picked MediaItem list. When the web controller
        // is loading, every pick goes to the chooser as a Uri array and the single-Uri argument is
        // null. Otherwise only the first pick is opened in the photo filter screen.
        if (requestCode == Activity.RESULT_OK) {
            boolean isOrigin = data.getExtras().getBoolean("result_original");
            List<MediaItem> picPaths = (List<MediaItem>) data.getExtras().get("result");

            // An empty or missing selection replies null and stops here.
            if (picPaths == null || picPaths.size() == 0) {
                bridge.respond(null, false);
                return;
            }

            List<Uri> pathUris = new ArrayList<Uri>();
            for (MediaItem picPath : picPaths) {
                pathUris.add(FileUriUtils.getFileUri(new File(picPath.getData())));
            }
            Uri[] uris = new Uri[pathUris.size()];
            pathUris.toArray(uris);

            if (bridge.activity.webController != null && bridge.activity.webController.isLoading()) {
                bridge.activity.webController.onFileChooserResult(null, uris);
            } else {
                // path and cachePath both come from the same getData call, so tmpPath is always
                // the result of ImageUtils.getCachedPathForNetwork(path).
                String path = picPaths.get(0).getData();
                String cachePath = picPaths.get(0).getData();
                final String tmpPath = path.equals(cachePath) ? ImageUtils.getCachedPathForNetwork(path) : cachePath;

                // Choosing original sends the untouched file to the filter. Otherwise the
                // network-cached copy is sent.
                final String finalPath = isOrigin ? path : tmpPath;

                openPhotoFilter(bridge.activity, finalPath);
            }

        }
    }

    /**
     * Uses the returned image Uri as the crop input and a fresh image file as the output. That
     * file is kept in photoFile because the crop result arrives as request code 3 and
     * handlePhotoFileResult reads it from there.
     */
    private void handleCropResult(int requestCode, Intent data) {
        if (requestCode == Activity.RESULT_OK) {
            photoFile = LightAppShareHelper.createImageFile();
            Uri uri = data.getData();
            Intent photoPicturedIntent = MediaUtils.createCropIntent(bridge.activity, photoFile, uri, false);
            bridge.activity.startActivityForResult(photoPicturedIntent, 3);
        } else {
            bridge.respond(null, false);
        }
    }

    /**
     * 打开图片滤镜页面
     */
    private void openPhotoFilter(Activity context, String filePath) {
        // Wraps the path in one ImageUrl whose url and thumb are both the path, and sets its EXIF
        // rotation. The list goes in the "sl" extra. handleImageFilterResult reads the same key
        // back when request code 10 returns.
        ArrayList<ImageUrl> photoUrls = new ArrayList<ImageUrl>();
        final int degree = ImageRotationUtil.getExifRotation(filePath);
        final ImageUrl imageUrl = new ImageUrl(filePath);
        imageUrl.setThumbUrl(
                filePath);
        imageUrl.setRotateDegree(degree);

        photoUrls.add(imageUrl);

        Intent intent = new Intent();
        intent.setClass(context, PhotoFilterActivity.class);
        intent.putExtra("sl", photoUrls);
        context.startActivityForResult(intent, 10);
    }

    /**
     * A successful confirmation replies an empty object. Any other result replies null.
     */
    private void handleConfirmResult(int requestCode, Intent data) {
        if (requestCode == Activity.RESULT_OK) {
            JSONObject object = new JSONObject();
            bridge.respond(object, false);
        } else {
            bridge.respond(null, false);
        }
    }

    /**
     * Replies {} regardless of outcome, like codes 19 and 20.
     */
    private void handleEmptyResult18(int resultCode, Intent data) {
        bridge.respond(new JSONObject(), false);
    }

    /**
     * Takes the first returned image's thumb path. If that file exists, it is encoded by
     * fetchAvatar. If it is missing, the reply is null. A null or empty list, or a non-OK result,
     * sends no reply at all.
     */
    private void handleImageFilterResult(int requestCode, Intent data) {
        if (Activity.RESULT_OK == requestCode) {
            ArrayList<ImageUrl> imageUrls = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");
            if (imageUrls != null && imageUrls.size() > 0) {
                String path = imageUrls.get(0).getThumbUrl();
                File file = null;

                if (TextFormatUtil.fileExists(path))
                    file = new File(path);
                if (file != null) {
                    fetchAvatar(file);
                } else {
                    bridge.respond(null, false);
                }
            }
        }
    }

    /**
     * Passes the file's path to ImageUtils.rotateImageFile with a null second argument. Callers
     * run this before scanning or cropping, so later steps see the file as that call leaves it. A
     * null file is ignored.
     */
    private void clearImageCache(final File file) {
        if (file == null) return;
        ImageUtils.rotateImageFile(file.getAbsolutePath(), null);
    }

    /**
     * Replies {qrcode_str:<text>} on success. A blank scan result returns without any reply.
     */
    private void handleQrCodeResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String qrcodeStrData = data.getStringExtra("qrcode_string_data");
            if (StringUtils2.isBlank(qrcodeStrData))
                return;
            try {
                JSONObject object = new JSONObject();
                object.put("qrcode_str", qrcodeStrData);
                bridge.respond(object, false);
            } catch (JSONException e) {
                bridge.respond(null, false);
            }
        } else {
            bridge.respond(null, false);
        }
    }

    /**
     * The null check is done here because sendCloudhubContactResult returns silently on null,
     * which would leave the page without an answer.
     */
    private void handleCloudhubContactResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> persons = (List<PersonDetail>) data.getSerializableExtra("select_cloudhub_contact_result");
            if (persons == null)
                bridge.respond(null, false);
            else
                sendCloudhubContactResult(persons);
        } else {
            bridge.respond(null, false);
        }
    }

    /**
     * JSONException goes up to onActivityResult, which only logs it. The reply is
     * {persons:[{orgId, name}]} built from the org list. If there is no list, a single non-blank
     * department_id is used. Whitelist ids are appended as {orgId}.
     */
    private void handleDepartmentResult(int resultCode, Intent data) throws JSONException {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<OrgInfo> list = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
            ArrayList<String> whiteList = (ArrayList<String>) data.getSerializableExtra("extra_whitelist_lightapp");
            String departmentId = data.getStringExtra("department_id");
            String departmentName = data.getStringExtra("department_name");

            JSONArray persons = null;
            JSONObject dataObject = null;

            // A non-empty list whose ids are all blank still sends {persons:[]} plus any whitelist
            // entries.
            if (list != null && !list.isEmpty()) {
                dataObject = new JSONObject();
                persons = new JSONArray();
                for (OrgInfo org : list) {
                    if (StringUtils2.isBlank(org.id))
                        continue;
                    JSONObject personObject = new JSONObject();
                    personObject.put("orgId", org.id);
                    personObject.put("name", org.name);
                    persons.put(personObject);
                }
            } else if (!StringUtils2.isBlank(departmentId)) {
                dataObject = new JSONObject();
                JSONObject object = new JSONObject();
                object.put("orgId", departmentId);
                object.put("name", departmentName);
                persons = new JSONArray();
                persons.put(object);
            }
            // Whitelist ids alone do not produce a reply. With no list, a blank department id and
            // whitelist ["x"], persons holds {orgId:"x"} but dataObject stays null, so nothing is
            // sent.
            if (whiteList != null && !whiteList.isEmpty()) {
                if (persons == null) {
                    persons = new JSONArray();
                }
                for (String wl : whiteList) {
                    if (StringUtils2.isBlank(wl))
                        continue;
                    JSONObject object = new JSONObject();
                    object.put("orgId", wl);
                    persons.put(object);
                }
            }
            if (persons != null && dataObject != null) {
                dataObject.put("persons", persons);
                bridge.respond(dataObject, false);
            }
        } else {
            bridge.respond(null, false);
        }
    }

    /**
     * Reads "fileList", "pLink" and "type". A null or empty list returns with no reply. With pLink
     * the server is asked for download URLs. Otherwise each file's metadata is converted to JSON
     * locally in the background.
     */
    private void handleFileListResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<KdFileInfo> fileInfoList = (List<KdFileInfo>) data.getSerializableExtra("fileList");

            boolean pLink = data.getBooleanExtra("pLink", false);
            final String type = data.getStringExtra("type");

            if (fileInfoList == null || fileInfoList.size() <= 0)
                return;

            if (pLink) {//返回下载链接
                TaskManager.getInstance();
                taskId = TaskManager.execute(fileInfoList, new TaskManager.TaskCallback<List<KdFileInfo>>() {
                    // These callback fields carry the request and its response from doInBackground
                    // over to onSuccess.
                    FileDownloadUrlRequest request = new FileDownloadUrlRequest();
                    DataArrayResponse response = new DataArrayResponse();

                    @Override
                    public void onError(List<KdFileInfo> infoList, AbsException e) {
                        bridge.respond(null, false);
                    }

                    @Override
                    public void doInBackground(List<KdFileInfo> fileInfoList) throws AbsException {
                        // Ids "a" and "b" give "a,b," and the trailing comma is trimmed to "a,b".
                        StringBuilder builder = new StringBuilder();
                        for (KdFileInfo info : fileInfoList) {
                            builder.append(info.getFileId());
                            builder.append(",");
                        }
                        if (builder.length() > 0 && builder.lastIndexOf(",") == builder.length() - 1) {
                            builder.setLength(builder.length() - 1);
                        }
                        request.setFileIds(builder.toString());
                        // A missing type is sent as "0".
                        request.setType(type == null ? "0" : type);
                        HttpRemoter.send(request, response);
                    }

                    @Override
                    public void onSuccess(List<KdFileInfo> infoList) {
                        JSONObject obj = new JSONObject();
                        if (response.isOk()) {
                            try {
                                obj.put("files", response.getDataArray());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This is the only reply in this class sent with true as respond's
                            // second argument.
                            bridge.respond(obj, true);
                        } else {
                            bridge.respond(null, false);
                        }
                    }
                });
            } else {//返回下载元数据
                TaskManager.getInstance();
                taskId = TaskManager.execute(fileInfoList, new TaskManager.TaskCallback<List<KdFileInfo>>() {
                    JSFileInfo lastInfo = null;
                    ArrayList<JSFileInfo> fileInfos = null;
                    JSONArray arr = null;

                    // Clears the input list and sends no reply.
                    @Override
                    public void onError(List<KdFileInfo> key, AbsException e) {
                        if (key != null)
                            key.clear();
                    }

                    @Override
                    public void doInBackground(List<KdFileInfo> fileInfoList) throws AbsException {
                        fileInfos = new ArrayList<JSFileInfo>(fileInfoList.size());
                        for (KdFileInfo info : fileInfoList) {
                            // Null entries are skipped. A file whose toJson throws is left out of
                            // arr, while the rest are still sent.
                            if (info == null) continue;
                            lastInfo = JSFileInfo.construct(info);
                            fileInfos.add(lastInfo);
                        }
                        if (fileInfos != null) {
                            arr = new JSONArray();
                            for (JSFileInfo file : fileInfos) {
                                try {
                                    arr.put(file.toJson());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(List<KdFileInfo> key) {
                        // The reply is dropped if the activity is gone or finishing.
                        if (bridge.activity != null && !bridge.activity.isFinishing()) {
                            if (fileInfos != null) {
                                try {
                                    if (arr != null) {
                                        JSONObject obj = new JSONObject();
                                        obj.put("files", arr);
                                        bridge.respond(obj, false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The converted list is released after sending, so a second
                                // onSuccess would send nothing.
                                if (fileInfos != null) {
                                    fileInfos.clear();
                                    fileInfos = null;
                                }
                            }
                        }
                    }
                });
            }

        } else {
            bridge.respond(null, false);
        }
    }

    /**
     * The result code is not checked here. The dispatcher only calls this after RESULT_OK. A
     * missing or unconvertible location replies null.
     */
    private void handleLocationResult(int resultCode, Intent data) {
        KDLocation location = (KDLocation) data.getSerializableExtra("location");
        if (location != null) {
            try {
                JSONObject object = KDLocation.kdLocationToJson(location);
                bridge.respond(object, false);
            } catch (JSONException e) {
                bridge.respond(null, false);
            }
        } else {
            bridge.respond(null, false);
        }
    }

    /**
     * Same flow as the cloud contact result, reading "select_mobile_contact_result" and replying
     * through sendPhoneContactResult.
     */
    private void handleMobileContactResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<PhonePeople> persons = (List<PhonePeople>) data.getSerializableExtra("select_mobile_contact_result");
            if (persons == null)
                bridge.respond(null, false);
            else
                sendPhoneContactResult(persons);
        } else {
            bridge.respond(null, false);
        }
    }

    /**
     * Replies {orgids:[...]} with the non-blank ids from the org list, or else with the single
     * department_id. When neither is present no reply is sent.
     */
    private void handleDeptIdsResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<OrgInfo> list = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
            String departmentId = data.getStringExtra("department_id");
            String departmentName = data.getStringExtra("department_name");

            JSONArray datas = null;
            JSONObject object = null;

            if (list != null && !list.isEmpty()) {
                object = new JSONObject();
                datas = new JSONArray();
                for (OrgInfo org : list) {
                    if (StringUtils2.isBlank(org.id))
                        continue;
                    datas.put(org.id);
                }
            } else if (!StringUtils2.isBlank(departmentId)) {
                object = new JSONObject();
                datas = new JSONArray();
                datas.put(departmentId);
            }

            if (datas != null && object != null) {
                try {
                    object.put("orgids", datas);
                    bridge.respond(object, false);
                } catch (JSONException e) {
                    bridge.respond(null, false);
                }
            }
        } else {
            bridge.respond(null, false);
        }
    }

    /**
     * Replies {orgs:[{orgId, personCount, orgName}]}. A null or empty list sends no reply.
     */
    private void handleDeptListResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<OrgInfo> orgInfoList = (ArrayList<OrgInfo>) data.getSerializableExtra("intent_select_dept_list");
            JSONArray orgsArr = null;
            JSONObject orgsObj = null;
            if (orgInfoList != null && !orgInfoList.isEmpty()) {

                orgsObj = new JSONObject();
                orgsArr = new JSONArray();
                String orgId;
                // personCount is declared outside the loop and set again for every org, so an org
                // with a null count is sent with "".
                String personCount = "";
                String orgName;
                for (OrgInfo orgInfo : orgInfoList) {
                    try {
                        orgId = orgInfo.getId();
                        personCount = orgInfo.personCount != null ? orgInfo.personCount : "";
                        orgName = orgInfo.name;
                        JSONObject orgObj = new JSONObject();
                        orgObj.put("orgId", orgId);
                        orgObj.put("personCount", personCount);
                        orgObj.put("orgName", orgName);

                        orgsArr.put(orgObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (orgsArr != null && orgsObj != null) {
                try {
                    orgsObj.put("orgs", orgsArr);
                    bridge.respond(orgsObj, false);
                } catch (JSONException e) {
                    bridge.respond(null, false);
                }
            }
        } else {
            bridge.respond(null, false);
        }
    }

    /**
     * The picked people arrive through GlobalCache, not the intent. They are cleared right after
     * reading so that a later result cannot pick up stale picks. An empty pick replies null.
     */
    private void handlePersonSelectResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> persons = (List<PersonDetail>) GlobalCache.getInstance().getData();
            GlobalCache.getInstance().setData(null);
            if (persons != null && persons.size() > 0)
                jumpSelectPerson(persons);
            else
                bridge.respond(null, false);
        } else
            bridge.respond(null, false);
    }

    /**
     * Sends the picks with no whitelist and no phone fields, but with the hashed wbUserId.
     */
    private void handlePersonSelectNoBack(int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> persons = (List<PersonDetail>) GlobalCache.getInstance().getData();
            GlobalCache.getInstance().setData(null);
            if (persons != null && persons.size() > 0) {
                sendPersons(persons, null, false, true);
            } else
                bridge.respond(null, false);
        } else {
            bridge.respond(null, false);
        }
    }


    /**
     * needPhone comes from the dispatcher: code 17 passes true and code 12 passes false. The
     * whitelist is read from "extra_whitelist_lightapp".
     */
    private void handlePersonSelectWithWhitelist(int resultCode, Intent data,
                                                 boolean needPhone) {

        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> persons = (List<PersonDetail>) GlobalCache.getInstance().getData();
            GlobalCache.getInstance().setData(null);
            List<String> whiteList = (List<String>) data.getSerializableExtra("extra_whitelist_lightapp");
            // An empty pick list still goes to sendPersons, so the reply can hold only whitelist
            // entries. Only a null list replies null.
            if (persons != null && persons.size() >= 0) {
                sendPersons(persons, whiteList, needPhone, false);
            } else {
                SigninEventTracker.logPair("selectPesron_noback", "onActivityResult");
                bridge.respond(null, false);
            }
        } else {
            bridge.respond(null, false);
        }
    }


    /**
     * The order of checks matters. Codes 18 to 20 are answered before the result code is looked
     * at. Any other non-OK result only releases the file chooser and sends no bridge reply. OK
     * results go to the handler for their code. Unlisted codes are ignored, and any exception is
     * logged with no reply.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 18) {
                handleEmptyResult18(resultCode, data);
            } else if (requestCode == 19) {
                handleEmptyResult19(resultCode, data);
            } else if (requestCode == 20) {
                handleEmptyResult20(resultCode, data);

            } else if (resultCode != Activity.RESULT_OK) {
                if (bridge.activity.webController != null)
                    bridge.activity.webController.onFileChooserResult(null, null);
            } else {
                // RESULT_OK
                if (requestCode == 1) {
                    handlePersonSelectResult(resultCode, data);
                } else if (requestCode == 12) {
                    handlePersonSelectWithWhitelist(resultCode, data, false);
                } else if (requestCode == 17) {
                    handlePersonSelectWithWhitelist(resultCode, data, true);
                } else if (requestCode ==
                        7) {
                    handleMediaPickResult(resultCode, data);
                } else if (requestCode == 27) {
                    handlePickImageResult(resultCode, data);
                } else if (requestCode == 2) {
                    handleCropResult(resultCode, data);
                } else if (requestCode == 9) {
                    handleCameraResult(resultCode, data);
                } else if (requestCode == 8) {
                    handleTakePhotoResult(resultCode, data);
                } else if (requestCode == 10) {
                    handleImageFilterResult(resultCode, data);
                } else if (requestCode == 3) {
                    handlePhotoFileResult(resultCode, data);
                } else if (requestCode == 5) {
                    handleQrCodeResult(resultCode, data);
                } else if (requestCode == 6) {
                    handleDeptIdsResult(resultCode, data);
                } else if (requestCode == 11) {
                    handleDepartmentResult(resultCode, data);
                } else if (requestCode == 4) {
                    handleFileListResult(resultCode, data);
                } else if (requestCode == 13) {
                    handleLocationResult(resultCode, data);
                } else if (requestCode == 16) {
                    handleDeptHeaderResult(resultCode, data);
                } else if (requestCode == 21) {
                    handleDeptListResult(resultCode, data);
                } else if (requestCode == 22) {
                    // Code 22 opens the home screen and sends no reply.
                    ActivityIntentTools.openHomeWithUri(bridge.activity, null);
                } else if (requestCode == 23) {
                    handleCloudhubContactResult(resultCode, data);
                } else if (requestCode == 24) {
                    handleMobileContactResult(resultCode, data);
                } else if (requestCode == 25) {
                    handlePersonSelectNoBack(resultCode, data);
                } else if (requestCode == 26) {
                    handleConfirmResult(resultCode, data);
                } else if (requestCode == 28) {
                    // Code 28 forwards the returned Uri to the file chooser as is. A null intent
                    // or Uri gives null for both arguments.
                    Uri uri = (data == null) ? null : data.getData();
                    Uri[] uris = uri == null ? null : new Uri[]{uri};
                    if (bridge.activity.webController != null)
                        bridge.activity.webController.onFileChooserResult(uri, uris);
                }
            }
        } catch (Exception e) {
            Logger.e("Web", "onActivityResult:" + e.getMessage());
        }
    }

    /**
     * Only the task whose id is in taskId can be stopped, and the field is not reset afterwards.
     */
    public void cancelPendingTask() {
        if (taskId > 0) {
            TaskManager.getInstance().getThreadPool().cancel(taskId, true);
        }
    }
}

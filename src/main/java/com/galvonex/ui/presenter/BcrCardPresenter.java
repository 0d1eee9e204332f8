/*
 * Drives the business-card invite screen: it recognizes a card photo with the BCR engine, then
 * uploads the card file and sends an invitation built from the edited contact details. start runs
 * recognition on an AsyncTask, which prepares the template files, initializes the engine and
 * reports the recognized ContactInfo to the view. The same task then runs the CRM-user check.
 * sendShareFiles uploads the image first and then calls inviteByCard, whose server reply picks
 * between tagging the new external contact, opening a profile, showing an app link or showing an
 * error. All results go back through the CardInviteView passed to the constructor.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.pelrofen.sdk.BCRSDK;
import com.pelrofen.sdk.ContactInfo;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LocalFileUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckCrmUserRequest;
import com.galvonex.request.GetCrmTypeRequest;
import com.galvonex.request.InviteByCardRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.SetTagRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import e.k.a.task.TaskManager;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BcrCardPresenter implements CardInvitePresenter {
    private final static String TAG = "c";
    private CardInviteView view;
    private Context context;
    private String licenseKey;
    private String imagePath;
    // 识别结果
    private ContactInfo recognizedCard;
    /**
     * Set during recognition and reused by destroy; it stays null if start never ran.
     */
    private File bcrDir;


    //判断是否为crm用户
    private void checkCrmUser(boolean isExternalMode) {
        // In external mode the user is reported as a CRM user without asking the server; otherwise
        // the server is asked with the current user's open_eid and oId, and the answer or an error
        // goes to the view.
        if (isExternalMode) {
            view.showCrmUserCheck(true);
        } else {
            CheckCrmUserRequest request = new CheckCrmUserRequest(Me.get().open_eid, Me.get().oId, new Response.Callback2<Boolean>() {
                @Override
                protected void onSuccess(Boolean isCrmUser) {
                    view.showCrmUserCheck(isCrmUser);
                }

                @Override
                protected void onError(NetworkException error) {
                    view.showCrmCheckError();
                }
            });
            NetworkManager.getInstance().submitRequest(request);
        }
    }

    /**
     * Copies an asset to tFile unless the existing file already has the expected MD5, so a damaged
     * or partial copy is replaced on a later run. Failures are only logged, never rethrown, so the
     * caller goes on to initialize the engine even when the copy failed.
     */
    private void copyTemplateFile(String tFile, String srcFile, String md5) {
        if (LocalFileUtils.isFileMd5Equal(new File(tFile), md5)) {
            Logger.getInstance(TAG).debug("模板文件已存在，并且无损坏，不需要拷贝");
            return;
        }
        Logger.getInstance(TAG).warn("拷贝模板文件");
        InputStream ins = null;
        FileOutputStream os = null;
        try {
            ins = MelvenixApplication.getAppContext()
                    .getResources()
                    .getAssets().open(srcFile);
            os = new FileOutputStream(tFile);
            // Streams in 1 KB chunks; count holds how many bytes the last read returned, so a
            // final short read writes only those bytes.
            byte[] buffer = new byte[1024];
            int count = -1;
            while ((count = ins.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Copy template files error", e);
        } finally {
            // Both streams are closed quietly, including when opening failed and one of them is
            // still null.
            IOUtils.closeQuietly(os);
            IOUtils.closeQuietly(ins);
        }
    }

    //名片识别
    private void recognizeBcrCard() {
        // onPreExecute shows loading on the UI thread, doInBackground does the file and engine
        // work off it, and onPostExecute turns the returned ContactInfo, or null on any failure,
        // into view calls.
        new AsyncTask<Void, Void, ContactInfo>() {
            @Override
            protected ContactInfo doInBackground(Void... voids) {
                int ret = -1;
                // getExternalFilesDir returns null when shared storage is unavailable, and that
                // ends recognition as a failure.
                bcrDir = MelvenixApplication.getAppContext().getExternalFilesDir("bcr");
                if (bcrDir == null) {
                    Logger.getInstance(TAG).error("外置存储卡不可用！");
                    return null;
                }

                if (!bcrDir.exists()) {
                    bcrDir.mkdirs();
                }
                copyTemplateFile(bcrDir.getAbsolutePath() + "/IS_BCRAllTemplete.dat"
                        , "IS_BCRAllTemplete.dat", "ae3a0dbed6b154cd2a3b1b2f703a2202");
                copyTemplateFile(bcrDir.getAbsolutePath() + "/IS_BCRTemplete_AddressParse.dat"
                        , "IS_BCRTemplete_AddressParse.dat", "6e7154545cb52e6f59304b202362ac8b");
                // The engine is loaded with the copied all-in-one template and the license key; a
                // negative return means it could not start, which is reported as a failed
                // recognition.
                ret = BCRSDK.getInstance().InitEngine(MelvenixApplication.getAppContext()
                        , bcrDir, bcrDir.getAbsolutePath() + "/IS_BCRAllTemplete.dat", null, licenseKey, new BCRSDK.OnUpdateCallback() {
                            @Override
                            public void onEngineUpdate(String s, String s1) {
                            }
                        });
                if (ret < 0) {//名片识别引擎初始化失败！
                    return null;
                }

                // Both result callbacks write recognizedCard only when their ret is non-negative;
                // the method returns whatever that field holds once RecognizeCard returns, so null
                // means no usable result was stored.
                BCRSDK.getInstance().RecognizeCard(imagePath, new int[]{11, 5, 6}, true, true, new BCRSDK.ResultCallback() {
                    @Override
                    public boolean onReceivePrecisedResult(int ret, ContactInfo ci) {//精细识别结果回调
                        if (ret >= 0)
                            recognizedCard = ci;
                        return true;
                    }

                    @Override
                    public boolean onRecognize(int ret, ContactInfo ci) {//识别结果回调
                        if (ret >= 0)
                            recognizedCard = ci;
                        return true;
                    }

                    @Override
                    public boolean onImageProcessed(int ret, String imgPath) {
                        return true;
                    }
                });
                return recognizedCard;
            }

            @Override
            protected void onPostExecute(ContactInfo contactInfo) {
                // The CRM check runs whether or not recognition succeeded, so the view learns the
                // user's CRM status after every recognition attempt.
                checkCrmUser(view.isExternalMode());
                if (contactInfo != null) {
                    view.showCardRecognized(contactInfo);
                } else {
                    view.showRecognizeFailed();
                }
            }

            @Override
            protected void onPreExecute() {
                view.showLoading();
            }
        }.execute();
    }

    /**
     * Sends the invitation and routes on the reply's success flag and errorCode. From data it
     * reads personId, appId, urlParam and the extId of only the first list entry. On success an
     * extId leads to tagging that external contact, else a personId opens that person's profile,
     * else the error text is shown. On errorCode 100, external mode shows the app link, and
     * otherwise the extId or personId profile opens. Every other failure shows the server's error
     * text.
     */
    private void inviteByCard(String contactName, String contactPhone, Map<String, String> edits, List<LoginContact> invitees, String userDepartString, @Nullable String position
            , String fileId, List<String> selectedTags) {
        InviteByCardRequest inviteRequest = new InviteByCardRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                boolean success = jsonObject.optBoolean("success");
                String error = jsonObject.optString("error");
                int errorCode = jsonObject.optInt("errorCode");
                String personId = "";
                String extFriendId = "";
                String appId = "";
                String urlParam = "";
                try {
                    JSONObject jData = jsonObject.optJSONObject("data");
                    if (jData != null) {
                        JSONArray arr = jData.optJSONArray("list");
                        if (arr != null && arr.length() > 0) {
                            JSONObject jObj = arr.optJSONObject(0);
                            if (jObj != null) {
                                //如果存在外部联系人id,则移交外部联系人
                                extFriendId = jObj.optString("extId");
                            }
                        }

                        personId = jData.optString("personId");
                        appId = jData.optString("appId");
                        urlParam = jData.optString("urlParam");
                    }
                } catch (Exception e) {
                    view.showError(AppHelper.getString3(R.string.ext_495));
                    e.printStackTrace();
                }
                final String personIdFinal = personId;
                final String appIdFinal = appId;
                final String urlParamFinal = urlParam;
                if (success) {
                    //员工接受了邀请
                    if (!StringUtils2.isEmpty(extFriendId)) {
                        setStaffTags(selectedTags, extFriendId, appId, urlParam);
                    } else if (!StringUtils2.isEmpty(personIdFinal)) {
                        // context must be an Activity here, because profile navigation casts it.
                        ActivityIntentTools.openUserInfoById((Activity) context, personIdFinal);
                    } else {
                        view.showError(error);
                    }
                } else {
                    if (errorCode == 100) {
                        if (view.isExternalMode()) {
                            view.showAppLink(appIdFinal, urlParamFinal);
                        } else {
                            if (!StringUtils2.isEmpty(extFriendId)) {
                                ActivityIntentTools.openUserInfoFinish((Activity) context, extFriendId);
                            } else if (!StringUtils2.isEmpty(personIdFinal)) {
                                ActivityIntentTools.openUserInfoById((Activity) context, personIdFinal);
                            } else {
                                view.showError(error);
                            }
                        }
                    } else if (errorCode == 1000) {
                        view.showError(error);
                    } else {
                        view.showError(error);
                    }
                }


            }

            @Override
            protected void onError(NetworkException error) {
                view.showError(error.getErrorMessage());
            }
        });
        // fileId is an empty string when the card upload in sendShareFiles failed.
        inviteRequest.setParams(contactName, contactPhone, edits, invitees, userDepartString
                , position, fileId);
        NetworkManager.getInstance().submitRequest(inviteRequest);
    }

    /**
     * Attaches the chosen tags to the new external contact, then reports the invite as finished.
     * With no tags it finishes at once without a request. Otherwise it finishes after the tag
     * request on success and on error alike, so a tagging failure never blocks completion. For
     * example, tags ["VIP", "Lead"] are sent as the JSON array ["VIP","Lead"] for personId, which
     * here is the extId from inviteByCard.
     */
    private void setStaffTags(List<String> selectedTags, final String personId, final String appId, final String urlParam) {
        if (selectedTags == null || selectedTags.isEmpty()) {
            view.onInviteFinished(personId, appId, urlParam);
            return;
        }
        view.showProgress();
        SetTagRequest request = new SetTagRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                view.dismissLoading();
                view.onInviteFinished(personId, appId, urlParam);
            }

            @Override
            protected void onError(NetworkException error) {
                view.dismissLoading();
                view.onInviteFinished(personId, appId, urlParam);
            }
        });
        request.setPersonId(personId);
        JSONArray array = new JSONArray();
        for (int i = 0; i < selectedTags.size(); i++) {
            array.put(selectedTags.get(i));
        }
        request.setTags(array);
        NetworkManager.getInstance().submitRequest(request);
    }

    public BcrCardPresenter(CardInviteView view, Context context, String imagePath) {
        this.view = view;
        // The view receives this presenter before context, imagePath and licenseKey are assigned,
        // so anything the view calls during onResult sees them unset.
        view.onResult(this);
        this.context = context;
        this.imagePath = imagePath;
        this.licenseKey = "YOUR_BCR_LICENSE_KEY";
    }


    /**
     * Uploads the card image first, then sends the invitation. The upload runs through
     * TaskManager; doInBackground stores the response in a field that onSuccess then reads. Both a
     * thrown upload error and an unsuccessful response show a warning outside external mode and
     * still invite with an empty fileId. A successful response invites with the first returned
     * file's id.
     */
    @Override
    public void sendShareFiles(String contactName, String contactPhone, Map<String, String> edits, List<LoginContact> invitees, String userDepartString, @Nullable String position, String filePath, final List<String> selectedTags) {
        //先上传文件
        SendShareLocalFileRequest sendShareLocalFileRequest = new SendShareLocalFileRequest(null);
        List<String> files = new ArrayList<>();
        files.add(filePath);
        sendShareLocalFileRequest.setFilePaths(files);
        view.showProgress();
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            Response<List<KdFileInfo>> response;

            @Override
            public void onError(Object o, AbsException e) {
                view.dismissLoading();
                if (!view.isExternalMode()) {
                    view.showWarning(AppHelper.getString3(R.string.ext_213));
                }
                inviteByCard(contactName, contactPhone, edits, invitees, userDepartString, position, "", selectedTags);
            }

            @Override
            public void onSuccess(Object o) {
                view.dismissLoading();

                List<KdFileInfo> recvs = response.getResult();
                if (response.isSuccess()) {
                    //名片上传成功
                    if (recvs != null && recvs.size() > 0) {
                        String fileId = recvs.get(0).getFileId();
                        inviteByCard(contactName, contactPhone, edits, invitees, userDepartString, position, fileId, selectedTags);
                    }
                } else {
                    if (!view.isExternalMode()) {
                        view.showWarning(AppHelper.getString3(R.string.ext_213));
                    }
                    inviteByCard(contactName, contactPhone, edits, invitees, userDepartString, position, "", selectedTags);
                }
            }

            @Override
            public void doInBackground(Object o) throws AbsException {
                response = NetworkManager.getInstance().performRequest(sendShareLocalFileRequest);
            }
        });

    }

    @Override
    public void destroy() {
        try {
            // Calls InitEngine again with the stored bcrDir and a null template and key; any
            // exception from it is ignored so teardown continues.
            BCRSDK.getInstance().InitEngine(MelvenixApplication.getAppContext(), bcrDir, null, null, null);
        } catch (Exception e) {

        }

    }

    @Override
    public void start() {
        //开始名片识别
        recognizeBcrCard();
    }

    @Override
    public void loadCrmTypes() {
        // Runs the same CRM-user check as after recognition, then fetches the CRM type list for
        // the current user's company eid.
        checkCrmUser(view.isExternalMode());
        GetCrmTypeRequest request = new GetCrmTypeRequest(new Response.Callback2<List<String>>() {
            @Override
            protected void onSuccess(List<String> strings) {
                view.showCrmTypes(strings);
            }

            @Override
            protected void onError(NetworkException error) {
                view.showCrmTypesError();
            }
        });
        request.setEid(Me.get().open_eid);
        NetworkManager.getInstance().submitRequest(request);
    }
}

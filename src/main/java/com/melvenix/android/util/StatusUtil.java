/*
 * Shares content to the status timeline and toggles favorites on, and deletes, statuses and
 * comments. Every network request is queued on HttpManager's concurrent engine manager with a
 * GJHttpCallBack, and most outcomes are reported to the user through toasts. For image and type-6
 * chat messages, sendToStatus delegates to sendFileStatus. sendFileStatus links multipart upload
 * packets ahead of a statuses-update packet. Deletion results go through the private
 * deleteStatusOK and deleteStatusFailed helpers, which update the local AbstractDataHelper and the
 * caller's listener. getFileIcon is a standalone lookup from a file extension to a drawable.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.dao.StatusDataHelper;
import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.domain.Status;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.exception.ExceptionUtil;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.HttpClientMultipartUploadPacket;
import com.melvenix.android.packet.HttpClientStatusesUpdatePacket;
import com.melvenix.android.packet.status.StatusBusinessPacket;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

import java.io.File;
import java.util.ArrayList;

import com.melvenix.android.network.HttpParameters;

import org.json.JSONObject;

public class StatusUtil {
    /**
     * Picks the small or large drawable for a file type, with isBig choosing the large variant.
     * Matching is case-sensitive for every group except txt, which uses equalsIgnoreCase. For
     * example, "PDF" falls through to the unknown-type icon, while "TXT" gets the text icon. A
     * null extension also gets the unknown-type icon.
     */
    public static int getFileIcon(String fileExtension, boolean isBig) {
        if (fileExtension == null) {
            return isBig ? R.drawable.file_img_weizhi_big_normal
                    : R.drawable.file_img_weizhi_normal;
        }
        if (fileExtension.equals("docx") || fileExtension.equals("doc")) {
            return isBig ? R.drawable.file_img_word_big_normal
                    : R.drawable.file_img_word_normal;

        } else if (fileExtension.equals("ppt") || fileExtension.equals("pptx")) {
            return isBig ? R.drawable.file_img_ppt_big_normal
                    : R.drawable.file_img_ppt_normal;

        } else if (fileExtension.equals("xls") || fileExtension.equals("xlsx")) {
            return isBig ? R.drawable.file_img_xls_big_normal
                    : R.drawable.file_img_xls_normal;

        } else if (fileExtension.equals("zip") || fileExtension.equals("rar") || fileExtension.equals("7z")) {
            return isBig ? R.drawable.file_img_zip_big_normal
                    : R.drawable.file_img_zip_normal;

        } else if (fileExtension.equals("pdf")) {
            return isBig ? R.drawable.file_img_pdf_big_normal
                    : R.drawable.file_img_pdf_normal;
        } else if (fileExtension.equals("gif") || fileExtension.equals("png")
                || fileExtension.equals("jpg")
                || fileExtension.equals("bmp")
                || fileExtension.equals("jpeg")
                ) {
            return isBig ? R.drawable.file_img_jpg_big_normal
                    : R.drawable.file_img_jpg_normal;

        } else if (fileExtension.equalsIgnoreCase("txt")) {
            return isBig ? R.drawable.file_img_txt_big_normal
                    : R.drawable.file_img_txt_normal;
        } else {
            return isBig ? R.drawable.file_img_weizhi_big_normal
                    : R.drawable.file_img_weizhi_normal;
        }

    }

    /**
     * Posts a plain status whose text is the trimmed title and the trimmed url on separate lines,
     * with no attachments.
     */
    public static void sendNewsToStatus(final Context ctx, String title, String url) {
        String msg = VerifyTools.trim(title) + "\n"
                + VerifyTools.trim(url);

        HttpClientStatusesUpdatePacket p = new HttpClientStatusesUpdatePacket();
        p.mText = msg;
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(p, ctx, new GJHttpCallBack<HttpClientStatusesUpdatePacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientStatusesUpdatePacket packet) {
                        ToastUtils.showMessage(ctx, "发送成功");
                        TrackUtil.traceEvent(ctx, "msg_sharetoweibo");
                    }

                    @Override
                    public void onFail(int Id, HttpClientStatusesUpdatePacket packet,
                                       AbsException exception) {
                        ToastUtils.showMessage(ctx, "发送失败");
                    }
                });


    }

    /**
     * Shares a received chat message as a status. Types 4 and 6 are handled first and return
     * early. Every other type falls through to a single statuses-update packet. A null item does
     * nothing.
     */
    public static void sendToStatus(final Context ctx, RecMessageItem item,
                                    String msg, Group group) {
        if (null == item) return;

        // Type 4 is shared only if the image is already in the disk cache. The cached file's
        // absolute path is used as both the original and the thumbnail URL, and its length as the
        // size. An uncached image only produces a toast and sends nothing.
        if (item.msgType == 4) {
            ArrayList<StatusAttachment> mAttachments = new ArrayList<StatusAttachment>();
            String gifOriPath = SendMessageItem.getMsgImageUrl(item);

            if (ImageLoaderUtils.isExistedInDiskCache(gifOriPath)) {
                StatusAttachment attachment = new StatusAttachment();
                attachment.setType(StatusAttachment.AttachmentType.IMAGE);
                attachment.setOriginalUrl(ImageLoaderUtils.getFileInDiskCache(gifOriPath).getAbsolutePath());
                attachment.setThumbUrl(ImageLoaderUtils.getFileInDiskCache(gifOriPath).getAbsolutePath());
                attachment.setSize(ImageLoaderUtils.getFileInDiskCache(gifOriPath).length());
                mAttachments.add(attachment);
                sendFileStatus(ctx, "image/jpeg", mAttachments, msg);
            } else {
                ToastUtils.showMessage(ctx, "未下载的资源不可分享");
            }
            return;
        }

        // Type 6 needs at least one param. The first param's trimmed title, name and value, joined
        // by newlines, become the status text, so the msg argument is not used for this type.
        if (item.msgType == 6) {
            if (item.param == null || item.param.isEmpty()) return;

            String txt = VerifyTools.trim(item.param.get(0).title) + "\n"
                    + VerifyTools.trim(item.param.get(0).name) + "\n"
                    + VerifyTools.trim(item.param.get(0).value);

            ArrayList<StatusAttachment> mAttachments = new ArrayList<StatusAttachment>();
            String imgUrl = item.param.get(0).imageUrl;
            // An empty image URL on the param falls back to the group avatar, and no image
            // attachment is added when both are null.
            if (VerifyTools.isEmpty(imgUrl)) {
                imgUrl = ImageLoaderUtils.getGroupAvatar(group);
            }

            if (null != imgUrl) {
                StatusAttachment attachment = new StatusAttachment();
                attachment.setType(StatusAttachment.AttachmentType.IMAGE);
                File file = ImageLoaderUtils.getFileInDiskCache(imgUrl);
                // When the URL is not in the disk cache, the attachment is still added, but with
                // no paths and no size.
                if (null != file) {
                    attachment.setOriginalUrl(file.getAbsolutePath());
                    attachment.setThumbUrl(file.getAbsolutePath());
                    attachment.setSize(file.length());
                }
                mAttachments.add(attachment);
            }

            sendFileStatus(ctx, "image/jpeg", mAttachments, txt);

            return;
        }

        // From here on the status text starts as msg, and the switch only adjusts it or adds
        // upload IDs. Types not listed in the switch are posted with msg unchanged, even if it is
        // empty.
        HttpClientStatusesUpdatePacket headPacket = new HttpClientStatusesUpdatePacket();

        headPacket.mText = msg;

        switch (item.msgType) {
            case 2:
                // A type-2 message with empty text is dropped without sending or showing a toast.
                if (TextUtils.isEmpty(msg)) return;
                break;
            case 6:
                if (item.param == null || item.param.isEmpty()) return;
                headPacket.mText = VerifyTools.trim(item.param.get(0).title) + "\n"
                        + VerifyTools.trim(item.param.get(0).name) + "\n"
                        + VerifyTools.trim(item.param.get(0).value);
                break;
            case 4:
                String gifOriPath = MessageUtils.genImageMsgFileName(item.msgId,
                        ImageController.BigSize.x, ImageController.BigSize.y);
                headPacket.mUploadIDs.add(gifOriPath);
                headPacket.createFileIds();
                if (TextUtils.isEmpty(headPacket.mText))
                    headPacket.mText = "分享图片";
                break;
            case 8:
            case 10:
                // Types 8 and 10 pass the first param's picUrl as an upload ID and build file IDs
                // from it. When msg is empty, the default text depends on whether the param type
                // counts as an image. With no params, the status is posted with just msg.
                if (item.param != null && !item.param.isEmpty()) {
                    headPacket.mUploadIDs.add(item.param.get(0).picUrl);
                    headPacket.createFileIds();
                    if (TextUtils.isEmpty(headPacket.mText)) {
                        if (VerifyTools.isImage(item.param.get(0).type)) {
                            headPacket.mText = "分享图片";
                        } else {
                            headPacket.mText = "分享文件";
                        }
                    }
                }
                break;

        }


        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(headPacket, ctx, new GJHttpCallBack<HttpClientStatusesUpdatePacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientStatusesUpdatePacket packet) {
                        ToastUtils.showMessage(ctx, "发送成功");
                        TrackUtil.traceEvent(ctx, "msg_sharetoweibo");
                    }

                    @Override
                    public void onFail(int Id, HttpClientStatusesUpdatePacket packet,
                                       AbsException exception) {
                        ToastUtils.showMessage(ctx, "发送失败");
                    }
                });
    }

    /**
     * Builds a packet chain. Each attachment without a service ID gets a multipart upload packet
     * for its thumbnail path. Attachments with a service ID are sent as already-uploaded IDs
     * instead. For attachments A (no ID), B (ID "x") and C (no ID), the chain is uploadA, uploadC,
     * then the update packet, and mUploadIDs is ["x"]. The variable headPacket always holds the
     * most recently linked packet, not the first one.
     */
    public static void sendFileStatus(final Context ctx, String filetype, ArrayList<StatusAttachment> mAttachments, String msg) {
        HttpClientMultipartUploadPacket headPacket = null;
        final ArrayList<String> hadUploadAttachments = new ArrayList<String>();
        for (int i = 0; i < mAttachments.size(); i++) {
            StatusAttachment attachment = mAttachments.get(i);
            if (Utils.isEmptyString(attachment.getServiceID())) {
                HttpParameters.FileParameter parameter = new HttpParameters.FileParameter();
                parameter.fileType = filetype;
                parameter.path = mAttachments.get(i).getThumbUrl();
                HttpClientMultipartUploadPacket p = new HttpClientMultipartUploadPacket(parameter);

                // Links the previous upload packet to the new one, so the uploads run in list
                // order.
                if (headPacket != null) {
                    headPacket.next(p);
                }

                headPacket = p;
            } else {
                hadUploadAttachments.add(attachment.getServiceID());
            }
        }

        HttpClientStatusesUpdatePacket p = new HttpClientStatusesUpdatePacket();
        p.mAttachments = mAttachments;
        p.mText = msg;

        // The fallback text depends only on whether filetype is exactly "image/jpeg". Any other
        // type, or a null one, gets the file wording.
        if (TextUtils.isEmpty(p.mText)) {
            if ("image/jpeg".equals(filetype)) {
                p.mText = "分享图片";
            } else {
                p.mText = "分享文件";
            }
        }

        p.mUploadIDs = hadUploadAttachments;

        // When there are uploads, the update packet is linked after the last upload packet. When
        // nothing needs uploading, createFileIds is called here directly on the update packet.
        // This covers an empty attachment list, which posts only the text.
        if (headPacket != null) {
            headPacket.next(p);
        } else {
            p.createFileIds();
        }

        // The packet returned by the update packet's getHeadPacket() is what gets enqueued. The
        // callback receives the update packet, and no tracking event is recorded here.
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(p.getHeadPacket(), ctx, new GJHttpCallBack<HttpClientStatusesUpdatePacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientStatusesUpdatePacket packet) {
                        ToastUtils.showMessage(ctx, "发送成功");
                    }

                    @Override
                    public void onFail(int Id, HttpClientStatusesUpdatePacket packet,
                                       AbsException exception) {
                        ToastUtils.showMessage(ctx, "发送失败");
                    }
                });

    }

    /**
     * Sends the opposite of the status's current favorite state. The request and both toast
     * resource IDs are chosen up front and kept final so the callback can use them.
     */
    public static void commitFavoriteOrNot(final Context ctx, final Status status,
                                           final StatusItemFavoriteOrNotListener mFavoriteOrNotListener, final AbstractDataHelper<Status> mDataHelper) {
        HttpClientKDCommonPostPacket p;
        final int successTipsResId;
        final int failedTipsResId;
        if (!status.isFavorited) {
            p = StatusBusinessPacket.createFavorite(status.id);
            successTipsResId = R.string.toast_timeline_favortited;
            failedTipsResId = R.string.toast_timeline_favortited_failed;
        } else {
            p = StatusBusinessPacket.destroyFavorite(status.id);
            successTipsResId = R.string.toast_timeline_unfavortited;
            failedTipsResId = R.string.toast_timeline_unfavortited_failed;
        }

        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(p, ctx, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                        JSONObject json = packet.mJsonObject;
                        String tmp = json.toString();
                        DebugTool.info("Favor", "commitFavoriteOrNot onSuccess == " + tmp);
                        // A successful HTTP response still counts as a failure if the JSON text
                        // contains the exact substring "result":false. This only matches that form
                        // with no whitespace around the colon.
                        if (tmp != null && tmp.contains("\"result\":false")) {
                            ToastUtils.showMessage(ctx, failedTipsResId);
                        } else {
                            // On confirmed success, the flag is flipped and persisted off the main
                            // thread, when a data helper is given. The new value is returned so
                            // that onPostExecute can hand it to the listener.
                            AsyncTaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                                @Override
                                protected Object doInBackground(Object... params) {
                                    status.updateFavorite(!status.isFavorited);
                                    if (mDataHelper != null)
                                        mDataHelper.update(status);
                                    ToastUtils.showMessage(ctx, successTipsResId);
                                    // This is the value after the flip. For example, an
                                    // unfavorited status reaches here as true. It is boxed as a
                                    // Boolean, which the cast in onPostExecute relies on.
                                    return status.isFavorited;
                                }

                                protected void onPostExecute(Object result) {
                                    super.onPostExecute(result);
                                    boolean isFavorite = (Boolean) result;
                                    if (mFavoriteOrNotListener != null) {
                                        mFavoriteOrNotListener.onDialogFavoriteOrNotOK(isFavorite);
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonPostPacket packet,
                                       AbsException exception) {
                        // On a network failure, the local flag and storage are left untouched and
                        // the listener is not called.
                        DebugTool.info("Favor", "commitFavoriteOrNot onFail == " + exception.msg);
                        ToastUtils.showMessage(ctx, failedTipsResId);
                    }
                });

    }

    /**
     * Receives the new favorite state, but only after the server accepted the toggle.
     */
    public static interface StatusItemFavoriteOrNotListener {
        public void onDialogFavoriteOrNotOK(boolean isFavorite);
    }

    /**
     * Receives the outcome of deleteStatus for the given status.
     */
    public static interface StatusItemDeleteListener {
        public void onDialogDeleteOK(Status s);

        public void onDialogDeleteFailed(Status s);
    }

    /**
     * Without a listener, the status is removed from the given helper, or nothing happens if there
     * is none. With a listener, a public-timeline StatusDataHelper is created when none was
     * passed, so the local row is deleted before onDialogDeleteOK runs. A toast is shown in every
     * case.
     */
    private static void deleteStatusOK(final Context ctx, final Status status,
                                       StatusItemDeleteListener mDeleteListener, AbstractDataHelper<Status> mDataHelper) {
        if (mDeleteListener == null) {
            if (mDataHelper != null)
                mDataHelper.delelteItem(status);
        } else {
            if (mDataHelper == null) {
                mDataHelper = new StatusDataHelper(MelvenixApplication.getContext(), StatusCategory.publicTimeline);
            }
            mDataHelper.delelteItem(status);
            mDeleteListener.onDialogDeleteOK(status);
        }
        ToastUtils.showMessage(ctx, R.string.toast_timeline_deleted);
    }

    /**
     * Without a listener, the status is still removed from the given helper. With a listener, only
     * onDialogDeleteFailed is called and local storage is not touched. A failure toast is shown
     * either way.
     */
    private static void deleteStatusFailed(final Context ctx, final Status status,
                                           StatusItemDeleteListener mDeleteListener, AbstractDataHelper<Status> mDataHelper) {
        if (mDeleteListener == null) {
            if (mDataHelper != null)
                mDataHelper.delelteItem(status);
        } else {
            mDeleteListener.onDialogDeleteFailed(status);
        }
        ToastUtils.showMessage(ctx, R.string.toast_timeline_deleted_failed);
    }

    /**
     * Shows a loading dialog that both callbacks dismiss before they route the result to
     * deleteStatusOK or deleteStatusFailed.
     */
    public static void deleteStatus(final Context ctx, final Status status,
                                    final StatusItemDeleteListener mDeleteListener, final AbstractDataHelper<Status> mDataHelper) {
        LoadingDialog.getInstance().showLoading(ctx, "正在处理中...");
        HttpClientKDCommonPostPacket p = StatusBusinessPacket.destroyStatus(status.id);
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(p, ctx, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                        JSONObject json = packet.mJsonObject;
                        LoadingDialog.getInstance().dismissLoading();
                        DebugTool.info("Favor", "commitFavoriteOrNot onSuccess == " + json.toString());
                        deleteStatusOK(ctx, status, mDeleteListener, mDataHelper);
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonPostPacket packet,
                                       AbsException exception) {
                        LoadingDialog.getInstance().dismissLoading();
                        DebugTool.info("Favor", "deleteStatus onFail == " + exception.msg);
                        // A failure that maps to ExceptionCodeMessage.CODE_400_01 is handled
                        // exactly like a successful delete. Any other code is handled as a
                        // failure.
                        int ret = ExceptionUtil.getWeiboExceptionCode(exception);
                        if (ret == ExceptionCodeMessage.CODE_400_01) {
                            deleteStatusOK(ctx, status, mDeleteListener, mDataHelper);
                        } else {
                            deleteStatusFailed(ctx, status, mDeleteListener, mDataHelper);
                        }
                    }
                });
    }

    /**
     * Deletes a comment on the server. Unlike deleteStatus, it changes no local storage and shows
     * no toast. It only dismisses the loading dialog and notifies the listener, if one is given.
     */
    public static void deleteComment(final Context ctx, final Status comment, final DeleteCommentListener mDeleteListener) {
        LoadingDialog.getInstance().showLoading(ctx, "正在处理中...");
        HttpClientKDCommonPostPacket p = StatusBusinessPacket.destroyComment(comment.id);
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(p, ctx, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                        LoadingDialog.getInstance().dismissLoading();
                        if (mDeleteListener != null) {
                            mDeleteListener.onDeleteOK(comment);
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonPostPacket packet,
                                       AbsException exception) {
                        LoadingDialog.getInstance().dismissLoading();
                        if (mDeleteListener != null) {
                            mDeleteListener.onDeleteFailed(comment);
                        }
                    }
                });

    }

    /**
     * Receives the result of deleteComment for the comment that was passed in.
     */
    public interface DeleteCommentListener {

        void onDeleteOK(Status c);

        void onDeleteFailed(Status c);
    }
}

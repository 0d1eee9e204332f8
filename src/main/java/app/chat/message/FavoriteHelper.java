/*
 * Favorites chat messages on the server through FavoriteRequest, from a list of items, from one
 * item, or from a group id and message id looked up in MsgCacheItem. Single items first pass
 * through stripLocalParams, which removes local-only keys from paramJson, while the list path
 * sends its items untouched. Every request path shows a loading dialog and runs the request with
 * NetworkManager.performRx. It then switches to the Android main thread, shows a toast or calls
 * the callback, and dismisses the dialog. Input checks that fail show a failure toast and send
 * nothing.
 */
package app.chat.message;

import android.content.Context;
import android.text.TextUtils;

import app.dialog.factory.DialogFactory;

import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FavoriteRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class FavoriteHelper {

    /**
     * Called on the main thread after a successful request, in place of the success toast;
     * failures still show a toast and never reach it.
     */
    public interface FavoriteCallback {
        void onSuccess();
    }

    /**
     * Edits the given item in place and returns the same instance. Removes oriPath, sendOriginImg,
     * msgType, width and height from paramJson, so {"oriPath":"/a.jpg","fileId":"x"} becomes
     * {"fileId":"x"}; all other keys survive.
     */
    private static RecMessageItem stripLocalParams(RecMessageItem recItem) {
        String paramJson = recItem.paramJson;
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                JSONObject paraObj = NBSJSONObjectInstrumentation.init(paramJson);
                if (paraObj.has("oriPath")) {
                    paraObj.remove("oriPath");
                }
                if (paraObj.has("sendOriginImg")) {
                    paraObj.remove("sendOriginImg");
                }
                if (paraObj.has("msgType")) {
                    paraObj.remove("msgType");
                }
                if (paraObj.has("width")) {
                    paraObj.remove("width");
                }
                if (paraObj.has("height")) {
                    paraObj.remove("height");
                }
                if(paraObj instanceof JSONObject){
                    paramJson = NBSJSONObjectInstrumentation.toString(paraObj);
                }else{
                    paramJson = paraObj.toString();
                }
            } catch (JSONException e) {
                //ignore
            }
        }
        recItem.paramJson = paramJson;
        return recItem;
    }

    /**
     * A null list or empty content fails at once. One item goes through favoriteMessage, so
     * content, extra and fromUserName are not sent for it. Any other size, including zero, is sent
     * as one merged request.
     */
    public static void favoriteMultiple(final Context context, List<RecMessageItem> items, String content, String extra, String fromUserName, final FavoriteCallback callback) {
        if (items == null || TextUtils.isEmpty(content)) {
            ToastUtils2.showShortToast(context, context.getString(R.string.collection_fail));
            return;
        }
        // 1个消息和合并消息分开处理
        if (items.size() == 1) {
            favoriteMessage(context, items.get(0), callback);
            return;
        }
        // The dialog is shown before the request and dismissed only in the subscriber, after the
        // toast or callback.
        final V9LoadingDialog dlg = DialogFactory.createLoadingDialogForContext(context, context.getString(R.string.favorite_loading));
        dlg.show();
        FavoriteRequest request = new FavoriteRequest(null);
        request.setParam(items, content, extra, fromUserName);
        // observeOn moves the result to the main thread, so toasts, the callback and dismiss all
        // run on the UI thread.
        NetworkManager.getInstance()
                .performRx(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Response<FavoriteRequest.FavoriteResult>>() {
                    @Override
                    public void accept(Response<FavoriteRequest.FavoriteResult> response) throws Exception {
                        // A null response gives the generic failure toast and a failed one shows
                        // the server's error message. Success calls the callback or, when there is
                        // none, shows the success toast.
                        if (response != null) {
                            if (response.isSuccess()) {
                                if (callback != null) {
                                    callback.onSuccess();
                                } else {
                                    ToastUtils2.showShortToast(context, context.getString(R.string.collection_succ));
                                }
                            } else {
                                ToastUtils2.showShortToast(context, response.getError().getErrorMessage());
                            }
                        } else {
                            ToastUtils2.showShortToast(context, context.getString(R.string.collection_fail));
                        }
                        dlg.dismiss();
                    }
                });
    }

    /**
     * Favorites one item with no content and no extra.
     */
    public static void favoriteMessage(final Context context, RecMessageItem recItem, final FavoriteCallback callback) {
        favoriteWithParams(context, recItem, null, null, callback);
    }

    /**
     * Both checks run before the dialog exists, so their early returns leave nothing to dismiss.
     * Status 5 is the state MessageSyncHelper.handleSendResult writes for a failed send, and such
     * items are refused.
     */
    public static void favoriteWithParams(final Context context, RecMessageItem recItem, String content, String extra, final FavoriteCallback callback) {
        if (recItem == null) {
            ToastUtils2.showShortToast(context, context.getString(R.string.collection_fail));
            return;
        }

        if (recItem.status == 5) {
            ToastUtils2.showShortToast(context, context.getString(R.string.send_fail_cannot_collection));
            return;
        }

        final V9LoadingDialog dlg = DialogFactory.createLoadingDialogForContext(context, context.getString(R.string.favorite_loading));
        dlg.show();
        FavoriteRequest request = new FavoriteRequest(null);
        // Stripping also changes the caller's item, since stripLocalParams edits it in place.
        recItem = stripLocalParams(recItem);
        request.setParam(recItem, content, extra);
        NetworkManager.getInstance()
                .performRx(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Response<FavoriteRequest.FavoriteResult>>() {
                    @Override
                    public void accept(Response<FavoriteRequest.FavoriteResult> response) throws Exception {
                        if (response != null) {
                            if (response.isSuccess()) {
                                if (callback != null) {
                                    callback.onSuccess();
                                } else {
                                    ToastUtils2.showShortToast(context, context.getString(R.string.collection_succ));
                                }
                            } else {
                                ToastUtils2.showShortToast(context, response.getError().getErrorMessage());
                            }
                        } else {
                            ToastUtils2.showShortToast(context, context.getString(R.string.collection_fail));
                        }
                        dlg.dismiss();
                    }
                });
    }

    /**
     * Unlike the other entry points this one takes no callback, so success always ends in the
     * success toast. The dialog is shown before the cache lookup, so every later early return
     * dismisses it first.
     */
    public static void favoriteById(final Context context, String groupId, String msgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            ToastUtils2.showShortToast(context, context.getString(R.string.collection_fail));
            return;
        }
        final V9LoadingDialog dlg = DialogFactory.createLoadingDialogForContext(context, context.getString(R.string.favorite_loading));
        dlg.show();

        // The message comes from the local cache; a null item ends with the failure toast.
        RecMessageItem recItem = MsgCacheItem.loadMsg(groupId, msgId);
        if (recItem == null) {
            dlg.dismiss();
            ToastUtils2.showShortToast(context, context.getString(R.string.collection_fail));
            return;
        }

        if (recItem.status == 5) {
            dlg.dismiss();
            ToastUtils2.showShortToast(context, context.getString(R.string.send_fail_cannot_collection));
            return;
        }

        // Only the cached item's paramJson is trimmed, then setParam gets the item alone, with no
        // content or extra.
        recItem = stripLocalParams(recItem);
        FavoriteRequest request = new FavoriteRequest(null);
        request.setParam(recItem);
        NetworkManager.getInstance()
                .performRx(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Response<FavoriteRequest.FavoriteResult>>() {
                    @Override
                    public void accept(Response<FavoriteRequest.FavoriteResult> response) throws Exception {
                        if (response != null) {
                            if (response.isSuccess()) {
                                ToastUtils2.showShortToast(context, context.getString(R.string.collection_succ));
                            } else {
                                ToastUtils2.showShortToast(context, response.getError().getErrorMessage());
                            }
                        } else {
                            ToastUtils2.showShortToast(context, context.getString(R.string.collection_fail));
                        }
                        dlg.dismiss();
                    }
                });
    }
}

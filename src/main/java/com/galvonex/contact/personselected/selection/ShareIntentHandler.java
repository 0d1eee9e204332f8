/*
 * Turns an incoming share intent into a list of shareable items for a contact picker view and
 * prepares a follow-up intent for it. process() first reads the "ActionType" and
 * "out_share_object" extras, then handleIntent checks login, collects one or many streamed files
 * or a text, rejects unsupported, missing, empty or app-private files, and wraps png/jpg/gif paths
 * as ShareImageBean. Every rejection shows a toast and calls view.setCheckable(true) before
 * returning. When items are accepted, buildCreateIntent replaces the stored intent with a new one,
 * and that new intent is the one passed to view.onResult.
 */
package com.galvonex.contact.personselected.selection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.UriPathUtils;
import com.galvonex.contact.personselected.forward.ContactPickView;
import com.galvonex.domain.ShareImageBean;
import com.melvenix.android.config.LoginSession;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class ShareIntentHandler {
    public Intent intent;
    public ContactPickView view;
    public ArrayList<Object> shareItems;
    /**
     * Set to "create" only by buildCreateIntent; it is otherwise left as it was and is passed to
     * view.showSearchHint as is, possibly null.
     */
    public String pendingAction;
    /**
     * Read from the "ActionType" extra with a default of 0, and set to 1 by handleFirstItem when
     * the first single item is a non-image file.
     */
    public int actionType;
    public Context context;
    public boolean fileAsUri = true;

    public ShareIntentHandler(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    /**
     * Requires view to be set and an action on the intent; an intent with no action is ignored
     * with no message.
     */
    private void handleIntent(Activity ac) {
        if (intent != null && intent.getAction() != null) {
            // An intent that carries only a data URI is given that URI as EXTRA_STREAM, so the
            // extras are no longer null and the next check applies.
            if (intent.getType() != null && intent.getExtras() == null) {
                if (intent.getData() != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, intent.getData());
                }
            }
            if (intent.getType() != null && intent.getExtras() != null) {
                if (!LoginSession.isLoggedIn()) {
                    ToastUtils2.showShortToast(context, AppHelper.getString3(R.string.personcontact_select_login_first));
                    view.setCheckable(true);
                    return;
                }
                // shareItems may be null here because readIntentExtras assigns whatever the
                // "out_share_object" extra holds, including null.
                if (shareItems != null)
                    shareItems.clear();
                else
                    shareItems = new ArrayList<Object>();

                if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                    ArrayList<Parcelable> fileList = intent.getExtras()
                            .getParcelableArrayList(Intent.EXTRA_STREAM);
                    if (fileList != null && !fileList.isEmpty()) {
                        // At most 9 files are accepted; a list of 10 or more is rejected before
                        // any file is read.
                        if (fileList.size() > 9) {
                            ToastUtils2.showShortToast(ac, AppHelper.getString3(R.string.personcontact_select_choose_less_9file));
                            view.setCheckable(true);
                            return;
                        }
                        for (int j = 0; j < fileList.size(); j++) {
                            String pic = UriPathUtils.getPathFromString(context, ((Uri) fileList.get(j)).toString());
                            if (!TextUtils.isEmpty(pic)) {
                                // One file inside the app's own data directory rejects the whole
                                // batch, not just that file.
                                if (isInAppDataDir(pic)) {
                                    ToastUtils2.showShortToast(ac, AppHelper.getString3(R.string.personcontact_select_unsupport_file_format));
                                    view.setCheckable(true);
                                    return;
                                }
                                if (pic.toLowerCase().endsWith("png")
                                        || pic.toLowerCase().endsWith("jpg")
                                        || (pic.toLowerCase().endsWith("gif"))) {
                                    ShareImageBean bean = new ShareImageBean(pic);
                                    shareItems.add(bean);
                                } else {
                                    shareItems.add(fileList.get(j));
                                }
                            } else {
                                // A URI whose path cannot be resolved is kept as the raw URI, and
                                // isAllFilesSupported later skips it as acceptable.
                                shareItems.add(fileList.get(j));
                            }

                        }
                    }

                    //若有不支持的文件,提示不支持的文件格式
                    if (!isAllFilesSupported()) {
                        // This also triggers when the stream list was null or empty, because
                        // isAllFilesSupported returns false for an empty item list.
                        ToastUtils2.showShortToast(ac, AppHelper.getString3(R.string.personcontact_select_unsupport_file_format));
                        view.setCheckable(true);
                        return;
                    }
                    String type = intent.getType();
                    // Replaces this.intent with a new one, so the onResult call below gets the new
                    // intent and not the incoming share.
                    buildCreateIntent(type);
                } else {
                    // The fallback order is a streamed parcelable, then the EXTRA_TEXT string,
                    // then the intent data URI; the first non-null one is used.
                    Object object = intent.getExtras().getParcelable(Intent.EXTRA_STREAM);
                    if (null == object) {
                        object = intent.getExtras().getString(Intent.EXTRA_TEXT);
                    }
                    if (null == object) {
                        object = intent.getData();
                    }
                    if (null != object) {
                        if (object instanceof Uri) {
                            String path = UriPathUtils.getPathFromString(context, object.toString());
                            // An unresolvable path is rejected here, while the multi-file branch
                            // keeps such URIs.
                            if (TextUtils.isEmpty(path) || isInAppDataDir(path)) {
                                ToastUtils2.showShortToast(ac, AppHelper.getString3(R.string.personcontact_select_unsupport_file_format));
                                view.setCheckable(true);
                                return;
                            }
                            //文件不存在或为空时提示
                            File selectFile = new File(path);
                            if (!selectFile.exists()) {
                                ToastUtils2.showShortToast(ac, AppHelper.getString3(R.string.personcontact_select_unsupport_file_format));
                                view.setCheckable(true);
                                return;
                            }
                            // An existing but zero-length file gets a different message
                            // (share_file_error) from the unsupported-format one.
                            if (selectFile.length() == 0) {
                                ToastUtils2.showShortToast(ac, AppHelper.getString3(R.string.share_file_error));
                                view.setCheckable(true);
                                return;
                            }
                            if (path.toLowerCase().endsWith("png")
                                    || path.toLowerCase().endsWith("jpg")
                                    || (path.toLowerCase().endsWith("gif"))) {
                                ShareImageBean bean = new ShareImageBean(path);
                                shareItems.add(bean);
                            } else {
                                shareItems.add(Uri.parse("file://" + path));
                            }
                        } else {
                            // Plain text and any non-URI parcelable are shared as they are,
                            // without path checks.
                            shareItems.add(object);
                        }
                    }
                    String type = intent.getType();
                    // If there are no items, for example when all three extras are null, nothing
                    // is built and the stored intent is still the incoming one when onResult runs.
                    handleFirstItem(intent.getType());
                    view.showObjects(shareItems);
                    // type is read before handleFirstItem replaces the intent, so it still holds
                    // the incoming share type. The QR-code share type disables search, and every
                    // other type switches the view to single selection.
                    if (StringUtils2.isEmpty(type) || (!type.equals("intent_type_form_share_qrcode"))) {
                        view.setSingle(true);
                    } else {
                        view.setSearchable(false);
                    }
                }
                view.showSearchHint(pendingAction);
                view.onResult(2, intent);
            }
        }
    }

    private void readIntentExtras() {
        shareItems = new ArrayList<Object>();
        // Missing "ActionType" gives 0.
        actionType = intent.getIntExtra("ActionType", 0);
        try {
            Serializable serShare = intent.getSerializableExtra("out_share_object");
            // If the extra is not an ArrayList, the cast throws, the exception is printed, and the
            // empty list made above is kept; a missing extra sets the field to null.
            shareItems = (ArrayList<Object>) serShare;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for null or empty items, so pendingAction and the intent keep their previous
     * values in that case.
     */
    private void buildCreateIntent(String type) {
        if (shareItems == null || shareItems.isEmpty()) {
            return;
        }
        pendingAction = "create";
        boolean isExtFriend = false;
        // Uses the incoming intent's type before that intent is replaced: any type other than the
        // QR-code share type sets the ext-friend flag to true, and otherwise the flag is read from
        // the view.
        if (intent != null && !intent.getType().equals("intent_type_form_share_qrcode")) {
            isExtFriend = true;
        } else {
            isExtFriend = ((com.galvonex.contact.personselected.presenter.PersonSelectPresenter) view).isExtFriend;
        }
        // The new intent carries only the ext-friend flag and an ActionType of 2; the incoming
        // extras are not copied into it.
        intent = new Intent();
        intent.putExtra("intent_extra_extfriend", isExtFriend);
        intent.putExtra("ActionType", 2);
        view.showObjects(shareItems);
    }

    //处理第一给文件的状况
    private void handleFirstItem(String type) {
        // Called only from the single-item branch, so the item list holds at most one entry here.
        if (shareItems == null || shareItems.isEmpty()) {
            return;
        }
        buildCreateIntent(type);
        Object first = shareItems.get(0);
        if (first instanceof Uri) {
            String path = UriPathUtils.getPathFromString(context, first.toString());
            if (StringUtils2.isEmpty(path)) {
                return;
            }
            // Images are recognised by path suffix or by an intent type containing "image/";
            // either way the selection limit is left unchanged.
            if ((path.toLowerCase().endsWith("png")
                    || path.toLowerCase().endsWith("jpg")
                    || (path.toLowerCase().endsWith("gif")))
                    || (null != type && type.contains("image/"))) {
                return;
            }
            fileAsUri = true;
            actionType = 1;
            // A non-image file limits the picker to one selected target.
            view.setMaxCount(true, 1);
        }
    }

    /**
     * Only URI items are checked, and unresolvable URIs count as supported. For example, the list
     * [ShareImageBean, a .pdf URI] returns false because of the second item.
     */
    private boolean isAllFilesSupported() {
        if (shareItems == null || shareItems.isEmpty()) {
            return false;
        }
        for (int i = 0; i < shareItems.size(); i++) {
            Object temp = shareItems.get(i);
            if (temp instanceof Uri) {
                String pic = UriPathUtils.getPathFromString(context, temp.toString());
                if (StringUtils2.isEmpty(pic)) {
                    continue;
                }
                if (pic.toLowerCase().endsWith("png")
                        || pic.toLowerCase().endsWith("jpg")
                        || (pic.toLowerCase().endsWith("gif"))) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links before the prefix
     * test. Appending the separator keeps a sibling such as "/d/app2/f" from matching a data
     * directory "/d/app".
     */
    private boolean isInAppDataDir(String path) {
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be made canonical is treated as inside the data directory, so
            // callers reject it.
            return true;
        }
    }

    public void setView(ContactPickView view) {
        this.view = view;
    }

    /**
     * 处理分享进来的intent
     */
    public void process() {
        // The extras are read before handling because handleIntent reuses or recreates the item
        // list that readIntentExtras leaves behind; the context must be an Activity for the cast.
        readIntentExtras();
        handleIntent((Activity) context);
    }
}

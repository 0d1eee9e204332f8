/*
 * Builds the display rows for an external contact's profile and carries out that profile's
 * actions: sharing, moving to CRM and deleting the friendship. loadRemarks, loadTags and
 * showPhoneItems turn PersonInfo or PersonDetail fields into CommonItemModel lists and push them
 * to the ExtPersonView given to setView; network results arrive on the same view. showMenu builds
 * a bottom dialog whose taps go to ExtPersonMenuListener. That listener reads menuDialog, context,
 * lightAppId and customRemarkJson from this model and calls back into shareToWechat, shareToYzj
 * and deleteExtFriend. customRemarkJson is filled by loadRemarks, so that call needs to come
 * before the edit-remarks item is used. Several paths cast context to Activity, so the model must
 * be built with an Activity.
 */
package com.galvonex.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.XTPersonDataContentProviderHelper;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.DeleteExtContactRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.model.CommonItemModel;
import com.galvonex.contact.xtuserinfo.model.InfoLabel;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.domain.AcceptDetailItem;
import com.galvonex.domain.AcceptDetailResult;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserRequest;
import com.galvonex.request.GetExtUserAcceptDetailRequest;
import com.galvonex.request.GetShareWeixinLinkRequest;
import com.galvonex.utils.LoginContactUtils;

import app.medal.ShareLink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class XTUserInfoExtPersonModel {

    /**
     * Receives every result this model produces; setView must be called before any load method or
     * network callback runs, because those paths call view without a null check.
     */
    public interface ExtPersonView {

        void setTags(List<CommonItemModel> tagsModel);

        void setAcceptDetail(InfoLabel i);

        void setPhones(List<CommonItemModel> phoneItems);

        void setRemarks(List<CommonItemModel> remarkModels);

        void setAcceptStatus(boolean bool);

        void setMoveSuccess(boolean bool);
    }

    public ExtPersonView view;

    private SharedUtil sharedUtil;

    /**
     * Set by loadShareLink on success; once set, shareToWechat reuses it for the rest of this
     * model's life instead of fetching again.
     */
    private ShareLink shareLink;

    /**
     * Copies of the cached link's url, title and content, written together with shareLink.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;

    /**
     * Must be an Activity for deleteExtFriend, shareToYzj's forwarding and several menu actions,
     * which cast it.
     */
    Context context;

    /**
     * Replaced on each showMenu call and read by ExtPersonMenuListener to dismiss the menu; null
     * until showMenu runs.
     */
    DialogBottom menuDialog = null;

    //crm的应用id
    String lightAppId = "101091514";

    /**
     * The three row lists are created once here and later cleared and refilled by each load call,
     * so the view always receives the same list objects.
     */
    public XTUserInfoExtPersonModel(Context context) {
        sharedUtil = new SharedUtil(context);
        remarkItems = new ArrayList<CommonItemModel>();
        phoneItems = new ArrayList<CommonItemModel>();
        tagItems = new ArrayList<CommonItemModel>();

        this.context = context;
    }

    private void shareWebLink(ShareLink shareLink) {


        // A null link shares nothing; content is set only when non-empty and is otherwise left at
        // the ShareMediaMsg default.
        if (shareLink == null) {
            return;
        }
        ShareMediaMsg msg = new ShareMediaMsg();
        msg.shareTitle = shareLink.getTitle();
        msg.shareUrl = shareLink.getUrl();
        if (!TextFormatUtil.isEmpty(shareLink.getContent())) {
            msg.shareContent = shareLink.getContent();
        }
        msg.shareType = 3;
        msg.shareStatisticsType = 3;
        msg.shareTarget = 2;
        msg.shareIconUrl = ImageLoaderUtils.appendSpecParam("http://cloudwork.example/home/mobile/images/logo2.png", 180);

        sharedUtil.shareDefault(msg);
    }

    /**
     * Encodes a bitmap as full-quality JPEG; returns null for a null bitmap or when an IOException
     * occurs before toByteArray.
     */
    private byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = null;
        byte[] bytes = null;
        try {
            if (bitmap != null) {
                stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // after close still returns the encoded data.
                bytes = stream.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }


    /**
     * 排序外部联系人备注信息
     */
    private void sortRemarks(List<LoginContact> contacts) {
        // Null or empty input returns without updating the view, so any remarks already shown
        // stay.
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        try {
            List<LoginContact> newList = new ArrayList<LoginContact>();
            List<LoginContact> oldList = new ArrayList<LoginContact>();
            // Collections.copy needs a destination at least as long as the source, so oldList is
            // first filled with one null per contact and then overwritten; the removals below then
            // touch only this copy, not the caller's list.
            LoginContact[] objects = new LoginContact[contacts.size()];
            Collections.addAll(oldList, objects);
            Collections.copy(oldList, contacts);

            // Groups are taken in fixed order N, P, E, C, CA, and each call removes its matches
            // from oldList. Contacts of other types, and matching ones with an empty value, remain
            // for the tail. Example: [C x, N y, P with empty value] becomes [N y, C x, P empty].
            List<LoginContact> names = extractContactsByType(oldList, "N");
            if (names != null && !names.isEmpty()) {
                newList.addAll(names);
            }
            List<LoginContact> mobiles = extractContactsByType(oldList, "P");
            if (mobiles != null && !mobiles.isEmpty()) {
                newList.addAll(mobiles);
            }
            List<LoginContact> emails = extractContactsByType(oldList, "E");
            if (emails != null && !emails.isEmpty()) {
                newList.addAll(emails);
            }
            List<LoginContact> company = extractContactsByType(oldList, "C");
            if (company != null && !company.isEmpty()) {
                newList.addAll(company);
            }
            List<LoginContact> caMobiles = extractContactsByType(oldList, "CA");
            if (caMobiles != null && !caMobiles.isEmpty()) {
                newList.addAll(caMobiles);
            }
            if (!oldList.isEmpty()) {
                newList.addAll(oldList);
            }
            // Reached only if no step threw; the empty catch below leaves the view as it was on
            // any exception.
            showRemarkItems(newList);
        } catch (Exception e) {
        }

    }

    private List<CommonItemModel> remarkItems;

    /**
     * 显示备注信息
     */
    private void showRemarkItems(List<LoginContact> contacts) {
        // Empty input still pushes the cleared list, so the view drops its old remark rows.
        if (contacts == null || contacts.isEmpty()) {
            remarkItems.clear();
            view.setRemarks(remarkItems);
            return;
        }

        remarkItems.clear();
        int size = contacts.size();
        String tempType = "";
        for (int i = 0; i < size; i++) {
            LoginContact contact = contacts.get(i);
            if (contact == null) {
                continue;
            }
            CommonItemModel model = new CommonItemModel();
            model.setSubtitle(contact.name);
            model.setDesc(contact.value);
            model.setDivider(true);

            // Within a run of equal non-empty types only the first row is editable and only the
            // last row loses its divider. Example: types N, N, P give editable true, false, true
            // and divider true, false, false.
            if (!TextFormatUtil.isEmpty(contact.type)) {
                // tempType tracks the last non-empty type seen; rows with an empty type do not
                // reset it.
                if (!contact.type.equals(tempType)) {
                    tempType = contact.type;
                    model.setEditable(true);
                } else {
                    if (i == 0) {
                        model.setEditable(true);
                    } else {
                        model.setEditable(false);
                    }
                }

                if ((i + 1) <= size) {
                    if ((i + 1) == size) {
                        model.setDivider(false);
                    } else {
                        // The divider is cleared only when the next type is non-empty and
                        // different, so a following row with an empty type keeps this row's
                        // divider.
                        String type = contacts.get(i + 1).type;
                        if (!TextFormatUtil.isEmpty(type)) {
                            if (!contact.type.equals(type)) {
                                model.setDivider(false);
                            }
                        }
                    }
                }

            } else {
                // A row with no type is editable only when it is first.
                if (i == 0) {
                    model.setEditable(true);
                } else {
                    model.setEditable(false);
                }
            }
            remarkItems.add(model);
        }
        view.setRemarks(remarkItems);
    }


    /**
     * Written by buildRemarkJson and read by loadRemarks right after it, as the fallback contact
     * list.
     */
    private List<LoginContact> remarkContacts;

    /**
     * Turns the structured remark bean into contacts (name as N, company and job title as C) and
     * returns them as a JSON string. It returns null when there is no bean, or an empty string
     * when toJsonArray gives null, and leaves the contacts in remarkContacts.
     */
    private String buildRemarkJson(PersonInfo personInfo) {
        if (personInfo == null || personInfo.remarkBean == null) {
            return null;
        }
        remarkContacts = new ArrayList<>();
        RemarkBean bean = personInfo.remarkBean;
        String name = bean.name;
        String company = bean.companyName;
        String job = bean.jobTitle;
        if (!TextFormatUtil.isEmpty(name)) {
            remarkContacts.add(LoginContactUtils.createContact(LoginContact.NameType.name, name, "N"));
        }

        if (!TextFormatUtil.isEmpty(company)) {
            remarkContacts.add(LoginContactUtils.createContact(LoginContact.CompanyType.company, company, "C"));
        }

        if (!TextFormatUtil.isEmpty(job)) {
            remarkContacts.add(LoginContactUtils.createContact(LoginContact.CompanyType.jobTitle, job, "C"));
        }

        JSONArray jsonArr = LoginContactUtils.toJsonArray(remarkContacts);
        if (jsonArr != null) {
            return !(jsonArr instanceof JSONArray) ? jsonArr.toString() : NBSJSONArrayInstrumentation.toString(jsonArr);
        }

        return "";
    }

    /**
     * Moves every contact of the given type with a non-empty value out of oldList into a new list,
     * keeping their order; sortRemarks relies on this removal so no contact is added twice.
     */
    private List<LoginContact> extractContactsByType(List<LoginContact> oldList, String type) {
        List<LoginContact> newContacts = new ArrayList<LoginContact>();

        Iterator<LoginContact> it = oldList.iterator();
        while (it.hasNext()) {
            LoginContact loginContact = it.next();
            if (loginContact.type.equals(type) && !TextFormatUtil.isEmpty(loginContact.value)) {
                newContacts.add(loginContact);
                it.remove();
            }
        }
        return newContacts;
    }

    private List<CommonItemModel> tagItems;


    /**
     * Joins tags with a full-width comma and no trailing separator; null or empty input gives an
     * empty string. Example: [a, b, c] gives a，b，c.
     */
    private String joinTags(List<String> tags) {
        StringBuilder tagBuilder = new StringBuilder();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i);
                tagBuilder.append(tag);
                if (i != tags.size() - 1) {
                    tagBuilder.append("，");
                }
            }
        }
        return tagBuilder.toString();
    }

    /**
     * Builds up to four display lines of accept messages, each with a from-me or from-other
     * prefix. Returns null for null or empty input and an empty string when no item has a message.
     */
    private String buildAcceptDetailText(List<AcceptDetailItem> infos) {


        if (infos != null && !infos.isEmpty()) {
            List<String> acceptDetailTextList = new ArrayList<String>();
            // count is a line budget: each kept message costs one line, or two when prefix plus
            // text exceeds 24 display units, and the loop stops once count passes 4. Example:
            // lengths 10, 30, 30 bring count to 1, 3, then 5, so only the first two are kept.
            for (int i = 0, count = 0, sum = infos.size(); i < sum && count <= 4; i++) {
                AcceptDetailItem info = infos.get(i);
                if (!TextFormatUtil.isEmpty(info.getMsg())) {
                    StringBuilder infoBuilder = new StringBuilder();
                    // Only a sender id equal to the signed-in user's id gets the from-me prefix; a
                    // missing sender id gets the from-other prefix.
                    if (!TextFormatUtil.isEmpty(info.getFromUserId()) && Me.get().getUserId().equals(info.getFromUserId())) {
                        infoBuilder.append(context.getString(R.string.xt_userinfo_extperson_fromme));
                    } else {
                        infoBuilder.append(context.getString(R.string.xt_userinfo_extperson_fromother));
                    }

                    infoBuilder.append(info.getMsg());

                    //超过24个字符的内容按两行计算
                    if (TextFormatUtil.getDisplayLength(infoBuilder.toString()) > 24) {
                        count += 2;
                    } else {
                        count++;
                    }
                    infoBuilder.append("\n");

                    // A message that pushes the budget past four is dropped whole, not truncated.
                    if (count <= 4) {
                        acceptDetailTextList.add(infoBuilder.toString());
                    }

                }
            }

            StringBuilder acceptDetailBuilder = new StringBuilder();

            if (!acceptDetailTextList.isEmpty()) {
                // Appended from last to first, so the text reads in reverse of the list order;
                // each entry already ends with a newline, so the result does too.
                for (int i = acceptDetailTextList.size() - 1; i >= 0; i--) {
                    acceptDetailBuilder.append(acceptDetailTextList.get(i).toString());
                }
            }

            return acceptDetailBuilder.toString();
        }
        return null;
    }

    /**
     * 异步获取分享链接
     */
    private void loadShareLink(final PersonInfo personInfo, final int shareType) {
        // Without a person id no request is made and nothing is shown.
        if (personInfo == null || TextFormatUtil.isEmpty(personInfo.id)) {
            return;
        }
        // A null bean on success leaves the existing cache untouched, and errors only show a
        // toast.
        GetShareWeixinLinkRequest request = new GetShareWeixinLinkRequest(new Response.Callback2<ShareLink>() {
            @Override
            protected void onError(NetworkException e) {
                ToastUtils2.showShortToast(context, context.getString(R.string.contact_error_server));
            }

            @Override
            protected void onSuccess(ShareLink shareLinkBean) {

                if (shareLinkBean != null) {
                    shareLink = shareLinkBean;
                    shareUrl = shareLinkBean.getUrl();
                    shareTitle = shareLinkBean.getTitle();
                    shareContent = shareLinkBean.getContent();
                    // shareType 1, which shareToWechat passes, shares as soon as the link arrives;
                    // other values only fill the cache.
                    if (shareType == 1) {
                        shareWebLink(shareLinkBean);

                    }
                }
            }
        });

        request.setExtId(personInfo.id);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * The tracking event is logged before validation, so it is recorded even when missing ids make
     * the method return without a request.
     */
    public void moveToCrm(final PersonInfo info, PersonDetail mDetail) {
        String groupUmengStr = context.getResources().getString(R.string.umenkey_about_crm);
        String actionUmengStr = context.getResources().getString(R.string.extpersonInfo_crm_move);
        String labelUmengStr = "exfriend_detail_open_CRM";
        SigninEventTracker.logTriple(groupUmengStr, actionUmengStr, labelUmengStr);
        // Requires the person id, customer id and the detail's id; the detail's oid and wbUserId
        // are sent as they are, even when empty.
        if (info == null || TextFormatUtil.isEmpty(info.id) || TextFormatUtil.isEmpty(info.customerId) || mDetail == null || TextFormatUtil.isEmpty(mDetail.id)) {
            return;
        }

        // On success the view is told the move worked, then a toast follows; on error the server's
        // message is shown.
        ChangeUserRequest request = new ChangeUserRequest(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException e) {
                ToastUtils2.showShortToast(context, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void aBoolean) {
                view.setMoveSuccess(true);
                ToastUtils2.showShortToast(context, context.getString(R.string.userinfo_extfriend_move_success));
            }
        });

        try {
            // An invalid customRemarkStr throws here, so no request is sent and the user is shown
            // an error toast.
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(info.customRemarkStr);
            request.setCrmCompany(info.crmCompany);
            request.setCrmType(info.crmType);
            request.setCustomRemark(jsonArray);
            //客户Id
            request.setCustomerId(info.customerId);
            //客户联系人Id
            request.setCustomerPersonId(mDetail.id);
            //客户联系人oid
            request.setCustomerUserOid(mDetail.oid);
            request.setCustomerUserid(mDetail.wbUserId);

            // The phones object holds one entry mapping the default phone number to the person's
            // name.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(info.defaultPhone, info.name);
            request.setPhones(jsonObject);

            NetworkManager.getInstance().submitRequest(request);
        } catch (Exception e) {
            // Also catches failures from the setters and submitRequest; the debug log keeps the
            // exception message.
            Logger.debug("remoteMoveCrmCompany", e.getMessage());
            ToastUtils2.showShortToast(context, context.getString(R.string.contact_error_server));
        }
    }

    public void setView(ExtPersonView view) {
        this.view = view;
    }

    /**
     * A null person does nothing. The photo is fetched as a bitmap, and the forwarding picker
     * opens only from onResourceReady with the photo as base64 JPEG and a personinfo link carrying
     * the person's id.
     */
    public void shareToYzj(final PersonInfo personInfo) {
        if (personInfo == null) {
            return;
        }
        Glide.with(context).asBitmap().load(ImageRotationUtil.appendSpec180Param(personInfo.photoUrl)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap mBitmap = resource;
                // Falls back to the default person drawable when no bitmap is given.
                if (mBitmap == null) {
                    mBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.common_img_people);
                }

                String sharedImgBase64 = Base64Coder.encodeToString(bitmapToJpegBytes(mBitmap));

                String mShareFrom = context.getString(R.string.contact_extfriends);
                String mShareTitle = personInfo.name;
                String mShareText = context.getString(R.string.userinfo_extfriend_share);
                String mShareLink = "cloudhub://personinfo?id=" + personInfo.id;
                SendMessageItem item = SendMessageItem.fromWebForShare(mShareLink, mShareFrom, mShareTitle, sharedImgBase64, mShareText);
                ActivityIntentTools.openForwardingSelect(context, item, true, false);
            }

            // The bitmap is used only inside onResourceReady, so nothing is released here.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

    }

    /**
     * Builds a fresh bottom menu on each call and stores it in menuDialog for the listener.
     * Outside CRM it offers edit remarks, send and delete, and logs a tracking event; in CRM mode
     * its only action is change person. Cancel is always last and is handled by the listener's
     * default branch.
     */
    public void showMenu(final PersonInfo personInfo, final PersonDetail detail, boolean fromCrm) {
        if (personInfo == null) {
            return;
        }
        if (!fromCrm) {
            //友盟 点击菜单popup自己可编辑信息
            String groupUmengStr = context.getResources().getString(R.string.extpersoninfo_menu);
            String actionUmengStr = context.getResources().getString(R.string.extpersoninfo_editclick);
            String labelUmengStr = "exfriend_detail_open_menu";
            SigninEventTracker.logTriple(groupUmengStr, actionUmengStr, labelUmengStr);
        }

        menuDialog = new DialogBottom(context);

        List<Integer> idArray = new ArrayList<Integer>();
        if (!fromCrm) {
            idArray.add(R.string.edit_remarks);
            idArray.add(R.string.edit_send_yzj);
            idArray.add(R.string.delete_extra_friend);
        } else {
            idArray.add(R.string.extpersonInfo_crm_changePerson);
        }

        idArray.add(R.string.btn_dialog_cancel);

        // In CRM mode detail must be non-null, since the change-person item reads its id and name.
        DialogBottom.IdSelectListener listener = new ExtPersonMenuListener(this, personInfo, detail);
        menuDialog.showWithResIds(idArray, listener);

        if (!menuDialog.isShowing()) {
            menuDialog.show();
        }
    }

    /**
     * The first call fetches the link and shares once it arrives; later calls reuse the cached
     * link. A null person or empty id on the first call does nothing.
     */
    public void shareToWechat(final PersonInfo personInfo) {
        if (shareLink == null) {
            loadShareLink(personInfo, 1);
        } else {
            shareWebLink(shareLink);
        }
    }

    /**
     * A null person does nothing. context must be an Activity: the request runs on it, and success
     * finishes it with RESULT_OK and an intent carrying the person and delete_extfriend set to
     * true.
     */
    public void deleteExtFriend(final PersonDetail person) {
        if (person == null) {
            return;
        }

        LoadingDialogManager.getInstance().showLoadingDialog(context, context.getString(R.string.userinfo_delete_extfriend));
        final String id = person.id;
        DeleteExtContactRequest request = new DeleteExtContactRequest();
        request.extContactId = id;
        RequestExecutor.executeAsync((Activity) context, request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                // On failure only the loading dialog is closed; the person and caches stay
                // unchanged.
                if (response.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("to_userinfo_persondetail", person);
                    intent.putExtra("delete_extfriend", true);

                    // Marked as no longer a friend (extstatus 0) before being saved to the person
                    // cache and the content provider.
                    person.extstatus = 0;

                    PersonCacheDao2.getInstance().save(person);

                    // The provider helper is created on the first successful delete and reused
                    // after.
                    if (dataHelper == null) {
                        dataHelper = new XTPersonDataContentProviderHelper(context, true);
                    }
                    dataHelper.update(person);

                    LoadingDialogManager.getInstance().dismiss();
                    ToastUtils2.showShortToast(context, context.getString(R.string.userinfo_delete_extfriend_success));
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        });
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    private List<CommonItemModel> phoneItems;

    /**
     * Runs only for external persons and rebuilds phoneItems from scratch. An ext friend or
     * contact friend with a default phone gets a phone row; failing that, a non-friend outside CRM
     * gets a tip row, and an ext friend without a phone gets neither.
     */
    public void showPhoneItems(PersonDetail detail, boolean fromCrm) {
        if (detail == null || !detail.isExtPerson()) {
            return;
        }

        phoneItems.clear();

        if ((detail.isExtFriend() || detail.isContactFriend) && !TextFormatUtil.isEmpty(detail.defaultPhone)) {

            /*展示手机号*/
            CommonItemModel itemModel = new CommonItemModel();
            LoginContact contact = new LoginContact();
            contact.type = "P";
            contact.value = detail.defaultPhone;
            contact.name = context.getString(R.string.contact_phone);

            // The row title carries the person id, and the LoginContact carries the number as type
            // P.
            itemModel.setTitle(detail.id);
            itemModel.setLoginContact(contact);
            itemModel.setDivider(false);
            itemModel.setSubtitle(context.getString(R.string.contact_phone));
            itemModel.setRightIcon(context.getResources().getDrawable(R.drawable.profile_btn_phone));
            itemModel.setDesc(detail.defaultPhone);
            itemModel.setEditable(true);
            phoneItems.add(itemModel);

        } else {
            /*未添加的外部联系人展示手机号提示*/
            if (!detail.isExtFriend() && !fromCrm) {
                CommonItemModel itemModel = new CommonItemModel();

                itemModel.setDivider(false);
                itemModel.setSubtitle(context.getString(R.string.contact_phone));
                itemModel.setDesc(context.getString(R.string.userinfo_extperson_phone_tips));
                itemModel.setEditable(true);

                phoneItems.add(itemModel);
            }
        }

        /*非添加非自己展示手机通讯录联系人展示信息*/
        if (detail.isExtPerson() && !detail.isExtFriend() && !Me.get().isCurrentMe(detail.id)) {
            // A non-friend who is not the current user and is in the local address book with a
            // contact name also gets a row with that name, after any phone or tip row.
            if (detail.isContactFriend && !TextUtils.isEmpty(detail.contactName)) {
                CommonItemModel phoneNameModel = new CommonItemModel();
                phoneNameModel.setDivider(false);
                phoneNameModel.setSubtitle(context.getString(R.string.extfriend_mobile_contact));
                phoneNameModel.setDesc(detail.contactName);
                phoneNameModel.setEditable(true);
                phoneItems.add(phoneNameModel);
            }
        }

        // Always pushed, so an empty list clears the view's phone rows.
        view.setPhones(phoneItems);

    }


    /**
     * Uses custom remarks when present and otherwise falls back to the structured remark bean.
     * Either way customRemarkJson is refreshed, and the edit-remarks menu item sends it to the
     * editor.
     */
    public void loadRemarks(final PersonInfo p) {
        if (p == null || !p.isExtPerson(p.id)) {
            return;
        }

        List<LoginContact> contacts = p.customRemarks;
        /*获取自定义信息json*/
        customRemarkJson = p.customRemarkStr;

        if (contacts == null || contacts.size() <= 0) {
            //如果没有备注信息则使用备注原始信息设置显示的备注项数据
            String remarkJson = buildRemarkJson(p);
            // With no usable bean no rows are pushed, and the view keeps whatever it showed.
            if (TextFormatUtil.isEmpty(remarkJson)) {
                return;
            }
            customRemarkJson = remarkJson;
            // buildRemarkJson has just filled remarkContacts, so that list becomes the contact
            // list.
            contacts = remarkContacts;
            if (contacts == null || contacts.size() <= 0) {
                return;
            }
        }
        sortRemarks(contacts);
    }

    /**
     * Rebuilds tagItems: a joined-tags row, a CRM type row, and a company row only when the type
     * equals the customer string and a company is set. The company row shows a badge when move is
     * true. The list is pushed even when empty.
     */
    public void loadTags(final PersonInfo p) {
        if (p == null || !p.isExtPerson(p.id)) {
            return;
        }

        tagItems.clear();

        String tagContent = joinTags(p.extTags);
        if (!TextFormatUtil.isEmpty(tagContent)) {
            CommonItemModel tagModel = new CommonItemModel();
            tagModel.setSubtitle(context.getString(R.string.userinfo_extfriend_tags));
            tagModel.setDesc(tagContent);
            tagModel.setEditable(true);
            tagItems.add(tagModel);
        }

        if (!TextFormatUtil.isEmpty(p.crmType)) {
            CommonItemModel crmTypeModel = new CommonItemModel();
            crmTypeModel.setSubtitle(context.getString(R.string.userinfo_extfriend_type));
            crmTypeModel.setDesc(p.crmType);
            crmTypeModel.setEditable(true);
            tagItems.add(crmTypeModel);
            if (p.crmType.equals(context.getString(R.string.contact_customer))) {
                if (!TextFormatUtil.isEmpty(p.crmCompany)) {
                    CommonItemModel crmCompanyModel = new CommonItemModel();
                    crmCompanyModel.setItemType(XTUserInfoCommonViewProvider.CommonItemType.CrmCompany);
                    crmCompanyModel.setSubtitle(context.getString(R.string.userinfo_extfriend_companyBelong));
                    crmCompanyModel.setDesc(p.crmCompany);
                    crmCompanyModel.setEditable(true);
                    if (p.move) {
                        crmCompanyModel.setShowBadge(true);
                    }
                    tagItems.add(crmCompanyModel);
                }
            }
        }

        view.setTags(tagItems);
    }

    public void loadAcceptDetail(final String userId, final int type) {


        // An empty userId clears the accept detail without touching the accept status.
        if (TextFormatUtil.isEmpty(userId)) {
            view.setAcceptDetail(null);
            return;
        }

        GetExtUserAcceptDetailRequest request = new GetExtUserAcceptDetailRequest(new Response.Callback2<AcceptDetailResult>() {
            @Override
            protected void onError(NetworkException e) {
                // A failed request clears the detail and marks the person as not accepted.
                view.setAcceptDetail(null);
                view.setAcceptStatus(false);
            }

            @Override
            protected void onSuccess(AcceptDetailResult result) {
                if (result == null) {
                    view.setAcceptDetail(null);
                    view.setAcceptStatus(false);
                    return;
                }
                String acceptDetail = buildAcceptDetailText(result.getExtUserAcceptDetailInfoList());
                // Status 2 marks the person as accepted; any other status marks not accepted.
                if (result.getStatus() == 2) {
                    view.setAcceptStatus(true);
                } else {
                    view.setAcceptStatus(false);
                }
                // The label stays null, clearing the view, when no message text was built.
                // Otherwise it holds the text, the target userId as value, the current user's id
                // as hint and the caller's type as count.
                InfoLabel label = null;
                if (!TextFormatUtil.isEmpty(acceptDetail)) {
                    label = new InfoLabel();
                    label.setLabel(acceptDetail);
                    label.setValue(userId);
                    label.setHint(Me.get().id);
                    label.setCount(type);
                }
                view.setAcceptDetail(label);
            }
        });
        request.setUserId(userId);
        NetworkManager.getInstance().submitRequest(request);
    }

    public String savedText;
    private XTPersonDataContentProviderHelper dataHelper = null;
    /**
     * Set by loadRemarks for an external person and sent by the edit-remarks menu action; null
     * until then.
     */
    String customRemarkJson;
}

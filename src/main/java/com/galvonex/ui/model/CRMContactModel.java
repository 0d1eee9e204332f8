/*
 * Drives a paged customer list split into four tabs, each a CRMContactBiz, and reports results to
 * the ContactView given through setListener, which must be called before any request replies.
 * setCurrentType picks the active tab, and the accessors and loadCustomers always work on that
 * tab. loadCustomers fetches pages of 20, or page 1 again on refresh. followCustomer applies to
 * follow a customer; when the reply shows the follow is not yet in place, the row's status changes
 * and shareApply sends the approver a card message, then opens a chat and finishes the hosting
 * Activity. checkOrgState asks the server whether the current user has an orgId.
 */
package com.galvonex.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.store.AppPrefs;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.event.CRMFollowEvent;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.ApprovalApplyInfo;
import com.galvonex.domain.CustomerInfo;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.ApplyFollowRequest;
import com.galvonex.request.GetCustomerListRequest;
import com.galvonex.request.GetPersonInfoRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRMContactModel {

    /**
     * Id of the last submitted list request, kept so the next loadCustomers call can cancel it; -1
     * before any request.
     */
    private long requestId = -1l;

    private CRMContactBiz allBiz;

    private CRMContactBiz followBiz;

    private CRMContactBiz myBiz;

    private CRMContactBiz partBiz;

    private List<CRMContactBiz> bizList;

    /**
     * Tab that every accessor and loadCustomers read and write; it becomes null if setCurrentType
     * gets a type no tab has.
     */
    private CRMContactBiz currentBiz;

    private Context context;

    private ContactView listener;

    /**
     * Callbacks into the screen that show loaded lists, errors and the organization state.
     */
    public interface ContactView {
        void showError(String error);

        void refresh();

        void showOrgState(boolean flag);

        /**
         * isEnd is true when the tab has no more pages, and it is also passed as true on a failed
         * load.
         */
        void onListLoaded(boolean isSuccess, boolean isRefresh, boolean isEnd);
    }

    /**
     * Type codes 0 to 3 map to the all, my, part and follow find types through toFindType; the all
     * tab starts as current.
     */
    public CRMContactModel(Context context) {
        this.context = context;
        currentBiz = null;
        allBiz = new CRMContactBiz(0);
        myBiz = new CRMContactBiz(1);
        partBiz = new CRMContactBiz(2);
        followBiz = new CRMContactBiz(3);

        bizList = new ArrayList<CRMContactBiz>();
        bizList.add(allBiz);
        bizList.add(myBiz);
        bizList.add(partBiz);
        bizList.add(followBiz);

        currentBiz = allBiz;
    }

    /**
     * Any type other than 0, 1 or 2 falls through to the follow find type.
     */
    private String toFindType(int type) {
        switch (type) {
            case 0:
                return GetCustomerListRequest.FIND_TYPE_ALL;
            case 1:
                return GetCustomerListRequest.FIND_TYPE_MY;
            case 2:
                return GetCustomerListRequest.FIND_TYPE_PART;
            default:
                return GetCustomerListRequest.FIND_TYPE_FOLLOW;
        }
    }

    /**
     * Linear search over the four tabs; returns null when no tab has the type.
     */
    private CRMContactBiz findBizByType(int type) {
        for (CRMContactBiz biz : bizList) {
            if (biz.type == type) {
                return biz;
            }
        }

        return null;
    }

    public int getType() {
        return currentBiz.type;
    }

    public List<CustomerInfo> getItems() {
        return currentBiz.items;
    }

    public int getItemCount() {
        return currentBiz.items.size();
    }

    /**
     * True once a page came back with fewer than 20 items; a successful refresh resets it to Idle.
     */
    public boolean isLoadFinished() {
        return currentBiz.state == CRMContactBiz.State.End;
    }

    /**
     * position indexes the current tab's items; no request is sent when the customer or its id is
     * missing.
     */
    public void followCustomer(final int position) {
        final CustomerInfo customer = getItems().get(position);
        if (customer != null && !StringUtils2.isEmpty(customer.id)) {
            ApplyFollowRequest request = new ApplyFollowRequest(new Response.Callback2<ApprovalApplyInfo>() {

                @Override
                protected void onError(NetworkException ne) {
                    listener.showError(ne.getErrorMessage());
                }

                @Override
                protected void onSuccess(ApprovalApplyInfo result) {
                    if (result != null) {
                        if (result.isHasFollowed()) {
                            // The tab may have been refreshed or switched while the request ran,
                            // so the position is bounds-checked before the row is touched.
                            if (getItems() != null && getItems().size() > position) {
                                getItems().get(position);
                                listener.refresh();
                            }
                            // Notifies bus subscribers that the follow took effect.
                            BusProvider.post(new CRMFollowEvent());
                        } else {
                            if (getItems() != null && getItems().size() > position) {
                                CustomerInfo follow = getItems().get(position);
                                // The row is updated and redrawn before shareApply runs, because a
                                // successful send ends by finishing the Activity.
                                follow.status = 3;
                                listener.refresh();
                            }
                            shareApply(result);
                        }
                    }
                }
            });
            // The request carries the user's open_eid and oId plus the customer id.
            request.setParams(Me.get().open_eid, Me.get().oId, customer.id);
            NetworkManager.getInstance().submitRequest(request);
        }
    }

    public void loadCustomers(final boolean refresh) {
        // Paging past the last page is a no-op, but a refresh always goes ahead.
        if (currentBiz.state == CRMContactBiz.State.End && !refresh) {
            return;
        }
        // Cancels the previous list request by its stored id so only one list request is pending
        // at a time.
        NetworkManager.getInstance().cancelRequest(requestId);
        if (refresh) {
            // Refresh restarts at page 1, but the old items stay until the reply arrives.
            currentBiz.page = 1;
        }
        GetCustomerListRequest request = new GetCustomerListRequest(new Response.Callback2<List<CustomerInfo>>() {
            @Override
            protected void onError(NetworkException ne) {
                listener.onListLoaded(false, refresh, true);
                listener.showError(ne.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<CustomerInfo> e) {
                // page now points at the next page to request: after page 1 succeeds it becomes 2.
                currentBiz.page++;

                if (refresh) {
                    // Clearing happens when the reply arrives, not when the request is sent, so
                    // the old items stay visible while loading; the list starts over, not ended.
                    currentBiz.items.clear();
                    currentBiz.state = CRMContactBiz.State.Idle;
                }
                currentBiz.items.addAll(e);

                // A short page means nothing more remains: a reply of 13 items ends the list,
                // while exactly 20 leaves it Idle, so the next call asks for the following page,
                // and an empty reply there ends it.
                if (e.size() < 20) {
                    currentBiz.state = CRMContactBiz.State.End;
                }
                listener.onListLoaded(true, refresh, currentBiz.state == CRMContactBiz.State.End);
            }
        });

        // The page size of 20 must match the end check in onSuccess.
        request.setParams(Me.get().open_eid, Me.get().oId, currentBiz.page, 20,
                toFindType(currentBiz.type));
        // Stored so the next loadCustomers call can cancel this request.
        requestId = NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Looks up only the current user's own record to see whether an orgId is set.
     */
    public void checkOrgState() {
        List<String> personIdList = new ArrayList<String>();
        personIdList.add(Me.get().id);

        GetPersonInfoRequest request = new GetPersonInfoRequest(
                new Response.Callback2<List<PersonInfo>>() {
                    @Override
                    protected void onSuccess(List<PersonInfo> personList) {
                        // An empty reply is shown as an error; otherwise a non-empty orgId on the
                        // first record maps to showOrgState(false) and an empty one to
                        // showOrgState(true).
                        if (personList.size() == 0) {
                            listener.showError(AppHelper.getString3(R.string.ext_269));
                        } else {
                            if (!StringUtils2.isEmpty(personList.get(0).orgId)) {
                                listener.showOrgState(false);
                            } else {
                                listener.showOrgState(true);
                            }
                        }
                    }

                    @Override
                    protected void onError(NetworkException networkException) {
                        // On network failure, falls back to the locally held orgId of the current
                        // user with the same false or true mapping.
                        if (!StringUtils2.isEmpty(Me.get().orgId)) {
                            listener.showOrgState(false);
                        } else {
                            listener.showOrgState(true);
                        }
                    }
                });
        // Person ids go out as a JSON array string, here holding one id.
        request.setParams(AppPrefs.getInstance().getOpenToken(), new JSONArray(personIdList).toString());
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Does nothing unless the apply info carries a message; the approver must be found in the
     * local person cache by the approval oId.
     */
    public void shareApply(ApprovalApplyInfo applyMsg) {
        if (null != applyMsg && null != applyMsg.getApplyMsgInfo()) {

            final PersonDetail person = PersonCacheDao2.getInstance().getByOid(applyMsg.getApprovalOid());
            if (null == person) { // 审批人员未找到
                listener.showError(AppHelper.getString3(R.string.contact_crm_customer_approval_error));
                return;
            }

            // Builds the link the card opens from the apply message's app id and URL parameter.
            String webpageUrl = "cloudhub://lightapp?appid=" + applyMsg.getApplyMsgInfo().getAppId() + "&urlparam=" + applyMsg.getApplyMsgInfo().getUrlParam();

            final SendMessageResponse result = new SendMessageResponse();
            SendMessageRequest request = new SendMessageRequest();
            SendMessageItem message = new SendMessageItem();
            JSONObject detailContent = new JSONObject();
            try {
                detailContent.put("title", applyMsg.getApplyMsgInfo().getTitle());
                detailContent.put("appId", "");
                detailContent.put("appName", AppHelper.getString3(R.string.contact_crm_customer_crm));
                detailContent.put("unreadMonitor", 1);

                // The thumbnail is the bundled client icon as a JPEG in Base64; a blank Base64
                // result is sent as an empty thumbData string.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.item_client_square);
                String base64 = Base64Coder.encodeToString(compressBitmap(bitmap));
                String thumbData = "";
                if (!TextFormatUtil.isBlank(base64)) {
                    thumbData = base64;
                }
                detailContent.put("thumbData", thumbData);
                detailContent.put("webpageUrl", webpageUrl);
                detailContent.put("content", applyMsg.getApplyMsgInfo().getContent());
                detailContent.put("thumbUrl", applyMsg.getApplyMsgInfo().getLogoUrl());

                // The card's fields travel as a JSON string in param with the plain content
                // alongside; it is addressed to the approver's id with an empty groupId.
                message.msgType = 7;
                message.content = applyMsg.getApplyMsgInfo().getContent();
                message.groupId = "";
                message.toUserId = person.id;
                message.param = detailContent.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            request.sendMessage(message);
            // context is cast to Activity here and in the callback, so this model must be
            // constructed with an Activity for sharing to work.
            RequestExecutor.executeAsync((Activity) context, request, result,
                    new ResultCallback<BaseResponse2>() {
                        @Override
                        public void onResult(BaseResponse2 response) {
                            // On success it opens a chat with the approver and closes the current
                            // screen; on failure only a toast appears.
                            if (response.isOk()) {
                                openChat(person);
                                ((Activity)context).finish();
                            } else {
                                AppHelper.showToast(AppHelper.getString3(R.string.contact_share_fail));
                            }
                        }
                    });
            result.setMessage(message);
        }
    }

    /**
     * Passes the approver's id, detail object, name and default phone as extras for ChatActivity.
     */
    private void openChat(PersonDetail person) {
        Intent intent = new Intent();
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        intent.putExtra("title", person.name);
        intent.putExtra("defaultPhone", person.defaultPhone);
        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns JPEG bytes at quality 100, or null when the bitmap is null or writing throws before
     * the bytes are taken.
     */
    private byte[] compressBitmap(Bitmap bitmap) {
        byte[] byteArray = null;
        ByteArrayOutputStream os = null;
        try {
            if (bitmap != null) {
                os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
                byteArray = os.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return byteArray;
    }

    public void setListener(ContactView listener) {
        this.listener = listener;
    }

    /**
     * Only switches the active tab; no request is made here.
     */
    public void setCurrentType(int selectedType) {
        currentBiz = findBizByType(selectedType);
    }
}

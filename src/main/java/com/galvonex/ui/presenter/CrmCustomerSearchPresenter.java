/*
 * Drives a customer search screen: it loads and clears a stored keyword history, searches
 * customers by name page by page, and lets the user apply to follow a customer. Every method
 * reports back through the attached ContactFooterView, so attachView must run first. attachView
 * also creates the history DAO. The customers list is shared state: searches fill it, and
 * applyFollow uses list positions to update a row's status. When a follow request is not yet
 * granted, sendApprovalMessage finds the approver and sends them a card message. On a successful
 * send it opens a chat with them and finishes the current activity.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.SearchHistoryDao;
import com.melvenix.android.domain.KeywordSearchRecord;
import com.melvenix.android.event.PlaceholderEvent;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.eas.eclite.ui.utils.StringHelper;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.ApprovalApplyInfo;
import com.galvonex.domain.CustomerInfo;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ApplyFollowRequest;
import com.galvonex.request.GetCustomerByNameRequest;

import app.contact.ui.ContactFooterView;
import app.contact.ui.ContactSelectView;
import e.k.a.task.TaskManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户搜索列表与搜索历史
 * 发送审批消息
 */
@NBSInstrumented
public class CrmCustomerSearchPresenter implements ContactSelectView {
    Context context;
    ContactFooterView view;
    private SearchHistoryDao searchHistoryDao;
    /**
     * Backing list for the shown results. Search callbacks replace or extend it, and applyFollow
     * updates entries by position, so those positions must match what the view last displayed.
     */
    private List<CustomerInfo> customers = new ArrayList<>();
    /**
     * Written by the background history query and read in its success callback. It stays null
     * until the first load finishes, which is why clearSearchHistory checks it.
     */
    private List<KeywordSearchRecord> keywordRecords;
    /**
     * Id returned by the last submitted search, or -1 before any search has been sent.
     */
    private long requestId = -1;
    /**
     * Approver found in sendApprovalMessage, kept in fields so the send callback can open the chat
     * with them. targetPerson may be null when only the person id is known.
     */
    private PersonDetail targetPerson = null;
    private String targetId;

    public CrmCustomerSearchPresenter(Context context) {
        this.context = context;

    }


    @Override
    public void attachView(ContactFooterView view) {
        this.view = view;
        // The DAO is created here, not in the constructor, so loadSearchHistory,
        // clearSearchHistory and saveSearchKeyword need attachView to have run first.
        searchHistoryDao = new SearchHistoryDao();
    }

    /**
     * 请求关键字历史
     */
    @Override
    public void loadSearchHistory() {
        TaskManager.<String>execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String bean) throws AbsException {
                // The type "1" here matches the one used to save and delete keywords, so all three
                // calls work on the same history set.
                keywordRecords = searchHistoryDao.queryKeywords(20, "1");
            }

            @Override
            public void onSuccess(String bean) {
                // The callback can arrive after the screen has started closing; returning early
                // then avoids updating a view that is going away.
                if (MessageTextUtils.isContextFinishing(context)) {
                    return;
                }
                // With no history, the result area is hidden and an empty customer list is pushed,
                // so results from an earlier search are not left on screen.
                if (keywordRecords == null || keywordRecords.isEmpty()) {
                    view.setResultVisible(false);
                    customers.clear();
                    view.showCustomers(customers);
                } else {
                    view.setResultVisible(true);
                    view.showSearchHistory(keywordRecords);
                }

            }

            @Override
            public void onError(String bean, AbsException e) {
                if (MessageTextUtils.isContextFinishing(context)) {
                    return;
                }

                // On a failed query only the result area is hidden; keywordRecords keeps whatever
                // it held before.
                view.setResultVisible(false);
            }
        });
    }

    /**
     * 申请关注
     */
    @Override
    public void applyFollow(final CustomerInfo customer, final int position) {
        // Without a customer id nothing is sent and no feedback is shown.
        if (customer != null && !StringHelper.isEmpty(customer.id)) {
            ApplyFollowRequest request = new ApplyFollowRequest(new Response.Callback2<ApprovalApplyInfo>() {
                @Override
                protected void onError(NetworkException error) {
                    ToastUtils2.showShortToast(context, error.getErrorMessage());
                }

                @Override
                protected void onSuccess(ApprovalApplyInfo approvalApplyInfo) {
                    if (approvalApplyInfo != null) {
                        if (approvalApplyInfo.isHasFollowed()) {
                            // The size check guards against the list having shrunk since the row
                            // was tapped, for example after a new search replaced it.
                            if (customers != null && customers.size() > position) {
                                customers.get(position).status = 1;
                                view.showCustomers(customers);
                            }
                            // Posted only when the customer is already followed, so other
                            // listeners can refresh.
                            BusProvider.post(new PlaceholderEvent());
                        } else {
                            if (customers != null && customers.size() > position) {
                                customers.get(position).status = 3;
                                view.showCustomers(customers);
                            }
                            // When the follow is not yet granted, the row gets status 3 and an
                            // approval message goes to the approver named in the response.
                            sendApprovalMessage(approvalApplyInfo);
                        }
                    }
                }
            });
            request.setParams(Me.get().open_eid, Me.get().oId, customer.id);
            NetworkManager.getInstance().submitRequest(request);
        }
    }

    /**
     * 搜索
     */
    @Override
    public void searchCustomers(String query, int nextPage, final boolean isLoadMore) {
        // An empty query sends no request; it shows the result area and hides the empty state
        // instead.
        if (StringHelper.isEmpty(query)) {
            view.setResultVisible(true);
            view.setEmptyVisible(false);
            return;
        }
        // Passes the previous search's id (-1 before any search) to the network manager before the
        // new request is submitted.
        NetworkManager.getInstance().setTimeOffset(requestId);
        view.setFooterState(LoadingFooter.State.Loading);
        GetCustomerByNameRequest request = new GetCustomerByNameRequest(new Response.Callback2<List<CustomerInfo>>() {
            @Override
            protected void onSuccess(List<CustomerInfo> customerInfoList) {
                view.setFooterState(LoadingFooter.State.Idle);
                if (customerInfoList != null) {
                    if (isLoadMore) {
                        customers.addAll(customerInfoList);
                        // Page size is 10 (see setParams below), so a short page ends paging. A
                        // load-more returning 7 items sets TheEnd, while exactly 10 leaves the
                        // footer Idle for another load. A first-page search never sets TheEnd.
                        if (customerInfoList.size() != 10) {
                            view.setFooterState(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        customers.clear();
                        customers.addAll(customerInfoList);
                    }
                    view.showCustomers(customers);
                }

                // Runs even when the server returned a null list. In that case customers is
                // unchanged and the empty state reflects the earlier results.
                if (customers.isEmpty()) {
                    view.setEmptyVisible(true);
                } else {
                    view.setEmptyVisible(false);
                }
            }

            @Override
            protected void onError(NetworkException error) {
                view.setFooterState(LoadingFooter.State.Idle);
                // A failed request shows the empty state but does not clear customers.
                view.setEmptyVisible(true);
                ToastUtils2.showShortToast(context, error.getErrorMessage());
            }
        });
        // The 10 passed here is the page size that onSuccess compares against.
        request.setParams(Me.get().open_eid, nextPage, 10, query);
        // The returned id is kept for the next call to setTimeOffset.
        requestId = NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void clearSearchHistory() {
        // Deletes on the calling thread, unlike load and save, which go through TaskManager.
        searchHistoryDao.deleteByType("1");
        // The in-memory list is cleared and redrawn only if history was loaded; otherwise just the
        // stored records are removed.
        if (keywordRecords != null) {
            keywordRecords.clear();
            view.showSearchHistory(keywordRecords);
        }
    }

    @Override
    public void saveSearchKeyword(String keyword) {
        // Empty keywords are never stored.
        if(TextUtils.isEmpty(keyword)){
            return;
        }
        TaskManager.<String>execute(keyword, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String bean) throws AbsException {
                // Saving runs in the background and both outcomes are ignored, so a failed save is
                // silent.
                searchHistoryDao.saveKeyword(bean, "1");
            }

            @Override
            public void onSuccess(String bean) {

            }

            @Override
            public void onError(String bean, AbsException e) {

            }
        });
    }

    /**
     * 经后台发送审批消息
     */
    public void sendApprovalMessage(ApprovalApplyInfo approvalApplyInfo) {

        // Without apply-message info there is nothing to send, so the call returns quietly.
        if (approvalApplyInfo == null
                || approvalApplyInfo.getApplyMsgInfo() == null) {
            return;
        }
        String targetOid = approvalApplyInfo.getApprovalOid();
        targetId = approvalApplyInfo.getApprovalPId();
        // The approver is looked up by person id when the response has one. Otherwise it is looked
        // up by oid in the local person cache, and if that misses, an error toast is shown and
        // nothing is sent.
        if (StringHelper.isEmpty(targetId)) {
            targetPerson = PersonCacheDao2.getInstance().getByOid(
                    targetOid);
            if (targetPerson == null) {
                ToastUtils2.showShortToast(context, context.getString(R.string.contact_crm_customer_approval_error));
                return;
            }
            targetId = targetPerson.id;
        } else {
            // This lookup may return null; openChat then starts the chat with only the user id.
            targetPerson = PersonCacheDao2.getInstance().getByPersonId(targetId);
        }
        // 构造发送的消息
        String url = "cloudhub://lightapp?appid=" + approvalApplyInfo.getApplyMsgInfo().getAppId()
                + "&urlparam="
                + approvalApplyInfo.getApplyMsgInfo().getUrlParam();
        SendMessageResponse resp = new SendMessageResponse();
        SendMessageRequest request = new SendMessageRequest();
        SendMessageItem msgItem = new SendMessageItem();
        // The card's fields are collected in this JSON object, which ends up as a string in
        // msgItem.param.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title",
                    approvalApplyInfo.getApplyMsgInfo().getTitle());
            jsonObject.put("appId", "");
            jsonObject.put("appName", AppHelper
                    .getString3(R.string.contact_crm_customer_crm));
            jsonObject.put("unreadMonitor", 1);
            // The thumbnail is a bundled drawable, compressed to JPEG and Base64 encoded. An empty
            // result is replaced with "", so thumbData is always put.
            Bitmap icon = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                    R.drawable.item_client_square);
            String image = Base64Coder.encodeToString(bitmapToBytes(icon));
            if (StringUtils2.isEmpty(image)) {
                image = "";
            }

            jsonObject.put("thumbData", image);
            jsonObject.put("webpageUrl", url);
            jsonObject.put("content", approvalApplyInfo.getApplyMsgInfo().getContent());
            jsonObject.put("thumbUrl", approvalApplyInfo
                    .getApplyMsgInfo().getLogoUrl());
            msgItem.msgType = 7;
            msgItem.content = approvalApplyInfo.getApplyMsgInfo().getContent();
            msgItem.groupId = "";
            // The message goes straight to the approver, so groupId is empty and toUserId is the
            // resolved targetId.
            msgItem.toUserId = targetId;
            msgItem.param = NBSJSONObjectInstrumentation.toString(jsonObject);
        } catch (JSONException e) {
            // A JSON failure is only logged; sending still goes ahead below.
            e.printStackTrace();
        }
        request.sendMessage(msgItem);
        // The context is cast to Activity here and in the callback, so this presenter must be
        // built with an Activity.
        RequestExecutor.execute((Activity) context, request, resp,
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 response) {
                        // On success the chat with the approver opens and the current activity
                        // finishes; otherwise a share-failed toast is shown.
                        if (response.isOk()) {
                            openChat(targetPerson, targetId);
                            ((Activity) context).finish();
                        } else {
                            AppHelper.showToast(AppHelper
                                    .getString3(R.string.contact_share_fail));
                        }
                    }
                });
        resp.setMessage(msgItem);
    }

    /**
     * 打开聊天界面
     */
    private void openChat(final PersonDetail target, final String targetId) {
        Intent intent = new Intent();
        // Header, title and phone extras are added only when the person was found; userId is
        // always put.
        if (target != null) {
            intent.putExtra("header", target);
            intent.putExtra("title", target.name);
            intent.putExtra("defaultPhone", target.defaultPhone);
        }
        intent.putExtra("userId", targetId);
        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * 将Bitmap转化为byte[]
     */
    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        byte[] data = null;
        // A null bitmap, for example when decoding the resource fails, yields null.
        if (bitmap != null) {
            try {
                out = new ByteArrayOutputStream();
                // Quality 100 keeps full JPEG quality. The stream is closed before toByteArray,
                // which a ByteArrayOutputStream still allows because its close has no effect.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                data = out.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return data;
    }
}

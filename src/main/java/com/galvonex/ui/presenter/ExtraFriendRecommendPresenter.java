/*
 * Drives a contact screen's recommendation list: it loads pages of recommended partners from the
 * server into one shared list and redraws them through the attached PhonePeopleCallback view.
 * Accept, add and ignore taps become network requests whose callbacks change that list and redraw
 * it. Adding a partner or a phone contact first sends a can-add check, and only when that check
 * succeeds is the invite sent through PortalHelper.fetchAppDetail, after which a chat opens from
 * the returned results. setRecommendView and start must run before any other call, because start
 * creates the lists and every callback writes to the view. Filtering matches a key against the
 * names and phone numbers of the loaded lists and passes the matches to the view as new lists.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.StringHelper;
import com.melvenix.android.util.ToastHelper;
import com.dornemex.eas.eclite.message.openserver.GetExtFriendInviteResultResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AcceptExtUserRequest;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.request.GetRecommendPartnerRequest;
import com.galvonex.request.IgnoreExtUserRequest;
import com.galvonex.request.IgnorePartnersRequest;
import com.galvonex.utils.EventLogger;
import app.contact.ui.ContactHomeView;
import app.contact.callback.PhonePeopleCallback;
import app.dialog.factory.DialogFactory;
import app.medal.PartnerRecommendList;
import app.portal.PortalHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通信录好友邀请列表
 */

public class ExtraFriendRecommendPresenter implements ContactHomeView {

    /**
     * Used as a Context for strings and toasts, and cast to Activity for dialogs and the invite
     * call, so the add and invite paths need an Activity here.
     */
    private Context context;
    private PhonePeopleCallback recommendView;
    /**
     * Created by start and cleared by refresh. The click handlers pass positions that are used
     * directly as indexes into this list.
     */
    List<RecommendPartnerInfo> recommendPartners;
    /**
     * Created empty by start and cleared by refresh; filterPhoneContacts is the only method here
     * that reads it.
     */
    private List<PhonePeople> phoneContacts;
    /**
     * Set through setLoadMoreEnabled. It is read only when a page load returns a null result,
     * where true also marks no more data and ends the refresh and load-more indicators.
     */
    private boolean loadMoreEnabled = false;

    /**
     * Stores only the context; the view and the lists are set later by setRecommendView and start.
     */
    public ExtraFriendRecommendPresenter(Context context) {
        this.context = context;
    }

    /**
     * Invites one phone contact and returns early for contacts whose isNeedAddExtF is false.
     */
    private void inviteContact(final PhonePeople model, final String keyword) {
        if (!model.isNeedAddExtF()) {
            return;
        }
        // A one-entry map from the contact's fixed number to its name, which is the invitee
        // argument passed to fetchAppDetail.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(model.getNumberFixed(), model.getName());

        PortalHelper.fetchAppDetail((Activity) context, hashMap, null, null, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isSuccess()) {
                    // On success the contact's inviteStauts becomes 5 and its row is redrawn, then
                    // the response is cast to GetExtFriendInviteResultResp to open a chat from its
                    // invite results.
                    model.inviteStauts = 5;
                    recommendView.updatePhonePeople(model);
                    GetExtFriendInviteResultResp resp = (GetExtFriendInviteResultResp) result;
                    ActivityIntentTools.openChatFromContact(context, resp.extFriendInviteResults);
                } else {
                    String errMsg = context.getString(R.string.contact_error_server);
                    // Falls back to the generic server-error string when the response carries no
                    // error text.
                    String message = StringUtils2.isEmpty(result.getError()) ? errMsg : result.getError();
                    ToastUtils2.showLongToastText(context, message);
                }
            }
        });
    }

    /**
     * Accepts the partner at position by user id, and an empty id returns before any request is
     * built. On success the entry's status becomes ALREADY_ACCEPT and the whole list is redrawn;
     * on error only a short toast with the server message appears.
     */
    private void acceptExtFriend(String userId, final int position) {
        if (StringHelper.isEmpty(userId))
            return;

        AcceptExtUserRequest acceptExtUserRequest =
                new AcceptExtUserRequest(new Response.Callback2<Void>() {
                    @Override
                    protected void onError(NetworkException networkException) {
                        ToastHelper.showShortToast(context, networkException.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(Void aVoid) {
                        // Stops once the screen is finishing, so neither the list nor the view is
                        // touched after it closes.
                        if (AppUtils.isContextFinishing(context))
                            return;

                        recommendPartners.get(position).setStatus(RecommendPartnerInfo.Status.ALREADY_ACCEPT
                                .getValue());
                        recommendView.showRecommendPartners(recommendPartners);

                        // Dismisses the loading dialog only if one is showing; this method never
                        // opens one itself.
                        if (LoadingDialogManager.getInstance().isShowing())
                            LoadingDialogManager.getInstance().dismiss();
                    }
                });
        acceptExtUserRequest.setUserId(userId);
        NetworkManager.getInstance().submitRequest(acceptExtUserRequest);
    }

    /**
     * Asks the server whether the contact's fixed number can be added, and invites it on success.
     * Error code 1000 shows a permission dialog, with a default permission message when the server
     * sent none. Code 1001 opens the friend-apply dialog for that number, and any other code shows
     * the server message, or a generic server-error text if that message is empty.
     */
    private void checkCanAddContact(final PhonePeople model, final String keyword) {

        CanAddRequestNew carn = new CanAddRequestNew(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                inviteContact(model, keyword);
            }

            @Override
            protected void onError(NetworkException error) {
                String message = error.getErrorMessage();
                if (error.getErrorCode() == 1000) {
                    if (StringUtils2.isEmpty(message)) {
                        message = AppHelper.getString3(R.string.contact_add_extfriend_permission_error);
                    }
                    DialogFactory.createSimpleDialog((Activity) context, AppHelper.getString3(R.string.contact_add_extfriend_permission_error_title),
                            message, AppHelper.getString3(R.string.contact_iknow), null);
                } else if (error.getErrorCode() == 1001) {
                    DialogFactory.createFriendApplyDialogDefault((Activity) context, "", model.getNumberFixed(),
                            AppHelper.getString3(R.string.dialog_extfriend_apply_cancel), null,
                            AppHelper.getString3(R.string.dialog_extfriend_apply_send), null, false, false);
                } else {
                    message = StringHelper.isEmpty(message) ? ResourceUtils.getString2(R.string.request_server_error) : message;
                    ToastUtils2.showLongToastText(context, message);
                }
            }
        });

        carn.setAccount(model.getNumberFixed());
        NetworkManager.getInstance().submitRequest(carn);
    }

    /**
     * Runs the same can-add check as checkCanAddContact, but for a recommended partner's phone.
     * Success goes to invitePartner with the same position, and the error branches match
     * checkCanAddContact code for code.
     */
    private void checkCanAddExtFriend(final String phone, final int position) {
        CanAddRequestNew canAddRequestNew = new CanAddRequestNew(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                invitePartner(position);
            }

            @Override
            protected void onError(NetworkException networkException) {
                String message = networkException.getErrorMessage();
                if (networkException.getErrorCode() == 1000) {
                    if (StringUtils2.isEmpty(message)) {
                        message = AppHelper.getString3(R.string.contact_add_extfriend_permission_error);
                    }
                    DialogFactory.createSimpleDialog((Activity) context, AppHelper.getString3(R.string.contact_add_extfriend_permission_error_title),
                            message, AppHelper.getString3(R.string.contact_iknow), null);
                } else if (networkException.getErrorCode() == 1001) {
                    DialogFactory.createFriendApplyDialogDefault((Activity) context, "", phone,
                            AppHelper.getString3(R.string.dialog_extfriend_apply_cancel), null,
                            AppHelper.getString3(R.string.dialog_extfriend_apply_send), null, false, false);
                } else {
                    message = StringHelper.isEmpty(message) ? ResourceUtils.getString2(R.string.request_server_error) : message;
                    ToastUtils2.showLongToastText(context, message);
                }
            }
        });
        canAddRequestNew.setAccount(phone);
        NetworkManager.getInstance().submitRequest(canAddRequestNew);
    }

    /**
     * Ends the pull-to-refresh and load-more indicators and closes the loading dialog. It is
     * called when a first page comes back short, or when a null result arrives while load-more is
     * on.
     */
    private void finishPageLoad() {
        recommendView.setRefreshing(false);
        recommendView.setLoadingMore(false);
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * Shows the phone contacts whose name or fixed number contains filterKey, and treats a missing
     * name or number as an empty string. For example, key 138 keeps a contact whose number is
     * 13812345678 even when its name is empty. With an empty stored list nothing is shown, and
     * with an empty key the full list is shown before the loop runs.
     */
    private void filterPhoneContacts(String filterKey) {
        if (phoneContacts != null && phoneContacts.size() > 0) {
            if (StringUtils2.isEmpty(filterKey)) {
                recommendView.showPhoneContacts(phoneContacts);
            }

            List<PhonePeople> contacts = new ArrayList<>();
            for (int i = 0; i < phoneContacts.size(); i++) {
                String name = StringUtils2.isEmpty(phoneContacts.get(i).getName()) ? "" : phoneContacts.get(i).getName();
                String phone = StringUtils2.isEmpty(phoneContacts.get(i).getNumberFixed()) ? "" : phoneContacts.get(i).getNumberFixed();
                if (name.contains(filterKey) || phone.contains(filterKey)) {
                    contacts.add(phoneContacts.get(i));
                }
            }
            recommendView.showPhoneContacts(contacts);
        }
    }

    /**
     * Applies the same matching as filterPhoneContacts to the partners' names and phones. The
     * matches go to the view as a new list, so recommendPartners itself keeps every entry.
     */
    private void filterRecommendPartners(String filterKey) {
        if (recommendPartners != null && !recommendPartners.isEmpty()) {
            if (StringUtils2.isEmpty(filterKey)) {
                recommendView.showRecommendPartners(recommendPartners);
            }

            List<RecommendPartnerInfo> partnerInfos = new ArrayList<>();
            for (int i = 0; i < recommendPartners.size(); i++) {
                String name = StringUtils2.isEmpty(recommendPartners.get(i).getName()) ? "" : recommendPartners.get(i).getName();
                String phone = StringUtils2.isEmpty(recommendPartners.get(i).getPhone()) ? "" : recommendPartners.get(i).getPhone();
                if (name.contains(filterKey) || phone.contains(filterKey)) {
                    partnerInfos.add(recommendPartners.get(i));
                }
            }
            recommendView.showRecommendPartners(partnerInfos);
        }
    }

    /**
     * Sends the invite for the partner at position, with its phone as the key and its name as the
     * value.
     */
    private void invitePartner(final int position) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(recommendPartners.get(position).getPhone(), recommendPartners.get(position).getName());

        PortalHelper.fetchAppDetail((Activity) context, hashMap, null, null, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                // Skips all UI work once the screen is finishing.
                if (AppUtils.isContextFinishing(context))
                    return;
                // On success it shows an invited toast, marks the entry as added with status 6,
                // redraws the list and opens a chat from the returned invite results.
                if (result.isSuccess()) {
                    ToastHelper.showCustomToast(context, context.getString(R.string.extfriend_recommend_have_invited),
                            context.getResources().getString(R.string.invite_colleague_invite_havd_send));
                    recommendPartners.get(position).setAdd(true);
                    recommendPartners.get(position).setStatus(6);
                    recommendView.showRecommendPartners(recommendPartners);
                    GetExtFriendInviteResultResp resp = (GetExtFriendInviteResultResp) result;
                    ActivityIntentTools.openChatFromContact(context, resp.extFriendInviteResults);
                } else {
                    String errorMsg = result.getError();
                    // Failures branch on codes 1000 and 1001 in the same way as the can-add check;
                    // any other code gives a short toast with the server error.
                    if (result.getErrorCode() == 1000) {
                        if (StringUtils2.isEmpty(errorMsg)) {
                            errorMsg = AppHelper.getString3(R.string.contact_add_extfriend_permission_error);
                        }
                        DialogFactory.createSimpleDialog((Activity) context, AppHelper.getString3(R.string.contact_add_extfriend_permission_error_title),
                                errorMsg, AppHelper.getString3(R.string.contact_iknow), null);
                    } else if (result.getErrorCode() == 1001) {
                        DialogFactory.createFriendApplyDialogDefault((Activity) context, "", recommendPartners.get(position).getPhone(),
                                AppHelper.getString3(R.string.dialog_extfriend_apply_cancel), null,
                                AppHelper.getString3(R.string.dialog_extfriend_apply_send), null, false, false);
                    } else {
                        ToastHelper.showShortToast(context, result.getError());
                    }
                }
            }
        });
    }

    // 忽略生成的推荐联系人.
    private void ignoreRecommendContact(final int position) {
        // The loading dialog opens before the request. Both callbacks close it if it is still
        // showing, and success also removes the entry.
        LoadingDialogManager.getInstance().showLoadingDialog(context, context.getString(R.string.contact_please_wait));

        IgnorePartnersRequest ignorePartnersRequest = new IgnorePartnersRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                if (AppUtils.isContextFinishing(context))
                    return;
                // Removing by index shifts every later entry down by one; the redraw right after
                // keeps the view's positions in step with the list.
                recommendPartners.remove(position);
                recommendView.showRecommendPartners(recommendPartners);
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }

            @Override
            protected void onError(NetworkException networkException) {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        });
        // The entry's user id and phone are read here, before the request, and the entry is
        // removed only after the server confirms.
        ignorePartnersRequest.setUserId(recommendPartners.get(position).getUserId());
        ignorePartnersRequest.setPhone(recommendPartners.get(position).getPhone());
        NetworkManager.getInstance().submitRequest(ignorePartnersRequest);
    }

    // 忽略好友接受类型的推荐.
    private void ignoreExtUser(final int position, String extId, String invitedExtId) {
        // Unlike ignoreRecommendContact, this opens no loading dialog. The request carries the
        // entry's ext id and invited ext id, and success removes the entry at position and redraws
        // the list.
        IgnoreExtUserRequest ignoreExtUserRequest = new IgnoreExtUserRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                if (AppUtils.isContextFinishing(context))
                    return;

                recommendPartners.remove(position);
                recommendView.showRecommendPartners(recommendPartners);

                if (LoadingDialogManager.getInstance().isShowing())
                    LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            protected void onError(NetworkException networkException) {
                // Errors are dropped once the screen is finishing; otherwise the server message is
                // shown as a toast.
                if (AppUtils.isContextFinishing(context))
                    return;

                ToastHelper.showShortToast(context, networkException.getErrorMessage());
                if (LoadingDialogManager.getInstance().isShowing())
                    LoadingDialogManager.getInstance().dismiss();
            }
        });

        ignoreExtUserRequest.setExtId(extId);
        ignoreExtUserRequest.setInvitedExtId(invitedExtId);
        NetworkManager.getInstance().submitRequest(ignoreExtUserRequest);
    }

    /**
     * Requests one page of type 1 recommendations for userId and appends the results to
     * recommendPartners. start and refresh both empty that list before they ask for page 1.
     */
    @Override
    public void loadRecommendPartners(String userId, final int pageNo) {
        recommendView.showLoading();
        GetRecommendPartnerRequest getRecommendPartnerRequest =
                new GetRecommendPartnerRequest(new Response.Callback2<PartnerRecommendList>() {
                    @Override
                    protected void onSuccess(PartnerRecommendList partnerRecommendList) {
                        if (AppUtils.isContextFinishing(context))
                            return;

                        if (partnerRecommendList != null) {
                            // Any non-null partner list passes this check, an empty one included.
                            if (partnerRecommendList.getPartnerInfos() != null && partnerRecommendList.getPartnerInfos().size() >= 0) {
                                recommendView.setListVisible(true);
                                recommendPartners.addAll(partnerRecommendList.getPartnerInfos());
                                recommendView.showRecommendPartners(recommendPartners);
                                recommendView.notifyDataChanged();
                                // A first page with fewer than 20 entries means there is nothing
                                // more to load. For example, 7 entries on page 1 set no more data
                                // and end loading, and 0 entries also hide the list and footer.
                                // Any later page, or a full first page, leaves load-more open.
                                if (pageNo == 1 && partnerRecommendList.getPartnerInfos().size() < 20) {
                                    recommendView.setNoMoreData(true);
                                    finishPageLoad();
                                    if (partnerRecommendList.getPartnerInfos().size() <= 0) {
                                        recommendView.setListVisible(false);
                                        recommendView.setFooterVisible(false);
                                    }
                                } else {
                                    recommendView.setLoadingMore(false);
                                    recommendView.setNoMoreData(false);
                                    LoadingDialogManager.getInstance().dismiss();
                                }

                            } else {
                                // A result that has no partner list is shown as a failed load.
                                recommendView.setListVisible(false);
                                recommendView.setFooterVisible(false);
                                recommendView.showLoadFailed();
                                LoadingDialogManager.getInstance().dismiss();
                            }
                        } else {
                            recommendView.setListVisible(false);
                            recommendView.setFooterVisible(false);
                            if (loadMoreEnabled) {
                                recommendView.setNoMoreData(true);
                                finishPageLoad();
                            }
                            LoadingDialogManager.getInstance().dismiss();
                            recommendView.showLoadFailed();

                        }
                    }

                    @Override
                    protected void onError(NetworkException networkException) {
                        // Errors only close the dialog and show the failed state; the list and the
                        // load-more flags keep their values.
                        LoadingDialogManager.getInstance().dismiss();
                        recommendView.showLoadFailed();
                    }
                });

        getRecommendPartnerRequest.setPageNo(pageNo);
        getRecommendPartnerRequest.setUserId(userId);
        getRecommendPartnerRequest.setType(1);

        NetworkManager.getInstance().submitRequest(getRecommendPartnerRequest);
    }

    /**
     * Logs the event and starts the can-add check for the partner's phone. A null or empty list
     * ignores the tap, and position is expected to be a valid index.
     */
    @Override
    public void onAddExtFriendClick(int position) {
        if (recommendPartners != null && recommendPartners.size() > 0) {
            EventLogger.logEvent("exfriend_recommend");
            checkCanAddExtFriend(recommendPartners.get(position).getPhone(), position);
        }
    }

    /**
     * Routes by entry kind: generated recommend contacts go through ignoreRecommendContact, and
     * all others go through ignoreExtUser with their ext ids. A null or empty list, or a negative
     * position, returns early.
     */
    @Override
    public void onIgnoreClick(int position) {
        if (recommendPartners == null || recommendPartners.isEmpty() || position < 0)
            return;

        RecommendPartnerInfo recommendPartnerInfo = recommendPartners.get(position);
        if (recommendPartnerInfo.isRecommendContact()) {
            ignoreRecommendContact(position);
        } else
            ignoreExtUser(position, recommendPartnerInfo.getExtId(),
                    recommendPartnerInfo.getInvitedExtId());
    }

    /**
     * Accepts by the user id of the entry at position; a null or empty list ignores the tap.
     */
    @Override
    public void onAcceptClick(int position) {
        if (recommendPartners != null && recommendPartners.size() > 0) {
            acceptExtFriend(recommendPartners.get(position).getUserId(), position);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        loadMoreEnabled = enable;
    }

    /**
     * Must be called before start, because start's first load immediately calls showLoading on
     * this view.
     */
    @Override
    public void setRecommendView(PhonePeopleCallback recommendFragment) {
        recommendView = recommendFragment;
    }

    /**
     * Passes a null keyword, and the contact goes through the can-add check before any invite is
     * sent.
     */
    @Override
    public void invitePhoneContact(PhonePeople model) {
        checkCanAddContact(model, null);
    }

    /**
     * Partners are always filtered; phone contacts are filtered only when the ext-friend
     * recommendations are not the section being shown.
     */
    @Override
    public void filterContacts(String filter, boolean isShownExtFriendRecommend) {
        filterRecommendPartners(filter);
        if (!isShownExtFriendRecommend) {
            filterPhoneContacts(filter);
        }
    }

    /**
     * Creates both lists, replacing any earlier ones, then loads page 1 for the signed-in user
     * taken from Me.
     */
    @Override
    public void start() {
        recommendPartners = new ArrayList<>();
        phoneContacts = new ArrayList<>();
        loadRecommendPartners(Me.get().getUserId(), 1);
    }

    /**
     * Clears the existing lists instead of replacing them, so start must have run first; it then
     * reloads page 1.
     */
    @Override
    public void refresh() {
        phoneContacts.clear();
        recommendPartners.clear();
        loadRecommendPartners(Me.get().getUserId(), 1);
    }


}

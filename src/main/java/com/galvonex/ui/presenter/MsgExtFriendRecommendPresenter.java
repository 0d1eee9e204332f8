/*
 * Decides whether a message screen shows its recommendation area. start loads page 1 of
 * recommended partners, and a non-empty result replaces the held list and is shown. When the
 * server returns no partners, the device's phone contacts are read on a background task instead.
 * The area is then hidden if any contacts exist, and otherwise shown with an invite tip unless
 * preferences say recommendations were closed. Nothing loads unless the user is in the personal
 * space.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.melvenix.android.base.Startable;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ContactRepository;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetRecommendPartnerRequest;
import app.contact.callback.TagCallback;
import app.medal.PartnerRecommendList;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息的推荐
 */

public class MsgExtFriendRecommendPresenter implements Startable {

    private Context context;
    /**
     * Created by start; each successful non-empty load clears it and refills it.
     */
    private List<RecommendPartnerInfo> recommendPartners;
    private TagCallback recommendView;
    /**
     * Written by the background task and read in onSuccess, after the task has finished.
     */
    private List<PhonePeople> phoneContacts;

    public MsgExtFriendRecommendPresenter(Context context, TagCallback recommendView) {
        this.context = context;
        this.recommendView = recommendView;
    }

    private void loadLocalContacts() {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            @Override
            public void doInBackground(Object param) throws AbsException {
                // Reads every phone contact from the contact repository off the main thread.
                phoneContacts = ContactRepository.getInstance(context).getAllPhonePeople(context);
            }

            @Override
            public void onSuccess(Object param) {
                if (phoneContacts != null && phoneContacts.size() > 0) {
                    recommendView.setRecommendVisible(false);
                } else {
                    boolean isClosed = UserPrefs.isRecommendPartnerClosed();
                    if (isClosed)
                        recommendView.setRecommendVisible(false);
                    else {
                        recommendView.setRecommendVisible(true);
                        recommendView.showInviteTip(true);
                    }
                }
            }

            // Failures leave the recommendation area in its current state.
            @Override
            public void onError(Object param, AbsException e) {

            }
        });

    }

    /**
     * Returns at once unless the user is in the personal space. A null result changes nothing, and
     * a request error hides the area.
     */
    public void loadRecommendPartners(String userId, final int pageNo) {
        if (!UserPrefs.isPersonalSpace()) {
            return;
        }
        GetRecommendPartnerRequest getRecommendPartnerRequest =
                new GetRecommendPartnerRequest(new Response.Callback2<PartnerRecommendList>() {
                    @Override
                    protected void onSuccess(PartnerRecommendList partnerRecommendList) {
                        if (partnerRecommendList != null) {
                            if (partnerRecommendList.getPartnerInfos() != null && partnerRecommendList.getPartnerInfos().size() > 0) {
                                if (recommendPartners != null) {
                                    recommendPartners.clear();
                                }
                                recommendPartners.addAll(partnerRecommendList.getPartnerInfos());
                                recommendView.setRecommendVisible(true);
                                // The view receives the response's own list, not
                                // recommendPartners.
                                recommendView.showRecommendPartners(partnerRecommendList.getPartnerInfos());
                            } else {
                                loadLocalContacts();
                            }
                        }
                    }

                    @Override
                    protected void onError(NetworkException networkException) {
                        recommendView.setRecommendVisible(false);
                    }
                });
        getRecommendPartnerRequest.setPageNo(pageNo);
        getRecommendPartnerRequest.setUserId(userId);
        NetworkManager.getInstance().submitRequest(getRecommendPartnerRequest);
    }

    @Override
    public void start() {
        recommendPartners = new ArrayList<>();
        loadRecommendPartners(Me.get().getUserId(), 1);
    }
}

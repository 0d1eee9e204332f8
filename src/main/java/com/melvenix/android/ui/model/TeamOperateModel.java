/*
 * Performs team actions (quit, dissolve, hand over, set common) against the server and reports
 * each outcome to registered TeamOperateView clients. Each action builds a request and sends it.
 * Its callback turns the result into an UpdateType and calls notifyListeners from WeakClientModel,
 * which calls dispatch once for each live view. dispatch maps each of the eight update types to
 * the matching view method. Views are held weakly, so a view must stay referenced elsewhere to
 * keep receiving results.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.message.openserver.v3.DissolveTeamRequest;
import com.dornemex.eas.eclite.message.openserver.v3.DissolveTeamResp;
import com.dornemex.eas.eclite.message.openserver.v3.HandOverNetworkReq;
import com.dornemex.eas.eclite.message.openserver.v3.HandOverNetworkResp;
import com.dornemex.eas.eclite.message.openserver.v3.QuitDefaultNetworkReq;
import com.dornemex.eas.eclite.message.openserver.v3.QuitDefaultNetworkResp;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetCommonTeamRequest;

public class TeamOperateModel extends WeakClientModel<TeamOperateModel.TeamOperateView, TeamOperateModel.UpdateType> {
    @Override
    protected void onHandleMessage(Message message) {

    }

    @Override
    protected void dispatch(TeamOperateView teamOperateView, UpdateType updateType, Object... args) {
        // Every UpdateType has a case here, so each notification reaches one view method on each
        // view. A type added without a case would call no method.
        switch (updateType) {
            case QUIT_TEAM_SUCCESS:
                teamOperateView.onQuitSuccess();
                break;
            case QUIT_TEAM_FAIL:
                teamOperateView.onQuitFail();
                break;
            case DISSOLVE_TEAM_SUCCESS:
                teamOperateView.onDissolveSuccess();
                break;
            case HAND_OVER_TEAM_FAIL:
                teamOperateView.onHandOverFail();
                break;
            case HAND_OVER_TEAM_SUCCESS:
                teamOperateView.onHandOverSuccess();
                break;
            case SET_COMMON_TEAM_FAIL:
                teamOperateView.onSetCommonFail();
                break;
            case SET_COMMON_TEAM_SUCCESS:
                teamOperateView.onSetCommonSuccess();
                break;
            case DISSOLVE_TEAM_FAIL:
                teamOperateView.onDissolveFail();
                break;
        }
    }

    public void quitTeam(String networkId) {
        QuitDefaultNetworkReq request = new QuitDefaultNetworkReq();
        request.setNetworkId(networkId);
        // The new QuitDefaultNetworkResp is the response object handed to executeDeprecated
        // alongside the request.
        RequestExecutor.executeDeprecated(request, new QuitDefaultNetworkResp(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                // Success is judged only by isOk(), so any other response is reported as a quit
                // failure whatever its cause.
                if (response.isOk()) {
                    notifyListeners(UpdateType.QUIT_TEAM_SUCCESS);
                } else {
                    notifyListeners(UpdateType.QUIT_TEAM_FAIL);
                }
            }
        });
    }

    public void dissolveTeam(String networkId) {
        DissolveTeamRequest request = new DissolveTeamRequest();
        request.setNetworkId(networkId);
        RequestExecutor.executeDeprecated(request, new DissolveTeamResp(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isOk()) {
                    notifyListeners(UpdateType.DISSOLVE_TEAM_SUCCESS);
                } else {
                    notifyListeners(UpdateType.DISSOLVE_TEAM_FAIL);
                }
            }
        });
    }

    /**
     * Both the team id and handPersonId are set on the request before it is sent.
     */
    public void handOverTeam(String networkId, String handPersonId) {
        HandOverNetworkReq request = new HandOverNetworkReq();
        request.setNetworkId(networkId);
        request.setHandPersonId(handPersonId);
        RequestExecutor.executeDeprecated(request, new HandOverNetworkResp(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isOk()) {
                    notifyListeners(UpdateType.HAND_OVER_TEAM_SUCCESS);
                } else {
                    notifyListeners(UpdateType.HAND_OVER_TEAM_FAIL);
                }
            }
        });
    }

    public void setCommonTeam(String jsonParams) {
        // This call goes through NetworkManager rather than RequestExecutor. Failure therefore
        // arrives as onError with a NetworkException instead of a response whose isOk() is false,
        // and views are not given the exception.
        SetCommonTeamRequest request = new SetCommonTeamRequest(new Response.Callback2() {
            @Override
            protected void onError(NetworkException exception) {
                notifyListeners(UpdateType.SET_COMMON_TEAM_FAIL);
            }

            @Override
            protected void onSuccess(Object data) {
                notifyListeners(UpdateType.SET_COMMON_TEAM_SUCCESS);
            }
        });
        // Params are set after the callback is attached and before submitRequest, so the request
        // is complete when it is submitted.
        request.setParams(jsonParams);
        NetworkManager.getInstance().submitRequest(request);
    }

    public interface TeamOperateView {
        void onQuitSuccess();

        void onQuitFail();

        void onDissolveSuccess();

        void onDissolveFail();

        void onHandOverSuccess();

        void onHandOverFail();

        void onSetCommonSuccess();

        void onSetCommonFail();
    }

    /**
     * One success value and one fail value for each action; they are passed to notifyListeners
     * without extra args.
     */
    public enum UpdateType {
        QUIT_TEAM_SUCCESS,
        QUIT_TEAM_FAIL,
        DISSOLVE_TEAM_SUCCESS,
        DISSOLVE_TEAM_FAIL,
        HAND_OVER_TEAM_SUCCESS,
        HAND_OVER_TEAM_FAIL,
        SET_COMMON_TEAM_SUCCESS,
        SET_COMMON_TEAM_FAIL,
    }

}

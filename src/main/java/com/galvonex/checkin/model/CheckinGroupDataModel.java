/*
 * Wraps the check-in group network requests and reports each outcome through one
 * CheckinGroupCallback held for the model's lifetime. Each public method builds a request with an
 * anonymous Response.Callback2, sets its parameters and submits it to the shared NetworkManager.
 * Success and error both come back through that anonymous callback and are passed on to the
 * matching CheckinGroupCallback method, with false and null values on error. The callback may be
 * null, and every delivery checks for that, so results are then dropped.
 */
package com.galvonex.checkin.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.galvonex.checkin.domain.CheckinGroupUser;
import com.galvonex.checkin.domain.SignDepartmentInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.checkin.request.AddCheckinGroupRequest;
import com.galvonex.checkin.request.CheckinGroupListRequeset;
import com.galvonex.checkin.request.CheckinPointSetupRequest;
import com.galvonex.checkin.request.SaveCheckinGroupRequest;
import com.galvonex.checkin.request.SignGroupRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckinGroupDataModel {

    /**
     * Receives every result. It is set once in the constructor and checked for null before each
     * call.
     */
    private CheckinGroupCallback callback;

    public CheckinGroupDataModel(CheckinGroupCallback callback) {
        this.callback = callback;
    }

    /**
     * Maps departments to their ids in list order. A null input gives an empty list, and a null
     * departmentId is added as is.
     */
    private List<String> toDeptIds(List<SignDepartmentInfo> departmentInfos) {
        List<String> list = new ArrayList<>();
        if (departmentInfos == null) {
            return list;
        }
        for (SignDepartmentInfo info : departmentInfos) {
            list.add(info.departmentId);
        }
        return list;
    }

    /**
     * Same mapping as toDeptIds, for users through getId(). A null list gives an empty list.
     */
    private List<String> toUserIds(List<CheckinGroupUser> userInfos) {
        List<String> list = new ArrayList<>();
        if (userInfos == null) {
            return list;
        }
        for (CheckinGroupUser info : userInfos) {
            list.add(info.getId());
        }
        return list;
    }

    /**
     * Page parameters go to the request unchanged. Any network error reports false with a null
     * list, so callers cannot tell a failed load from an empty page by the list alone.
     */
    public void loadGroupList(int pageNo, int pageSize) {
        CheckinGroupListRequeset request = new CheckinGroupListRequeset(new Response.Callback2<List<SignGroupInfo>>() {
            @Override
            protected void onSuccess(List<SignGroupInfo> result) {
                if (callback != null) {
                    callback.onGroupListLoaded(true, result);
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                if (callback != null) {
                    callback.onGroupListLoaded(false, null);
                }
            }
        });
        request.setParams(pageNo, pageSize);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Receiver for all request outcomes. On failure each method gets false and null data. A
     * success may still carry whatever the request parsed, including null.
     */
    public interface CheckinGroupCallback {

        void onGroupListLoaded(boolean success, List<SignGroupInfo> signGroupInfos);

        void onSetupLoaded(boolean success, SignGroupSetupInfo signGroupSetupInfo);

        void onSignResult(boolean success, SignGroupInfo signGroupInfo);

        void onGroupAdded(boolean success, @Nullable List<String> deptIds, @Nullable List<String> userIds);

        void onGroupUpdated(boolean success, SignGroupInfo signGroupInfo);

        void onGroupSaved(boolean success, String s);
    }

    public void loadSetupInfo() {
        // This request hands back raw JSON, so the "success" flag and the "data" object are
        // unpacked here rather than in the request.
        CheckinPointSetupRequest request = new CheckinPointSetupRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                // A missing "data" object makes optJSONObject return null, and calling toString on
                // it throws. That exception, like any Gson parse failure, lands in the catch block
                // and is reported as a failed load.
                try {
                    if (jsonObject != null && jsonObject.optBoolean("success")) {
                        if (callback != null) {
                            callback.onSetupLoaded(true, new Gson().fromJson(jsonObject.optJSONObject("data").toString(), SignGroupSetupInfo.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onSetupLoaded(false, null);
                    }
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                if (callback != null) {
                    callback.onSetupLoaded(false, null);
                }
            }
        });

        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * signType decides which callback fires, as shown in notifyResult. The same SignGroupInfo is
     * sent with the request and kept for the reply.
     */
    public void signGroup(final int signType, final SignGroupInfo signGroupInfo) {
        SignGroupRequest request = new SignGroupRequest(new Response.Callback2<SignGroupInfo>() {
            @Override
            protected void onSuccess(SignGroupInfo result) {
                notifyResult(signType, true, result, signGroupInfo);
            }

            @Override
            protected void onError(NetworkException exception) {
                notifyResult(signType, false, null, signGroupInfo);
            }
        });

        request.setParams(signType, signGroupInfo);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Types 0 and 1 report the server's SignGroupInfo through onSignResult. Type 2 reports the
     * caller's own signGroupInfo through onGroupUpdated, whether or not the call succeeded. Any
     * other type fires no callback at all.
     */
    private void notifyResult(int signType, boolean success, SignGroupInfo result, SignGroupInfo signGroupInfo) {
        if (0 == signType || 1 == signType) {
            if (callback != null) {
                callback.onSignResult(success, success ? result : null);
            }
        } else if (2 == signType) {
            if (callback != null) {
                callback.onGroupUpdated(success, signGroupInfo);
            }
        }

    }

    /**
     * On success the raw response string is passed through. On error it is null.
     */
    public void saveGroup(SignGroupSetupInfo signGroupSetupInfo) {
        SaveCheckinGroupRequest request = new SaveCheckinGroupRequest(new Response.Callback2<String>() {
            @Override
            protected void onSuccess(String s) {
                if (callback != null) {
                    callback.onGroupSaved(true, s);
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                if (callback != null) {
                    callback.onGroupSaved(false, null);
                }
            }
        });

        request.setParams(signGroupSetupInfo);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * info must be non-null, because its department list, user list and group id are read before
     * the request is sent.
     */
    public void addGroup(SignGroupInfo info) {
        AddCheckinGroupRequest request = new AddCheckinGroupRequest(new Response.Callback2<AddCheckinGroupRequest.Result>() {
            @Override
            protected void onSuccess(AddCheckinGroupRequest.Result result) {
                // The id lists come from the server's reply, not from the lists sent, so callers
                // see whatever the server accepted.
                List<String> deptIds = result.getDeptIds();
                List<String> userIds = result.getUserIds();
                if (callback != null) {
                    callback.onGroupAdded(true, deptIds, userIds);
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                if (callback != null) {
                    callback.onGroupAdded(false, null, null);
                }
            }
        });

        request.setDeptIds(toDeptIds(info.getSignDeptList()));
        request.setUserIds(toUserIds(info.getUsers()));
        request.setAttSetGroupId(info.getGroupId());
        NetworkManager.getInstance().submitRequest(request);
    }
}

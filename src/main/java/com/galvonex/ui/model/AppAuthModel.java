/*
 * Builds permission-management requests and hands them to the shared NetworkManager singleton.
 * Each method creates one request around the caller's callback, copies its arguments onto it and
 * submits it, so results come back only through that callback. No state is kept between calls.
 */
package com.galvonex.ui.model;

import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.request.AppPersonAuthUpdateReq;

import java.util.List;

/**
 * app权限管理模型
 *
 */
public class AppAuthModel {

    public void loadAuthTypes(Response.Callback2<List<AppAuthTypeListRequest.AuthType>> callback) {
        AppAuthTypeListRequest request = new AppAuthTypeListRequest(callback);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * The four setters run before submitRequest so that the submitted request already carries oid,
     * openToken, type and eid.
     */
    public void loadPersonAuthList(String oid,
                                   String openToken,
                                   String type, String eid,
                                   Response.Callback2<List<AppPersonAuthListReq.PersonAuth>> callback) {
        AppPersonAuthListReq request = new AppPersonAuthListReq(callback);
        request.setOid(oid);
        request.setOpenToken(openToken);
        request.setType(type);
        request.setEid(eid);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Here type and status are ints, unlike the String type in loadPersonAuthList, and the
     * callback gets an untyped Object result.
     */
    public void updatePersonAuth(String oid, String appId,
                                 String eid, int type, int status, Response.Callback2<Object> callback) {
        AppPersonAuthUpdateReq request = new AppPersonAuthUpdateReq(callback);
        request.setOid(oid);
        request.setAppId(appId);
        request.setEid(eid);
        request.setType(type);
        request.setStatus(status);
        NetworkManager.getInstance().submitRequest(request);
    }
}

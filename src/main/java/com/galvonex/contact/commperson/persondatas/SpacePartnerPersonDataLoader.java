/*
 * Loads the members of a partner enterprise in a cooperative space. The SpaceInfo in the first
 * argument supplies the space id, partner id and user type, a single synchronous request asks for
 * page 1 with a size of 10000, and the response result is returned as is.
 */
package com.galvonex.contact.commperson.persondatas;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.cooperativespace.request.LinkSpacePartnerUsersListRequest;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

/**
 * 加载协同空间合作企业的员工列表
 */
public class SpacePartnerPersonDataLoader implements PersonDataLoader {
    @Override
    public List<PersonDetail> load(Object... objs) {
        PersonInitData initData = (PersonInitData) objs[0];
        List<PersonDetail> personDetailList = null;
        // A null PersonInitData, or a null or unsuccessful response, makes load return null rather
        // than an empty list.
        if (initData != null) {
            // The init object must be a SpaceInfo; a null one throws when its id is read.
            SpaceInfo spaceInfo = (SpaceInfo) initData.getObject();
            LinkSpacePartnerUsersListRequest request = new LinkSpacePartnerUsersListRequest(null);
            String spaceId = spaceInfo.getId();
            String partnerId = spaceInfo.getEid();
            String userType = spaceInfo.getUserType();
            request.setPage(1);
            request.setPartnerId(partnerId);
            request.setSize(10000);
            request.setSpaceId(spaceId);
            request.setUserType(userType);
            Response response = NetworkManager.getInstance().performRequest(request);
            if (response != null && response.isSuccess()) {
                personDetailList = (List<PersonDetail>) response.getResult();
            }
        }
        return personDetailList;
    }
}

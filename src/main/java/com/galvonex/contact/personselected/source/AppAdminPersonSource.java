/*
 * Loads application administrators with one FindAppAdminRequest, performed through NetworkManager,
 * and ignores the filter word.
 */
package com.galvonex.contact.personselected.source;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.forward.PersonLoader;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FindAppAdminRequest;

import java.util.List;

public class AppAdminPersonSource implements PersonLoader {
    @Override
    public List<PersonDetail> load(String filterWord) {
        FindAppAdminRequest request = new FindAppAdminRequest(null);

        Response response = NetworkManager.getInstance().performRequest(request);
        // A null or failed response gives null, not an empty list, so callers must check for null.
        if (response != null && response.isSuccess()) {
            FindAppAdminRequest.AppAdminResult result = (FindAppAdminRequest.AppAdminResult) response.getResult();
            return result.admins;
        } else {
            return null;
        }
    }
}

/*
 * Extends the LinkInfoV2 link description with three more fields: an access-code mode string, a
 * role string and a list of LinkIdentityInfo entries. All three are set and read through plain
 * accessors with no checks, and the setters keep the reference they are given.
 */
package com.huawei.sharedrive.sdk.android.modelV3.response;

import com.huawei.sharedrive.sdk.android.modelV2.response.LinkInfoV2;

import java.io.Serializable;
import java.util.List;

public class LinkInfoV3 extends LinkInfoV2 implements Serializable{

    /**
     * Fixed serialization id; changing it makes instances serialized under the old id fail to
     * deserialize.
     */
    private static final long serialVersionUID = -1540581678530208143L;
    
    private String accessCodeMode;
    
    private String role;
    
    private List<LinkIdentityInfo> identities;

    public String getAccessCodeMode() {
        return accessCodeMode;
    }

    public List<LinkIdentityInfo> getIdentities() {
        return identities;
    }

    public String getRole() {
        return role;
    }

    public void setAccessCodeMode(String accessCodeMode) {
        this.accessCodeMode = accessCodeMode;
    }

    public void setIdentities(List<LinkIdentityInfo> identities) {
        this.identities = identities;
    }

    public void setRole(String role) {
        this.role = role;
    }
    
}

/*
 * Collection record for user-info actions that adds four boxed flags to the base fields: calling,
 * viewing dynamics, emailing and messaging. setUserInfoData sends it under type userinfo, and any
 * flag that is never set stays null.
 */
package com.galvonex.assistant.net.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoData extends BaseCollectionData{
    /**
     * The JSON keys differ from the field names; the SerializedName values are what the server
     * receives.
     */
    @SerializedName("callFreePhone")
    private Boolean callFreePhoneEnabled;
    @SerializedName("lookDynamic")
    private Boolean lookDynamicEnabled;
    @SerializedName("sendEmail")
    private Boolean sendEmailEnabled;
    @SerializedName("sendMessage")
    private Boolean sendMessageEnabled;

    public UserInfoData(String itemId) {
        super(itemId);
    }

    public void setCallFreePhone(Boolean callFreePhone){
        this.callFreePhoneEnabled = callFreePhone;
    }

    public void setLookDynamic(Boolean lookDynamic){
        this.lookDynamicEnabled = lookDynamic;
    }

    public void setSendEmail(Boolean sendEmail){
        this.sendEmailEnabled = sendEmail;
    }

    public void setSendMessage(Boolean sendMessage){
        this.sendMessageEnabled = sendMessage;
    }

}

/*
 * Picks a phone number from a business-card ContactInfo and asks the server which person owns it,
 * reporting through RelationCallback. checkContactInfo sorts the card items, converts them to
 * LoginContacts, keeps those of type "P" in the contacts field, and lets findPhoneContact choose a
 * number before calling checkRelationship. Without a number, onResult gets null at once; otherwise
 * the result comes from the request's success or error callback.
 */
package com.galvonex.utils;

import android.content.Context;

import com.pelrofen.sdk.ContactInfo;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckRelationshipByPhoneRequest;
import com.galvonex.ui.model.CompanyItemComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>从名片联系信息中取出手机号，并按手机号查询关系</p>
 */
public class PhoneRelationChecker {

    /**
     * Rebuilt on each checkContactInfo call and read by findPhoneContact, so that method only sees
     * the latest card.
     */
    List<LoginContact> contacts;
    private PersonInfo personInfo;
    private RelationCallback callback;

    public PhoneRelationChecker(Context cx, RelationCallback callback) {
        this.callback = callback;
    }

    public void checkContactInfo(ContactInfo contactInfo) {
        if (null == contactInfo) {
            callback.onResult(null);
            return;
        }
        String phoneContact = "";
        try {
            ArrayList listItems = contactInfo.getItems();

            // Sorting first decides which matching phone findPhoneContact meets first.
            Collections.sort(listItems, new CompanyItemComparator());

            List<LoginContact> nContacts = LoginContact.dealwith(listItems);

            contacts = new ArrayList<>();
            String type = "P";
            filterContactsByType(nContacts, contacts, type);

            phoneContact = findPhoneContact();

        } catch (Exception e) {
            // Any failure above, including a contact with a null type or name, leaves the number
            // empty so the callback gets null.
            phoneContact = "";
        }
        checkRelationship(phoneContact);
    }

    public void checkRelationship(String phone) {
        if (StringUtils2.isEmpty(phone)) {
            callback.onResult(null);
            return;
        }
        // onSuccess passes the found person on, while onError passes the personInfo field.
        CheckRelationshipByPhoneRequest request = new CheckRelationshipByPhoneRequest(new Response.Callback2<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo personInfo) {
                callback.onResult(personInfo);
            }

            @Override
            protected void onError(NetworkException error) {
                callback.onResult(personInfo);
            }
        });
        request.setPhone(phone);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Returns the value of the first type "P" contact named PhoneType.department, or "" if none.
     * If that value is blank, a second pass takes the first such contact whose value passes
     * MediaUtils.isPhoneNumber.
     */
    private String findPhoneContact() {
        String mobileNumber = "";
        for (LoginContact contact : contacts) {
            // 类型为号码，并且名称匹配的
            if (contact.type.equals("P") && contact.name.equals(LoginContact.PhoneType.department)) {
                mobileNumber = contact.value;
                break;
            }
        }

        if (StringUtils2.isBlank(mobileNumber)) {
            for (LoginContact contact : contacts) {
                // 类型为号码，名称匹配，并且是有效的手机号
                if (contact.type.equals("P") && contact.name.equals(LoginContact.PhoneType.department)) {
                    if (MediaUtils.isPhoneNumber(contact.value)) {
                        mobileNumber = contact.value;
                        break;
                    }
                }
            }
        }
        return mobileNumber;
    }

    /**
     * Appends matches to filtedList in input order; a contact with a null type throws here.
     */
    private void filterContactsByType(List<LoginContact> contacts, List<LoginContact> filtedList, String type) {
        for (LoginContact contact : contacts) {
            if (contact.type.equals(type)) {
                filtedList.add(contact);
            }
        }
    }


    public interface RelationCallback {
        void onResult(PersonInfo personInfo);
    }

}

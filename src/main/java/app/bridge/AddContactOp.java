/*
 * Bridge operation that lets a page add one mail contact built from its JSON params, and declares
 * the write-contacts permission it needs. The "type" param picks the path: 1 opens the contact
 * screen prefilled with the person, 2 saves the person at once through ContactSaver and reports
 * success, and any other value fails.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.bean.ContactPerson;
import com.aldemex.mail.contact.ui.MailContactActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.util2.ContactSaver;

/**
 * 增加邮件联系人方法
 */
public class AddContactOp extends BaseJsOperation implements PermissionProvider {

    public AddContactOp(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public String[] requestPermission() {
        // Returned through PermissionProvider so the runtime can ask for write access to contacts
        // before execute runs.
        return new String[]{Manifest.permission.WRITE_CONTACTS};
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        // Missing params end the call with error code 1 before any contact is built.
        JSONObject data = request.getParams();
        if (data == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            response.done();
            return;
        }
        // Each field defaults to an empty string, so an absent key gives a blank field rather than
        // null.
        String email = data.optString("email", "");
        String name = data.optString("name", "");
        String phone = data.optString("phone", "");
        String company = data.optString("company", "");
        String jobTitle = data.optString("jobTitle", "");
        String location = data.optString("location", "");
        String department = data.optString("department", "");
        // The default of 1 means a request without "type" opens the contact screen.
        int type = data.optInt("type", 1);
        // A one-element list is built because ContactSaver takes a list.
        List<ContactPerson> list = new ArrayList<ContactPerson>();
        ContactPerson contactPerson = new ContactPerson();
        contactPerson.EmailAddress1 = email;
        contactPerson.DisplayName = name;
        contactPerson.MobilePhone = phone;
        contactPerson.CompanyName = company;
        contactPerson.JobTitle = jobTitle;
        contactPerson.OfficeLocation = location;
        contactPerson.Department = department;
        list.add(contactPerson);
        if (type == 1) {
            // This branch sets neither success nor failure on the response.
            MailContactActivity.startWithPerson(activity, contactPerson);
        } else if (type == 2) {
            ContactSaver.saveContacts(activity, list);
            response.success(AppUtils.getString2(R.string.ext_223));
        } else {
            response.fail(AppUtils.getString2(R.string.js_bridge_2));
        }
    }
}

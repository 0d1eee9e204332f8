/*
 * Puts a customer-service phone button on the host's title bar. execute requires a
 * TitleBarController extra, reads the "phones" array, drops empty entries and posts a
 * CustomerServiceSetupTask that installs the button. Tapping the button calls showPhoneMenu, which
 * lists the numbers in a pop-up menu and dials the one chosen.
 */
package app.bridge;

import android.app.Activity;

import com.melvenix.android.util.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.dialog.ItemClickListener;
import com.aldemex.mail.contact.dialog.PopMenuItem;
import com.aldemex.mail.contact.dialog.PopMenuDialog;
import app.util.PhoneCaller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneCallOperation extends BaseJsOperation {
    /**
     * Built on the first showPhoneMenu call and reused afterwards, so later calls show the first
     * list's items even if passed a different list.
     */
    private PopMenuDialog phoneMenu;

    public PhoneCallOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    /**
     * Package-private so the click listener can reach it through the setup task; it is called from
     * the button's click handler on the UI thread.
     */
    final void showPhoneMenu(List<String> phones) {
        if (phoneMenu == null) {
            final ArrayList<PopMenuItem> menus = new ArrayList<>();
            for (String phone : phones) {
                menus.add(new PopMenuItem(phone));
            }

            phoneMenu = new PopMenuDialog(activity, R.style.select_dialog, menus);
            phoneMenu.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(PopMenuItem menuItem) {
                    // The item text is the phone number itself, handed to PhoneCaller to dial.
                    String phone = menuItem.text;
                    PhoneCaller.dialPhone(activity, phone);
                }
            });
        }
        phoneMenu.show();
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // Without the controller extra the call throws instead of replying, since the button lives
        // on the title bar.
        TitleBarController titleBarController = (TitleBarController) getExtra(TitleBarController.class);
        if (titleBarController == null) {
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }

        JSONObject reqData = request.getParams();
        if (reqData == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(0x01);
            this.response.complete();
            return;
        }

        JSONArray jsPhones = reqData.optJSONArray("phones");
        // A missing or empty array is answered with error code 1.
        if (jsPhones == null || jsPhones.length() <= 0) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(0x01);
            this.response.complete();
            return;
        }

        List<String> phones = new ArrayList<>();
        for (int i = 0; i < jsPhones.length(); i++) {
            // Empty strings are skipped, e.g. ["123",""] keeps only "123".
            String phone = (String) jsPhones.opt(i);
            if (!StringUtils2.isEmpty(phone)) {
                phones.add(phone);
            }
        }

        // If no entry survived the filter, the title bar is left unchanged.
        if (phones.size() > 0) {
            post(new CustomerServiceSetupTask(this,titleBarController, phones));
        }
    }
}

package app.route.table;

import android.app.Activity;

import com.melvenix.android.ui.activity.DredgeAppSelectRoleActivity;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.contact.MobileContactSelectorActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.search.ingroup.SearchInGroupActivity;
import com.galvonex.ui.activity.ChooseExistGroupActivity;
import com.galvonex.ui.activity.app.WorkTableActivity;

import java.util.ArrayList;

public final class RouteTable {
    /**
     * Stays null until routes() first runs; addRoute needs it non-null, so it is only called from
     * inside routes().
     */
    private static ArrayList<RouteEntry> routeList;

    private static void addRoute(String url, Class<? extends Activity> cls) {
        routeList.add(new RouteEntry(url, cls));
    }

    public static ArrayList<RouteEntry> routes() {

        // The null check builds the entries once; later calls skip it and nothing is re-added.
        if (routeList == null) {
            routeList = new ArrayList<>();

            addRoute("cloudhub://signin", MobileCheckInActivity.class);
            addRoute("cloudhub://chat/activity", ChatActivity.class);
            addRoute("cloudhub://workTable", WorkTableActivity.class);

            addRoute("cloudhub://person/select/data/back", PersonContactsSelectActivity.class);
            addRoute("cloudhub://group_person/select/data/back", SelectReplyContactActivity.class);
            addRoute("cloudhub://dredgeApp/selectRole", DredgeAppSelectRoleActivity.class);
            addRoute("cloudhub://createGroup/chooseExist", ChooseExistGroupActivity.class);
            addRoute("cloudhub://mobile/select/data/back", MobileContactSelectorActivity.class);
            addRoute("cloudhub://search/main", SearchMainActivity.class);
            addRoute("cloudhub://search/ingroup", SearchInGroupActivity.class);
            addRoute("cloudhub://person/detail", XTUserInfoFragmentNewActivity.class);
            addRoute("cloudhub://app/detail", AppDetailActivity.class);
            addRoute("cloudhub://new/message", NewMsgActivity.class);
            addRoute("cloudhub://file/preview", FilePreviewActivity.class);
            addRoute("cloudhub://team/mine", MyCompanyActivity.class);
            // If two entries shared a URL, the later one would replace the earlier in
            // ActivityRouteHandler's map.
            addRoute("cloudhub://web/new", NewsWebViewActivity.class);
        }


        // Callers receive the shared mutable list itself, so any change they make is seen by every
        // later call.
        return routeList;
    }
}

package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.view.LoadingFooter;

import in.srain.cube.views.ptr.PtrHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The CRM customer list (the contacts tab's client entry): it pages through the customers of the chosen tab. */
@RunWith(RobolectricTestRunner.class)
public class CrmContactActivityTest {

    /** Waits for the background work that the test started, and leaves the first-use guide to show again. */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
        AppPrefs.setFirstUseCrmClient(true);
    }

    /** A page of customer-list answer with count customers. */
    private static String customers(int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            list.append(i == 0 ? "" : ",").append("{\"id\":\"c").append(i).append("\",\"customerName\":\"Firm ").append(i).append("\"}");
        }
        return "{\"success\":true,\"data\":{\"appId\":\"a1\",\"list\":[" + list + "]}}";
    }

    @Test
    public void refreshedFullPageNoLongerEndsTheList() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("/openaccess/contacts/getPersonInfoById", "{\"success\":true,\"data\":[{\"id\":\"me29\",\"orgId\":\"org1\"}]}")
                    .answer("/openaccess/user/getCustomerList", customers(5));
            CrmContactActivity screen = Robolectric.buildActivity(CrmContactActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CrmContactActivity.class)).setup().get();
            server.await("getPersonInfoById");
            SignedIn.settle(server);
            // the first use shows the guide; its button opens the list
            screen.findViewById(R.id.invite_web_import_btn).performClick();
            server.await("getCustomerList");
            SignedIn.settle(server);
            // five customers end the list; the server now holds a full page of twenty
            LoadingFooter footer = ReflectionHelpers.getField(screen, "loadingFooter");
            assertEquals(LoadingFooter.State.TheEnd, footer.getState());
            RecyclerView list = screen.findViewById(R.id.recyclerview);
            assertTrue("the customers show", list.getHeight() > 0 && list.getChildCount() > 0);
            server.answer("/openaccess/user/getCustomerList", customers(20));
            int before = server.requests.size();
            // a pull on the list: the pull-to-refresh layout calls its handler (its scroll-back
            // animation runs on a clock that stands still between the test's idle steps)
            PtrV9TopLoadingFrameLayout pull = screen.findViewById(R.id.common_ptr_layout);
            PtrHandler handler = ReflectionHelpers.getField(pull, "mPtrHandler");
            handler.onRefreshBegin(pull);
            SignedIn.waitFor(() -> server.requests.size() > before);
            SignedIn.settle(server);
            // a full page may have more after it: the list's footer waits for the next page
            assertEquals(LoadingFooter.State.Idle, footer.getState());
        }
    }
}

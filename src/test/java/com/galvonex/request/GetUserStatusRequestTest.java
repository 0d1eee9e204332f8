package com.galvonex.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The users' statuses that the status request fetches reach its caller. */
@RunWith(RobolectricTestRunner.class)
public class GetUserStatusRequestTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void statusesOfTheAnswerReachTheResult() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.at(server)) {
            server.answer("/openapi/client/v1/openstatus/user/status", "{\"success\":true,\"data\":["
                    + "{\"eid\":\"1029\",\"personId\":\"p-ann\",\"status\":\"busy\"},{\"eid\":\"1029\",\"personId\":\"p-bo\",\"status\":\"away\"}]}");
            GetUserStatusRequest request = new GetUserStatusRequest(null);
            request.setParams(0, "1029");
            Response<GetUserStatusRequest.UserStatusResult> response = NetworkManager.getInstance().performRequest(request);
            assertTrue(response.isSuccess());
            assertEquals(2, response.getResult().statuses.size());
            assertEquals("p-ann", response.getResult().statuses.get(0).personId);
            assertEquals("away", response.getResult().statuses.get(1).status);
        }
    }
}

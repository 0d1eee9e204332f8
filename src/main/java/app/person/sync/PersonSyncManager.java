/*
 * Syncs pending related persons with the server in batches. requestSync posts to a dedicated
 * HandlerThread, which runs syncChangedPersons there. That method reads the pending persons,
 * splits their ids into batches of 200, marks each batch with (2, 0) and queues a PersonSyncTask
 * on a pool of ten threads. Each task fetches changed person info, upserts the parsed persons into
 * the person cache and marks its batch (0, 0), or marks it (1, 100) when the request fails or
 * returns no list. Sync passes run one after another on the handler thread, while batch requests
 * run in parallel.
 */
package app.person.sync;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.RelatedPersonDao;
import com.melvenix.android.domain.SynPerson;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.dornemex.eas.eclite.model.json.SynPersonDeserializer;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetChangePersonInfoRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonSyncManager {

    /**
     * Every message, whatever its content, triggers one full sync pass on the handler thread, so
     * passes never overlap.
     */
    private Handler handler;
    private static volatile PersonSyncManager instance;
    private ExecutorService syncExecutor;

    private PersonSyncManager() {
        HandlerThread thread = new HandlerThread("HandlerThread-RelatedPersonConsumer");
        thread.start();
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                syncChangedPersons();
                return true;
            }
        });
        // At most ten batch requests run at the same time; further batches wait in the pool's
        // queue.
        syncExecutor = Executors.newFixedThreadPool(10);
    }

    private void syncChangedPersons() {
        List<RelatedPerson> personList = RelatedPersonDao.getInstance().queryPendingPersons();
        boolean finish = false;
        // Each outer step i builds batch i from positions i*200 to i*200+199; the loop ends
        // through the finish flag rather than its bound. For example, 450 persons give batches of
        // 200, 200 and 50, with finish set at position 450. With exactly 400 persons, the third
        // batch is empty and nothing more is submitted. An empty list ends the loop on the first
        // step.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            //每次取200个人员id
            List<String> personIds = new ArrayList<String>();
            for (int j = 0; j < 200; j++) {
                int pos = i * 200 + j;
                if (pos < personList.size()) {
                    personIds.add(personList.get(pos).personId);
                } else {
                    finish = true;
                    break;
                }
            }
            if (personIds.size() > 0) {
                // The batch is marked before its task is queued; the task later overwrites this
                // with (0, 0) or (1, 100).
                RelatedPersonDao.getInstance().updateByPersonIds(personIds, 2, 0);
                GetChangePersonInfoRequest request = new GetChangePersonInfoRequest(personIds, null);
                syncExecutor.submit(new PersonSyncTask(request, personIds));
            }
            if (finish) {
                break;
            }
        }
    }

    public static PersonSyncManager getInstance() {
        if (instance == null) {
            synchronized (PersonSyncManager.class) {
                if (instance == null) {
                    instance = new PersonSyncManager();
                }
            }
        }
        return instance;
    }

    public void requestSync() {
        // Each call queues another pass, and each pass rereads the pending list.
        handler.sendEmptyMessage(0);
    }

    @NBSInstrumented
    static class PersonSyncTask implements Runnable {

        private List<String> personIds;
        private GetChangePersonInfoRequest request;

        PersonSyncTask(GetChangePersonInfoRequest request, List<String> personIds) {
            this.request = request;
            this.personIds = personIds;
        }

        /**
         * Shared by the non-success response path and the missing or empty list path.
         */
        private void markPersonsFailed() {
            RelatedPersonDao.getInstance().updateByPersonIds(personIds, 1,
                    100);
        }

        @Override
        public void run() {
            // Blocks this pool thread until the request completes.
            Response response = NetworkManager.getInstance().performRequest(request);

            if (response.isSuccess()) {
                JSONObject object = (JSONObject) response.getResult();
                JSONArray array = null;
                // A missing "list" key leaves array null, which leads to markPersonsFailed below.
                try {
                    array = object.getJSONArray("list");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (array != null && array.length() > 0) {

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(SynPerson.class, new SynPersonDeserializer());
                    List<ContentValues> contentValues = new ArrayList<ContentValues>();
                    // An element that fails to parse is logged and skipped, so the rest of the
                    // batch is still saved and marked (0, 0).
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject obj = array.getJSONObject(i);
                            Gson gson = gsonBuilder.create();
                            SynPerson person = NBSGsonInstrumentation.fromJson(gson, NBSJSONObjectInstrumentation.toString(obj), SynPerson.class);
                            contentValues.add(person.toCotentValues(true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    PersonCacheDao2.getInstance().bulkUpsert(contentValues, true, false, true);
                    // The success mark covers every id in the batch, including ids the server did
                    // not return or that failed to parse.
                    RelatedPersonDao.getInstance().updateByPersonIds(personIds, 0,
                            0);
                } else {
                    markPersonsFailed();
                }
            } else {
                markPersonsFailed();
            }
        }
    }
}

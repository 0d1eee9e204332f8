package com.galvonex.meeting.v2common.helper;

import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.v2common.bean.MicRequest;
import com.galvonex.utils.PersonDetailFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the meeting user ids of room members into people (a {@link MicRequest} each, kept for the
 * meeting), and keeps the render urls of the screen-share streams asked for.
 */
public class MeetingUrlHelper {

    /**
     * Source type of a screen share.
     */
    private static final int SRC_SHARE = 2;
    private static final String SHARE_SUFFIX = "_share";

    private static final Map<String, String> urls = new HashMap<>();

    private final Map<String, MicRequest> persons = new HashMap<>();

    public interface PersonCallback {
        void onPerson(MicRequest model);
    }

    public interface PersonListCallback {
        void onPersons(List<MicRequest> requestList);
    }

    /**
     * Records that the stream of this member and source is asked for.
     */
    public static synchronized void putUrl(String id, int srcType) {
        if (srcType == SRC_SHARE) {
            urls.put(id, id + SHARE_SUFFIX);
        }
    }

    /**
     * The render url of a member's screen share, or the id itself when none is known.
     */
    public static synchronized String convertUrl(String id) {
        String url = urls.get(id);
        return url == null ? id : url;
    }

    public static synchronized void clearUrls() {
        urls.clear();
    }

    /**
     * Gives the person of this user id: from the meeting's own list, the local store, or else the server.
     */
    public void syncPerson(String uid, PersonCallback callback) {
        lookup(uid, callback, null);
    }

    private void lookup(final String uid, final PersonCallback callback, final Runnable missing) {
        MicRequest known = persons.get(uid);
        if (known != null) {
            callback.onPerson(known);
            return;
        }
        PersonDetail local = Cache.getPersonDetail(uid);
        if (local != null) {
            callback.onPerson(remember(uid, local));
            return;
        }
        new PersonDetailFetcher(AppUtils.getAppContext(), new PersonDetailFetcher.PersonFetchCallback() {
            @Override
            public void onSuccess(String pid) {
                PersonDetail person = PersonStore.getInstance().getByPersonId(pid);
                if (person != null) {
                    callback.onPerson(remember(uid, person));
                } else if (missing != null) {
                    missing.run();
                }
            }

            @Override
            public void onFailure(boolean isNet) {
                if (missing != null) {
                    missing.run();
                }
            }
        }).loadPersonDetail(uid);
    }

    /**
     * Gives the people of these user ids, in their order, once all have been found; ids that can't be
     * found are left out.
     */
    public void syncPersons(List<String> uids, final PersonListCallback callback) {
        final List<String> ids = uids == null ? new ArrayList<String>() : new ArrayList<>(uids);
        final MicRequest[] found = new MicRequest[ids.size()];
        final int[] left = {ids.size()};
        if (ids.isEmpty()) {
            callback.onPersons(new ArrayList<MicRequest>());
            return;
        }
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                if (--left[0] == 0) {
                    List<MicRequest> list = new ArrayList<>();
                    for (MicRequest request : found) {
                        if (request != null) {
                            list.add(request);
                        }
                    }
                    callback.onPersons(list);
                }
            }
        };
        for (int i = 0; i < ids.size(); i++) {
            final int index = i;
            lookup(ids.get(i), new PersonCallback() {
                @Override
                public void onPerson(MicRequest model) {
                    found[index] = model;
                    done.run();
                }
            }, done);
        }
    }

    public void clear() {
        persons.clear();
    }

    private MicRequest remember(String uid, PersonDetail person) {
        MicRequest request = new MicRequest(uid, person);
        persons.put(uid, request);
        return request;
    }
}

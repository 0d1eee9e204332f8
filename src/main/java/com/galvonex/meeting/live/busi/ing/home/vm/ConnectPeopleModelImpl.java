package com.galvonex.meeting.live.busi.ing.home.vm;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.v2common.bean.MicRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the four lists by member (user id); a member stands in one list at a time, except that an
 * ended connection stays listed as over until ignored.
 */
class ConnectPeopleModelImpl implements ConnectPeopleModel {
    /**
     * How long an invited member has to come on the mic.
     */
    private static final long INVITE_TIMEOUT_MS = 30 * 1000L;

    private final List<MicRequest> connected = new ArrayList<>();
    private final List<MicRequest> requests = new ArrayList<>();
    private final List<MicRequest> inviting = new ArrayList<>();
    private final List<MicRequest> over = new ArrayList<>();
    private final Set<String> pendingTimeouts = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectListener listener;
    private int maxCount = LiveCtoModel.DEFAULT_CONNECT_COUNT;

    @Override
    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public boolean canConnect(MicRequest request) {
        return indexOf(connected, request) != -1 || indexOf(inviting, request) != -1
                || connected.size() + inviting.size() < maxCount;
    }

    @Override
    public boolean addConnected(MicRequest request) {
        if (indexOf(connected, request) != -1) {
            return false;
        }
        remove(inviting, request);
        remove(requests, request);
        remove(over, request);
        pendingTimeouts.remove(request.getUserId());
        connected.add(request);
        return true;
    }

    @Override
    public void addInvited(final MicRequest request) {
        if (indexOf(connected, request) != -1 || indexOf(inviting, request) != -1) {
            return;
        }
        remove(requests, request);
        inviting.add(request);
        pendingTimeouts.add(request.getUserId());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingTimeouts.remove(request.getUserId()) && remove(inviting, request) && listener != null) {
                    listener.onConnectAdded(request);
                }
            }
        }, INVITE_TIMEOUT_MS);
    }

    @Override
    public void addRequest(MicRequest request) {
        if (indexOf(requests, request) == -1 && indexOf(connected, request) == -1) {
            requests.add(request);
        }
    }

    @Override
    public boolean ignoreRequest(MicRequest request) {
        return remove(requests, request);
    }

    @Override
    public boolean updateConnected(MicRequest request) {
        if (!remove(connected, request)) {
            return false;
        }
        if (indexOf(over, request) == -1) {
            over.add(request);
        }
        return true;
    }

    @Override
    public boolean ignoreOver(MicRequest request) {
        return remove(over, request);
    }

    @Override
    public void removeConnected(MicRequest request) {
        remove(connected, request);
        remove(requests, request);
        remove(inviting, request);
        remove(over, request);
        pendingTimeouts.remove(request.getUserId());
    }

    @Override
    public boolean updateByList(List<MicRequest> onlineMembers) {
        Set<String> online = new HashSet<>();
        for (MicRequest member : onlineMembers) {
            online.add(member.getUserId());
        }
        boolean changed = false;
        for (List<MicRequest> list : lists()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!online.contains(list.get(i).getUserId())) {
                    list.remove(i);
                    changed = true;
                }
            }
        }
        return changed;
    }

    @Override
    public void clear() {
        handler.removeCallbacksAndMessages(null);
        pendingTimeouts.clear();
        for (List<MicRequest> list : lists()) {
            list.clear();
        }
    }

    @Override
    public List<MicRequest> getConnectedList() {
        return new ArrayList<>(connected);
    }

    @Override
    public List<MicRequest> getRequestList() {
        return new ArrayList<>(requests);
    }

    @Override
    public List<MicRequest> getInvitingList() {
        return new ArrayList<>(inviting);
    }

    @Override
    public List<MicRequest> getOverList() {
        return new ArrayList<>(over);
    }

    private List<List<MicRequest>> lists() {
        List<List<MicRequest>> lists = new ArrayList<>();
        lists.add(connected);
        lists.add(requests);
        lists.add(inviting);
        lists.add(over);
        return lists;
    }

    private static int indexOf(List<MicRequest> list, MicRequest request) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUserId().equals(request.getUserId())) {
                return i;
            }
        }
        return -1;
    }

    private static boolean remove(List<MicRequest> list, MicRequest request) {
        int index = indexOf(list, request);
        if (index == -1) {
            return false;
        }
        list.remove(index);
        return true;
    }
}

package com.galvonex.meeting.live.busi.ing.helper;

import com.galvonex.meeting.v2common.bean.MicRequest;

/**
 * The sub slots of the live screen (the small videos beside the main one) and whose each is, by
 * user id.
 */
public class LiveSubVideoHelper {
    private final String[] slots;

    public LiveSubVideoHelper(int count) {
        slots = new String[count];
    }

    /**
     * The member's slot, or -1.
     */
    public int findSlot(MicRequest request) {
        return indexOf(request.getUserId());
    }

    /**
     * The member's slot, taking the first free one if he has none; -1 when all are taken.
     */
    public int allocateSlot(MicRequest request) {
        int slot = findSlot(request);
        if (slot == -1) {
            slot = indexOf(null);
            if (slot != -1) {
                slots[slot] = request.getUserId();
            }
        }
        return slot;
    }

    /**
     * Gives the member the slot of userId (who took the main screen), or a free one if userId had
     * none; -1 when none is left.
     */
    public int allocateSlotFor(String userId, MicRequest request) {
        int slot = indexOf(userId);
        if (slot == -1) {
            return allocateSlot(request);
        }
        int old = findSlot(request);
        if (old != -1 && old != slot) {
            slots[old] = null;
        }
        slots[slot] = request.getUserId();
        return slot;
    }

    private int indexOf(String userId) {
        for (int i = 0; i < slots.length; i++) {
            if (userId == null ? slots[i] == null : userId.equals(slots[i])) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Supplies the caller's avatar and name from a PersonDetail, plus a call title, for an incoming
 * meeting call; background, name color, blur and joining are left to subclasses.
 */
package com.galvonex.meeting.v2common.push.call;

import androidx.annotation.StringRes;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;

public abstract class AbsMeetingCallingImpl implements IMeetingCalling {

    private PersonDetail personDetail;
    private String yzjRoomId;

    public AbsMeetingCallingImpl(PersonDetail personDetail, String yzjRoomId) {
        this.personDetail = personDetail;
        this.yzjRoomId = yzjRoomId;
    }
    
    @Override
    public String getAvatar() {
        // Falls back to an empty string when the details or the photo URL are null, as getName
        // does for the name.
        return personDetail != null && personDetail.photoUrl != null ? personDetail.photoUrl : "";
    }

    @StringRes
    protected abstract int getUnitRes();

    @Override
    public String getName() {
        return personDetail != null && personDetail.name != null ? personDetail.name : "";
    }

    @Override
    public String getTitle() {
        // Looks up the subclass's unit resource first and inserts it into the calling-from format.
        return ResourceUtils.getFormattedString(R.string.meeting_calling_format_from, ResourceUtils.getString(getUnitRes()));
    }

    public String getYzjRoomId() {
        return yzjRoomId;
    }
}

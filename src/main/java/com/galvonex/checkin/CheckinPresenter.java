/*
 * Abstract contract for a check-in screen's presenter. It covers refreshing, starting and stopping
 * location updates, and reacting to new coordinates, sign results and uploaded photo attachments.
 * It also covers submitting a sign with an address and coordinate, or a sign record for a group.
 * It declares itself a CheckInModel.CheckInListener.
 */
package com.galvonex.checkin;

import com.melvenix.android.domain.StatusAttachment;
import com.galvonex.checkin.model.CheckInModel;

import java.util.ArrayList;

public abstract class CheckinPresenter implements CheckInModel.CheckInListener {
    public abstract void refresh();

    public abstract void startLocating();
    public abstract void stopLocating();

    public abstract void onLocationChanged(double lat, double lng);
    public abstract void onSignSuccess();
    public abstract void onSignFailed();

    public abstract void onAttachmentsUploaded(ArrayList<StatusAttachment> photoAttachments);

    public abstract void submitSign(String commentStr, String address, String coordinate,
                             ArrayList<StatusAttachment> attachments);

    public abstract void submitSignRecord(String groupId, String commentStr, int recordType, ArrayList<StatusAttachment> attachments);

    public abstract String getCurrentAddress();
}

package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Plain stand-in for the video-meeting SDK's event hub: it keeps its listeners, but no meeting
 * engine runs here to raise events, so none are told of one.
 */
public class PTUI {

    private static final PTUI INSTANCE = new PTUI();

    private final ListenerList listenerList = new ListenerList();

    public static PTUI getInstance() {
        return INSTANCE;
    }

    public interface IPTUIListener extends IListener {
        void onDataNetworkStatusChanged(boolean dataAvailable);

        void onPTAppEvent(int event, long result);
    }

    public interface IPresentToRoomStatusListener extends IListener {
        void presentToRoomStatusUpdate(int status);
    }

    public void addPTUIListener(IPTUIListener listener) {
        listenerList.add(listener);
    }

    public void notifyLeaveAndPerformAction(int leaveAction, int leaveReason, int deferredType) {
    }
}

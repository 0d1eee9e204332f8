package app.calendar.api;

import com.aldemex.bean.ChannelEntity;

import java.util.ArrayList;

/** The channel management screen, told what its presenter loaded and saved. */
public interface RequestExecutor {
    void onTicketLoaded(String ticket);

    void onError(String message);

    /** The save came back; message is the server's msg, or the default failure text. */
    void onSaveFinished(String message);

    /** The user's channels, the other channels, and how many of the user's channels are fixed. */
    void onChannelsLoaded(ArrayList<ChannelEntity> myChannels, ArrayList<ChannelEntity> otherChannels, int fixedCount);
}

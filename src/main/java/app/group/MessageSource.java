package app.group;

import app.callback.Listener;
import app.result.CursorResult;

import com.galvonex.imsdk.entity.YunMessage;

/**
 * Loads message pages for a chat and checks whether a message exists, reporting results through
 * listeners.
 */
public interface MessageSource {

    void loadMessages(String str, String str2, int i, String str3, String str4, int i2, Listener<CursorResult<YunMessage>> listener);

    void loadHistory(String str, String str2, Listener<CursorResult<YunMessage>> listener);

    void checkMessageExists(String str, String str2, String str3, Listener<Boolean> listener);
}

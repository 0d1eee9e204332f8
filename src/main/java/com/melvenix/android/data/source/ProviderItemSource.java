/*
 * Keeps a one-element list holding a FavoriteEmojiSection and refreshes it when the emotion
 * content URI changes. The constructor fills the list and then registers a ContentObserver through
 * the application context. Each change becomes message 1 on a main-looper handler, which rebuilds
 * the list on the main thread and posts a SyncLog event on the bus. getItems hands out the same
 * live list.
 */
package com.melvenix.android.data.source;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.MelvenixProvider;
import com.melvenix.android.data.f.FavoriteEmojiSection;
import com.melvenix.android.data.f.Section;
import com.melvenix.android.event.SyncLog;
import com.melvenix.android.util.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class ProviderItemSource implements ItemSource {
    private List<Section> items = new ArrayList<>();
    ChangeObserver observer;

    public ProviderItemSource() {
        initItems();
        // Field initializers run before the constructor body, so handler is already set when the
        // observer is built.
        registerObserver(MelvenixApplication.getAppContext());
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled: the list contents are replaced with a fresh section.
            if (msg.what == 1) {
                items.clear();
                items.add(new FavoriteEmojiSection());
                // Posted after the rebuild, so listeners see the new list.
                BusProvider.getBus().postOnMainThread(new SyncLog());
            }
        }
    };

    private void registerObserver(Context context) {
        observer = new ChangeObserver(handler);
        Uri uri = MelvenixProvider.emotionUri;
        // notifyForDescendants is false, so only changes to this exact URI trigger onChange.
        context.getContentResolver().registerContentObserver(uri, false, observer);
    }

    @Override
    public List<Section> getItems() {
        return items;
    }

    public void initItems() {
        items.add(new FavoriteEmojiSection());
    }

    // Collapses bursts of change notifications into a single pending message
    private class ChangeObserver extends ContentObserver {
        private Handler handler;

        public ChangeObserver(Handler handler) {
            // Passing the handler to super makes onChange run on the main looper.
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }
}

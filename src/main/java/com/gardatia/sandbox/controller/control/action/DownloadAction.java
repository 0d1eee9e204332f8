/*
 * Turns a single Uri parameter into a download trigger. The trigger exposes that Uri only through
 * toString.
 */
package com.gardatia.sandbox.controller.control.action;

import android.net.Uri;

import com.gardatia.sandbox.controller.control.observer.ActionSource;

public class DownloadAction extends ActionSource {
    @Override
    public Trigger create(Object[] params) {
        return createDownloadAction(params);
    }

    public DownloadArgs createDownloadAction(Object... params) {
        // params[0] must be a Uri; a missing element throws ArrayIndexOutOfBoundsException.
        return new DownloadArgs(
                (Uri) params[0]
        );
    }

    public class DownloadArgs extends Trigger {

        private final Uri uri;

        DownloadArgs(Uri uri) {
            this.uri = uri;
        }

        @Override
        public String toString() {
            return "DownloadAction: " + uri;
        }
    }
}

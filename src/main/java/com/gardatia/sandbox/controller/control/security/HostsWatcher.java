/*
 * This class watches /etc/hosts and tells the listener when the file's content hash differs from
 * the last one recorded. Every file event, plus one call at construction, posts a delayed what-1
 * message to a HostsHandler. The handler reads the file, gets a hash string from NativeCall, and
 * compares it with a HostsRecord. The record is loaded from a private file, or from an
 * external-storage copy as fallback, and is saved to both. When the file is missing, the check is
 * retried with growing delays a limited number of times.
 */
package com.gardatia.sandbox.controller.control.security;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;

import com.gardatia.sandbox.controller.ntv.NativeCall;
import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.FileTextReader;

import java.io.File;

public class HostsWatcher extends FileObserver {

    private final HostsListener listener;
    private Handler handler = null;
    private String internalPath = null;
    private String externalPath = null;
    private HostsRecord record = null;

    public HostsWatcher(HostsListener listener) {
        // The observer covers every event type on this single path; file events arrive only once a
        // caller starts watching.
        super("/etc/hosts", FileObserver.ALL_EVENTS);
        this.listener = listener;
        this.record = new HostsRecord();

        // Failures are only printed. If one happens before the handler is created, handler stays
        // null and scheduleCheck posts nothing.
        try{
            Context context = AppEnv.getContext();
            // the state file name is derived natively from the Android ID
            String id = (String) NativeCall.v(12, Settings.Secure.getString(AppEnv.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            this.internalPath = context.getDir("gardatia", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + id;
            this.externalPath = new File(Environment.getExternalStorageDirectory(), id).getAbsolutePath();
            this.handler = new HostsHandler();
            // A first check runs right away, so a baseline hash is recorded without waiting for a
            // file event.
            onEvent(0, null);
        } catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    /**
     * A message is posted only when a handler exists; arg1 carries the retry count that
     * HostsHandler reads.
     */
    private void scheduleCheck(int what, int arg1, int delay) {
        if(this.handler != null) {
            Message message = Message.obtain();
            message.what = what;
            message.arg1 = arg1;
            this.handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Bytes come from the private path first. If they are missing or 10 bytes or shorter, the
     * external copy is used and copied back to the private path. If both are unusable, the record
     * stays unchanged.
     */
    private void loadRecord(HostsRecord record) {
        Parcel parcel = null;
        try {
            byte[] buf = FileUtils.readBytes(internalPath);
            if(buf == null || buf.length <= 10) {
                buf = FileUtils.readBytes(externalPath);
                if(buf == null || buf.length <= 10) {
                    return;
                }else {
                    FileUtils.writeBytes(internalPath, buf);
                }
            }
            parcel = Parcel.obtain();
            parcel.unmarshall(buf, 0, buf.length);
            // The position goes back to 0 after unmarshall, so readFrom starts at the version int.
            parcel.setDataPosition(0);
            record.readFrom(parcel);
        } catch (Throwable ex){
            ex.printStackTrace();
        } finally {
            if(parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * Returns true only when a hash was produced and it differs from currentHash. An empty file or
     * a failed read gives a null hash, which updateHash ignores.
     */
    private boolean hasHostsChanged() {
        if(!record.isComplete()) {
            loadRecord(record);
        }

        String hash = null;
        try{
            String hosts = FileTextReader.readText(new File("/etc/hosts"));
            if(!TextUtils.isEmpty(hosts)) {
                hash = (String) NativeCall.v(11, hosts);
            }
        } catch (Throwable ex){
            ex.printStackTrace();
        }
        boolean hadBaseline = record.isComplete();
        boolean changed = record.updateHash(hash);
        // The first complete baseline is saved even though changed is false, so it survives
        // restarts. For example, an empty record and hash "h" set both fields to "h" and trigger a
        // save.
        if(changed || (!hadBaseline && record.isComplete())) {
            saveRecord(record);
        }
        return changed;
    }

    /**
     * The same bytes go to both locations, so loadRecord can restore the private copy from the
     * external one.
     */
    private void saveRecord(HostsRecord record) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            record.writeTo(parcel);
            byte[] buf = parcel.marshall();
            FileUtils.writeBytes(internalPath, buf);
            FileUtils.writeBytes(externalPath, buf);
        } catch (Throwable ex){
            ex.printStackTrace();
        } finally {
            if(parcel != null) {
                parcel.recycle();
            }
        }
    }

    @Override
    public void onEvent(int event, String path) {
        // The event type and path are ignored; every event schedules a check 200 ms later with a
        // retry count of 1.
        scheduleCheck(1, 1, 200);
    }

    public interface HostsListener {
        void onHostsChanged();
    }

    /**
     * savedHash keeps the first hash seen and currentHash the latest one; the record counts as
     * complete only when both are non-empty.
     */
    private class HostsRecord {
        private String savedHash = null;
        private String currentHash = null;

        void readFrom(Parcel in) {
            final int version = in.readInt();
            // Data with a version other than 1 is skipped, and the fields keep their earlier
            // values.
            if(version != 1) {
                return;
            }
            savedHash = in.readString();
            currentHash = in.readString();
        }

        public boolean isComplete() {
            return !(TextUtils.isEmpty(savedHash) || TextUtils.isEmpty(currentHash));
        }

        /**
         * The first non-empty hash only sets the baseline and reports no change. After that, only
         * a hash that differs from currentHash replaces it and returns true, so each change is
         * reported once.
         */
        public boolean updateHash(String hash) {
            if(TextUtils.isEmpty(hash)) {
                return false;
            }
            if(TextUtils.isEmpty(savedHash)) {
                savedHash = hash;
                currentHash = hash;
                return false;
            }
            if(hash.equals(currentHash)) {
                return false;
            }
            currentHash = new String(hash);
            return true;
        }

        void writeTo(Parcel out) {
            out.writeInt(1);
            out.writeString(savedHash);
            out.writeString(currentHash);
        }
    }

    class HostsHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    File file = new File("/etc/hosts");
                    if(file.exists()) {
                        // The listener is checked first, so with no listener the hash is never
                        // computed and the record is not updated.
                        if(listener != null && hasHostsChanged()) {
                            listener.onHostsChanged();
                        }
                    } else {
                        // If the file is missing, the check is retried twice: arg1 1 becomes 2
                        // after 400 ms, then 2 becomes 3 after 600 ms, and at 3 the retries stop.
                        if(msg.arg1 < 3) {
                            msg.arg1 = msg.arg1 + 1;
                            scheduleCheck(1, msg.arg1, msg.arg1 * 200);
                        }
                    }
                    break;
            }
        }
    }
}

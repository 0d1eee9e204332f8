/*
 * Serves clipboard requests for a sandboxed app by keeping the app's own copies in private files
 * and storing, as string hashes, what the system clipboard held at copy time. init sets the file
 * paths and seeds the hashes from the live clipboard. handleClipboardAction then handles copy,
 * paste, has-clip, has-text and description requests and writes each answer into the reply Parcel.
 * A copy stores the client ClipData as marshalled Parcel bytes, converting vendor clip objects
 * first when the request asks for it, and rewrites the hash files. A paste reports whether the
 * caller's current clip still hashes to the stored value and returns the cached bytes, using file
 * timestamps to judge whether the cache is newer than the caller's own last copy.
 */
package com.gardatia.sandbox.controller.control.app;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gardatia.emm.sandboxprotocol.app.model.action.ActionAppClipboard;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.ReflectUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Keeps a per-app clipboard cache in files under the private "gardatia" directory: the client's
 * copied ClipData as a marshalled Parcel, and string hashes of the system clip and its description
 * used to tell whether the system clipboard changed since the last copy.
 */
public class ClipboardCache {

    private static final String TAG = "ClipboardCache";

    /**
     * Path of a file whose last-modified time is compared with the data file in readNewerCache;
     * only its timestamp is read here.
     */
    private static String syncFilePath;
    /**
     * The next three paths and the two hash fields are static and shared by every call, so init
     * must run first or they stay null.
     */
    private static String sysFilePath;
    private static String descFilePath;
    private static String dataFilePath;
    /**
     * Last known hashes of the system clip and its description, kept in memory and written to
     * sysFilePath and descFilePath by saveSystemClip.
     */
    private static String sysHash;
    private static String descHash;
    private static CacheHandler cacheHandler;

    /**
     * Computes the paths under the app's private directory and seeds both hashes from the live
     * clipboard without writing any file; a failure is only printed, leaving later fields null.
     */
    public static void init(Context context) {
        try {
            File file = context.getDir("gardatia", Context.MODE_PRIVATE);
            String folder = file.getAbsolutePath() + File.separator;
            sysFilePath = folder + ".clpbd.sys";
            dataFilePath = folder + ".clpbd.data";
            syncFilePath = folder + ".clpbd.sys.sync";
            sysHash = currentClipHash(context);
            descFilePath = folder + ".clpdscp.sys";
            descHash = currentDescHash(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the clipboard request type; each branch writes its own reply layout, and the
     * paste and description branches may write nothing when no cached data exists.
     */
    public static void handleClipboardAction(Context context, ActionAppClipboard action, Parcel reply) {
        byte[] data;
        switch (action.getClipboardType()) {
            case EActionTypeClipboardType_Copy: {
                ActionAppClipboard.ClipboardBytes bytes = action.getClipboardBytes();
                // The vendor path converts the vendor clip object into a ClipData before saving;
                // the plain path stores the client's marshalled bytes as they are.
                if (action.isSamSungMethod()) {
                    saveSamsungClip(bytes.data, bytes.pos, bytes.len);
                } else {
                    logClipBytes(bytes.data, bytes.pos, bytes.len, "client type copy ");

                    // Bytes that parse to a clip with no text, HTML, intent or URI in the first
                    // item are skipped, so an empty copy does not overwrite an earlier cache.
                    if (isBytesWithContent(bytes.data, bytes.pos, bytes.len)) {
                        // save client copy
                        FileUtils.writeBytes(dataFilePath, bytes.data, bytes.pos, bytes.len);
                    }
                }
                // Records hashes of the system clip and description sent with the request, so
                // later pastes can tell whether the system clipboard changed since this copy.
                saveSystemClip(action.getSysData(), action.getSysDescription());
                reply.writeInt(0);
                break;
            }
            case EActionTypeClipboardType_Paste: { // read cached data
                long tsCopy = action.getAppCopyTs();
                // The caller's current system clip is compared with the stored hash; 1 means the
                // cache still matches what the system clipboard held at copy time.
                int isLatest = isSysCacheNew(action.getClipboardBytes()) ? 1 : 0;
                // A non-negative timestamp marks that the calling app made the last copy itself,
                // so the cache is returned only if the data file was written after that copy.
                if (tsCopy >= 0) { // self app copy operation at last
                    data = readNewerCache(tsCopy, dataFilePath, syncFilePath);
                    logBytes(data, "self clip get new data cache " + (data == null ? 0 : data.length));
                } else {
                    if (action.isSamSungMethod()) {
                        data = loadSamsungClipBytes();
                    } else {
                        data = FileUtils.readBytes(dataFilePath);
                        logBytes(data, "paste data cache ");
                    }
                }
                // Reply layout is an int flag followed by the bytes, and only when data is
                // non-empty; otherwise the reply gets nothing and the reader must handle that.
                if (data != null && data.length > 0) {
                    reply.writeInt(isLatest);
                    ProtocolWrapper.writeBytes(reply, data);
                }
                break;
            }
            // Has-clip and has-text write a single int, 1 or 0; errors are printed and the int is
            // then missing from the reply.
            case EActionTypeClipboardType_HasClip:
                try {
                    reply.writeInt(hasClipData(context) ? 1 : 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case EActionTypeClipboardType_HasText:
                try {
                    reply.writeInt(hasClipText(context) ? 1 : 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case EActionTypeClipboardType_getClipDescription: {
                data = null;
                ActionAppClipboard.ClipboardBytes bytes = action.getClipboardBytes();
                long tsCopy = action.getAppCopyTs();
                // With its own copy last, the caller gets a description only if the description
                // hash matches and the data file is newer; otherwise a hash match alone suffices.
                boolean isDescLatest = isDescCacheNew(bytes);
                if (tsCopy >= 0) {
                    if (!isDescLatest) break;
                    if (readNewerCache(tsCopy, dataFilePath, syncFilePath) != null) {
                        data = getDescriptionBytes();
                    }
                } else {
                    if (isDescLatest) {
                        data = getDescriptionBytes();
                    }
                }
                if (data != null && data.length > 0) {
                    ProtocolWrapper.writeBytes(reply, data);
                }
                break;
            }
        }
    }

    /**
     * A non-empty data file counts as a clip without parsing it; only an empty or missing cache
     * falls back to the system clipboard.
     */
    private static boolean hasClipData(Context context) {
        try {
            byte[] dataBytes = FileUtils.readBytes(dataFilePath);
            if (dataBytes != null && dataBytes.length > 0) {
                return true;
            }
            return hasPrimaryClip2(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike hasClipData, the cached bytes are parsed so that a cached clip without text reports
     * false instead of falling back to the system.
     */
    private static boolean hasClipText(Context context) {
        try {
            byte[] dataBytes = FileUtils.readBytes(dataFilePath);
            if (dataBytes != null && dataBytes.length > 0) {
                return hasTextInBytes(dataBytes);
            }
            return hasText2(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the first item's text is checked; an empty clip makes getItemAt throw, which ends in
     * the catch and returns false.
     */
    private static boolean hasTextInBytes(byte[] data) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            ClipData clipData = ClipData.CREATOR.createFromParcel(parcel);
            return !TextUtils.isEmpty(clipData.getItemAt(0).getText());
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * Asks the real system clipboard; any exception, including a missing service, is printed and
     * reported as no clip.
     */
    private static boolean hasPrimaryClip2(Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            return cm.hasPrimaryClip();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasText2(Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            return cm.hasText();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when no hash was stored, true when the caller sent no clip bytes, and
     * otherwise whether the stored hash equals the hash of the sent clip.
     */
    private static boolean isSysCacheNew(ActionAppClipboard.ClipboardBytes bytes) {
        String hash = readFileText(sysFilePath);
        if (TextUtils.isEmpty(hash)) {
            return false;
        }
        int len = bytes.len;
        if (len <= 0) {
            return true;
        }
        // If the bytes fail to parse, createFromBytes returns null and hashClip gives "0", which
        // matches only a stored "0" hash.
        ClipData data = (ClipData) createFromBytes(bytes.data, bytes.pos, len, ClipData.CREATOR);
        logClip(data, "isSysCacheNew input ");
        return hash.equals(hashClip(data));
    }

    /**
     * Unlike isSysCacheNew, empty input is not treated as a match: createFromBytes returns null,
     * the description hashes to "0", and the result depends on the stored value.
     */
    private static boolean isDescCacheNew(ActionAppClipboard.ClipboardBytes bytes) {
        String hash = readFileText(descFilePath);
        if (TextUtils.isEmpty(hash)) {
            return false;
        }
        ClipDescription des = (ClipDescription) createFromBytes(bytes.data, bytes.pos, bytes.len, ClipDescription.CREATOR);
        return hash.equals(hashDescription(des));
    }

    // Reads the file only if it was modified after the copy and not before the sync file.
    private static byte[] readNewerCache(long tsCopy, String file, String sync) {
        // File.lastModified returns 0 for a missing file, so a missing sync file does not block
        // the read while a missing data file fails the tsCopy test for any tsCopy of 0 or more.
        try {
            long lastModified = new File(file).lastModified();
            long modifiedTs = new File(sync).lastModified();
            // Example: tsCopy 1000, data file modified at 1500, sync file at 1200 gives the bytes;
            // with the sync file at 1600 the result is null.
            if (lastModified > tsCopy && lastModified >= modifiedTs) {
                return FileUtils.readBytes(file);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds the description from the cached clip rather than from a stored description; a
     * missing data file makes dataBytes.length throw, which ends in the catch and returns null.
     */
    private static byte[] getDescriptionBytes() {
        Parcel parcel = null;
        try {
            byte[] dataBytes = FileUtils.readBytes(dataFilePath);
            ClipData data = (ClipData) createFromBytes(dataBytes, 0, dataBytes.length, ClipData.CREATOR);
            ClipDescription des = data.getDescription();
            if (des == null) {
                return null;
            }
            parcel = Parcel.obtain();
            // The description is marshalled into standalone Parcel bytes so the caller can rebuild
            // it with ClipDescription.CREATOR.
            des.writeToParcel(parcel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return parcel.marshall();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
        return null;
    }

    /**
     * Handles copy messages off the request path: what 1 writes raw client bytes, what 2 converts
     * vendor clip bytes, and both then store the live system clip hash.
     */
    public static class CacheHandler extends Handler {

        /**
         * When this reference is null the application context from AppEnv is used instead; a
         * cleared reference would pass null and currentClipHash would return "0".
         */
        private WeakReference<Context> contextRef;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // client copy (non samsung)
                case 2: { // client copy (samsung)
                    ActionAppClipboard.ClipboardBytes bytes = (ActionAppClipboard.ClipboardBytes) msg.obj;
                    if (1 == msg.what) {
                        FileUtils.writeBytes(dataFilePath, bytes.data, bytes.pos, bytes.len);
                    } else {
                        saveSamsungClip(bytes.data, bytes.pos, bytes.len);
                    }
                    // save system clip hash
                    byte[] hashData = currentClipHash(contextRef != null ? contextRef.get() : AppEnv.getContext()).getBytes();
                    // Here the hash comes from the live system clipboard, not from data sent by
                    // the client as in saveSystemClip.
                    FileUtils.writeBytes(sysFilePath, hashData, 0, hashData.length);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * A null argument keeps the previous in-memory hash, which is still written back to its file,
     * so the files follow the latest known values.
     */
    private static void saveSystemClip(ClipData data, ClipDescription description) {
        try {
            if (data != null) {
                sysHash = hashClip(data);
                UUSandboxLog.e(TAG, "sys current data " + data.toString());
            }
            if (description != null) {
                descHash = hashDescription(description);
            }
            // sysHash is null only if init failed before setting it and no clip arrived; then no
            // file is written.
            byte[] dataBytes = sysHash == null ? null : sysHash.getBytes();
            if (dataBytes != null) {
                FileUtils.writeBytes(sysFilePath, dataBytes, 0, dataBytes.length);
            }
            byte[] descBytes = descHash == null ? null : descHash.getBytes();
            if (descBytes != null) {
                FileUtils.writeBytes(descFilePath, descBytes, 0, descBytes.length);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for log output only; a null clip is logged by name instead of calling toString.
     */
    private static void logClip(ClipData data, String from) {
        if (data == null) {
            UUSandboxLog.e(TAG, from + " data is null");
        } else {
            UUSandboxLog.e(TAG, from + " " + data.toString());
        }
    }

    // Clears URIs of the WPS provider from the clip items.
    private static void removeWpsUri(ClipData data) {
        if (data == null) {
            return;
        }
        try {
            final int count = data.getItemCount();
            ClipData.Item item;
            Uri uri;
            for (int i = 0; i < count; i++) {
                item = data.getItemAt(i);
                uri = item.getUri();
                // The private field is written because ClipData.Item offers no setter for its URI.
                if (uri != null && "cn.norvavio.moffice_eng.provider".equals(uri.getAuthority())) {
                    ReflectUtils.setFieldValue((Object) item, "mUri", (Object) null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes with the platform default charset; empty or missing files give null, which callers
     * treat as no stored hash.
     */
    private static String readFileText(String path) {
        try {
            byte[] bytes = FileUtils.readBytes(path);
            if (bytes != null && bytes.length > 0) {
                return new String(bytes);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only clips that parse and carry content in their first item are written; the vendor object
     * is turned into a standard ClipData and stored in the same format as plain copies.
     */
    private static void saveSamsungClip(byte[] array, int offset, int len) {
        ClipData data = parseSamsungClip(array, offset, len);
        if (data == null) {
            return;
        }
        logClip(data, "Samsung cache data ");
        if (!hasContent(data)) {
            return;
        }
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            // Writing with flags 0 and marshalling matches what hasTextInBytes and createFromBytes
            // unmarshall from the data file.
            data.writeToParcel(parcel, 0);
            byte[] nData = parcel.marshall();
            FileUtils.writeBytes(dataFilePath, nData, 0, nData.length);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * Reverses saveSamsungClip: reads the standard ClipData from the data file and returns it
     * marshalled as the vendor clip object the caller expects.
     */
    private static byte[] loadSamsungClipBytes() {
        byte[] dataBytes = FileUtils.readBytes(dataFilePath);
        if (dataBytes == null || dataBytes.length <= 0) {
            return null;
        }
        Parcel parcel = null;
        Parcelable result = null;
        try {
            parcel = Parcel.obtain();

            parcel.unmarshall(dataBytes, 0, dataBytes.length);
            parcel.setDataPosition(0);
            ClipData cData = ClipData.CREATOR.createFromParcel(parcel);
            logClip(cData, "load samsung data cache");
            // toSamsungClipData returns null for an empty clip or an unlisted MIME type; the
            // writeToParcel call then throws, which ends in the catch and returns null.
            result = (Parcelable) toSamsungClipData(cData);

            // The first Parcel is recycled here and replaced, so the finally block recycles only
            // the second one.
            parcel.recycle();

            parcel = Parcel.obtain();
            result.writeToParcel(parcel, 0);
            return parcel.marshall();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
        return null;
    }

    /**
     * Returns true when the bytes cannot be parsed at all, so unreadable input is still written to
     * the cache by the copy branch.
     */
    private static boolean isBytesWithContent(byte[] array, int offset, int len) {
        Parcel p = null;
        try {
            p = Parcel.obtain();
            p.unmarshall(array, offset, len);
            p.setDataPosition(0);
            ClipData data = ClipData.CREATOR.createFromParcel(p);
            return hasContent(data);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.recycle();
            }
        }
        return true;
    }

    /**
     * Only the first item is inspected; a clip counts as empty if it has no items or that item
     * lacks text, HTML, intent and URI. Exceptions count as content.
     */
    private static boolean hasContent(ClipData data) {
        try {
            int count = data.getItemCount();
            if (count <= 0) {
                return false;
            }
            CharSequence text = data.getItemAt(0).getText();
            String html = data.getItemAt(0).getHtmlText();
            Intent intent = data.getItemAt(0).getIntent();
            Uri uri = data.getItemAt(0).getUri();
            if (TextUtils.isEmpty(text) && TextUtils.isEmpty(html) && intent == null && uri == null) {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns "0" when the clipboard has no clip or the lookup fails, the same value hashClip
     * gives for null, so both cases compare equal.
     */
    private static String currentClipHash(Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = cm.getPrimaryClip();
            removeWpsUri(data);
            return hashClip(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * The hash is String.hashCode of the description's toString followed by each item's toString,
     * rendered in decimal; two clips with the same text forms hash alike.
     */
    private static String hashClip(ClipData data) {
        if (data == null) {
            return "0";
        }
        StringBuilder sb = new StringBuilder(128);
        sb.append(data.getDescription().toString());
        final int count = data.getItemCount();
        for (int i = 0; i < count; i++) {
            sb.append(data.getItemAt(i).toString());
        }
        return String.valueOf(sb.toString().hashCode());
    }

    /**
     * Hashes the live clipboard's description; no clip or any failure gives "0".
     */
    private static String currentDescHash(Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipDescription data = cm.getPrimaryClipDescription();
            return hashDescription(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Hashes only the description's toString, so two clips that differ in content but share a
     * description hash the same.
     */
    private static String hashDescription(ClipDescription description) {
        if (description == null) {
            return "0";
        }
        return String.valueOf(description.toString().hashCode());
    }

    /**
     * Returns null for a non-positive length or a parse failure, and otherwise the object built by
     * the creator from a Parcel positioned at 0.
     */
    private static Object createFromBytes(byte[] array, int offset, int len, Parcelable.Creator creator) {
        if (len <= 0) {
            return null;
        }
        Parcel parcel = null;
        Object obj = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(array, offset, len);
            parcel.setDataPosition(0);
            obj = creator.createFromParcel(parcel);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
        return obj;
    }

    /**
     * Null arrays are ignored here; logClipBytes passes through without this check and relies on
     * the catch in logParcelData.
     */
    private static void logBytes(byte[] array, String from) {
        if (array == null) return;
        logParcelData(array, 0, array.length, from, false);
    }

    private static void logClipBytes(byte[] array, int offset, int len, String from) {
        logParcelData(array, offset, len, from, false);
    }

    /**
     * With corrupted set, the vendor parser builds the clip from the raw bytes and the Parcel
     * filled here is not read; both paths only log, and errors go to the log.
     */
    private static void logParcelData(byte[] array, int offset, int len, String from, boolean corrupted) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(array, offset, len);
            parcel.setDataPosition(0);
            ClipData data;
            if (corrupted) {
                data = parseSamsungClip(array, offset, len);
            } else {
                data = ClipData.CREATOR.createFromParcel(parcel);
            }
            UUSandboxLog.e(TAG, from + " " + data.toString());
        } catch (Throwable e) {
            UUSandboxLog.e(TAG, e);
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * The vendor clip class is chosen by API level, its CREATOR is read by reflection, and the
     * parsed object is converted to a standard ClipData; any failure gives null.
     */
    private static ClipData parseSamsungClip(byte[] array, int offset, int len) {
        if (len <= 0) {
            return null;
        }
        Parcel parcel = null;
        ClipData data = null;
        try {
            String className;
            if (Build.VERSION.SDK_INT > 23) {
                className = "com.samsung.android.content.clipboard.data.SemClipData";
            } else {
                className = "android.sec.clipboard.data.ClipboardData";
            }
            // Class.forName throws on devices that lack the vendor class, which lands in the catch
            // and yields null.
            Class c = Class.forName(className);
            Field item_for_CREATOR = c.getDeclaredField("CREATOR");
            item_for_CREATOR.setAccessible(true);
            Parcelable.Creator creator = (Parcelable.Creator) item_for_CREATOR.get(null);
            parcel = Parcel.obtain();
            parcel.unmarshall(array, offset, len);
            parcel.setDataPosition(0);
            Object obj = creator.createFromParcel(parcel);
            data = toClipData(obj);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
        return data;
    }

    /**
     * Builds the vendor clip object from the first item, choosing its type by the first MIME type
     * of the description; unlisted types leave the result null.
     */
    private static Object toSamsungClipData(ClipData data) {
        final int count = data.getItemCount();
        if (count <= 0) {
            return null;
        }
        Object result = null;
        try {
            // Only MIME index 0 and item 0 are used, so extra items in a multi-item clip are
            // dropped.
            String mime = data.getDescription().getMimeType(0);
            if (Build.VERSION.SDK_INT > 23) {
                if ("text/plain".equals(mime)) {
                    Class semClass = Class.forName("com.samsung.android.content.clipboard.data.SemTextClipData");
                    result = semClass.getConstructor(new Class[]{}).newInstance(new Object[]{});
                    Method setText = semClass.getDeclaredMethod("setText", new Class[]{CharSequence.class});
                    setText.setAccessible(true);
                    setText.invoke(result, new Object[]{data.getItemAt(0).getText()});
                } else if ("text/html".equals(mime)) {
                    Class semClass = Class.forName("com.samsung.android.content.clipboard.data.SemHtmlClipData");
                    result = semClass.getConstructor(new Class[]{}).newInstance(new Object[]{});
                    Method setHtml = semClass.getDeclaredMethod("setHtml", new Class[]{CharSequence.class});
                    setHtml.setAccessible(true);
                    setHtml.invoke(result, new Object[]{data.getItemAt(0).getHtmlText()});
                } else if ("text/uri-list".equals(mime)) {
                    Class semClass = Class.forName("com.samsung.android.content.clipboard.data.SemUriClipData");
                    result = semClass.getConstructor(new Class[]{}).newInstance(new Object[]{});
                    Method setUri = semClass.getDeclaredMethod("setUri", new Class[]{Uri.class});
                    setUri.setAccessible(true);
                    setUri.invoke(result, new Object[]{data.getItemAt(0).getUri()});
                } else if ("text/vnd.android.intent".equals(mime)) {
                    Class semClass = Class.forName("com.samsung.android.content.clipboard.data.SemIntentClipData");
                    result = semClass.getConstructor(new Class[]{}).newInstance(new Object[]{});
                    Method setIntent = semClass.getDeclaredMethod("setIntent", new Class[]{Intent.class});
                    setIntent.setAccessible(true);
                    setIntent.invoke(result, new Object[]{data.getItemAt(0).getIntent()});
                }
            } else {
                // Below the newer API, a factory creates the object from an int code, and these
                // codes are the ones toClipData reads back: 2 plain text, 4 HTML, 5 URI, 6 intent.
                Class semClass = Class.forName("android.sec.clipboard.data.ClipboardDataFactory");
                Method method = semClass.getDeclaredMethod("CreateClipBoardData", new Class[]{int.class});
                method.setAccessible(true);
                if ("text/plain".equals(mime)) {
                    result = method.invoke(null, new Object[]{2});
                    Method setText = findMethodWithParam(result.getClass(), "SetText", "setText", null, CharSequence.class);
                    setText.setAccessible(true);
                    setText.invoke(result, new Object[]{data.getItemAt(0).getText()});
                } else if ("text/html".equals(mime)) {
                    // HTML is built only from JELLY_BEAN on, where ClipData.Item exposes HTML
                    // text; on older levels an HTML clip leaves the result null.
                    if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
                        result = method.invoke(null, new Object[]{4});
                        Method setHtml = findMethodWithParam(result.getClass(), "SetHTMLFragment", "setHTMLFragment", "setHtml", CharSequence.class);
                        setHtml.setAccessible(true);
                        setHtml.invoke(result, new Object[]{data.getItemAt(0).getHtmlText()});
                    }
                } else if ("text/uri-list".equals(mime)) {
                    result = method.invoke(null, new Object[]{5});
                    Method setUri = findMethodWithParam(result.getClass(), "SetUri", "setUri", null, Uri.class);
                    setUri.setAccessible(true);
                    setUri.invoke(result, new Object[]{data.getItemAt(0).getUri()});
                } else if ("text/vnd.android.intent".equals(mime)) {
                    result = method.invoke(null, new Object[]{6});
                    Method setIntent = findMethodWithParam(result.getClass(), "SetIntent", "setIntent", null, Intent.class);
                    setIntent.setAccessible(true);
                    setIntent.invoke(result, new Object[]{data.getItemAt(0).getIntent()});
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Converts a vendor clip object into a standard ClipData: newer API levels call its
     * getClipData, older ones read its format code and rebuild the clip through the matching
     * ClipData factory.
     */
    private static ClipData toClipData(Object clipData) {
        try {
            if (Build.VERSION.SDK_INT > 23) {
                Class semClass = Class.forName("com.samsung.android.content.clipboard.data.SemClipData");
                Method method = semClass.getDeclaredMethod("getClipData", new Class[]{});
                return (ClipData) method.invoke(clipData, new Object[]{});
            } else {
                Class semClass = Class.forName("android.sec.clipboard.data.ClipboardData");
                Method method = semClass.getDeclaredMethod("GetFomat", new Class[]{});
                method.setAccessible(true);
                Class clipClass = clipData.getClass();
                // The format code selects the branch; a code not handled here, or HTML before
                // JELLY_BEAN, falls through to null.
                int format = ((Integer) method.invoke(clipData, new Object[]{})).intValue();
                Method method1;
                if (format == 6) {
                    method1 = findMethod(clipClass, "GetIntent", "getIntent", null);
                    method1.setAccessible(true);
                    Intent intent = (Intent) method1.invoke(clipData, new Object[]{});
                    return ClipData.newIntent(null, intent);
                } else if (format == 5) {
                    method1 = findMethod(clipClass, "GetUri", "getUri", null);
                    method1.setAccessible(true);
                    Uri uri = (Uri) method1.invoke(clipData, new Object[]{});
                    // newUri uses the content resolver to look up the URI's MIME types for the
                    // clip description.
                    return ClipData.newUri(AppEnv.getContext().getContentResolver(), null, uri);
                } else if (format == 4) {
                    if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
                        method = findMethod(clipClass, "getText", "GetText", "getPlainText");
                        method1 = findMethod(clipClass, "GetHTMLFragment", "getHTMLFragment", "getHtml");
                        method.setAccessible(true);
                        method1.setAccessible(true);
                        CharSequence cs = (CharSequence) method.invoke(clipData, new Object[]{});
                        // String.valueOf turns a null HTML fragment into the text "null" instead
                        // of passing null to newHtmlText.
                        String html = String.valueOf((CharSequence) method1.invoke(clipData, new Object[]{}));
                        return ClipData.newHtmlText(null, cs, html);
                    }
                } else if (format == 2) {
                    method1 = findMethod(clipClass, "GetText", "getText", null);
                    method1.setAccessible(true);
                    CharSequence text = (CharSequence) method1.invoke(clipData, new Object[]{});
                    return ClipData.newPlainText(null, text);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries up to three no-argument method names in order and returns the first found;
     * getDeclaredMethod sees only methods declared on that exact class, not inherited ones, and
     * null is returned if none match.
     */
    private static Method findMethod(Class c, String declared1, String declared2, String declared3) {
        Method method = null;
        if (declared1 != null) {
            try {
                method = c.getDeclaredMethod(declared1, new Class[]{});
                if (method != null) {
                    return method;
                }
            } catch (Throwable e) {
            }
        }
        if (declared2 != null) {
            try {
                method = c.getDeclaredMethod(declared2, new Class[]{});
                if (method != null) {
                    return method;
                }
            } catch (Throwable e) {
            }
        }
        if (declared3 != null) {
            try {
                method = c.getDeclaredMethod(declared3, new Class[]{});
            } catch (Throwable e) {
            }
        }
        return method;
    }

    /**
     * Same lookup as findMethod but for methods taking one parameter of paramClass; a null result
     * makes the caller's setAccessible call throw, which its own catch handles.
     */
    private static Method findMethodWithParam(Class c, String declared1, String declared2, String declared3, Class paramClass) {
        Method method = null;
        if (declared1 != null) {
            try {
                method = c.getDeclaredMethod(declared1, paramClass);
                if (method != null) {
                    return method;
                }
            } catch (Throwable e) {
            }
        }
        if (declared2 != null) {
            try {
                method = c.getDeclaredMethod(declared2, paramClass);
                if (method != null) {
                    return method;
                }
            } catch (Throwable e) {
            }
        }
        if (declared3 != null) {
            try {
                method = c.getDeclaredMethod(declared3, paramClass);
            } catch (Throwable e) {
            }
        }
        return method;
    }

}

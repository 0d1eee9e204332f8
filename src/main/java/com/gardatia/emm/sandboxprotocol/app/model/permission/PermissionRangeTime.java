/*
 * Models a time-range permission: a main list and an ignore list of RangeTimeItem entries, plus
 * controls for inside, outside and default, all starting as Allow. readJson fills them from the
 * keys act, lst and ignore after the base keys, keeping only items that pass isValid, and
 * writeJson writes the same shape back. isTimeControl reports whether the base list is active and
 * the inside or outside control is Forbidden. Both lists are returned directly by their getters,
 * so callers share and can change them.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.text.TextUtils;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.IJsonParsable;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionRangeTime extends PermissionBase {

    /**
     * Final lists: readItems appends to them instead of replacing them, so reading JSON twice into
     * one instance accumulates entries.
     */
    private final List<RangeTimeItem> rangeTimes;
    private final List<RangeTimeItem> rangeTimesIgnore;
    private PermissionControl ctrlIn;
    private PermissionControl ctrlOut;
    private PermissionControl ctrlDefault;

    public PermissionRangeTime() {
        super(PermissionType.Range_Time);
        ctrlIn = PermissionControl.Allow;
        ctrlOut = PermissionControl.Allow;
        ctrlDefault = PermissionControl.Allow;
        rangeTimes = new ArrayList<>();
        rangeTimesIgnore = new ArrayList<>();
    }

    /**
     * on, out and dft hold integers converted by valueOfJson; absent keys leave the current
     * control untouched.
     */
    private void readAction(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (ON.equals(name)) {
                ctrlIn = PermissionControl.valueOfJson(reader.nextInt());
            } else if (OUT.equals(name)) {
                ctrlOut = PermissionControl.valueOfJson(reader.nextInt());
            } else if (DEFAULT.equals(name)) {
                ctrlDefault = PermissionControl.valueOfJson(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Each element is parsed into a fresh item and kept only if all four strings are non-empty; an
     * element lacking tz is read and then dropped. Kept items are appended in array order,
     * duplicates included.
     */
    private void readItems(JsonReader reader, List<RangeTimeItem> items) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            RangeTimeItem item = new RangeTimeItem();
            item.readJson(reader);
            if (item.isValid()) {
                items.add(item);
            }
        }
        reader.endArray();
    }

    /**
     * Mirrors readAction: each control is written as its integer value under the same three keys.
     */
    private JSONObject writeAction() throws Exception {
        JSONObject action = new JSONObject();
        action.put(ON, ctrlIn.value);
        action.put(OUT, ctrlOut.value);
        action.put(DEFAULT, ctrlDefault.value);
        return action;
    }

    /**
     * The array follows list order, one object per item from RangeTimeItem.writeJson.
     */
    private JSONArray writeItems(List<RangeTimeItem> items) throws Exception {
        JSONArray jsonArrayItems = new JSONArray();
        for (RangeTimeItem item : items) {
            jsonArrayItems.put(item.writeJson());
        }
        return jsonArrayItems;
    }

    @Override
    public boolean equals(Object o) {
        // Controls are compared by reference and both lists through equalsCollection; the first
        // difference returns false.
        if (equalsBase(PermissionRangeTime.class, o)) {
            PermissionRangeTime permissionRangeTime = (PermissionRangeTime) o;
            if (ctrlIn != permissionRangeTime.ctrlIn) return false;
            if (ctrlOut != permissionRangeTime.ctrlOut) return false;
            if (ctrlDefault != permissionRangeTime.ctrlDefault) return false;
            if (!equalsCollection(rangeTimes, permissionRangeTime.rangeTimes)) return false;
            else if (!equalsCollection(rangeTimesIgnore, permissionRangeTime.rangeTimesIgnore)) return false;
            return true;
        }
        return false;
    }

    public PermissionControl getCtrlDefault() {
        return ctrlDefault;
    }

    public PermissionControl getCtrlIn() {
        return ctrlIn;
    }

    public PermissionControl getCtrlOut() {
        return ctrlOut;
    }

    public List<RangeTimeItem> getRangeTimes() {
        return rangeTimes;
    }

    public List<RangeTimeItem> getRangeTimesIgnore() {
        return rangeTimesIgnore;
    }

    public boolean isTimeControl() {
        // ctrlDefault plays no part; for example an active list with in Allow and out Forbidden
        // gives true.
        return isActiveList() && (ctrlIn == PermissionControl.Forbidden || ctrlOut == PermissionControl.Forbidden);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        // Keys may come in any order; unknown keys are skipped.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (readBaseJson(reader, name)) {
                continue;
            } else if (ACTION.equals(name)) {
                readAction(reader);
            } else if (LIST.equals(name)) {
                readItems(reader, rangeTimes);
            } else if (IGNORE.equals(name)) {
                readItems(reader, rangeTimesIgnore);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public String toString() {
        return super.toString()
                + "\ton:" + ctrlIn
                + "\tout:" + ctrlOut
                + "\tdft:" + ctrlDefault
                + "\tlst:" + rangeTimes
                + "\tignore:" + rangeTimesIgnore;
    }

    @Override
    public JSONObject writeJson() {
        JSONObject root = new JSONObject();
        try {
            // The action object and both lists are always written, empty lists as empty arrays;
            // any failure is wrapped in an IllegalStateException that keeps its cause.
            writeBaseJson(root);
            root.put(ACTION, writeAction());
            root.put(LIST, writeItems(rangeTimes));
            root.put(IGNORE, writeItems(rangeTimesIgnore));
            return root;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String ACTION = "act";
    private static final String ON = "on";
    private static final String OUT = "out";
    private static final String DEFAULT = "dft";
    private static final String LIST = "lst";
    private static final String IGNORE = "ignore";

    /**
     * One schedule entry held as four raw strings: start, end, a rule under key rrule and a zone
     * under key tz; none of them is parsed or checked here beyond emptiness.
     */
    public static class RangeTimeItem implements IJsonParsable {

        public String mStart;
        public String mEnd;
        public String mTr;
        public String mTz;

        @Override
        public boolean equals(Object o) {
            // Compares all four strings through strEquals; any mismatch returns false.
            if (this == o) return true;
            if (!(o instanceof RangeTimeItem)) return false;
            RangeTimeItem item = (RangeTimeItem) o;
            if (!strEquals(mStart, item.mStart)) {
                return false;
            }
            if (!strEquals(mEnd, item.mEnd)) {
                return false;
            }
            if (!strEquals(mTz, item.mTz)) {
                return false;
            }
            if (!strEquals(mTr, item.mTr)) {
                return false;
            }
            return true;
        }

        public boolean isValid() {
            // TextUtils.isEmpty treats both null and "" as empty, so a field never read counts as
            // missing.
            if (TextUtils.isEmpty(mStart)) return false;
            if (TextUtils.isEmpty(mEnd)) return false;
            if (TextUtils.isEmpty(mTz)) return false;
            if (TextUtils.isEmpty(mTr)) return false;
            return true;
        }

        @Override
        public void readJson(JsonReader reader) throws IOException {
            // Fields whose keys are absent stay null and later fail isValid; unknown keys are
            // skipped.
            reader.beginObject();
            while (reader.hasNext()) {
                String item = reader.nextName();
                if (START.equals(item)) {
                    mStart = reader.nextString();
                } else if (END.equals(item)) {
                    mEnd = reader.nextString();
                } else if (TZ.equals(item)) {
                    mTz = reader.nextString();
                } else if (TR.equals(item)) {
                    mTr = reader.nextString();
                } else {
                    reader.skipValue();
                }

            }
            reader.endObject();
        }

        @Override
        public JSONObject writeJson() {
            try {
                // Writes the four fields under the keys readJson uses; org.json drops a key whose
                // value is null, and failures become a RuntimeException carrying the cause.
                JSONObject root = new JSONObject();
                root.put(START, mStart);
                root.put(END, mEnd);
                root.put(TR, mTr);
                root.put(TZ, mTz);
                return root;
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }

        private static final String START = "start";
        private static final String END = "end";
        private static final String TR = "rrule";
        private static final String TZ = "tz";

    }
}

/*
 * Models a location-zone permission: a set of zones, each given by lac, lon and rad values, plus
 * controls for inside, outside and default, with default starting Forbidden and the other two
 * Allow. readJson fills the set from key lst, keeping only valid items, and the controls from key
 * act, after the base keys. writeJson writes act and lst only while the base list is active.
 * Because the zones live in a HashSet, equal items collapse into one and their written order is
 * not fixed.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.IJsonParsable;
import com.gardatia.emm.sandboxprotocol.app.model.base.JsonUtils;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionRangeZone extends PermissionBase {

    /**
     * Default control; it starts Forbidden, unlike the two list controls.
     */
    private PermissionControl ctlDef;

    private PermissionControl listOn;
    private PermissionControl listOut;

    /**
     * Membership relies on RangeZoneItem.equals and hashCode, so two items with the same three
     * numbers are stored once.
     */
    private Set<RangeZoneItem> mZone;

    public PermissionRangeZone() {
        super(PermissionType.Range_Zone);
        ctlDef = PermissionControl.Forbidden;
        listOn = PermissionControl.Allow;
        listOut = PermissionControl.Allow;
        mZone = new HashSet<>();
    }

    /**
     * on and out set the list controls and dft sets the default, each from an integer via
     * valueOfJson; other keys are skipped.
     */
    private void readAction(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (ON.equals(name)) {
                listOn = PermissionControl.valueOfJson(reader.nextInt());
            } else if (OUT.equals(name)) {
                listOut = PermissionControl.valueOfJson(reader.nextInt());
            } else if (DEFAULT.equals(name)) {
                ctlDef = PermissionControl.valueOfJson(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * A field whose key is absent keeps -1 and fails isValid; for example an element with only lac
     * and lon is discarded.
     */
    private void readItems(JsonReader reader, Set<RangeZoneItem> items) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            RangeZoneItem item = new RangeZoneItem();
            item.readJson(reader);
            if (item.isValid()) {
                items.add(item);
            }
        }
        reader.endArray();
    }

    private JSONObject writeAction() throws Exception {
        JSONObject action = new JSONObject();
        action.put(ON, listOn);
        action.put(OUT, listOut);
        action.put(DEFAULT, ctlDef);
        return action;
    }

    /**
     * Builds each zone object directly from the three fields under the keys
     * RangeZoneItem.writeJson uses; array order follows HashSet iteration.
     */
    private JSONArray writeItems() throws Exception {
        JSONArray jsonArrayItems = new JSONArray();
        for (RangeZoneItem item : mZone) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(LAC, item.mLac);
            jsonObject.put(LON, item.mLon);
            jsonObject.put(RADIUS, item.mRadius);
            jsonArrayItems.put(jsonObject);
        }
        return jsonArrayItems;
    }

    @Override
    public boolean equals(Object o) {
        // Base check first, then the three controls by reference; the same set instance on both
        // sides returns true before equalsCollection compares contents.
        if (!equalsBase(PermissionRangeZone.class, o)) {
            return false;
        }
        PermissionRangeZone permissionRangeZone = (PermissionRangeZone) o;
        if (ctlDef != permissionRangeZone.ctlDef) return false;
        if (listOn != permissionRangeZone.listOn) {
            return false;
        } else if (listOut != permissionRangeZone.listOut) {
            return false;
        }
        if (this.mZone == permissionRangeZone.mZone) {
            return true;
        }
        if (!equalsCollection(this.mZone, permissionRangeZone.mZone)) {
            return false;
        }
        return true;
    }

    public PermissionControl getCtlListOn() {
        return listOn;
    }

    public PermissionControl getCtlListOut() {
        return listOut;
    }

    public PermissionControl getCtlZoneDefault() {
        return ctlDef;
    }

    /**
     * Returns the live set, so changes made by callers change this permission.
     */
    public Set<RangeZoneItem> getZone() {
        return mZone;
    }

    public boolean isLocControl() {
        // The default control is not consulted; an inactive base list gives false whatever the
        // controls are.
        return isActiveList() && (listOn == PermissionControl.Forbidden || listOut == PermissionControl.Forbidden);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        // Keys may arrive in any order; readBaseJson gets first claim on each name.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (readBaseJson(reader, name)) {
                continue;
            } else if (LIST.equals(name)) {
                readItems(reader, mZone);
            } else if (ACTION.equals(name)) {
                readAction(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public String toString() {
        return super.toString()
                + "\ton:" + listOn
                + "\tout:" + listOut
                + "\tdft:" + ctlDef
                + "\tRangeZone:" + mZone;
    }

    @Override
    public JSONObject writeJson() {
        JSONObject root = new JSONObject();
        try {
            writeBaseJson(root);
            // With an inactive list only the base fields are written, so act and lst are absent
            // and a later readJson into a fresh instance keeps the constructor defaults for them.
            if (!isActiveList()) {
                return root;
            }
            root.put(ACTION, writeAction());
            root.put(LIST, writeItems());
            return root;
        } catch (Throwable e) {
            throw new IllegalStateException();
        }
    }

    private static final String ACTION = "act";
    private static final String ON = "on";
    private static final String OUT = "out";
    private static final String DEFAULT = "dft";
    private static final String LIST = "lst";

    private static final String LAC = "lac";
    private static final String LON = "lon";
    private static final String RADIUS = "rad";

    /**
     * A zone given by three doubles, where -1 marks a value not yet read.
     */
    public static class RangeZoneItem implements IJsonParsable {
        public double mLac = -1;
        public double mLon = -1;
        public double mRadius = -1;

        public RangeZoneItem() {

        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RangeZoneItem)) return false;

            RangeZoneItem item = (RangeZoneItem) o;
            if (mLac != item.mLac) {
                return false;
            }
            if (mLon != item.mLon) {
                return false;
            }
            if (mRadius != item.mRadius) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            long temp;
            temp = Double.doubleToLongBits(mLac);
            int result = 31 + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(mLon);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(mRadius);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        public boolean isValid() {
            // A real value of exactly -1 also fails, so a zone with lon -1.0 is treated as unread
            // and dropped.
            if (mLac == -1) return false;
            if (mLon == -1) return false;
            if (mRadius == -1) return false;
            return true;
        }

        @Override
        public void readJson(JsonReader reader) throws IOException {
            // Passes each field's current value, -1 on a fresh item, to JsonUtils.nextDouble along
            // with the reader; unknown keys are skipped.
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (LAC.equals(name)) {
                    mLac = JsonUtils.nextDouble(reader, mLac);
                } else if (LON.equals(name)) {
                    mLon = JsonUtils.nextDouble(reader, mLon);
                } else if (RADIUS.equals(name)) {
                    mRadius = JsonUtils.nextDouble(reader, mRadius);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        @Override
        public JSONObject writeJson() {
            // Writes the three values under lac, lon and rad, matching readJson; failures become a
            // RuntimeException carrying the cause.
            try {
                JSONObject root = new JSONObject();
                root.put(LAC, mLac);
                root.put(LON, mLon);
                root.put(RADIUS, mRadius);
                return root;
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }

    }

}

package com.gardatia.emm.sandboxprotocol.protocol;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.*;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;

import java.io.IOException;
import java.io.StringReader;
import java.util.EnumMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes an app's permissions as JSON: {"pkg": name, "version": n, "perms": [{"type":
 * permission type, ...the permission's own fields}]}.
 */
public final class ProtocolManager {

    private ProtocolManager() {
    }

    /** The permission object of a type; null for a type with none. */
    public static PermissionBase newPermission(PermissionType type) {
        switch (type) {
            case AppLock:
                return new PermissionAppLock();
            case Audio:
                return new PermissionAudio();
            case Auto_Start:
                return new PermissionAutoStart();
            case Bg_Running:
                return new PermissionBgRunning();
            case Bluetooth:
                return new PermissionBluetooth();
            case Bookmark:
                return new PermissionBookmark();
            case Call:
                return new PermissionCall();
            case Call_Logs:
                return new PermissionCalllogs();
            case Camera:
                return new PermissionCamera();
            case Clipboard:
                return new PermissionClipBoard();
            case Config:
                return new PermissionConfig();
            case Contacts:
                return new PermissionContacts();
            case Document:
                return new PermissionDocument();
            case File:
                return new PermissionFile();
            case Gateway:
                return new PermissionGateway();
            case IM:
                return new PermissionIM();
            case Input:
                return new PermissionInput();
            case Install:
                return new PermissionInstall();
            case Isolate:
                return new PermissionIsolate();
            case Location:
                return new PermissionLocation();
            case Logger:
                return new PermissionLogger();
            case Mail:
                return new PermissionMail();
            case Media:
                return new PermissionMedia();
            case Model:
                return new PermissionModel();
            case Network:
                return new PermissionNetwork();
            case No_Trace:
                return new PermissionNoTrace();
            case Notification:
                return new PermissionNotification();
            case Phone:
                return new PermissionPhone();
            case Print:
                return new PermissionPrint();
            case Protect:
                return new PermissionProtect();
            case Range_Time:
                return new PermissionRangeTime();
            case Range_Zone:
                return new PermissionRangeZone();
            case Record:
                return new PermissionRecord();
            case SafeComponent:
                return new PermissionSafeComponent();
            case SafeInput:
                return new PermissionSafeInput();
            case Sdp:
                return new PermissionSdp();
            case Sensor:
                return new PermissionSensor();
            case SafeShare:
                return new PermissionShare();
            case ShortCut:
                return new PermissionShortcut();
            case Sms:
                return new PermissionSms();
            case Sso:
                return new PermissionSso();
            case Privacy:
                return new PermissionStolenPrivacy();
            case Upgrade:
                return new PermissionUpgrade();
            case Vpn:
                return new PermissionVpn();
            case Wake:
                return new PermissionWake();
            case Watermark:
                return new PermissionWatermark();
            default:
                return null;
        }
    }

    /** The permissions in the JSON text; null when it cannot be read. */
    public static SandboxPermission createFromJson(String json) {
        if (json == null) {
            return null;
        }
        return createFromJson(new JsonReader(new StringReader(json)));
    }

    /** The permissions the reader is at; null when they cannot be read. */
    public static SandboxPermission createFromJson(JsonReader reader) {
        try {
            return read(reader);
        } catch (Exception e) {
            return null;
        }
    }

    private static SandboxPermission read(JsonReader reader) throws Exception {
        String pkg = null;
        Integer version = null;
        EnumMap<PermissionType, PermissionBase> permissions = new EnumMap<PermissionType, PermissionBase>(PermissionType.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("pkg".equals(name)) {
                pkg = reader.nextString();
            } else if ("version".equals(name)) {
                version = reader.nextInt();
            } else if ("perms".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    JSONObject item = new JSONObject(readObject(reader));
                    PermissionBase permission = newPermission(PermissionType.getType(item.optString("type")));
                    if (permission != null) {
                        JsonReader itemReader = new JsonReader(new StringReader(item.toString()));
                        try {
                            permission.readJson(itemReader);
                        } finally {
                            itemReader.close();
                        }
                        permissions.put(permission.type, permission);
                    }
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        SandboxPermission result = new SandboxPermission(pkg, permissions);
        result.setVersion(version);
        return result;
    }

    public static JSONObject formatToJson(Integer version, SandboxPermission permission) {
        try {
            JSONObject json = new JSONObject();
            json.put("pkg", permission.getPkgName());
            if (version != null) {
                json.put("version", version.intValue());
            }
            JSONArray perms = new JSONArray();
            for (PermissionBase item : permission.getPermissions()) {
                JSONObject obj = item.writeJson();
                obj.put("type", item.type.toString());
                perms.put(obj);
            }
            json.put("perms", perms);
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /** The next JSON object of the reader, as text. */
    private static String readObject(JsonReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        copy(reader, sb);
        return sb.toString();
    }

    private static void copy(JsonReader reader, StringBuilder sb) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                reader.beginObject();
                sb.append('{');
                boolean first = true;
                while (reader.hasNext()) {
                    if (!first) {
                        sb.append(',');
                    }
                    sb.append(JSONObject.quote(reader.nextName())).append(':');
                    copy(reader, sb);
                    first = false;
                }
                reader.endObject();
                sb.append('}');
                break;
            case BEGIN_ARRAY:
                reader.beginArray();
                sb.append('[');
                boolean firstItem = true;
                while (reader.hasNext()) {
                    if (!firstItem) {
                        sb.append(',');
                    }
                    copy(reader, sb);
                    firstItem = false;
                }
                reader.endArray();
                sb.append(']');
                break;
            case STRING:
                sb.append(JSONObject.quote(reader.nextString()));
                break;
            case BOOLEAN:
                sb.append(reader.nextBoolean());
                break;
            case NULL:
                reader.nextNull();
                sb.append("null");
                break;
            default:
                sb.append(reader.nextString());
                break;
        }
    }
}

/*
 * Holds protection settings as three integers: an action value, a set of logger level bits and a
 * set of environment check bits, with the constants below naming the allowed values. The fields
 * are set directly through setters or from the JSON keys aflags, lflags and eflags, which readJson
 * tries after the base keys. writeJson writes them raw, while toString and writeToParcel pass them
 * through the shared sAdapter when one is present. The two static delays are fixed constants
 * exposed through static getters.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

@NBSInstrumented
public class PermissionProtect extends PermissionBase {

    /**
     * Logger level bits, combined with bitwise OR; for example Warn | Error gives 0x18.
     */
    public static final int sProtectLogger_None = 0b0000000;
    public static final int sProtectLogger_Verbose = 0x00000001;
    public static final int sProtectLogger_Debug = 0x00000002;
    public static final int sProtectLogger_Info = 0x00000004;
    public static final int sProtectLogger_Warn = 0x00000008;
    public static final int sProtectLogger_Error = 0x00000010;
    public static final int sProtectLogger_Other = 0x00000020;
    public static final int sProtectLogger_All = sProtectLogger_Verbose | sProtectLogger_Debug | sProtectLogger_Info | sProtectLogger_Warn | sProtectLogger_Error | sProtectLogger_Other;  //63(0b111111)

    /**
     * Action constants are consecutive numbers rather than single bits, so Report | Abort gives 3,
     * which matches none of them.
     */
    public static final int sProtectAction_None = 0;
    public static final int sProtectAction_Report = 1;
    public static final int sProtectAction_Abort = 2;

    /**
     * Environment check bits, one power of two each from 0x01 to 0x40; All below ORs the six from
     * Root to Injection, giving 0x3F.
     */
    public static final int sProtectEnv_None = 0;
    public static final int sProtectEnv_Root = 0x00000001;
    public static final int sProtectEnv_Simulator = 0x00000002;
    public static final int sProtectEnv_Host = 0x00000004;
    public static final int sProtectEnv_DevLocation = 0x00000008;
    public static final int sProtectEnv_Pack = 0x00000010;
    public static final int sProtectEnv_Injection = 0x00000020;
    public static final int sProtectEnv_Security = 0x00000040;
    // Security is not part of All
    public static final int sProtectEnv_All = sProtectEnv_Root
            | sProtectEnv_Simulator
            | sProtectEnv_Host
            | sProtectEnv_DevLocation
            | sProtectEnv_Pack
            | sProtectEnv_Injection;

    /**
     * Fixed constants returned by getUniqueDelay and getUniqueReportDelay; UNIQUEREPORT is also
     * written into every parcel.
     */
    private static final int UNIQUERECORD = 1000 * 60;// 60000
    private static final int UNIQUEREPORT = 1800;

    /**
     * All three start at 0, meaning no bits set, until a setter or readJson assigns them.
     */
    private int actionFlags = 0;
    private int loggerFlags = 0;
    private int envFlags = 0;

    public PermissionProtect() {
        super(PermissionType.Protect);
    }

    @Override
    public boolean equals(Object o) {
        // equalsBase rules out other classes before the cast; the three integers must then match
        // exactly.
        if (equalsBase(PermissionProtect.class, o)) {
            PermissionProtect permissionProtect = (PermissionProtect) o;
            return permissionProtect.actionFlags == actionFlags
                    && permissionProtect.loggerFlags == loggerFlags
                    && permissionProtect.envFlags == envFlags;
        }
        return false;
    }

    public int getActionFlags() {
        return actionFlags;
    }

    public int getEnvFlags() {
        return envFlags;
    }

    public int getLoggerFlags() {
        return loggerFlags;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Base keys get first claim on each name, so the branches below only see keys
            // readBaseJson did not consume. Each flag field takes the integer as-is, with no
            // masking against the constants above.
            if (readBaseJson(reader, name)) {
                continue;
            } else if (ACTION.equals(name)) {
                actionFlags = reader.nextInt();
            } else if (LOGGER.equals(name)) {
                loggerFlags = reader.nextInt();
            } else if (ENVS.equals(name)) {
                envFlags = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public void setActionFlags(int actionFlags) {
        this.actionFlags = actionFlags;
    }

    public void setEnvFlags(int envFlags) {
        this.envFlags = envFlags;
    }

    public void setLoggerFlags(int loggerFlags) {
        this.loggerFlags = loggerFlags;
    }

    @Override
    public String toString() {
        // Starts from the writeJson output, then overwrites the three flags with hexadecimal
        // strings; with an adapter present each value first goes through its matching sAdapter
        // method. For example loggerFlags 24 prints as "18". The result is pretty-printed with an
        // indent of 4, and any failure is printed to the stack trace and yields an empty string.
        JSONObject root = writeJson();
        try {
            writeBaseJson(root);
            if (sAdapter == null) {
                root.put(ACTION, Integer.toHexString(actionFlags));
                root.put(LOGGER, Integer.toHexString(loggerFlags));
                root.put(ENVS, Integer.toHexString(envFlags));
            } else {
                root.put(ACTION, Integer.toHexString(sAdapter.getProtectActionFlags(actionFlags)));
                root.put(LOGGER, Integer.toHexString(sAdapter.getProtectLoggerFlags(loggerFlags)));
                root.put(ENVS, Integer.toHexString(sAdapter.getProtectEnvFlags(envFlags)));
            }
            return NBSJSONObjectInstrumentation.toString(root, 4);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public JSONObject writeJson() {
        // Base fields first, then the three flags as raw integers, ignoring sAdapter; a failure
        // from put becomes an IllegalStateException with no cause.
        JSONObject root = new JSONObject();
        try {
            writeBaseJson(root);
            root.put(ACTION, actionFlags);
            root.put(LOGGER, loggerFlags);
            root.put(ENVS, envFlags);
            return root;
        } catch (Throwable e) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void writeToParcel(Parcel dest) {
        // After the base part the parcel holds action, logger, the fixed UNIQUEREPORT, then env. A
        // field is swapped for the adapter's result only when an adapter exists and the field is
        // 0; for example envFlags 0x03 is written as 3 whether or not an adapter is set.
        super.writeToParcel(dest);
        dest.writeInt(sAdapter != null && actionFlags == 0 ? sAdapter.getProtectActionFlags(actionFlags) : actionFlags);
        dest.writeInt(sAdapter != null && loggerFlags == 0 ? sAdapter.getProtectLoggerFlags(loggerFlags) : loggerFlags);
        dest.writeInt(UNIQUEREPORT);
        dest.writeInt(sAdapter != null && envFlags == 0 ? sAdapter.getProtectEnvFlags(envFlags) : envFlags);
    }

    /**
     * JSON keys shared by readJson, writeJson and toString.
     */
    private static final String ACTION = "aflags";
    private static final String LOGGER = "lflags";
    private static final String ENVS = "eflags";

    public static int getUniqueDelay() {
        return UNIQUERECORD;
    }

    public static int getUniqueReportDelay() {
        return UNIQUEREPORT;
    }

}

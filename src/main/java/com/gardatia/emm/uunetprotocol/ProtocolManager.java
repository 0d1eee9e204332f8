package com.gardatia.emm.uunetprotocol;

import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import org.json.JSONObject;
import android.content.Context;
import android.content.SharedPreferences;

import com.gardatia.emm.uunetprotocol.base.MutableDao;
import com.gardatia.emm.uunetprotocol.base.SandboxSharedPref;
import com.gardatia.emm.uunetprotocol.dao.AppDaoMaster;

import java.io.File;
import java.util.EnumMap;

/**
 * Holds the DAO of each protocol database (ProtocolType) and where their files are.
 */
public class ProtocolManager {

    private final Context context;

    private final EnumMap<ProtocolType, MutableDao> daos = new EnumMap<ProtocolType, MutableDao>(ProtocolType.class);

    private File rootPath;

    public ProtocolManager(Context context) {
        this.context = context;
        daos.put(ProtocolType.App, new AppDaoMaster(context));
    }

    public void setRootPath(File rootPath) {
        this.rootPath = rootPath;
    }

    public File getRootPath() {
        return rootPath;
    }

    /** Points the type's DAO at its database file. */
    public void setPath(ProtocolType type, String path) {
        MutableDao dao = daos.get(type);
        if (dao != null) {
            dao.setPath(path);
        }
    }

    public MutableDao getDao(ProtocolType type) {
        return daos.get(type);
    }

    public SharedPreferences getSharedPref() {
        return SandboxSharedPref.getSharedPref(context, "uunetprotocol");
    }

    public static SandboxPermission createFromJson(Object arg0) {
        return null;
    }

    public static JSONObject formatToJson(Integer arg0, SandboxPermission arg1) {
        return null;
    }
}

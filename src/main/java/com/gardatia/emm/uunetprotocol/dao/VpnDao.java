/*
 * Keeps network rule items in a JSON file whose path comes from setPath, and caches the parsed
 * NetStrategy in nst until something resets it. load and update parse the file lazily on first
 * use. When the target file is missing, they first try to move a file named "rule" from the app's
 * private "netmonitor" directory into its place. update then applies one item and rewrites the
 * whole file. setPath, setDaoFile and clearDaoFile all set nst back to null, so the next load or
 * update reads from disk again; while destFile is null, load returns null and update returns
 * false.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.content.Context;
import android.util.JsonWriter;
import android.util.Log;

import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.emm.uunetprotocol.base.MutableDao;
import com.gardatia.emm.uunetprotocol.vpn.NetKey;
import com.gardatia.emm.uunetprotocol.vpn.NetStrategy;
import com.gardatia.emm.uunetprotocol.vpn.RuleItem;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;

public class VpnDao implements MutableDao {
    private static final String TAG = "VpnDao";

    /**
     * Used only to find the legacy private directory when migrating the old rule file.
     */
    Context ctx;
    /**
     * Target rule file, null until setPath receives a non-null path; it is read and replaced only
     * while holding this object's lock.
     */
    private File destFile;

    public VpnDao(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public boolean clearDaoFile() {
        // Deletes the file and drops the cache but keeps destFile, so a later setDaoFile or update
        // writes to the same path; returns true whether or not the delete succeeded.
        synchronized (this) {
            if (destFile != null) {
                destFile.delete();
            }
            nst = null;
            return true;
        }
    }

    /**
     * Shared by every instance and filled on first use, so the Context of the first caller decides
     * the directory.
     */
    private static File sOldRootDir;

    private static File getPrivateDir(Context context) {
        if (sOldRootDir == null) {
            // Context.getDir creates the directory when it does not exist yet.
            sOldRootDir = context.getDir("netmonitor", Context.MODE_PRIVATE);
        }
        return sOldRootDir;
    }

    /**
     * Cached strategy; null means "read the file on next use". load and update check it before
     * taking the lock, then build it inside the lock.
     */
    NetStrategy nst;

    /**
     * Returns the rule for key from the cached strategy. The first call after a reset migrates the
     * legacy file if needed, then parses destFile.
     */
    public RuleItem load(NetKey key) {
        if (nst == null) {
            synchronized (this) {
                if (destFile == null) {
                    return null;
                }
                if (!destFile.exists()) {
                    // migrate the rule file from the old private directory
                    File oldRuleFile = getOldRuleFile(ctx);
                    boolean exists = oldRuleFile.exists();
                    // Short-circuits so renameTo is tried only when the legacy file exists; both
                    // results are only logged.
                    boolean renamed = exists && oldRuleFile.renameTo(destFile);
                    if (UUSandboxLog.DEBUG) {
                        UUSandboxLog.d(TAG, "exist:" + exists + "\trename:" + renamed);
                    }
                }
                try {
                    // nst is assigned before reading, so when no file exists the caught
                    // FileNotFoundException leaves a freshly built NetStrategy cached, and the
                    // disk is not read again until the cache is reset.
                    nst = new NetStrategy();
                    nst.readJson(new android.util.JsonReader(new FileReader(destFile)));
                } catch (FileNotFoundException fe) {
                }
            }
        }
        return nst.getRuleItem(key);
    }

    /**
     * Legacy location: the file "rule" inside the private "netmonitor" directory.
     */
    private static File getOldRuleFile(Context context) {
        return new File(getPrivateDir(context), "rule");
    }

    @Override
    public boolean setDaoFile(File file) {
        if (file == null) {
            return clearDaoFile();
        } else {
            if (!NetStrategy.validate(file)) {
                Log.e(TAG, "set File failed:" + file);
                return false;
            }
            synchronized (this) {
                try {
                    FileUtils.copyFile(file, destFile, false, false);
                } catch (Throwable e) {
                    return false;
                }
                nst = null;
                return true;
            }
        }
    }

    /**
     * Loads lazily like load, without its logging. Then, under the lock, it applies item, creates
     * the parent directories if they are missing and writes the whole strategy back. Any Throwable
     * is printed and turned into false.
     */
    public boolean update(RuleItem item) {
        JsonWriter jw = null;
        try {
            if (nst == null) {
                synchronized (this) {
                    if (destFile == null) {
                        return false;
                    }
                    if (!destFile.exists()) {
                        // migrate the rule file from the old private directory
                        File oldRuleFile = getOldRuleFile(ctx);
                        if (oldRuleFile.exists()) {
                            oldRuleFile.renameTo(destFile);
                        }
                    }
                    try {
                        nst = new NetStrategy();
                        nst.readJson(new android.util.JsonReader(new FileReader(destFile)));
                    } catch (FileNotFoundException fe) {
                    }
                }
            }
            // Mutation and write share one lock, so setPath or setDaoFile cannot swap the file or
            // cache halfway through.
            synchronized (this) {
                nst.updateRuleItem(item);
                File dir = destFile.getParentFile();
                if (!dir.isDirectory()) {
                    boolean success = dir.mkdirs();
                    if (!success) {
                        return false;
                    }
                }
                // FileWriter truncates the existing file, so each call writes the complete
                // strategy rather than appending the changed item.
                jw = new JsonWriter(new FileWriter(destFile));
                nst.writeJson(jw);
                jw.flush();
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs on success, failure and early-return paths alike, closing the writer once it
            // was opened.
            IOUtils.closeQuietly(jw);
        }
        return false;
    }

    @Override
    public void setPath(String path) {
        synchronized (this) {
            if (path == null) {
                destFile = null;
            } else {
                destFile = new File(path);
            }
            nst = null;
        }
    }
}

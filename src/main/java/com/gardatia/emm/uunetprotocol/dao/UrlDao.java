/*
 * Answers host lookups from two UrlSubDao instances, one backed by a white-list file and one by a
 * black-list file that also carries a built-in set of preset suffix hashes. setPath derives a _w
 * and a _b file name and moves an existing single file to the side its info.bw value names, and
 * setDaoFile routes a new file the same way through getType. getBlockType lets a white hit win
 * before the black database is asked.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.base.AbstractQueryDao;
import com.gardatia.emm.uunetprotocol.base.BlockType;
import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.emm.uunetprotocol.base.collections.ArraySet;
import com.gardatia.sandbox.controller.UUSandboxLog;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 查询使用IDao
 */
@NBSInstrumented
public class UrlDao extends AbstractQueryDao {

    private static final String TAG = "UrlDao";
    /**
     * The white side has no preset hashes, so its getPresetBlockType returns None for every host.
     */
    private final UrlSubDao daoWhite = new UrlSubDao(Collections.<Long>emptySet(), BlockType.White);
    private final UrlSubDao daoBlack;

    /**
     * Fills the black side's preset set with c and j hash values, two per suffix;
     * getPresetBlockType matches a suffix only when both of its hashes are present.
     */
    public UrlDao() {
        ArraySet<Long> preSet = new ArraySet<Long>(16);
        preSet.add(114589165L);
        preSet.add(-4273088859946335071L);

        preSet.add(156336137L);
        preSet.add(1286724873020052764L);

        preSet.add(229979133L);
        preSet.add(102620596634009L);

        preSet.add(147849773L);
        preSet.add(2992126190017894337L);

        preSet.add(242652045L);
        preSet.add(2506540126502737473L);

        preSet.add(176427412L);
        preSet.add(-2676928493125095360L);

        preSet.add(206513725L);
        preSet.add(3037760607665639L);

        preSet.add(7603252L);
        preSet.add(-7891123378038050928L);

        preSet.add(172432029L);
        preSet.add(-1395563796808779845L);

        daoBlack = new UrlSubDao(preSet, BlockType.Black);
    }

    @Override
    public boolean clearDaoFile() {
        // The black file is cleared first; because && short-circuits, the white file is cleared
        // only when that succeeds.
        return daoBlack.clearDaoFile() && daoWhite.clearDaoFile();
    }

    public List<Long> getAllBlackUrlHashCJ() {
        return daoBlack.getAllUrlHashCJ();
    }

    public List<Long> getAllWhiteUrlHashCJ() {
        return daoWhite.getAllUrlHashCJ();
    }

    /**
     * 获取使用方面控制效果
     *
     * @param context 上下文
     * @param object  需要检查处理的对象
     * @return 控制类型
     */
    @Override
    public BlockType getBlockType(Context context, Object object) {
        // White is asked first so a host on both lists is allowed; any answer from the sub-daos
        // other than White or Black, such as None when a file is missing, ends as None.
        BlockType controlType = daoWhite.getBlockType(context, object);
        if (controlType == BlockType.White) {
            return BlockType.White;
        }

        controlType = daoBlack.getBlockType(context, object);
        if(controlType == BlockType.Black){
            return BlockType.Black;
        }
        return BlockType.None;
    }

    public BlockType getPresetBlockType(Context context, String host) {
        // Since the white preset set is empty, this returns the black side's preset answer, Black
        // or None.
        BlockType controlType = daoWhite.getPresetBlockType(context, host);
        if (controlType == BlockType.White) {
            return BlockType.White;
        }
        return daoBlack.getPresetBlockType(context, host);
    }

    /**
     * Reads the bw column of the first info row as a BlockType, opening the file read-only and
     * closing it before returning; returns null when the file can't be opened, the table is empty
     * or the query throws.
     */
    BlockType getType(File file) {
        Cursor c = null;
        BlockType ret = null;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                if (!(db instanceof SQLiteDatabase)) {
                    c = db.rawQuery("select bw from info", null);
                } else {
                    c = NBSSQLiteInstrumentation.rawQuery(db,"select bw from info", null);
                }
                if (c.moveToFirst()) {
                    ret = BlockType.valueOf(c.getInt(0));
                }
            } catch (Throwable e) {
            }
        } catch (Throwable e) {
        } finally {
            IOUtils.closeQuietly(c);
            IOUtils.closeQuietly(db);
        }
        return ret;
    }

    @Override
    public boolean setDaoFile(File destFile) {
        // Files whose type is neither Black nor White, including unreadable ones, are rejected
        // with false and neither sub-dao changes.
        if (!destFile.isFile()) {
            return false;
        }
        BlockType bt = getType(destFile);
        if (bt == BlockType.Black) {
            return daoBlack.setDaoFile(destFile);
        }
        if (bt == BlockType.White) {
            return daoWhite.setDaoFile(destFile);
        }
        return false;
    }

    @Override
    public void setPath(String path) {
        if (path == null) {
            daoWhite.setPath(null);
            daoBlack.setPath(null);
            return;
        }
        // Inserts the suffix before the last dot, e.g. /data/url.db gives /data/url_w.db and
        // /data/url_b.db; the path must contain a dot for the substring calls to succeed.
        int i = path.lastIndexOf('.');
        final String pathWhite = path.substring(0, i) + "_w" + path.substring(i);
        final String pathBlack = path.substring(0, i) + "_b" + path.substring(i);
        boolean exist = false;
        boolean rename = false;
        File src = new File(path);
        // A file already at the plain path is renamed to the black path when its bw says Black,
        // and to the white path otherwise, including when getType returns null.
        if ((exist = src.exists())) {
            if (getType(src) == BlockType.Black) {
                rename = src.renameTo(new File(pathBlack));
            } else {
                rename = src.renameTo(new File(pathWhite));
            }
        }

        if (UUSandboxLog.DEBUG) {
            UUSandboxLog.d(TAG, "exist:" + exist + "\trename" + rename);
        }

        daoWhite.setPath(pathWhite);
        daoBlack.setPath(pathBlack);
    }
}

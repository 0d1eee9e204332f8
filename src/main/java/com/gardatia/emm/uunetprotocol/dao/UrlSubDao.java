/*
 * Checks a host against one list database, white or black as given by currentType, returning
 * currentType on a hit and None otherwise. getBlockType hashes every dot-separated suffix, and
 * isAllowedLock first counts content rows for each (c, j) pair; if none match and the host is a
 * dotted IPv4 address, it compares the host against the content_section ranges under their masks.
 * getPresetBlockType checks the same suffix hashes against an in-memory set without opening the
 * file, and getAllUrlHashCJ exports every stored pair.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Patterns;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.base.AbstractQueryDao;
import com.gardatia.emm.uunetprotocol.base.BlockType;
import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.emm.uunetprotocol.entity.IPSectionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 查询使用IDao
 */
@NBSInstrumented
class UrlSubDao extends BlackWhiteDao {

    private static final String TAG = "UrlSubDao";
    private static final String SQL_COMPILE = "select count(*) from content where c = ? and j = ? limit 1";
    private static final String IP_SECTION_SQL = "select p,n,mask from content_section";
    private static final String QUERY_ALL_CONTENT_SQL = "select c,j from content";

    /**
     * Flat set of c and j hash values checked by getPresetBlockType; it is held as passed, not
     * copied.
     */
    private final Set<Long> preUrlSet;

    UrlSubDao(Set<Long> preUrlSet, BlockType currentType) {
        this.preUrlSet = preUrlSet;
        this.currentType = currentType;
    }

    /**
     * Returns None without touching the database when no file is set or it no longer exists.
     */
    private BlockType isAllowed(long[] hashes, String url) {
        if (destFile != null && destFile.isFile()) {
            synchronized (this) {
                String path = destFile.getAbsolutePath();
                synchronized (this) {
                    return isAllowedLock(path, hashes, url);
                }
            }
        }
        return BlockType.None;
    }

    /**
     * Throws NumberFormatException on non-numeric text; the catch in the path-based isAllowedLock
     * turns that into None.
     */
    private static int toInt(String val) {
        return Integer.parseInt(val);
    }

    /**
     * Returns the c and j values flattened in row order (c0, j0, c1, j1, ...); the list is empty
     * when no file exists, the database can't be opened or reading throws.
     */
    public List<Long> getAllUrlHashCJ() {
        List<Long> hashs = new ArrayList<Long>();
        try {
            if (destFile != null && destFile.isFile()) {
                String path = destFile.getAbsolutePath();
                boolean canLock = getReadableDatabaseLock(path, SQL_COMPILE);
                if (!canLock) {
                    return hashs;
                }
                Cursor cursor = null;
                sqliteDatabase.beginTransaction();
                try {
                    if (!(sqliteDatabase instanceof SQLiteDatabase)) {
                        cursor = sqliteDatabase.rawQuery(QUERY_ALL_CONTENT_SQL, null);
                    } else {
                        cursor = NBSSQLiteInstrumentation.rawQuery(sqliteDatabase,QUERY_ALL_CONTENT_SQL, null);
                    }
                    while (cursor.moveToNext()) {
                        hashs.add(cursor.getLong(0));
                        hashs.add(cursor.getLong(1));
                    }
                    sqliteDatabase.setTransactionSuccessful();
                } finally {
                    IOUtils.closeQuietly(cursor);
                    sqliteDatabase.endTransaction();
                }
                return hashs;
            }
        } catch (Throwable e) {
            return hashs;
        }
        return hashs;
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
        // Non-string objects are never looked up.
        if (!(object instanceof String)) {
            return BlockType.None;
        }

        String url = (String) object;
        // Suffix j, starting at label j, gets indexes 2j and 2j+1, so the full host comes first:
        // for x.y.org, indexes 0-1 are x.y.org, 2-3 y.org and 4-5 org.
        String[] domains = url.split("\\.");
        long[] hashes = new long[domains.length * 2];
        String domain = "";
        for (int j = domains.length - 1; j >= 0; j--) {
            if (j == domains.length - 1) {
                domain = domains[j];
            } else {
                domain = domains[j] + "." + domain;
            }
            hashes[j * 2] = AbstractQueryDao.hashC(domain);
            hashes[j * 2 + 1] = AbstractQueryDao.hashJ(domain);
        }
        return isAllowed(hashes, url);
    }

    public BlockType getPresetBlockType(Context context, String url) {
        // Works without the database; an empty preset set short-circuits to None.
        if (preUrlSet.isEmpty()) {
            return BlockType.None;
        }
        String[] domains = url.split("\\.");
        long[] hashes = new long[domains.length * 2];
        String domain = "";
        for (int j = domains.length - 1; j >= 0; j--) {
            if (j == domains.length - 1) {
                domain = domains[j];
            } else {
                domain = domains[j] + "." + domain;
            }
            hashes[j * 2] = AbstractQueryDao.hashC(domain);
            hashes[j * 2 + 1] = AbstractQueryDao.hashJ(domain);
        }

        int count = hashes.length;
        // Both the c and the j hash of one suffix must be in the set; a match on any suffix, e.g.
        // y.org for host x.y.org, returns currentType.
        for (int i = 0; i < count; i += 2) {
            if (preUrlSet.contains(hashes[i]) && preUrlSet.contains(hashes[i + 1])) {
                return currentType;
            }
        }
        return BlockType.None;
    }

    /**
     * Any exception, including a malformed octet in the IP comparison, yields None.
     */
    protected BlockType isAllowedLock(String path, long[] hashes, String url) {
        try {
            boolean canLock = getReadableDatabaseLock(path, SQL_COMPILE);
            if (!canLock) {
                return BlockType.None;
            }

            List<IPSectionEntity> ipList = new ArrayList<IPSectionEntity>();
            long r = 0;
            sqliteDatabase.beginTransaction();
            Cursor cursor = null;
            try {
                // Stops at the first suffix with a matching row; r stays 0 when every suffix
                // misses.
                for (int i = 0; i < hashes.length - 1; ) {
                    sqlStatement.clearBindings();
                    sqlStatement.bindLong(1, hashes[i++]);
                    sqlStatement.bindLong(2, hashes[i++]);
                    r = sqlStatement.simpleQueryForLong();
                    if (r > 0) {
                        break;
                    }
                }

                // IP sections are loaded only on a domain miss, inside the same transaction; a
                // failure while reading them leaves ipList empty or partial, so the IP check sees
                // only what was read.
                if (r == 0) {
                    try {
                        if (!(sqliteDatabase instanceof SQLiteDatabase)) {
                            cursor = sqliteDatabase.rawQuery(IP_SECTION_SQL, null);
                        } else {
                            cursor = NBSSQLiteInstrumentation.rawQuery(sqliteDatabase,IP_SECTION_SQL, null);
                        }
                        while (cursor.moveToNext()) {
                            String p = cursor.getString(0);
                            int n = cursor.getInt(1);
                            String mask = cursor.getString(2);
                            IPSectionEntity info = new IPSectionEntity(p, n, mask);
                            ipList.add(info);
                        }
                    } catch (Throwable e) {
                    }
                }
                sqliteDatabase.setTransactionSuccessful();
            } finally {
                sqliteDatabase.endTransaction();
                IOUtils.closeQuietly(cursor);
            }

            //检查域名部分
            if (r > 0) {
                return currentType;
            }

            //检查IP
            if (!Patterns.IP_ADDRESS.matcher(url).matches()) {
                return BlockType.None;
            } else {
                return isAllowedLock(ipList, url) ? currentType : BlockType.None;
            }
        } catch (Throwable e) {
            return BlockType.None;
        }
    }

    private boolean isAllowedLock(List<IPSectionEntity> ipRangeList, String url) {
        String[] array = url.split("\\.");
        int ip1 = toInt(array[0]);
        int ip2 = toInt(array[1]);
        int ip3 = toInt(array[2]);
        int ip4 = toInt(array[3]);
        int count = ipRangeList.size();
        for (int i = 0; i < count; i++) {
            IPSectionEntity info = ipRangeList.get(i);
            array = info.getIp().split("\\.");
            int ipA = toInt(array[0]);
            int ipB = toInt(array[1]);
            int ipC = toInt(array[2]);
            int ipD = toInt(array[3]);

            array = info.getMask().split("\\.");
            int maskA = toInt(array[0]);
            int maskB = toInt(array[1]);
            int maskC = toInt(array[2]);
            int maskD = toInt(array[3]);

            if ((ip1 & maskA) == (ipA & maskA) && (ip2 & maskB) == (ipB & maskB)
                    && (ip3 & maskC) == (ipC & maskC) && (ip4 & maskD) == (maskD & ipD)) {
                return true;
            }
        }
        return false;
    }
}

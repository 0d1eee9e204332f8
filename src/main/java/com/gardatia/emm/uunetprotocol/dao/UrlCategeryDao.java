/*
 * Decides whether a host is allowed by URL category, using a SQLite file whose content table maps
 * per-suffix hash pairs (c, j) to a category ct and whose info table lists category ids. The first
 * lookup opens the file through getReadableDatabaseLock, which calls initCategories to read the
 * selected categories from shared preferences, pick a mode in cType and compile the matching count
 * statement. checkUrl then walks the host's suffix hashes against that statement, while
 * getHitCategory reports which known category a host falls in. setCategories and reload release
 * the database so that the next lookup rebuilds this state; checkUrl, getHitCategory and
 * setCategories lock on the instance.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.ProtocolManager;
import com.gardatia.emm.uunetprotocol.base.AbstractQueryDao;
import com.gardatia.emm.uunetprotocol.base.BlockType;
import com.gardatia.emm.uunetprotocol.base.CategoryType;
import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.emm.uunetprotocol.base.SqlUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 查询使用IDao
 */
@NBSInstrumented
public class UrlCategeryDao extends AbstractQueryDao {

    private static final String TAG = UrlCategeryDao.class.getSimpleName();
    /**
     * Counts content rows whose suffix hashes match; initCategories appends a ct IN (...) filter
     * to it before compiling it into sqlStatement.
     */
    private static final String SQL_COMPILE = "select count(*) from content where c = ? and j = ?";
    /**
     * Base of the per-pair query in getHitCategory, which appends a ct IN (...) list of every
     * known category.
     */
    private static final String SQL_CATEGORY_COMPILE = "select distinct ct from content where c = ? and j = ?";

    /**
     * Mode chosen by initCategories: All and None decide without a query, Normal allows a host
     * whose suffix has a row in a selected category, and Other allows a host whose suffix has no
     * row in any unselected category.
     */
    private CategoryType cType;
    /**
     * Selected category ids as read from preferences under url_categ; when the key is absent they
     * default to the single All id.
     */
    private Set<String> categories;
    /**
     * Category ids found in the info table, minus the Other id; null until the database has been
     * opened once.
     */
    private Set<String> allCategories;

    private ProtocolManager protocolManager;

    public UrlCategeryDao(ProtocolManager protocolManager) {
        this.protocolManager = protocolManager;
    }

    /**
     * Returns White or Black for the given suffix hashes, or DEFAULT_CONTROL when the database
     * can't be opened or any step throws.
     */
    private BlockType checkUrl(Context context, String path, long[] hashes) {
        synchronized (this) {
            try {
                boolean lock = getReadableDatabaseLock(context, path, SQL_COMPILE);
                if (!lock) {
                    return DEFAULT_CONTROL;
                }
                // All and None are checked before sqlStatement is touched, because initCategories
                // compiles no filtered statement in those modes.
                if (cType == CategoryType.All) {
                    return BlockType.White;
                }
                if (cType == CategoryType.None) {
                    return BlockType.Black;
                }

                // Pairs are read from index 0, so for a.b.com the lookups run a.b.com, then b.com,
                // then com, and stop at the first suffix with a matching row; r keeps that count,
                // or 0 when every suffix misses.
                long r = 0;
                sqliteDatabase.beginTransaction();
                try {
                    // The bound length - 1 keeps the second index inside the array; hashes always
                    // has an even length, so every pair is visited.
                    for (int i = 0; i < hashes.length - 1; ) {
                        sqlStatement.clearBindings();
                        sqlStatement.bindLong(1, hashes[i++]);
                        sqlStatement.bindLong(2, hashes[i++]);
                        r = sqlStatement.simpleQueryForLong();
                        if (r > 0) {
                            break;
                        }
                    }
                    sqliteDatabase.setTransactionSuccessful();
                } finally {
                    sqliteDatabase.endTransaction();
                }

                // In Other mode the statement filters to unselected categories, so a miss means
                // the host is in a selected category or in none and is allowed; in Normal mode the
                // filter is the selected set and a hit allows it.
                if (cType == CategoryType.Other && r == 0) {
                    return BlockType.White;
                }
                if (cType == CategoryType.Normal && r > 0) {
                    return BlockType.White;
                }
                return BlockType.Black;
            } catch (Throwable e) {
                return DEFAULT_CONTROL;
            }
        }
    }

    /**
     * Runs right after the database opens and rebuilds categories, allCategories, cType and, for
     * Normal and Other, sqlStatement; its exceptions propagate to getReadableDatabaseLock.
     */
    private void initCategories() {
        SharedPreferences pref = protocolManager.getSharedPref();
        Set<String> defValues = new HashSet<String>();
        defValues.add(CategoryType.All.res);
        categories = pref.getStringSet("url_categ", defValues);

        Cursor cursor = null;
        try {
            if (!(sqliteDatabase instanceof SQLiteDatabase)) {
                cursor = sqliteDatabase.rawQuery("select distinct id from info", null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(sqliteDatabase,"select distinct id from info", null);
            }
            allCategories = new HashSet<String>(cursor.getCount());

            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                allCategories.add(id);
            }

            // Other is dropped so it never counts as an unselected category in the Other branch
            // and never appears in getHitCategory's IN list.
            allCategories.remove(CategoryType.Other.res);
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        // A selection containing All wins over any other ids; an empty stored set, which
        // setCategories can write, makes every lookup Black.
        if (categories.contains(CategoryType.All.res)) {
            cType = CategoryType.All;
            return;
        }
        if (categories.isEmpty()) {
            cType = CategoryType.None;
            return;
        }

        // Without Other in the selection, the filter is the selected ids themselves and a hit
        // allows the host.
        if (!categories.contains(CategoryType.Other.res)) {
            StringBuilder sb = new StringBuilder(SQL_COMPILE);
            sb.append(" and ct IN (");
            SqlUtils.appendPlaceholders(sb, categories);
            sb.append(')');
            String sql = sb.toString();
            sqlStatement = sqliteDatabase.compileStatement(sql);
            cType = CategoryType.Normal;
            return;
        } else {
            // With Other selected, the filter becomes the complement, every known category not
            // selected; e.g. known {x, y, z} and selected {Other, x} give the filter {y, z}. An
            // empty complement means everything is selected, so the mode collapses to All.
            Set<String> other = new HashSet<String>(allCategories);
            other.removeAll(categories);
            if (!other.isEmpty()) {
                StringBuilder sb = new StringBuilder(SQL_COMPILE);
                sb.append(" and ct IN (");
                SqlUtils.appendPlaceholders(sb, other);
                sb.append(')');
                String sql = sb.toString();
                sqlStatement = sqliteDatabase.compileStatement(sql);
                cType = CategoryType.Other;
            } else {
                cType = CategoryType.All;
            }
        }


    }

    /**
     * Returns a copy so callers can't alter the set used for lookups; empty before the first open.
     */
    public Set<String> getAllCategories() {
        if (allCategories == null) {
            return new HashSet<String>();
        }
        return new HashSet<String>(allCategories);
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
        // Only String hosts are checked, and only when a database file is set and exists; anything
        // else gets DEFAULT_CONTROL.
        if (object instanceof String && destFile != null && destFile.isFile()) {
            String url = (String) object;
            synchronized (this) {
                return checkUrl(context, destFile.getAbsolutePath(), hashes(url));
            }
        }
        return DEFAULT_CONTROL;
    }

    /**
     * 查询命中的分类
     */
    public Pair<CategoryType, String> getHitCategory(String url) {
        // Does not open the database itself: until getBlockType or reload has opened it, or when
        // the info table held no category besides Other, the result is (None, null).
        synchronized (this) {
            if (sqliteDatabase == null) {
                return new Pair<CategoryType, String>(CategoryType.None, null);
            }
            if (allCategories == null || allCategories.isEmpty()) {
                return new Pair<CategoryType, String>(CategoryType.None, null);
            }
            long[] hashes = hashes(url);

            // Tries each suffix pair from the full host down to the top label and returns (Normal,
            // ct) for the first pair with a row in any known category; a failing query is printed
            // and the next pair is tried. The hashes are bound as decimal strings.
            for (int i = 0; i < hashes.length; ) {
                StringBuilder sb = new StringBuilder(SQL_CATEGORY_COMPILE);
                sb.append(" and ct IN (");
                SqlUtils.appendPlaceholders(sb, allCategories);
                sb.append(')');
                Cursor cursor = null;
                try {
                    if (!(sqliteDatabase instanceof SQLiteDatabase)) {
                        cursor = sqliteDatabase.rawQuery(sb.toString(), new String[]{hashes[i++] + "", hashes[i++] + ""});
                    } else {
                        cursor = NBSSQLiteInstrumentation.rawQuery(sqliteDatabase, sb.toString(), new String[]{hashes[i++] + "", hashes[i++] + ""});
                    }
                    if (cursor != null && cursor.moveToFirst()) {
                        String ct = cursor.getString(0);
                        Pair<CategoryType, String> hitCategoryPair = new Pair<CategoryType, String>(CategoryType.Normal, ct);
                        return hitCategoryPair;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
        }

        return new Pair<CategoryType, String>(CategoryType.None, null);
    }

    /**
     * The compile argument isn't read here; the statement comes from initCategories. If opening or
     * initCategories throws, releaseDbLock runs, and the result reports whether a database is
     * still held afterwards.
     */
    protected boolean getReadableDatabaseLock(Context context, String path, String compile) {
        if (sqliteDatabase == null) {
            try {
                sqliteDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
                initCategories();
            } catch (Throwable e) {
                releaseDbLock();
            }
        }
        return sqliteDatabase != null;
    }

    public Set<String> getSelectedCategories() {
        if (categories == null) {
            return new HashSet<String>();
        }
        return new HashSet<String>(categories);
    }

    /**
     * Builds a (hashC, hashJ) pair for every dot-separated suffix, with suffix j starting at label
     * j and stored at indexes 2j and 2j+1: for a.b.com, indexes 0-1 hold a.b.com, 2-3 b.com and
     * 4-5 com.
     */
    long[] hashes(String object) {
        String[] domains = object.split("\\.");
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
        return hashes;
    }

    /**
     * Closes the current database and, when a file is set, reopens it so the categories and
     * statement are rebuilt; returns whether it opened.
     */
    public boolean reload(Context context) {
        releaseDbLock();
        if (destFile != null) {
            return getReadableDatabaseLock(context, destFile.getAbsolutePath(), SQL_COMPILE);
        }
        return false;
    }

    /**
     * Stores the set and releases the database, so the next lookup that reopens it has
     * initCategories rebuild the mode from the stored set; an empty set then makes lookups on the
     * opened file return Black.
     */
    public boolean setCategories(Context context, Set<String> categories) {
        synchronized (this) {
            SharedPreferences pref = protocolManager.getSharedPref();
            pref.edit().putStringSet("url_categ", categories).apply();
            this.categories = categories;
            releaseDbLock();
            return true;
        }
    }
}

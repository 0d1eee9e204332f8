/*
 * Decides whether a colon-separated hex address, such as a BSSID, is allowed by matching it
 * against pattern and mask pairs from the content table of the list file. getBlockType is
 * synchronized on the instance. It opens the file through getReadableDatabaseLock, loads every row
 * with getContent, and stops at the first pair that checkMatch accepts. The list mode in
 * currentType then turns the match result into White or Black. A missing file, null input, failed
 * open or exception yields DEFAULT_CONTROL.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.base.BlockType;
import com.gardatia.emm.uunetprotocol.base.IOUtils;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented()
public class BssidDao extends BlackWhiteDao {
    private static final String SQL_ALL_CONTENT_COMPILE = "select * from content";

    /**
     * Groups are compared under the mask. For example, address AA:BB:CC:11:22:33 with pattern
     * AA:BB:CC:00:00:00 and mask FF:FF:FF:00:00:00 matches, because 11 & 00 equals 00 & 00. The
     * loop runs over the pattern's group count, so an address with fewer groups throws, and
     * getBlockType catches that.
     */
    private boolean checkMatch(String address, Pair<String, String> pair){
        String[] dest = address.split(":");
        String[] first = pair.first.split(":");
        String[] second = pair.second.split(":");
        for(int i=0; i<first.length; i++){
            if(!((Integer.valueOf(dest[i], 16) & Integer.valueOf(second[i], 16)) ==
                    (Integer.valueOf(first[i], 16) & Integer.valueOf(second[i], 16)))){
                return false;
            }
        }
        return true;
    }

    /**
     * A one-column row gets an all-FF mask, so it matches one exact address. A two-column row uses
     * its second column as the mask. Rows with any other column count are skipped. Errors are
     * printed, and the rows read so far are returned.
     */
    private ArrayList<Pair<String, String>> getContent(){
        ArrayList<Pair<String, String>> alllines = new ArrayList<>();
        if (destFile == null) {
            return alllines;
        }
        Cursor rawQuery = null;
        try {
            if(!(sqliteDatabase instanceof SQLiteDatabase)){
                rawQuery = sqliteDatabase.rawQuery(SQL_ALL_CONTENT_COMPILE, null);
            } else{
                rawQuery =NBSSQLiteInstrumentation.rawQuery(sqliteDatabase, SQL_ALL_CONTENT_COMPILE, null);
            }
            int columnCount = rawQuery.getColumnCount();
            while (rawQuery.moveToNext()) {
                if(columnCount == 1){
                    alllines.add(new Pair<>(rawQuery.getString(0), "FF:FF:FF:FF:FF:FF"));
                }else if(columnCount == 2){
                    alllines.add(new Pair<>(rawQuery.getString(0), rawQuery.getString(1)));
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            IOUtils.closeQuietly(rawQuery);
        }
        return alllines;
    }

    @Override
    public BlockType getBlockType(Context context, Object object) {
        synchronized (this){
            if(destFile == null || object == null){
                return DEFAULT_CONTROL;
            }
            String addr = (String)object;
            try{
                if(!getReadableDatabaseLock(destFile.getAbsolutePath(), SQL_ALL_CONTENT_COMPILE)){
                    return DEFAULT_CONTROL;
                }

                boolean match = false;
                List<Pair<String, String>> lines = getContent();
                if(lines == null){
                    return DEFAULT_CONTROL;
                }
                for(Pair<String, String> pair:lines){
                    if(checkMatch(addr, pair)){
                        match = true;
                        break;
                    }
                }
                // A blacklist without a match, or a whitelist with a match, gives White. Every
                // other case gives Black, including a currentType that is neither mode.
                return ((currentType == BlockType.Black && !match)||(currentType == BlockType.White && match))? BlockType.White :BlockType.Black;
            }catch(Throwable throwable){
            }
            return DEFAULT_CONTROL;
        }
    }
}

/*
 * Loads the py4j.dic asset once, on the first getDictionary call, into a multimap from each pinyin
 * to the words listed with it. The volatile loaded flag lets later calls skip the lock. The
 * synchronized load rechecks the flag, so concurrent first calls read the file only once.
 * InstanceHolder creates the single instance on the first getInstance call.
 */
package app.pinyin2;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.squareup.haha.guava.collect.ArrayListMultimap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Pinyin dictionary read lazily from the py4j.dic asset,
 * keyed by pinyin with the matching words as values.
 */
public class PinyinDictionary {

    private volatile boolean loaded;
    private ArrayListMultimap<String, String> dictionary = null;

    private void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private static class InstanceHolder {
        private static final PinyinDictionary INSTANCE = new PinyinDictionary();
    }

    public static PinyinDictionary getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * loaded is set only after dictionary is assigned, so a caller that sees loaded as true
     * through the volatile read also sees the map.
     */
    private synchronized void load() {
        if (loaded) {
            return;
        }
        dictionary = readDictionary("py4j.dic");
        loaded = true;
    }

    /**
     * Each line is read as word#pinyin1/pinyin2, and every non-empty pinyin, trimmed, maps to the
     * word, so a word with two readings appears under both keys. A read failure, including a line
     * with no part after '#', is printed and ends reading; the entries read so far are returned.
     */
    private ArrayListMultimap<String, String> readDictionary(String language) {
        ArrayListMultimap<String, String> map = ArrayListMultimap.create();

        InputStreamReader isr = null;
        BufferedReader fis = null;
        try {
            final String fileName = "py4j.dic";
            isr = new InputStreamReader(AppUtils.getAppContext().getResources()
                    .getAssets().open(fileName), "utf-8");
            fis = new BufferedReader(isr);
            String line;

            while ((line = fis.readLine()) != null) {
                String[] pair = line.split("#");
                if (StringUtils2.isEmpty(pair[1])) {
                    continue;
                }
                String[] ar = pair[1].split("/");
                for (String pinyin : ar) {
                    if (StringUtils2.isEmpty(pinyin)) continue;
                    map.put(pinyin.trim(), pair[0]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return map;
    }

    /**
     * 获取拼音词典。
     */
    public ArrayListMultimap<String, String> getDictionary() {
        ensureLoaded();
        return dictionary;
    }
}

/*
 * Persists model data in dir, under file names that end in prd or stg. The raw rule text is kept
 * as given. The compiled configs are kept one model per line, with the fields
 * id;name;md5;regex;append joined by semicolons. saveConfig writes that format, loadConfig reads
 * it back, and hasConfig tells whether a non-empty config file exists. Every file read or write
 * except hasConfig is synchronized on the store.
 */
package model.match.store;

import android.text.TextUtils;

import app.rules.log.CrmLog;

import model.match.bean.ModelConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 模型文件本地存储
 */
public class ModelStore {

    private final File dir;
    private final String configFileName;
    private final String originFileName;
    /**
     * Joins the fields of one config line. Each record ends with a newline.
     */
    private final String separator = ";";

    public ModelStore(File dir, boolean prd) {
        this.dir = dir;
        configFileName = "model_file_" + (prd ? "prd" : "stg");
        originFileName = "model_json_" + (prd ? "prd" : "stg");
    }

    /**
     * Copies the whole stream in 1 KB chunks and decodes it as UTF-8. On any error it logs and
     * returns null, which parseModels reports as empty text.
     */
    public synchronized String readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[1024];
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("UTF-8");
        } catch (Exception e) {
            CrmLog.error("loadOrigin", e.getMessage());
        }
        return null;
    }

    /**
     * A missing or unreadable file is logged and yields whatever was read so far, possibly an
     * empty list. The caller then keeps its current models.
     */
    public synchronized List<ModelConfig> loadConfig() {

        long st = System.currentTimeMillis();
        List<ModelConfig> models = new ArrayList<>();
        File file = new File(dir, configFileName);
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String string;
            while ((string = br.readLine()) != null) {
                if (!TextUtils.isEmpty(string)) {
                    // String.split drops trailing empty parts. For example, "m1;A;abc;re;" gives 4
                    // parts, so append becomes "". A line with fewer than 4 parts is skipped.
                    String[] arr = string.split(separator);
                    if (arr.length < 4) {
                        continue;
                    }
                    ModelConfig model = new ModelConfig();
                    model.id = arr[0];
                    model.name = arr[1];
                    model.md5 = arr[2];
                    model.regex = arr[3];
                    model.append = arr.length >= 5 ? arr[4] : "";

                    models.add(model);
                    CrmLog.debug("loadConfig", model.md5 + "; " + model.id + "; " + model.name);
                }
            }
        } catch (Exception e) {
            CrmLog.error("loadConfig", e.getMessage());
        }
        CrmLog.debug("loadConfig", "耗时: " + (System.currentTimeMillis() - st));
        return models;
    }

    public synchronized void saveOrigin(String text) {
        // Overwrites the previous raw text on every call.
        File localFile = new File(dir, originFileName);
        try {
            FileOutputStream fos = new FileOutputStream(localFile);
            fos.write(text.getBytes());
            fos.close();
        } catch (Exception e) {
            CrmLog.error("saveOrigin", e.getMessage());
        }
    }

    /**
     * Returns true only when the final rename succeeds. An empty list returns false without
     * touching any file.
     */
    public synchronized boolean saveConfig(List<ModelConfig> models) {
        long startTime = System.currentTimeMillis();
        boolean ret = false;
        long writeTime = -1L;
        if (!models.isEmpty()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (ModelConfig model : models) {
                try {
                    bos.write((model.id + separator).getBytes());
                    bos.write((model.name + separator).getBytes());
                    bos.write((model.md5 + separator).getBytes());
                    bos.write((model.regex + separator).getBytes());
                    bos.write((model.append + "\n").getBytes());

                } catch (IOException e) {
                    CrmLog.error("saveConfig", "1 " + e.getMessage());
                }

                CrmLog.debug("name", model.name);
                CrmLog.debug("id  ", model.id);
                CrmLog.debug("md5 ", model.md5);
                CrmLog.debug("regex ", model.regex);
                CrmLog.error("append", model.append);
            }

            if (bos.size() > 0) {
                File tmpFile = new File(dir, configFileName + "_tmp");
                File targetFile = new File(dir, configFileName);

                try {
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    // 去掉末尾的换行符
                    fos.write(bos.toByteArray(), 0, bos.size() - 1);
                    fos.close();
                    writeTime = System.currentTimeMillis();
                    targetFile.deleteOnExit();
                    // The full content is written to the temp file first, then moved over the
                    // target in one rename. The rename's result is what callers such as
                    // parseModels test.
                    ret = tmpFile.renameTo(targetFile);
                } catch (Exception e) {
                    CrmLog.error("saveConfig", "2 " + e.getMessage());
                }
            }
        }

        long endTime = System.currentTimeMillis();
        // The second figure stays blank when no file was written.
        CrmLog.debug("saveConfig", "耗时: " + (endTime - startTime) + " " + (writeTime == -1L ? "" : endTime - writeTime));
        return ret;
    }

    /**
     * loadFromStream uses this to skip seeding. A zero-length file counts as having no config.
     */
    public boolean hasConfig() {
        File file = new File(dir, configFileName);
        return file.exists() && file.isFile() && file.length() > 0L;
    }
}

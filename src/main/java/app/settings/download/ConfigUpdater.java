package app.settings.download;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.galvonex.downloadsdk.sharepref.AccessibilityPrefs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public class ConfigUpdater {
    private static volatile ConfigUpdater instance;

    private ConfigUpdater() {
    }

    // 先写入临时文件，再重命名为正式文件
    private boolean writeConfigFile(String data) throws IOException {
        boolean delete;

        File configDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "config");
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
        String fileName = AccessibilityPrefs.getAccessibilityLocation();
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String tempFileStr = configDir + File.separator + fileName + ".temp";
        boolean delete2 = true;
        File temp = new File(tempFileStr);
        if (!isInsideDir(configDir, temp)
                || !isInsideDir(configDir, new File(configDir + File.separator + fileName))) {
            return false;
        }
        if (temp.exists()) {
            delete = temp.delete();
        } else {
            delete = true;
        }
        if (delete) {
            if (temp.createNewFile()) {
                RandomAccessFile randomFile = new RandomAccessFile(temp, "rwd");
                try {
                    byte[] dataBytes = data.getBytes();
                    randomFile.write(dataBytes);
                } finally {
                    randomFile.close();
                }
                String storage = configDir + File.separator + fileName;
                File storageFile = new File(storage);
                if (storageFile.exists()) {
                    delete2 = storageFile.delete();
                }
                if (delete2) {
                    if (!temp.renameTo(storageFile)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    private boolean isNewVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        String oldVersion = AccessibilityPrefs.getAccessibilityVersion();
        if (TextUtils.isEmpty(oldVersion)) {
            return true;
        }
        if (oldVersion.equalsIgnoreCase(version)) {
            return false;
        }
        return true;
    }

    public static ConfigUpdater getInstance() {
        if (instance == null) {
            synchronized (ConfigUpdater.class) {
                if (instance == null) {
                    instance = new ConfigUpdater();
                }
            }
        }
        return instance;
    }

    private boolean isJsonPayload(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return false;
        }
        if (payload.length() < 3) {
            return false;
        }
        if (payload.substring(0, 1).equalsIgnoreCase("{")) {
            return true;
        }
        return false;
    }

    private void downloadConfigFile() {
        OkHttpClient client = NBSOkHttp3Instrumentation.init();
        Request request = ConfigRequest.buildRequest();
        if (request == null) {
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    return;
                }
                String payload = response.body().string();
                if (!isJsonPayload(payload)) {
                    return;
                }
                writeConfigFile(payload);
            }
        });
    }

    // 检查配置版本，有新版本时保存版本信息并下载配置文件
    private void checkConfigVersion() {
        OkHttpClient client = NBSOkHttp3Instrumentation.init();
        client.newCall(AccessibilityConfigRequest.buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    return;
                }
                String payload = response.body().string();
                if (!isJsonPayload(payload)) {
                    return;
                }
                Gson gson = new Gson();
                ConfigInfo configInfo = null;
                try {
                    configInfo = NBSGsonInstrumentation.fromJson(gson, payload, ConfigInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (configInfo == null) {
                    return;
                }
                String version = configInfo.version;
                String checksum = configInfo.checksum;
                if (!isNewVersion(version)) {
                    return;
                }
                AccessibilityPrefs.setAccessibilityVersion(version);
                AccessibilityPrefs.setAccessibilityLocation(checksum);
                downloadConfigFile();
            }
        });
    }

    public void checkForUpdate() {
        checkConfigVersion();
    }
}

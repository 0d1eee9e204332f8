package app.settings.download;

import com.google.gson.annotations.SerializedName;

public class ConfigInfo {
    //版本号
    @SerializedName("a")
    public String version = "";

    // 配置文件名
    @SerializedName("b")
    public String checksum = "";
}

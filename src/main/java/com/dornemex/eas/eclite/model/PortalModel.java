/*
 * Holds one portal app entry and builds it from three sources: a server JSON object through parse,
 * a whole Gson JSON text through fromJson or fromCursor, or separate database columns through
 * fromCursorIndex. parse copies keys one at a time using org.json defaults for missing keys. It
 * lets a non-blank pid replace appId, fixes portalType to 0, and ends by setting the inherited
 * image id and url through makeAsynImageSupport. Tags, info URLs and case URLs are each kept
 * twice, as a JSON array string and as a String array, and the string setters fill the array only
 * while it is still null. Equality follows appId whenever both sides have one.
 */
package com.dornemex.eas.eclite.model;

import android.database.Cursor;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.message.openserver.xtapp.data.HybridInfo;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"unused", "ConstantConditions"})
@NBSInstrumented
public class PortalModel extends ImageUitls.AsynImageSupport implements IProguardKeeper {

    private static final long serialVersionUID = 1L;

    public static final String APP_SAOYISAO_ID = "800001";//扫一扫
    public static final String APP_QIANDAO_ID = "900001";//签到
    public static final String APP_RENWU_ID = "900002";//任务
    public static final String APP_BULUO_ID = "103";//部落
    public static final String APP_WODEWENJIAN_ID = "900003";//我的文件
    public static final String APP_QIANDAO_NEW_ID = "10710";//新签到

    /**
     * 认证标识，0表示非官方账号，1认证为官方账号
     */
    public static final int AUTHED_YZJ = 0;
    @SuppressWarnings("unused")
    public static final int AUTHED_OFFICIAL = 1;


    // Only fromCursorIndex fills this, from the "reqStatus" column; parse and Gson input without
    // the key leave it at 0.
    public int reqStatus = 0;

    // Filled by parse from the "seq" key; fromCursorIndex does not read it.
    public int seq;


    public PortalModel() {
    }

    private int appType;

    private String appId;

    private int appClientId;

    private String appName;

    private String packageName;

    private String appLogo;

    private boolean appGoumai;

    private boolean appAuth;

    private String appClientSchema;

    private String appDldURL;

    private String webURL;

    private String appNote;

    private String appClientVersion;

    // Boxed, so it stays null unless the setter or Gson input sets it; neither parse nor
    // fromCursorIndex touches it.
    private Integer appStatus;

    // When parse finds a non-blank pid, it copies it into appId, so appId then holds the pid and
    // equals compares by it.
    private String pid;

    // Boxed: parse always sets 0 and fromCursorIndex copies the column, but a model built another
    // way can return null from getPortalType, and unboxing that null to int throws.
    private Integer portalType;

    private long shareUnreadCount;

    private long sharePublicStatuses;

    private String defaultDrawableId;

    private boolean isNewApp = false;

    private int appActionMode;

    private String versionUpdateTime;

    private boolean deleted;

    private String detailURL;

    private String expUrl;

    // Array form of tagsStr, with each element turned into its text; parse sets both,
    // fromCursorIndex rebuilds it from the stored string.
    private String[] tags;


    /**
     * 应用来源
     */
    public int getAddSourceType() {
        return addSourceType;
    }

    public void setAddSourceType(int addSourceType) {
        this.addSourceType = addSourceType;
    }

    // Starts at 2 and is changed only through the setter; neither parse nor fromCursorIndex reads
    // a source value for it.
    private int addSourceType = 2;


    //轻应用（任务、我的文件,签到）加字段==================
    public int FIsFree;
    public int isExpired;
    //=======================================================

    //home首页接口加字段
    public String infoUrlJson;
    // Filled from infoUrlJson by setInfoUrlJson while still null.
    public String[] infoUrls;
    public String infoCaseUrlJson;
    // Filled from infoCaseUrlJson by setInfoCaseUrlJson; fromCursorIndex reads no column for it,
    // so it stays null on that path.
    public String[] infoCaseUrls;
    public boolean isOpen;
    public boolean fIsBout;
    public String domainName;//配置域名
    // parse reads it from the "authType" key, but fromCursorIndex reads the "isAuth" column.
    public int authType;//1认证 0未认证
    public boolean accessControl;
    public String accessControlIndexUrl;
    //end

    //轻应用加字段
    public int gseq;
    public String tagName;
    public int tagId;
    public String FProfile;
    //end

    //发现页加字段
    public int canOpen = -1;
    public boolean hasNotice=false;
    public String orderUrl;
    public int orderState;
    public int remainDay;
    public int isOrder;
    public int isPersonal;
    public int openStatus;
    //end


    public String categoryName;//分类名称,默认：未分类

    public String categoryId;//分类ID
    //轻应用加字段
    public boolean isNew = false;
    public int cseq;
    // Neither parse nor fromCursorIndex fills it; it changes only through its setter or Gson
    // input.
    private String FAndroidLaunchParams;//移动端启动参数

    public boolean isEnableHybrid = false;
    // Remains null unless the JSON has a "hybridInfo" object, or fromCursorIndex finds one in the
    // row's json column.
    public HybridInfo hybridInfo = null;
    private boolean added;

    public void setIsNewApp(boolean isNewApp) {
        this.isNewApp = isNewApp;
    }

    @Override
    public String toString() {
        // Prints every field, arrays through Arrays.toString so their elements show, and includes
        // both the string and array forms of the tags and info URLs.
        return "PortalModel{" +
                "reqStatus=" + reqStatus +
                ", seq=" + seq +
                ", appType=" + appType +
                ", appId='" + appId + '\'' +
                ", appClientId=" + appClientId +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appLogo='" + appLogo + '\'' +
                ", appGoumai=" + appGoumai +
                ", appAuth=" + appAuth +
                ", appClientSchema='" + appClientSchema + '\'' +
                ", appDldURL='" + appDldURL + '\'' +
                ", webURL='" + webURL + '\'' +
                ", appNote='" + appNote + '\'' +
                ", appClientVersion='" + appClientVersion + '\'' +
                ", appStatus=" + appStatus +
                ", pid='" + pid + '\'' +
                ", portalType=" + portalType +
                ", shareUnreadCount=" + shareUnreadCount +
                ", sharePublicStatuses=" + sharePublicStatuses +
                ", defaultDrawableId='" + defaultDrawableId + '\'' +
                ", isNewApp=" + isNewApp +
                ", appActionMode=" + appActionMode +
                ", versionUpdateTime='" + versionUpdateTime + '\'' +
                ", deleted=" + deleted +
                ", detailURL='" + detailURL + '\'' +
                ", expUrl='" + expUrl + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", tagsStr='" + tagsStr + '\'' +
                ", addSourceType=" + addSourceType +
                ", FIsFree=" + FIsFree +
                ", isExpired=" + isExpired +
                ", isOrder=" + isOrder +
                ", isOpen=" + isOpen +
                ", infoUrlJson='" + infoUrlJson + '\'' +
                ", infoUrls=" + Arrays.toString(infoUrls) +
                ", infoCaseUrlJson='" + infoCaseUrlJson + '\'' +
                ", infoCaseUrls=" + Arrays.toString(infoCaseUrls) +
                ", fIsBout=" + fIsBout +
                ", domainName='" + domainName + '\'' +
                ", authType=" + authType +
                ", accessControl=" + accessControl +
                ", accessControlIndexUrl='" + accessControlIndexUrl + '\'' +
                ", gseq=" + gseq +
                ", tagName='" + tagName + '\'' +
                ", tagId=" + tagId +
                ", FProfile='" + FProfile + '\'' +
                ", canOpen=" + canOpen +
                ", hasNotice=" + hasNotice +
                ", orderUrl='" + orderUrl + '\'' +
                ", orderState=" + orderState +
                ", remainDay=" + remainDay +
                ", isPersonal=" + isPersonal +
                ", openStatus=" + openStatus +
                ", categoryName='" + categoryName + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", isNew=" + isNew +
                ", cseq=" + cseq +
                ", FAndroidLaunchParams='" + FAndroidLaunchParams + '\'' +
                ", isEnableHybrid=" + isEnableHybrid +
                ", hybridInfo=" + hybridInfo +
                ", appClasses=" + appClasses +
                ", added=" + added +
                ", recommendImg='" + recommendImg + '\'' +
                '}';
    }

    public int getAppActionMode() {
        return appActionMode;
    }

    public void setAppActionMode(int appActionMode) {
        this.appActionMode = appActionMode;
    }

    public String getVersionUpdateTime() {
        return versionUpdateTime;
    }

    public void setVersionUpdateTime(String versionUpdateTime) {
        this.versionUpdateTime = versionUpdateTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public void setDetailURL(String detailURL) {
        this.detailURL = detailURL;
    }

    public String getExpUrl() {
        return expUrl;
    }

    public void setExpUrl(String expUrl) {
        this.expUrl = expUrl;
    }

    public String getDefaultDrawableId() {
        return defaultDrawableId;
    }

    public void setDefaultDrawableId(String defaultDrawableId) {
        this.defaultDrawableId = defaultDrawableId;
    }

    public boolean isNewApp() {
        return isNewApp;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getAppClientId() {
        return appClientId;
    }

    public void setAppClientId(int appClientId) {
        this.appClientId = appClientId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public boolean isAppGoumai() {
        return appGoumai;
    }

    public void setAppGoumai(boolean appGoumai) {
        this.appGoumai = appGoumai;
    }

    public String getAppClientSchema() {
        return appClientSchema;
    }

    public void setAppClientSchema(String appClientSchema) {
        this.appClientSchema = appClientSchema;
    }

    public String getAppNote() {
        return appNote;
    }

    public void setAppNote(String appNote) {
        this.appNote = appNote;
    }

    public String getAppClientVersion() {
        return appClientVersion;
    }

    public void setAppClientVersion(String appClientVersion) {
        this.appClientVersion = appClientVersion;
    }

    public Integer getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(Integer appStatus) {
        this.appStatus = appStatus;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAppDldURL() {
        return appDldURL;
    }

    public void setAppDldURL(String appDldURL) {
        this.appDldURL = appDldURL;
    }

    public Integer getPortalType() {
        return portalType;
    }

    public void setPortalType(Integer portalType) {
        this.portalType = portalType;
    }

    public boolean isAppAuth() {
        return appAuth;
    }

    public void setAppAuth(boolean appAuth) {
        this.appAuth = appAuth;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public long getShareUnreadCount() {
        return shareUnreadCount;
    }

    public void setShareUnreadCount(long shareUnreadCount) {
        this.shareUnreadCount = shareUnreadCount;
    }

    public long getSharePublicStatuses() {
        return sharePublicStatuses;
    }

    public void setSharePublicStatuses(long sharePublicStatuses) {
        this.sharePublicStatuses = sharePublicStatuses;
    }

    public ArrayList<String> getAppClasses() {
        return appClasses;
    }

    public void setAppClasses(ArrayList<String> appClasses) {
        this.appClasses = appClasses;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getTagsStr() {
        return tagsStr;
    }

    // Stores the string every time, but parses it into tags only when no array was set before.
    public void setTagsStr(String tagsStr) {
        this.tagsStr = tagsStr;
        // Example: with tags still null, the text ["a","b"] gives tags {"a","b"}; parse sets tags
        // first, so this branch is skipped there.
        if (tags == null && tagsStr != null) {
            try {
                JSONArray objs = NBSJSONArrayInstrumentation.init(tagsStr);
                tags = new String[objs.length()];
                for (int i = 0, len = objs.length(); i < len; i++) {
                    // Each element is turned into text, so a number 5 becomes "5".
                    tags[i] = objs.get(i).toString();
                }
            } catch (Exception e) {
            }

        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private ArrayList<String> appClasses;
    private String tagsStr;

    @Override
    public boolean equals(Object o) {
        // Two models are the same app when both appIds are non-null and equal; for example two
        // entries with appId "103" match even if their names differ.
        if (o instanceof PortalModel) {
            PortalModel ppm = (PortalModel) o;
            if (appId != null && ppm.getAppId() != null) {
                return appId.equals(ppm.getAppId());
            }
        }
        // If either appId is null, or o is not a PortalModel, the result comes from the
        // superclass.
        return super.equals(o);
    }

    // Gson fills the fields directly, so the lazy parsing in setTagsStr, setInfoUrlJson and
    // setInfoCaseUrlJson does not run; the arrays come only from the JSON itself.
    public static PortalModel fromJson(String json) {
        Gson gson = new Gson();
        return NBSGsonInstrumentation.fromJson(gson, json, PortalModel.class);
    }

    // Reads the whole model from the "json" column of the row the cursor is on, so the cursor must
    // already point at a row.
    public static PortalModel fromCursor(Cursor c) {
        Gson gson = new Gson();
        String json = c.getString(c.getColumnIndex("json"));
        return NBSGsonInstrumentation.fromJson(gson, json, PortalModel.class);
    }

    private String recommendImg;

    public void setRecommendImg(String recommendImg) {
        this.recommendImg = recommendImg;
    }

    public String getRecommendImg() {
        return recommendImg;
    }

    // Column names for fromCursorIndex; FID is read only by fromIdCursor.
    private static final String FID = "id";
    private static final String FAPPID = "appId";
    private static final String FAPPNAME = "appName";
    private static final String FPACKAGENAME = "packageName";
    private static final String FAPPLOGO = "appLogo";
    private static final String FAPPDLDURL = "appDldURL";
    private static final String FAPPNOTE = "appNote";
    private static final String FAPPCLIENTVERSION = "appClientVersion";
    private static final String FPID = "pid";

    private static final String FPORTALTYPE = "portalType";
    private static final String FEXPURL = "expUrl";
    private static final String FREQSTATUS = "reqStatus";

    // The image key is the MD5 hex of the download URL, not of the logo URL, while the logo is
    // what gets loaded; with an empty download URL, imageID and imageUrl keep their earlier
    // values.
    public static void makeAsynImageSupport(PortalModel value) {
        if (!StringUtils2.isEmpty(value.getAppDldURL())) {
            value.imageID = Md5Digest.md5Hex(value.getAppDldURL());
            value.imageUrl = value.getAppLogo();
        }
    }

    // Builds a model from one server app object; missing keys give org.json defaults (0, false,
    // empty string) unless a default is passed, and the order of steps matters for the pid
    // override, tags and image setup.
    public static PortalModel parse(JSONObject json) throws Exception {

        PortalModel value = new PortalModel();
        value.setAppType(json.optInt("appType"));
        value.setAppName(json.optString("appName"));
        value.setAppId(json.optString("appId"));
        value.setAppClientId(json.optInt("appClientId"));
        // The note comes from the "appDesc" key, not "appNote".
        value.setAppNote(json.optString("appDesc"));
        String logoUrl = json.optString("appLogo");
        value.setAppLogo(logoUrl);

        String categoryName = json.optString("categoryName");

        // An empty or missing category name is replaced by the fixed default name held below.
        if (!StringUtils2.isEmpty(categoryName)) {
            value.setCategoryName(json.optString("categoryName"));
        } else {
            // 如果json中categoryName返回为空，置为未分类
            categoryName = "\u672a\u5206\u7c7b";
            value.setCategoryName(categoryName);
        }

        value.setCategoryId(json.optString("categoryId"));


        // The server key is "downloadURL"; this value later becomes the image key in
        // makeAsynImageSupport.
        String downloadURL = json.optString("downloadURL");
        value.setAppDldURL(downloadURL);

        String appClientSchema = json.optString("appClientSchema");
        value.setAppClientSchema(appClientSchema);

        value.setAppClientVersion(json.optString("appClientVersion"));


        value.setVersionUpdateTime(json.optString("versionUpdateTime"));

        value.setWebURL(json.optString("webURL"));

        value.setPid(json.optString("pid"));
        value.setAppActionMode(json.optInt("appActionMode"));
        value.setPackageName(json.optString("packageName"));
        value.setDeleted(json.optBoolean("deleted"));
        value.setDetailURL(json.optString("detailURL"));
        value.setExpUrl(json.optString("expUrl"));

        // Example: appId "123" with pid "abc" leaves appId as "abc"; a blank pid keeps "123".
        if (!StringUtils2.isBlank(value.getPid()))
            value.setAppId(value.getPid());

        // setTags runs before setTagsStr, so the lazy parse in setTagsStr is skipped and only the
        // string is stored.
        if (json.optJSONArray("tags") != null) {
            JSONArray objs = json.optJSONArray("tags");
            String[] ss = new String[objs.length()];
            for (int i = 0, len = objs.length(); i < len; i++) {
                ss[i] = objs.get(i).toString();
            }
            value.setTags(ss);

            // objs is a non-null JSONArray here, so the NBS wrapper's toString branch is the one
            // taken.
            String jsonStr = !(objs instanceof JSONArray) ? objs.toString() : NBSJSONArrayInstrumentation.toString(objs);
            value.setTagsStr(jsonStr);
        }


        //公共应用分享
        value.setPortalType(0);

        //轻应用
        value.FIsFree = json.optInt("fisFree");
        // Only the exact value 1 gives true; 0, 2 or a missing key give false.
        value.fIsBout = 1==json.optInt("fIsBout");
        value.isOrder =  json.optInt("isOrder");
        value.isExpired = json.optInt("expired");
        JSONArray infoUrls = json.optJSONArray("infoUrl");
        String infoUrlJsonStr =null;
        if(infoUrls!=null){
            infoUrlJsonStr=!(infoUrls instanceof JSONArray) ? infoUrls.toString() : NBSJSONArrayInstrumentation.toString(infoUrls);
        }
        // Passing the array's text makes the setter fill infoUrls too; with no "infoUrl" array the
        // value is null, the blank check skips parsing and infoUrls stays null.
        value.setInfoUrlJson(infoUrlJsonStr);
        JSONArray infoCaseUrlsArr=json.optJSONArray("infoCaseUrl");
        String infoCaseUrlsJSON=null;
        if(infoCaseUrlsArr!=null) {
             infoCaseUrlsJSON = !(infoCaseUrlsArr instanceof JSONArray) ? infoCaseUrlsArr.toString() : NBSJSONArrayInstrumentation.toString(infoCaseUrlsArr);
        }
         value.setInfoCaseUrlJson(infoCaseUrlsJSON);

        value.seq = json.optInt("seq");
        value.domainName=json.optString("domainName");
        value.authType = json.optInt("authType");
        // A missing key defaults to 0, so access control is off unless the server sends 1.
        value.accessControl=1==json.optInt("accessControl",0);
        value.accessControlIndexUrl=json.optString("accessControlIndexUrl","");
        value.gseq=json.optInt("gseq");
        value.tagName=json.optString("tagName");
        value.tagId=json.optInt("tagId");
        value.FProfile=json.optString("FProfile");
        // An explicit -1 default keeps a missing key apart from a sent 0.
        value.canOpen=json.optInt("canOpen",-1);
        value.hasNotice=json.optBoolean("hasNotice");
        value.orderUrl=json.optString("orderUrl");
        value.orderState=json.optInt("orderState");
        value.remainDay=json.optInt("remainDay");
        value.isPersonal=json.optInt("isPersonal");
        value.isNew=json.optBoolean("isNew",false);
        value.cseq=json.optInt("cseq");
        value.openStatus=json.optInt("openStatus");

        //hybrid 入口
        value.isEnableHybrid = json.optBoolean("isEnableHybrid", false);
        // hybridInfo is read only when the key holds a JSON object; its text goes through the Gson
        // that keeps nulls and becomes a HybridInfo.
        if (json.optJSONObject("hybridInfo") != null) {
            Gson gson = GsonHolder.getSerializeNullsGson();
            JSONObject info = json.optJSONObject("hybridInfo");
            String infoStr = !(info instanceof JSONObject) ? info.toString() : NBSJSONObjectInstrumentation.toString(info);
            value.hybridInfo = NBSGsonInstrumentation.fromJson(gson, infoStr, HybridInfo.class);
        }

        // Must come last, after the download URL and logo are set, because it reads both.
        makeAsynImageSupport(value);
        return value;
    }


    // Like setTagsStr: the string is always stored, but the array is built only while infoUrls is
    // null and the text is not blank, so later calls change only infoUrlJson.
    public void setInfoUrlJson(String infostr) {
        this.infoUrlJson = infostr;
        if(infoUrls==null&&!StringUtils2.isBlank(infostr)){
            try {
                JSONArray infoJSON = NBSJSONArrayInstrumentation.init(infostr);
                infoUrls=new String[infoJSON.length()];
                for (int i = 0; i < infoJSON.length(); i++) {
                    infoUrls[i]=infoJSON.get(i).toString();
                }
            }catch(Exception ex){
            }
        }
    }

    // Same lazy rule as setInfoUrlJson, applied to infoCaseUrls.
    public void setInfoCaseUrlJson(String infoCaseStr) {
        this.infoCaseUrlJson = infoCaseStr;
        if(infoCaseUrls==null&&!StringUtils2.isBlank(infoCaseStr)){
            try {
                JSONArray infoJSON = NBSJSONArrayInstrumentation.init(infoCaseStr);
                infoCaseUrls=new String[infoJSON.length()];
                for (int i = 0; i < infoJSON.length(); i++) {
                    infoCaseUrls[i]=infoJSON.get(i).toString();
                }
            }catch (Exception ex){
            }
        }
    }


    ///////////////////////////////////////////////////////////////////
    //数据库序列化
    ///////////////////////////////////////////////////////////////////


    private static final String FTAGSTR = "tagsStr";
    private static final String FISEXPIRED = "isexpired";
    private static final String FISORDER = "isOrder";
    private static final String FISOPEN = "isOpen";
    private static final String FISBOUT = "fIsBout";
    // Reads fields by column name inside one try block, so the first failing read stops all later
    // fields, prints the stack trace, and still returns the partly filled model.
    public static PortalModel fromCursorIndex(Cursor c) {
        PortalModel value = new PortalModel();
        try {
            value.setAppId(c.getString(c.getColumnIndex(FAPPID)));
            value.setAppName(c.getString(c.getColumnIndex(FAPPNAME)));
            value.setAppLogo(c.getString(c.getColumnIndex(FAPPLOGO)));
            value.setPackageName(c.getString(c.getColumnIndex(FPACKAGENAME)));
            value.setAppDldURL(c.getString(c.getColumnIndex(FAPPDLDURL)));
            value.setWebURL(c.getString(c.getColumnIndex("webURL")));
            value.setAppNote(c.getString(c.getColumnIndex(FAPPNOTE)));
            value.setAppClientVersion(c.getString(c.getColumnIndex(FAPPCLIENTVERSION)));
            value.setAppType(c.getInt(c.getColumnIndex("appType")));
            value.setVersionUpdateTime(c.getString(c.getColumnIndex("versionUpdateTime")));
            // Stored as an int; only 1 means deleted, any other value means not deleted.
            value.setDeleted(c.getInt(c.getColumnIndex("deleted")) == 1);
            value.setAppActionMode(c.getInt(c.getColumnIndex("appActionMode")));
            value.setPortalType(c.getInt(c.getColumnIndex(FPORTALTYPE)));
            value.setPid(c.getString(c.getColumnIndex(FPID)));
            value.setDetailURL(c.getString(c.getColumnIndex("detailURL")));
            value.setExpUrl(c.getString(c.getColumnIndex(FEXPURL)));
            value.reqStatus = c.getInt(c.getColumnIndex(FREQSTATUS));
            // The model is new and tags is still null, so this call rebuilds the tags array from
            // the stored string.
            value.setTagsStr(c.getString(c.getColumnIndex(FTAGSTR)));
            value.FIsFree = c.getInt(c.getColumnIndex("fIsFree"));
            value.isOrder = c.getInt(c.getColumnIndex(FISORDER));
            value.isExpired = c.getInt(c.getColumnIndex(FISEXPIRED));
            // Only the info URL string has a column here; infoCaseUrls stays null on this path.
            value.setInfoUrlJson(c.getString(c.getColumnIndex("infoUrlStr")));
            // Like fIsBout and accessControl below, only a stored 1 becomes true.
            value.isOpen=1== c.getInt(c.getColumnIndex(FISOPEN));
            value.fIsBout=1== c.getInt(c.getColumnIndex(FISBOUT));
            value.authType = c.getInt(c.getColumnIndex("isAuth"));
            value.domainName = c.getString(c.getColumnIndex("domainName"));
            value.accessControl = 1 == c.getInt(c.getColumnIndex("accessControl"));
            value.accessControlIndexUrl = c.getString(c.getColumnIndex("accessControlIndexUrl"));
            value.canOpen = c.getInt(c.getColumnIndex("canOpen"));
            value.orderUrl = c.getString(c.getColumnIndex("orderUrl"));
            value.orderState=c.getInt(c.getColumnIndex("orderState"));
            value.remainDay=c.getInt(c.getColumnIndex("remainDay"));
            value.isPersonal=c.getInt(c.getColumnIndex("isPersonal"));
            value.openStatus=c.getInt(c.getColumnIndex("openStatus"));
            value.FProfile=c.getString(c.getColumnIndex("FProfile"));


            // The hybrid fields have no columns of their own, so they are taken from the full JSON
            // copy in the same row; they are read last, so any earlier failure leaves them unset.
            Gson gson = GsonHolder.getSerializeNullsGson();
            String json = c.getString(c.getColumnIndex("json"));
            PortalModel temp = NBSGsonInstrumentation.fromJson(gson, json, PortalModel.class);
            // Only these two fields are copied from the Gson result; the rest of the model keeps
            // its column values.
            value.isEnableHybrid = temp.isEnableHybrid;
            value.hybridInfo = temp.hybridInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public boolean isAdded() {
        return added;
    }
    // Set only from outside; none of the builders in this class fill it.
    public void setAdded(boolean added){
        this.added=added;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getFAndroidLaunchParams() {
        return FAndroidLaunchParams;
    }

    public void setFAndroidLaunchParams(String FAndroidLaunchParams) {
        this.FAndroidLaunchParams = FAndroidLaunchParams;
    }

    // Returns the "id" column of the cursor's current row as text, without building a model.
    public static String fromIdCursor(Cursor c) {
        return c.getString(c.getColumnIndex(FID));
    }
}

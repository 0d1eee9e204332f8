/*
 * Keeps one shared set of compiled text-matching models and checks text against it. init creates
 * the downloader and the store. If no config is stored yet, it seeds models from a default file in
 * dir or from the app assets, then loads the stored config into the shared models list. sync
 * fetches fresh rules and hands them to parseModels, which saves the raw text, compiles each rule,
 * persists the result and swaps the list. match and findMatches work on a copy of that list, so
 * init must run first. Until then they report 10001. Errors go to the log through report, and also
 * to logCallback when one is set.
 */
package model.match;

import android.content.Context;
import android.text.TextUtils;

import app.rules.callback.LogCallback;
import app.rules.client.ModelDownloader;
import app.rules.util.HashUtil;
import app.rules.log.CrmLog;
import app.rules.parser.RegexRewriter;
import app.rules.parser.RuleMatcher;

import model.match.bean.CompiledRule;
import model.match.bean.MatchHit;
import model.match.bean.MatchResult;
import model.match.bean.MatchedModel;
import model.match.bean.ModelConfig;
import model.match.bean.ModelInfo;
import model.match.store.ModelStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebRevisionHelper {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private volatile static WebRevisionHelper instance = null;

    /**
     * Written by init and parseModels and read by findMatches. Every read or replacement locks on
     * this list, so readers never see a half-replaced list.
     */
    private final List<ModelConfig> models;
    private final RuleMatcher ruleMatcher;
    /**
     * A sync call that finds this set returns 0 with code 10004 instead of fetching again.
     */
    private volatile boolean syncing = false;
    private LogCallback logCallback;

    /**
     * Null until init runs. sync and findMatches treat null as "not initialised".
     */
    private ModelDownloader downloader;
    /**
     * Created in init. loadFromStream and parseModels use it, so neither may run before init.
     */
    private ModelStore modelStore;

    private WebRevisionHelper() {
        models = new ArrayList<>();
        ruleMatcher = new RuleMatcher();
    }

    public static WebRevisionHelper getInstance() {
        if (null == instance) {
            synchronized (WebRevisionHelper.class) {
                if (null == instance) {
                    instance = new WebRevisionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 加载文本
     *
     * @param inputStream 输入流
     */
    private void loadFromStream(InputStream inputStream) {
        // The default text only seeds an empty store, so a config saved by an earlier sync always
        // wins over the bundled one. If readStream fails it returns null, and parseModels then
        // reports the empty text under 10009.
        if (modelStore.hasConfig()) {
            return;
        }
        String origin = modelStore.readStream(inputStream);
        parseModels(origin, "10009");
    }

    /**
     * Calls getInstance, so calling this before anything else still creates the singleton. The
     * callback gets the same code and text that went to the error log.
     */
    public static void report(String err, String desc) {
        CrmLog.error(err, desc);
        LogCallback logCallback = getInstance().logCallback;
        if (logCallback != null) {
            logCallback.log(err, desc);
        }
    }

    /**
     * 同步模型
     *
     * @param params 同步参数
     * @return 1表示成功，0表示未初始化或正在同步，-1表示同步失败
     */
    public int sync(Map<String, String> params) {
        if (null == downloader) {
            report("10001", "未初始化");
            return 0;
        }
        if (syncing) {
            report("10004", "同步更新中");
            return 0;
        }
        syncing = true;
        // parseModels returns only 1 or 0. A 0 becomes -1, so callers can tell a failed sync from
        // the 0 meaning "not initialised or already syncing".
        int result = parseModels(downloader.fetchRules(params), "10006");
        if (result == 0) {
            result = -1;
        }
        syncing = false;
        return result;
    }

    /**
     * 规则匹配
     *
     * @param text 被检查文本
     * @return 匹配成功的模型信息
     */
    public MatchResult match(String text, long startTime, long endTime) {
        // Status 0 when findMatches returns null: not initialised, empty text, no models, or every
        // model threw. Status 1 with an empty detail when models ran but nothing hit. Status 2
        // with JSON detail otherwise.
        MatchResult matchResult = new MatchResult();
        List<MatchedModel> mms = findMatches(text);
        if (null == mms) {
            matchResult.status = 0;
            return matchResult;
        }
        // Stays null for status 0. It is set here so that status 1 and 2 both carry a list.
        matchResult.matchTexts = new ArrayList<>();
        if (mms.isEmpty()) {
            matchResult.status = 1;
            matchResult.detail = "";
            return matchResult;
        }
        matchResult.status = 2;
        // Shape example:
        // [{"modelId":"m1","modelName":"A","matchResult":[{"matchText":"abc","matchType":1,"startTime":s,"endTime":e}]}].
        JSONArray detail = new JSONArray();
        for (MatchedModel mm : mms) {
            JSONObject model = new JSONObject();
            JSONArray map = new JSONArray();
            try {
                model.put("modelId", mm.modelId);
                model.put("modelName", mm.modelName);
                // map is attached before it is filled. org.json keeps the reference, so hits added
                // in the loop below still appear in detail.
                model.put("matchResult", map);
                detail.put(model);
            } catch (Exception e) {
                report("10008", e.getMessage());
            }

            for (MatchHit hit : mm.hits) {
                matchResult.matchTexts.add(hit.text);
                JSONObject itm = new JSONObject();
                try {
                    itm.put("matchText", hit.text);
                    itm.put("matchType", hit.type);
                    // The caller's time window is copied onto every hit unchanged. Nothing here
                    // computes it.
                    itm.put("startTime", startTime);
                    itm.put("endTime", endTime);
                    map.put(itm);
                } catch (JSONException e) {
                    report("10008", e.getMessage());
                }
            }
        }
        matchResult.detail = detail.toString();
        return matchResult;
    }

    public List<MatchedModel> findMatches(String text) {
        long now = System.currentTimeMillis();

        List<MatchedModel> mms = null;
        if (null == downloader) {
            report("10001", "未初始化");
        } else if (!TextUtils.isEmpty(text)) {
            List<ModelConfig> list;
            // Copies under the lock, so matching runs without holding it while sync or init
            // replaces the list.
            synchronized (models) {
                list = new ArrayList<>(models);
            }
            if (list.isEmpty()) {
                report("10003", "当前并无模型");
            } else {
                for (ModelConfig modelConfig : list) {
                    try {
                        List<MatchHit> hits = RuleMatcher.findHits(text, modelConfig);
                        // Created once any model runs without throwing, even with no hits. An
                        // empty list therefore means "checked, nothing found", and null means no
                        // model ran.
                        if (mms == null) {
                            mms = new ArrayList<>();
                        }
                        if (!hits.isEmpty()) {
                            MatchedModel mm = new MatchedModel();
                            mm.modelId = modelConfig.id;
                            mm.modelName = modelConfig.name;
                            mm.hits = hits;
                            mms.add(mm);
                            // Stops at the first model in list order that has hits, so the result
                            // holds at most one model and later models are never checked.
                            break;
                        }
                    } catch (Exception e) {
                        report("10007", e.getMessage());
                    }
                }
            }
        } else {
            report("10003", "文本不能为空");
        }
        CrmLog.debug("test", "耗时: " + (System.currentTimeMillis() - now));
        return mms;
    }

    /**
     * 加载并初始化模型
     *
     * @param prd      是否是生产环境
     * @param context  上下文
     * @param dir      存储的配置文件目录
     * @param logLevel 日志级别
     */
    public void init(boolean prd, Context context, File dir, int logLevel) {
        // The downloader and the store must exist before loadFromStream, which reads and writes
        // through modelStore.
        downloader = new ModelDownloader(context, prd ? "https://service.example/api/" : "https://test-service.example:56434/api/", dir, "20211229_pa18.com.crt");
        modelStore = new ModelStore(dir, prd);
        CrmLog.setLevel(logLevel);
        // The file name follows the environment. A file of that name in dir takes precedence over
        // the asset of the same name.
        String file = prd ? "default_prd" : "default_stg";
        File local = new File(dir, file);
        try {
            // Any failure here, such as a missing asset, is dropped. parseModels already reports
            // its own errors.
            loadFromStream(local.exists() ? new FileInputStream(local) : context.getAssets().open(file));
        } catch (Exception e) {
            // 默认模型加载失败时忽略
        }

        // Reads the stored config even right after seeding. An empty or missing file leaves the
        // current models untouched.
        List<ModelConfig> list = modelStore.loadConfig();
        if (!list.isEmpty()) {
            synchronized (models) {
                models.clear();
                models.addAll(list);
            }
        }
    }

    /**
     * Synchronized on the instance, so a sync and the seeding in init never parse at the same
     * time. errcode picks the code used in reports: 10006 from sync, 10009 from the default file.
     */
    private synchronized int parseModels(String origin, String errcode) {
        if (!TextUtils.isEmpty(origin)) {
            // The raw text is saved before parsing, so it is kept even if parsing then fails.
            modelStore.saveOrigin(origin);
            String s = RegexRewriter.fixEscapes(origin);
            CrmLog.debug("model", s);
            try {
                final List<ModelConfig> list = new ArrayList<>();
                JSONArray jarr = new JSONArray(s);
                for (int i = 0; i < jarr.length(); i++) {
                    String json = jarr.getString(i);
                    ModelInfo modelInfo = ruleMatcher.parse(json);
                    if (modelInfo != null) {
                        CompiledRule<String> cr = ruleMatcher.compile(modelInfo);
                        if (null != cr) {
                            // An append equal to regex is cleared, so the same pattern is not
                            // stored twice.
                            if (TextUtils.equals(cr.regex, cr.append)) {
                                cr.append = "";
                            }
                            // Strips every space, tab, CR and LF before hashing, so a change of
                            // layout alone does not change md5. For example, { "id": 1 } and
                            // {"id":1} hash the same. ModelConfig.equals compares id and md5.
                            String js = json.replaceAll("[\\r\\n\\t ]", "");

                            ModelConfig model = new ModelConfig();
                            model.id = modelInfo.id;
                            model.name = modelInfo.name;
                            model.md5 = HashUtil.md5(js.getBytes());
                            model.regex = cr.regex;
                            model.append = cr.append;
                            list.add(model);
                        }
                    }
                }
                // The list is replaced only when saveConfig reports success. An empty list makes
                // saveConfig return false, so the old models stay.
                if (modelStore.saveConfig(list)) {
                    synchronized (models) {
                        models.clear();
                        models.addAll(list);
                    }
                }
                return 1;
            } catch (Exception e) {
                // One bad element aborts the whole batch, and the models list is left as it was.
                report(errcode, e.getMessage());
            }
        } else {
            report(errcode, "模型文本为空");
        }
        return 0;
    }

}

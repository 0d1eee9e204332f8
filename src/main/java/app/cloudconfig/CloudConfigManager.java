/*
 * Keeps one shared instance that loads a remote config through CloudConfigFetcher and answers
 * lookups by group key, item key and value key, with every key compared ignoring case. fetchConfig
 * passes this object as the callback, so the fetched body comes back through onSuccess, which
 * parses it into mCubeConfig. A failed fetch is dropped in onError. getConfigValue returns null
 * until some fetch has succeeded with a body that parses, so fetchConfig must run first. Once a
 * config is stored, later responses do not replace it.
 */
package app.cloudconfig;

import android.text.TextUtils;

import com.galvonex.cloudcube.core.CubeConfig;
import com.galvonex.cloudcube.core.CubeConfigParser;
import com.galvonex.networksdk.exception.NetworkException;

import app.cloudconfig.network.CloudConfigFetcher;
import app.cloudconfig.network.ConfigCallback;

import java.util.Map;

/**
 * Description：配置管理，对外接口，获取配置信息
 */
public class CloudConfigManager implements ConfigCallback {


    /**
     * Created once in the constructor and reused by every fetchConfig call.
     */
    private CloudConfigFetcher mConfigFetcher;
    /**
     * Null until a response body parses into a config; after that onSuccess keeps it, so it is
     * never replaced.
     */
    private CubeConfig mCubeConfig;
    /**
     * Built lazily by getInstance and shared by every caller.
     */
    private static CloudConfigManager instance;

    private CloudConfigManager() {
        mCubeConfig = null;
        //拉取配置助手实例化
        mConfigFetcher = new CloudConfigFetcher();
    }

    /**
     * 获取配置
     */
    private CubeConfig getCubeConfig() {

        // Returns the field as it is; null means no successful, parsable fetch has arrived yet.
        if (mCubeConfig == null) {
            return null;

        }
        return mCubeConfig;
    }


    public static CloudConfigManager getInstance() {
        // Only the first call creates the instance. The second null check inside the lock stops
        // two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (CloudConfigManager.class) {
                if (instance == null) {
                    instance = new CloudConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * valueKey忽略大小，只要匹配一次就返回
     *
     * @param item     具体item
     * @param valueKey value的key
     * @return value
     */
    private String getValueIgnoreCase(CubeConfig.Item item, String valueKey) {
        // Walks the item's value map and returns the first entry whose key equals valueKey
        // ignoring case, for example "URL" matches key "url". If two keys differ only in case, the
        // map's iteration order decides which one wins. Returns null if nothing matches.
        for (Map.Entry<String, String> entry : item.getValues().entrySet()) {
            if (entry.getKey().equalsIgnoreCase(valueKey)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 忽略大小写，用key寻找item
     *
     * @param group   配置内的一组组
     * @param itemKey item的key
     * @return item
     */
    private CubeConfig.Item findItemByKey(CubeConfig.Group group, String itemKey) {
        // Linear scan in list order, so the first item whose key matches ignoring case wins and
        // any later duplicate is never reached.
        for (CubeConfig.Item item : group.getItems()) {
            if (item.getKey().equalsIgnoreCase(itemKey)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 忽略大小写，用group的key去寻找group
     *
     * @param config   总配置
     * @param groupKey group的key
     * @return group
     */
    private CubeConfig.Group findGroupByKey(CubeConfig config, String groupKey) {
        // Same first-match scan as findItemByKey, one level up, over the config's groups.
        for (CubeConfig.Group group : config.getGroups()) {
            if (group.getKey().equalsIgnoreCase(groupKey)) {
                return group;
            }
        }
        return null;
    }

    /**
     * 解析云魔方的配置
     *
     * @return 解析后的云魔方配置类
     */
    private CubeConfig parseCubeConfig(String result) {
        // A null or empty body returns null without calling the parser, so mCubeConfig stays unset
        // and a later success can still fill it.
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            CubeConfig.Result config = new CubeConfigParser().parse(result);
            if (config == null) {
                return null;
            }
            // The unwrapped config may itself be null. onSuccess stores it as it is, and lookups
            // then treat it as not loaded.
            return config.getConfig();
        }
    }

    @Override
    public void onSuccess(String result) {
        // Parses only while nothing is stored. A failed parse leaves the field null, so the next
        // successful fetch gets another chance.
        if (mCubeConfig == null) {
            mCubeConfig = parseCubeConfig(result);
        }
    }

    /**
     * Failures change nothing, so lookups keep using any config already stored, or return null.
     */
    @Override
    public void onError(NetworkException e) {

    }

    /**
     * 根据配置中的key获取指定信息
     *
     * @param groupKey     配置内组的key
     * @param itemKey      配置内组内item的key
     * @param valueIndexKy item内value的key
     */
    public String getConfigValue(String groupKey, String itemKey, String valueIndexKy) {
        // Any null or empty key returns null at once, before the config is touched.
        if (TextUtils.isEmpty(itemKey) || TextUtils.isEmpty(valueIndexKy) || TextUtils.isEmpty(groupKey)) {
            return null;
        }

        // Null here means the fetch has not completed yet or its body did not parse.
        CubeConfig config = getCubeConfig();
        if (config == null) {
            return null;
        }

        // Each level narrows by case-insensitive key. For example ("home", "banner", "Url") finds
        // group "Home", then item "BANNER", then value key "url".
        CubeConfig.Group group = findGroupByKey(config, groupKey);
        if (group == null) {
            return null;
        }

        CubeConfig.Item item = findItemByKey(group, itemKey);
        if (item == null) {
            return null;
        }

        return getValueIgnoreCase(item, valueIndexKy);

    }

    public void fetchConfig() {
        // Each call sends a new request. The result arrives later on onSuccess or onError of this
        // same instance.
        mConfigFetcher.fetch(this);
    }
}

/*
 * Handles an address-book push by comparing the pushed lastUpdateTime with the one held in Cache.
 * On the first push, when nothing is stored yet, it only records the pushed time and fetches
 * nothing. On later pushes, a newer time triggers a blocking request for the person ids changed
 * since the stored time. The handler then advances the stored time, updates the related-person
 * table from the returned list and asks PersonSyncManager for a sync.
 */
package app.push.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.dao.RelatedPersonDao;
import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetChangePersonIdsRequest;

import app.im.service.BaseCmdHandler;
import app.person.sync.PersonSyncManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录有更新
 */
public class AddressBookHandler extends BaseCmdHandler {

    @Override
    protected void dispatch(JSONObject json) {
        String lastUpdateTime = json.optString("lastUpdateTime");
        // An empty stored time means there is no baseline yet, so the else branch below only saves
        // the pushed value.
        String localUpdateTime = Cache.getAddressBookUpdateTime();
        if (!TextUtils.isEmpty(localUpdateTime)) {
            // This is a plain lexicographic String comparison, so it orders times correctly only
            // when both strings share one format; for example "1700" against "1650" passes, and an
            // equal string does nothing.
            if (lastUpdateTime.compareTo(localUpdateTime) > 0) {
                //局部拉取,获取新增,删除,更新的ids
                Response response = NetManager.getInstance().performRequest(new GetChangePersonIdsRequest(localUpdateTime, null));
                // If the request or the body's success flag fails, the stored time is left alone,
                // so the next newer push asks again.
                if (response.isSuccess()) {
                    JSONObject jsonObject = (JSONObject) response.getResult();
                    //拿到结果进行数据库更新操作,更新localUpdateTime
                    try {
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            // This line is reached only after getJSONArray found "list"; a missing
                            // list throws into the catch below and leaves the stored time
                            // unchanged.
                            Cache.setAddressBookUpdateTime(lastUpdateTime);
                            RelatedPersonDao.getInstance().initIfEmpty(0, 0);
                            RelatedPersonDao.getInstance().updateByPersonIdArray(jsonArray, 1, 100);
                            PersonSyncManager.getInstance().requestSync();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            //记录lastUpdateTime
            Cache.setAddressBookUpdateTime(lastUpdateTime);
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "addressbook";
    }
}

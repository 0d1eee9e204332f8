package app.calendar.api;

import com.aldemex.bean.BannerItem;
import com.aldemex.bean.ChannelEntity;
import com.aldemex.bean.TopAppBean;

import org.json.JSONObject;

import java.util.ArrayList;

/** The community home screen: banners, the user's channels, customers to discover and top apps. */
public interface CommunityView {
    void onBannersLoaded(ArrayList<BannerItem> banners);

    void onBannersLoadFailed(Object error);

    void onMineChannelsLoaded(ArrayList<ChannelEntity> channels, boolean isChangeChannelOrder);

    void onMineChannelsLoadFailed(Object error);

    void onDiscoverCustomersLoaded(boolean success, JSONObject result);

    void onDiscoverCustomersLoadFailed(Object error);

    void onTicketLoaded(String ticket, boolean isChangeChannelOrder);

    void onTicketLoadFailed(Object error);

    void onTopAppsLoaded(ArrayList<TopAppBean> topApps);

    void onTopAppsLoadFailed(Object error);
}

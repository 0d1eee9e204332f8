package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 收藏（flag 1）或取消收藏（flag 0）一个人
 */
public class FavoriteRequest extends Request {

    private String userId;
    private int flag;

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/favorite.action");
    }

    @Override
    public Pair[] getParams() {
        return new Pair.Builder().p("userId", userId).p("flag", String.valueOf(flag)).get();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}

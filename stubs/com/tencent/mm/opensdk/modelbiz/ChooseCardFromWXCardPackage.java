// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the response of a pick from the WeChat card
// package (the chosen invoice cards, as JSON). Its type is 16, the number the entry screens test.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class ChooseCardFromWXCardPackage {

    private static final int TYPE = 16;

    private ChooseCardFromWXCardPackage() {
    }

    public static class Resp extends BaseResp {

        public String cardItemList;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}

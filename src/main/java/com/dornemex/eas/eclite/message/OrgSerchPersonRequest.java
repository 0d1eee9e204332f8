package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 按关键字在组织架构中搜索人员，从第 begin 条开始
 */
public class OrgSerchPersonRequest extends Request {

    private String word;
    private int begin;

    @Override
    public void genMetaData() {
        setTypeAndAction(1, "ecLite/convers/orgSearchPerson.action");
    }

    @Override
    public Pair[] getParams() {
        return new Pair.Builder().p("word", word).p("begin", String.valueOf(begin)).get();
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }
}

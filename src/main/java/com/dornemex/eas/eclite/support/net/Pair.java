package com.dornemex.eas.eclite.support.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数：名称与取值
 */
public class Pair {

    public String name;
    public String value;

    public Pair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * 开始一个参数列表，可继续 p(...)，最后 get()
     */
    public static Builder p(String name, String value) {
        return new Builder().p(name, value);
    }

    public static Builder p(String name, int value) {
        return p(name, String.valueOf(value));
    }

    @Override
    public String toString() {
        return name + ":" + value;
    }

    public static class Builder {
        private final List<Pair> pairs = new ArrayList<Pair>();

        public Builder p(String name, String value) {
            pairs.add(new Pair(name, value));
            return this;
        }

        public Builder p(String name, int value) {
            return p(name, String.valueOf(value));
        }

        public Builder p(String name, boolean value) {
            return p(name, String.valueOf(value));
        }

        public Pair[] get() {
            return pairs.toArray(new Pair[0]);
        }
    }
}

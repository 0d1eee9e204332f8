package com.galvonex.logsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The log tag list read from logtag.json: groups of tags, each tag with its key.
 */
public class LogBean {
    private List<TagBean> tag = new ArrayList<>();

    public List<TagBean> getTag() {
        return tag;
    }

    public void setTag(List<TagBean> tag) {
        this.tag = tag;
    }

    public static class TagBean {
        private String group;
        private List<TagConfigBean> tagConfig = new ArrayList<>();

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public List<TagConfigBean> getTagConfig() {
            return tagConfig;
        }

        public void setTagConfig(List<TagConfigBean> tagConfig) {
            this.tagConfig = tagConfig;
        }

        public static class TagConfigBean {
            private String key;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }
        }
    }
}

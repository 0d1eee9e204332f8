package com.galvonex.cloudcube.core;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The cloud cube configuration: groups of items, each item holding its values by key.
 */
public class CubeConfig {

    private List<Group> groups;

    public List<Group> getGroups() {
        return groups == null ? Collections.<Group>emptyList() : groups;
    }

    public static class Group {
        private String key;
        private List<Item> items;

        public String getKey() {
            return key == null ? "" : key;
        }

        public List<Item> getItems() {
            return items == null ? Collections.<Item>emptyList() : items;
        }
    }

    public static class Item {
        private String key;
        private Map<String, String> values;

        public String getKey() {
            return key == null ? "" : key;
        }

        public Map<String, String> getValues() {
            return values == null ? Collections.<String, String>emptyMap() : values;
        }
    }

    /**
     * The parsed reply: the configuration it carries.
     */
    public static class Result {
        private CubeConfig config;

        public CubeConfig getConfig() {
            return config;
        }
    }
}

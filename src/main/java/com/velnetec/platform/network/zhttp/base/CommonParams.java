/*
 * Collects the parts of one HTTP request through a fluent Builder: URL, method, parameters,
 * headers, file parts, a raw string body and a tag. CommonParams then holds them read-only.
 * Concrete builders implement build() to produce a Caller, and newCommonParams() snapshots the
 * builder's current fields. The snapshot copies references, not contents, so maps and lists stay
 * shared with the builder.
 */
package com.velnetec.platform.network.zhttp.base;

import com.velnetec.platform.network.zhttp.base.interfaces.Caller;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommonParams implements Serializable {
    private String content;
    private List<FileInput> files;
    private Map<String, String> headers;
    private String method;
    private Map<String, Object> params;
    private Object tag;
    private String url;
    
    /**
     * Lists and maps are taken by reference, so a params, headers or files call on the same
     * builder after this point also changes what this object returns.
     */
    public CommonParams(Builder builder) {
        this.url = builder.url;
        this.tag = builder.tag;
        this.method = builder.method;
        this.params = builder.params;
        this.headers = builder.headers;
        this.files = builder.files;
        this.content = builder.content;
    }
    
    public String content() {
        return content;
    }
    
    public List<FileInput> files() {
        return files;
    }
    
    public Map<String, String> headers() {
        return headers;
    }
    
    public String method() {
        return method;
    }
    
    public Map<String, Object> params() {
        return params;
    }
    
    public Object tag() {
        return tag;
    }
    
    public String url() {
        return url;
    }
    
    /**
     * One multipart file part: the form field name, the file name to send, and the file whose
     * bytes are uploaded.
     */
    public final static class FileInput {
        public String   name;
        public String   filename;
        public File     file;

        public FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }

        @Override
        public String toString() {
            return "FileInput{" + "name='" + name + '\'' + ", filename='" + filename + '\'' + ", file=" + file
                    + '}';
        }
    }
    
    public abstract static class Builder {
        private String content;
        private List<FileInput> files;
        private Map<String, String> headers;
        private String method;
        private Map<String, Object> params;
        private Object tag;
        private String url;
        
        /**
         * Any method string starting with POST or GET is cut down to that verb, so "POST_FORM" and
         * "POST_STRING" both become "POST". Other strings are kept as given, and a null method
         * throws NullPointerException.
         */
        public Builder(String method) {
            if (method.startsWith("POST")) {
                method = "POST";
            }
            else if (method.startsWith("GET")) {
                method = "GET";
            }
            this.method = method;
        }
        
        public abstract Caller build();
        
        public Builder content(String content) {
            this.content = content;
            return this;
        }
        
        /**
         * Each call appends another part. The list is created on first use, so it stays null if no
         * file is ever added.
         */
        public Builder files(String name, String filename, File file) {
            if (files == null) {
                files = new ArrayList<>();
            }
            files.add(new FileInput(name, filename, file));
            return this;
        }
        
        /**
         * The map is created lazily and keeps insertion order; a repeated key replaces its value
         * but keeps its first position.
         */
        public Builder headers(String key, String value) {
            if (headers == null) {
                headers = new LinkedHashMap<>();
            }
            this.headers.put(key, value);
            return this;
        }
        
        /**
         * Replaces the whole map, dropping headers added one by one before. Later single additions
         * then go into the map passed here.
         */
        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }
        
        public CommonParams newCommonParams() {
            return new CommonParams(this);
        }
        
        public Builder params(String key, Object value) {
            if (params == null) {
                params = new LinkedHashMap<>();
            }
            this.params.put(key, value);
            return this;
        }
        
        /**
         * Stores into the same map as the Object overload with the same result; a String argument
         * simply selects this overload.
         */
        public Builder params(String key, String value) {
            if (params == null) {
                params = new LinkedHashMap<>();
            }
            this.params.put(key, value);
            return this;
        }

        /**
         * Replaces every parameter added so far, as headers(Map) does for headers.
         */
        public Builder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }
        
        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }
        
        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}

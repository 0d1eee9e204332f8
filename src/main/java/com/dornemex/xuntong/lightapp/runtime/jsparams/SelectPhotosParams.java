package com.dornemex.xuntong.lightapp.runtime.jsparams;

import java.util.List;

/**
 * Answer of the selectPhoto bridge call: the urls of the uploaded photos.
 */
public class SelectPhotosParams {

    public static class ResponseParams {
        private List<String> urls;

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }
    }
}

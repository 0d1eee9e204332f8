package com.gardatia.sandbox.controller.pvd.a;

public class FavoritesProvider {
    private String contentUri;

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }
}

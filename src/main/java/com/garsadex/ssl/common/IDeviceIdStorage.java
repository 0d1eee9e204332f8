package com.garsadex.ssl.common;

public interface IDeviceIdStorage {

    String getId(IdType type);

    void lockAndLoad();

    void putId(IdType type, String id);

    void registerContentChangedListener(ContentChangedListener listener);

    void saveAndRelease();
}

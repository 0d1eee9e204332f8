package com.aldemex.vvsdk.model;

/**
 * A meeting-server answer that carries a payload in "data" besides the error code and message.
 */
public class BaseModelJson<T> extends BaseModel {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

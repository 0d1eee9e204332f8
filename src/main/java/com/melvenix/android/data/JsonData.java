package com.melvenix.android.data;

/**
 * Base of the data objects that are stored and sent as their Gson json ({@link #toJson()}).
 */
public class JsonData extends JsonBean {

    @Override
    public String toString() {
        return toJson();
    }
}

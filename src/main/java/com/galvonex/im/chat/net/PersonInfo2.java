/*
 * Gson target for one recommended person, exposing only personId.
 */
package com.galvonex.im.chat.net;

import com.google.gson.annotations.SerializedName;

public class PersonInfo2 {
    @SerializedName("personId")
    private String personId;

    public String getPersonId() {
        return personId;
    }
}

/*
 * Serializable result wrapper with a success flag, a message and one DataBean entry. The entry
 * pairs a Key with both a TextValue and a NumberValue, plus a Status and a UserId; all members are
 * plain getters and setters.
 */
package com.aldemex.bean;

import java.io.Serializable;

public class CalendarSWBean implements Serializable {
    /**
     * Null until setData is called.
     */
    private DataBean Data;
    /**
     * Defaults to false when never set.
     */
    private boolean IsSuccess;
    private String Message;

    public DataBean getData() {
        return Data;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * Both value slots always exist side by side, and nothing here says which one applies for a
     * given Key. An unset NumberValue or Status reads as 0.
     */
    public static class DataBean implements Serializable {
        private int Status;
        private String Key;
        private String TextValue;
        private String UserId;
        private int NumberValue;

        public String getKey() {
            return Key;
        }

        public int getNumberValue() {
            return NumberValue;
        }

        public int getStatus() {
            return Status;
        }

        public String getTextValue() {
            return TextValue;
        }

        public String getUserId() {
            return UserId;
        }

        public void setKey(String Key) {
            this.Key = Key;
        }

        public void setNumberValue(int NumberValue) {
            this.NumberValue = NumberValue;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public void setTextValue(String TextValue) {
            this.TextValue = TextValue;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }
    }
}

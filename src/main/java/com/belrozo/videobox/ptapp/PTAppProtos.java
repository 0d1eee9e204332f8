package com.belrozo.videobox.ptapp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class PTAppProtos {
    /** A meeting invitation: who sends it, and from which number a phone call comes. */
    public static final class InvitationItem {
        private final String fromUserScreenName;
        private final String senderJID;
        private final String callerPhoneNumber;

        private InvitationItem(Builder builder) {
            this.fromUserScreenName = builder.fromUserScreenName;
            this.senderJID = builder.senderJID;
            this.callerPhoneNumber = builder.callerPhoneNumber;
        }

        public String getFromUserScreenName() {
            return fromUserScreenName;
        }

        public String getSenderJID() {
            return senderJID;
        }

        public String getCallerPhoneNumber() {
            return callerPhoneNumber;
        }

        public static Builder newBuilder(InvitationItem prototype) {
            Builder builder = new Builder();
            builder.fromUserScreenName = prototype.fromUserScreenName;
            builder.senderJID = prototype.senderJID;
            builder.callerPhoneNumber = prototype.callerPhoneNumber;
            return builder;
        }

        /** The fields in order, each as a flag (present or not) and its UTF-8 text. */
        public byte[] toByteArray() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            try {
                for (String field : new String[] {fromUserScreenName, senderJID, callerPhoneNumber}) {
                    out.writeBoolean(field != null);
                    if (field != null) {
                        out.writeUTF(field);
                    }
                }
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        public static final class Builder {
            private String fromUserScreenName;
            private String senderJID;
            private String callerPhoneNumber;

            public Builder setFromUserScreenName(String fromUserScreenName) {
                this.fromUserScreenName = fromUserScreenName;
                return this;
            }

            public InvitationItem build() {
                return new InvitationItem(this);
            }
        }
    }

    /** The SIP phone settings the meeting service hands out. */
    public static class SipPhoneIntegration {
        private String userName;
        private String domain;
        private String password;
        private String authoriztionName;
        private String registerServer;
        private String proxyServer;
        private int protocol;

        public String getUserName() {
            return userName;
        }

        public String getDomain() {
            return domain;
        }

        public String getPassword() {
            return password;
        }

        public String getAuthoriztionName() {
            return authoriztionName;
        }

        public String getRegisterServer() {
            return registerServer;
        }

        public String getProxyServer() {
            return proxyServer;
        }

        public int getProtocol() {
            return protocol;
        }
    }
}

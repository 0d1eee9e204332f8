/*
 * Models a check-in configuration response: a success flag, a numeric code, an error message, and
 * a DataBean payload with the settings and lists of allowed Wi-Fi networks and GPS points. Every
 * level implements Parcelable, so the whole tree can be placed in a Bundle or Intent. Each class
 * writes its fields in one fixed order in writeToParcel, and its Parcel constructor reads them
 * back in that same order. Nested lists travel as typed lists through their element class's
 * CREATOR, and the payload travels as a Parcelable inside the outer object.
 */
package com.galvonex.checkin.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class CheckinSignConfigNetBean implements Parcelable
{

    private boolean success;
    private int code;
    /**
     * Typed as Object and not written to the Parcel, so a copy rebuilt from a Parcel has a null
     * errorMessage.
     */
    private Object errorMessage;
    private DataBean data;

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public Object getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(Object errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public DataBean getData()
    {
        return data;
    }

    public void setData(DataBean data)
    {
        this.data = data;
    }

    /**
     * Payload of the response; isClassicVersion and isNoGroup derive flags from its string fields.
     */
    public static class DataBean implements Parcelable
    {

        private String configId;
        private String tips;
        private String matchPrefer;
        private boolean needPhotoInner;
        private boolean openExtraPicture;
        private int extraRange;
        /**
         * refreshInterval, refreshDistance, signInInterval and listRefreshInterval are longs on
         * the wire, while extraRange alone is an int.
         */
        private long refreshInterval;
        private long refreshDistance;
        private long signInInterval;
        private boolean composite;
        private boolean crmVip;
        private String groupVersion;
        private long listRefreshInterval;
        /**
         * Either list may be null. writeTypedList writes a marker for null and
         * createTypedArrayList returns null for it, so a null list survives a round trip.
         */
        private List<WifiAttendanceSetsBean> wifiAttendanceSets;
        private List<GpsAttendanceSetsBean> gpsAttendanceSets;

        /**
         * 界面风格，CLASSIC 为旧版
         */
        private String style;

        /**
         * TextUtils.equals accepts null, so a missing style gives false instead of an exception.
         * The match is exact and case-sensitive, so "classic" does not count.
         */
        public boolean isClassicVersion()
        {
            return TextUtils.equals(style, "CLASSIC");
        }

        /**
         * A null configId gives false; only the exact lowercase string "nogroup" gives true.
         */
        public boolean isNoGroup()
        {
            return TextUtils.equals("nogroup", configId);
        }

        public String getConfigId()
        {
            return configId;
        }

        public void setConfigId(String configId)
        {
            this.configId = configId;
        }

        public String getTips()
        {
            return tips;
        }

        public void setTips(String tips)
        {
            this.tips = tips;
        }

        public String getMatchPrefer()
        {
            return matchPrefer;
        }

        public void setMatchPrefer(String matchPrefer)
        {
            this.matchPrefer = matchPrefer;
        }

        public boolean isNeedPhotoInner()
        {
            return needPhotoInner;
        }

        public void setNeedPhotoInner(boolean needPhotoInner)
        {
            this.needPhotoInner = needPhotoInner;
        }

        public boolean isOpenExtraPicture()
        {
            return openExtraPicture;
        }

        public void setOpenExtraPicture(boolean openExtraPicture)
        {
            this.openExtraPicture = openExtraPicture;
        }

        public int getExtraRange()
        {
            return extraRange;
        }

        public void setExtraRange(int extraRange)
        {
            this.extraRange = extraRange;
        }

        public long getRefreshInterval()
        {
            return refreshInterval;
        }

        public void setRefreshInterval(long refreshInterval)
        {
            this.refreshInterval = refreshInterval;
        }

        public long getRefreshDistance()
        {
            return refreshDistance;
        }

        public void setRefreshDistance(long refreshDistance)
        {
            this.refreshDistance = refreshDistance;
        }

        public long getSignInInterval()
        {
            return signInInterval;
        }

        public void setSignInInterval(long signInInterval)
        {
            this.signInInterval = signInInterval;
        }

        public boolean isComposite()
        {
            return composite;
        }

        public void setComposite(boolean composite)
        {
            this.composite = composite;
        }

        public boolean isCrmVip()
        {
            return crmVip;
        }

        public void setCrmVip(boolean crmVip)
        {
            this.crmVip = crmVip;
        }

        public String getGroupVersion()
        {
            return groupVersion;
        }

        public void setGroupVersion(String groupVersion)
        {
            this.groupVersion = groupVersion;
        }

        public long getListRefreshInterval()
        {
            return listRefreshInterval;
        }

        public void setListRefreshInterval(long listRefreshInterval)
        {
            this.listRefreshInterval = listRefreshInterval;
        }

        public List<WifiAttendanceSetsBean> getWifiAttendanceSets()
        {
            return wifiAttendanceSets;
        }

        public void setWifiAttendanceSets(List<WifiAttendanceSetsBean> wifiAttendanceSets)
        {
            this.wifiAttendanceSets = wifiAttendanceSets;
        }

        public List<GpsAttendanceSetsBean> getGpsAttendanceSets()
        {
            return gpsAttendanceSets;
        }

        public void setGpsAttendanceSets(List<GpsAttendanceSetsBean> gpsAttendanceSets)
        {
            this.gpsAttendanceSets = gpsAttendanceSets;
        }

        public String getStyle()
        {
            return style;
        }

        public void setStyle(String style)
        {
            this.style = style;
        }

        /**
         * Reads matchPrefer before tips, unlike the field declaration order. Any change to this
         * sequence must be made identically in writeToParcel, or every later value is read from
         * the wrong bytes.
         */
        protected DataBean(Parcel in)
        {
            configId = in.readString();
            matchPrefer = in.readString();
            tips = in.readString();
            // same order as writeToParcel
            needPhotoInner = in.readByte() != 0;
            openExtraPicture = in.readByte() != 0;
            crmVip = in.readByte() != 0;
            extraRange = in.readInt();
            refreshInterval = in.readLong();
            refreshDistance = in.readLong();
            signInInterval = in.readLong();
            // composite is written after the three longs rather than with the other booleans, so
            // its byte sits between signInInterval and groupVersion.
            composite = in.readByte() != 0;
            groupVersion = in.readString();
            listRefreshInterval = in.readLong();
            // Each element is rebuilt through the element class's CREATOR, and the list comes back
            // as an ArrayList.
            wifiAttendanceSets = in.createTypedArrayList(WifiAttendanceSetsBean.CREATOR);
            gpsAttendanceSets = in.createTypedArrayList(GpsAttendanceSetsBean.CREATOR);
            style = in.readString();
        }

        /**
         * Used when a DataBean is read from a Parcel, for example by readParcelable in the outer
         * constructor; newArray supports typed arrays of this class.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>()
        {
            @Override
            public DataBean createFromParcel(Parcel in)
            {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size)
            {
                return new DataBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // The write order is the contract with the Parcel constructor: configId, matchPrefer,
            // tips, three boolean bytes, extraRange, three longs, composite, groupVersion,
            // listRefreshInterval, the Wi-Fi list, the GPS list, then style.
            dest.writeString(configId);
            dest.writeString(matchPrefer);
            dest.writeString(tips);
            // Each boolean is one byte, 1 or 0, and the reader treats any nonzero byte as true.
            dest.writeByte((byte) (needPhotoInner ? 1 : 0));
            dest.writeByte((byte) (openExtraPicture ? 1 : 0));
            dest.writeByte((byte) (crmVip ? 1 : 0));
            dest.writeInt(extraRange);
            dest.writeLong(refreshInterval);
            dest.writeLong(refreshDistance);
            dest.writeLong(signInInterval);
            dest.writeByte((byte) (composite ? 1 : 0));
            dest.writeString(groupVersion);
            dest.writeLong(listRefreshInterval);
            // Writes the list size, or -1 for null, then each element through its own
            // writeToParcel.
            dest.writeTypedList(wifiAttendanceSets);
            dest.writeTypedList(gpsAttendanceSets);
            dest.writeString(style);
        }

        @Override
        public int describeContents()
        {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * One GPS point: longitude, latitude, an int offset, a double distance and a feature text.
         */
        public static class GpsAttendanceSetsBean implements Parcelable
        {

            private double lng;
            private double lat;
            private int offset;
            private double distance;
            private String feature;

            public double getLng()
            {
                return lng;
            }

            public void setLng(double lng)
            {
                this.lng = lng;
            }

            public double getLat()
            {
                return lat;
            }

            public void setLat(double lat)
            {
                this.lat = lat;
            }

            public int getOffset()
            {
                return offset;
            }

            public void setOffset(int offset)
            {
                this.offset = offset;
            }

            public double getDistance()
            {
                return distance;
            }

            public void setDistance(double distance)
            {
                this.distance = distance;
            }

            public String getFeature()
            {
                return feature;
            }

            public void setFeature(String feature)
            {
                this.feature = feature;
            }

            protected GpsAttendanceSetsBean(Parcel in)
            {
                // Longitude is read before latitude, matching writeToParcel. Because both are
                // doubles, swapping the order on one side would exchange the coordinates without
                // any error.
                lng = in.readDouble();
                lat = in.readDouble();
                // offset is an int between doubles, so it must be read with readInt to keep the
                // following distance aligned.
                offset = in.readInt();
                distance = in.readDouble();
                feature = in.readString();
            }

            public static final Creator<GpsAttendanceSetsBean> CREATOR = new Creator<GpsAttendanceSetsBean>()
            {
                @Override
                public GpsAttendanceSetsBean createFromParcel(Parcel in)
                {
                    return new GpsAttendanceSetsBean(in);
                }

                @Override
                public GpsAttendanceSetsBean[] newArray(int size)
                {
                    return new GpsAttendanceSetsBean[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                dest.writeDouble(lng);
                dest.writeDouble(lat);
                dest.writeInt(offset);
                dest.writeDouble(distance);
                dest.writeString(feature);
            }

            @Override
            public int describeContents()
            {
                return 0;
            }
        }

        /**
         * One allowed Wi-Fi network, identified by its ssid and bssid strings.
         */
        public static class WifiAttendanceSetsBean implements Parcelable
        {

            private String ssid;
            private String bssid;

            public String getSsid()
            {
                return ssid;
            }

            public void setSsid(String ssid)
            {
                this.ssid = ssid;
            }

            public String getBssid()
            {
                return bssid;
            }

            public void setBssid(String bssid)
            {
                this.bssid = bssid;
            }

            protected WifiAttendanceSetsBean(Parcel in)
            {
                // ssid comes first, then bssid, as written. Both are strings, so a swap would go
                // unnoticed.
                ssid = in.readString();
                bssid = in.readString();
            }

            public static final Creator<WifiAttendanceSetsBean> CREATOR = new Creator<WifiAttendanceSetsBean>()
            {
                @Override
                public WifiAttendanceSetsBean createFromParcel(Parcel in)
                {
                    return new WifiAttendanceSetsBean(in);
                }

                @Override
                public WifiAttendanceSetsBean[] newArray(int size)
                {
                    return new WifiAttendanceSetsBean[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                dest.writeString(ssid);
                dest.writeString(bssid);
            }

            @Override
            public int describeContents()
            {
                return 0;
            }
        }
    }

    /**
     * Reads success, code and data in writeToParcel's order; errorMessage keeps its default.
     */
    protected CheckinSignConfigNetBean(Parcel in)
    {
        success = in.readByte() != 0;
        code = in.readInt();
        // Passing DataBean's class loader lets readParcelable find the payload class from the name
        // writeParcelable stored. A null payload reads back as null.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Entry point for readers of this type from a Parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<CheckinSignConfigNetBean> CREATOR = new Creator<CheckinSignConfigNetBean>()
    {
        @Override
        public CheckinSignConfigNetBean createFromParcel(Parcel in)
        {
            return new CheckinSignConfigNetBean(in);
        }

        @Override
        public CheckinSignConfigNetBean[] newArray(int size)
        {
            return new CheckinSignConfigNetBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(code);
        // Writes the payload's class name and then its writeToParcel output, passing the caller's
        // flags on.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}

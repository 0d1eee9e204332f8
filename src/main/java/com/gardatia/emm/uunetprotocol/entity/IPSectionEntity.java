/*
 * Mutable holder for one IP section: an address string, an int netWide and a mask string. Each
 * value is stored as given, with no check that netWide and mask agree.
 */
package com.gardatia.emm.uunetprotocol.entity;

public class IPSectionEntity {
    private String ip;
    private int netWide;
    private String mask;

    public IPSectionEntity(String ip, int netWide, String mask) {
        this.ip = ip;
        this.netWide = netWide;
        this.mask = mask;
    }

    public String getIp() {
        return ip;
    }

    public String getMask() {
        return mask;
    }

    public int getNetWide() {
        return netWide;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setNetWide(int netWide) {
        this.netWide = netWide;
    }

    @Override
    public String toString() {
        return "IPSectionEntity{" +
                "ip='" + ip + '\'' +
                ", netWide=" + netWide +
                ", mask='" + mask + '\'' +
                '}';
    }
}

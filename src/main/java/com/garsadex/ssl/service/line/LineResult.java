package com.garsadex.ssl.service.line;

/**
 * The VPN line chosen: the URL picked (selectUrl) and the gateway address it leads to.
 */
public class LineResult {

    public String selectUrl;

    public String vpnAddress;

    public LineResult() {
    }

    public LineResult(String selectUrl, String vpnAddress) {
        this.selectUrl = selectUrl;
        this.vpnAddress = vpnAddress;
    }
}

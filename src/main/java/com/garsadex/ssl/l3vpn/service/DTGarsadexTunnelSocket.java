/*
 * Probes whether a tunnel is online by sending one UDP query that names vpnHost to a fixed address
 * and port, then waiting briefly for a reply. detectTunnel builds the payload with getSendMessage,
 * sends it from a fresh socket, and reports true only when the reply text is exactly
 * SF_ACK_ONLINE.
 */
package com.garsadex.ssl.l3vpn.service;

import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * EasyApp版本互斥UDP数据通道
 */
public class DTGarsadexTunnelSocket {
    /**
     * TAG.
     */
    private static final String TAG = "DTGarsadexTunnelSocket";

    /**
     * 动通目的端口.
     */
    private static final int DEST_PORT = 1111;

    /**
     * 动通目的地址.
     */
    private static final String DEST_IP = "1.1.1.1";

    /**
     * 默认超时时间.
     */

    private static final int DEFAULT_TIMEOUT = 300;

    /**
     * sfl3vpn包头.
     */
    private static final String SF_SEND_MAGIC = "SFL3VPN";
    /**
     * 在线应答.
     */
    private static final String SF_ACK_ONLINE = "0";
    /**
     * VPN_QUERY_REQUEST.
     */
    private static final String VPN_QUERY_REQUEST = "sfminiconnect://sslvpnclient/vpn_query?";

    /**
     * UDP收包的最大长度
     */
    private static final int DATA_LEN = 128;

    /**
     * 检测隧道
     *
     * @param vpnHost vpn的host
     * @return true：成功，false：失败
     */
    public static boolean detectTunnel(String vpnHost) {
        DatagramSocket datagramSocket = null;
        boolean isOnlineStatus = false;
        try {
            byte data[] = new byte[DATA_LEN];

            datagramSocket = new DatagramSocket();

            byte[] toBuf = getSendMessage(vpnHost);
            DatagramPacket sendPacket = new DatagramPacket(toBuf, toBuf.length,
                    InetAddress.getByName(DEST_IP), DEST_PORT);

            DatagramPacket datagrampacket = new DatagramPacket(data, data.length);

            // Set before receive so the wait is bounded to 300 ms; on expiry receive throws, the
            // catch logs it, and the probe reports false.
            datagramSocket.setSoTimeout(DEFAULT_TIMEOUT);
            datagramSocket.send(sendPacket);
            datagramSocket.receive(datagrampacket);
            // Only the received length is decoded, so leftover buffer bytes never enter the
            // comparison; replies longer than 128 bytes are cut to that size and can never equal
            // "0".
            String sendBack = new String(datagrampacket.getData(), datagrampacket.getOffset(),
                    datagrampacket.getLength());

            if (!TextUtils.isEmpty(sendBack) && sendBack.equals(SF_ACK_ONLINE)) {
                isOnlineStatus = true;
            }
        } catch (Exception e) {
            Log.error(TAG, "UDP send or receive error, getClass: " + e.getClass()
                    + " getMessage: " + e.getMessage());
        } finally {
            // Closed in finally so the socket is released after success, a timeout or a send error
            // alike.
            if (datagramSocket != null) {
                datagramSocket.close();
            }
        }
        return isOnlineStatus;
    }

    /**
     * 构建发送的数据包
     * 
     * @param vpnHost vpn host
     * @return byte[] 发送的数据包
     */
    private static byte[] getSendMessage(String vpnHost) {
        // The payload is VPN_QUERY_REQUEST followed by magic and vpnhost parameters; vpnHost "h"
        // ends it with magic=SFL3VPN&vpnhost=h, and a null host is written as the text null.
        return String.format("%smagic=%s&vpnhost=%s", VPN_QUERY_REQUEST, SF_SEND_MAGIC, vpnHost)
                .getBytes();
    }
}

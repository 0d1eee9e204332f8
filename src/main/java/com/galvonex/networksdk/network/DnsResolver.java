package com.galvonex.networksdk.network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 域名的ip解析器
 */
public interface DnsResolver {

    /**
     * 根据域名获取该域名对应的IP数组
     *
     * @param hostname 域名
     * @return 该域名下面的ip数组
     * @throws UnknownHostException 解析失败时抛出异常
     */
    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}

package com.garsadex.ssl.l3vpn.service;

public class ResType {
}

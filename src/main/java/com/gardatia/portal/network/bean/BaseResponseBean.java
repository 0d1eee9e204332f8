package com.gardatia.portal.network.bean;

public class BaseResponseBean {
}

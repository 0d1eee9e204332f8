/*
 * Declares the one presenter action, which starts the CRM VIP lookup.
 */
package com.galvonex.checkin.mobilesign;

public interface MobileSignPresenter {

    //请求是否是crm客户
    void loadCrmVip();
}

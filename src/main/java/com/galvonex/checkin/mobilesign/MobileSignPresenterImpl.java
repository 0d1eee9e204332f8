/*
 * Connects the view to a CrmVipChecker that it creates itself. loadCrmVip starts the request, and
 * onCrmVipResult passes the boolean to the view as the visibility of the visit list.
 */
package com.galvonex.checkin.mobilesign;

public class MobileSignPresenterImpl implements MobileSignPresenter {
    private CrmVipChecker crmVipChecker = null;
    private MobileSignView view = null;
    public MobileSignPresenterImpl(MobileSignView view){
        this.view = view;
        crmVipChecker = new CrmVipChecker(this);
    }

    @Override
    public void loadCrmVip() {
        crmVipChecker.requestCrmVipStatus();
    }

    public void onCrmVipResult(boolean isVisiable){
        if(view != null){
            view.setVisitVisible(isVisiable);
        }
    }
}

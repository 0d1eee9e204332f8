/*
 * Pairs a trigger condition with a processing operation. Each is an int code meant to match the
 * COND_ and OP_ constants here, but the setters accept any int unchecked.
 */
package com.gardatia.portal.network.bean;

public class ComplParamBean {
    //触发条件 越狱1, 截图 2
    public final static int COND_ROOT = 1;
    public final static int COND_SHOT = 2;


    //策略
    public static final int OP_NONE = 0;//无策略
    public static final int OP_WARN = 1;//提醒
    public static final int OP_ERASE = 2;//清除
    public static final int OP_USER_DISABLE = 3;
    public static final int OP_DEVICE_DISABLE = 4;

    //安全高危预警
    public static final String OPT_DEVICEROOT = "deviceRoot";//越狱,ROOT高危预警名称


    //私有变量
    private int triggerCondition;
    /**
     * Defaults to 0, the same as OP_NONE, so an unset operation reads as no policy. By contrast,
     * the default of 0 for triggerCondition matches no COND_ constant.
     */
    private int processingOperation;

    public ComplParamBean() {
    }

    public int getTriggerCondition() {
        return triggerCondition;
    }

    public void setTriggerCondition(int triggerCondition) {
        this.triggerCondition = triggerCondition;
    }

    public int getProcessingOperation() {
        return processingOperation;
    }

    public void setProcessingOperation(int processingOperation) {
        this.processingOperation = processingOperation;
    }
}

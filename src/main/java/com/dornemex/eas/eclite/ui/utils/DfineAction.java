package com.dornemex.eas.eclite.ui.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 当前登录人的标识，以及全局的运行状态
 */
public class DfineAction {

    /** 当前用户的人员 id */
    public static String currentPersonId = "";
    /** 当前用户的 openId */
    public static String currentOpenId = "";
    /** 是否允许写入本地缓存 */
    public static boolean insertEnable = true;
    /** 正在发送中的消息 id */
    public static final Set<String> sendingMsgIds = Collections.synchronizedSet(new HashSet<String>());
}

/*
 * Lists the action kinds, each with a wire code and an optional resource string. Most codes are a
 * small hex value plus 1000, while ERASE_ALL uses -2 and _END uses -1. valueOf(int) scans every
 * constant and falls back to NONE for unknown codes.
 */
package com.gardatia.emm.sandboxprotocol.app.model.action;

public enum ActionType {
    NONE(0x0000000, null),

    /**
     * 擦除.
     */
    ERASE(0x00000002 + 1000, "erase"),

    /**
     * 退出本app.
     */
    QUIT(0x00000003 + 1000, null),

    QUIT_SELF(0x00000004 + 1000, null),

    FILE(0x00000008 + 1000, null),

    CHECK_ACTIVITY(0x00000009 + 1000, null),

    WAKEUP_ZPVD(0x0000000A + 1000, null),

    KILL_ALL(0x0000000B + 1000, null),

    ERASE_ALL(-2, "erase_all"),

    /**
     * 安全引擎调试.
     * 用以切换安全引擎内部调试功能，比如变量修改、日志等级配置等.
     */
    ENGINE_DEBUG(0x0000000C + 1000, null),

    _END(-1, null),
    ;

    final int _value;
    final String _res;

    ActionType(int value, String res) {
        _value = value;
        _res = res;
    }

    public static int count() {
        // Counts the constants declared before _END, which is 10, so new constants must go above
        // _END.
        return _END.ordinal();
    }

    @Override
    public String toString() {
        // Returns _res, which is null for most constants, so concatenation such as
        // ActionBase.toString prints "null" for them.
        return _res;
    }

    public static ActionType valueOf(int value) {
        for (ActionType type : values()) {
            // Returns the first constant whose code matches: 1002 gives ERASE, and -1 gives _END.
            if (value == type._value) {
                return type;
            }
        }

        return NONE;
    }
}

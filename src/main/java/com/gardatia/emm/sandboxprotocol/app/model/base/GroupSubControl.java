package com.gardatia.emm.sandboxprotocol.app.model.base;

/**
 * The sub-group of a permission that an app's recorded action belongs to; valueForServer is what
 * the record is reported with.
 */
public enum GroupSubControl {
    None(0),
    EGroupSub_Audio(1),
    EGroupSub_BgRunning(2),
    EGroupSub_Bluetooth_Switch(3),
    EGroupSub_Call(4),
    EGroupSub_Camera(5),
    EGroupSub_CheckEmulator(6),
    EGroupSub_CheckHosts(7),
    EGroupSub_CheckRoot(8),
    EGroupSub_Install(9),
    EGroupSub_RangeZone(10),
    EGroupSub_SafeShare(11),
    EGroupSub_Shortcut(12),
    EGroupSub_SimulatedPosition(13),
    EGroupSub_Sms_Send(14),
    EGroupSub_Tamper(15);

    public final int valueForServer;

    GroupSubControl(int valueForServer) {
        this.valueForServer = valueForServer;
    }

    /** The sub-group with this ordinal (as recorded by the engine); None when out of range. */
    public static GroupSubControl getTypeByGroupSubValue(int value) {
        GroupSubControl[] all = values();
        return value >= 0 && value < all.length ? all[value] : None;
    }
}

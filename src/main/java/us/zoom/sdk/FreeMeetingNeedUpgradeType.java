package us.zoom.sdk;

public class FreeMeetingNeedUpgradeType {
}

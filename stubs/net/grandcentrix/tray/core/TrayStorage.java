// Stand-in for Tray's TrayStorage (net.grandcentrix.tray.core), which no registry here serves.
package net.grandcentrix.tray.core;

public class TrayStorage {

    public enum Type {
        UNDEFINED,
        USER,
        DEVICE
    }
}

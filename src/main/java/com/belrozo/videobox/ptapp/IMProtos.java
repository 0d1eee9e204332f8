package com.belrozo.videobox.ptapp;

public class IMProtos {

    public static class RobotCommand {
    }

    public static class zGroupProperty {
    }
}

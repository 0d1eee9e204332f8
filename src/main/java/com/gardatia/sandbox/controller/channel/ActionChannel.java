package com.gardatia.sandbox.controller.channel;

public class ActionChannel {
}

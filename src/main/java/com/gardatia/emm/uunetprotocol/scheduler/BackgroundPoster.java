package com.gardatia.emm.uunetprotocol.scheduler;

public class BackgroundPoster {
}

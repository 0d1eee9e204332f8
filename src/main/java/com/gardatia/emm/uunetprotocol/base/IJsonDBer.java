package com.gardatia.emm.uunetprotocol.base;

public class IJsonDBer {
}

package com.gardatia.emm.uunetprotocol;

/**
 * The databases ProtocolManager holds a DAO master for.
 */
public enum ProtocolType {
    App
}

package com.gardatia.emm.sandboxprotocol.protocol;

public class ProtocolManager {
}

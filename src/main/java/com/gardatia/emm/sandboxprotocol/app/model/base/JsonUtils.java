package com.gardatia.emm.sandboxprotocol.app.model.base;

public class JsonUtils {
}

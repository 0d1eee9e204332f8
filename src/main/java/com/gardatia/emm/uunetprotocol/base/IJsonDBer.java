package com.gardatia.emm.uunetprotocol.base;

/**
 * Told of each error met while a database is read out as JSON: its code and cause.
 */
public interface IJsonDBer {

    void onError(int errCode, Throwable e);
}

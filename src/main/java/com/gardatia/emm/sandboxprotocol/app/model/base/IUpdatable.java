package com.gardatia.emm.sandboxprotocol.app.model.base;

/**
 * A protocol value that takes new settings from a JSON text; false when the text does not fit.
 */
public interface IUpdatable {

    boolean update(String json);
}

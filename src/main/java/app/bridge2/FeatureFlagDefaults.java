/*
 * A LogSwitch whose isEnabled always returns false.
 */
package app.bridge2;

import app.download2.LogSwitch;

public class FeatureFlagDefaults implements LogSwitch {

    @Override
    public boolean isEnabled() {
        return false;
    }
}

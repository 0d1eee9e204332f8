package app.bridge2;

import feature.FeatureFlag;

/**
 * Supplies a flag that always reports the feature as disabled.
 */
public class FeatureFlagDefaults implements FeatureFlag {

    @Override
    public boolean isFeatureEnabled() {
        return false;
    }
}

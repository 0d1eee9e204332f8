// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh.library), which no registry here serves:
// how a pull-to-refresh behaves: refresh on letting go or on reaching the distance, the header
// layout, the header transformer and the pull distance (a fraction of the layout's height).
package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {

    public static final float DEFAULT_REFRESH_SCROLL_DISTANCE = 0.5f;

    public int headerLayout = 0;
    public HeaderTransformer headerTransformer = null;
    public float refreshScrollDistance = DEFAULT_REFRESH_SCROLL_DISTANCE;
    public boolean refreshOnUp = false;
    public int refreshMinimizeDelay = 1000;
    public boolean refreshMinimize = true;

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {

        private final Options mOptions = new Options();

        public Builder headerLayout(int layoutId) {
            mOptions.headerLayout = layoutId;
            return this;
        }

        public Builder headerTransformer(HeaderTransformer transformer) {
            mOptions.headerTransformer = transformer;
            return this;
        }

        public Builder scrollDistance(float refreshScrollDistance) {
            if (refreshScrollDistance < 0f || refreshScrollDistance > 1f) {
                throw new IllegalArgumentException("refreshScrollDistance must be between 0 and 1");
            }
            mOptions.refreshScrollDistance = refreshScrollDistance;
            return this;
        }

        public Builder refreshOnUp(boolean enabled) {
            mOptions.refreshOnUp = enabled;
            return this;
        }

        public Builder minimize(int delay) {
            mOptions.refreshMinimize = delay > 0;
            mOptions.refreshMinimizeDelay = delay;
            return this;
        }

        public Builder noMinimize() {
            mOptions.refreshMinimize = false;
            return this;
        }

        public Options build() {
            return mOptions;
        }
    }
}

/*
 * Holds the banner list request path; its eid value is read once, when the class is loaded.
 */
package app.util2;

import com.dornemex.eas.eclite.model.Me;

public class BannerConfig {
    public static final String bannerListPath = "/panelManage/banner/list?eid=" + Me.get().open_eid;
}

/*
 * Marker interface with no methods, passed to ActivityHelper.register.
 */
package e.q.h.meeting.helper;

public interface BannerListener {

}

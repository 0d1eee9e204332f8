/*
 * Abstract meeting status exposing muted and active flags and a title.
 */
package e.q.h.meeting.state;

public abstract class MeetingState {


    public abstract boolean isMuted();

    public abstract boolean isActive();

    public abstract String getTitle();

}

package meeting.confcloud.cn.bizaudiosdk;

/**
 * The meeting SDK wrapper's shared constants (none are read in this tree).
 */
public interface Constants {
}

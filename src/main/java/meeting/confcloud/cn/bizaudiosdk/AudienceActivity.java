package meeting.confcloud.cn.bizaudiosdk;

public class AudienceActivity {
}

package meeting.confcloud.cn.bizaudiosdk.activity;

public class CommentActivity {
}

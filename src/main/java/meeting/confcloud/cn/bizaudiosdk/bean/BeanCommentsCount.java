package meeting.confcloud.cn.bizaudiosdk.bean;

public class BeanCommentsCount {
}

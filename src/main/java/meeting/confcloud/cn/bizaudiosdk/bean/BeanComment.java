package meeting.confcloud.cn.bizaudiosdk.bean;

public class BeanComment {
}

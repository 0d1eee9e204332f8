package com.galvonex.contact.commperson.persondatas;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 常用联系人页面，加载人员的接口
 */
public interface PersonDataLoader {

    /**
     * 加载人员数据
     *
     * @param objs 加载人员时需要的参数
     * @return 人员分组列表
     */
    List<PersonDetail> load(Object... objs);

}

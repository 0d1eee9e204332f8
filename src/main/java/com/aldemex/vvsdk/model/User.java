package com.aldemex.vvsdk.model;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from every field below.
 */
@Data
public class User {

    // 用户id
    private Long id;

    // 静默登录token
    private String token;

    private String cn; // 中文名
    private String smartAdaccount; //OA邮箱
    private String smartEmpstatus; // 在职状态
    private String mobile; // 手机
    private String mail; // 邮箱
    private String smartGender; // 性别
    private String smartStatus; // 状态
    /**
     * Times are kept as plain strings, so no parsing or time zone is applied here.
     */
    private String createTimestamp; // 创建时间
    private String modifyTimestamp; // 变更时间
    private String departmentNumber; // 主部门编号
    private String departmentName; // 主部门名称
    private String smartAlias; // 别名
    private String employeeNumber;// 工号
    private String customizedCompany;//公司
    private String title; // 职位
    private String zoomPassword;
    private String pmi; // 个人会议id
    private String pmiPassword;  // 个人会议密码

}

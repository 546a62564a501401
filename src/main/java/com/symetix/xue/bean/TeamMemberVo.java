package com.symetix.xue.bean;

/**
 * 学习小组接口（group）的返回：data 中是 MemberInfo
 */
public class TeamMemberVo extends BaseVO<MemberInfo> {
}

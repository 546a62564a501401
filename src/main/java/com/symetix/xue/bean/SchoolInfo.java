package com.symetix.xue.bean;

/**
 * 学校列表（getSchool）的返回：data 中是 SchoolListInfo
 */
public class SchoolInfo extends BaseVO<SchoolListInfo> {
}

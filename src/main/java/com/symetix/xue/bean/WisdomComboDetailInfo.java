package com.symetix.xue.bean;

/**
 * 智慧套餐详情（packageDetail）的返回：data 中是 WisdomDetailDataInfo
 */
public class WisdomComboDetailInfo extends BaseVO<WisdomDetailDataInfo> {
}

package com.symetix.xue.bean;

/**
 * 我的收藏（attentList）的返回：data 中是分页的 MineCollectionDataInfo
 */
public class MineClassMineCollectionInfo extends BaseVO<MineCollectionDataInfo> {
}

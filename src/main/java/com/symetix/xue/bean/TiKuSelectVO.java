package com.symetix.xue.bean;

/**
 * 题库精选中的一项，作为 NewTiKuInfo 的类型参数使用。
 */
public class TiKuSelectVO {
}

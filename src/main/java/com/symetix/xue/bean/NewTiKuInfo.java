package com.symetix.xue.bean;

/**
 * 首页题库精选（tikuSelect）的一组，T 为其中试题的类型。调用方只把它作为列表元素类型传递，不读取字段。
 */
public class NewTiKuInfo<T> {
}

/*
 * Wraps one option's HTML text in a single field with getter and setter, so an option can be built
 * in code as well as read.
 */
package com.symetix.xue.bean;

/**
 * 选择题的一个选项，value 为选项内容（可含公式的 html）
 */
public class MetasBean {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

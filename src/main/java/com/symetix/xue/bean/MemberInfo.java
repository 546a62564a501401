/*
 * Bundles a study group's QR image URL with its members; members stays null until filled, so guard
 * before iterating.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 学习小组信息：小组二维码图片地址 pic 和成员列表 members
 */
public class MemberInfo {
    private String pic;
    private List<Member> members;

    public String getPic() {
        return pic;
    }

    public List<Member> getMembers() {
        return members;
    }
}

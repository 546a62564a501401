/*
 * Orders MineClassCourseInfo items for sorting, using type 8 membership first and the numeric
 * valid time second.
 */
package com.symetix.xue.comm.comparator;

import com.symetix.xue.bean.MineClassCourseInfo;

import java.util.Comparator;

/***
 * 类型为8的课程排在前面，其余按有效期升序
 */
public class EasyStudyCourseComparator implements Comparator<MineClassCourseInfo> {

    @Override
    public int compare(MineClassCourseInfo o1, MineClassCourseInfo o2) {
        // getValidTime must hold a decimal long, or parseLong throws; scaling both by 1000 keeps
        // their order, so a type-8 course at 500 sorts before a type-3 course at 100.
        long o1VT = Long.parseLong(o1.getValidTime())*1000l;
        long o2VT = Long.parseLong(o2.getValidTime())*1000l;
        if (o1.getType() == 8) {

            return o2.getType() == 8 ? (o1VT > o2VT ? 1 : (o1VT < o2VT ? -1 : 0)) : -1;

        } else if (o2.getType() == 8) {

            return 1;
        }

        return o1VT > o2VT ? 1 : (o1VT < o2VT ? -1 : 0);
    }

}

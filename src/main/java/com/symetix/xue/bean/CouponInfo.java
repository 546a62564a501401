/*
 * Models the my-coupons response as nested groups: data holds DataBean items, each with using,
 * used and passed sections, and each section wraps a list of coupon rows. UsedList and PassedList
 * extend UsingList without adding members, so all three lists share one field layout and one set
 * of getters. There are no setters or constructors with arguments, so values can only be filled by
 * reflection.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 我的优惠券：未使用（using）、已使用（used）、已过期（passed）三组。
 */
public class CouponInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Any of the three groups is null unless set, so check each one before calling getList.
     */
    public static class DataBean {
        private UsingBean using;
        private UsedBean used;
        private PassedBean passed;

        public UsingBean getUsing() {
            return using;
        }

        public UsedBean getUsed() {
            return used;
        }

        public PassedBean getPassed() {
            return passed;
        }

        public static class UsingBean {
            private List<UsingList> list;

            public List<UsingList> getList() {
                return list;
            }

            /**
             * Holds the coupon row shared by all three groups; every getter returns the raw
             * string, and discount_limit_value is the nested threshold object.
             */
            public static class UsingList {
                private String discount;
                private String discount_limit;
                private String effective_date;
                private String expire_date;
                private String first_enable;
                private String title;
                private String type;
                private DiscountLimitValueBean discount_limit_value;

                public String getDiscount() {
                    return discount;
                }

                public String getDiscount_limit() {
                    return discount_limit;
                }

                public String getEffective_date() {
                    return effective_date;
                }

                public String getExpire_date() {
                    return expire_date;
                }

                public String getFirst_enable() {
                    return first_enable;
                }

                public String getTitle() {
                    return title;
                }

                public String getType() {
                    return type;
                }

                public DiscountLimitValueBean getDiscount_limit_value() {
                    return discount_limit_value;
                }
            }
        }

        /**
         * Because UsedList is a UsingList, one method that takes UsingList can convert rows from
         * all three groups.
         */
        public static class UsedBean {
            private List<UsedList> list;

            public List<UsedList> getList() {
                return list;
            }

            /** The same fields as a coupon in use. */
            public static class UsedList extends UsingBean.UsingList {
            }
        }

        public static class PassedBean {
            private List<PassedList> list;

            public List<PassedList> getList() {
                return list;
            }

            /** The same fields as a coupon in use. */
            public static class PassedList extends UsingBean.UsingList {
            }
        }

        /**
         * 使用门槛：满 total 元可用，限 goods_type 中的品类。
         */
        public static class DiscountLimitValueBean {
            private List<String> goods_type;
            private String total;

            public List<String> getGoods_type() {
                return goods_type;
            }

            public String getTotal() {
                return total;
            }
        }
    }
}

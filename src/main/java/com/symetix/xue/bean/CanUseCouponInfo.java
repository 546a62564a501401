/*
 * Wraps the list of coupons usable for an order. Each DataBean implements Parcelable by hand so a
 * chosen coupon can be sent inside an Intent. writeToParcel and the Parcel constructor must agree
 * on one layout: eight strings, then an int presence flag, then the optional rule. RuleBean is not
 * Parcelable itself, so its two fields are flattened into the parent's parcel.
 */
package com.symetix.xue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 下单时可用的优惠券列表。选中的券以 Parcelable 广播回确认订单页。
 */
public class CanUseCouponInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        /** 用户所领优惠券的ID，下单时作为 mmid 提交 */
        private String mmId;
        private String title;
        /** "1" 金额券，"2" 折扣券 */
        private String type;
        /** 金额或折扣率 */
        private String discount;
        /** 使用限制，"1"~"3" 有门槛和品类限制，"4" 无限制 */
        private String discount_limit;
        /** "1" 首单券 */
        private String first_enable;
        /** 生效、过期时间，秒级时间戳 */
        private String effective_date;
        private String expire_date;
        private RuleBean rule;

        /**
         * Declaring the Parcel constructor removes the implicit default one, so this empty
         * constructor is the only other way to create an instance.
         */
        public DataBean() {
        }

        protected DataBean(Parcel in) {
            mmId = in.readString();
            title = in.readString();
            type = in.readString();
            discount = in.readString();
            discount_limit = in.readString();
            first_enable = in.readString();
            effective_date = in.readString();
            expire_date = in.readString();
            // Reads the flag written by writeToParcel: 1 means a rule follows, and 0 leaves rule
            // null; reading goods_type and total when the flag is 0 would consume bytes that
            // belong to nothing and misalign the parcel.
            if (in.readInt() == 1) {
                rule = new RuleBean();
                // Assigns RuleBean's private fields directly, which Java allows because both
                // classes are nested in CanUseCouponInfo; createStringArrayList gives null back
                // when a null list was written.
                rule.goods_type = in.createStringArrayList();
                rule.total = in.readString();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mmId);
            dest.writeString(title);
            dest.writeString(type);
            dest.writeString(discount);
            dest.writeString(discount_limit);
            dest.writeString(first_enable);
            dest.writeString(effective_date);
            dest.writeString(expire_date);
            // Writes a 0/1 presence flag because rule may be null; e.g. a rule with total "50"
            // writes 1, then goods_type, then "50".
            dest.writeInt(rule == null ? 0 : 1);
            if (rule != null) {
                dest.writeStringList(rule.goods_type);
                dest.writeString(rule.total);
            }
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        /**
         * Android finds this field by its name when recreating the object from a parcel, so it
         * must stay public static final and named CREATOR.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getMmId() {
            return mmId;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscount_limit() {
            return discount_limit;
        }

        public String getFirst_enable() {
            return first_enable;
        }

        public String getEffective_date() {
            return effective_date;
        }

        public String getExpire_date() {
            return expire_date;
        }

        public RuleBean getRule() {
            return rule;
        }

        @Override
        public String toString() {
            // Leaves out effective_date, expire_date, first_enable and the rule, so log output
            // shows neither validity nor thresholds.
            return "DataBean{" +
                    "mmId='" + mmId + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", discount='" + discount + '\'' +
                    ", discount_limit='" + discount_limit + '\'' +
                    '}';
        }

        /**
         * 使用门槛：满 total 元可用，限 goods_type 中的品类。
         */
        public static class RuleBean {
            /**
             * Private, but read and written directly by the enclosing DataBean during parceling.
             */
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

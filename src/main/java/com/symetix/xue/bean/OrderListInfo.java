/*
 * Models the order center reply as three nested levels: data items, each holding a list of orders,
 * each holding its goods. All fields are read-only, and each of the four classes overrides
 * toString, so a whole reply prints as one nested string for logging. A list at any level may be
 * null, so code walking data, orderList and goods needs a null check at each step.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 订单中心（myOrder）的返回：data 的每项含一个订单列表，每个订单含其商品。
 */
public class OrderListInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        // The list's own toString calls each DataBean's toString in turn, which descends through
        // orders to goods.
        return "OrderListInfo{" +
                "data=" + data +
                '}';
    }

    public static class DataBean {
        private List<OrderListBean> orderList;

        /**
         * Null when the reply omits it, so check before looping.
         */
        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "orderList=" + orderList +
                    '}';
        }

        /**
         * 一个订单：订单号、下单时间（秒级时间戳字符串）和商品
         */
        public static class OrderListBean {
            private String order_id;
            /**
             * Seconds as text: Long.parseLong("90") times 1000 gives 90000 ms.
             */
            private String created;
            private List<GoodsBean> goods;

            public String getOrder_id() {
                return order_id;
            }

            public String getCreated() {
                return created;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            @Override
            public String toString() {
                // Includes goods, so printing one order also prints each GoodsBean.
                return "OrderListBean{" +
                        "order_id='" + order_id + '\'' +
                        ", created='" + created + '\'' +
                        ", goods=" + goods +
                        '}';
            }

            /**
             * 订单中的商品。goods_type："1" 录播课程，"2" 微课，"3" 试卷，"4" 智慧套餐，
             * "7" 录播课时，"8"/"9" 同步学（名称见 type_name）。isFile 为 1 的试卷只能下载查看。
             */
            public static class GoodsBean {
                private String id;
                /**
                 * A string compared with equals; "8" and "9" both mean synchronous study, so a
                 * switch must send both to the same branch.
                 */
                private String goods_type;
                private String title;
                private String cover;
                private String price;
                /**
                 * buyNum and lesson_count are strings; parse before arithmetic, for example
                 * Integer.parseInt("3").
                 */
                private String buyNum;
                private String lesson_count;
                private String type_name;
                /**
                 * An int, unlike the string isFile in MineClassQuestionInfo, so it is compared
                 * with 1 directly; a missing value reads as 0.
                 */
                private int isFile;

                public String getId() {
                    return id;
                }

                public String getGoods_type() {
                    return goods_type;
                }

                public String getTitle() {
                    return title;
                }

                public String getCover() {
                    return cover;
                }

                public String getPrice() {
                    return price;
                }

                public String getBuyNum() {
                    return buyNum;
                }

                public String getLesson_count() {
                    return lesson_count;
                }

                public String getType_name() {
                    return type_name;
                }

                public int getIsFile() {
                    return isFile;
                }

                @Override
                public String toString() {
                    // Prints only id, goods_type, title and price; cover, buyNum, lesson_count,
                    // type_name and isFile are left out.
                    return "GoodsBean{" +
                            "id='" + id + '\'' +
                            ", goods_type='" + goods_type + '\'' +
                            ", title='" + title + '\'' +
                            ", price='" + price + '\'' +
                            '}';
                }
            }
        }
    }
}

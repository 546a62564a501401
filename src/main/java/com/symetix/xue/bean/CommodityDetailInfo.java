package com.symetix.xue.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 购物车商品下的课程（课时/套餐内容），存于本地 xUtils 数据库（SunDataDB）。
 * commodityid 与 parentType 指向所属商品，commodityDetailId 为课程自身的ID。
 */
@Table(name = "commodity_detail_info")
public class CommodityDetailInfo {

    /**
     * A new instance holds 0 here; the database assigns the actual key on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /** 所属商品ID */
    @Column(name = "commodityid")
    private String commodityid;
    /** 课程ID */
    @Column(name = "commodityDetailId")
    private String commodityDetailId;
    /** 用户ID，未登录时为 "1" */
    @Column(name = "pid")
    private String pid;
    /** 课程自身的类型 */
    @Column(name = "type")
    private String type;
    /** 所属商品的类型 */
    @Column(name = "parentType")
    private String parentType;
    @Column(name = "title")
    private String title;
    /**
     * Stored as text, so totals need parsing, e.g. "9.90" and "5" sum to 14.90 as BigDecimal
     * values, whereas concatenating the strings gives "9.905".
     */
    @Column(name = "price")
    private String price;
    /** "1" 选中，"0" 未选中 */
    @Column(name = "isChoosed")
    private String isChoosed;

    public String getCommodityid() {
        return commodityid;
    }

    public void setCommodityid(String commodityid) {
        this.commodityid = commodityid;
    }

    public String getCommodityDetailId() {
        return commodityDetailId;
    }

    public void setCommodityDetailId(String commodityDetailId) {
        this.commodityDetailId = commodityDetailId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIsChoosed() {
        return isChoosed;
    }

    /**
     * Expects "1" or "0"; compare with "1".equals(...), because == on strings tests identity, not
     * content.
     */
    public void setIsChoosed(String isChoosed) {
        this.isChoosed = isChoosed;
    }

    @Override
    public String toString() {
        return "CommodityDetailInfo{" +
                "commodityid='" + commodityid + '\'' +
                ", commodityDetailId='" + commodityDetailId + '\'' +
                ", pid='" + pid + '\'' +
                ", type='" + type + '\'' +
                ", parentType='" + parentType + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", isChoosed='" + isChoosed + '\'' +
                '}';
    }
}

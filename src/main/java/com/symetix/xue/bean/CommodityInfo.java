/*
 * A cart item that is both an xUtils row in commodity_info and a Parcelable, so the same object
 * can be loaded from the local database and handed to the next page. The Parcel constructor and
 * writeToParcel copy all fourteen fields in one fixed order, id first as an int and then thirteen
 * strings. Adding a column means adding it at the same position in both methods, or every later
 * field reads the wrong value. Prices, counts and flags are all held as strings.
 */
package com.symetix.xue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 购物车中的商品，存于本地 xUtils 数据库（SunDataDB），按 commodityid、type、pid 区分。
 * type：100 微课，101 录播课，102 套餐，103/104 试卷，105/106 题库。
 * 结算时以 Parcelable 在页面间传递。
 */
@Table(name = "commodity_info")
public class CommodityInfo implements Parcelable {

    /**
     * Copied through the parcel as well, so an object passed to another page still carries its
     * database key.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /** 商品ID */
    @Column(name = "commodityid")
    private String commodityid;
    /** 用户ID，未登录时为 "1" */
    @Column(name = "pid")
    private String pid;
    /**
     * Text, so compare codes with "100".equals(getType()) rather than numerically or with ==.
     */
    @Column(name = "type")
    private String type;
    @Column(name = "title")
    private String title;
    @Column(name = "cover")
    private String cover;
    @Column(name = "price")
    private String price;
    @Column(name = "originalPrice")
    private String originalPrice;
    /** "1" 可以按课时单独购买 */
    @Column(name = "canByeOne")
    private String canByeOne;
    /** 总课时数 */
    @Column(name = "totalCourse")
    private String totalCourse;
    /** 已选课时数 */
    @Column(name = "chooseCourse")
    private String chooseCourse;
    /** "1" 选中，"0" 未选中 */
    @Column(name = "isChoosed")
    private String isChoosed;
    /** 购买人数 */
    @Column(name = "count")
    private String count;
    /** 创建时间 */
    @Column(name = "created")
    private String created;

    /**
     * Declaring the Parcel constructor removes the implicit default one; this empty constructor
     * keeps plain creation followed by setters possible.
     */
    public CommodityInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two readString calls would
     * silently swap their values, e.g. price and originalPrice.
     */
    protected CommodityInfo(Parcel in) {
        id = in.readInt();
        commodityid = in.readString();
        pid = in.readString();
        type = in.readString();
        title = in.readString();
        cover = in.readString();
        price = in.readString();
        originalPrice = in.readString();
        canByeOne = in.readString();
        totalCourse = in.readString();
        chooseCourse = in.readString();
        isChoosed = in.readString();
        count = in.readString();
        created = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads back.
        dest.writeInt(id);
        dest.writeString(commodityid);
        dest.writeString(pid);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(price);
        dest.writeString(originalPrice);
        dest.writeString(canByeOne);
        dest.writeString(totalCourse);
        dest.writeString(chooseCourse);
        dest.writeString(isChoosed);
        dest.writeString(count);
        dest.writeString(created);
    }

    @Override
    public int describeContents() {
        // No file descriptors are flattened, so no content flags are set.
        return 0;
    }

    /**
     * Android finds this field by its name when recreating the object, so it must stay public
     * static final and named CREATOR.
     */
    public static final Creator<CommodityInfo> CREATOR = new Creator<CommodityInfo>() {
        @Override
        public CommodityInfo createFromParcel(Parcel in) {
            return new CommodityInfo(in);
        }

        @Override
        public CommodityInfo[] newArray(int size) {
            return new CommodityInfo[size];
        }
    };

    public String getCommodityid() {
        return commodityid;
    }

    public void setCommodityid(String commodityid) {
        this.commodityid = commodityid;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getCanByeOne() {
        return canByeOne;
    }

    /**
     * Compare with "1".equals(...), which also handles a null value without throwing.
     */
    public void setCanByeOne(String canByeOne) {
        this.canByeOne = canByeOne;
    }

    public String getTotalCourse() {
        return totalCourse;
    }

    public void setTotalCourse(String totalCourse) {
        this.totalCourse = totalCourse;
    }

    public String getChooseCourse() {
        return chooseCourse;
    }

    /**
     * Text like totalCourse, e.g. "3" chosen out of "10"; parse both before comparing, since
     * string order puts "10" before "3".
     */
    public void setChooseCourse(String chooseCourse) {
        this.chooseCourse = chooseCourse;
    }

    public String getIsChoosed() {
        return isChoosed;
    }

    public void setIsChoosed(String isChoosed) {
        this.isChoosed = isChoosed;
    }

    /**
     * count and created have setters but no getters here, so their values leave the object only
     * through the parcel or the database mapping.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    @Override
    public String toString() {
        // Leaves out id, cover, originalPrice, count and created.
        return "CommodityInfo{" +
                "commodityid='" + commodityid + '\'' +
                ", pid='" + pid + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", canByeOne='" + canByeOne + '\'' +
                ", totalCourse='" + totalCourse + '\'' +
                ", chooseCourse='" + chooseCourse + '\'' +
                ", isChoosed='" + isChoosed + '\'' +
                '}';
    }
}

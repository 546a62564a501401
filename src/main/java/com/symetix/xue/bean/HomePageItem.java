/*
 * Describes one home-page entry as a name, a tagline and a drawable resource id, and supplies the
 * fixed set of entries through a static factory.
 */
package com.symetix.xue.bean;

import com.symetix.xue.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageItem {
    private String name;
    private String title;
    /**
     * An Android drawable resource id from the generated R class, not an image itself.
     */
    private int icon;

    public HomePageItem(String name, String title, int icon) {
        this.name = name;
        this.title = title;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Builds a new ArrayList on every call with the same eight entries in a fixed order, so a
     * caller can reorder or trim its copy without changing what later calls get; adding an entry
     * means adding a line here and a matching drawable.
     */
    public static List<HomePageItem> getHomePageItems() {
        List<HomePageItem> list = new ArrayList<>();
        list.add(new HomePageItem("扫二维码", "一扫在手，学习无忧", R.drawable.icon_capture_code));
        list.add(new HomePageItem("拍照搜题", "一拍就有，即时辅导", R.drawable.icon_capture_topic));
        list.add(new HomePageItem("录播课程", "书本同步，名师讲解", R.drawable.icon_recod_course));
        list.add(new HomePageItem("导学号", "一导就懂，轻松解疑", R.drawable.icon_guide_number));
        list.add(new HomePageItem("智慧套餐", "优惠套餐，便捷提分", R.drawable.icon_wisdom_package));
        list.add(new HomePageItem("题库", "精选试题，成就高分", R.drawable.icon_exam_center));
        list.add(new HomePageItem("微课", "专项讲解，攻坚克难", R.drawable.icon_mic_course));
        list.add(new HomePageItem("英语欢乐谷", "精英外教，专业教学", R.drawable.icon_english));
        return list;
    }
}

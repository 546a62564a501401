package com.symetix.xue.comm.view.viewpager.viewpagerindicator;

/**
 * 为IconTabPageIndicator提供每一页的图标。标题取自PagerAdapter.getPageTitle。
 */
public interface IconPagerAdapter {
    /**
     * @return 第index页的图标资源ID（可以是带selected状态的selector），0表示没有图标
     */
    int getIconResId(int index);
}

/*
 * Builds and caches the five home-tab fragments in a static array, so each call with the same tab
 * index returns the same instance.
 */
package com.symetix.xue.fragment;

import android.support.v4.app.Fragment;

public class FragmentFactory {
    public static final int Frg_sy = 0;// 首页
    public static final int Frg_mk = 1;
    public static final int Frg_xk = 2;
    public static final int Frg_xt = 3;
    public static final int Frg_wd = 4;// 我的

	/**
	 * Indexed by the Frg_ constants 0 to 4. Being static, the cached instances outlive any single
	 * caller.
	 */
	private static Fragment[] fragments = new Fragment[5];

	//创建fragment工厂类
	
	public static Fragment getHomeTab(int position){

		// The first call creates all five fragments, whatever position it asks for; later calls
		// only read the array. A position outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		if(fragments[Frg_sy] == null){
            fragments[Frg_sy] = new HomePageFragment();
        }
        if(fragments[Frg_mk] == null){
            fragments[Frg_mk] = new ExamAnalysisFragment();
        }
        if(fragments[Frg_xk] == null){
            fragments[Frg_xk] = new CourseHallFragment();
        }
        if(fragments[Frg_xt] == null){
            fragments[Frg_xt] = new MineClassFragment();
        }
        if(fragments[Frg_wd] == null){
            fragments[Frg_wd] = new PersonalCenterFragment();
        }
        return fragments[position];
		
	}
}

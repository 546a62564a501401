/*
 * Server status codes as three-digit strings, plus request and list-type parameter names and the
 * API base address. PLEASE_ACTIVE_FIRST and REMINDER_TO_ACTIVE share "448", so a check by value
 * cannot tell them apart. NO_DATA_NOW is display text, not a code. BASE_URL is read once from the
 * system property xue.base_url when the class initialises, and falls back to the built-in address
 * when that property is unset.
 */
package com.symetix.xue.constant;

public class NetConstant {
    /**
     * Unlike most fields here it is not final, so any code can reassign this parameter name at
     * runtime.
     */
    public static String REQUEST_PAGE = "page";

    /**
     * Codes are strings, so a response code matches only by string equality: "490" equals this
     * field, but the int 490 does not.
     */
    public static final String NO_CONTENT_CODE = "490";
    /**
     * 请求成功
     */
    public static final String CORRECT_STATUS = "200";

    /**
     * 验证码错误
     */
    public static final String SMS_CODE_ERR = "402";
    /**
     * 未登录
     */
    public static final String NO_LOGIN = "415";

    /**
     * 已失效
     */
    public static final String OUT_OF_DATE_TOKEN = "444";

    /**
     * 其他地点登陆状态码
     */
    public static final String OTHER_LOGIN = "777";

    /**
     * 激活码无效 (激活失败)
     */
    public static final String ACTIVE_CODE_INVALID = "440";

    /**
     * 无法使用
     */
    public static final String CAN_NOT_USE = "451";

    /**
     * 尚未开启使用
     */
    public static final String NO_START_TO_USE = "452";

    /**
     * 易学码过期
     */
    public static final String EASY_STUDY_CODE_OVER_TIME = "453";


    /**
     * 易学码已被本人激活
     */
    public static final String HAVE_BEEN_USED_BY_SELF = "449";
    /**
     * 请先激活易学码
     */
    public static final String PLEASE_ACTIVE_FIRST = "448";

    /**
     * Sits apart from the commented codes but follows the same string form; no other field here
     * uses "494".
     */
    public static final String NO_VIDEO_RESOURCE = "494";

    /**
     * 激活失败
     */
    public static final String ACTIVE_FAILED = "450";
    /**
     * 提示激活
     */
    public static final String REMINDER_TO_ACTIVE = "448";

    /**
     * 易学码已被他人激活
     */
    public static final String HAVE_BEEN_USED_BY_OTHERS = "447";

    /**
     * 密码不正确
     */
    public static final String ERR_LOGIN = "411";

    /**
     * 已激活
     */
    public static final String HAVE_ACTIVEDED = "505";

    /**
     * 学习地址
     */
    public static final String STUDY_URL = "515";

    /**
     * 已上架
     */
    public static final String HAVE_SHELVE = "511";

    /**
     * 未获取到数据
     */
    public static final String CHECK_FAILED = "400";

    /**
     * 暂无数据
     */
    public static final String NO_DATA_NOW = "暂无数据";

    /**
     * baseurl
     */
    public static final String BASE_URL = System.getProperty("xue.base_url", "http://www.learning-portal.example/api/");

    /*热门*/
    public static final String IS_HOT = "ishot";

    /*新课*/
    public static final String IS_NEW = "isnew";

    /*免费*/
    public static final String IS_FREE = "isfree";


    /*我的课程*/
    public static final String MYCOURSE = "myCourse";

    /*我的录播课程*/
    public static final String MYRECORDCOURSE = "myRecordCourse";

    /*我的小班课程*/
    public static final String MINICOURSE = "myMicroCourse";

    /*我的模拟考*/
    public static final String MY_MOCK_PAGER = "myMockPaper";

    /*我的真题*/
    public static final String MY_REAL_PAGER = "myRealPaper";

    /*我的试卷*/
    public static final String MYPAGER = "myPaper";

    /*我的关注*/
    public static final String ATTENTLIST = "attentList";

    /*课程id*/
    public static final String ID = "id";

}

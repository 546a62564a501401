/*
 * String keys for choices and flags shared between screens: positions, ids and names picked in the
 * ordinary course and mini-class pickers, question-bank province, city, subject and year filters,
 * login tokens, payment and download state, and first-run, consent and guide flags. The lookup key
 * is the string value, not the constant name, so renaming a constant is harmless, but editing a
 * value stops anything kept under the old string from being found. Some values are spelled
 * differently from their names, for example "choose_province_clic" and
 * "pvovince_id_on_question_bank", and must stay exactly as written.
 */
package com.symetix.xue.constant;

/**
 * Two fields are values rather than key names: IS_FIRST holds "1" and NO_FIRST holds "-1".
 * WX_PAY_ORDER_ID is the only field left non-final, so code anywhere can change which key the
 * WeChat order id is kept under.
 */
public class SPConstant {

    /* 普通选课fragment 学科位置 */
    public static final String CHOOSE_SUBJECT_POSITION = "choose_subject_position";


    /* 普通选课fragment年级位置 */
    public static final String CHOOSE_YEAR_POSITION = "choose_year_position";

    /* 当前选择的viewpager页面 */
    public static final String CURRENT_CHOOSE_INDECATOR = "current_choose_indecator";

    /*普通选课fragment 省份位置*/
    public static final String CHOOSE_PROVINCE_POSITION = "choose_province_position";

    /*普通选课fragment 省份点击位置*/
    public static final String CHOOSE_PROVINCE_CLICK = "choose_province_clic";

    /*普通选课fragment 城市位置*/
    public static final String CHOOSE_CITY_POSITION = "choose_city_position";



    /*mainActivity 标志分组点击*/
    public static final String IS_GROUP_CLICK = "is_group_click";

    /*是否是新的模考试卷 或者 课程 是就分组栏*/
    public static final String IS_NEW_PAPER = "is_new_paper";


    /*token*/
    public static final String TOKEN  = "token";

    /*刷新token用的token*/
    public static final String REFRESH_TOKEN = "refresh_token";


    /*初次*/
    public static final String IS_FIRST = "1";

    /*不是初次*/
    public static final String NO_FIRST = "-1";

    /*是否中间*/
    public static final String IS_MIDDLE = "is_middle";

    /*我的班级数据共用 用来标志是否已经选择过 这是第一次进的标志*/
    public static final String IS_CHOOSE = "is_choose";

    /*key 用来标志是否已经需要重新加载 在点击课程后 选择其他的选择项时 需要重新加载*/
    public static final String LAST_CHOOSE_FRAGMENT = "last_choose_fragment";

    /*我的班级数据共用 选择的类型 1录播课程 2小班面授*/
    public static final String MINE_CLASS_CHOOSE_TYPE = "mine_class_choose_type";

    /*我的提问数据共用 选择的类型 1撕作业 2录播课程 3小班面授 4人工课程 (免费课程)*/
    public static final String MINE_QUEESTION_CHOOSE_TYPE = "mine_queestion_choose_type";

    /*数据共用 标志是否第一次进入 -1第一次进 承接上边的判断是否是第一次进*/
    public static final String IS_FIRST_CHOOSE = "is_first_choose";


    /*普通选课fragment 课程选择的类型id*/
    public static final String COURSE_SUBJECTID = "course_subjectid";

    /*普通选课fragment 课程选择的类型name*/
    public static final String COURSE_SUBJECTNAME = "course_subjectname";

    /*小班面授 课程选择的类型id*/
    public static final String MINICLASS_SUBJECTID = "miniclass_subjectid";

    /*小班面授 课程选择的类型name*/
    public static final String MINICLASS_SUBJECTNAME = "miniclass_subjectname";


    /*普通选课fragment 课程选择年级id*/
    public static final String COURSE_GRADEID = "course_gradeid";

    /*普通选课fragment 课程选择年级name*/
    public static final String COURSE_GRADENAME = "course_gradename";

    /*普通选课fragment 课程选择类型id*/
    public static final String COURSE_LEVELID = "course_levelid";

    /*普通选课fragment 课程选择类型name*/
    public static final String COURSE_LEVELNAME = "course_levelname";

    /*小班面授 课程选择类型id*/
    public static final String MINICLASS_LEVELID = "miniclass_levelid";

    /*小班面授 课程选择类型name*/
    public static final String MINICLASS_LEVELNAME = "miniclass_levelname";


    /* 普通选课fragment 课程学科位置 */
    public static final String COURSE_SUBJECT_POSITION = "course_subject_position";

    /* 普通选课fragment 课程年级位置 */
    public static final String COURSE_GRADE_POSITION = "course_grade_position";

    /* 普通选课fragment 课程类型位置 */
    public static final String COURSE_LEVEL_POSITION = "course_level_position";

    /* 小班面授 学科位置 */
    public static final String MINICLASS_SUBJECT_POSITION = "miniclass_subject_position";

    /* 小班面授 年级位置 */
    public static final String MINICLASS_GRADE_POSITION = "miniclass_grade_position";

    /* 小班面授 类型位置 */
    public static final String MINICLASS_LEVEL_POSITION = "miniclass_level_position";


    /*用户信息*/
    public static final String USER_INFO = "user_info";

    /**
     * Uncommented key. Like its neighbours, its value is the lower-case form of its name, and any
     * two keys with equal strings would read and write the same entry.
     */
    public static final String ORDER_CONFIRM_JUMP = "order_confirm_jump";

    /**
     * Uncommented, as is COOK_USER_PHONE below. Nothing in this class links the two beyond the
     * shared "cook_" prefix in both name and value.
     */
    public static final String COOK_KXW_NAME = "cook_kxw_name";

    /**
     * Its string is unique among the keys here, so it cannot collide with USER_INFO or any other
     * entry.
     */
    public static final String COOK_USER_PHONE = "cook_user_phone";


    /*学习码*/
    public static final String STUDY_CODE = "study_code";

    /*易学码微信支付*/
    public static final String EASY_STUDY_CODE_PAY_WEXIN = "easy_study_code_pay_wexin";

    /*年级*/
    public static final String GRADE = "grade";

    /*层次*/
    public static final String LEVEL = "level";

    /*第一次进易呱天天练界面*/
    public static final String FIRST_INTO_AYNCHONOUS = "first_into_aynchonous";

    /*下载状态key*/
    public static final String DOWNLOAD_STATE = "download_state";

    /*推送状态key*/
    public static final String PUSH_STATE = "push_state";

    //是否第一次进入应用
    public static final String ISFIRSTIN = "is_first_in";

    /*微信支付订单id*/
    public static String WX_PAY_ORDER_ID = "wx_pay_order_id";

    /*最后一次登录的类型*/
    public static final String LAST_TIME_LOGIN_TYPE = "last_time_login_type";

    //是否同意使用条款
    public static final String WHETHER_AGREE_USE = "whether_agree_use";


    /*题库的省份id*/
    public static final String PROVINCE_ID_ON_QUESTION_BANK = "pvovince_id_on_question_bank";

    /*题库的省份名*/
    public static final String PROVINCE_NAME_ON_QUESTION_BANK = "pvovince_name_on_question_bank";

    /*题库的城市id*/
    public static final String CITY_ID_ON_QUESTION_BANK = "city_id_on_question_bank";

    /*题库的城市名*/
    public static final String CITY_NAME_ON_QUESTION_BANK = "city_name_on_question_bank";

    /*题库的学科id*/
    public static final String SUBJECT_ID_ON_QUESTION_BANK = "subject_id_on_question_bank";

    /*题库的学科名*/
    public static final String SUBJECT_NAME_ON_QUESTION_BANK = "subject_name_on_question_bank";

    /*题库的年级id*/
    public static final String YEAR_ID_ON_QUESTION_BANK = "year_id_on_question_bank";

    /*题库错题专项选中的时间key*/
    public static final String MINE_ERROR_CHOOSE_TIME_KEY = "mine_error_choose_time_key";

    /*题库错题专项选中的科目key*/
    public static final String MINE_ERROR_SUB_CHOOSE_KEY = "mine_error_sub_choose_key";

    /*是否需要重新加载viewpager的 第二页*/
    public static final String IS_NEED_CHOOSE_VP_TWO = "is_need_choose_vp_two";

    /*是否同意App保护指引*/
    public static final String IS_AGREE_PROTECTION_GUIDE = "is_agree_protection_guide";

    /*是否显示点击空白处弹出遮罩层的空白层（第一次进去有点击时展示）*/
    public static final String SHOW_SLIDE_GUIDE = "show_slide_guide";
}

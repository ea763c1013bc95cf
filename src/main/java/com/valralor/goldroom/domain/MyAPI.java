/*
 * Collects the server endpoint URLs. Each one is Hosturl followed by an index.php query string
 * with m and a parameters, and most also carry g=API. Every constant is concatenated from Hosturl
 * when the class initializes, so changing Hosturl moves all endpoints at once.
 */
package com.valralor.goldroom.domain;

/**
 * API 地址
 */
public class MyAPI {
    /**
     * Base for every URL below. It must end with a slash because the paths are appended directly,
     * as in Hosturl + "index.php?g=API...".
     */
    public static final String Hosturl = "http://school-api.example/";// 服务器

    public static final String getGroupPic           =Hosturl+"index.php?g=API&m=Chat&a=getGroupPic";
    /**
     * Uses g=Wap instead of g=API, unlike the other endpoints here.
     */
    public static final String ewmimg           =Hosturl+"index.php?g=Wap&m=My&a=ewmimg";

    /**
     * Has no g parameter and adds from=Android, so it follows a different query shape from the API
     * endpoints.
     */
    public static final String seclectschool         =Hosturl+"index.php?m=School&a=schoolchoice&from=Android";// 选择学校
    public static final String login                 =Hosturl+"index.php?g=API&m=My&a=login"; // 登录
    public static final String register              =Hosturl+"index.php?g=API&m=My&a=register";// 注册
    public static final String findpassword          =Hosturl+"index.php?g=API&m=My&a=findpassword";// 找回密码
    public static final String improveData           =Hosturl+"index.php?g=API&m=My&a=improveData";// 资料完善
    public static final String bindingSchool         =Hosturl+"index.php?g=API&m=Chat&a=bindingSchool";// 绑定学校
    public static final String searchuser            =Hosturl+"index.php?g=API&m=Chat&a=searchuser";// 搜索用户
    public static final String getFriendData         =Hosturl+"index.php?g=API&m=Chat&a=getFriendData";// 获取群成员
    public static final String getBindingSchool      =Hosturl+"index.php?g=API&m=Chat&a=getBindingSchool";// 获取绑定的学校
    public static final String setNote               =Hosturl+"index.php?g=API&m=Chat&a=setNote";// 设置群备注名
    public static final String setSummary            =Hosturl+"index.php?g=API&m=Chat&a=setSummary";// 群简介
    public static final String getMemberData         =Hosturl+"index.php?g=API&m=Chat&a=getMemberData";// 获取群成员信息
    public static final String not_see               =Hosturl+"index.php?g=API&m=My&a=not_see";// 任务不可见
    public static final String feedback              =Hosturl+"index.php?g=API&m=My&a=feedback";// 意见反馈
    public static final String myset                 =Hosturl+"index.php?g=API&m=Set&a=myset";// 设置我的课程
    /**
     * The constant name differs from the action: it calls a=newtask under m=Task.
     */
    public static final String newhomework           =Hosturl+"index.php?g=API&m=Task&a=newtask";// 布置作业
    public static final String memberInfo            =Hosturl+"index.php?g=API&m=Chat&a=memberInfo";// 获取个人信息.
    public static final String addfriendissee        =Hosturl+"index.php?g=API&m=Chat&a=addfriendissee";// 不让他看我的朋友圈
    public static final String isSeeHe               =Hosturl+"index.php?g=API&m=Chat&a=isSeeHe";// 不看他的朋友圈
    /**
     * Named sendcomment, but the action it calls is a=comment.
     */
    public static final String sendcomment           =Hosturl+"index.php?g=API&m=My&a=comment";// 评论
    public static final String cleanXY               =Hosturl+"index.php?g=API&m=My&a=cleanXY";// 清除信用

}

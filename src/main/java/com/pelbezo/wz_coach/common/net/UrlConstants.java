/*
 * Holds the API key used for request signing and the full endpoint URLs the app posts to. Each URL
 * is built at class initialization by appending a servlet path and a method query to BASEURL.
 * Every field is a non-final static, and the URLs are computed once from the values present at
 * that moment. Reassigning BASEURL or the server address later therefore does not change the
 * strings already built.
 */
package com.pelbezo.wz_coach.common.net;

import com.pelbezo.wz_coach.config.AppContext;

/**
 * Nothing here is final, so any class can overwrite an endpoint or API_KEY at runtime. HttpHelper
 * reads API_KEY again each time it computes a sign.
 */
public class UrlConstants {
    // Api 密钥
    public static  String API_KEY = "1234";

    // 根域
    public static String BASEURL = AppContext.getUrl_server() + "client";
    /**
     * IMAGERUL is the bare server address without the "client" suffix. BASEURL appends "client"
     * with no separator, so the value from getUrl_server needs its own trailing slash for paths
     * such as "client/cuser.do" to form correctly.
     */
    public static String IMAGERUL = AppContext.getUrl_server();
    //获取验证码
    public static  String GETCODE = BASEURL +  "/cuser.do?method=getcode";
    //登录
    public  static  String LOGIN = BASEURL + "/cuser.do?method=login";
    //注册
    public static String REGISTER = BASEURL + "/cuser.do?method=register";
    //设置密码
    public static String SETPWD = BASEURL + "/cuser.do?method=setpwd";
    //修改密码
    public static String UPDATEPWD = BASEURL + "/cuser.do?method=updatepwd";
    //登出
    public static String  LOGOUT=BASEURL+ "/cuser.do?method=logout";
    //评论信息
    public static String COMMENTLIST = BASEURL + "/comment.do?method=getListOfSelf";
     //查看场馆可设置的预约时间
    public static String GETVENUETIME = BASEURL + "/time.do?method=getList";
    //教练设置可预约的时间
    public  static String GETTIME = BASEURL + "/time.do?method=getListSelf";
    //设置可预约时间
    public static String SETAVAIABLETIME = BASEURL + "/time.do?method=setAvailable";
    //查看教练的挂靠场馆
    public  static String GBLIST = BASEURL + "/cuser.do?method=getCoachGPList";
    //教练添加挂靠场馆
    public static String ADDGB = BASEURL + "/cuser.do?method=addCoachGP";
    //教练删除挂靠场馆
    public static String REMOVEGB = BASEURL + "/cuser.do?method=removeCoachGP";
    //头像
    public static String FILE = BASEURL + "/file.do?method=avatorUpload";
    /**
     * Each URL selects the server action through its query string. HttpHelper sends the request
     * parameters and the sign as the POST body rather than appending them to these strings.
     */
    public static String FILES = BASEURL + "/file.do?method=multipartFileUpload";
    //收入信息
    public static  String GETINCOMEINFO = BASEURL + "/cuser.do?method=getIncomeInfo";
    //获取年卡详细信息
    public static String YEARINCOMEINFO =BASEURL+"/card.do?method=getCardList";
    /**
     * 获取教练的上课时间
     */
    public static String GETCOACHTIMELIST = BASEURL+"/time.do?method=getListSelf";
    /**
     *意见反馈
     */
    public static String FEEDBACK = BASEURL+"/advice.do?method=feedback";

    //更新教练的接单状态
    public static String UPDATE = BASEURL+"/cuser.do?method=updateWorkStatus";
    //更新个人信息
    public static String INFO= BASEURL+"/cuser.do?method=updateCuserInfo";
    //编辑教练馆信息
    public  static String UPDATEVENUEINFO = BASEURL+"/cuser.do?method=updateVenueInfo";
    //查询运动
    public static  String FIND_SPORTS_LIST = BASEURL+"/cuser.do?method=getListSports";
    //查看预约课程
    public static  String FINDAPPOINTLIST = BASEURL+"/ucorder.do?method=findAppointList";
    //查询场地租用的预约课程
    public static String courtAppointList = BASEURL+"/ucorder.do?method=courtAppointList";
    //单个文件上传
    public static String SINGLFILE = BASEURL + "/file.do?method=singleFileUpload";
    /**
     * 添加年卡
     */
    public static String ADDCARD = BASEURL + "/card.do?method=addCard";
    /**
     * 删除年卡
     */
    public static String ADDCARDDELETE = BASEURL+"/card.do?method=deleteCard";
    //修改年卡
    public static String updateCard=BASEURL+"/card.do?method=updateCard";

    //查询运动
    public static String GETSPORTSLIST = BASEURL +"/sport.do?method=getList";
    /**
     * Several entries share one URL. GETTIME and GETCOACHTIMELIST both point at time.do
     * getListSelf, SETAVAIABLETIME and setAvailable both point at setAvailable, GETVENUETIME and
     * getList share getList, and YEARINCOMEINFO and getCardList share card.do getCardList.
     * Changing one constant leaves its twin unchanged.
     */
    public static String getCardList = BASEURL+"/card.do?method=getCardList";
    /**
     * 年卡购买记录
     */
    public static String findCardBuyList = BASEURL+"/ucorder.do?method=findCardBuyList";
    /**
     * 查区域场馆
     */
    public static String getCourtList= BASEURL+"/court.do?method=getCourtList";
    /**
     * 添加新场馆
     */
    public static String addCourt = BASEURL+"/court.do?method=addCourt";
    /**
     * 按区域查询场馆
     */
    public static String BYAREA = BASEURL+"/venue.do?method=getListByArea";
    /**
     * 城市
     */
    public static String CITY = BASEURL+"/area.do?method=findListByCity";
     /*
    * 设置不可用时间
     **/
   public static String setUnAvailable= BASEURL+"/time.do?method=setUnAvailable";
    /**
     * 设置挂靠不可用
     */
    public static String setUnAvailableSelf=BASEURL+"/time.do?method=setUnAvailableSelf";
    /**
     * 设置可用时间
     */
    public static String setAvailable= BASEURL+"/time.do?method=setAvailable";
    /**
     * 场馆可预约时间段
     */
    public static String getList= BASEURL+"/time.do?method=getList";
    /**
     * 编辑附近场馆
     */
   public static String updateCourt= BASEURL+"/court.do?method=updateCourt";
    /*
    修该运动类型和价格
    */
   public static String UPDATESPORTS= BASEURL+"/cuser.do?method=updateSports";
    /*
   添加运动类型和价格
    */
    public static String ADDSPORTS=BASEURL+"/cuser.do?method=addSports";
    /*
   绑定支付宝
    */
    public static String ZHIFUBAO=BASEURL+"/cuser.do?method=bindTxAccount";
    /*
    更换支付宝
     */
    public static String GENHUANZHIFUBAO = BASEURL+"/cuser.do?method=doUpdateTxAccount";
    /*
    提现申请
     */
    public static String TIXIANSHENQING = BASEURL+"/cuser.do?method=doTxApply";
    /*
    教练认证
     */
    public static String Audit = BASEURL+"/cuser.do?method=cuserCommitAudit";
    /*
   场馆认证
     */
    public static String venueAudit = BASEURL+"/cuser.do?method=venueCommitAudit";

}

/*
 * Holds int constants: an OS type value and status codes whose meanings are given in the Chinese
 * comments. They are compile-time constants, so classes that use them copy the values in when
 * compiled and must be recompiled after a change.
 */
package com.ixveria.smkf_tech.api;

public class ApiStatusCode {

    public static final int OS_TPTY = 2;//操作系统类型

    /**
     * Shares the value 0 with OK, so a switch statement can use only one of the two as a case
     * label.
     */
    public static final int NO_NETWORK = 0;//无网
    public static final int OK = 0;//成功
    public static final int PHONE_ERROR_REG = 1;//手机号码已注册
    public static final int MISSING_PARAMETER = 2;//缺少参数
    public static final int CODE_ERROR = 3;//验证码错误
    public static final int PHONE_ERROR = 6;//手机号无效
    public static final int CODE_OUT = 7;//验证码过期
    public static final int TOKEN_TIMEOUT_ERROR = 100;//token过期
    public static final int TECHNICIAN_TIME_ERROR = 110;//技师时间冲突
    public static final int ORDER_NEXT_ONE_HOUSE_CANNO_ORDER_ERROR = 112;//两小时之内不让下单
    public static final int ORDER_CANNO_CANCLE_MIN5_ERROR = 113;//开始之前5分钟不让取消订单
    public static final int ORDER_NOPAY_ERROR = 116;//订单未支付
    public static final int ORDER_TH3_ERROR = 117;// 取消订单时间超过3小时
    public static final int ORDER_USER_NOMARTCHAT_ERROR = 119;// 智能CHAT不用 这里直接手动下单
    public static final int ORDER_STAUTS_ERROR = 120;// 订单状态有误
    public static final int COUNP_ERROR = 111;//优惠券为使用或不可用

    public static final int ORDER_CANNO_CANCLE_HOUSE2_ERROR = 121;//距开始不到2小时


}

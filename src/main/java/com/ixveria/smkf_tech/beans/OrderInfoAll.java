/*
 * Carries the full detail of one service order as a mutable data object. It holds identifiers and
 * status, payment mode, times, addresses and coordinates, item and pricing, contact people, coupon
 * and package, medical-visit details, assistance amounts, and order photos, signature and video.
 * Most fields are private, with getters and setters that read or assign them directly. HelpFlag
 * and OrderImageList are public as well as having accessors, so both routes reach the same field.
 * The class is Serializable without a declared serialVersionUID, so any field change makes earlier
 * serialized copies unreadable. Writing an instance also requires every non-null field value,
 * including each element of OrderImageList, to be serializable.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfoAll implements Serializable {

    /**
     * Separate from OrderId below. setId and setOrderId write different fields, so each must be
     * filled on its own.
     */
    private int  Id; //服务订单编号
    private String  OrderNo; //订单编号
    private int PayCd; //支付方式
    private int Status;//订单状态
    private int OrderId;
    private long  ArriveTime; //达到时间
    private long  TreatTime; //接诊时间
    /**
     * Unlike the other times here, which are long, this is a double and its accessors take and
     * return double. Turning it into a long timestamp needs an explicit cast, which drops any
     * fraction: 1.5E12 becomes 1500000000000.
     */
    private double  AppointTime; //预约时间
    private long  AddTime; //添加时间
    private String  CoorAddress; //保存坐标
    private String  DetAddress; //保存详细地址
    private String  PhotoPath;
    private String  ItemName;
    private int TimeInt;
    private double ServicePrice;   //服务价格
    private double ServPrice; //服务单价
    /**
     * No accessor derives a total from Num and ServPrice, or from UseNum. ServicePrice and
     * ServPrice are independent fields, each set on its own.
     */
    private int Num;
    private long OrderTime;
    /**
     * TelePhone and Telephone further down are distinct fields because Java names are
     * case-sensitive. getTelePhone and getTelephone can therefore return different values.
     */
    private String  TelePhone;
    private int  IsCheck;
    /**
     * ContName and ContactName further down are two independent fields; setting one leaves the
     * other unchanged.
     */
    private String  ContName;
    /**
     * A double here, while OrderInfo keeps mileage cost as an int. Copying from this class to that
     * one needs a cast that drops the fraction, so 12.8 becomes 12.
     */
    private double MileCost;  //里程费
    /**
     * Like the other money fields, this is a binary double, so sums built from them are not exact
     * to the cent. For example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double TrueAmt;  //实付款
    private String  TechName;
    private String  CoupName;//优惠券
    private double CoupAmt;  //优惠券金额
    private  int UseNum;
    private String  PackName;
    private double Longitude;  //保存客户经度
    private double Latitude; //保存客户纬度
    private int EvalFlag;
    private int  UserId;//保存客户编号
    /**
     * Public as well as having getHelpFlag and setHelpFlag, which read and write this same field;
     * it starts at 0.
     */
    public int HelpFlag;    //区分公益助老详情是否点过查看详情
    private int  PostCd;
    private String  IdCardNo;
    private String  HospName;
    private String  DoctName;
    private String  DepName;
    private String  PostName;
    private String  MedCardName;
    private String  MedCardNo;
    private String  ContactName;
    private String  ContactPhone;
    private String  Telephone;//联系客户电话
    private double  HelpAmt;
    private double  MedMoney;
    private int PhotoStatus;
    /**
     * Public and null until assigned. getOrderImageList returns this same list rather than a copy,
     * so changes made through the returned list or the field both affect the bean.
     */
    public ArrayList<ApplyBFHelpPhotoBean> OrderImageList; //显示订单图片列表
    private String  OrdersSignature;
    private String  HelpVideoPath;// 视频路径

    private String  VideoPhotoPath;// 视频封面路径
    private int VideoDura;  //视频时长
    /**
     * A double, so a size may carry a fraction. The duration above is an int and holds whole units
     * only.
     */
    private double VideoSize;  //视频大小

    /**
     * A double, while OrderTime above is a long. The two are separate fields with no conversion
     * between them.
     */
    private double  OrderDateTime;
    private int ItemCd;
    private String  ServiceName;
    private String  ServicePhotoPath;
    /**
     * A double amount, kept apart from the int ScoreVal declared further down; neither is computed
     * from the other.
     */
    private double ScoreAmt;
public double getVideoSize() {
    return VideoSize;
}

    public void setVideoSize(double videoSize) {
        VideoSize = videoSize;
    }
    public int getVideoDura() {
        return VideoDura;
    }
    public void setVideoDura(int videoDura) {
        VideoDura = videoDura;
    }

    public String getServicePhotoPath() {
        return ServicePhotoPath;
    }

    public void setServicePhotoPath(String servicePhotoPath) {
        ServicePhotoPath = servicePhotoPath;
    }

    public double getOrderDateTime() {
        return OrderDateTime;
    }

    public void setOrderDateTime(double orderDateTime) {
        OrderDateTime = orderDateTime;
    }

    public int getItemCd() {
        return ItemCd;
    }

    public void setItemCd(int itemCd) {
        ItemCd = itemCd;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public double getServicePrice() {
        return ServicePrice;
    }

    public void setServicePrice(double servicePrice) {
        ServicePrice = servicePrice;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public double getAppointTime() {
        return AppointTime;
    }

    public void setAppointTime(double appointTime) {
        AppointTime = appointTime;
    }
    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }
    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }
    public double getHelpAmt() {
        return HelpAmt;
    }

    public void setHelpAmt(double helpAmt) {
        HelpAmt = helpAmt;
    }
    public double getMedMoney() {
        return MedMoney;
    }

    public void setMedMoney(double medMoney) {
        MedMoney = medMoney;
    }
    public String getOrdersSignature() {
        return OrdersSignature;
    }

    public void setOrdersSignature(String ordersSignature) {
        OrdersSignature = ordersSignature;
    }
    public String getHelpVideoPath() {
        return HelpVideoPath;
    }

    public void setHelpVideoPath(String helpVideoPath) {
        HelpVideoPath = helpVideoPath;
    }
    public String getVideoPhotoPath() {
        return VideoPhotoPath;
    }

    public void setVideoPhotoPath(String videoPhotoPath) {
        VideoPhotoPath = videoPhotoPath;
    }
    public int getPhotoStatus() {
        return PhotoStatus;
    }

    public void setPhotoStatus(int photoStatus) {
        PhotoStatus = photoStatus;
    }
    public ArrayList<ApplyBFHelpPhotoBean> getOrderImageList() {
        return OrderImageList;
    }

    public void setOrderImageList(ArrayList<ApplyBFHelpPhotoBean> orderImageList) {
        OrderImageList = orderImageList;
    }
    public int getHelpFlag() {
        return HelpFlag;
    }

    public void setHelpFlag(int helpFlag) {
        HelpFlag = helpFlag;
    }
    public int getPostCd() {
        return PostCd;
    }

    public void setPostCd(int postCd) {
        PostCd = postCd;
    }

    public String getIdCardNo() {
        return IdCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        IdCardNo = idCardNo;
    }

    public String getHospName() {
        return HospName;
    }

    public void setHospName(String hospName) {
        HospName = hospName;
    }

    public String getDoctName() {
        return DoctName;
    }

    public void setDoctName(String doctName) {
        DoctName = doctName;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public String getMedCardName() {
        return MedCardName;
    }

    public void setMedCardName(String medCardName) {
        MedCardName = medCardName;
    }

    public String getMedCardNo() {
        return MedCardNo;
    }

    public void setMedCardNo(String medCardNo) {
        MedCardNo = medCardNo;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public int getPayCd() {
        return PayCd;
    }

    public void setPayCd(int payCd) {
        PayCd = payCd;
    }

    public long getTreatTime() {
        return TreatTime;
    }

    public void setTreatTime(long treatTime) {
        TreatTime = treatTime;
    }

    public int getScoreVal() {
        return ScoreVal;
    }

    public void setScoreVal(int scoreVal) {
        ScoreVal = scoreVal;
    }

    public double getScoreAmt() {
        return ScoreAmt;
    }

    public void setScoreAmt(double scoreAmt) {
        ScoreAmt = scoreAmt;
    }

    /**
     * Declared after its accessors, which is legal in Java; it starts at 0 like the other int
     * fields.
     */
    private int ScoreVal;




    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCoorAddress() {
        return CoorAddress;
    }

    public void setCoorAddress(String coorAddress) {
        CoorAddress = coorAddress;
    }

    public String getDetAddress() {
        return DetAddress;
    }

    public void setDetAddress(String detAddress) {
        DetAddress = detAddress;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public int getTimeInt() {
        return TimeInt;
    }

    public void setTimeInt(int timeInt) {
        TimeInt = timeInt;
    }

    public double getServPrice() {
        return ServPrice;
    }

    public void setServPrice(double servPrice) {
        ServPrice = servPrice;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public long getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(long orderTime) {
        OrderTime = orderTime;
    }

    public String getTelePhone() {
        return TelePhone;
    }

    public void setTelePhone(String telePhone) {
        TelePhone = telePhone;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getIsCheck() {
        return IsCheck;
    }

    public void setIsCheck(int isCheck) {
        IsCheck = isCheck;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getContName() {
        return ContName;
    }

    public void setContName(String contName) {
        ContName = contName;
    }

    public double getMileCost() {
        return MileCost;
    }

    public void setMileCost(double mileCost) {
        MileCost = mileCost;
    }

    public double getTrueAmt() {
        return TrueAmt;
    }

    public void setTrueAmt(double trueAmt) {
        TrueAmt = trueAmt;
    }

    public String getTechName() {
        return TechName;
    }

    public void setTechName(String techName) {
        TechName = techName;
    }

    public String getCoupName() {
        return CoupName;
    }

    public void setCoupName(String coupName) {
        CoupName = coupName;
    }

    public double getCoupAmt() {
        return CoupAmt;
    }

    public void setCoupAmt(double coupAmt) {
        CoupAmt = coupAmt;
    }

    public int getUseNum() {
        return UseNum;
    }

    public void setUseNum(int useNum) {
        UseNum = useNum;
    }

    public String getPackName() {
        return PackName;
    }

    public void setPackName(String packName) {
        PackName = packName;
    }

    public long getArriveTime() {
        return ArriveTime;
    }

    public void setArriveTime(long arriveTime) {
        ArriveTime = arriveTime;
    }

    public int getEvalFlag() {
        return EvalFlag;
    }

    public void setEvalFlag(int evalFlag) {
        EvalFlag = evalFlag;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }
}

/*
 * Declares the app's remote calls. Each abstract method stands for one server endpoint: a GET or
 * POST annotation carries the path, a header object is bound through ReqPackHeader, and each data
 * argument is bound to a wire key through ReqPackData. Every method returns void, so a reply
 * reaches the caller only through the handler passed as the last argument. The endpoints fall into
 * groups by path prefix: user account, technician and doctor profiles and orders, area lookups,
 * patient and manager chat, video, live and meeting sessions, help and hospital orders, income and
 * recharge, labels and notices. Two methods at the end give an absolute address and take no
 * header. The key sent is the annotation string, not the Java parameter name.
 */
package com.ixveria.smkf_tech.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixveria.smkf_tech.annotation.GET;
import com.ixveria.smkf_tech.annotation.POST;
import com.ixveria.smkf_tech.annotation.ReqPackData;
import com.ixveria.smkf_tech.annotation.ReqPackHeader;
import com.ixveria.smkf_tech.beans.ItemDoctorAdviceBean;
import com.ixveria.smkf_tech.beans.ServiceListBeans;

import java.util.List;

/**
 * Holds only abstract declarations. A new endpoint therefore needs three things: a verb annotation
 * with its path, an annotation on every argument except the handler, and the handler kept last, as
 * in every existing method. Overloads are allowed and are picked by argument types at compile
 * time. Several endpoints below depend on that.
 */
public interface IApiService {

    /**
     * Sends PhoneNumber and TypeId. The registration, reset and login calls below reuse the same
     * two key names, so a change to either key string must be made in every one of them.
     */
    @POST("/api/user/GetNewPhoneValid")
    void postPhoneValid(@ReqPackHeader("header") Header header,
                        @ReqPackData("PhoneNumber") String phone,
                        @ReqPackData("TypeId") int type_id,
                        ApiResponHandler apiResponHandler);

    /**
     * Unlike the validity check above, only PhoneNumber is sent, with no TypeId. Any account-type
     * context has to come from the header.
     */
    @POST("/api/user/SendCaptCha")
    void sendCaptCha(@ReqPackHeader("header") Header header,
                     @ReqPackData("PhoneNumber") String phone,
                     ApiResponHandler apiResponHandler);


    /**
     * Takes no data keys. The path and the header are all that tell the server which technician's
     * details to return.
     */
    @GET("/api/technician/GetTechnicianDetail")
    void getGetTechnicianDetail(@ReqPackHeader("header") Header header,
                                ApiResponHandler apiResponHandler);

    /**
     * The path says "ByTypeId", but the value goes out under the key "Type". For example,
     * getGetServiceList(h, 1, 3, cb) sends PageIndex=1 and Type=3.
     */
    @GET("/api/technician/GetServiceListByTypeId")
    void getGetServiceList(@ReqPackHeader("header") Header header,
                           @ReqPackData("PageIndex") int pageIndex,
                           @ReqPackData("Type") int type,
                           ApiResponHandler apiResponHandler);

    /**
     * The Java parameter pwd is sent under the key "Password". The same four data keys appear in
     * the same order in postResetPassword below.
     */
    @POST("/api/user/PhoneRegister")
    void postPhoneRegister(@ReqPackHeader("header") Header header,
                           @ReqPackData("PhoneNumber") String phone,
                           @ReqPackData("CaptchaCode") String captchaCode,
                           @ReqPackData("Password") String pwd,
                           @ReqPackData("TypeId") int typeId,
                           ApiResponHandler apiResponHandler);

    /**
     * Has exactly the same data keys and argument order as postPhoneRegister. Only the path
     * differs, so swapping the two method names at a call site compiles without error and hits the
     * other endpoint.
     */
    @POST("/api/user/ResetPassword")
    void postResetPassword(@ReqPackHeader("header") Header header,
                           @ReqPackData("PhoneNumber") String phone,
                           @ReqPackData("CaptchaCode") String captchaCode,
                           @ReqPackData("Password") String pwd,
                           @ReqPackData("TypeId") int typeId,
                           ApiResponHandler apiResponHandler);

    /**
     * Sends the phone and password with TypeId, but no CaptchaCode. The password travels under the
     * same "Password" key that registration uses.
     */
    @POST("/api/user/PhoneLogin")
    void postPhoneLogin(@ReqPackHeader("header") Header header,
                        @ReqPackData("PhoneNumber") String phone,
                        @ReqPackData("Password") String pwd,
                        @ReqPackData("TypeId") int typeId,
                        ApiResponHandler apiResponHandler);

    /**
     * Carries only the header. Whichever session the server ends is identified by the header
     * contents alone.
     */
    @POST("/api/user/ExitLogin")
    void postExitLogin(@ReqPackHeader("header") Header header,
                       ApiResponHandler apiResponHandler);


    /**
     * The old password is sent under "Pwd" and the new one under "NewPwd". These differ from the
     * "Password" key used by login and registration, so the keys are not interchangeable between
     * these calls.
     */
    @POST("/api/user/AmendPwd")
    void postAmendPwd(@ReqPackHeader("header") Header header,
                      @ReqPackData("Pwd") String oldPwd,
                      @ReqPackData("NewPwd") String newPwd,
                      ApiResponHandler apiResponHandler);

    /**
     * Sends the phone and the code under the same key names as registration. This lets a code be
     * checked on its own before a later call sends it again.
     */
    @POST("/api/user/ValidCaptcha")
    void ValidCaptcha(@ReqPackHeader("header") Header header,
                      @ReqPackData("PhoneNumber") String phone,
                      @ReqPackData("CaptchaCode") String captchaCode,
                      ApiResponHandler apiResponHandler);

    /**
     * Takes only the header. The status being checked belongs to whoever the header identifies.
     */
    @POST("/api/user/ValidUserStatus")
    void ValidUserStatus(@ReqPackHeader("header") Header header,
                         ApiResponHandler apiResponHandler);

    /**
     * The header annotation here is written "Header" with a capital H. The string is used as
     * written, as is the int value sent under "Type".
     */
    @POST("/api/user/ClearCashByType")
    void ClearCashByType(@ReqPackHeader("Header") Header header,
                         @ReqPackData("Type") int type,
                         ApiResponHandler apiResponHandler);

    /**
     * Sends 17 data keys in one POST. Birthday is a long, and the two coordinates are primitive
     * doubles, so they are never null. PostList, ServArea and CertificatePaths are single Strings,
     * so any list the caller has must already be flattened into one string before the call.
     */
    @POST("/api/technician/AddTechnicianInfo")
    void postAddTechnicianInfo(@ReqPackHeader("header") Header header,
                               @ReqPackData("PhotoPath") String photoPath,
                               @ReqPackData("FullName") String fullName,
                               @ReqPackData("Sex") int sex,
                               @ReqPackData("Birthday") long birthday,
                               @ReqPackData("ProvId") int provId,
                               @ReqPackData("CityId") int cityId,
                               @ReqPackData("AreaId") int areaId,
                               @ReqPackData("Position") String position,
                               @ReqPackData("Longitude") double longitude,
                               @ReqPackData("Latitude") double latitude,
                               @ReqPackData("ServArea") String servArea,
                               @ReqPackData("PostList") String postList,
                               @ReqPackData("Exp") String exp,
                               @ReqPackData("IdcFront") String idcFront,
                               @ReqPackData("IdcBack") String idcBack,
                               @ReqPackData("Telephone") String telephone,
                               @ReqPackData("CertificatePaths") String certificatePaths,
                               ApiResponHandler apiResponHandler
    );


    /**
     * Sends the same keys as postAddTechnicianInfo except FullName, Sex and Birthday, which leaves
     * 14 keys. Those three fields therefore cannot be changed through this update call.
     */
    @POST("/api/technician/UpdateTechnicianInfo")
    void postUpdateTechnicianInfo(@ReqPackHeader("header") Header header,
                                  @ReqPackData("PhotoPath") String photoPath,
                                  @ReqPackData("ProvId") int provId,
                                  @ReqPackData("CityId") int cityId,
                                  @ReqPackData("AreaId") int areaId,
                                  @ReqPackData("Position") String position,
                                  @ReqPackData("Longitude") double longitude,
                                  @ReqPackData("Latitude") double latitude,
                                  @ReqPackData("ServArea") String servArea,
                                  @ReqPackData("PostList") String postList,
                                  @ReqPackData("Exp") String exp,
                                  @ReqPackData("IdcFront") String idcFront,
                                  @ReqPackData("IdcBack") String idcBack,
                                  @ReqPackData("Telephone") String telephone,
                                  @ReqPackData("CertificatePaths") String certificatePaths,
                                  ApiResponHandler apiResponHandler);

    /**
     * The three certificate calls form a set. Delete sends only Id, add sends only PhotoPath, and
     * update sends both, with the Id naming which stored path to replace.
     */
    @POST("/api/technician/DeleteCertificatePath")
    void postDeleteCertificatePath(@ReqPackHeader("header") Header header,
                                   @ReqPackData("Id") int id,
                                   ApiResponHandler apiResponHandler);

    /**
     * Has no Id key, so the new certificate path is tied to its owner only through the header.
     */
    @POST("/api/technician/AddCertificatePath")
    void postAddCertificatePath(@ReqPackHeader("header") Header header,
                                @ReqPackData("PhotoPath") String path,
                                ApiResponHandler apiResponHandler);

    /**
     * PhotoPath comes before Id in the argument list. Callers must keep that order, because both
     * are plain parameters with distinct types but no named binding at the call site.
     */
    @POST("/api/technician/UpdateCertificatePath")
    void postUpdateCertificatePath(@ReqPackHeader("header") Header header,
                                   @ReqPackData("PhotoPath") String path,
                                   @ReqPackData("Id") int id,
                                   ApiResponHandler apiResponHandler);

    /**
     * The /api/doctor/GetOrderList method further down takes the same PageIndex and Type keys.
     * Only the path prefix separates technician orders from doctor orders.
     */
    @GET("/api/technician/GetOrderList")
    void getOrderListByType(@ReqPackHeader("header") Header header,
                            @ReqPackData("PageIndex") int pageIndex,
                            @ReqPackData("Type") int type,
                            ApiResponHandler apiResponHandler);

    /**
     * The Java name adds "ById", but the only data key sent is "Id". It pairs with the list call
     * above, whose results a caller would pick an order from.
     */
    @GET("/api/technician/GetOrderDetail")
    void getOrderDetailById(@ReqPackHeader("header") Header header,
                            @ReqPackData("Id") int id,
                            ApiResponHandler apiResponHandler);

    /**
     * Carries only the header. Whatever the home page holds is decided server-side from that
     * header.
     */
    @GET("/api/home/GetForHomePage")
    void getForHomePage(@ReqPackHeader("header") Header header,
                        ApiResponHandler apiResponHandler);

    /**
     * The path names a user id, yet no id key is sent. The user can only come from the header.
     */
    @GET("/api/technician/TechnicianInfoByUserId")
    void getTechnicianInfoByUserId(@ReqPackHeader("header") Header header,
                                   ApiResponHandler apiResponHandler);

    /**
     * The city is sent by name as a String, while TypeId is an int. This differs from the area
     * calls below, which identify places by numeric id.
     */
    @GET("/api/home/GetAdvertPath")
    void getAdvertPath(@ReqPackHeader("header") Header header,
                       @ReqPackData("CityName") String cityName,
                       @ReqPackData("TypeId") int typeId,
                       ApiResponHandler apiResponHandler);

    /**
     * Sends both ProvId and CityId. The same three-level province, city and area numbering is sent
     * with the technician profile and with withdrawal records.
     */
    @GET("/api/area/GetCityList")
    void getGetCityList(@ReqPackHeader("header") Header header,
                        @ReqPackData("ProvId") int provId,
                        @ReqPackData("CityId") int cityId,
                        ApiResponHandler apiResponHandler);

    /**
     * Sends a single generic "Id" key, not "ProvId", even though it is a province lookup.
     */
    @GET("/api/area/GetProvList")
    void getGetProvList(@ReqPackHeader("header") Header header,
                        @ReqPackData("Id") int id,
                        ApiResponHandler apiResponHandler);

    /**
     * Sends CityId and AreaId, which mirrors the city lookup sending ProvId and CityId: each level
     * passes its parent id and its own id.
     */
    @GET("/api/area/GetAreaList")
    void getGetAreaList(@ReqPackHeader("header") Header header,
                        @ReqPackData("CityId") int cityId,
                        @ReqPackData("AreaId") int areaId,
                        ApiResponHandler apiResponHandler);


    /**
     * Only PageIndex is sent. The user whose evaluations are listed is not in the data and must
     * come from the header.
     */
    @GET("/api/technician/GetEvalListByUserId")
    void getGetEvalListByUserId(@ReqPackHeader("header") Header header,
                                @ReqPackData("PageIndex") int pageIndex,
                                ApiResponHandler apiResponHandler);

    /**
     * The header key is capitalised here. No data key is sent, so the token returned depends only
     * on the header.
     */
    @GET("/api/user/GetQiNiuToken")
    void getQiNiuToken(@ReqPackHeader("Header") Header header,
                       ApiResponHandler apiResponHandler);

    /**
     * Starts a technician order by Id. The doctor equivalent, BeginService, uses the same key but
     * the /api/doctor path.
     */
    @POST("/api/technician/BeginService")
    void BeginOrderById(@ReqPackHeader("header") Header header,
                        @ReqPackData("Id") int id,
                        ApiResponHandler apiResponHandler);

    /**
     * Ends a technician order by Id. It pairs with BeginOrderById, which takes the same key on the
     * technician path.
     */
    @POST("/api/technician/EndService")
    void EndOrderById(@ReqPackHeader("header") Header header,
                      @ReqPackData("Id") int id,
                      ApiResponHandler apiResponHandler);

    /**
     * Reads the technician's schedule with no data key. The update call below writes that schedule
     * one day at a time.
     */
    @GET("/api/technician/GetTechWorkScheduler")
    void getTechWorkScheduler(@ReqPackHeader("header") Header header,
                              ApiResponHandler apiResponHandler);

    /**
     * Despite the Java name, the path is under /api/technician. DateStamp is a long that picks the
     * day, and PointCds carries that day's slots as one String.
     */
    @POST("/api/technician/TechSchedulerUpdateByDay")
    void DoctorSchedulerUpdateByIdAndDay(@ReqPackHeader("header") Header header,
                                         @ReqPackData("DateStamp") long dateStamp,
                                         @ReqPackData("PointCds") String pointCds,
                                         ApiResponHandler apiResponHandler);

    /**
     * Order ids go out as one String under "FieldVal" rather than as an int. This lets one call
     * carry whatever id text the caller builds.
     */
    @POST("/api/technician/DeleteOrder")
    void DeleteOrder(@ReqPackHeader("header") Header header,
                     @ReqPackData("FieldVal") String fieldVal,
                     ApiResponHandler apiResponHandler);


    /**
     * Sends ten keys for a referral booking. TreatTime is a long, and PayCd and CustId are ints.
     * The phone key here is "TelePhone" with a capital P, unlike "Telephone" in the technician
     * profile calls, and each key is sent exactly as written.
     */
    @POST("/api/technician/AddReferBookingInfo")
    void AddReferBookingInfo(@ReqPackHeader("header") Header header,
                             @ReqPackData("HospId") int hospId,
                             @ReqPackData("DepId") int depId,
                             @ReqPackData("DoctId") int doctId,
                             @ReqPackData("MedCardNo") String medCardNo,
                             @ReqPackData("MedCardName") String medCardName,
                             @ReqPackData("IdcardNo") String idcardNo,
                             @ReqPackData("TreatTime") long treatTime,
                             @ReqPackData("TelePhone") String telePhone,
                             @ReqPackData("PayCd") int payCd,
                             @ReqPackData("CustId") int custId,
                             ApiResponHandler apiResponHandler);

    /**
     * Sends an order Id with a PhotoPath for the signature image. The hospital-order version,
     * HospOrderUserSignature, uses the same two keys on another path.
     */
    @POST("/api/technician/UserSignature")
    void UserSignature(@ReqPackHeader("header") Header header,
                       @ReqPackData("Id") int id,
                       @ReqPackData("PhotoPath") String photoPath,
                       ApiResponHandler apiResponHandler);

    /**
     * A GET with the same Id key as UserSignature. It lets the caller check for a signature before
     * or after sending one.
     */
    @GET("/api/technician/GetUserWhetherItSignature")
    void GetUserWhetherItSignature(@ReqPackHeader("header") Header header,
                                   @ReqPackData("Id") int id,
                                   ApiResponHandler apiResponHandler);

    /**
     * This is the /api/doctor counterpart of BeginOrderById. The key is the same and only the path
     * prefix differs.
     */
    @POST("/api/doctor/BeginService")
    void BeginService(@ReqPackHeader("header") Header header,
                      @ReqPackData("Id") int id,
                      ApiResponHandler apiResponHandler);

    /**
     * This is the /api/doctor counterpart of EndOrderById, again with the single Id key.
     */
    @POST("/api/doctor/EndService")
    void EndService(@ReqPackHeader("header") Header header,
                    @ReqPackData("Id") int id,
                    ApiResponHandler apiResponHandler);

    /**
     * Sends order ids as a String under FieldVal, like the technician DeleteOrder. It is named
     * DeleteOrderDoc because a second DeleteOrder with the same argument types could not be
     * declared.
     */
    @POST("/api/doctor/DeleteOrder")
    void DeleteOrderDoc(@ReqPackHeader("header") Header header,
                        @ReqPackData("FieldVal") String fieldVal,
                        ApiResponHandler apiResponHandler);


    /**
     * As with the technician equivalent, no user id is sent. The doctor is taken from the header.
     */
    @GET("/api/doctor/GetDoctorInfoByUserId")
    void GetDoctorInfoByUserId(@ReqPackHeader("header") Header header,
                               ApiResponHandler apiResponHandler);

    /**
     * The keys are identical to getOrderListByType. The only difference is the /api/doctor path.
     */
    @GET("/api/doctor/GetOrderList")
    void GetOrderList(@ReqPackHeader("header") Header header,
                      @ReqPackData("PageIndex") int pageIndex,
                      @ReqPackData("Type") int type,
                      ApiResponHandler apiResponHandler);

    /**
     * Takes only the header and no hospital id. The list of posts is not narrowed by any argument.
     */
    @GET("/api/doctor/GetHospitaPostList")
    void GetHospitaPostList(@ReqPackHeader("header") Header header,
                            ApiResponHandler apiResponHandler);

    /**
     * Carries no data keys, so the invitation list depends only on the header.
     */
    @GET("/api/technician/GetInvitationList")
    void getGetInvitationList(@ReqPackHeader("header") Header header,
                              ApiResponHandler apiResponHandler);

    /**
     * The Java parameter is named id, but it goes out under "HospId". The header key here is
     * "Header".
     */
    @GET("/api/technician/GetHospitaDepartmentList")
    void GetHospitaDepartmentList(@ReqPackHeader("Header") Header header,
                                  @ReqPackData("HospId") int id,
                                  ApiResponHandler apiResponHandler);

    /**
     * Sends seven keys. The identity-card images use "IdcBackPath" and "IdcFrontPath", not the
     * "IdcBack" and "IdcFront" keys of the technician calls. PostCd is an int code.
     */
    @POST("/api/doctor/UpdateDoctorInfoByUserId")
    void UpdateDoctorInfoByUserId(@ReqPackHeader("header") Header header,
                                  @ReqPackData("PhotoPath") String photoPath,
                                  @ReqPackData("Exp") String exp,
                                  @ReqPackData("TelePhone") String telephone,
                                  @ReqPackData("PostCd") int postCd,
                                  @ReqPackData("Skill") String skill,
                                  @ReqPackData("IdcBackPath") String idcBackPath,
                                  @ReqPackData("IdcFrontPath") String idcFrontPath,
                                  ApiResponHandler apiResponHandler
    );

    /**
     * Sends 20 data keys, many more than the seven of UpdateDoctorInfoByUserId. Hospital,
     * department and post are each sent as both an id and a name. TwoDepId is added alongside
     * DepId, and Birthday is a long.
     */
    @POST("/api/doctor/UpdatePartDoctorInfoByUserId")
    void UpdatePartDoctorInfoByUserId(@ReqPackHeader("header") Header header,
                                      @ReqPackData("PhotoPath") String photoPath,
                                      @ReqPackData("Exp") String exp,
                                      @ReqPackData("TelePhone") String telephone,
                                      @ReqPackData("Skill") String skill,
                                      @ReqPackData("HospId") int HospId,
                                      @ReqPackData("HospName") String HospName,
                                      @ReqPackData("DepId") int DepId,
                                      @ReqPackData("DepName") String DepName,
                                      @ReqPackData("PostName") String PostName,
                                      @ReqPackData("IdcBackPath") String idcBackPath,
                                      @ReqPackData("IdcFrontPath") String idcFrontPath,
                                      @ReqPackData("Sex") int Sex,
                                      @ReqPackData("PostCd") int PostCd,
                                      @ReqPackData("ProvId") int ProvId,
                                      @ReqPackData("CityId") int CityId,
                                      @ReqPackData("AreaId") int AreaId,
                                      @ReqPackData("DoctName") String DoctName,
                                      @ReqPackData("Birthday") long Birthday,
                                      @ReqPackData("CertificatePaths") String CertificatePaths,
                                      @ReqPackData("TwoDepId") int TwoDepId,
                                      ApiResponHandler apiResponHandler
    );

    /**
     * The hospital id goes under the generic "Id" key. The doctor-list call below uses "HospId"
     * for the hospital instead.
     */
    @GET("/api/hospital/GetHospDepartWithKefu")
    void GetHospDepartWithKefu(@ReqPackHeader("header") Header header,
                               @ReqPackData("Id") int id,
                               ApiResponHandler apiResponHandler);

    /**
     * The department id goes under "Id" and the hospital under "HospId". Passing them in swapped
     * order compiles without complaint, because both are ints.
     */
    @GET("/api/hospital/GetDoctListByDepartIdWithKefu")
    void GetDoctListByDepartIdWithKefu(@ReqPackHeader("header") Header header,
                                       @ReqPackData("Id") int id,
                                       @ReqPackData("HospId") int HospId,
                                       ApiResponHandler apiResponHandler);


    /**
     * Carries no data keys, so the ranking returned depends only on the header.
     */
    @GET("/api/technician/GetRanking")
    void GetRanking(@ReqPackHeader("header") Header header,
                    ApiResponHandler apiResponHandler);

    /**
     * The Java parameter is named id, but it goes out under "HospId". Together with the next
     * method it forms a two-level department lookup.
     */
    @GET("/api/hospital/GetOneHospDepartList")
    void GetOneHospDepartList(@ReqPackHeader("Header") Header header,
                              @ReqPackData("HospId") int id,
                              ApiResponHandler apiResponHandler);

    /**
     * Sends HospId together with OneDepartId. The second level is therefore asked for by naming
     * both the hospital and a first-level department.
     */
    @GET("/api/hospital/GetSecondHospDepartList")
    void GetSecondHospDepartList(@ReqPackHeader("Header") Header header,
                                 @ReqPackData("HospId") int HospId,
                                 @ReqPackData("OneDepartId") int OneDepartId,
                                 ApiResponHandler apiResponHandler);


    /**
     * Sends seven int keys. PostName is declared as an int, although the doctor update calls send
     * a key of the same name as a String. OrderBy and DoctFlag are plain int codes.
     */
    @GET("/api/technician/GetDoctorListByPage")
    void GetDoctorListByPage(@ReqPackHeader("Header") Header header,
                             @ReqPackData("PageIndex") int PageIndex,
                             @ReqPackData("CityId") int CityId,
                             @ReqPackData("HospId") int HospId,
                             @ReqPackData("DepId") int DepId,
                             @ReqPackData("PostName") int PostName,
                             @ReqPackData("OrderBy") int OrderBy,
                             @ReqPackData("DoctFlag") int DoctFlag,
                             ApiResponHandler apiResponHandler);


    /**
     * Lives under /api/order and sends an Id. The technician schedule call sends no id at all.
     */
    @GET("/api/order/GetDoctWorkScheduler")
    void GetDoctWorkScheduler(@ReqPackHeader("header") Header header,
                              @ReqPackData("Id") int Id,
                              ApiResponHandler apiResponHandler);

    /**
     * Sends PageIndex and Id. Here the user is named explicitly in the data, unlike the other
     * "ByUserId" calls, which send none.
     */
    @GET("/api/doctor/GetDoctOrderListByUserId")
    void GetDoctOrderListByUserId(@ReqPackHeader("header") Header header,
                                  @ReqPackData("PageIndex") int PageIndex,
                                  @ReqPackData("Id") int Id,
                                  ApiResponHandler apiResponHandler);

    /**
     * The coordinates are primitive doubles, so there is no null to express "unknown". A caller
     * without a location must choose a number to send.
     */
    @GET("/api/doctor/GetNewHospitalListByPage")
    void GetNewHospitalListByPage(@ReqPackHeader("header") Header header,
                                  @ReqPackData("PageIndex") int PageIndex,
                                  @ReqPackData("Longitude") double Longitude,
                                  @ReqPackData("Latitude") double Latitude,
                                  @ReqPackData("CityId") int CityId,
                                  @ReqPackData("TypeId") int TypeId,
                                  @ReqPackData("PageSize") int PageSize,
                                  ApiResponHandler apiResponHandler);

    /**
     * Sends the order under "Id", even though the Java name says OrderId.
     */
    @GET("/api/doctor/GetDoctOrderDetailByOrderId")
    void GetDoctOrderDetailByOrderId(@ReqPackHeader("header") Header header,
                                     @ReqPackData("Id") int Id,
                                     ApiResponHandler apiResponHandler);

    /**
     * Chat ids go out as one String under "IdList". The manager-chat delete calls later in this
     * interface take the same key.
     */
    @POST("/api/chat/DeleteChatList")
    void DeleteChatList(@ReqPackHeader("header") Header header,
                        @ReqPackData("IdList") String IdList,
                        ApiResponHandler apiResponHandler);

    /**
     * KeyWord is a String filter, and TechCd picks the kind of party listed. PageSize lets the
     * caller set the page length, which the older list calls do not.
     */
    @GET("/api/chat/GetChatList")
    void GetChatList(@ReqPackHeader("header") Header header,
                     @ReqPackData("PageIndex") int PageIndex,
                     @ReqPackData("PageSize") int PageSize,
                     @ReqPackData("TechCd") int TechCd,
                     @ReqPackData("KeyWord") String KeyWord,
                     ApiResponHandler apiResponHandler);

    /**
     * KeyWord and HospId narrow the search. The manager-side SearchDoctListWithManager adds
     * GroupChatId to the same pair.
     */
    @GET("/api/hospital/SearchDoctListWithKefu")
    void SearchDoctListWithKefu(@ReqPackHeader("header") Header header,
                                @ReqPackData("KeyWord") String keyWord,
                                @ReqPackData("HospId") int HospId,
                                ApiResponHandler apiResponHandler
    );

    /**
     * Sends CustId as an int. VisitRemindAdd later sends a key of the same name as a String.
     */
    @GET("/api/chat/GetCustomerInfo")
    void GetCustomerInfo(@ReqPackHeader("header") Header header,
                         @ReqPackData("CustId") int CustId,
                         ApiResponHandler apiResponHandler
    );

    /**
     * The Java parameter is RLYAccount, but the key sent is "ReceiveId", and it is a String here.
     * This shows that only the annotation decides the wire name.
     */
    @GET("/api/chat/GetChatUserDetail")
    void GetChatUserDetail(@ReqPackHeader("header") Header header,
                           @ReqPackData("ReceiveId") String RLYAccount,
                           ApiResponHandler apiResponHandler
    );

    /**
     * Identifies a conversation by three ints: CustomerId, TechCd and TechId. The message call
     * below sends the same three keys.
     */
    @GET("/api/chat/GetChatUserDetailByTechIdAndCustomerId")
    void GetChatUserDetailByTechIdAndCustomerId(@ReqPackHeader("header") Header header,
                                                @ReqPackData("CustomerId") int CustomerId,
                                                @ReqPackData("TechCd") int TechCd,
                                                @ReqPackData("TechId") int TechId,
                                                ApiResponHandler apiResponHandler
    );

    /**
     * Adds ChatTime as a long and PageSize to the three conversation keys. Paging moves by
     * timestamp rather than by page number.
     */
    @GET("/api/chat/GetChatMessageByTechIdAndCustomerId")
    void GetChatMessageByTechIdAndCustomerId(@ReqPackHeader("header") Header header,
                                             @ReqPackData("CustomerId") int CustomerId,
                                             @ReqPackData("TechCd") int TechCd,
                                             @ReqPackData("TechId") int TechId,
                                             @ReqPackData("ChatTime") long ChatTime,
                                             @ReqPackData("PageSize") int PageSize,
                                             ApiResponHandler apiResponHandler
    );



    /**
     * The Java name differs from the path, which is /api/chat/GetChatMessage. Here ReceiveId is an
     * int, whereas GetChatUserDetail sends it as a String.
     */
    @GET("/api/chat/GetChatMessage")
    void ReceiveMessage(@ReqPackHeader("Header") Header header,
                        @ReqPackData("ReceiveId") int ReceiveId,
                        @ReqPackData("TechCd") int TechCd,
                        ApiResponHandler apiResponHandler);

    /**
     * Sends six data keys. Content and UserData are Strings, while ChatCd, UpLoadId and TechCd are
     * ints, so a message is typed by ChatCd rather than by content.
     */
    @POST("/api/chat/SendMessage")
    void SendMessage(@ReqPackHeader("Header") Header header,
                     @ReqPackData("ReceiveId") int ReceiveId,
                     @ReqPackData("ChatCd") int ChatCd,
                     @ReqPackData("Content") String Content,
                     @ReqPackData("UpLoadId") int UpLoadId,
                     @ReqPackData("UserData") String UserData,
                     @ReqPackData("TechCd") int TechCd,
                     ApiResponHandler apiResponHandler);


    /**
     * Marks a conversation read using the same ReceiveId and TechCd pair that ReceiveMessage uses
     * to fetch it.
     */
    @POST("/api/chat/UpdateChatToRead")
    void UpdateChatToRead(@ReqPackHeader("header") Header header,
                          @ReqPackData("ReceiveId") int ReceiveId,
                          @ReqPackData("TechCd") int TechCd,
                          ApiResponHandler apiResponHandler
    );

    /**
     * Despite the name, the path is under /api/chat, not /api/managerchat. ChatTime and
     * ChatTimeOldest are both longs and give the two ends of a time window.
     */
    @GET("/api/chat/GetChatMessageByPage")
    void ReceivePresidentMessageByPage(@ReqPackHeader("Header") Header header,
                                       @ReqPackData("ReceiveId") int ReceiveId,
                                       @ReqPackData("TechCd") int TechCd,
                                       @ReqPackData("ChatTime") long ChatTime,
                                       @ReqPackData("ChatTimeOldest") long ChatTimeOldest,
                                       @ReqPackData("PageSize") int PageSize,
                                       ApiResponHandler apiResponHandler);

    /**
     * Sends the remark and PattDesc as two separate Strings for one CustId. A caller changing only
     * one of them still has to send both keys.
     */
    @POST("/api/chat/UpdateUserRemark")
    void UpdateUserRemark(@ReqPackHeader("header") Header header,
                          @ReqPackData("CustId") int CustId,
                          @ReqPackData("Remark") String Remark,
                          @ReqPackData("PattDesc") String PattDesc,
                          ApiResponHandler apiResponHandler
    );

    /**
     * Carries only the header. The list calls below are where type, hospital and name filters are
     * sent.
     */
    @GET("/api/video/GetVideoHomePage")
    void getVideoHomePage(@ReqPackHeader("header") Header header,
                          ApiResponHandler apiResponHandler);

    /**
     * Three overloads share this path and are chosen by argument types. This one, with ints for
     * PageIndex, TypeId and HospId, is picked by GetVideoListByType(h, 1, 2, 3, cb).
     */
    @GET("/api/video/GetVideoListByType")
    void GetVideoListByType(@ReqPackHeader("header") Header header,
                            @ReqPackData("PageIndex") int PageIndex,
                            @ReqPackData("TypeId") int TypeId,
                            @ReqPackData("HospId") int HospId,
                            ApiResponHandler apiResponHandler);

    /**
     * Has the same arity as the overload above but ends in a String. For example,
     * GetVideoListByType(h, 1, 20, "x", cb) resolves here and sends PageIndex=1, PageSize=20 and
     * VideoName=x.
     */
    @GET("/api/video/GetVideoListByType")
    void GetVideoListByType(@ReqPackHeader("header") Header header,
                            @ReqPackData("PageIndex") int PageIndex,
                            @ReqPackData("PageSize") int PageSize,
                            @ReqPackData("VideoName") String VideoName,
                            ApiResponHandler apiResponHandler);

    /**
     * This is the three-argument overload and sends no PageSize. GetVideoListByType(h, 1, "x", cb)
     * resolves here because only this overload takes an int then a String.
     */
    @GET("/api/video/GetVideoListByType")
    void GetVideoListByType(@ReqPackHeader("header") Header header,
                            @ReqPackData("PageIndex") int PageIndex,
                            @ReqPackData("VideoName") String VideoName,
                            ApiResponHandler apiResponHandler);


    /**
     * Shares its path with GetTeachingVideoList below but sends a different key set: Id, TypeId,
     * FeeFlag, PageIndex and Keywords. Two names are used for one endpoint.
     */
    @GET("/api/video/GetTeachingVideoList")
    void GetTeachingVideoListNEW(@ReqPackHeader("header") Header header,
                                 @ReqPackData("Id") int Id,
                                 @ReqPackData("TypeId") int TypeId,
                                 @ReqPackData("FeeFlag") int FeeFlag,
                                 @ReqPackData("PageIndex") int PageIndex,
                                 @ReqPackData("Keywords") String Keywords,
                                 ApiResponHandler apiResponHandler);

    /**
     * Sends PageIndex, PageSize and Keywords to the same path as GetTeachingVideoListNEW, without
     * the Id, TypeId and FeeFlag filters.
     */
    @GET("/api/video/GetTeachingVideoList")
    void GetTeachingVideoList(@ReqPackHeader("header") Header header,
                              @ReqPackData("PageIndex") int PageIndex,
                              @ReqPackData("PageSize") int PageSize,
                              @ReqPackData("Keywords") String Keywords,
                              ApiResponHandler apiResponHandler);

    /**
     * Carries no data keys, so the type list is not narrowed by any argument.
     */
    @GET("/api/video/GetVideoTypeList")
    void GetVideoTypeList(@ReqPackHeader("header") Header header,
                          ApiResponHandler apiResponHandler);

    /**
     * The Java name says "Recover", but the path fetches a teaching-video detail by Id.
     */
    @GET("/api/video/GetTeachingVideoDetail")
    void getRecoverVideoDetail(@ReqPackHeader("header") Header header,
                               @ReqPackData("Id") int Id,
                               ApiResponHandler apiResponHandler);

    /**
     * Sends both Id and PageIndex. Here the owner of the purchases is given as data.
     */
    @GET("/api/video/GetMyBuyVideoList")
    void GetMyBuyVideoList(@ReqPackHeader("header") Header header,
                           @ReqPackData("Id") int Id,
                           @ReqPackData("PageIndex") int PageIndex,
                           ApiResponHandler apiResponHandler);

    /**
     * Sends a single Id. This call and the detail call share the "Recover" wording in their Java
     * names only.
     */
    @GET("/api/video/GetRecoverVideoHome")
    void GetRecoverVideoHome(@ReqPackHeader("header") Header header,
                             @ReqPackData("Id") int Id,
                             ApiResponHandler apiResponHandler);

    /**
     * Sends OrderId to a payment-provider path. The balance payment below takes the same OrderId
     * plus an amount.
     */
    @POST("/api/video/AlipayVideoOrder")
    void AlipayVideoOrder(@ReqPackHeader("header") Header header,
                          @ReqPackData("OrderId") int OrderId,
                          ApiResponHandler apiResponHandler);

    /**
     * Reads a video order by OrderId. It uses the same key as both payment calls for that order.
     */
    @GET("/api/video/GetVideoOrderInfo")
    void GetVideoOrderInfo(@ReqPackHeader("header") Header header,
                           @ReqPackData("OrderId") int OrderId,
                           ApiResponHandler apiResponHandler);

    /**
     * BalAmt is a double, so an amount such as 0.1 is carried as the nearest binary value rather
     * than exactly.
     */
    @POST("/api/video/VideoOrderPayWithBal")
    void VideoOrderPayWithBal(@ReqPackHeader("header") Header header,
                              @ReqPackData("OrderId") int OrderId,
                              @ReqPackData("BalAmt") double BalAmt,
                              ApiResponHandler apiResponHandler);

    /**
     * Creates the order from VideoId and PayAmt. The pay and info calls that follow take OrderId
     * instead, not VideoId.
     */
    @POST("/api/video/CreateVideoOrder")
    void CreateVideoOrder(@ReqPackHeader("header") Header header,
                          @ReqPackData("VideoId") int VideoId,
                          @ReqPackData("PayAmt") double PayAmt,
                          ApiResponHandler apiResponHandler);

    /**
     * One of four knowledge calls that take the library's JsonHttpResponseHandler instead of
     * ApiResponHandler. Callers must hand it a handler of that type.
     */
    @GET("/api/knowledge/GetKnowledgeHome")
    void getInformationListByPage(@ReqPackHeader("header") Header header,
                                  @ReqPackData("PageIndex") int PageIndex,
                                  @ReqPackData("InfoId") int InfoId,
                                  JsonHttpResponseHandler apiResponHandler);

    //=============添加资讯收藏================//
    @POST("/api/collection/AddCollection")
    void addCollection(@ReqPackHeader("header") Header header,
                       @ReqPackData("ObjId") int ObjId,
                       @ReqPackData("CollCd") int CollCd,
                       ApiResponHandler apiResponHandler
                       );

    /**
     * Sends the same ObjId and CollCd pair as addCollection. CollCd is what the collection list
     * call filters by.
     */
    @POST("/api/collection/DeleteCollection")
    void deleteCollection(@ReqPackHeader("header") Header header,
                          @ReqPackData("ObjId") int ObjId,
                          @ReqPackData("CollCd") int CollCd,
                          ApiResponHandler apiResponHandler
                          );

    /**
     * Sends PageIndex, InfoId, HospId and PageSize, and takes a JsonHttpResponseHandler, like
     * getInformationListByPage.
     */
    @GET("/api/knowledge/GetNewKnowledgeHome")
    void GetNewKnowledgeHome(@ReqPackHeader("header") Header header,
                             @ReqPackData("PageIndex") int PageIndex,
                             @ReqPackData("InfoId") int InfoId,
                             @ReqPackData("HospId") int HospId,
                             @ReqPackData("PageSize") int PageSize,
                             JsonHttpResponseHandler apiResponHandler);

    /**
     * Uses the same path as GetNewKnowledgeHome but sends Keywords instead of InfoId and HospId.
     * Two method names exist because the key sets differ.
     */
    @GET("/api/knowledge/GetNewKnowledgeHome")
    void GetNewKnowledgeHomeNew(@ReqPackHeader("header") Header header,
                                @ReqPackData("PageIndex") int PageIndex,
                                @ReqPackData("PageSize") int PageSize,
                                @ReqPackData("Keywords") String Keywords,
                                JsonHttpResponseHandler apiResponHandler);

    /**
     * One of two methods whose data argument is a List: a List of ServiceListBeans sent under
     * "ServiceList". It is a POST although its name begins with "get".
     */
    @POST("/api/technician/GetSelectedService")
    void getSelectedService(@ReqPackHeader("header") Header header,
                            @ReqPackData("ServiceList") List<ServiceListBeans> list,
                            ApiResponHandler apiResponHandler
    );

    /**
     * Sends a single Id. The live session it names is the same kind of object that the Create and
     * Valid calls refer to by CrtVideoId or Id.
     */
    @GET("/api/liveradio/GetLiveRadioDetail")
    void GetLiveRadioDetail(@ReqPackHeader("header") Header header,
                            @ReqPackData("Id") int Id,
                            ApiResponHandler apiResponHandler);

    /**
     * The header key is capitalised. No data key is sent, so the notice home page depends only on
     * the header.
     */
    @GET("/api/notice/GetNoticeHomePage")
    void getNoticeHomePage(@ReqPackHeader("Header") Header header,
                           ApiResponHandler apiResponHandler);

    /**
     * TimeStamp is a long here. The order, revisit and ward notice lists send the same key as a
     * double.
     */
    @GET("/api/notice/GetNoticeSystemList")
    void getNoticeSystemList(@ReqPackHeader("Header") Header header,
                             @ReqPackData("TimeStamp") long TimeStamp,
                             @ReqPackData("Type") int Type,
                             ApiResponHandler apiResponHandler
    );

    /**
     * Fetches one notice by Id. The list calls above supply timestamps and types, not ids.
     */
    @GET("/api/notice/GetNoticeDetailById")
    void getNoticeDetailById(@ReqPackHeader("Header") Header header,
                             @ReqPackData("Id") int Id,
                             ApiResponHandler apiResponHandler
    );

    /**
     * The path is GetNoticeOrderList, not the Java name. TimeStamp is a double, so a long a caller
     * holds is widened automatically when passed.
     */
    @GET("/api/notice/GetNoticeOrderList")
    void getNoticeServiceList(@ReqPackHeader("Header") Header header,
                              @ReqPackData("TimeStamp") double TimeStamp,
                              @ReqPackData("Type") int Type,
                              ApiResponHandler apiResponHandler
    );


    /**
     * The only key here written in lower case, "id", and it is sent exactly so. The path is under
     * /api/information, not /api/knowledge.
     */
    @POST("/api/information/AddShare")
    void addShare(@ReqPackHeader("header") Header header,
                  @ReqPackData("id") int id,
                  ApiResponHandler apiResponHandler
    );

    /**
     * Sends the item under "Id" with a capital I, even though addShare just above uses "id".
     */
    @POST("/api/knowledge/AddPraise")
    void addPraise(@ReqPackHeader("header") Header header,
                   @ReqPackData("Id") int id,
                   ApiResponHandler apiResponHandler
    );

    /**
     * Carries only the header and no version number, so the server is not told which version the
     * app is running.
     */
    @GET("/api/more/GetLastVersion")
    void getLastVersion(@ReqPackHeader("header") Header header,
                        ApiResponHandler apiResponHandler
    );

    /**
     * TimeNum and TimeAllNum are both ints. TypeId tells the server which kind of item the Id
     * names.
     */
    @POST("/api/video/GetRecordWhenLong")
    void GetRecordWhenLong(@ReqPackHeader("header") Header header,
                           @ReqPackData("Id") int Id,
                           @ReqPackData("TypeId") int TypeId,
                           @ReqPackData("TimeNum") int TimeNum,
                           @ReqPackData("TimeAllNum") int TimeAllNum,
                           ApiResponHandler apiResponHandler
    );

    /**
     * Takes a JsonHttpResponseHandler, like the other knowledge reads. A single Id picks the item.
     */
    @GET("/api/knowledge/GetKnowledgeDetail")
    void getInformationDetail(@ReqPackHeader("header") Header header,
                              @ReqPackData("Id") int id,
                              JsonHttpResponseHandler apiResponHandler);

    /**
     * Although it sits under /api/knowledge, this call takes an ApiResponHandler, unlike the
     * knowledge home and detail calls.
     */
    @GET("/api/knowledge/GetNewKnowledgeList")
    void GetNewKnowledgeList(@ReqPackHeader("header") Header header,
                             @ReqPackData("PageIndex") int PageIndex,
                             @ReqPackData("InfoId") int InfoId,
                             @ReqPackData("HospId") int HospId,
                             ApiResponHandler apiResponHandler);

    /**
     * CollCd filters the list, using the same code that addCollection and deleteCollection send.
     */
    @GET("/api/collection/GetNewUserCollectionList")
    void GetNewUserCollectionList(@ReqPackHeader("header") Header header,
                                  @ReqPackData("PageIndex") int PageIndex,
                                  @ReqPackData("CollCd") int CollCd,
                                  ApiResponHandler apiResponHandler);

    /**
     * Takes only the header. The ids it lists are the kind AddLiveRadioApply sends under
     * PeopRangeId.
     */
    @GET("/api/liveradio/GetLiveRadioPeopRangeList")
    void GetLiveRadioPeopRangeList(@ReqPackHeader("header") Header header,
                                   ApiResponHandler apiResponHandler);


    /**
     * Filters by Keywords, CterCd and ScreenBy, and sends no PageSize.
     */
    @GET("/api/liveradio/GetMyLiveRadioApplyList")
    void GetMyLiveRadioApplyList(@ReqPackHeader("header") Header header,
                                 @ReqPackData("PageIndex") int PageIndex,
                                 @ReqPackData("Keywords") String Keywords,
                                 @ReqPackData("CterCd") int CterCd,
                                 @ReqPackData("ScreenBy") int ScreenBy,
                                 ApiResponHandler apiResponHandler
    );

    /**
     * Sends the same CterCd and ScreenBy filters as the apply list. PageSize takes the place of
     * Keywords.
     */
    @GET("/api/liveradio/GetMyLaunchLiveRadioList")
    void GetMyLaunchLiveRadioList(@ReqPackHeader("header") Header header,
                                  @ReqPackData("PageIndex") int PageIndex,
                                  @ReqPackData("PageSize") int PageSize,
                                  @ReqPackData("CterCd") int CterCd,
                                  @ReqPackData("ScreenBy") int ScreenBy,
                                  ApiResponHandler apiResponHandler
    );

    /**
     * Creates a renewal from CrtVideoId and a TimeDura int. The provider payment then takes "Id",
     * but the balance payment takes "OrderId".
     */
    @POST("/api/liveradio/CreateLiveVideoReNewOrder")
    void CreateLiveVideoReNewOrder(@ReqPackHeader("header") Header header,
                                   @ReqPackData("CrtVideoId") int CrtVideoId,
                                   @ReqPackData("TimeDura") int TimeDura,
                                   ApiResponHandler apiResponHandler
    );

    /**
     * The renewal order goes under "Id" here, not "OrderId". Callers pass the same number under a
     * different key than LiveVideoReNewOrderPayWithBal uses.
     */
    @POST("/api/liveradio/AlipayLiveVideoReNewOrder")
    void AlipayLiveVideoReNewOrder(@ReqPackHeader("header") Header header,
                                   @ReqPackData("Id") int Id,
                                   ApiResponHandler apiResponHandler
    );

    /**
     * Sends the course-enrol order under "OrderId", the same key CourseEnrollOrderPayWithBal uses.
     */
    @POST("/api/liveradio/AlipayCourseEnrollOrder")
    void AlipayCourseEnrollOrder(@ReqPackHeader("header") Header header,
                                 @ReqPackData("OrderId") int OrderId,
                                 ApiResponHandler apiResponHandler
    );

    /**
     * Reads a renewal order under "Id", matching the provider payment rather than the balance
     * payment.
     */
    @GET("/api/liveradio/GetLiveVideoReNewOrder")
    void GetLiveVideoReNewOrder(@ReqPackHeader("header") Header header,
                                @ReqPackData("Id") int Id,
                                ApiResponHandler apiResponHandler
    );

    /**
     * Sends the live session under "Id". The Java name describes the lookup, but it is not the
     * key.
     */
    @GET("/api/liveradio/GetLiveUserInfoByLiveId")
    void GetLiveUserInfoByLiveId(@ReqPackHeader("header") Header header,
                                 @ReqPackData("Id") int Id,
                                 ApiResponHandler apiResponHandler
    );

    /**
     * Pays a renewal from the balance using OrderId and BalAmt. BalAmt is a double, so its
     * precision is limited.
     */
    @POST("/api/liveradio/LiveVideoReNewOrderPayWithBal")
    void LiveVideoReNewOrderPayWithBal(@ReqPackHeader("header") Header header,
                                       @ReqPackData("OrderId") int OrderId,
                                       @ReqPackData("BalAmt") double BalAmt,
                                       ApiResponHandler apiResponHandler
    );

    /**
     * Pays a course enrolment from the balance. The keys match the other PayWithBal calls: OrderId
     * and BalAmt.
     */
    @POST("/api/liveradio/CourseEnrollOrderPayWithBal")
    void CourseEnrollOrderPayWithBal(@ReqPackHeader("header") Header header,
                                     @ReqPackData("OrderId") int OrderId,
                                     @ReqPackData("BalAmt") double BalAmt,
                                     ApiResponHandler apiResponHandler
    );

    /**
     * Sends 15 keys. BeginTime, EndTime and CloseTime are longs. CourPrice and FeeAmt are two
     * separate doubles. VoipGroupName is a String, also sent by CreateGroupChat.
     */
    @POST("/api/liveradio/AddLiveRadioApply")
    void AddLiveRadioApply(@ReqPackHeader("header") Header header,
                           @ReqPackData("Id") int Id,
                           @ReqPackData("CterCd") int CterCd,
                           @ReqPackData("BeginTime") long BeginTime,
                           @ReqPackData("EndTime") long EndTime,
                           @ReqPackData("CloseTime") long CloseTime,
                           @ReqPackData("Title") String Title,
                           @ReqPackData("CoutDesc") String CoutDesc,
                           @ReqPackData("Exp") String Exp,
                           @ReqPackData("FeeFlag") int FeeFlag,
                           @ReqPackData("CourPrice") double CourPrice,
                           @ReqPackData("PeopRangeId") int PeopRangeId,
                           @ReqPackData("FeeAmt") double FeeAmt,
                           @ReqPackData("AutoCancFlag") int AutoCancFlag,
                           @ReqPackData("BrocCd") int BrocCd,
                           @ReqPackData("VoipGroupName") String VoipGroupName,
                           ApiResponHandler apiResponHandler
    );

    /**
     * Reads a live-session order by OrderId, the key the live payment calls also use.
     */
    @GET("/api/liveradio/GetLiveRadioOrderInfo")
    void GetLiveRadioOrderInfo(@ReqPackHeader("header") Header header,
                               @ReqPackData("OrderId") int OrderId,
                               ApiResponHandler apiResponHandler
    );

    /**
     * Reads a course-enrol order by OrderId. It shares the key with the enrol payment calls.
     */
    @GET("/api/liveradio/GetCourseEnrollOrderInfo")
    void GetCourseEnrollOrderInfo(@ReqPackHeader("header") Header header,
                                  @ReqPackData("OrderId") int OrderId,
                                  ApiResponHandler apiResponHandler
    );

    /**
     * Sends Keywords from a Java parameter named keywords. Only the annotation casing reaches the
     * wire.
     */
    @GET("/api/liveradio/GetLiveRadioHomeList")
    void GetLiveRadioHomeList(@ReqPackHeader("header") Header header,
                              @ReqPackData("PageIndex") int PageIndex,
                              @ReqPackData("PageSize") int PageSize,
                              @ReqPackData("Keywords") String keywords,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Pays a live-session order from the balance. OrderId and BalAmt match the other balance
     * payments.
     */
    @POST("/api/liveradio/LiveRadioOrderPayWithBal")
    void LiveRadioOrderPayWithBal(@ReqPackHeader("header") Header header,
                                  @ReqPackData("OrderId") int OrderId,
                                  @ReqPackData("BalAmt") double BalAmt,
                                  ApiResponHandler apiResponHandler
    );

    /**
     * Sends OrderId to the provider path. Unlike the renewal provider calls, this one does not use
     * "Id".
     */
    @POST("/api/liveradio/AlipayLiveRadioOrder")
    void AlipayLiveRadioOrder(@ReqPackHeader("header") Header header,
                              @ReqPackData("OrderId") int OrderId,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Has two data arguments, CrtVideoId and PayAmt. Calls with that shape bind here and go to
     * CreateLiveRadioOrder.
     */
    @POST("/api/liveradio/CreateLiveRadioOrder")
    void CreateLiveRadioOrder(@ReqPackHeader("header") Header header,
                              @ReqPackData("CrtVideoId") int CrtVideoId,
                              @ReqPackData("PayAmt") double PayAmt,
                              ApiResponHandler apiResponHandler
    );

    /**
     * An overload of the same Java name with four data arguments, which posts to
     * CreateCourseEnrollOrder instead. CreateLiveRadioOrder(h, 5, 9.9, 1, 0, cb) resolves here
     * because it adds MembCd and FeeFlag.
     */
    @POST("/api/liveradio/CreateCourseEnrollOrder")
    void CreateLiveRadioOrder(@ReqPackHeader("header") Header header,
                              @ReqPackData("CrtVideoId") int CrtVideoId,
                              @ReqPackData("PayAmt") double PayAmt,
                              @ReqPackData("MembCd") int MembCd,
                              @ReqPackData("FeeFlag") int FeeFlag,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Sends only CrtVideoId and no PayAmt. This is the no-payment way into a course.
     */
    @POST("/api/liveradio/AddFreeCourseEnroll")
    void AddFreeCourseEnroll(@ReqPackHeader("header") Header header,
                             @ReqPackData("CrtVideoId") int CrtVideoId,
                             ApiResponHandler apiResponHandler
    );

    /**
     * Sends two id lists as Strings, ManaIdList and TechIdList, with a Type int. One call can
     * therefore affect both kinds of member at once.
     */
    @POST("/api/liveradio/CourseMemberChangeGagFlag")
    void CourseMemberChangeGagFlag(@ReqPackHeader("header") Header header,
                                   @ReqPackData("CrtVideoId") int CrtVideoId,
                                   @ReqPackData("Type") int Type,
                                   @ReqPackData("ManaIdList") String ManaIdList,
                                   @ReqPackData("TechIdList") String TechIdList,
                                   ApiResponHandler apiResponHandler
    );

    /**
     * Takes ChatTime and ChatTimeOldest as longs, like the patient-chat paging call. Type is an
     * extra filter.
     */
    @GET("/api/liveradio/GetCourseChatMessageByPage")
    void GetCourseChatMessageByPage(@ReqPackHeader("Header") Header header,
                                    @ReqPackData("CrtVideoId") int CrtVideoId,
                                    @ReqPackData("ChatTime") long ChatTime,
                                    @ReqPackData("Type") int Type,
                                    @ReqPackData("ChatTimeOldest") long ChatTimeOldest,
                                    @ReqPackData("PageSize") int PageSize,
                                    ApiResponHandler apiResponHandler
    );

    /**
     * Sends VoipAccount as a String. The message is typed by ChatCd, as in the other send calls.
     */
    @POST("/api/liveradio/SendCourseMessage")
    void SendCourseMessage(@ReqPackHeader("Header") Header header,
                           @ReqPackData("CrtVideoId") int CrtVideoId,
                           @ReqPackData("ChatCd") int ChatCd,
                           @ReqPackData("Content") String Content,
                           @ReqPackData("UserData") String UserData,
                           @ReqPackData("VoipAccount") String VoipAccount,
                           ApiResponHandler apiResponHandler
    );

    /**
     * A check by Id that returns its result only through the handler, like every call in this
     * interface.
     */
    @GET("/api/liveradio/ValidLiveRadio")
    void ValidLiveRadio(@ReqPackHeader("header") Header header,
                        @ReqPackData("Id") int Id,
                        ApiResponHandler apiResponHandler
    );


    /**
     * Reads a meeting renewal under "Id". The live-session renewal read uses the same key.
     */
    @GET("/api/videomeeting/GetMeetingVideoReNewOrder")
    void GetMeetingVideoReNewOrder(@ReqPackHeader("header") Header header,
                                   @ReqPackData("Id") int Id,
                                   ApiResponHandler apiResponHandler
    );

    /**
     * Reads a meeting order under "Id". Its balance payment below takes "OrderId".
     */
    @GET("/api/videomeeting/GetVideoMeetingOrder")
    void GetVideoMeetingOrder(@ReqPackHeader("header") Header header,
                              @ReqPackData("Id") int Id,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Sends CrtVideoId and TimeDura, the same keys as the live-session renewal, to the
     * videomeeting path.
     */
    @POST("/api/videomeeting/CreateMeetingVideoReNewOrder")
    void CreateMeetingVideoReNewOrder(@ReqPackHeader("header") Header header,
                                      @ReqPackData("CrtVideoId") int CrtVideoId,
                                      @ReqPackData("TimeDura") int TimeDura,
                                      ApiResponHandler apiResponHandler
    );

    /**
     * Sends the renewal under "Id" for the provider payment, matching the live-renewal provider
     * call.
     */
    @POST("/api/videomeeting/AlipayMeetingVideoReNewOrder")
    void AlipayMeetingVideoReNewOrder(@ReqPackHeader("header") Header header,
                                      @ReqPackData("Id") int Id,
                                      ApiResponHandler apiResponHandler
    );

    /**
     * Pays a meeting renewal from the balance. The keys are OrderId and BalAmt.
     */
    @POST("/api/videomeeting/MeetingVideoReNewOrderPayWithBal")
    void MeetingVideoReNewOrderPayWithBal(@ReqPackHeader("header") Header header,
                                          @ReqPackData("OrderId") int OrderId,
                                          @ReqPackData("BalAmt") double BalAmt,
                                          ApiResponHandler apiResponHandler
    );

    /**
     * The start key is written "BeiginTime" in the annotation and goes out exactly so. The end key
     * is "EndTime". Both are longs.
     */
    @GET("/api/liveradio/GetLiveRadioApplyTimeIsConflict")
    void GetLiveRadioApplyTimeIsConflict(@ReqPackHeader("header") Header header,
                                @ReqPackData("BeiginTime") long BeiginTime,
                                @ReqPackData("EndTime") long EndTime,
                                ApiResponHandler apiResponHandler
    );

    /**
     * Pages with PageIndex and PageSize. The live session is named by Id.
     */
    @GET("/api/liveradio/GetLiveRadioMemberList")
    void GetLiveRadioMemberList(@ReqPackHeader("header") Header header,
                                @ReqPackData("PageIndex") int PageIndex,
                                @ReqPackData("PageSize") int PageSize,
                                @ReqPackData("Id") int Id,
                                ApiResponHandler apiResponHandler
    );


    /**
     * Sends an Id. The yes-or-no answer comes back only through the handler.
     */
    @GET("/api/liveradio/GetUserIsFirstCreateLiveRadio")
    void GetUserIsFirstCreateLiveRadio(@ReqPackHeader("header") Header header,
                                       @ReqPackData("Id") int Id,
                                       ApiResponHandler apiResponHandler
    );

    /**
     * Pays a meeting order from the balance with OrderId and BalAmt.
     */
    @POST("/api/videomeeting/VideoMeetingOrderPayWithBal")
    void VideoMeetingOrderPayWithBal(@ReqPackHeader("header") Header header,
                                     @ReqPackData("OrderId") int OrderId,
                                     @ReqPackData("BalAmt") double BalAmt,
                                     ApiResponHandler apiResponHandler
    );

    /**
     * The Java parameter is id, and it is sent as "Id".
     */
    @GET("/api/videomeeting/GetLastVideoMeeting")
    void GetLastVideoMeeting(@ReqPackHeader("header") Header header,
                             @ReqPackData("Id") int id,
                             ApiResponHandler apiResponHandler
    );

    /**
     * Creates a meeting order from GroupId and EstmDura. The renewal create call takes CrtVideoId
     * and TimeDura instead.
     */
    @POST("/api/videomeeting/CreateVideoMeetingOrder")
    void CreateVideoMeetingOrder(@ReqPackHeader("header") Header header,
                                 @ReqPackData("GroupId") int GroupId,
                                 @ReqPackData("EstmDura") int EstmDura,
                                 ApiResponHandler apiResponHandler
    );

    /**
     * Sends the meeting order under "Id" to the provider path.
     */
    @POST("/api/videomeeting/AlipayVideoMeetingOrder")
    void AlipayVideoMeetingOrder(@ReqPackHeader("header") Header header,
                                 @ReqPackData("Id") int Id,
                                 ApiResponHandler apiResponHandler
    );

    /**
     * Sends nine keys. Longitude and Latitude are boxed Doubles here, unlike the primitive
     * coordinates elsewhere, so a caller may pass null or a plain double, which is autoboxed.
     * ServeiceId is spelled as written in the annotation.
     */
    @GET("/api/help/GetHelpOrderList")
    void GetHelpOrderList(@ReqPackHeader("header") Header header,
                          @ReqPackData("ServeiceId") int ServeiceId,
                          @ReqPackData("CountId") int CountId,
                          @ReqPackData("OrderBy") int OrderBy,
                          @ReqPackData("CityId") int CityId,
                          @ReqPackData("TypeId") int TypeId,
                          @ReqPackData("Longitude") Double Longitude,
                          @ReqPackData("Latitude") Double Latitude,
                          @ReqPackData("PageIndex") int PageIndex,
                          @ReqPackData("AdvId")int AdvId,
                          ApiResponHandler apiResponHandler
    );

    /**
     * Chosen services go out as one String under "FieldVal". Building that text is the caller's
     * job.
     */
    @POST("/api/help/SelectedHelpService")
    void SelectedHelpService(@ReqPackHeader("header") Header header,
                             @ReqPackData("FieldVal") String FieldVal,
                             ApiResponHandler apiResponHandler
    );

    /**
     * The Java parameter typeId is sent as "TypeId".
     */
    @GET("/api/help/GetHelpServiceListByTypeId")
    void GetHelpServiceListByTypeId(@ReqPackHeader("header") Header header,
                                    @ReqPackData("TypeId") int typeId,
                                    ApiResponHandler apiResponHandler

    );

    /**
     * Sends two int flags, Flag and HelpFlag. They are separate keys with nothing tying one to the
     * other.
     */
    @GET("/api/help/GetHospitaServiceListByType")
    void GetHospitaServiceListByType(@ReqPackHeader("header") Header header,
                                     @ReqPackData("Flag") int Flag,
                                     @ReqPackData("HelpFlag") int HelpFlag,
                                     ApiResponHandler apiResponHandler
    );

    /**
     * Sends only CustId. The defaults returned are for that customer.
     */
    @GET("/api/order/GetDefaultParamForCreateHelperOrder")
    void GetDefaultParamForCreateHelperOrder(@ReqPackHeader("header") Header header,
                                             @ReqPackData("CustId") int CustId,
                                             ApiResponHandler apiResponHandler
    );

    /**
     * Reads an apply record by TypeId. SubmitHelpApply below sends the same single key.
     */
    @GET("/api/help/GetHelpApplyInfoByUserId")
    void GetHelpApplyInfoByUserId(@ReqPackHeader("header") Header header,
                                  @ReqPackData("TypeId") int TypeId,
                                  ApiResponHandler apiResponHandler
    );

    /**
     * Submits using only TypeId. Whoever is applying comes from the header.
     */
    @POST("/api/help/SubmitHelpApply")
    void SubmitHelpApply(@ReqPackHeader("header") Header header,
                         @ReqPackData("TypeId") int TypeId,
                         ApiResponHandler apiResponHandler
    );

    /**
     * VideoDura is an int and VideoSize a double. The hospital-order voucher call below has the
     * identical key set on another path.
     */
    @POST("/api/help/AddHelpOrderVoucher")
    void AddHelpOrderVoucher(@ReqPackHeader("header") Header header,
                             @ReqPackData("OrderId") int OrderId,
                             @ReqPackData("FieldVal") String FieldVal,
                             @ReqPackData("HelpVideoPath") String HelpVideoPath,
                             @ReqPackData("VideoPhotoPath") String VideoPhotoPath,
                             @ReqPackData("VideoDura") int VideoDura,
                             @ReqPackData("VideoSize") double VideoSize,
                             ApiResponHandler apiResponHandler
    );

    /**
     * Has the same seven keys as AddHelpOrderVoucher, under /api/hosporder. The path alone decides
     * which order type receives the voucher.
     */
    @POST("/api/hosporder/AddHospHelpOrderVoucher")
    void AddHospHelpOrderVoucher(@ReqPackHeader("header") Header header,
                                 @ReqPackData("OrderId") int OrderId,
                                 @ReqPackData("FieldVal") String FieldVal,
                                 @ReqPackData("HelpVideoPath") String HelpVideoPath,
                                 @ReqPackData("VideoPhotoPath") String VideoPhotoPath,
                                 @ReqPackData("VideoDura") int VideoDura,
                                 @ReqPackData("VideoSize") double VideoSize,
                                 ApiResponHandler apiResponHandler
    );

    /**
     * Photos go out as one String under FieldVal with the OrderId. The delete call removes photos
     * singly by Id.
     */
    @POST("/api/help/AddHelpOrderPhoto")
    void AddHelpOrderPhoto(@ReqPackHeader("header") Header header,
                           @ReqPackData("OrderId") int OrderId,
                           @ReqPackData("FieldVal") String FieldVal,
                           ApiResponHandler apiResponHandler
    );

    /**
     * Lists photos by OrderId. The ids in the list are what DelHelpOrderPhotoByPhotoId takes.
     */
    @GET("/api/help/GetHelpOrderPhotoListByOrderId")
    void GetHelpOrderPhotoListByOrderId(@ReqPackHeader("header") Header header,
                                        @ReqPackData("OrderId") int OrderId,
                                        ApiResponHandler apiResponHandler
    );

    /**
     * Sends the photo under "Id". The Java name says PhotoId, but that is not the key.
     */
    @POST("/api/help/DelHelpOrderPhotoByPhotoId")
    void DelHelpOrderPhotoByPhotoId(@ReqPackHeader("header") Header header,
                                    @ReqPackData("Id") int Id,
                                    ApiResponHandler apiResponHandler
    );

    /**
     * Carries only the header. The schedule returned is for whoever the header identifies.
     */
    @GET("/api/help/GetDoctVisitWorkScheduler")
    void GetDoctVisitWorkScheduler(@ReqPackHeader("header") Header header,
                                   ApiResponHandler apiResponHandler
    );

    /**
     * Sends a single Id for the order being taken up.
     */
    @POST("/api/help/SelectHelpOrder")
    void SelectHelpOrder(@ReqPackHeader("header") Header header,
                         @ReqPackData("Id") int Id,
                         ApiResponHandler apiResponHandler
    );

    /**
     * Ends a meeting by CrtVideoId, the same key the meeting renewal create call uses.
     */
    @POST("/api/videomeeting/VideoMeetingEnd")
    void VideoMeetingEnd(@ReqPackHeader("header") Header header,
                         @ReqPackData("CrtVideoId") int CrtVideoId,
                         ApiResponHandler apiResponHandler
    );

    /**
     * Ends a live session by CrtVideoId, the same key used by the live orders.
     */
    @POST("/api/liveradio/LiveRadioEnd")
    void LiveRadioEnd(@ReqPackHeader("header") Header header,
                      @ReqPackData("CrtVideoId") int CrtVideoId,
                      ApiResponHandler apiResponHandler
    );

///////////////////////////////挂号预约
    @GET("/api/hosporder/GetHospOrderListByType")
    void GetHospOrderListByType(@ReqPackHeader("header") Header header,
                                @ReqPackData("PageIndex") int PageIndex,
                                @ReqPackData("Type") int Type,
                                ApiResponHandler apiResponHandler
    );

    /**
     * Reads a hospital order by "Id", even though the Java name says ById.
     */
    @GET("/api/hosporder/GetHospOrderDetailById")
    void GetHospOrderDetailById(@ReqPackHeader("header") Header header,
                                @ReqPackData("Id") int Id,
                                ApiResponHandler apiResponHandler
    );
    /**
     * Order ids go as a String under FieldVal, like the technician and doctor delete calls.
     */
    @POST("/api/hosporder/DeleteOrder")
    void DeleteHosOrder(@ReqPackHeader("header") Header header,
                        @ReqPackData("FieldVal") String FieldVal,
                        ApiResponHandler apiResponHandler
    );

    /**
     * Sends both HelpMoney and MedMoney as doubles, with AppointTimeStamp as a long. The
     * visit-order create call sends only HelpMoney and puts the time before it.
     */
    @POST("/api/hosporder/CreateHospitalOrder")
    void CreateHospitalOrder(@ReqPackHeader("header") Header header,
                             @ReqPackData("ServiceId") int ServiceId,
                             @ReqPackData("Num") int Num,
                             @ReqPackData("CustId") int CustId,
                             @ReqPackData("HelpMoney") double HelpMoney,
                             @ReqPackData("MedMoney") double MedMoney,
                             @ReqPackData("AppointTimeStamp") long AppointTimeStamp,
                             ApiResponHandler apiResponHandler
    );

    /**
     * Checks for a signature on a hospital order by Id, mirroring GetUserWhetherItSignature.
     */
    @GET("/api/hosporder/GetHospOrderUserWhetherItSignature")
    void GetHospOrderUserWhetherItSignature(@ReqPackHeader("header") Header header,
                                            @ReqPackData("Id") int Id,
                                            ApiResponHandler apiResponHandler
    );

    /**
     * Ends a hospital order by Id. There is no begin call on this path.
     */
    @POST("/api/hosporder/HospEndService")
    void HospEndService(@ReqPackHeader("header") Header header,
                        @ReqPackData("Id") int Id,
                        ApiResponHandler apiResponHandler
    );

    /**
     * Sends Id and PhotoPath, the same keys as UserSignature, under /api/hosporder.
     */
    @POST("/api/hosporder/HospOrderUserSignature")
    void HospOrderUserSignature(@ReqPackHeader("header") Header header,
                                @ReqPackData("Id") int Id,
                                @ReqPackData("PhotoPath") String PhotoPath,
                                ApiResponHandler apiResponHandler
    );

    /**
     * The header key is capitalised, and no data is sent. The parameters returned depend only on
     * the header.
     */
    @GET("/api/order/GetWxParameter")
    void GetWxParameter(@ReqPackHeader("Header") Header header,
                               ApiResponHandler apiResponHandler
    );

    /**
     * Sends the visit order under "Id" to the provider path.
     */
    @POST("/api/visitorder/AlipayVisitOrder")
    void AlipayVisitOrder(@ReqPackHeader("header") Header header,
                          @ReqPackData("Id") int Id,
                          ApiResponHandler apiResponHandler
    );
    /**
     * Sends the hospital order under "Id" to the provider path. Both the visit and hospital
     * provider calls use "Id".
     */
    @POST("/api/hosporder/AlipayHospOrder")
    void AlipayHospOrder(@ReqPackHeader("header") Header header,
                          @ReqPackData("Id") int Id,
                          ApiResponHandler apiResponHandler
    );

    /**
     * Sends AppointTimeStamp before HelpMoney. This is the reverse of CreateHospitalOrder, and
     * callers copying between the two must follow each signature.
     */
    @POST("/api/visitorder/CreateVisitOrder")
    void CreateVisitOrder(@ReqPackHeader("header") Header header,
                          @ReqPackData("ServiceId") int ServiceId,
                          @ReqPackData("Num") int Num,
                          @ReqPackData("CustId") int CustId,
                          @ReqPackData("AppointTimeStamp") long AppointTimeStamp,
                          @ReqPackData("HelpMoney") double HelpMoney,
                          ApiResponHandler apiResponHandler
    );

    /**
     * Sends only Id. The new pay type is not in the data.
     */
    @POST("/api/visitorder/UpdateVisitPayType")
    void UpdateVisitPayType(@ReqPackHeader("header") Header header,
                            @ReqPackData("Id") int Id,
                            ApiResponHandler apiResponHandler
    );
    /**
     * Uses "Id" rather than "OrderId" next to BalAmt. This differs from the video and live balance
     * payments.
     */
    @POST("/api/visitorder/VisitOrderPayWithBal")
    void VisitOrderPayWithBal(@ReqPackHeader("header") Header header,
                              @ReqPackData("Id") int Id,
                              @ReqPackData("BalAmt") double BalAmt,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Despite its Java name, it posts to /api/hosporder/HospOrderPayWithBal, with the same Id and
     * BalAmt keys as the visit version.
     */
    @POST("/api/hosporder/HospOrderPayWithBal")
    void VisitOrderPayWithBal2(@ReqPackHeader("header") Header header,
                              @ReqPackData("Id") int Id,
                              @ReqPackData("BalAmt") double BalAmt,
                              ApiResponHandler apiResponHandler
    );


    /**
     * This is the /api/doctor order detail, where getOrderDetailById reads the technician one.
     * Both send "Id".
     */
    @GET("/api/doctor/GetOrderDetail")
    void GetOrderDetail(@ReqPackHeader("header") Header header,
                                 @ReqPackData("Id") int Id,
                                 ApiResponHandler apiResponHandler
    );

    /**
     * The header key is capitalised. The Java parameter type is sent as "Type".
     */
    @GET("/api/medical/GetDoctorAdviceTemplate")
    void GetDoctorAdviceTemplate(@ReqPackHeader("Header") Header header,
                           @ReqPackData("Type") int type,
                           ApiResponHandler apiResponHandler
    );

    /**
     * Sends AdvCd as an int and the template text under "AdvCont".
     */
    @POST("/api/medical/AdviceTemplateAddByDoctor")
    void AdviceTemplateAddByDoctor(@ReqPackHeader("Header") Header header,
                                 @ReqPackData("AdvCd") int AdvCd,
                                 @ReqPackData("AdvCont") String advCont,
                                 ApiResponHandler apiResponHandler
    );

    /**
     * The second method that sends a List: ItemDoctorAdviceBean items under "DoctorAdviceList",
     * with CustomerId.
     */
    @POST("/api/medical/UploadDoctorAdviceList")
    void UploadDoctorAdviceList(@ReqPackHeader("Header") Header header,
                                   @ReqPackData("CustomerId") int CustomerId,
                                   @ReqPackData("DoctorAdviceList")List<ItemDoctorAdviceBean> list,
                                   ApiResponHandler apiResponHandler
    );

    /**
     * Reads one advice record by Id, under the same medical path as the upload.
     */
    @GET("/api/medical/GetDoctorAdviceDetailById")
    void GetDoctorAdviceDetailById(@ReqPackHeader("Header") Header header,
                                 @ReqPackData("Id") int Id,
                                 ApiResponHandler apiResponHandler
    );

    /**
     * Sends a single Id for the medical record detail.
     */
    @GET("/api/medical/GetUploadMedicalRecordDetail")
    void GetUploadMedicalRecordDetail(@ReqPackHeader("Header") Header header,
                                      @ReqPackData("Id") int Id,
                                      ApiResponHandler apiResponHandler
    );

    /**
     * Adds an int ReceiveType to the ReceiveId, ChatCd, Content and UserData keys that
     * SendPresidentMessage sends.
     */
    @POST("/api/managerchat/SendMessageNew")
    void SendPresidentMessageNew(@ReqPackHeader("Header") Header header,
                              @ReqPackData("ReceiveId") int ReceiveId,
                                 @ReqPackData("ChatCd") int ChatCd,
                                 @ReqPackData("Content") String Content,
                                 @ReqPackData("UserData") String UserData,
                                 @ReqPackData("ReceiveType")int ReceiveType,
                              ApiResponHandler apiResponHandler);

    /**
     * The same message keys, but addressed by GroupId instead of ReceiveId.
     */
    @POST("/api/managerchat/SendGroupMessage")
    void SendGroupMessage(@ReqPackHeader("Header") Header header,
                              @ReqPackData("GroupId") int GroupId,
                              @ReqPackData("ChatCd") int ChatCd,
                              @ReqPackData("Content") String Content,
                              @ReqPackData("UserData") String UserData,
                              ApiResponHandler apiResponHandler);

    /**
     * Pages the manager chat list with PageIndex and PageSize only. GetChatListNew adds KeyWord.
     */
    @GET("/api/managerchat/GetChatList")
    void GetPresidentChatList(@ReqPackHeader("header") Header header,
                              @ReqPackData("PageIndex") int PageIndex,
                              @ReqPackData("PageSize") int PageSize,
                              ApiResponHandler apiResponHandler);

    /**
     * Looks up by VoipAccount String on the /api/chat path, not /api/managerchat.
     */
    @GET("/api/chat/GetReceiveUserDetailByRLYAccount")
    void GetReceiveUserDetailByRLYAccount(@ReqPackHeader("header") Header header,
                          @ReqPackData("VoipAccount") String VoipAccount,
                          ApiResponHandler apiResponHandler);



    /**
     * Sends a hospital order Id only, like UpdateVisitPayType on the visit path.
     */
    @POST("/api/hosporder/UpdateHospPayType")
    void UpdateHospPayType(@ReqPackHeader("header") Header header,
                     @ReqPackData("Id") int Id,
                     ApiResponHandler apiResponHandler);


    /**
     * Adds a KeyWord String filter to the paging keys of GetPresidentChatList.
     */
    @GET("/api/managerchat/GetChatListNew")
    void GetChatListNew(@ReqPackHeader("header") Header header,
                     @ReqPackData("PageIndex") int PageIndex,
                     @ReqPackData("PageSize") int PageSize,
                     @ReqPackData("KeyWord") String KeyWord,
                     ApiResponHandler apiResponHandler
                     );

    /**
     * Sends manager ids and doctor ids as two separate Strings, plus a name, HospId and
     * VoipGroupName.
     */
    @POST("/api/managerchat/CreateGroupChat")
    void CreateGroupChat(@ReqPackHeader("header") Header header,
                        @ReqPackData("ManaIdList") String ManaIdList,
                        @ReqPackData("DoctIdList") String DoctIdList,
                        @ReqPackData("Name") String Name,
                        @ReqPackData("HospId") int HospId,
                        @ReqPackData("VoipGroupName") String VoipGroupName,
                        ApiResponHandler apiResponHandler
                        );


    /**
     * GroupChatId travels with HospId, so the department listing is asked for in the context of
     * one group chat.
     */
    @GET("/api/managerchat/GetHospDepartWithManager")
    void GetHospDepartWithManager(@ReqPackHeader("header") Header header,
                                 @ReqPackData("HospId") int HospId,
                                 @ReqPackData("GroupChatId") int GroupChatId,
                                 ApiResponHandler apiResponHandler
                                 );

    /**
     * Sends the department under "Id", along with HospId and GroupChatId.
     */
    @GET("/api/managerchat/GetDoctListByDepartIdWithManager")
    void GetDoctListByDepartIdWithManager(@ReqPackHeader("header") Header header,
                                  @ReqPackData("Id") int Id,
                                  @ReqPackData("HospId") int HospId,
                                  @ReqPackData("GroupChatId") int GroupChatId,
                                  ApiResponHandler apiResponHandler
    );

    /**
     * Searches by KeyWord within HospId and GroupChatId, the manager-side counterpart of
     * SearchDoctListWithKefu.
     */
    @GET("/api/managerchat/SearchDoctListWithManager")
    void SearchDoctListWithManager(@ReqPackHeader("header") Header header,
                                  @ReqPackData("KeyWord") String KeyWord,
                                  @ReqPackData("HospId") int HospId,
                                  @ReqPackData("GroupChatId") int GroupChatId,
                                  ApiResponHandler apiResponHandler
    );


    /**
     * Sends the same two id-list Strings as CreateGroupChat, but targets an existing chat by
     * GroupChatId.
     */
    @POST("/api/managerchat/AddGroupChatMenber")
    void AddGroupChatMenber(@ReqPackHeader("header") Header header,
                         @ReqPackData("ManaIdList") String ManaIdList,
                         @ReqPackData("DoctIdList") String DoctIdList,
                         @ReqPackData("GroupChatId") int GroupChatId,
                         @ReqPackData("HospId") int HospId,
                         ApiResponHandler apiResponHandler
    );

    /**
     * Chat ids go as one String under IdList to the older delete path.
     */
    @POST("/api/managerchat/DeleteChatList")
    void DeletePreChatList(@ReqPackHeader("header") Header header,
                        @ReqPackData("IdList") String IdList,
                        ApiResponHandler apiResponHandler
    );

    /**
     * Sends the same IdList key as DeletePreChatList to the "New" delete path.
     */
    @POST("/api/managerchat/DeleteChatListNew")
    void DeletePreChatListNew(@ReqPackHeader("header") Header header,
                        @ReqPackData("IdList") String IdList,
                        ApiResponHandler apiResponHandler
    );


    /**
     * ReceiveType is declared as a long here but as an int in the send and detail calls. An int
     * argument widens automatically, so the same variable works in both.
     */
    @GET("/api/managerchat/GetChatMessageByPageNew")
    void GetChatMessageByPageNew(@ReqPackHeader("Header") Header header,
                                       @ReqPackData("ReceiveId") int ReceiveId,
                                       @ReqPackData("ChatTime") long ChatTime,
                                       @ReqPackData("ChatTimeOldest") long ChatTimeOldest,
                                       @ReqPackData("ReceiveType") long ReceiveType,
                                 @ReqPackData("PageSize") int PageSize,
                                 ApiResponHandler apiResponHandler);

    /**
     * Sends ReceiveId as a String. GetManagerUserDetail uses the same path and adds ReceiveType.
     */
    @GET("/api/managerchat/GetChatUserDetail")
    void GetChatPresidentDetail(@ReqPackHeader("header") Header header,
                             @ReqPackData("ReceiveId") String ReceiveId,
                             ApiResponHandler apiResponHandler
    );


    /**
     * Sends the chat Id and an int Flag for the push setting.
     */
    @POST("/api/managerchat/GroupChatPushSet")
    void GroupChatPushSet(@ReqPackHeader("header") Header header,
                   @ReqPackData("Id") int Id,
                   @ReqPackData("Flag") int Flag,
                   ApiResponHandler apiResponHandler
    );



    /**
     * Reads one group chat by Id.
     */
    @GET("/api/managerchat/GetGroupChatById")
    void GetGroupChatById(@ReqPackHeader("header") Header header,
                       @ReqPackData("Id") int Id,
                       ApiResponHandler apiResponHandler
                       );

    /**
     * Shares its path with GetChatPresidentDetail. Its extra ReceiveType int is the only thing
     * that differs on the wire.
     */
    @GET("/api/managerchat/GetChatUserDetail")
    void GetManagerUserDetail(@ReqPackHeader("header") Header header,
                         @ReqPackData("ReceiveId") String ReceiveId,
                              @ReqPackData("ReceiveType") int ReceiveType,
                         ApiResponHandler apiResponHandler
    );

    /**
     * Sends the same keys as SendPresidentMessageNew, without ReceiveType, to the older send path.
     */
    @POST("/api/managerchat/SendMessage")
    void SendPresidentMessage(@ReqPackHeader("Header") Header header,
                                 @ReqPackData("ReceiveId") int ReceiveId,
                                 @ReqPackData("ChatCd") int ChatCd,
                                 @ReqPackData("Content") String Content,
                                 @ReqPackData("UserData") String UserData,
                                 ApiResponHandler apiResponHandler);

    /**
     * Sends only ReceiveId and ChatTime, with no ChatTimeOldest or PageSize. The page length is
     * left to the server.
     */
    @GET("/api/managerchat/GetChatMessageByPage")
    void MaReceivePresidentMessageByPage(@ReqPackHeader("Header") Header header,
                                       @ReqPackData("ReceiveId") int ReceiveId,
                                       @ReqPackData("ChatTime") long ChatTime,                                    ApiResponHandler apiResponHandler
    );
    /**
     * Sends ReceiveId as an int, unlike the String form used by the detail calls on the same
     * prefix.
     */
    @GET("/api/managerchat/GetChatMessage")
    void ReceivePresidentMessage(@ReqPackHeader("Header") Header header,
                            @ReqPackData("ReceiveId") int ReceiveId,
                            ApiResponHandler apiResponHandler
    );

    /**
     * Pages group messages between ChatTime and ChatTimeOldest, with PageSize set by the caller.
     */
    @GET("/api/managerchat/GetGroupChatMessageByPage")
    void GetGroupChatMessageByPage(@ReqPackHeader("Header") Header header,
                                   @ReqPackData("GroupId") int GroupId,
                                   @ReqPackData("ChatTime") long ChatTime,
                                   @ReqPackData("ChatTimeOldest") long ChatTimeOldest,
                                   @ReqPackData("PageSize") int PageSize,
                                   ApiResponHandler apiResponHandler
    );

    /**
     * Leaves a group by Id. The leaver is whoever the header identifies.
     */
    @POST("/api/managerchat/QuitGroupChat")
    void QuitGroupChat(@ReqPackHeader("header") Header header,
                        @ReqPackData("Id") int Id,
                        ApiResponHandler apiResponHandler
    );

    /**
     * Renames a group by sending Id and Name.
     */
    @POST("/api/managerchat/GroupChatSetName")
    void GroupChatSetName(@ReqPackHeader("header") Header header,
                        @ReqPackData("Id") int Id,
                        @ReqPackData("Name") String Name,
                        ApiResponHandler apiResponHandler
                        );

    /**
     * Deletes the group named by Id.
     */
    @POST("/api/managerchat/DeleteGroupChat")
    void DeleteGroupChat(@ReqPackHeader("header") Header header,
                        @ReqPackData("Id") int Id,
                        ApiResponHandler apiResponHandler
    );

    /**
     * Sends the group Id and the members to remove as one IdList String.
     */
    @POST("/api/managerchat/DeleteGroupChatMenber")
    void DeleteGroupChatMenber(@ReqPackHeader("header") Header header,
                         @ReqPackData("Id") int Id,
                         @ReqPackData("IdList") String IdList,
                         ApiResponHandler apiResponHandler
    );

    /**
     * Lists labels for one PattId, the same id that PattSetLabel assigns labels to.
     */
    @GET("/api/label/GetTechLabelList")
    void GetTechLabelList(@ReqPackHeader("header") Header header,
                            @ReqPackData("PattId") int PattId,
                            ApiResponHandler apiResponHandler);

    /**
     * Sends Id together with Name. The Id is passed on every call, including one that makes a new
     * label.
     */
    @POST("/api/label/CreateTechLabel")
    void CreateTechLabel(@ReqPackHeader("header") Header header,
                         @ReqPackData("Id") int Id,
                         @ReqPackData("Name") String Name,
                         ApiResponHandler apiResponHandler);

    /**
     * Label ids go as one String under IdList.
     */
    @POST("/api/label/DeleteTechLabel")
    void DeleteTechLabel(@ReqPackHeader("header") Header header,
                         @ReqPackData("IdList") String IdList,
                         ApiResponHandler apiResponHandler);

    /**
     * Sends the chosen label ids as an IdList String and the target PattId as an int.
     */
    @POST("/api/label/PattSetLabel")
    void PattSetLabel(@ReqPackHeader("header") Header header,
                      @ReqPackData("IdList") String IdList,
                      @ReqPackData("PattId") int PattId,
                      ApiResponHandler apiResponHandler);

    /**
     * Sends seven keys. BeginTime and EndTime are longs alongside the TimeType int, and LabelId
     * narrows the list.
     */
    @GET("/api/label/GetPattManageList")
    void GetPattManageList(@ReqPackHeader("header") Header header,
                           @ReqPackData("TechCd") int TechCd,
                           @ReqPackData("LabelId") int LabelId,
                           @ReqPackData("TimeType") int TimeType,
                           @ReqPackData("BeginTime") long BeginTime,
                           @ReqPackData("EndTime") long EndTime,
                           @ReqPackData("PageIndex") int PageIndex,
                           @ReqPackData("PageSize") int PageSize,
                           ApiResponHandler apiResponHandler);

    /**
     * Entries go as one IdList String, like the other bulk deletes.
     */
    @POST("/api/label/DeletePattManage")
    void DeletePattManage(@ReqPackHeader("header") Header header,
                          @ReqPackData("IdList") String IdList,
                          ApiResponHandler apiResponHandler);

    /**
     * Carries only the header. The reply text comes back through the handler.
     */
    @GET("/api/label/GetTechAutoReply")
    void GetTechAutoReply(@ReqPackHeader("header") Header header,
                          ApiResponHandler apiResponHandler);

    /**
     * Sends the reply text under Message and an int Status. Both are sent on every call.
     */
    @POST("/api/label/ChangeAutoReply")
    void ChangeAutoReply(@ReqPackHeader("header") Header header,
                         @ReqPackData("Message") String Message,
                         @ReqPackData("Status") int Status,
                         ApiResponHandler apiResponHandler);


    /**
     * Carries no data keys. The class ids it returns are what the detail and template calls take.
     */
    @GET("/api/label/GetQuickReplyClassList")
    void GetQuickReplyClassList(@ReqPackHeader("header") Header header,
                          ApiResponHandler apiResponHandler);


    /**
     * Reads one quick-reply class by Id.
     */
    @GET("/api/label/GetQuickReplyClassDetail")
    void GetQuickReplyClassDetail(@ReqPackHeader("header") Header header,
                         @ReqPackData("Id") int Id,
                         ApiResponHandler apiResponHandler);


    /**
     * Sends Id, ClassId and Content. ClassId ties the template to a class from the list call.
     */
    @POST("/api/label/CreateQuickReplyTemplate")
    void CreateQuickReplyTemplate(@ReqPackHeader("header") Header header,
                                @ReqPackData("Id") int Id,
                                @ReqPackData("ClassId") int ClassId,
                                @ReqPackData("Content") String Content,
                                ApiResponHandler apiResponHandler);


    /**
     * Sends Id and Name, the same pair CreateTechLabel uses.
     */
    @POST("/api/label/CreateQuickReplyClass")
    void CreateQuickReplyClass(@ReqPackHeader("header") Header header,
                                  @ReqPackData("Id") int Id,
                                  @ReqPackData("Name") String Name,
                                  ApiResponHandler apiResponHandler);


    /**
     * Class ids go as one IdList String.
     */
    @POST("/api/label/DeleteQuickReplyClass")
    void DeleteQuickReplyClass(@ReqPackHeader("header") Header header,
                               @ReqPackData("IdList") String IdList,
                               ApiResponHandler apiResponHandler);

    /**
     * Template ids go as one IdList String, like the class delete above.
     */
    @POST("/api/label/DeleteQuickReplyTemplate")
    void DeleteQuickReplyTemplate(@ReqPackHeader("header") Header header,
                               @ReqPackData("IdList") String IdList,
                               ApiResponHandler apiResponHandler);
    /**
     * The only header-taking path here that does not start with /api.
     */
    @GET("/QRCode")
    void QRCode(@ReqPackHeader("header") Header header,
                                 ApiResponHandler apiResponHandler);

    /**
     * Carries only the header. The income user is taken from it.
     */
    @GET("/api/Income/GetIncomeUserInfo")
    void GetIncomeUserInfo(@ReqPackHeader("header") Header header,
                            ApiResponHandler apiResponHandler
    );

    /**
     * Sends an Id alongside the header for the balance read.
     */
    @GET("/api/Income/GetUserBalance")
    void GetUserBalance(@ReqPackHeader("header") Header header,
                           @ReqPackData("Id") int Id,
                           ApiResponHandler apiResponHandler
    );

    /**
     * Pages the income home page with PageIndex only.
     */
    @GET("/api/Income/IncomeHomePage")
    void IncomeHomePage(@ReqPackHeader("header") Header header,
                        @ReqPackData("PageIndex") int PageIndex,
                        ApiResponHandler apiResponHandler
    );

    /**
     * BeginTime and EndTime are longs bounding the record list. TypeId filters it.
     */
    @GET("/api/Income/GetIncomeRecordList")
    void GetIncomeRecordList(@ReqPackHeader("header") Header header,
                        @ReqPackData("PageIndex") int PageIndex,
                        @ReqPackData("PageSize") int PageSize,
                        @ReqPackData("BeginTime") long BeginTime,
                        @ReqPackData("EndTime") long EndTime,
                        @ReqPackData("TypeId") int TypeId,
                        ApiResponHandler apiResponHandler
    );

    /**
     * Sends ten keys. The bank is identified by BankId, BankName and BankSubName. StreetId adds a
     * fourth level under the ProvId, CityId and AreaId numbering. Amt is a double.
     */
    @POST("/api/Income/CreateWithdrawRecord")
    void CreateWithdrawRecord(@ReqPackHeader("header") Header header,
                        @ReqPackData("BankId") int BankId,
                        @ReqPackData("BankName") String BankName,
                        @ReqPackData("BankCardNo") String BankCardNo,
                        @ReqPackData("UserName") String UserName,
                        @ReqPackData("BankSubName") String BankSubName,
                        @ReqPackData("ProvId") int ProvId,
                        @ReqPackData("CityId") int CityId,
                        @ReqPackData("AreaId") int AreaId,
                        @ReqPackData("StreetId") int StreetId,
                        @ReqPackData("Amt") double Amt,
                        ApiResponHandler apiResponHandler
    );

    /**
     * Creates a recharge from PayerType and PayAmt. The follow-up provider and info calls take
     * OrderId.
     */
    @POST("/api/order/CreateRechargeOrder")
    void CreateRechargeOrder(@ReqPackHeader("header") Header header,
                             @ReqPackData("PayerType") int PayerType,
                             @ReqPackData("PayAmt") double PayAmt,
                             ApiResponHandler apiResponHandler
    );

    /**
     * Sends the recharge order under OrderId to the provider path.
     */
    @POST("/api/order/AlipayRechargeOrder")
    void AlipayRechargeOrder(@ReqPackHeader("header") Header header,
                             @ReqPackData("OrderId") int OrderId,
                             ApiResponHandler apiResponHandler
    );

    /**
     * Reads a recharge order by OrderId.
     */
    @GET("/api/order/GetRechargeOrderInfo")
    void GetRechargeOrderInfo(@ReqPackHeader("header") Header header,
                              @ReqPackData("OrderId") int OrderId,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Sends an Id for the unit price lookup.
     */
    @GET("/api/liveradio/GetLiveRadioCostUnitPrice")
    void GetLiveRadioCostUnitPrice(@ReqPackHeader("header") Header header,
                              @ReqPackData("Id") int Id,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Keys the settlement by CrtVideoId, the id used by the live orders and LiveRadioEnd.
     */
    @GET("/api/liveradio/GetLiveRadioSettlement")
    void GetLiveRadioSettlement(@ReqPackHeader("header") Header header,
                              @ReqPackData("CrtVideoId") int CrtVideoId,
                              ApiResponHandler apiResponHandler
    );

    /**
     * IncomeTime is a long picking the period. PageIndex pages within it.
     */
    @GET("/api/Income/GetIncomeDetailByTime")
    void GetIncomeDetailByTime(@ReqPackHeader("header") Header header,
                              @ReqPackData("PageIndex") int PageIndex,
                              @ReqPackData("IncomeTime") long IncomeTime,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Reads a meeting channel by Id. The next method reads the non-meeting channel with the same
     * key.
     */
    @GET("/api/wyzb/GetMeetingWyChannelDetail")
    void GetMeetingWyChannelDetail(@ReqPackHeader("header") Header header,
                              @ReqPackData("Id") int Id,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Same key as the meeting version, on the non-meeting channel path.
     */
    @GET("/api/wyzb/GetWyChannelDetail")
    void GetWyChannelDetail(@ReqPackHeader("header") Header header,
                              @ReqPackData("Id") int Id,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Carries only the header. The type ids it returns are what AddVideoReportInfo sends as
     * TypeId.
     */
    @GET("/api/wyzb/GetVideoReportType")
    void GetVideoReportType(@ReqPackHeader("header") Header header,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Sends Id, report Content and a TypeId chosen from the report type list.
     */
    @POST("/api/wyzb/AddVideoReportInfo")
    void AddVideoReportInfo(@ReqPackHeader("header") Header header,
                            @ReqPackData("Id") int Id,
                            @ReqPackData("Content") String Content,
                            @ReqPackData("TypeId") int TypeId,
                            ApiResponHandler apiResponHandler
    );

    /**
     * UseFlow is a double and JoinDura an int, both recorded against the Id with a Type code.
     */
    @POST("/api/wyzb/AddWyFlowRecord")
    void AddWyFlowRecord(@ReqPackHeader("header") Header header,
                         @ReqPackData("Id") int Id,
                         @ReqPackData("Type") int Type,
                         @ReqPackData("UseFlow") double UseFlow,
                         @ReqPackData("JoinDura") int JoinDura,
                         ApiResponHandler apiResponHandler
    );



    /**
     * The annotation holds a full address rather than a path. No Header
     * parameter is taken, unlike every method above.
     */
    @POST("http://m.shop.example/Order/OrderICBCSignWap")
    void  OrderICBCSign(@ReqPackData("orderId") int orderId,
                                       ApiResponHandler apiResponHandler);

    /**
     * Also gives an absolute address and takes no header. Its six keys are all Strings in lower
     * camel case, unlike the capitalised keys used elsewhere.
     */
    @POST("https://mywap2.icbc.com.cn/ICBCWAPBank/servlet/ICBCWAPEBizServlet")
    void ICBCWAPEBizServlet(@ReqPackData("interfaceName") String interfaceName,
                              @ReqPackData("interfaceVersion") String interfaceVersion,
                              @ReqPackData("tranData") String tranData,
                              @ReqPackData("merSignMsg") String merSignMsg,
                              @ReqPackData("merCert") String merCert,
                              @ReqPackData("clientType") String clientType,
                              ApiResponHandler apiResponHandler);

    /**
     * TimeStamp is a double, as in the order notice list, not the long of the system notice list.
     */
    @GET("/api/notice/GetNoticeReVisitList")
    void GetNoticeReVisitList(@ReqPackHeader("Header") Header header,
                              @ReqPackData("TimeStamp") double TimeStamp,
                              @ReqPackData("Type") int Type,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Sends the same TimeStamp double and Type pair as GetNoticeReVisitList.
     */
    @GET("/api/notice/GetRemindWardList")
    void GetRemindWardList(@ReqPackHeader("Header") Header header,
                              @ReqPackData("TimeStamp") double TimeStamp,
                              @ReqPackData("Type") int Type,
                              ApiResponHandler apiResponHandler
    );

    /**
     * Reads one reminder by Id.
     */
    @GET("/api/notice/GetVisitRemindDetailById")
    void GetVisitRemindDetailById(@ReqPackHeader("Header") Header header,
                              @ReqPackData("Id") int Id,
                              ApiResponHandler apiResponHandler
    );

    /**
     * CustId is a String here, whereas other calls send it as an int. VisitTime and RemainTime are
     * both longs.
     */
    @POST("/api/doctor/VisitRemindAdd")
    void VisitRemindAdd(@ReqPackHeader("header") Header header,
                                @ReqPackData("CustId") String CustId,
                                @ReqPackData("Title") String Title,
                                @ReqPackData("Content") String Content,
                                @ReqPackData("VisitTime") long VisitTime,
                                @ReqPackData("RemainTime") long RemainTime,
                                ApiResponHandler apiResponHandler
    );

    /**
     * The key is "orderId" in lower camel case, as in OrderICBCSign, and not the "OrderId" used by
     * the payment calls.
     */
    @GET("/api/order/GetOrderICBCParamer")
    void GetOrderICBCParamer(@ReqPackHeader("Header") Header header,
                             @ReqPackData("orderId") int orderId,
                             ApiResponHandler apiResponHandler
    );
}

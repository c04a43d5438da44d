/*
 * Declares the backend endpoints the app reaches through Retrofit, which turns each annotated
 * method into an HTTP request. Each relative path is resolved against the base URL of the Retrofit
 * instance that builds this interface. Almost every method returns a Call, which sends nothing
 * until the caller runs execute or enqueue; the two PUT upload methods return an RxJava Observable
 * instead. Several features take two steps: a POST starts a job or creates an order, and a later
 * GET reads its result, state or payment data by the id placed in the path or query. Request
 * bodies arrive as ready-built RequestBody objects, so the caller sets their encoding and content
 * type.
 */
package com.cymezo.baselibrary.network;

import com.cymezo.baselibrary.model.ActivityFreeBean;
import com.cymezo.baselibrary.model.AdverBean;
import com.cymezo.baselibrary.model.AigcTaskIdResponse;
import com.cymezo.baselibrary.model.AigcTaskIdResultResponse;
import com.cymezo.baselibrary.model.AliPayBean;
import com.cymezo.baselibrary.model.AppSwitchBean;
import com.cymezo.baselibrary.model.BadgeTemplateBean;
import com.cymezo.baselibrary.model.BalanceFee;
import com.cymezo.baselibrary.model.BalanceOrder;
import com.cymezo.baselibrary.model.BalancePay;
import com.cymezo.baselibrary.model.BannerBeautyResult;
import com.cymezo.baselibrary.model.BaseCode;
import com.cymezo.baselibrary.model.BindResult;
import com.cymezo.baselibrary.model.BodyBackgroundBean;
import com.cymezo.baselibrary.model.BodyModelsBean;
import com.cymezo.baselibrary.model.BodyPicBean;
import com.cymezo.baselibrary.model.BodySNBean;
import com.cymezo.baselibrary.model.BodySpecsBean;
import com.cymezo.baselibrary.model.CartoonAvatarBean;
import com.cymezo.baselibrary.model.CartoonAvatarSNBean;
import com.cymezo.baselibrary.model.CartoonAvatarStyleBean;
import com.cymezo.baselibrary.model.ChangeBgResponseBean;
import com.cymezo.baselibrary.model.CheckBean;
import com.cymezo.baselibrary.model.ClothesBean;
import com.cymezo.baselibrary.model.ColorBean;
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean;
import com.cymezo.baselibrary.model.ConfirmPrintOrderBean;
import com.cymezo.baselibrary.model.CouponBean;
import com.cymezo.baselibrary.model.CropBean;
import com.cymezo.baselibrary.model.CropResult;
import com.cymezo.baselibrary.model.CutHumanResponse;
import com.cymezo.baselibrary.model.CutResponseBean;
import com.cymezo.baselibrary.model.CutoutBg;
import com.cymezo.baselibrary.model.DelOptions;
import com.cymezo.baselibrary.model.Discount;
import com.cymezo.baselibrary.model.DivisionCode;
import com.cymezo.baselibrary.model.FeedbackTypeBean;
import com.cymezo.baselibrary.model.GroupCreateResultBean;
import com.cymezo.baselibrary.model.GroupDetailResultBean;
import com.cymezo.baselibrary.model.GroupListBean;
import com.cymezo.baselibrary.model.HotSpecsBean;
import com.cymezo.baselibrary.model.IOSMsgBean;
import com.cymezo.baselibrary.model.Information;
import com.cymezo.baselibrary.model.JingXiuAllStyleBean;
import com.cymezo.baselibrary.model.JingXiuBean;
import com.cymezo.baselibrary.model.JingXiuStyleBean;
import com.cymezo.baselibrary.model.LoginResultBean;
import com.cymezo.baselibrary.model.MakeBean;
import com.cymezo.baselibrary.model.MaskCutBean;
import com.cymezo.baselibrary.model.MuktiUpOriginalBean;
import com.cymezo.baselibrary.model.OneClickPhoneBean;
import com.cymezo.baselibrary.model.OrderInfoEleBean;
import com.cymezo.baselibrary.model.OrderInfoPrintBean;
import com.cymezo.baselibrary.model.OrderListInfoEleBean;
import com.cymezo.baselibrary.model.OrderListInfoPrintBean;
import com.cymezo.baselibrary.model.OrderStateEleBean;
import com.cymezo.baselibrary.model.OrderStatePrintBean;
import com.cymezo.baselibrary.model.PaidBean;
import com.cymezo.baselibrary.model.PaidOrder;
import com.cymezo.baselibrary.model.PayIDBean;
import com.cymezo.baselibrary.model.PaymentReductionBean;
import com.cymezo.baselibrary.model.PhoneNumberBean;
import com.cymezo.baselibrary.model.PhotoSN;
import com.cymezo.baselibrary.model.PhotographyBean;
import com.cymezo.baselibrary.model.PlatformBean;
import com.cymezo.baselibrary.model.ProblemResponseBean;
import com.cymezo.baselibrary.model.ProductResponse;
import com.cymezo.baselibrary.model.PromoResult;
import com.cymezo.baselibrary.model.ReplaceBean;
import com.cymezo.baselibrary.model.ResizeRespone;
import com.cymezo.baselibrary.model.ResizeResult;
import com.cymezo.baselibrary.model.RevisionBean;
import com.cymezo.baselibrary.model.SearchSpecIdBean;
import com.cymezo.baselibrary.model.SearchSpecKeyBean;
import com.cymezo.baselibrary.model.SmudgResponseBean;
import com.cymezo.baselibrary.model.Spec;
import com.cymezo.baselibrary.model.SpecsActivityResponseBean;
import com.cymezo.baselibrary.model.SpecsInfo;
import com.cymezo.baselibrary.model.TaskCode;
import com.cymezo.baselibrary.model.TaskIdResponse;
import com.cymezo.baselibrary.model.UpOriginalBean;
import com.cymezo.baselibrary.model.UserIDBean;
import com.cymezo.baselibrary.model.UserInfoBean;
import com.cymezo.baselibrary.model.VersionBean;
import com.cymezo.baselibrary.model.WechatPayBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit checks each method's annotations when that method is first used, or eagerly if
 * validation is turned on, so a bad combination fails at run time rather than at compile time.
 */
public interface ApiService {

    @GET
    Call<SearchSpecKeyBean> getSpecsByUrl(
            @Url String path
    );

    @GET("hot_specs_app")
    Call<SearchSpecKeyBean> getHotSpecsApp();

    @GET("specs_group")
    Call<SpecsInfo> specsGroup();

    @GET("hot_specs")
    Call<HotSpecsBean> getHotSpecs();

    /**
     * keyword is percent-encoded into a single path segment, so a slash or space in it cannot
     * split the path. A null keyword makes Retrofit throw while building the request.
     */
    @GET("specs/{keyword}")
    Call<SearchSpecKeyBean> getSpecs(@Path("keyword") String keyword);

    /**
     * The caller supplies both the address and the headers, and each map entry is added as a
     * header for this one request only.
     */
    @GET
    Call<BannerBeautyResult> getBeautifulPromotion(
            @Url String path,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Works like getBeautifulPromotion, with a caller-given URL and per-request headers, but its
     * reply is parsed as a BaseCode.
     */
    @GET
    Call<BaseCode> beautifulPromotionSkip(
            @Url String path,
            @HeaderMap Map<String, String> headers
    );

    @GET("original_oss_url")
    Call<UpOriginalBean> getUpOss();

    @GET("make_oss_url")
    Call<UpOriginalBean> getOssUploadSignature();

    /**
     * The body is sent unchanged, with whatever media type the caller gave the RequestBody.
     */
    @POST("smudge_background_idphoto")
    Call<SmudgResponseBean> createSmudgeBackgroundIdphoto(@Body RequestBody informationBean);

    @GET("phonenumber")
    Call<PhoneNumberBean> getPhoneNumbers();

    @POST("id_photo")
    Call<MakeBean> createIdPhoto(@Body RequestBody retouch);


    //人像抠图
    @POST("cutout/human")
    Call<TaskIdResponse> makeHumanPhoto(@Body RequestBody retouch);

    /**
     * Second step of the cutout flow. It reads a result by a task id obtained earlier, for example
     * from makeHumanPhoto's TaskIdResponse, so that id must exist before this call.
     */
    @GET("cutout/human/{task_id}")
    Call<CutHumanResponse> getHumanPhoto(@Path("task_id") String taskId);

    @GET("cutout/human/background")
    Call<CutoutBg> getCutoutBackground();

    @GET("divisions")
    Call<DivisionCode> getDivisions();

    @GET("version_check")
    Call<VersionBean> getVersion();

    @GET("feedback")
    Call<Information> getInformation();

    @POST("feedback")
    Call<BaseCode> submitFeedBack(@Body RequestBody data);

    /**
     * Reads payment data for an order by its id. The same id-in-path pattern repeats for print
     * orders (getAlipayPrint) and paid offers (aliPayPaid).
     */
    @GET("alipay/{order_id}")
    Call<AliPayBean> aliPayEle(@Path("order_id")String order_id);

    //通过地址上传 原图
    @PUT
    Observable<Response<ResponseBody>> upImage(@Url String url, @Body RequestBody file);

    //通过地址上传 原图
    @PUT
    Observable<Response<ResponseBody>> uploadImage(@Url String url, @Body RequestBody file);

    @POST("cutout_beauty_cut/deep_beauty_all")
    Call<JingXiuAllStyleBean> refineAllStyle(@Body RequestBody retouch);

    @POST("cutout_beauty_cut/deep_beauty_template")
    Call<JingXiuStyleBean> getRefineStyle(@Body RequestBody retouch);

    /**
     * The int id is written into the path as decimal text, so 42 becomes specs_by_id/42.
     */
    @GET("specs_by_id/{spec_id}")
    Call<SearchSpecIdBean> searchSpecById(@Path("spec_id") int speci_id);

    @GET("order_state/{order_id}")
    Call<OrderStateEleBean> orderStateEle(@Path("order_id")String order_id);

    @GET("print_order_state/{id}")
    Call<OrderStatePrintBean> getPrintOrderState(@Path("id")String order_id);

    /**
     * url_number goes into the path as decimal text, so 3 becomes multi_make_oss_url/3.
     */
    @GET("multi_make_oss_url/{url_number}")
    Call<MuktiUpOriginalBean> getMultiUpOriginal(@Path("url_number") int url_number);

    @GET("multi_back_ele_order")
    Call<OrderListInfoEleBean> orderList();

    /**
     * Adding an order id to the multi_back_ele_order prefix used by orderList selects a single
     * order instead of the list.
     */
    @GET("multi_back_ele_order/{order_id}")
    Call<OrderInfoEleBean> orderInfoEle(@Path("order_id")String order_id);

    /**
     * Each element of obj becomes its own delete_reason parameter, so [a, b] gives
     * ?delete_reason=a&delete_reason=b. An empty list adds none, and null elements are skipped.
     */
    @GET("delete_ele_order/{order_id}")
    Call<BaseCode> delOrder(@Path("order_id") String order_id,@Query("delete_reason") List<String> obj);

    @GET("delete_print_order/{id}")
    Call<BaseCode> deletePrintOrder(@Path("id") String order_id);

    @POST("check_specification")
    Call<CheckBean> checkSpecificationWithUrl(@Body RequestBody param);

    /**
     * The order id in the path picks the order to revise, and the body carries the revision data.
     */
    @POST("revised/{order_id}")
    Call<RevisionBean> revision(
            @Path("order_id") String orderId,
            @Body RequestBody body);

    @GET("background_color")
    Call<ColorBean> getDefaultBg();

    @GET("clothes")
    Call<ClothesBean> getClothes();


    /**
     * Creates a paid-offer order. wechatPayPaid, aliPayPaid and orderStatePaid each take an order
     * id in their paths under the same paid_offer prefix.
     */
    @POST("paid_offer/order")
    Call<PaidOrder> paidOrder(
            @Body RequestBody body);

    /**
     * AI 写真
     */
    @POST("wedding_photo")
    Call<TaskIdResponse> getWeddingTaskId(@Body RequestBody body);

    /**
     * Reads the result of a job started by getWeddingTaskId, keyed by its task id.
     */
    @GET("wedding_photo/{task_id}")
    Call<ProductResponse> getWeddingPhoto(@Path("task_id") String taskId);

    @GET("wedding_photo/spec")
    Call<Spec> getSpec();

    @POST("wedding_photo/serial_number")
    Call<PhotoSN> makeSNWedding(@Body RequestBody body);

    /**
     * A null paidGroup drops the paid_group parameter entirely rather than sending it empty.
     */
    @GET("paid_offer")
    Call<PaidBean> paidOffer(@Query("paid_group") String paidGroup);

    @GET("paid_offer/pay/wechat/{order_id}")
    Call<WechatPayBean> wechatPayPaid(@Path("order_id") String orderId);

    @GET("paid_offer/pay/alipay/{order_id}")
    Call<AliPayBean> aliPayPaid(@Path("order_id") String orderId);

    @GET("paid_offer/order/{order_id}/state")
    Call<OrderStateEleBean> orderStatePaid(
            @Path("order_id") String orderId);


    /**
     * 余额支付订单
     */
    @GET("balance_pay/{order_id}")
    Call<BalancePay> balance(@Path("order_id") String orderId);

    /**
     * limit and page are primitive ints, so they are always sent, zero included. record_type is
     * left out when flowType is null.
     */
    @GET("paid_offer/balance/record")
    Call<BalanceOrder> getBalanceOrderIn(@Query("record_type") String flowType,
                                             @Query("limit") int pageSize,
                                             @Query("page") int pageNum);

    /**
     * Paging works as in getBalanceOrderIn, with both ints always sent, but there is no record
     * type.
     */
    @GET("paid_offer/coupon/record")
    Call<BalanceOrder> getCouponOrder(
            @Query("limit") int pageSize,
            @Query("page") int pageNum);

    @GET("paid_offer/balance/record")
    Call<BalanceOrder> getBalanceOrder(@Query("record_type") String flowType,
                                                      @Query("limit") int pageSize,
                                                      @Query("page") int pageNum,
                                                      @Query("state") int width,
                                                      @Query("state") int height,
                                                      @Query("state") int spaceHeight
                                                      );

    @GET("paid_offer/balance/cumulative")
    Call<BalanceFee> getRegectFee();

    /**
     * 微信登录
     */
    @POST("OAuth2/wechat")
    Call<LoginResultBean> loginWX(@Body RequestBody bodyJson);

    /**
     * 微博登录
     */
    @POST("OAuth2/weibo")
    Call<LoginResultBean> loginWeibo(@Body RequestBody bodyJson);

    /**
     * QQ 登录
     */
    @POST("OAuth2/qq")
    Call<LoginResultBean> loginQQ(@Body RequestBody bodyJson);

    /**
     * 一键登录
     */
    @POST("OAuth2/one_click_login")
    Call<LoginResultBean> loginOneClick(@Body RequestBody bodyJson);

    /**
     * 一键登录获取手机号
     */
    @POST("OAuth2/one_click_login/get_phone")
    Call<OneClickPhoneBean> loginOneClickPhone(@Body RequestBody bodyJson);

    /**
     * 一键登录
     */
    @POST("OAuth2/one_click_login_aliyun")
    Call<BindResult> aliPhoneNumberAuth(@Body RequestBody bodyJson);

    /**
     * 绑定账号
     */
    @POST("OAuth2/bind")
    Call<BaseCode> loginBind(@Body RequestBody bodyJson);
    /**
     * 手机号第一步登录
     */
    @POST("OAuth2/phone/sms")
    Call<BaseCode> loginSms(@Body RequestBody bodyJson);

    /**
     * 手机号第二步登录
     */
    @POST("OAuth2/phone")
    Call<LoginResultBean> loginPhone(@Body RequestBody bodyJson);

    /**
     * 获取用户信息
     *
     */
    @GET("OAuth2/info")
    Call<UserInfoBean> getUserInfo();


    /**
     * Like most POSTs here, the whole request payload is the caller-built body, and nothing is
     * added to the path or query.
     */
    @POST("crop_creation_order")
    Call<CropBean> crop(@Body RequestBody body);

    @POST("image_order")
    Call<ResizeRespone> createImageOrder(@Body RequestBody body);

    @GET("print_order")
    Call<OrderListInfoPrintBean> getPrintOrders();


    @GET("print_order/{id}")
    Call<OrderInfoPrintBean> getPrintOrder(@Path("id") String id);

    /**
     * Sends delivery address data in the body and parses the reply as a ConfirmPrintOrderBean.
     */
    @POST("improve_the_delivery_address")
    Call<ConfirmPrintOrderBean> updatePrintOrder(@Body RequestBody body);

    @POST("change_background")
    Call<ReplaceBean> changeBackground(@Body RequestBody body);

    @POST("modify_file_order")
    Call<ResizeResult> createBgSmudgePhoto(@Body RequestBody body);

    /**
     * A null type omits the type parameter, so the server sees no filter value at all.
     */
    @GET("adver")
    Call<AdverBean> getAdverBean(@Query("type")String type);

    /**
     * The link_resources reads differ only in their last path segment. linkResources, link11,
     * getLoginSwitch and linkResourcesLrts share PhotographyBean as their reply type, while
     * getIOSMsg uses IOSMsgBean.
     */
    @GET("link_resources/photography_course")
    Call<PhotographyBean> linkResources();

    @GET("link_resources/11_activity")
    Call<PhotographyBean> link11();

    @GET("link_resources/login_switch")
    Call<PhotographyBean> getLoginSwitch();

    @GET("link_resources/organization_message")
    Call<IOSMsgBean> getIOSMsg();

    @GET("activity_info/fenxiangdeyiyuan")
    Call<ActivityFreeBean> getActivityFreeInfo();

    @GET("user_key")
    Call<UserIDBean> getUserId();

    @GET("link_resources/lrts_adv")
    Call<PhotographyBean> linkResourcesLrts();

    @POST("mask_cut_photo")
    Call<MaskCutBean> createMaskCutPhoto(@Body RequestBody body);

    @GET("coupons")
    Call<CouponBean> getCoupons();

    @POST("coupons/activity/{coupon_type}/grant")
    Call<BaseCode> redemptionCode(@Path("coupon_type") String coupon_type);

    @GET("app_switch")
    Call<AppSwitchBean> getAppSwitch();

    @POST("ele_order")
    Call<ConfirmElectronicOrderBean> confirmElectronicOrder(@Body RequestBody body);

    /**
     * The promotion code travels as a query parameter here. paymentReduction below instead puts a
     * code into the path, where it is path-encoded.
     */
    @GET("promo_code/info")
    Call<PromoResult> promoInfo(@Query("promotion_code") String promotion_code);

    @GET("promo_code/{promotion_code}")
    Call<PaymentReductionBean> paymentReduction(@Path("promotion_code") String promotionCode);

    @GET("pay_id")
    Call<PayIDBean> getPayId();

    /**
     * 支付宝打印单支付
     * @return 支付宝支付需要的相关字段{@link AliPayBean}
     */
    @GET("alipay_print/{id}")
    Call<AliPayBean> getAlipayPrint(@Path("id") String id);


    /**
     * 下载文件
     * @param url 文件地址
     * @return 文件内容
     */
    @Streaming
    @GET
    Call<ResponseBody> downPhoto(@Url String url);

    /**
     * 下载文件
     * @param url 文件地址
     * @return 文件内容
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileStream(@Url String url);

    /**
     * Needs both the order id in the path and a caller-built body.
     */
    @POST("email/{order_id}")
    Call<BaseCode> sendOrderEmail(@Path("order_id") String orderId, @Body RequestBody body);

    @POST("banana/banana/{order_id}/update")
    Call<BaseCode> imgSelect(@Path("order_id") String orderId, @Body RequestBody body);

    /**
     * GET and POST share the organization path. GET reads a GroupListBean, and createGroup posts
     * the new group's data as the body.
     */
    @GET("organization")
    Call<GroupListBean> getCreatGroupList();

    @POST("organization")
    Call<GroupCreateResultBean> createGroup(@Body RequestBody body);

    /**
     * The only DELETE in the interface, with the owner code percent-encoded into the path.
     */
    @DELETE("organization/{owner_code}")
    Call<BaseCode> deleteGroup(@Path("owner_code") String owner_code);

    @GET("organization/change/{owner_code}")
    Call<BaseCode> findGroup(@Path("owner_code") String owner_code);

    /**
     * Differs from findGroup only by the change segment: organization/{owner_code} returns a
     * GroupDetailResultBean, while organization/change/{owner_code} returns a BaseCode.
     */
    @GET("organization/{owner_code}")
    Call<GroupDetailResultBean> detailGroup(@Path("owner_code") String owner_code);

    @GET("members")
    Call<GroupListBean> getJoinGroupList();

    /**
     * members/{share_code} is used by this GET and by the addPhoto POST. joinGroup adds a share
     * segment in front of the code.
     */
    @GET("members/{share_code}")
    Call<GroupDetailResultBean> detailJoinGroup(@Path("share_code") String share_code);

    @GET("members/share/{share_code}")
    Call<GroupListBean> joinGroup(@Path("share_code") String share_code);

    @POST("members/{share_code}")
    Call<BaseCode> addPhoto(@Path("share_code") String share_code, @Body RequestBody body);

    @GET("wechat_pay_print/{id}")
    Call<WechatPayBean> getWechatPayPrint(@Path("id") String id);

    /**
     * Opening and closing are plain GETs that differ only in their final segment.
     */
    @GET("organization/{owner_code}/open")
    Call<BaseCode> openGroup(@Path("owner_code") String owner_code);

    @GET("organization/{owner_code}/close")
    Call<BaseCode> closeGroup(@Path("owner_code") String owner_code);

    /**
     * A null organization_name omits the parameter.
     */
    @GET("organization/only")
    Call<BaseCode> checkGroupName(@Query("organization_name") String organization_name);

    @POST("organization_email/{owner_code}")
    Call<BaseCode> sendEmail(@Path("owner_code") String owner_code,@Body RequestBody body);

    @GET("feedback/delete_order/options")
    Call<DelOptions> delOptions();

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path part
     * of the base URL. The relative delOptions path above ends in the same
     * feedback/delete_order/options but stays under the base URL.
     */
    @GET("/api/V2/feedback/delete_order/options")
    Call<FeedbackTypeBean> getFeedbackType();

    /**
     * getBodySN and getSN both return a BodySNBean but post to different paths, cutout/human and
     * body.
     */
    @POST("cutout/human/serial_number")
    Call<BodySNBean> getBodySN(@Body RequestBody data);

    /**
     * A null template_type omits the query parameter.
     */
    @GET("cutout/human/template")
    Call<BadgeTemplateBean> getHumanTemplate(@Query("template_type") String template_type);

    @POST("body/serial_number")
    Call<BodySNBean> getSN(@Body RequestBody data);

    @GET("body/specs")
    Call<BodySpecsBean> getBodySpecs();

    @GET("body/models")
    Call<BodyModelsBean> getBodyModels();

    @POST("body/pic")
    Call<BodyPicBean> getBodyPic(@Body RequestBody data);

    /**
     * The path is written as Unicode escapes, which the compiler turns into the characters of one
     * relative segment. The non-ASCII characters are percent-encoded when the URL is resolved.
     */
    @GET("\u8d2d\u5238\u4e2d\u5fc3\u9875")
    Call<BodyBackgroundBean> getBodyBackground();

    @POST("print_platform_picture_key")
    Call<PlatformBean> printPlatform(@Body RequestBody data);

    @POST("print_photo/origin_key")
    Call<JingXiuBean> jingxiu(@Body RequestBody data);

    @GET("personal_info/excel")
    Call<TaskCode> fetchPersonInfo();

    @POST("old_version_upgrade_api_v2")
    Call<BaseCode> upgradeOldVersion(@Body RequestBody body);

    @POST("user/cancellation")
    Call<BaseCode> cancellation();

    @POST("image_order/contrast_origin_cut_photo")
    Call<CropResult> createContrastOriginCutPhoto(@Body RequestBody body);

    @GET("link_resources/custom_spec_extra_spec")
    Call<Discount> discount();

    /**
     * Starts a job whose result is read with originAigcResult. That call passes task_id as a query
     * parameter, not as a path segment.
     */
    @POST("origin_beauty_async")
    Call<AigcTaskIdResponse> aigcMakePhoto(@Body RequestBody body);

    @GET("origin_beauty_result")
    Call<AigcTaskIdResultResponse> originAigcResult(@Query("task_id") String taskId);

    @GET("specs_activity/{spec_id}")
    Call<SpecsActivityResponseBean> getSpecsActivity(@Path("spec_id") String spec_id);

    @POST("photos/background/mask")
    Call<ChangeBgResponseBean> changeBackgroundMask(@Body RequestBody body);

    @GET("problem/{problem_type}")
    Call<ProblemResponseBean> getProblems(@Path("problem_type") String problem_type);

    @POST("cutout_beauty_cut")
    Call<CutResponseBean> createBeautyCut(@Body RequestBody body);

    /**
     * Reads the job started by makePhoto, keyed by task id, and returns the same CutResponseBean
     * type as createBeautyCut.
     */
    @GET("cutout_beauty_cut/async/{task_id}")
    Call<CutResponseBean> getPhoto(@Path("task_id") String task_id);

    @POST("cutout_beauty_cut/async")
    Call<TaskIdResponse> makePhoto(@Body RequestBody body);

    /**
     * Shares its reply type, SmudgResponseBean, with createSmudgeBackgroundIdphoto but posts to
     * the cutout_beauty_cut prefix.
     */
    @POST("cutout_beauty_cut/serial_number")
    Call<SmudgResponseBean> makeSmudgePhoto(@Body RequestBody retouch);

    @POST("share_success")
    Call<BaseCode> reportShareSuccess(@Body RequestBody map);

    @GET("wechat_pay/{order_id}")
    Call<WechatPayBean> wechatPayEle(@Path("order_id")String order_id);

    @GET("cartoon_style")
    Call<CartoonAvatarStyleBean> getCartoonStyles();

    @POST("avatar_to_cartoon_url")
    Call<CartoonAvatarBean> getCartoonAvatar(@Body RequestBody body);

    /**
     * The cartoon calls cover three things: getCartoonStyles reads styles, getCartoonAvatar posts
     * the avatar body, and this call posts a body to the serial_number path, with a separate reply
     * type for each.
     */
    @POST("avatar_to_cartoon/serial_number")
    Call<CartoonAvatarSNBean> createCartoonAvatarSerialNumber(@Body RequestBody body);

    /**
     * Returns the same UpOriginalBean shape as getUpOss and getOssUploadSignature.
     */
    @GET("smudge_mask_oss_url")
    Call<UpOriginalBean> getSmudgeMaskOssUrl2();


}

/*
 * Declares the app's HTTP endpoints as Retrofit suspend functions, and Retrofit turns each one
 * into a request under the uapi prefix. Every response body is decoded into BaseEntity with the
 * payload type given in its signature. Methods marked FormUrlEncoded send their Field arguments as
 * a form body. The order-cost, order-creation and add-address calls instead send a whole
 * OrderEntity or AddressEntity as the request Body, serialized by the converter the factory
 * installs. The remaining GET calls pass their arguments as Query parameters.
 */
package com.rennenex.diduapp.api

import com.rennenex.diduapp.activity.address.entity.AddressCityEntity
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.common.entity.AppDownLoadEntity
import com.rennenex.diduapp.activity.index.entity.IndexEntity
import com.rennenex.diduapp.activity.index.entity.IndexNoticeEntity
import com.rennenex.diduapp.activity.login.entity.UserEntity
import com.rennenex.diduapp.activity.notify.entity.NotifyEntity
import com.rennenex.diduapp.activity.order.entity.MediumEntity
import com.rennenex.diduapp.activity.order.entity.OrderCommentTipsEntity
import com.rennenex.diduapp.activity.order.entity.OrderCreatResultEntity
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.entity.OrderPlaceTimeEntity
import com.rennenex.diduapp.activity.order.entity.OrderPriceEntity
import com.rennenex.diduapp.activity.order.entity.OrderRouteMileageEntity
import com.rennenex.diduapp.activity.order.entity.OrderStatusTabEntity
import com.rennenex.diduapp.activity.order.entity.OrderTimeoutFeeEntity
import com.rennenex.diduapp.activity.order.entity.TruckEntity
import com.rennenex.diduapp.activity.order.entity.TruckInfoEntity
import com.rennenex.diduapp.activity.usercenter.entity.PaymentEntity
import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem
import com.rennenex.diduapp.activity.usercenter.entity.UserInfoEntity
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.oss.OssAuthEntity
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit creates the implementation at runtime, for example through
 * ServiceFactory.createService, and the suspend functions must be called from a coroutine. Kotlin
 * fills in an omitted defaulted argument before the Retrofit proxy receives the call, so
 * getOrderDetail("12") sends demo=0 and coor=gd. Paths that begin with a slash replace the base
 * URL's path, while getIndex's path does not begin with one and is resolved against it. With a
 * base path of /v1/, getIndex requests /v1/uapi/user/index, but loginCheck requests
 * /uapi/user/is_login.
 */
interface DiduService {

	/**
	 * 登录状态检测
	 */
	@GET("/uapi/user/is_login")
	suspend fun loginCheck(): BaseEntity<Any>

	/**
	 * 用户中心头像设置
	 */
	@FormUrlEncoded
	@POST("/uapi/user/edit_avatar")
	suspend fun setUserCenterAvatar(
		@Field("avatar") avatar: String
	): BaseEntity<Any>

	/**
	 * 获取OSS凭证
	 */
	@GET("/uapi/user/get_upload")
	suspend fun fetchOssAuthInfo(
		@Query("name") uid: String
	): BaseEntity<OssAuthEntity>


	/**
	 * 用户中心接口
	 */
	@GET("/uapi/user/mine")
	suspend fun getUserCenter(): BaseEntity<UserInfoEntity>


	/**
	 * 用户中心 -> 子表格
	 * @param subgroupkey 分组Key
	 */
	@GET("/uapi/admin_subgroup/get_subgroup")
	suspend fun getUserCenterItem(
		@Query("subgroupkey") subgroupkey: String
	): BaseEntity<MutableMap<String, MutableList<UserCenterButtonGroupItem>>>


	/**
	 * 用户中心 -> 声音开关
	 */
	@FormUrlEncoded
	@POST("/uapi/user/edit_issound")
	suspend fun setSoundSwitch(
		@Field("issound") issound: String
	): BaseEntity<Any>


	/*****************
	 * 登陆
	 *****************/

	/**
	 * 获取手机验证码
	 */
	@GET("/uapi/user/get_verification_code")
	suspend fun getVerificationCode(
		@Query("phone") phone: String
	): BaseEntity<Any>

	/**
	 * 用户手机验证码登录/注册
	 */
	@FormUrlEncoded
	@POST("/uapi/user/reg")
	suspend fun mobileLoginOrRegister(
		@Field("phone") phone: String,
		@Field("verification_code") verification_code: String,
		@Field("deviceid") deviceid: String
	): BaseEntity<UserEntity?>

	/*****************
	 * 下单
	 *****************/

	/**
	 * 查询下单时间
	 */
	@GET("/uapi/order/get_initial_order_time")
	suspend fun getOrderInitialTime(): BaseEntity<OrderPlaceTimeEntity>

	/**
	 * 车型大类
	 */
	@GET("/uapi/truck_type/get_type")
	suspend fun getTruckType(): BaseEntity<List<TruckEntity>>

	/**
	 * 车型大筐中按条件二次筛选
	 * @param type 车筐大类标识
	 */
	@GET("/uapi/truck_type/get_type_info")
	suspend fun getTruckInfo(
		@Query("type") type: String
	): BaseEntity<List<TruckInfoEntity>>

	/**
	 * 获取路由里程
	 */
	@POST("/uapi/order/get_route_money")
	suspend fun getOrderCost(
		@Body order: OrderEntity
	): BaseEntity<OrderRouteMileageEntity>


	/*****************
	 * 订单
	 *****************/

	/**
	 * 创建订单
	 */
	@POST("/uapi/order/initial_order")
	suspend fun creatOrder(
		@Body order: OrderEntity?
	): BaseEntity<OrderCreatResultEntity>

	/**
	 * 订单详情
	 * @param orderid   订单ID
	 * @param demo      测试字段 （1：开启，0： 关闭）
	 * @param coor      坐标系设置      di 地图 gd 高德 mch 腾讯
	 */
	@GET("/uapi/order/get_order_info")
	suspend fun getOrderDetail(
		@Query("orderid") orderid: String,
		@Query("demo") demo: Int = 0,
		@Query("coor") coor: String = "gd"
	): BaseEntity<OrderEntity?>

	/**
	 * 订单取消
	 */
	@FormUrlEncoded
	@POST("/uapi/order/chargeback_order")
	suspend fun orderChargeBack(
		@Field("orderid") orderid: String,
		@Field("reason") reason: String
	): BaseEntity<Any>

	/**
	 * 获取订单列表
	 * 订单状态 0:全部订单,1 待调度,2 待装货,3 运输中,4 卸货中,5 待评价
	 */
	@GET("/uapi/order/get_order_list")
	suspend fun getOrderList(
		@Query("orderid") orderid: String = "0",
		@Query("pagesize") pagesize: String = "1",
		@Query("status") status: String = "0",
	): BaseEntity<List<OrderEntity>>


	/**
	 * 获取订单状态列表
	 */
	@GET("/uapi/order/get_order_tab")
	suspend fun getOrderStatusTab(): BaseEntity<List<OrderStatusTabEntity>>

	/**
	 * 获取订单超时费信息
	 */
	@GET("/uapi/order/get_timeoutfee")
	suspend fun getOrderTimeoutFeeInfo(
		@Query("orderid") orderid: String
	): BaseEntity<OrderTimeoutFeeEntity>

	/**
	 * 获取订单费用明细
	 */
	@GET("/uapi/order/get_order_fee_info")
	suspend fun getOrderFeeInfo(
		@Query("orderid") orderid: String
	): BaseEntity<OrderPriceEntity?>

	/**
	 * 订单评价
	 */
	@FormUrlEncoded
	@POST("/uapi/order/source_order")
	suspend fun orderEvaluate(
		@Field("orderid") orderid: String,
		@Field("title") title: String,
		@Field("score") score: String,
		@Field("evaluatetips") evaluatetips: String
	): BaseEntity<Any>

	/**
	 * 当前订单对应的评论标签
	 */
	@GET("/uapi/order/get_order_evaluate_tips")
	suspend fun getOrderEvaluateTips(): BaseEntity<List<OrderCommentTipsEntity>>


	/*****************
	 * 钱包
	 *****************/

	/**
	 * 获取支付方式列表
	 * @param type 支付类型 wallet: 余额 payorder: 支付
	 */
	@GET("/uapi/pay/payment_list")
	suspend fun getPaymentList(
		@Query("type") type: String = "payorder"
	): BaseEntity<MutableList<PaymentEntity>>

	/**
	 * 获取订单支付所需签名
	 * @param paytype 支付方式
	 */
	@FormUrlEncoded
	@POST("/uapi/pay/pay_for_order")
	suspend fun getOrderPaySign(
		@Field("orderid") orderid: String,
		@Field("paytype") paytype: String
	): BaseEntity<Any?>

	/**
	 * 获取钱包充值支付签名
	 * @param paytype 支付方式
	 * @param money   充值金额
	 */
	@FormUrlEncoded
	@POST("/uapi/wallet/pay_for_wallet")
	suspend fun getWalletRechargeSign(
		@Field("paytype") paytype: String,
		@Field("money") money: String
	): BaseEntity<Any>

	/**
	 * 获取订单超时费支付所需签名
	 */
	@FormUrlEncoded
	@POST("/uapi/pay_timeoutfee/pay_for_timeoutfee")
	suspend fun getOrderTimeoutFeePaySign(
		@Field("orderid") orderid: String,
		@Field("paytype") paytype: String,
		@Field("money") money: String
	): BaseEntity<Any?>

	/**
	 * 获取红包支付签名
	 * @param paytype 支付方式
	 * @param money   充值金额
	 */
	@FormUrlEncoded
	@POST("/uapi/pay_bonus/pay_for_bonus")
	suspend fun getRedBagPaySign(
		@Field("orderid") orderid: String,
		@Field("paytype") paytype: String,
		@Field("money") money: String
	): BaseEntity<Any>


	/*****************
	 * 地址
	 *****************/

	/**
	 * 获取常用地址列表
	 * @param coor 坐标系设置      di 地图 gd 高德 mch 腾讯
	 */
	@GET("/uapi/user_address/use_address")
	suspend fun getAddressCommon(
		@Query("curpage") curpage: String = "1",
		@Query("pagesize") pagesize: String = "20",
		@Query("coor") coor: String = "gd"
	): BaseEntity<List<AddressEntity>>

	/**
	 * 删除用户常用地址
	 */
	@GET("/uapi/user_address/del_use_address")
	suspend fun setAddressCommonDel(
		@Query("id") id: String
	): BaseEntity<Any>

	/**
	 * 历史地址加入到常用地址
	 */
	@GET("/uapi/user_address/to_use_address")
	suspend fun setAddressHistory2Common(
		@Query("id") id: String
	): BaseEntity<Any>

	/**
	 * 添加地址
	 */
	@POST("/uapi/user_address/add_address")
	suspend fun setAddressAdd(
		@Body addressParams: AddressEntity
	): BaseEntity<Any>

	/**
	 * 获取历史地址列表
	 * @param coor 坐标系设置  di 地图 gd 高德 mch 腾讯
	 */
	@GET("/uapi/user_address/history_address")
	suspend fun getAddressHistory(
		@Query("curpage") curpage: String = "1",
		@Query("pagesize") pagesize: String = "20",
		@Query("coor") coor: String = "gd"
	): BaseEntity<List<AddressEntity>>

	/**
	 * 获取城市列表
	 */
	@GET("/uapi/area/city_list")
	suspend fun getAddressCityList(): BaseEntity<List<AddressCityEntity>>

	/**
	 * 获取热门城市列表
	 */
	@GET("/uapi/area/hot_city_list")
	suspend fun getAddressCityHotList(): BaseEntity<List<AddressCityEntity>>


	/*****************
	 * （公）
	 *****************/

	/**
	 * 首页接口
	 */
	@GET("uapi/user/index")
	suspend fun getIndex(): BaseEntity<MutableMap<String, MutableList<IndexEntity>>>

	/**
	 * 货源管理->货源类型
	 */
	@GET("/uapi/medium/get_first_medium")
	suspend fun getMedium(): BaseEntity<List<MediumEntity>>

	/**
	 * 货源管理->货源子类型
	 */
	@GET("/uapi/medium/get_second_medium")
	suspend fun getMediumSubset(
		@Query("id") id: String
	): BaseEntity<List<MediumEntity>>


	/**
	 * 公告列表信息
	 */
	@GET("/uapi/user_notice/index")
	suspend fun getIndexNotice(): BaseEntity<List<IndexNoticeEntity>>


	/**
	 * 检查版本更新
	 */
	@GET("/uapi/home/check_version")
	suspend fun checkVersion(
		@Query("version") version: String,
		@Query("appid") appid: String,
	): BaseEntity<AppDownLoadEntity>


	/*****************
	 * 通知消息
	 *****************/

	/**
	 * 获取消息推送列表
	 */
	@GET("/uapi/jpush/jpush_list")
	suspend fun getNotifyList(
		@Query("pagesize") pagesize: String,
		@Query("id") id: String,
	): BaseEntity<List<NotifyEntity>>

	/**
	 * 获取消息详情
	 */
	@GET("/uapi/jpush/read_jpush")
	suspend fun getNotityById(
		@Query("id") id: String
	): BaseEntity<NotifyEntity>
}

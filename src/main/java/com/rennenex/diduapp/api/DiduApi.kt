package com.rennenex.diduapp.api

/**
 * @Description:    接口 地址
 * @Note           注意：access_token 和 utoken 统一为 utoken
 */
object DiduApi {
    /**
     * 登录
     */
    const val LOGIN = "/uapi/user/reg"

    /**
     * 登录 检测
     */
    const val LOGIN_CHECK = "/uapi/user/is_login"


    /**
     * 获取验证码
     */
    const val VERIFICATION_CODE = "/uapi/user/get_verification_code"

    /**
     *  首页数据
     */
    const val INDEX = "uapi/user/index"

    /*=====================地址相关======================*/

    /**
     *  获取城市地址列表
     */
    const val ADDRESS_CITY_LIST = "/uapi/area/city_list"

    /**
     *  获取城市热门列表
     */
    const val ADDRESS_CITY_HOT = "/uapi/area/hot_city_list"

    /**
     * 区域地址： 1：首页，2：发单页，3：用户个人中心
     */
    const val ADDRESS_CITY_LIST_TYPE = "/uapi/area/area_list_type"

    /**
     * 获取 常用地址列表
     */
    const val ADDRESS_COMMON_GET = "/uapi/user_address/use_address"

    /**
     * 添加 常用地址列表
     */
    const val ADDRESS_COMMON_ADD = "/uapi/user_address/add_address"

    /**
     * 删除 常用地址列表
     */
    const val ADDRESS_COMMON_DEL = "/uapi/user_address/del_use_address"

    /**
     * 获取 历史地址
     */
    const val ADDRESS_HISTORY_GET = "/uapi/user_address/history_address"

    /**
     * 将 历史地址 转换为 常用地址
     */
    const val ADDRESS_HISTORY_2COMMON = "/uapi/user_address/to_use_address"


    //   * 用户中心：用户头像修改：参数(Filedata:文件)
    const val USERCENTER_AVATAR_EDIT = "/uapi/user/edit_avatar"


    // * 修改格式：(POST)　　参数(upload_type：返回类型1:七牛参数 2取返回参数，cid：物流类型ID/新增用户认证 \“证件类型\”)
    //get_upload_cid
    const val UPLOAD_IMG_PARAMS = "/uapi/user/get_upload"











    /**
     * 获取物流类型列表
     */
    const val TRUCK_TYPE = "/uapi/truck_type/get_type"

    /**
     * 获取物流类型详情
     */
    const val TRUCK_INFO = "/uapi/truck_type/get_type_info"

    /**
     * 获取 今日和明日有无加急时长
     */
    const val ORDER_INITIAL_TIME = "/uapi/order/get_initial_order_time"

    /**
     * 获取超时费用
     */
    const val ORDER_TIMEOUT_FEE = "/uapi/order/get_timeoutfee"


    /**
     * 公告信息获取接口
     */
    const val NOTICE = "/uapi/user/notice"

    /**
     *  用户中心：我的滴嘟列表：type:1 0:全部 1：司机 2：货主 3:企业 page_num:当前页码(typr+ 1,) //page_num
     */
    const val USERCENTER_DRIVER_LIST = "/uapi/user/mydriver"

    /**
     *     //司机-货主-企业站点权限
     */
    const val MEDIUM = "/uapi/medium/get_first_medium"
    const val MEDIUM_SUBSET = "/uapi/medium/get_second_medium"
    /**
     * 认证信息的上传
     */
    const val USERCENTER_CERTIFICATION = "/uapi/user/certification"



    /**
     *  用户中心：申请企业：参数(type:添加地址信息,2：修改)
    type==1，id(cooperate_id：)
    type==2,true_name 联系人
    pernum(人员数量)
    is_debt(赊账，0否，1是)
    money_total (权限等级)
    id_auth_level (权限等级)
    cname(企业名)
    id_auth_0 (大区域权限)，
    id_auth_1(省级权限)
    id_auth_2(市级权限)
    id_auth_3(区级权限)
     */
    const val USERCENTER_ENTERPRISE_ADD = "/uapi/enterprise/add_enterprise"

    /**
     * 编辑企业     /uapi/enterprise/edit_enterprise
     */
    const val USERCENTER_ENTERPRISE_EDIT = "/uapi/enterprise/edit_enterprise"

    /**
     * 声音设置
     */
    const val USERCENTER_SETTING_SOUND = "/uapi/user/edit_issound"

    /**
     *  用户中心：用户中心左方菜单点击：id1(锁价：2企业认证，3司机认证) id2(4:其他)
     * 以打开H5 扫描接口为例子
     */
    const val USERCENTER_ITEM = "/uapi/admin_subgroup/get_subgroup"

    /**
     * 个人中心 get
     */
    const val USERCENTER = "/uapi/user/mine"

    /**
     * 个人中心 我的设置
     */
    const val USERCENTER_SETTING = "/activity/userCenter/mySetting"

    /**
     * 个人中心 客服Q
     */
    const val USERCENTER_KEFU = "/activity/userCenter/mykefu"

    /**
     * 个人中心 常用地址
     */
    const val USERCENTER_ADDRESS = "/activity/userCenter/myAddress"

    /**
     * 个人中心 钱包
     */
    const val USERCENTER_WALLET = "/activity/userCenter/myWallet"

    /**
     * 个人中心 积分
     */
    const val USERCENTER_INTEGRAL = "/activity/userCenter/myIntegral"

    /**
     * 个人中心 发票
     */
    const val USERCENTER_INVOICE = "/activity/userCenter/myInvoice"

    /**
     * 个人中心 企业认证
     */
    const val USERCENTER_CORPORATE_CERTIFICATION = "/activity/userCenter/myCertification"

    /**
     * 个人中心 我的司机
     */
    const val USERCENTER_DRIVER = "/activity/userCenter/myDriver"

    /**
     * 订单列表页：参数(status)
     */
    const val ORDER_LIST_PAGE = "/order/list"

    /**
     * 订单详情页：参数(orderid)
     */
    const val ORDER_DETAIL_PAGE = "/order/detail"


    /**
     * 个人中心 数字的获取
     */
    const val INDEX_NOTICE = "/uapi/user_notice/index"

    /**
     *  Share H5 地址：参数(id 订单id)
     *  http://h5.test-host.example/share/order/id
     */
    const val SHARE_ORDER_MAP = "/share/order"

    /**
     *  通用的WebView H5 地址：参数(url)   http://h5.test-host.example/activity/common/common_web_view?url=http://wwww.baidu.com
     */
    const val WEB_VIEW = "/activity/common/common_web_view"

    /**
     *  在下单后，地图切换-》订单详情
     */
    const val ORDER_RECORD_BY_ID = "/user/record"

    /**
     *  检查版本更新：参数(type:1：iOS，2：Android)，current_version：当前版本号
     */
    const val CHECK_VERSION = "/uapi/home/check_version"

    /**************消息列表jpush*******************/
    /**
     * 消息列表
     */
    const val NOTIFY_JPUSH_LIST = "/uapi/jpush/jpush_list"
     /**
     * 消息列表 阅读标志
     */
    const val NOTIFY_JPUSH_READ = "/uapi/jpush/read_jpush"

    /**************订单流程*******************/
    /**
     * 流程1  初始化订单
     */
    const val ORDER_CREAT = "/uapi/order/initial_order"

    /**
     * 流程2 根据线路获取相应费用
     */
    const val ORDER_GET_MONEY = "/uapi/order/get_route_money"

    /**
     *  订单列表
     */
    const val ORDER_LIST = "/uapi/order/get_order_list"

    /**
     *  钱包支付
     */
    const val PAY_WALLET = "/uapi/wallet/pay_for_wallet"

    /**
     *  支付方式列表
     */
    const val PAY_LIST = "/uapi/pay/payment_list"

    /**
     *  红包支付
     */
    const val PAY_RED_BAG = "/uapi/pay_bonus/pay_for_bonus"

    /**
     *  订单详情
     */
    const val ORDER_DETAIL = "/uapi/order/get_order_info"

    /**
     *  订单状态列表
     */
    const val ORDER_STATUS_TAB = "/uapi/order/get_order_tab"

    /**
     *  订单列表-退运费
     */
    const val ORDER_CHARGE_BACK = "/uapi/order/chargeback_order"

    /**
     *  提交评价 go-前往评价
     */
    const val ORDER_EVALUATE = "/uapi/order/source_order"

    /**
     *  获取评价固定标签
     */
    const val ORDER_EVALUATE_TIPS = "/uapi/order/get_order_evaluate_tips"

    /**
     *  获取超时费用
     */
    const val ORDER_FEE_INFO= "/uapi/order/get_order_fee_info"

    /**
     *  提交超时费用
     */
    const val PAY_ORDER_TIMEOUTFEE= "/uapi/pay_timeoutfee/pay_for_timeoutfee"

    /**
     *  结算单支付
     */
    const val PAY_ORDER = "/uapi/pay/pay_for_order"

}

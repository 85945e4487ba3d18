/*
 * Holds the server's base address and the relative endpoint paths the app's requests use, as
 * string constants with no behaviour of their own. Each path starts with a slash and carries no
 * host, so a full address needs HOST_NAME, and likely API, in front of it. Several constants hold
 * exactly the same string, for example the address group, the "/good" group and the "/post" pair.
 * Requests that share a path therefore differ only in how callers send them, not in the path
 * itself.
 */
package com.selletec.shareflowers.pub.connect;

/**
 * 网络接口
 */
public class MHttpUrl {
	/**
	 * Scheme and host only, with no trailing slash, so the paths below, which all begin with a
	 * slash, can follow it directly.
	 */
	public static final String HOST_NAME = "https://api.flowershare.example";// 域名

	// ----------------------------------------------------------------------------------------
	public static final String API = "/api";

	/**
	 * The paths from here on are relative and contain neither HOST_NAME nor API.
	 */
	public static final String BANNER = "/banner";// 轮播图列表
	public static final String CONSTANT = "/base";// 常量数据
	public static final String GUIDE_LIST = "/wiki";// 养护指南
	public static final String FEEDBACK = "/feedback";// 意见反馈
	public static final String INVITE_FRIEND = "/share";// 邀请好友
	public static final String LOGIN = "/login";// 登录
	public static final String REGIONS = "/area";// 地区信息列表
	public static final String UPLOAD_PIC = "/upload";// 上传图片
	/**
	 * One of the few paths with two segments under its root, so it is not a sibling of the other
	 * top-level paths.
	 */
	public static final String SEND_MESSAGE = "/smsSender/send";// 发送验证码

	/**
	 * IMF_LIST and IMF_DETAIL are the same string, so the path alone cannot tell a list request
	 * from a detail request.
	 */
	public static final String IMF_LIST = "/post";// 帖子列表
	public static final String IMF_DETAIL = "/post";// 帖子详情
	public static final String SEASON_PLANT_LIST = "/post/season";// 应季植物
	/**
	 * COMMENT_LIST and SEND_COMMENT share one path; changing one constant splits reading comments
	 * from posting them.
	 */
	public static final String COMMENT_LIST = "/post/comment";// 帖子评论列表
	public static final String SEND_COMMENT = "/post/comment";// 发布评论
	public static final String GIVE_NICE = "/post/like";// 点赞
	public static final String BACKUP = "/post/favorite";// 添加收藏

	/**
	 * AUTH_IMF and UPDATE_AUTH_IMF both point to "/my/account/privacy", so a change to one should
	 * be checked against the other.
	 */
	public static final String AUTH_IMF = "/my/account/privacy";// 帖子作者信息
	public static final String GOODS_CATEGORY = "/good/category";// 商品分类列表
	public static final String GOODS_LIST = "/good";// 商品列表

	/**
	 * GOODS_LIST, GOODS_DETAIL, GOODS_SKU and POST_GOODS all equal "/good".
	 */
	public static final String GOODS_DETAIL = "/good";// 商品详细信息
	public static final String GOODS_SKU = "/good";// 商品规格和库存
	public static final String SEARCH_GOODS = "/good/search";// 搜索商品
	/**
	 * These two paths keep underscores and mixed case in their final segment, and the server
	 * matches them exactly as written.
	 */
	public static final String MAP_SHELF_LIST = "/flower/FlowerRacks_list";// 附近货架数据
	public static final String FLOWERPOT_IN_SHELF_LIST = "/flower/FlowerRacks_flowerlist";// 指定货架上的花盆
	public static final String PLANT_DETAIL = "/flower";// 单盆植物详细信息
	public static final String PLANT_RESELECT_LIST = "/flower";// 换盆
	/**
	 * The offline order list and scan-to-open order creation share "/order/offline".
	 */
	public static final String UNLOCK_ORDER_LIST = "/order/offline";// 扫码开门订单列表(临租)
	public static final String CREATE_SCAN_ORDER = "/order/offline";// 扫码开门创建订单(临租)
	public static final String UNLOCK_CALLBACK = "/webhook/unlock";// 扫码开盖回调
	public static final String CREATE_SERVICE_ORDER = "/service";// 预约管家下单
	public static final String SERVICE_ORDER_LIST = "/service/order";// 预约管家服务列表

	/**
	 * The mall order list, order creation and order detail all use "/order/mall", while confirm,
	 * send-out, cancel and sell each add a segment.
	 */
	public static final String BUY_ORDER_LIST = "/order/mall";// 购买订单列表(商城)
	public static final String SELL_ORDER_LIST = "/order/mall/sell";// 售卖订单列表(卖出)
	public static final String CREATE_GOODS_ORDER = "/order/mall";// 创建订单（商城）
	public static final String SIGN_ORDER = "/order/mall/confirm";// 确认收货(商城)
	public static final String SEND_OUT = "/order/mall/sendout";// 商家发货(商城)
	public static final String GOODS_ORDER_DETAIL = "/order/mall";// 订单详情（商城）
	public static final String CANCEL_ORDER = "/order/mall/cancel";// 取消订单（商城）

	public static final String FEE_RECORD = "/my/wallet/log/consume";// 消费记录
	public static final String RECHARGE_RECORD = "/my/wallet/log/charge";// 充值记录
	public static final String TOCASH_RECORD = "/my/wallet/log/withdrawal";// 提现记录
	public static final String RECHARGE = "/charge";// 充值
	public static final String TOCASH = "/withdrawal";// 提现
	public static final String TOCASH_IMF = "/withdrawal/newest";// 提现人最新信息
	public static final String PAY = "/my/wallet/payment";// 支付
	public static final String MY_WALLET = "/my/wallet/general";// 我的钱包信息

	/**
	 * Reading and revising personal info use the same path.
	 */
	public static final String PERSON_IMF = "/my/account";// 个人信息
	public static final String REVISE_PERSON_IMF = "/my/account";// 修改个人信息
	public static final String UPDATE_AUTH_IMF = "/my/account/privacy";// 我的可授权信息
	/**
	 * All five address operations share "/address".
	 */
	public static final String ADDRESS_LIST = "/address";// 物品收货地址列表
	public static final String ADD_ADDRESS = "/address";// 添加收货地址
	public static final String EDIT_ADDRESS = "/address";// 编辑收货地址
	public static final String DEL_ADDRESS = "/address";// 删除收货地址
	public static final String SET_ADDRESS_DEFAULT = "/address";// 设置默认收货地址
	public static final String MY_PLANT_LIST = "/my/flower";// 我的植物列表
	public static final String MY_PLANT_DETAIL = "/my/flower";// 我的单盆植物信息
	public static final String FOSTER = "/my/flower/foster";// 托管花
	public static final String CANCEL_FOSTER = "/my/flower/carryBack";// 取消托管
	/**
	 * Getting the return order number and returning the pot both use "/my/flower/return".
	 */
	public static final String ORDER_NO = "/my/flower/return";// 获取归还订单编号
	public static final String RETURN_FLOWERPOT = "/my/flower/return";// 归还花盆
	public static final String SEND_PLANT_LIST = "/my/flower/saleable";// 我的可寄送植物列表
	public static final String MY_BACKUP = "/my/favorite";// 我的关注或收藏列表
	public static final String MY_MESSAGE = "/my/Message";// 我的消息
	public static final String SPLASH_IMG = "/ad";// 开机图片

	public static final String DESIGN_LIST = "/design";// 获取所有方案
	public static final String DESIGN_OPTIONS = "/design/options";// 方案选项
	/**
	 * Unlike every other constant, this one ends in '?', so anything appended directly after it
	 * lands in the query string.
	 */
	public static final String GARDEN_DESIGN_DETAIL = "/design?";// 单个方案
	public static final String MY_DESIGN_LIST = "/design/mine";// 我的方案列表
	/**
	 * SERVICE_LIST, SERVICE_DETAIL and CREATE_SERVICE_ORDER all equal "/service".
	 */
	public static final String SERVICE_LIST = "/service";// 所有服务列表
	public static final String SERVICE_DETAIL = "/service";// 服务详细信息
	public static final String POST_GOODS = "/good";// 发布同类型物品
	public static final String CANCEL_POST = "/good/cancel";// 取消同类型物品托售
	public static final String CANCEL_SHELF = "/my/flower/cancelSelf";// 撤销自摆售花草
	
}

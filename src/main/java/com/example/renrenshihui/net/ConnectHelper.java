/*
 * Builds and sends the app's server requests. Each static method packs its arguments into a loopj
 * RequestParams, along with session values read at call time, and appends a fixed endpoint name to
 * Conf.SERVER_ADDR. It then hands the url, params, handler and msg_what unchanged to
 * RequestSender.sendReqHttp. The class keeps no state of its own and never touches the handler
 * itself. Its shared inputs are the MyApp singleton's token, accountId, phone and storeId fields,
 * plus the "storeId" entry loaded through FileBuffUtils; these must hold the current session's
 * values before any method that reads them is called.
 */
package com.example.renrenshihui.net;

import android.os.Handler;

import com.example.renrenshihui.Conf;
import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.coupon.req.UpdateCouponReq;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.loopj.android.http.RequestParams;

public class ConnectHelper {
	/**
	 * The private constructor keeps the class from being instantiated, so every method is called
	 * statically as ConnectHelper.doX(...).
	 */
	private ConnectHelper() {
	}

	/**
	 * 登录
	 * @param handler
	 * @param userName
	 * @param pwd
	 */
	public static void doLogin(Handler handler, String userName, String pwd, int msg_what) {
		// Login sends neither tokenKey nor accountId, only the credentials and a timestamp, so it
		// reads no MyApp session values.
		RequestParams params = new RequestParams();
		params.add("account", userName);
		params.add("password", pwd);
		// The timestamp is System.currentTimeMillis() turned into a decimal string by
		// concatenating it with "", giving the current time in milliseconds as text.
		params.add("timestamp", System.currentTimeMillis() + "");
		// The endpoint name is appended to Conf.SERVER_ADDR with no separator added here, so
		// SERVER_ADDR must itself end with whatever separator the server path needs; every URL
		// built below relies on the same thing.
		String url = Conf.SERVER_ADDR + "mUserInterface_login.action";
		RequestSender.sendReqHttp(url, params, handler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param phone
	 */
	public static void doGetCode(Handler myHandler, String phone, int msg_what) {
		// Sends only the phone number and reads no MyApp session values. doRegister and doReSetPwd
		// later send the received code back, under smsCode and authCode respectively.
		RequestParams params = new RequestParams();
		params.add("mobilephone", phone);
		String url = Conf.SERVER_ADDR + "mUserInterface_sendSmsCode.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param pwd
	 * @param authCode
	 * @param msg_what
	 */
	public static void doSetPayPWD(Handler myHandler, String pwd, String authCode, int msg_what) {
		// Shares mWalletInterface_modifyPayPassword with doReSetPayPwd. This variant sends flag
		// "0" with an authCode and only the new password, while doReSetPayPwd sends flag "1" with
		// both the old and new passwords.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("accountId", MyApp.getIns().accountId);
		params.add("password", pwd);
		params.add("flag", "0");
		params.add("authCode", authCode);
		String url = Conf.SERVER_ADDR + "mWalletInterface_modifyPayPassword.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param phone
	 * @param smsCode
	 */
	public static void doGetValidationCode(Handler myHandler, String phone, String smsCode, int msg_what) {
		// Sends the phone and the typed code together, with no token or account id.
		RequestParams params = new RequestParams();
		params.add("mobilephone", phone);
		params.add("smsCode", smsCode);
		String url = Conf.SERVER_ADDR + "mUserInterface_validationSmsCode.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 注册
	 * @param myHandler
	 * @param uName
	 * @param pwd
	 * @param code
	 * @param msg_what
	 */
	public static void doRegister(Handler myHandler, String uName, String pwd, String code, String pCode, int msg_what) {
		// The argument names differ from the keys: uName goes out as mobilephone, code as smsCode
		// and pCode as pcode. No session values are read.
		RequestParams params = new RequestParams();
		params.add("mobilephone", uName);
		params.add("password", pwd);
		params.add("smsCode", code);
		params.add("pcode", pCode);

		String url = Conf.SERVER_ADDR + "mUserInterface_register.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 重设密码
	 * @param myHandler
	 * @param uName
	 * @param pwd
	 * @param code
	 * @param msg_what
	 */
	public static void doReSetPwd(Handler myHandler, String uName, String pwd, String code, int msg_what) {
		// Uses the same endpoint as doChangePass. Here the identity comes from the uName argument
		// plus an authCode, while doChangePass uses the session token, MyApp.phone and the old
		// password.
		RequestParams params = new RequestParams();
		params.add("mobilephone", uName);
		params.add("password", pwd);
		params.add("authCode", code);

		String url = Conf.SERVER_ADDR + "mUserInterface_resetUserPassword.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param imgStr
	 * @param msg_what
	 */
	public static void doUploadImg(Handler myHandler, String imgStr, int msg_what) {
		// imgStr is sent as an ordinary string parameter named content, not as a file attachment,
		// together with the fixed pictureFormat value "2".
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("content", imgStr);
		params.add("pictureFormat", "2");

		String url = Conf.SERVER_ADDR + "mCommonInterface_uploadImage.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param msg_what
	 */
	public static void doGetUserInfo(Handler myHandler, int msg_what) {
		// The user is identified only by the token and accountId held in MyApp when the call is
		// made.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("accountId", MyApp.getIns().accountId);

		String url = Conf.SERVER_ADDR + "mUserInterface_getUserInfo.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param name
	 * @param phone
	 */
	public static void doChangeUserInfo(Handler myHandler, String name, String username, String userpassd, String phone,
			String cardUrl1, String cardUrl2, int msg_what) {
		// Every value here comes from the arguments. username goes out as userName and userpassd
		// as userpass, and cardUrl1 and cardUrl2 are added without a null check.
		RequestParams params = new RequestParams();
		params.add("name", name);
		params.add("userName", username);
		params.add("userpass", userpassd);
		params.add("phone", phone);
		params.add("cardUrl1", cardUrl1);
		params.add("cardUrl2", cardUrl2);

		String url = Conf.SERVER_ADDR + "mUserInterface_modifyInfo.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 修改密码
	 * @param myHandler
	 * @param oldPassword
	 * @param password
	 * @param msg_what
	 */
	public static void doChangePass(Handler myHandler, String oldPassword, String password, int msg_what) {
		// The phone number is taken from MyApp.phone rather than from an argument, so that field
		// must already hold the current account's number.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("mobilephone", MyApp.getIns().phone);
		params.add("oldPassword", oldPassword);
		params.add("password", password);

		String url = Conf.SERVER_ADDR + "mUserInterface_resetUserPassword.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param phone
	 * @param msg_what
	 */
	public static void doAddShopInfo(Handler myHandler, String storeName, String storeType, String storeDescribe,
			String phone, String storePic, String address, String longitude, String latitude,
			String businessLicense, String userName, String cardUrl1,
			String cardUrl2, String businessHours, int msg_what) {
		// The store name, type, description, contact, picture, address, licence and coordinates
		// are always added. Latitude and longitude arrive as strings, so any formatting of the
		// coordinates is left to the caller.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeType", storeType);
		params.add("storeName", storeName);
		params.add("accountId", MyApp.getIns().accountId);
		params.add("businessHours", businessHours);
		params.add("storeDescribe", storeDescribe);
		params.add("phone", phone);
		params.add("storePic", storePic);
		params.add("address", address);
		params.add("businessLicense", businessLicense);
		params.add("latitude", latitude);
		params.add("longitude", longitude);
		// userName and the two card URLs are optional: a null argument leaves its key out of the
		// request entirely, while an empty string is still sent.
		if (userName != null) {
			params.add("userName", userName);
		}
		if (cardUrl1 != null) {
			params.add("cardUrl1", cardUrl1);
		}
		if (cardUrl2 != null) {
			params.add("cardUrl2", cardUrl2);
		}

		String url = Conf.SERVER_ADDR + "mStoreInterface_addShopInfo.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * Lists the shops for the accountId in MyApp; no paging parameters are sent.
	 */
	public static void doGetShopList(Handler myHandler, int msg_what) {
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("accountId", MyApp.getIns().accountId);

		String url = Conf.SERVER_ADDR + "mStoreInterface_getShopInfos.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 获取店铺类型
	 * @param myHandler
	 * @param msg_what
	 */
	public static void doGetShopType(Handler myHandler, int msg_what) {
		// Sends the session token and accountId even though it only fetches a type list.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("accountId", MyApp.getIns().accountId);

		String url = Conf.SERVER_ADDR + "mStoreInterface_getShopType.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * Shares mStoreInterface_updateShopInfo with doModefyShop. This variant always sends the
	 * token, storeId and storeName and adds each other field only when it is non-null. It never
	 * sends accountId, coordinates or business hours.
	 */
	public static void doChangeShopInfo(Handler myHandler, String storeId, String storeName, String storeType,
			String storeDescribe, String phone, String email, String storePic, String address,
			String businessLicense, int msg_what) {
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", storeId);
		params.add("storeName", storeName);
		// Each of these null checks drops only its own key; an empty string is not null and is
		// sent as is.
		if (storeType != null) {
			params.add("storeType", storeType);
		}
		if (storeDescribe != null) {
			params.add("storeDescribe", storeDescribe);
		}
		if (phone != null) {
			params.add("phone", phone);
		}
		if (email != null) {
			params.add("email", email);
		}
		if (storePic != null) {
			params.add("storePic", storePic);
		}
		if (address != null) {
			params.add("address", address);
		}
		if (businessLicense != null) {
			params.add("businessLicense", businessLicense);
		}

		String url = Conf.SERVER_ADDR + "mStoreInterface_updateShopInfo.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * The store id goes out under the key shopId here, whereas most store calls use storeId.
	 */
	public static void doGetShopDetails(Handler mHandler, String shopId, int msg_what) {
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("shopId", shopId);

		String url = Conf.SERVER_ADDR + "mStoreInterface_getShopInfo.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * @param myHandler
	 * @param updateCouponReq
	 * @param msg_what
	 */
	public static void doAddCoupon(Handler myHandler, UpdateCouponReq updateCouponReq, int msg_what) {
		// updateCouponReq must be non-null, since every getter is called on it. Only
		// couponsDescribe is checked before being added; every other field is added straight from
		// its getter.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);

		// The store id is loaded from FileBuffUtils under the key "storeId", not taken from
		// MyApp.storeId, so the value sent is whatever was last saved under that key.
		params.add("storeId", FileBuffUtils.getIns().load("storeId"));
		params.add("couponsContent", updateCouponReq.getCouponsContent());
		params.add("sendNum", updateCouponReq.getSendNum());
		params.add("couponsType", updateCouponReq.getCouponsType());
		params.add("startDate", updateCouponReq.getStartDate());
		params.add("endDate", updateCouponReq.getEndDate());
		if (updateCouponReq.getCouponsDescribe() != null) {
			params.add("couponsDescribe", updateCouponReq.getCouponsDescribe());
		}
		params.add("useAddress", updateCouponReq.getUseAddress());
		params.add("discountType", updateCouponReq.getDiscountType());
		params.add("couponImg", updateCouponReq.getCouponImg());
		params.add("getFlag", updateCouponReq.getGetFlag());
		params.add("couponsTypeflag", updateCouponReq.getCouponsTypeflag());
		params.add("useStartDate", updateCouponReq.getUseStartDate());
		params.add("useEndDate", updateCouponReq.getUseEndDate());
		params.add("giftName", updateCouponReq.getGiftName());
		params.add("discountParamBefore", updateCouponReq.getDiscountParamBefore());
		params.add("discountParamAfter", updateCouponReq.getDiscountParamAfter());
		params.add("limit", updateCouponReq.getLimit());
		params.add("couponPrice", updateCouponReq.getCouponPrice());

		String url = Conf.SERVER_ADDR + "mCouponInterface_addCouponsInfo.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * couponsState is sent under the key couponState. The store id again comes from FileBuffUtils
	 * rather than MyApp.
	 */
	public static void doGetCouponList(Handler mHandler, String couponsState, int msg_what) {
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", FileBuffUtils.getIns().load("storeId"));
		params.add("couponState", couponsState);

		String url = Conf.SERVER_ADDR + "mCouponInterface_getCouponsInfo.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 
	 * @param mHandler
	 * @param updateCouponReq
	 * @param couponCode
	 * @param couponsContent
	 * @param sendNum
	 * @param couponsType
	 * @param startDate
	 * @param endDate
	 * @param couponsDescribe
	 * @param useAddress
	 * @param msg_what
	 */

	public static void doUpdateCoupon(Handler mHandler, UpdateCouponReq updateCouponReq, String couponCode,
			String couponsContent, String sendNum, String couponsType, String startDate, String endDate,
			String couponsDescribe, String useAddress, String couponId, int msg_what) {
		// updateCouponReq must be non-null because couponId is read from it. Every other field
		// comes from the separate arguments, and only couponsDescribe is left out when it is null.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("couponCode", couponCode);
		params.add("couponId", updateCouponReq.getCouponId());
		params.add("couponsContent", couponsContent);
		params.add("sendNum", sendNum);
		params.add("couponsType", couponsType);
		params.add("startDate", startDate);
		params.add("endDate", endDate);
		if (couponsDescribe != null) {
			params.add("couponsDescribe", couponsDescribe);
		}
		params.add("useAddress", useAddress);

		String url = Conf.SERVER_ADDR + "mCouponInterface_updateCouponInfo.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 删除优惠券
	 * @param mHandler
	 * @param couponId
	 * @param msg_what
	 */
	public static void doDelectConpon(Handler mHandler, String couponId, int msg_what) {
		// Deletion sends only the token and the coupon id.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("couponId", couponId);

		String url = Conf.SERVER_ADDR + "mCouponInterface_deleteCouponInfo.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 推送优惠券
	 * @param mHandler
	 * @param couponId
	 * @param customerIds
	 * @param msg_what
	 */
	public static void doPushCoupon(Handler mHandler, String couponId, String customerIds, int msg_what) {
		// customerIds is sent as one string, so joining several ids into it is the caller's job.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("couponId", couponId);
		params.add("customerIds", customerIds);

		String url = Conf.SERVER_ADDR + "mCouponInterface_pushCoupon.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * Sends the same endpoint and the same three keys as doCheckCoupon, with the store taken from
	 * MyApp.storeId.
	 */
	public static void doScanningCoupon(Handler mHandler, String couponCode, int msg_what) {
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", MyApp.getIns().storeId);
		params.add("couponCode", couponCode);

		String url = Conf.SERVER_ADDR + "mCouponInterface_scanningCoupon.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 查看优惠券详情
	 * @param mHandler
	 * @param couponId
	 * @param msg_what
	 */
	public static void doGetCouponDetail(Handler mHandler, String couponId, int msg_what) {
		// The value passed as couponId goes out under the key couponCode.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("couponCode", couponId);

		String url = Conf.SERVER_ADDR + "mCouponInterface_getCouponInfoDetail.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * Only the token is sent.
	 */
	public static void doGetCouponTypeList(Handler mHandler, int msg_what) {
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);

		String url = Conf.SERVER_ADDR + "mCouponInterface_getCouponType.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param oldPrice
	 * @param newPrice
	 * @param msg_what
	 */
	public static void doAddGoods(Handler myHandler, String goodsName, String goodIconImgUrl, String goodsImgUrl,
			String oldPrice, String newPrice, String goodsClassCode, String goodsTypeId, String goodsDetail,
			int msg_what) {
		// The keys are mapped as follows: oldPrice becomes goodsPrice, newPrice becomes
		// goodsSellPrice, goodsClassCode becomes goodClassCode and goodsTypeId becomes goodsType.
		// The store id is loaded from FileBuffUtils.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", FileBuffUtils.getIns().load("storeId"));
		params.add("goodsName", goodsName);
		params.add("goodIconImgUrl", goodIconImgUrl);
		params.add("goodsImgUrl", goodsImgUrl);
		params.add("goodsPrice", oldPrice);
		params.add("goodsSellPrice", newPrice);
		params.add("goodClassCode", goodsClassCode);
		params.add("goodsType", goodsTypeId);
		params.add("goodsDetail", goodsDetail);

		String url = Conf.SERVER_ADDR + "mGoodInterface_addGoodsInfo.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 修改商品
	 * @param myHandler
	 * @param goodsId
	 * @param oldPrice
	 * @param newPrice
	 * @param msg_what
	 */
	public static void doModefyGoods(Handler myHandler, String goodsId, String goodsName, String goodIconImgUrl,
			String goodsImgUrl, String oldPrice, String newPrice, String goodsTypeId, String goodsDetail, int msg_what) {
		// Uses the same key mapping as doAddGoods, adds goodsId to select the item, and sends no
		// class code.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", FileBuffUtils.getIns().load("storeId"));
		params.add("goodsId", goodsId);
		params.add("goodsName", goodsName);
		params.add("goodIconImgUrl", goodIconImgUrl);
		params.add("goodsImgUrl", goodsImgUrl);
		params.add("goodsPrice", oldPrice);
		params.add("goodsSellPrice", newPrice);
		params.add("goodsType", goodsTypeId);
		params.add("goodsDetail", goodsDetail);

		String url = Conf.SERVER_ADDR + "mGoodInterface_updateGoods.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 获取商品种类
	 * @param myHandler
	 * @param msg_what
	 */
	public static void doGetGoodsClasses(Handler myHandler, int msg_what) {
		// Only the token is sent.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);

		String url = Conf.SERVER_ADDR + "mGoodInterface_getGoodsClass.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 商品列表
	 * @param mHandler
	 * @param goodsType
	 * @param msg_what
	 */
	public static void doGetGoodsList(Handler mHandler, String goodsType, int msg_what) {
		// The goodsType argument is sent under the key goodsState. The store id comes from
		// FileBuffUtils.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", FileBuffUtils.getIns().load("storeId"));
		params.add("goodsState", goodsType);

		String url = Conf.SERVER_ADDR + "mGoodInterface_getGoodList.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 删除商品
	 * @param mHandler
	 * @param goodsId
	 * @param msg_what
	 */
	public static void doDelectGoods(Handler mHandler, String goodsId, int msg_what) {
		// No store id is sent; the item is addressed by goodsId and the token alone.
		RequestParams params = new RequestParams();
		params.add("goodsId", goodsId);
		params.add("tokenKey", MyApp.getIns().token);

		String url = Conf.SERVER_ADDR + "mGoodInterface_deleteGoods.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 商品详情
	 * @param myHandler
	 * @param goodsId
	 * @param msg_what
	 */
	public static void doGetGoodsDetail(Handler myHandler, String goodsId, int msg_what) {
		// Uses the same previewGoods endpoint as doGoodsPreview but sends no storeId.
		RequestParams params = new RequestParams();
		params.add("goodsId", goodsId);
		params.add("tokenKey", MyApp.getIns().token);

		String url = Conf.SERVER_ADDR + "mGoodInterface_previewGoods.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 推送商品
	 * @param mHandler
	 * @param goodsIds
	 * @param msg_what
	 */
	public static void doGoodsPush(Handler mHandler, String goodsIds, int msg_what) {
		// goodsIds is sent as one string. The store comes from MyApp.storeId, not from
		// FileBuffUtils as in doAddGoods.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", MyApp.getIns().storeId);
		params.add("goodsIds", goodsIds);

		String url = Conf.SERVER_ADDR + "mGoodInterface_pushGoods.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 商品预览
	 * @param mHandler
	 * @param goodsId
	 * @param msg_what
	 */
	public static void doGoodsPreview(Handler mHandler, String goodsId, int msg_what) {
		// Uses the same endpoint as doGetGoodsDetail but also sends MyApp.storeId.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", MyApp.getIns().storeId);
		params.add("goodsId", goodsId);

		String url = Conf.SERVER_ADDR + "mGoodInterface_previewGoods.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 获取商品类型
	 * @param mHandler
	 * @param goodsClassCode
	 * @param msg_what
	 */
	public static void doGetGoodsType(Handler mHandler, String goodsClassCode, int msg_what) {
		// Sends the class code and the token, with no store or account id.
		RequestParams params = new RequestParams();
		params.add("goodsClassCode", goodsClassCode);
		params.add("tokenKey", MyApp.getIns().token);

		String url = Conf.SERVER_ADDR + "mGoodInterface_getGoodType.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 我的钱包
	 * @param mHandler
	 * @param msg_what
	 */
	public static void doMyWallet(Handler mHandler, int msg_what) {
		// Sends the same endpoint with the same two parameters as doGetAmout.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("accountId", MyApp.getIns().accountId);

		String url = Conf.SERVER_ADDR + "mWalletInterface_myWallet.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 充值
	 * @param mHandler
	 * @param openId
	 * @param msg_what
	 */
	public static void doChargeByZFB(Handler mHandler, String openId, int msg_what) {
		// openId is forwarded as given, together with the session token and accountId.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("accountId", MyApp.getIns().accountId);
		params.add("openId", openId);

		String url = Conf.SERVER_ADDR + "mWalletInterface_chargeByZFB.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 充值记录
	 * @param mHandler
	 * @param msg_what
	 */
	public static void doChargeRecord(Handler mHandler, int msg_what) {
		// No paging parameters are sent, unlike doGetAmountHistory, which sends page and
		// maxResult.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("accountId", MyApp.getIns().accountId);

		String url = Conf.SERVER_ADDR + "mWalletInterface_chargeRecord.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 支付明细
	 */
	public static void doPayDetails() {

	}

	/**
	 * 获取客户列表
	 * @param mHandler
	 * @param msg_what
	 */
	public static void doGetClientList(Handler mHandler, int msg_what) {
		// Sends all three session values: the token, MyApp.storeId and accountId.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", MyApp.getIns().storeId);
		params.add("accountId", MyApp.getIns().accountId);

		String url = Conf.SERVER_ADDR + "mStoreInterface_getStoreMemBerList.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 客户详细信息
	 * @param mHandler
	 * @param customerId
	 * @param msg_what
	 */
	public static void doGetClientDetails(Handler mHandler, String customerId, int msg_what) {
		// The customer is addressed only by customerId and the token.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("customerId", customerId);

		String url = Conf.SERVER_ADDR + "mCustomerInterface_getCustomerDetailed.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * 获取统计信息
	 * @param mHandler
	 * @param msg_what
	 */
	public static void doGetStatistics(Handler mHandler, String accessType, String dateType, String queryDate, int msg_what) {
		// accessType, dateType and queryDate are forwarded as strings, so their format is set
		// entirely by the caller. The store comes from MyApp.storeId.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", MyApp.getIns().storeId);
		params.add("accessType", accessType);
		params.add("dateType", dateType);
		params.add("queryDate", queryDate);

		String url = Conf.SERVER_ADDR + "mCustomerInterface_accessStatistical.action";
		RequestSender.sendReqHttp(url, params, mHandler, msg_what);
	}

	/**
	 * Sends the same endpoint and the same keys as doMyWallet; only the order in which the two
	 * keys are added differs.
	 */
	public static void doGetAmout(Handler myHandler, int msg_what) {
		RequestParams params = new RequestParams();
		params.add("accountId", MyApp.getIns().accountId);
		params.add("tokenKey", MyApp.getIns().token);

		String url = Conf.SERVER_ADDR + "mWalletInterface_myWallet.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * @param myHandler
	 * @param storeId
	 * @param phone
	 * @param address
	 * @param longitude
	 * @param latitude
	 * @param msg_what
	 */
	public static void doModefyShop(Handler myHandler, String storeId, String storeName, String storeType,
			String storeDescribe, String phone, String email, String storePic, String address, String businessLicense,
			String longitude, String latitude, String businessHours, int msg_what) {
		// This is the wider variant on mStoreInterface_updateShopInfo. Unlike doChangeShopInfo, it
		// also always adds storeType and accountId, and it can send longitude, latitude and
		// businessHours.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", storeId);
		params.add("storeType", storeType);
		params.add("storeName", storeName);
		params.add("accountId", MyApp.getIns().accountId);
		// As in doChangeShopInfo, a null argument omits its key. storeName and storeType are sent
		// without a check.
		if (storeDescribe != null) {
			params.add("storeDescribe", storeDescribe);
		}
		if (phone != null) {
			params.add("phone", phone);
		}
		if (email != null) {
			params.add("email", email);
		}
		if (storePic != null) {
			params.add("storePic", storePic);
		}
		if (address != null) {
			params.add("address", address);
		}
		if (businessLicense != null) {
			params.add("businessLicense", businessLicense);
		}
		if (longitude != null) {
			params.add("longitude", longitude);
		}
		if (latitude != null) {
			params.add("latitude", latitude);
		}
		if (businessHours != null) {
			params.add("businessHours", businessHours);
		}

		String url = Conf.SERVER_ADDR + "mStoreInterface_updateShopInfo.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param walletId
	 * @param msg_what
	 */
	public static void doGetAmountHistory(Handler myHandler, String walletId, String type, int page, int size,
			int msg_what) {
		// page and size are ints converted by concatenating them with "". For example, page 1 and
		// size 20 send page="1" and maxResult="20". walletId comes from the caller, not from
		// MyApp.
		RequestParams params = new RequestParams();
		params.add("walletId", walletId);
		params.add("tokenKey", MyApp.getIns().token);
		params.add("type", type);
		params.add("maxResult", size + "");
		params.add("page", page + "");

		String url = Conf.SERVER_ADDR + "mWalletInterface_consumeRecordList.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 创建订单
	 * @param myHander
	 * @param money
	 * @param msg_what
	 */

	public static void doCreateOrder(Handler myHander, String money, String memo, int msg_what) {
		// money is sent as finalAmount exactly as given, and orderType is fixed at "2" for every
		// order created here.
		RequestParams params = new RequestParams();
		params.add("accountId", MyApp.getIns().accountId);
		params.add("tokenKey", MyApp.getIns().token);
		params.add("finalAmount", money);
		params.add("memo", memo);
		params.add("orderType", "2");

		String url = Conf.SERVER_ADDR + "mOrderInterface_createOrder.action";
		RequestSender.sendReqHttp(url, params, myHander, msg_what);
	}

	/**
	 * 使用优惠券
	 * @param myHandler
	 * @param code
	 * @param msg_what
	 */
	public static void doUseCoupon(Handler myHandler, String code, int msg_what) {
		// code goes out under the key orderCode to the order endpoint, together with
		// MyApp.storeId.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", MyApp.getIns().storeId);
		params.add("orderCode", code);

		String url = Conf.SERVER_ADDR + "mOrderInterface_sureCustomerOrder.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 扫描优惠券
	 * @param myHandler
	 * @param code
	 * @param msg_what
	 */
	public static void doCheckCoupon(Handler myHandler, String code, int msg_what) {
		// Sends exactly the same request as doScanningCoupon: the token, MyApp.storeId and the
		// code as couponCode.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", MyApp.getIns().storeId);
		params.add("couponCode", code);

		String url = Conf.SERVER_ADDR + "mCouponInterface_scanningCoupon.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 建议接口
	 * @param myHandler
	 * @param msg
	 * @param phone
	 */
	public static void doSubSuggest(Handler myHandler, String msg, String phone, int msg_what) {
		// problemType is fixed at "1", msg is sent as problemContent and phone as contact.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("problemType", "1");
		params.add("problemContent", msg);
		params.add("contact", phone);
		String url = Conf.SERVER_ADDR + "mCommonInterface_submitQuestion.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * The account id goes out under the key userId here, not accountId.
	 */
	public static void doGetRecodeStatistics(Handler mHander, int msg_what) {
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", MyApp.getIns().storeId);
		params.add("userId", MyApp.getIns().accountId);

		String url = Conf.SERVER_ADDR + "mCommonInterface_releaseStatistical.action";
		RequestSender.sendReqHttp(url, params, mHander, msg_what);
	}

	/**
	 * 重设支付密码
	 * @param myHandler
	 * @param oldPwd
	 * @param newPwd
	 * @param msg_what
	 */
	public static void doReSetPayPwd(Handler myHandler, String oldPwd, String newPwd, int msg_what) {
		// This is the flag "1" variant of modifyPayPassword. oldPwd goes under password and newPwd
		// under newPassword, so the meaning of the password key differs from doSetPayPWD.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("accountId", MyApp.getIns().accountId);
		params.add("password", oldPwd);
		params.add("newPassword", newPwd);
		params.add("flag", "1");

		String url = Conf.SERVER_ADDR + "mWalletInterface_modifyPayPassword.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * Only the token is sent.
	 */
	public static void doGetActivityType(Handler myHandler, int msg_what) {
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);

		String url = Conf.SERVER_ADDR + "mAcitityInterface_getGoodsActivityTypeBeanList.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 添加优惠商品
	 * @param myHandler
	 * @param shopId
	 * @param typeId
	 * @param param
	 * @param msg_what
	 */
	public static void doAddGoodsActivity(Handler myHandler, String shopId, String typeId, String activityName,
			String param, int msg_what) {
		// accountId is sent as userId, shopId as storeId, param as parameter and activityName as
		// name.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("userId", MyApp.getIns().accountId);
		params.add("storeId", shopId);
		params.add("typeId", typeId);
		params.add("parameter", param);
		params.add("name", activityName);

		String url = Conf.SERVER_ADDR + "mAcitityInterface_addGoodsActivityBean.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param activityId
	 * @param shopId
	 * @param id
	 * @param msg_what
	 */
	public static void doModefyGoodsActivity(Handler myHandler, String activityId, String shopId, String id,
			String activityName, String param, int msg_what) {
		// Uses the same keys as doAddGoodsActivity plus goodActivityId, taken from activityId. The
		// argument named id becomes typeId.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("userId", MyApp.getIns().accountId);
		params.add("goodActivityId", activityId);
		params.add("storeId", shopId);
		params.add("typeId", id);
		params.add("parameter", param);
		params.add("name", activityName);

		String url = Conf.SERVER_ADDR + "mAcitityInterface_modifyGoodsActivityBean.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 获取优惠商品活动
	 * @param myHandler
	 * @param msg_what
	 */
	public static void doGetGoodsActivity(Handler myHandler, int msg_what) {
		// Sends exactly the same request as doGetMyActivity.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("userId", MyApp.getIns().accountId);

		String url = Conf.SERVER_ADDR + "mAcitityInterface_getGoodsActivityBean.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 发表优惠商品活动
	 * @param myHandler
	 * @param goodActivityId
	 * @param startTime
	 * @param endTime
	 * @param publishNum
	 * @param memo
	 * @param msg_what
	 */
	public static void doAddActivity(Handler myHandler, String shopId, String publishName, String goodActivityId,
			String goodId, String startTime, String endTime, String publishNum, String memo, String parameter,
			int msg_what) {
		// publishName is sent twice, under publishName and under name. The times and publishNum
		// are strings passed as given, so their format is the caller's responsibility.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("userId", MyApp.getIns().accountId);
		params.add("storeId", shopId);
		params.add("publishName", publishName);
		params.add("name", publishName);
		params.add("goodActivityId", goodActivityId);
		params.add("goodId", goodId);
		params.add("startTime", startTime);
		params.add("endTime", endTime);
		params.add("publishNum", publishNum);
		params.add("memo", memo);
		params.add("parameter", parameter);

		String url = Conf.SERVER_ADDR + "mAcitityInterface_addPublishGoodsActivityBean.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param msg_what
	 */
	public static void doGetActivityGoods(Handler myHandler, String shopId, int msg_what) {
		// The store goes out as shopId here, unlike doAddGoodsActivity, which sends it as storeId.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("userId", MyApp.getIns().accountId);
		params.add("shopId", shopId);

		String url = Conf.SERVER_ADDR + "mAcitityInterface_getPublishGoodsActivityBeanList.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param shopId
	 * @param msg_what
	 */
	public static void doGetOrderDetail(Handler myHandler, String shopId, String orderId, int msg_what) {
		// The shopId argument becomes storeId and orderId becomes orderCode.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("storeId", shopId);
		params.add("orderCode", orderId);

		String url = Conf.SERVER_ADDR + "mOrderInterface_getOrderDetail.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}

	/**
	 * 
	 * @param myHandler
	 * @param msg_what
	 */
	public static void doGetMyActivity(Handler myHandler, int msg_what) {
		// Sends the same endpoint and parameters as doGetGoodsActivity.
		RequestParams params = new RequestParams();
		params.add("tokenKey", MyApp.getIns().token);
		params.add("userId", MyApp.getIns().accountId);

		String url = Conf.SERVER_ADDR + "mAcitityInterface_getGoodsActivityBean.action";
		RequestSender.sendReqHttp(url, params, myHandler, msg_what);
	}
}

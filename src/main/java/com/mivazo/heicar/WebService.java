/*
 * Client for the rental server. Each method takes a new WebRequest from the inherited
 * getWebRequest, puts its fields, attaches the caller's callback and posts to URL plus an endpoint
 * name. Nothing is returned; results reach only the OnWebCallback passed in. The keys are what the
 * server receives and sometimes differ from the Java parameter names, so keep them unchanged when
 * renaming parameters.
 */
package com.mivazo.heicar;

import android.content.Context;

import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.net.WebAction;
import com.zaltalia.frame.net.WebRequest;

/**
 * 网络请求
 */
public class WebService extends WebAction {

	public WebService(Context context) {
		super(context);
	}

	public final static String URL = "http://rental.example/service/";

	/**
	 * 获取车辆
	 * @param number
	 *            每页条数
	 * @param page
	 *            当前页数
	 * @param call
	 */
	public void homePage(int number, int page, OnWebCallback call) {
		WebRequest web = getWebRequest();
		// Paging goes out as good_count for items per page and current for the page number;
		// myOrder and myCar use the same pair.
		web.put("good_count", number);
		web.put("current", page);
		web.setOnWebCallback(call);
		web.post(URL + "index.do");
	}

	/**
	 * 获取单个汽车详情
	 * 
	 * @param call
	 */
	public void getGoodDetail(String goodid, OnWebCallback call) {
		WebRequest web = getWebRequest();
		// The car id is sent as goodId here, while getGoodDetailIn sends it under id.
		web.put("goodId", goodid);
		web.setOnWebCallback(call);
		web.post(URL + "good_detail.do");
	}

	/**
	 * 立刻租车
	 * 
	 * @param call
	 */
	public void commitorder(String userId, String goodId, String goodColor,
			String timeLimit, OnWebCallback call) {
		WebRequest web = getWebRequest();
		web.put("userId", userId);
		web.put("goodId", goodId);
		web.put("goodColor", goodColor);
		web.put("timeLimit", timeLimit);
		web.setOnWebCallback(call);
		web.post(URL + "submit_order.do");
	}

	/**
	 * 获取验证码
	 * 
	 * @param type
	 * @param phoneNumber
	 * @param call
	 */
	public void getIdentifyCode(int type, String phoneNumber, OnWebCallback call) {
		WebRequest web = getWebRequest();
		// type is put as an int, not a string, so it is sent as a number.
		web.put("type", type);
		web.put("phoneNumber", phoneNumber);
		web.setOnWebCallback(call);
		web.post(URL + "smscode.do");
	}

	/**
	 * 注册
	 * 
	 * @param phoneNumber
	 *            ,password,verificationCode,userName
	 * @param call
	 */
	public void register(String phoneNumber, String password,
			String verificationCode, String userName, OnWebCallback call) {
		WebRequest web = getWebRequest();
		web.put("phoneNumber", phoneNumber);
		web.put("password", password);
		web.put("verificationCode", verificationCode);
		web.put("userName", userName);
		web.setOnWebCallback(call);
		web.post(URL + "register.do");
	}

	/**
	 * 登录
	 * 
	 * @param phoneNumber
	 *            ,password
	 * @param call
	 */
	public void Login(String phoneNumber, String password, OnWebCallback call) {
		WebRequest web = getWebRequest();
		// The phone number is sent under the key userName, while register sends it as phoneNumber.
		web.put("userName", phoneNumber);
		web.put("password", password);
		web.setOnWebCallback(call);
		web.post(URL + "login.do");
	}

	/**
	 * 修改密码接口
	 * 
	 * @param userId
	 *            用户id ,newPassword 新密码 password 原密码
	 * @param call
	 */
	public void ChangePwd(String userId, String newPassword, String password,
			OnWebCallback call) {
		WebRequest web = getWebRequest();
		web.put("userId", userId);
		web.put("newPassword", newPassword);
		// password carries the current password, sent next to newPassword.
		web.put("password", password);
		web.setOnWebCallback(call);
		web.post(URL + "changePW.do");
	}


	/**
	 * 新增收车人信息
	 * 
	 * @param call
	 */
	public void changeAddress(String user_id, 
			String name ,String sex ,String idCardNumber,String phoneNumber ,
			String area ,String school ,String department ,
			String grade, OnWebCallback call) {
		WebRequest web = getWebRequest();
		// These are the same fields that SQlite.insertConsigneeAddress stores locally, plus
		// userId, and they are posted to updateUser.do.
		web.put("userId",user_id);
		web.put("name", name);
		web.put("sex", sex);
		web.put("idCardNumber", idCardNumber);
		web.put("phoneNumber",phoneNumber );
		web.put("area", area);
		web.put("school", school);
		web.put("department", department);
		web.put("grade", grade);
		web.setOnWebCallback(call);
		web.post(URL + "updateUser.do");
	}

	/**
	 * 忘记密码
	 * 
	 * @param phoneNumber
	 * @param call
	 */
	public void forgetPWD(String phoneNumber, String validation_Code,
			String password, OnWebCallback call) {
		WebRequest web = getWebRequest();
		web.put("phoneNumber", phoneNumber);
		// validation_Code is sent as verificationCode, the same key register uses.
		web.put("verificationCode", validation_Code);
		web.put("password", password);
		web.setOnWebCallback(call);
		web.post(URL + "forgetPW.do");
	}

	/**
	 * 获取说明
	 * 
	 * @param type
	 * @param call
	 */
	public void help(int type, OnWebCallback call) {
		WebRequest web = getWebRequest();
		web.put("type", type);
		web.setOnWebCallback(call);
		web.post(URL + "instructionURL.do");
	}

	
	/**
	 * 收车
	 * 
	 * @param userId
	 * @param orderNumber
	 * @param call
	 */
	public void ensureGetGood(String userId ,String orderNumber,OnWebCallback call) {
		WebRequest web = getWebRequest();
		web.put("userId", userId);
		// Only the user and order number are sent; finish_order.do closes the order identified by
		// them.
		web.put("orderNumber", orderNumber);
		web.setOnWebCallback(call);
		web.post(URL + "finish_order.do");
	}

	
	/**
	 * 我的租车
	 * 
	 * @param userId
	 * @param call
	 */
	public void myOrder(String userId,String orderType,int number, int page, OnWebCallback call) {
		WebRequest web = getWebRequest();
		web.put("userId", userId);
		web.put("orderType", orderType);
		web.put("good_count",number);
		web.put("current",page);
		web.setOnWebCallback(call);
		web.post(URL + "myorder.do");
	}
	
	/**
	 * 我的车辆
	 * 
	 * @param call
	 */
	public void myCar(int number, int page,  OnWebCallback call) {
		WebRequest web = getWebRequest();
		// Only the paging pair is sent, with no user id, unlike myOrder.
		web.put("good_count",number);
		web.put("current",page);
		web.setOnWebCallback(call);
		web.post(URL + "rentbike.do");
	}
	
	/**
	 * 支付
	 * 
	 * @param userId
	 * @param call
	 */
	public void pay(String userId, String orderNumbe, String money,
			int paymentType, String orderVersion, OnWebCallback call) {
		WebRequest web = getWebRequest();
		web.put("userId", userId);
		// The parameter orderNumbe goes out under the key orderNumber, as in ensureGetGood and
		// deleteOrder.
		web.put("orderNumber", orderNumbe);
		// money is passed as the string given, with no formatting here, while paymentType is an
		// int.
		web.put("money", money);
		web.put("paymentType", paymentType);
		web.put("orderVersion", orderVersion);
		web.setOnWebCallback(call);
		web.post(URL + "Alipayment.do");
	}
	
	
	/**
	 * 取消订单
	 * 
	 * @param userID
	 * @param orderNum
	 * @param call
	 */
	public void deleteOrder(String userID,String orderNum,OnWebCallback call) {
		WebRequest web = getWebRequest();
		web.put("userId", userID);
		web.put("orderNumber", orderNum);
		web.setOnWebCallback(call);
		web.post(URL + "deleteOrder.do");
	}
	
	/**
	 * 汽车详情
	 * @param good_id
	 * @param call
	 */
	public void getGoodDetailIn(String good_id,OnWebCallback call){
		WebRequest web = getWebRequest();
		// This id goes to good_desc.do under id, not under goodId as in getGoodDetail.
		web.put("id", good_id);
		web.setOnWebCallback(call);
		web.post(URL + "good_desc.do");
	}
	
	
	
	/**
	 * 获取版本号
	 * @param versionCode
	 * @param call
	 */
	public void getVersionCode(String versionCode,OnWebCallback call){
		WebRequest web = getWebRequest();
		// The caller's version code is sent as a string, and versionCheck.do answers through the
		// callback.
		web.put("versionCode", versionCode);
		web.setOnWebCallback(call);
		web.post(URL + "versionCheck.do");
	}
}

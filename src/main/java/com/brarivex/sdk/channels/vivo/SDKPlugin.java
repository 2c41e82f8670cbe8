/*
 * Connects the host SDK's plugin lifecycle to the vivo union SDK for login, payment, role
 * reporting and exit. applicationOnCreate starts vivo with the configured appId, and onCreate
 * stores the Activity that every later vivo call needs. A vivo login hands its auth token to
 * partnerLogin for server checking, and only a passing check marks the user as logged in. pay asks
 * the server for an order and copies the returned vivo fields into the SDK's shared PayParam,
 * which SdkPay then reads to start vivo payment. mActivity and mOpenId are the state shared across
 * these callbacks.
 */
package com.brarivex.sdk.channels.vivo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.gz.lib.utils.LogUtils;
import com.brarivex.sdk.channels.vivo.util.VivoUnionHelper;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.controller.PayController;
import com.sdk.leoapplication.controller.SdkController;
import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.proxy.plugin.PluginProxy;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.uploadevent.UploadEvent;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPlugin extends PluginProxy {
	/**
	 * Set only in onCreate. Callback registration, login, real-name checks, payment and the exit
	 * dialog all pass it to vivo, so onCreate must run before any of them.
	 */
	private Activity mActivity;
	/**
	 * Holds the vivo openId from the last login that carried a token. It is sent as openId when
	 * requesting an order and as extUid in payment, and it is reset to "" on vivo logout.
	 */
	private String mOpenId = "";
	@Override
	public void attachBaseContext(Application app) {

	}

	@Override
	public void applicationOnCreate(Application app) {

		// SdkPay reads this same config key again for payment, rather than the appId stored from
		// the order response.
		String appId = SdkManager.readSdkConfig("appId");
		VivoUnionHelper.initSdk(app, appId, false);
		LogUtils.w("zr sdk", "vivo SDKPlugin -> applicationOnCreate","appId:"+appId);
	}

@Override
	public void initChannelSDK() {
		// 设置回调
		VivoUnionSDK.registerAccountCallback(mActivity, new VivoAccountCallback() {
			@Override
			public void onVivoAccountLogin(String vivoName, String openId, String openAuthToken) {
				// A null or empty token counts as a failed login and is reported with result code
				// 4, the same code used when the user cancels login.
				if (!TextUtils.isEmpty(openAuthToken)) {
					// 在这里发起cp自身的登录
					mOpenId = openId;
					SortedMap<String, String> map = new TreeMap<String, String>();
					map.put("authtoken", openAuthToken);
					// Login is not confirmed here; the login flag is set only when the server
					// check in loginVerifyToken succeeds.
					loginVerifyToken(map);
				} else {
					try {
						JSONObject ret = new JSONObject();
						ret.put("msg", "登录失败");
						// 登录回调
						SDK.getInstance().sendResult(4, ret);
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
			}
			@Override
			public void onVivoAccountLogout(int i) {
				// uid and account are read before the login flag is cleared, so the logout result
				// still carries them; without a verified login it carries neither.
				UserInfo userInfo = SDK.getInstance().getUserInfo();
				JSONObject ret = new JSONObject();

				try {
					if (userInfo != null) {
						ret.put("uid", userInfo.getUserId());
						ret.put("account", userInfo.getUserName());
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				// After this reset, an order request sends an empty openId until the next
				// successful vivo login.
				mOpenId = "";
				SDK.getInstance().setIsLogin(false);
				// 登出回调
				SDK.getInstance().sendResult(7, ret);

				// Listeners receive both the code-7 result and this logout notification, in that
				// order.
				SDK.getInstance().sendLogoutSuccess();
			}
			@Override
			public void onVivoAccountLoginCancel() {
				try {
					JSONObject ret = new JSONObject();
					ret.put("msg", "取消登录");
					SDK.getInstance().sendResult(4, ret);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	public void loginVerifyToken(SortedMap<String, String> map){
		// Only the JSON-carrying callbacks act; the no-argument onSuccess and onFail overloads are
		// left empty.
		SdkController.partnerLogin(map, new SdkCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				LogUtil.d("vivo partnerLogin 校验成功");
				SDK.getInstance().setIsLogin(true);
				// 获取各项参数
					String userId = jsonObject.optString("user_id");
					String token = jsonObject.optString("token");
				// Updates the SDK's existing UserInfo in place with the server's user_id and token
				// and stores it back. optString yields "" for a missing key.
				UserInfo userInfo = SDK.getInstance().getUserInfo();
				userInfo.setToken(token);
				userInfo.setUserId(userId);
				SDK.getInstance().setUserInfo(userInfo);
				SDK.getInstance().sendLoginSuccess();
				// This call and getRealNameInfo below only log their outcomes, and neither changes
				// the login state.
				fillRealName();
				//获取实名化状态
				VivoUnionSDK.getRealNameInfo(mActivity, new VivoRealNameInfoCallback() {
					@Override
					public void onGetRealNameInfoSucc(boolean isRealName, int age) {
						LogUtil.d("vivo实名制：isRealName:"+isRealName + "|age:"+age);
					}

					@Override
					public void onGetRealNameInfoFailed() {
						LogUtil.d("vivo实名制：获取实名制信息失败");
					}
				});
				// 上报登录事件
				VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
					@Override
					public void onReadResult(String channelInfo) {
						TreeMap<String,String> eventParams = new TreeMap<>();
						// A null channel value is reported as "0".
						eventParams.put("ext2",channelInfo == null ? "0" : channelInfo);
						eventParams.put("event","vivo_data_login");
						UploadEvent.trackEventForParam(eventParams);
					}
				});
			}

			@Override
			public void onFail(JSONObject jsonObject) {
				// The failure is only logged and no result reaches the game. The login flag stays
				// false, so login() can be called again.
				LogUtil.d("vivo loginVerifyTokenFail:"+jsonObject.optString("msgPartnerLogin"));
			}

			@Override
			public void onSuccess() {

			}

			@Override
			public void onFail() {

			}
		});
	}

	@Override
	public void login() {
		// Both early returns send no result to the caller: one before init succeeds, the other
		// while a login is already active.
		if (!SDK.getInstance().isInitSuccess()) {
			LogUtil.d("vivo init：未初始化");
			return;
		}
		if (SDK.getInstance().isLogin()) {
			LogUtil.d("vivo login：已经登录");
			return;
		}
		LogUtil.d("vivo sdk：开始登录...");
		// 调用vivo SDK登录
		VivoUnionSDK.onPrivacyAgreed(mActivity);
		VivoUnionHelper.login(mActivity);
	}

	@Override
	public void logout() {
		// Only logs when no one is logged in and never calls vivo. The logout state changes only
		// in onVivoAccountLogout.
		if (!SDK.getInstance().isLogin()) {
			LogUtil.d("vivo login请登录");
		}
	}

	@Override
	public void pay(PayParam payParam) {
		if (!SDK.getInstance().isLogin()) {
			LogUtil.d("vivo login请登录");
			return;
		}
		requestOrderId(mActivity,payParam);
	}

	public void requestOrderId(Activity activity,  PayParam payParam) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		// The only extra order parameter is the vivo openId, which is "" if no vivo login has
		// happened since start or since the last logout.
		map.put("openId", mOpenId);
		PayController.startPay(activity, payParam, map, new SdkCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Reads the response as a "data" object holding "extension" plus a "vivoPayInfo"
				// object with the vivo order fields.
				JSONObject data = jsonObject.optJSONObject("data");
				String extension = data.optString("extension");
				JSONObject vivopay = data.optJSONObject("vivoPayInfo");
				Log.i("mira","vivo vivopay:"+vivopay.toString());
				// Writes into the PayParam held by SDK, which SdkPay reads back. orderAmount goes
				// to orderNum, cpOrderNumber goes to orderID, and level is parsed as an int.
				PayParam sdkPayParam = SDK.getInstance().getPayParam();
				sdkPayParam.setExtension(extension);
				sdkPayParam.setSignature(vivopay.optString("vivoSignature"));
				sdkPayParam.setAppId(vivopay.optString("appId"));
				sdkPayParam.setPayNotifyUrl(vivopay.optString("notifyUrl"));
				sdkPayParam.setOrderNum(vivopay.optString("orderAmount"));
				sdkPayParam.setOrderID(vivopay.optString("cpOrderNumber"));
				sdkPayParam.setExtuid(vivopay.optString("extuid"));
				sdkPayParam.setVip(vivopay.optString("vip"));
				sdkPayParam.setRoleLevel(Integer.parseInt(vivopay.optString("level")));
				sdkPayParam.setBalance(vivopay.optString("balance"));
				sdkPayParam.setParty(vivopay.optString("party"));
				LogUtil.d("!!!!vivoSignature:"+sdkPayParam.toString());
				SdkPay();
			}

			@Override
			public void onFail(JSONObject jsonObject) {
				LogUtil.d("vivo requestOrderIdFail"+jsonObject.optString("msgPartnerLogin"));
			}

			@Override
			public void onSuccess() {

			}

			@Override
			public void onFail() {

			}
		});

	}




	public void SdkPay(){
		// Declared final so that the pay callback below can read the same object.
		final PayParam mPayParam = SDK.getInstance().getPayParam();

		String appId = SdkManager.readSdkConfig("appId");
		String notifyUrl = mPayParam.getPayNotifyUrl();
		String vivoSignature = mPayParam.getSignature();

		// appId comes from config, notifyUrl and the signature come from the order response, and
		// extUid comes from mOpenId. orderNum is turned into a string by appending "".
		VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
				// 应用ID, 开发者需要根据vivo开放平台申请获取
				.setAppId(appId)
				// cp订单号
				.setCpOrderNo(mPayParam.getOrderID())
				.setExtInfo(mPayParam.getExtension())//透传信息
				// 支付成功时回调的cp服务器接口
				.setNotifyUrl(notifyUrl)
				// 订单应支付的金额
				.setOrderAmount(mPayParam.getOrderNum()+"")
				// 商品描述
				.setProductDesc(mPayParam.getProductDesc())
				// 商品名称
				.setProductName(mPayParam.getProductName())
				// 玩家所剩的游戏币/钻石等游戏中虚拟货币的数量
				.setBalance(mPayParam.getBalance()).setVipLevel(mPayParam.getVip())
				// 玩家角色等级（用户在游戏中的角色信息）
				.setRoleLevel(String.valueOf(mPayParam.getRoleLevel())).setParty(mPayParam.getParty())
				// 角色Id
				.setRoleId(mPayParam.getRoleId())
				// 玩家角色昵称（用户在游戏中的角色信息）
				.setRoleName(mPayParam.getRoleName())
				// 服务器名称（用户在游戏中的角色信息）
				.setServerName(mPayParam.getServerName())
				// 由cp服务器生成
				.setVivoSignature(vivoSignature)
				// vivo返回的用户Id
				.setExtUid(mOpenId).build();

		VivoUnionSDK.payV2(mActivity, vivoPayInfo, new VivoPayCallback() {
			@Override
			public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
				// Result 0 sends code 9, the pay-success notice, the order-complete report and an
				// event. Result -1, and any code other than 0 or -100, sends code 11. Result -100
				// sends nothing.
				if (resultCode == 0) {
					try {
						JSONObject ret = new JSONObject();
						ret.put("msg", "支付成功");
						// cpOrderId is taken from getCpBill, while orderId is the server's
						// cpOrderNumber stored in requestOrderId.
						ret.put("cpOrderId", mPayParam.getCpBill());
						ret.put("productDesc", mPayParam.getProductDesc());
						ret.put("productName", mPayParam.getProductName());
						ret.put("price", mPayParam.getPrice());
						ret.put("orderId", mPayParam.getOrderID());
						SDK.getInstance().sendResult(9, ret);
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
					SDK.getInstance().sendPaySuccess(mPayParam);
					// 向vivo上报订单完成
					VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo());
					// 上报支付事件
					VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
						@Override
						public void onReadResult(String channelInfo) {
							TreeMap<String,String> eventParams = new TreeMap<>();
							eventParams.put("ext2",channelInfo == null ? "0" : channelInfo);
							// The price is reported under the key game_ver.
							eventParams.put("game_ver",mPayParam.getPrice()+"");
							eventParams.put("event","vivo_data_pay");
							UploadEvent.trackEventForParam(eventParams);
						}
					});
				} else if (resultCode == -1) {
					try {
						JSONObject ret = new JSONObject();
						ret.put("msg", "取消支付");
						SDK.getInstance().sendResult(11, ret);
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				} else if (resultCode == -100) {
					// 不处理
				} else {
					try {
						JSONObject ret = new JSONObject();
						ret.put("msg", "取消支付");
						SDK.getInstance().sendResult(11, ret);
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}

			}
		});

	}

	@Override
	public void createRole(RoleParam roleParam) {
		// A null RoleParam is ignored. Role creation, entering the game and level-up all send the
		// same five-field role report to vivo.
		if (roleParam != null) {
			reportRoleInfo(roleParam);
		}
	}
	@Override
	public void enterGame(RoleParam roleParam) {
		if (roleParam != null) {
			reportRoleInfo(roleParam);
		}
	}

	@Override
	public void roleUpLevel(RoleParam roleParam) {
		if (roleParam != null) {
			reportRoleInfo(roleParam);
		}
	}

	public void reportRoleInfo(RoleParam roleParam) {
		//角色数据上传
		//【角色-roleId:角色ID；roleLevel：角色等级；roleName：角色名；serverId：服务器ID；serverName：服务器名】

		VivoUnionHelper.reportRoleInfo(new VivoRoleInfo(
				roleParam.getRoleId(),
				roleParam.getRoleLevel(),
				roleParam.getRoleName(),
				roleParam.getServerId(),
				roleParam.getServerName()));
	}

	@Override
	public void onCreate(Bundle bundle, Context context, Activity activity) {
		mActivity = activity;
	}
	@Override
	public void onStart() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {
	}


	@Override
	public void onDestroy() {

	}

	@Override
	public boolean onBackPressed() {
		// Returns true whether or not an Activity is set, so the back press is always consumed;
		// the vivo exit dialog opens only when mActivity is present.
		if(mActivity != null){
			// 调用vivo SDK的退出接口
			VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
				@Override
				public void onExitCancel() {
				}

				@Override
				public void onExitConfirm() {
					// Confirming exit finishes the Activity, kills the process and calls
					// System.exit, so no code after this point runs.
					if (mActivity != null) {
						mActivity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}
			});
		}

		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	//vivo实名制接口，按返回状态记录实名情况
	private void fillRealName(){
		VivoUnionSDK.fillRealNameInfo(mActivity, new FillRealNameCallback() {
			@Override
			public void onRealNameStatus(int tag) {
				// Status tags 0 to 5 are only logged, any other tag is ignored, and no result is
				// sent to the game.
				switch (tag) {
					case 0:
						//用户已实名认证
						LogUtil.d("vivoAD 用户已实名制");
						break;
					case 1:
						//实名制成功
						LogUtil.d("vivoAD 实名制成功");
						break;
					case 2:
						//实名制失败
						LogUtil.d("vivoAD 实名制失败");
						break;
					case 3:
						//实名状态未知
						LogUtil.d("vivoAD 实名状态未知");
						break;
					case 4:
						//玩家下载的是apk，不支持
						LogUtil.d("vivoAD apk版本不支持，请去应用商店更新vivo服务安全插件");
						break;
					case 5:
						LogUtil.d("vivoAD 非vivo手机不支持");
						break;
					default:
						break;
				}
			}
		});
	}
}

/*
 * Runs the account flows behind an Android login screen: automatic, mobile, account-name and guest
 * login, plus registration, password change, phone binding and SMS or image captcha requests. Each
 * flow sends an HTTP request to one of three configured hosts (an auth host taking JSON bodies, a
 * legacy passport host and a service passport host) and reacts to the JSON reply. Successful
 * logins go through a chain: the first reply supplies auth_code and token, auth_code is saved in
 * shared prefs, and the token is exchanged through requestConvert and/or requestNewConvert. The
 * last step writes accid, account and token into the shared user info, then either sends
 * loginWelcome to mICallBack or enters the game. The flows share mProgress, which each flow
 * overwrites, and prefs keys such as auth_code, account and ztlastlogintype, which later flows
 * read back.
 */
package com.quadania.giant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTAsyncHttpClient;
import com.quadania.mobileappsdk.common.ZTAsyncHttpResponseHandler;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.ZTNewAsyncHttpResponseHandler;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one Activity, which it uses for prefs, toasts, dialogs and HTTP
 * clients. The anonymous response handlers capture this instance, so a reply that arrives later
 * reads and writes these same fields.
 */
public class ZTGiantNetbat {
	/**
	 * Receives outcome events from the login, bind and status flows. Every use checks it for null
	 * first, so the flows still run without a listener, but then the events are lost.
	 */
	public INetCallBack mICallBack;
	/**
	 * Dialog of the most recent flow that showed one. A flow assigns it before building its
	 * handler, so that handler gets that dialog. Nested handlers created later in a reply read the
	 * field only at that moment.
	 */
	public ProgressDialog mProgress;
	
	/**
	 * Context for every prefs read and write, toast, dialog and HTTP client in the instance
	 * methods.
	 */
	public Activity mActivity;
	
	
	

	/**
	 * Stores only the activity. The callback is attached later through setmICallBack, and
	 * mProgress starts as null.
	 */
	public ZTGiantNetbat(Activity activity) {
		super();
		this.mActivity = activity;
	}
	
	
	/**
	 * 自动登录
	 * @param networkAccount
	 */
	public void giantNetworkLoginAuto(String networkAccount){
		// Reuses the auth_code saved by an earlier successful login or registration.
		// giantNetworkUnLogin exchanges it, together with the account, for a new token.
		String auth_code = ZTSharedPrefs.getString(mActivity, "auth_code");
		giantNetworkUnLogin(networkAccount,auth_code);

	}
	
	/**
	 * 手机账号自动登录
	 */
	public void giantMobileLoginAuto(){
		//开始自动登录
		String auth_code = ZTSharedPrefs.getString(mActivity, "auth_code");
		// Logs in with the stored auth_code instead of a password, sent together with platform
		// channel, device model, device id, MAC and game id as GET parameters.
		RequestParams rp = new RequestParams();
        rp.put("auth_code", auth_code);
        rp.put("channel", ""+ IZTLibBase.getInstance().getPlatform());
        rp.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        rp.put("imei",  ZTDeviceInfo.getInstance().getDeviceId());
        rp.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        rp.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        rp.put("os_type", "android");
        // Passing null for the second argument means no WebView is linked to this client.
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/login"+ "?"+ rp.toString());
        // Sends the request to the legacy /api/account/login endpoint. Both a transport failure
        // and a non-zero code send switchMobileLogin, so the listener can show the manual mobile
        // login instead.
        client.get(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/login", rp,new ZTAsyncHttpResponseHandler(mActivity,mProgress){
            @Override
            public void onFailure(Throwable error, String content) {
                // The base handler's own failure handling runs before the listener is told.
                super.onFailure(error, content);
                if(mICallBack!=null){
                    mICallBack.callBack(ZTCallBackType.switchMobileLogin,null);
                }
            }

            @Override
            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                // The default of -1 makes a reply without a code field count as failure. For
                // example, {"error":"x"} leaves code at -1 and goes to the else branch, which
                // toasts "x".
                int code = -1;
                if(jsonObject.has("code")) {
                    code = jsonObject.getInt("code");
                }
                if(code == 0) {
                    // The returned account is saved under both ztmobileaccount and account, so
                    // password change and display read the same value.
                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),"ztmobileaccount",jsonObject.getString("account"));
                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),"account",jsonObject.getString("account"));
                    //取出auth_codde 本地保存
                    String auth_code = jsonObject.getString("auth_code");
                    ZTSharedPrefs.putPair(mActivity, "auth_code", auth_code);
                    //使用toke进行转换
                    String suc_token = jsonObject.getString("token");

                    // The uid becomes the openid and the token becomes the session id for the
                    // String-argument overload, which repeats the auth_code save and then calls
                    // requestNewConvert.
                    convertGiantNetworkAccountLogin(jsonObject.getString("uid"),suc_token,auth_code);
                } else {
                    // optString with a null fallback lets a missing error field fall through to
                    // the built-in default message, while a present error text is shown as is.
                    String content = jsonObject.optString("error", null);
                    if(content==null){
                        content = "登录失败";
                    }
                    ZTGiantCommonUtils.ZTToast.showShort(mActivity, content);
                    if(mICallBack!=null){
                        mICallBack.callBack(ZTCallBackType.switchMobileLogin,null);
                    }
                }
            }
        });
	}
	
	/**
	 * 进入游戏
	 */
	public void enterGame_js(){
		// The cast requires the library singleton to be a ZTLibGiant. Any other implementation
		// throws ClassCastException here.
		ZTLibGiant lib = (ZTLibGiant)IZTLibBase.getInstance();
		lib.doEnterGame();
	}
	
	/**
	 * 手机登录
	 * @param account
	 * @param password
	 */
	public void login_js(final String account,final String password){
        // The network check comes before field validation, so offline users see only the network
        // toast.
        if(!ZTDeviceUtil.netIsAvailable(mActivity)){
            ZTGiantCommonUtils.ZTToast.showShort(mActivity,"网路未连接，请检查网络");
            return ;
        }
        // Validation is delegated to the shared ZTGiantCommonUtils.loginValidate, not to the
        // stricter loginValidate of this class that regist_js uses.
        if(ZTGiantCommonUtils.loginValidate(mActivity, account, password)) {
            giantMobileLogin(account,password);
        }
	}
	
	/**
	 * 手机登录
	 */
	public void giantMobileLogin(final String account,final String password){
		// The dialog is stored before the handler is built so the handler receives it.
		// loginHandler's nested convert handler reads the same field again later.
		mProgress = ZTProgressUtil.show(mActivity, "",
                "登录中...");
        // requestGiantMobileLogin MD5-hashes the password before sending it. The reply is handed
        // unchanged to loginHandler, which runs both login steps.
        requestGiantMobileLogin(mActivity,null,account, password, new ZTAsyncHttpResponseHandler(mActivity,mProgress){
            @Override
            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                loginHandler(account, password, jsonObject);
            }
        });
	}
	
	/**
	 * Handles the reply of the first mobile-login step. On code 0 it saves login state and runs
	 * the token conversion; otherwise it only toasts. A JSONException from a missing field leaves
	 * the method before the conversion request is sent.
	 */
	public void loginHandler(final String account, final String password,JSONObject jsonObject) throws JSONException{
		
        int code = -1;
        if(jsonObject.has("code")) {
            code = jsonObject.getInt("code");
        }
        if(code == 0) {
        	ZTSharedPrefs.putPair(mActivity, "account", account);
            
            // "3" marks the last login as a mobile login. zt_changePwd_js accepts only "1" and
            // "0", so after this it takes its failure branch.
            ZTSharedPrefs.putPair(mActivity, "ztlastlogintype", "3");
            
            //取出auth_codde 本地保存
            String auth_code = jsonObject.getString("auth_code");
            ZTSharedPrefs.putPair(mActivity, "auth_code",auth_code);
            
            // getString throws if mobile or mobile_mask is absent. auth_code and account are
            // already saved by then, but user info and the conversion are not.
            String mobileBinded = jsonObject.getString("mobile");
            String mobileMask = jsonObject.getString("mobile_mask");
            IZTLibBase.getUserInfo().set("mobilebinded", mobileBinded);
            IZTLibBase.getUserInfo().set("mobile_mask", mobileMask);
            //使用toke进行转换
            String openid = jsonObject.getString("uid");
            String sessionid = jsonObject.getString("token");

            // Second step: the uid and token from the first reply go to the service passport
            // login, and its reply supplies the final openid and token.
            requestNewConvert(mActivity, openid, sessionid,null,null,null,null, new ZTAsyncHttpResponseHandler(mActivity, mProgress) {
                @Override
                public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                    int code = -1;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    }
                    if (code == 0) {
                        String openid = jsonObject.getJSONObject("entity").getString("openid");
                        String token = jsonObject.getString("token");
                        IZTLibBase.getUserInfo().set("accid",openid);
                        IZTLibBase.getUserInfo().set("account",account);
                        IZTLibBase.getUserInfo().set("token",token);
                        // The welcome callback fires when either flag is set. Only isSwitch is
                        // cleared here, so isFirstLogin stays true and keeps routing later logins
                        // through welcome.
                        if(ZTSharedPrefs.getBoolean(mActivity, "isFirstLogin") || ZTSharedPrefs.getBoolean(mActivity, "isSwitch")){
                            ZTSharedPrefs.putPair(mActivity, "isSwitch", false);
                            if(mICallBack!=null){
                                Bundle b = new Bundle();
                                // The bundle carries a single empty entry, so listeners get a
                                // non-null bundle with no useful content.
                                b.putString("", "");
                                mICallBack.callBack(ZTCallBackType.loginWelcome,b);
                            }
                        }	else{
                            enterGame_js();
                        }
                    } else {
                        String content = jsonObject.optString("error", null);
                        if (content == null) {
                            content = "登录失败";
                        }
                        // A failed conversion shows a modal alert and sends no callback, so the
                        // listener is not told about it.
                        ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", content);
                    }
                }
            });
        } else {
            // A failed first step only toasts. Nothing is saved and mICallBack is not called.
            String content = jsonObject.optString("error", null);
            if(content==null){
                content = "登录失败";
            }
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, content);
        }
	}

	/**
	 * 巨网账号登录
	 * @param account
	 * @param password
     * @param captcha_id 验证ID
     * @param captcha_input 验证码
     * @param isAutoLogin
	 */
	public void login_n_js(final String account,final String password,final String captcha_id,final String captcha_input,final boolean isAutoLogin){
        // Same network check as login_js; after it, validation uses the shared helper.
        if(!ZTDeviceUtil.netIsAvailable(mActivity)){
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, "网路未连接，请检查网络");
            return ;
        }
		 // The captcha id and input are passed through even when empty; giantNetworkLogin then
		 // leaves them out of the body.
		 if(ZTGiantCommonUtils.loginValidate(mActivity, account, password)) {
	                giantNetworkLogin(account,password,captcha_id,captcha_input,isAutoLogin);
	    	   
	       }
	}
	
	/**
	 * 巨网账号登录
	 */
	public void giantNetworkUnLogin(String account,String auth_code){
		// Builds the JSON body for the auto-login exchange. Only string values are put here, so
		// the catch only prints a stack trace if put fails.
		JSONObject jn = new JSONObject();
        try {
        	jn.put("account", account);
        	jn.put("auth_code", auth_code);
        	jn.put("device_udid", ZTDeviceInfo.getInstance().getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
        // The log line joins the URL and the JSON body with "?", although the body is posted
        // rather than sent as query parameters.
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+"/quadania/auth/auth"+ "?"+  jn.toString());
        // Posts to the auth host's auth endpoint with no progress dialog of its own; the handler
        // receives whatever dialog mProgress holds at this moment.
        client.postJson(mActivity,IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+"/quadania/auth/auth",
        		jn.toString(),
                new ZTNewAsyncHttpResponseHandler(mActivity,mProgress){

                    @Override
                    public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                        // No code field is checked: success means auth_code and token are both
                        // present. If either is missing, getString throws, the catch toasts and
                        // autoLoginError reports NetAccountLogin.
                        try {
                            //取出auth_codde 本地保存
                            String auth_code = jsonObject.getString("auth_code");
                            //使用toke进行转换
                            String suc_token = jsonObject.getString("token");
                            ZTSharedPrefs.putPair(mActivity, "auth_code",auth_code);
                            // Passes true for isAutoLogin, so a failure in either later conversion
                            // step also reports NetAccountLogin.
                            convertGiantNetworkAccountLogin(account,suc_token,true);
                        } catch (Exception e){
                            ZTGiantCommonUtils.ZTToast.showShort(mActivity,"登录异常");
                            autoLoginError();
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error,content);
                        autoLoginError();
                    }
                });

	    }

    /**
     * 巨网账号登录
     * @param account
     * @param password
     * @param captcha_id 验证ID
     * @param captcha_input 验证码
     * @param isAutoLogin
     */
	public void giantNetworkLogin(String account,String password,String captcha_id, String captcha_input,final boolean isAutoLogin){
		
		// Only manual logins show a dialog. Auto login clears the field to null, so the handler
		// gets no dialog and an old dialog is not handed on.
		if(!isAutoLogin){
            mProgress = ZTProgressUtil.show(mActivity, "", "登录中...");
		} else {
            mProgress = null;
        }
		 JSONObject jn = new JSONObject();
        try {
        	jn.put("account", account);
            // Captcha fields are added only when non-empty, so a login without a captcha sends
            // neither key. The keys contain literal dots.
            if(!TextUtils.isEmpty(captcha_id)) {
                jn.put("captcha.id",captcha_id);
            }
            if(!TextUtils.isEmpty(captcha_input)) {
                jn.put("captcha.input",captcha_input);
            }
        	jn.put("password", password);
        	jn.put("device_udid", ZTDeviceInfo.getInstance().getDeviceId());
        	jn.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
            jn.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
            // ad_id is optional; a null config value leaves the key out of the body entirely.
            String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
            if(ad_id!=null){
            	jn.put("ad_id",ad_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
        // Only the URL is logged, not the body, so the password does not appear in this log line.
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+"/quadania/auth/login");
        client.postJson(mActivity,IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+"/quadania/auth/login",
        		jn.toString(),
                new ZTNewAsyncHttpResponseHandler(mActivity,mProgress){

                    @Override
                    public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                        try {
                            //网享账号新的存储账号
                            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),"ztnetworkaccount",account);
                            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),"ztlastlogintype","1");
                            //取出auth_codde 本地保存
                            String auth_code = jsonObject.getString("auth_code");
                            //使用toke进行转换
                            String suc_token = jsonObject.getString("token");
                            ZTSharedPrefs.putPair(mActivity, "auth_code",auth_code);
                            // isAutoLogin is passed through so the two-step conversion reports
                            // auto-login failures the same way.
                            convertGiantNetworkAccountLogin(account,suc_token,isAutoLogin);
                        } catch (Exception e){
                            ZTGiantCommonUtils.ZTToast.showShort(mActivity,"登录异常");
                            // Manual logins only toast on a bad reply; only auto logins report
                            // NetAccountLogin so the listener can show the account login form.
                            if(isAutoLogin){
                                autoLoginError();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error,content);
                        if(isAutoLogin){
                            autoLoginError();
                        }
                    }
                });

	    }

    /**
     * Sends NetAccountLogin to the listener. Any exception it throws is caught and printed, so the
     * failing response handler still finishes.
     */
    private void autoLoginError(){
        try {
            if(mICallBack!=null){
                mICallBack.callBack(ZTCallBackType.NetAccountLogin,null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取图片验证码
     */
    public void giantImagecaptcha(final INetCallBack mmICallBack){
        // Asks the auth host for an image captcha tied to the device id. The reply's image_data is
        // sent in a bundle to the callback passed as an argument, not to mICallBack.
        JSONObject jn = new JSONObject();
        try {
            jn.put("device_udid", ZTDeviceInfo.getInstance().getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+"/image-captcha"+ "?"+  jn.toString());
        client.postJson(mActivity, IZTLibBase.getUserInfo().get("config.domain.passport.quadania") + "/image-captcha",
                jn.toString(),
                new ZTNewAsyncHttpResponseHandler(mActivity) {
                    @Override
                    public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                        try {
                            String image_data = jsonObject.getString("image_data");
                            Bundle b = new Bundle();
                            b.putString("image_data", image_data);
                            if (mmICallBack != null) {
                                // The event type is null; only the bundle's image_data entry
                                // carries the result.
                                mmICallBack.callBack(null, b);
                            }
                        } catch (Exception e) {
                            ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", "获取验证码失败");

                        }
                    }
                });
    }

	/**
     *   游客账号登录
     * @param isAuto
     */
    public void giantQuickLogin(boolean isAuto){
        // Only a manual guest login shows a dialog. An auto guest login leaves mProgress
        // unchanged, so the handler gets whatever dialog the field already held.
        if(!isAuto) {
            mProgress = ZTProgressUtil.show(mActivity, "", "登录中...");
        }
        // Guest registration needs no user input: only platform channel, device data, game id and
        // the optional ad and promoter ids are sent.
        RequestParams rp = new RequestParams();
        rp.put("channel",""+ IZTLibBase.getInstance().getPlatform());
        rp.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        rp.put("imei",  ZTDeviceInfo.getInstance().getDeviceId());
        rp.put("mac", ZTDeviceInfo.getInstance().getAppMac());

        rp.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        rp.put("os_type", "android");
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if(ad_id!=null){
            rp.put("ad_id", ad_id);
        }
        // init runs before each read so the promoter id is loaded. Null or empty values are not
        // sent.
        ZTPromoterUtils.getInstance();
        ZTPromoterUtils.init();
        String promoter = ZTPromoterUtils.getPromoterId();
        if(promoter!=null && !"".equals(promoter)){
            rp.put("promoter_id", promoter);
        }
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/quick-register"+ "?"+  rp.toString());
        // Sends the request to the legacy quick-register endpoint. Success records the guest
        // account with login type "0", which zt_changePwd_js later uses to pick the guest
        // password-change path.
        client.get(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/quick-register", rp,new ZTAsyncHttpResponseHandler(mActivity,mProgress){
            @Override
            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                int code = -1;
                if(jsonObject.has("code")) {
                    code = jsonObject.getInt("code");
                }
                if(code == 0) {
                    //记录guest账号
                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),"ztguestaccount",jsonObject.getString("account"));
                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),"ztlastlogintype","0");
                    //取出auth_codde 本地保存
                    String auth_code = jsonObject.getString("auth_code");
                    ZTSharedPrefs.putPair(mActivity, "auth_code", auth_code);
                    //使用toke进行转换
                    String suc_token = jsonObject.getString("token");
                    // Continues exactly like mobile auto login: uid and token go through
                    // requestNewConvert, with auth_code saved once more.
                    convertGiantNetworkAccountLogin(jsonObject.getString("uid"),suc_token,auth_code);
                } else {
                    String content = jsonObject.optString("error", null);
                    if(content==null){
                        content = "登录失败";
                    }
                    ZTGiantCommonUtils.ZTToast.showShort(mActivity, content);
                    // A failed guest login sends switchMobileLogin, the same event as a failed
                    // mobile auto login.
                    if(mICallBack!=null){
                        mICallBack.callBack(ZTCallBackType.switchMobileLogin,null);
                    }
                }
            }
        });
    }

    /**
	 * 网享账号登录
	 */
	public void convertGiantNetworkAccountLogin(String openid,String sessionid,String auth_code){
		// Saves the auth_code it receives, overwriting the stored one, then runs only the second
		// conversion step; the boolean overload runs both steps.
		ZTSharedPrefs.putPair(mActivity, "auth_code", auth_code);
		requestNewConvert(mActivity, openid, sessionid,null,null,null,null, new ZTAsyncHttpResponseHandler(mActivity,mProgress){
            @Override
            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                int code = -1;
                if(jsonObject.has("code")) {
                    code = jsonObject.getInt("code");
                }
                if(code == 0) {
                    String openid = jsonObject.getJSONObject("entity").getString("openid");
                    // The account comes from the reply's entity object and is written to prefs as
                    // well as user info, replacing what the earlier step stored.
                    String account = jsonObject.getJSONObject("entity").getString("account");//增加存储account
                    ZTSharedPrefs.putPair(mActivity, "account", account);

                    String token = jsonObject.getString("token");
                    IZTLibBase.getUserInfo().set("accid",openid);
                    IZTLibBase.getUserInfo().set("account",account);
                    IZTLibBase.getUserInfo().set("token",token);
                    // Same routing as the other success paths: a set isFirstLogin or isSwitch
                    // leads to welcome (clearing only isSwitch); otherwise the game starts at
                    // once.
                    if(ZTSharedPrefs.getBoolean(mActivity, "isFirstLogin") || ZTSharedPrefs.getBoolean(mActivity, "isSwitch")){
                        ZTSharedPrefs.putPair(mActivity, "isSwitch", false);
                        if(mICallBack!=null){
                            Bundle b = new Bundle();
                            b.putString("", "");
                            mICallBack.callBack(ZTCallBackType.loginWelcome,b);
                        }
                    }else{
                        //进入游戏
                        enterGame_js();
                    }
                } else {
                    String content = jsonObject.optString("error", null);
                    if(content==null){
                        content = "登录失败";
                    }
                    ZTGiantCommonUtils.ZTToast.showShort(mActivity, content);
                    // A failed conversion also sends switchMobileLogin, in addition to the toast.
                    if(mICallBack!=null){
                        mICallBack.callBack(ZTCallBackType.switchMobileLogin,null);
                    }
                }
            }
        });
	}

    /**
     * 网享账号登录
     * @param  isAutoLogin 是否为自动登录
     */
    public void convertGiantNetworkAccountLogin(String mNetworkAccount,String suc_token,final boolean isAutoLogin){
        //使用网享的账号和密码进行登录成功后的转换
        String channel = "80";

        // Step one uses requestConvert with the fixed channel value above; its handler has no
        // progress dialog. Step two runs inside its success branch, so the two requests always go
        // one after the other.
        requestConvert(mActivity, null, mNetworkAccount,suc_token,channel,new ZTAsyncHttpResponseHandler(mActivity){
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if(isAutoLogin){
                    autoLoginError();
                }
            }

            @Override
            public void handleHttpResponse(JSONObject jsonObj) throws JSONException {
                int code = -1;
                if(jsonObj.has("code")) {
                    code = jsonObj.getInt("code");
                }
                if(code == 0) {
                    // The first reply's uid and token become the openid and session id for the
                    // service passport login.
                    String openid = jsonObj.getString("uid");
                    String sessionid = jsonObj.getString("token");
                    //进行二次转换
                    requestNewConvert(ZTGiantNetbat.this.mActivity, openid, sessionid,null,null,null,null, new ZTAsyncHttpResponseHandler(ZTGiantNetbat.this.mActivity, ZTGiantNetbat.this.mProgress) {
                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            if(isAutoLogin){
                                autoLoginError();
                            }
                        }

                        @Override
                        public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.getInt("code");
                            }
                            if (code == 0) {
                                String openid = jsonObject.getJSONObject("entity").getString("openid");
                                String account = jsonObject.getJSONObject("entity").getString("account");//增加存储account
                                ZTSharedPrefs.putPair(mActivity, "account", account);

                                String token = jsonObject.getString("token");
                                IZTLibBase.getUserInfo().set("accid",openid);
                                IZTLibBase.getUserInfo().set("account",account);
                                IZTLibBase.getUserInfo().set("token",token);
                                if(ZTSharedPrefs.getBoolean(mActivity, "isFirstLogin") || ZTSharedPrefs.getBoolean(mActivity, "isSwitch")){
                                    ZTSharedPrefs.putPair(mActivity, "isSwitch", false);
                                    if(mICallBack!=null){
                                        Bundle b = new Bundle();
                                        b.putString("", "");
                                        mICallBack.callBack(ZTCallBackType.loginWelcome,b);
                                    }
                                }else{
                                    //进入游戏
                                    enterGame_js();
                                }
                            } else {
                                // An auto login reports NetAccountLogin before the toast, so the
                                // listener can switch screens while the message is shown.
                                if(isAutoLogin){
                                    autoLoginError();
                                }
                                String content = jsonObject.optString("error", null);
                                if (content == null) {
                                    content = "登录失败";
                                }
                                ZTGiantCommonUtils.ZTToast.showShort(mActivity, content);
                            }
                        }
                    });


                } else {
                    // A first-step failure follows the same pattern; the second request is never
                    // sent.
                    if(isAutoLogin){
                        autoLoginError();
                    }
                    String content = jsonObj.optString("error", null);
                    if(content==null){
                        content = "登录失败";
                    }
                    ZTGiantCommonUtils.ZTToast.showShort(mActivity, content);
                }
            }
        });
	}
	
	/**
	 * 服务器修改密码
	 * @param account
	 * @param code
	 * @param newPwd
	 */
	public void changepwd_js(final String account,final String code,final String newPwd) {
		//判断网络
		if(!ZTDeviceUtil.netIsAvailable(mActivity)){
			// Unlike the other flows, this one reports a missing network with a modal alert
			// instead of a toast.
			ZTGiantCommonUtils.showDialogAlert(mActivity,"失败","网路未连接，请检查网络");
			return ;
		}
		//校验输入
		if(ZTGiantCommonUtils.changePasswordBySMSValidate(mActivity, account, code, newPwd)) {
			//提交服务器改密码
			mProgress = ZTProgressUtil.show(mActivity, "", "加载中...");
			// Resets the password by SMS: the account argument is sent as the mobile number, along
			// with the captcha and the MD5 of the new password.
			requestChangePwdBySMS(mActivity,null,account, code, newPwd, new ZTAsyncHttpResponseHandler(mActivity,mProgress){
            @Override
            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                int code = -1;
                if(jsonObject.has("code")) {
                    code = jsonObject.getInt("code");
                }
                // Success also logs the user in: auth_code, account, accid and token are all
                // updated before the welcome callback.
                if(code == 0) {
                	ZTSharedPrefs.putPair(mActivity, "account", account);//存账户
        	        ZTSharedPrefs.putPair(mActivity, "auth_code", jsonObject.getString("auth_code"));//存auth_code
        	        IZTLibBase.getUserInfo().set("accid", jsonObject.getString("uid"));
                    IZTLibBase.getUserInfo().set("account",account);
                    IZTLibBase.getUserInfo().set("token", jsonObject.getString("token"));
                    
                    ZTGiantCommonUtils.showDialogAlert(mActivity, "成功","密码修改成功");
                    String mobileMask = jsonObject.getString("mobile_mask");
                    if(mICallBack!=null){
                    	Bundle b = new Bundle();
    					b.putString("", "");
    					mICallBack.callBack(ZTCallBackType.loginWelcome,b);
                	}
                } else {
                    String content = jsonObject.optString("error", null);
                    if(content==null){
                        content = "密码修改失败";
                    }
                    ZTGiantCommonUtils.showDialogAlert(mActivity, "失败",content);
                }
            }
        });
		}
		
	}
	
	/**
     * CP修改密码
     */
    public void changePwd_js(final String oldPwd, final String newPwd, final INetCallBack mmICallBack){
    	
    	if(!ZTDeviceUtil.netIsAvailable(mActivity)){
    		Toast.makeText(mActivity, "网路未连接，请检查网络", Toast.LENGTH_SHORT).show();
    		return ;
    	}
        // TextUtils.isEmpty catches null and "", and the trim checks also reject whitespace-only
        // input; for example "   " trims to "" and is refused.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)
                || oldPwd.trim().equals("") || newPwd.trim().equals("")) {
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, "旧密码和新密码不能为空");
            return;
        }
        // The comparison uses the untrimmed strings, so " abc" and "abc" count as different and
        // pass this check.
        if(oldPwd.equals(newPwd)){
        	ZTGiantCommonUtils.ZTToast.showShort(mActivity, "旧密码与新密码不能相同");
            return;
        }
        // The account comes from prefs, so this needs an earlier login that stored it. The final
        // check is delegated to the shared helper.
        final String account = ZTSharedPrefs.getString(mActivity, "account");
        if(ZTGiantCommonUtils.changePasswordValidate(mActivity, account, oldPwd, newPwd)) {
            mProgress = ZTProgressUtil.show(mActivity, "", "加载中...");
            // requestChangePassword MD5-hashes both passwords. On code 0, accid and token are
            // replaced with the reply's values and the caller's callback gets userCenter.
            requestChangePassword(mActivity,null,account, oldPwd, newPwd, new ZTAsyncHttpResponseHandler(mActivity,mProgress){
                    @Override
                    public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                        int code = -1;
                        if(jsonObject.has("code")) {
                            code = jsonObject.getInt("code");
                        }
                        if(code == 0) {
                        	ZTSharedPrefs.putPair(mActivity, "account", account);//存账户
                	        IZTLibBase.getUserInfo().set("accid",  jsonObject.getString("uid"));
                            IZTLibBase.getUserInfo().set("account",account);
                            IZTLibBase.getUserInfo().set("token",jsonObject.getString("token"));
                            ZTGiantCommonUtils.showDialogAlert(mActivity, "成功","密码修改成功");
                            
                            if(mmICallBack!=null){
                            	mmICallBack.callBack(ZTCallBackType.userCenter,null);
                        	}
                        } else {
                            String content = jsonObject.optString("error", null);
							if(content==null){
								content = "密码修改失败";
							}
                            ZTGiantCommonUtils.showDialogAlert(mActivity, "失败",content);
                        }
                    }
                });
        }
    }
    
    /**
     * 网享CP修改密码
     */
    public void zt_changePwd_js(final String oldPwd, final String newPwd, final INetCallBack mmICallBack){

    	if(!ZTDeviceUtil.netIsAvailable(mActivity)){
    		Toast.makeText(mActivity, "网路未连接，请检查网络", Toast.LENGTH_SHORT).show();
    		return ;
    	}
    	
    	if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)
    			|| oldPwd.trim().equals("") || newPwd.trim().equals("")) {
    		ZTGiantCommonUtils.ZTToast.showShort(mActivity, "旧密码和新密码不能为空");
    		return;
    	}

    	if(oldPwd.equals(newPwd)){
    		ZTGiantCommonUtils.ZTToast.showShort(mActivity, "旧密码与新密码不能相同");
    		return;
    	}

    	// This variant PATCHes plain-text passwords to the auth host. The account in the path
    	// depends on how the user last logged in.
    	String account = ZTSharedPrefs.getString(mActivity, "account");
    	if(ZTGiantCommonUtils.changePasswordValidate(mActivity, account, oldPwd, newPwd)) {
    		mProgress = ZTProgressUtil.show(mActivity, "", "加载中...");
    		//修改密码
    		JSONObject jn = new JSONObject();
    		try {
    			jn.put("old_password", oldPwd);
    			jn.put("password", newPwd);

    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
    		//判断使用哪个账户
    		
    		String uri = "";
    		// "1" (account-name login or registration) uses ztnetworkaccount, "0" (guest) uses
    		// ztguestaccount, and any other value, such as "3" after a mobile login, dismisses the
    		// dialog and fails right away.
    		String lastlogintype =  ZTSharedPrefs.getString(mActivity, "ztlastlogintype");
    		if(lastlogintype.equals("1")){
    			//网享账号
    			uri = IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+String.format("/quadania/users/%s/change-password",ZTSharedPrefs.getString(mActivity,"ztnetworkaccount"));
    		}else if(lastlogintype.equals("0")){
    			//游客账号
    			uri = IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+String.format("/quadania/users/%s/change-password",ZTSharedPrefs.getString(mActivity,"ztguestaccount"));
    		}else {
    			mProgress.dismiss();
    			ZTGiantCommonUtils.showDialogAlert(mActivity, "失败","密码修改失败");
    			return;
    		}
    		ZTGiantCommonUtils.ZTLog.d(uri);
    		client.patchJson(mActivity,uri,
    				jn.toString(),
    				new ZTNewAsyncHttpResponseHandler(mActivity,mProgress){

    			// No code field is read: any reply passed to this handler counts as success and
    			// goes to the caller's callback as userCenter.
    			@Override
    			public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
    				
    				try {
    					ZTGiantCommonUtils.showDialogAlert(mActivity, "成功","密码修改成功");
    					if(mmICallBack!=null){
    						mmICallBack.callBack(ZTCallBackType.userCenter,null);
    					}

    				} catch (Exception e) {
    					ZTGiantCommonUtils.showDialogAlert(mActivity, "失败","密码修改失败");
    				}
    			}
    		});
    	}



    }
	
    /**
     * 查询绑定状态
     */
    public void zt_query_accountStatus(){
    	// Asks the legacy host whether the account behind the stored auth_code has a bound phone.
    	// The result is sent to mICallBack as a userCenter bundle.
    	RequestParams rp = new RequestParams();
        try {
        	rp.put("auth_code", ZTSharedPrefs.getString(mActivity, "auth_code"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/quadania/query-bind-account"+ "?"+  rp.toString());
        // Passes mProgress without showing a new dialog, so the handler gets the dialog of the
        // flow that last set the field.
        client.get(mActivity,IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/quadania/query-bind-account",rp,new ZTAsyncHttpResponseHandler(mActivity,mProgress){

            @Override
            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
            	try {
					int code = -1;
					if (jsonObject.has("code")) {
						code = jsonObject.getInt("code");
					}
					Bundle b = new Bundle();
					// optString returns "" for a missing key, so from_quick_register is always in
					// the bundle.
					b.putString("from_quick_register", jsonObject.optString("from_quick_register"));
					// is_bind holds the string "true" or "false", not a boolean. mobile is
					// included only on success and error only on failure.
					if (code == 0) {
						b.putString("is_bind", "true");
						b.putString("mobile", jsonObject.optString("mobile"));
					} else {
						b.putString("is_bind", "false");
						b.putString("error", jsonObject.optString("error"));
					}
					if (mICallBack != null) {
						mICallBack.callBack(ZTCallBackType.userCenter, b);
					}
				} catch (Exception e) {
				}

            }
        });
    }
    
    
    /**
     * 网享手机绑定
     */
    public void zt_bind_phone_js(final String mobile, final String captcha, final boolean isfinish) {

    	// Binds a phone through the legacy bind-account endpoint using the mobile number, the SMS
    	// captcha and the stored auth_code as GET parameters.
    	if(!ZTDeviceUtil.netIsAvailable(mActivity)){
    		Toast.makeText(mActivity, "网路未连接，请检查网络", Toast.LENGTH_SHORT).show();
    		return ;
    	}
    	mProgress = ZTProgressUtil.show(mActivity, "",
    			"加载中...");
    	
    	
    	RequestParams rp = new RequestParams();
    	try {
    		rp.put("mobile", mobile);
        	rp.put("captcha", captcha);
        	rp.put("auth_code", ZTSharedPrefs.getString(mActivity, "auth_code"));
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/quadania/bind-account"+ "?"+  rp.toString());
        client.get(mActivity,IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/quadania/bind-account",rp,new ZTAsyncHttpResponseHandler(mActivity,mProgress){

			@Override
            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                int code = -1;
                if(jsonObject.has("code")) {
                    code = jsonObject.getInt("code");
                }
                // A non-zero code shows an alert and returns before any callback.
                if(code!=0){
                    String content = jsonObject.optString("error", null);
                    if(content==null){
                        content = "手机绑定失败";
                    }
                    ZTGiantCommonUtils.showDialogAlert(mActivity, "失败",content);
                    return ;
                }
                try {
                    // Without isfinish, the bind status is queried again so the listener gets a
                    // fresh userCenter bundle; with it, the listener is told to close the mobile
                    // page.
                    if(!isfinish){
                    	zt_query_accountStatus();
                    }else{
                    	if(mICallBack!=null){
                        	mICallBack.callBack(ZTCallBackType.closeMobilePage,null);
                    	}
                    }
                    
                    
                } catch (Exception e) {
                	ZTGiantCommonUtils.ZTToast.showShort(mActivity, "绑定手机失败");
                }
            }
        });
        
    }
    
    /**
     * 手机绑定
     */
    public void bind_phone_js(final String phone, final String code){
        // Binds a phone through the legacy bind-mobile endpoint. requestBindPhone adds the stored
        // auth_code, so a login must have happened first.
        if(!ZTDeviceUtil.netIsAvailable(mActivity)){
            Toast.makeText(mActivity, "网路未连接，请检查网络", Toast.LENGTH_SHORT).show();
            return ;
        }
        mProgress = ZTProgressUtil.show(mActivity, "", "加载中...");
        requestBindPhone(mActivity,null,phone, code, new ZTAsyncHttpResponseHandler(mActivity,mProgress){
            @Override
            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                int code = -1;
                if(jsonObject.has("code")) {
                    code = jsonObject.getInt("code");
                }
                if(code == 0) {
                	// Success replaces the stored auth_code and the accid and token in user info
                	// with the values the bind reply returns.
                	ZTSharedPrefs.putPair(mActivity, "auth_code", jsonObject.getString("auth_code"));//存auth_code
                	IZTLibBase.getUserInfo().set("accid",  jsonObject.getString("uid"));
                	IZTLibBase.getUserInfo().set("token",jsonObject.getString("token"));
                    ZTGiantCommonUtils.showDialogAlert(mActivity, "成功", "绑定手机成功");
                 // 保存绑定的手机号码和掩码
    				String mobileBinded = jsonObject.getString("mobile");
    				String mobileMask = jsonObject.getString("mobile_mask");
    				IZTLibBase.getUserInfo().set("mobilebinded", mobileBinded);
    				IZTLibBase.getUserInfo().set("mobile_mask", mobileMask);
                    // The listener gets userCenter with no bundle; the new phone data is only in
                    // user info.
                    if(mICallBack!=null){
                        mICallBack.callBack(ZTCallBackType.userCenter,null);
                    }

                } else {
                    String content = jsonObject.optString("error", null);
                    if(content==null){
                        content = "手机绑定失败";
                    }
                    ZTGiantCommonUtils.showDialogAlert(mActivity, "失败",content);
                }
            }
        });
        
    }
    
    /**
     * 巨网CP账号注册
     * @param account
     * @param password
     */
    public void regist_js(final String account,final String password){
    	// Registration uses the stricter loginValidate of this class (length and CJK checks) and
    	// then trims both values before sending.
    	if(!ZTDeviceUtil.netIsAvailable(mActivity)){
    		Toast.makeText(mActivity, "网路未连接，请检查网络", Toast.LENGTH_SHORT).show();
    		return ;
    	}
        if(loginValidate(mActivity, account, password)) {
            String mAccount = account.trim();
            String mPassword = password.trim();

            // A space inside the trimmed password is refused: " ab cd " trims to "ab cd", which
            // contains a space, so the toast shows and nothing is sent.
            if (TextUtils.isEmpty(mPassword) || mPassword.contains(" ")) {
                ZTGiantCommonUtils.ZTToast.showShort(mActivity, "密码格式不合法");
                return;
            }
            giantAccountRegist(mAccount, mPassword);
		}
    }
    
    /**
     *  登陆帐号校验
     * @param mActivity
     * @param str_username
     * @param str_passwd
     * @return
     */
    public boolean loginValidate(Activity mActivity, String str_username, String str_passwd) {
        //判断网络
        if(!ZTDeviceUtil.netIsAvailable(mActivity)){
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, "网路未连接，请检查网络");
            return false;
        }
        // The username is only checked for null or empty; no length or character rules apply to
        // it.
        if (str_username == null || str_username.equals("") || str_username.length() <= 0) {
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, "用户名不能为空");
            return false;
        }
        if (str_passwd == null || str_passwd.equals("") || str_passwd.length() <= 0) {
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, "密码不能为空");
            return false;
        }else{
        	// The pattern covers one CJK ideograph range and is matched against one char at a
        	// time.
        	String str = "[\u4e00-\u9fa5]";
            Pattern pattern = Pattern.compile(str);


            int orgNum = str_passwd.length();
            // The bounds are inclusive on the untrimmed length: "abc" (3) is rejected, a 4-char
            // and a 14-char password pass, and 15 chars are rejected.
            if(orgNum < 4 || orgNum > 14) {
                ZTGiantCommonUtils.ZTToast.showShort(mActivity, "密码为4-14位纯英文或者数字");
                return false;
            }
            // Each single-char substring is matched in full; for "ab中c" the check stops at index
            // 2. Punctuation and other non-CJK symbols are not rejected by this loop.
            for(int i = 0; i < orgNum; i++){
                // 逐个字符检查是否为汉字
                String character = str_passwd.substring(i, i+1);
                boolean isChinese = pattern.matcher(character).matches();
                if(isChinese){
                    ZTGiantCommonUtils.ZTToast.showShort(mActivity, "密码不能包含汉字");
                    return false;
                }
            }
        }
        return true;
    }
    
    
    
    /**
     * Registers an account with a plain-text password on the auth host. On success it logs in
     * through the same two-step conversion as a manual account-name login.
     */
    public void giantAccountRegist(final String account,final String password){
    	
    	
        JSONObject jn = new JSONObject();
        try {
        	jn.put("account", account);
        	jn.put("password", password);
            jn.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
            jn.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
            jn.put("imei",  ZTDeviceInfo.getInstance().getDeviceId());
            jn.put("ip", ZTDeviceInfo.getInstance().getAppIp());
            jn.put("mac", ZTDeviceInfo.getInstance().getAppMac());
            
            // The game id is read through ZTLibGiant.getUserInfo, while the other fields use
            // IZTLibBase.getUserInfo.
            jn.put("game_id", ZTLibGiant.getUserInfo().get("game_id"));
            jn.put("os_type", "android");
            String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
	        if(ad_id!=null){
	        	jn.put("ad_id",ad_id);
	        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+"/quadania/auth/register");
        // The dialog is shown and stored before the handler is built, so the handler gets this
        // dialog.
        mProgress = ZTProgressUtil.show(mActivity,
        		"","加载中...");
        client.postJson(mActivity,IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+"/quadania/auth/register",
        		jn.toString(),
                new ZTNewAsyncHttpResponseHandler(mActivity,mProgress){

                    @Override
                    public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                    	//标记为首次登陆
                    	ZTSharedPrefs.putPair(mActivity, "isFirstLogin", true);
                        try {
                        	//网享账号新的存储账号
                            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),"ztnetworkaccount",account);
                            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),"ztlastlogintype","1");
                            //取出auth_codde 本地保存
                            String auth_code = jsonObject.getString("auth_code");
                            //使用toke进行转换
                            String suc_token = jsonObject.getString("token");
                            ZTSharedPrefs.putPair(mActivity, "auth_code",auth_code);
                            // false marks this as a manual login: later failures only toast and do
                            // not report NetAccountLogin.
                            convertGiantNetworkAccountLogin(account,suc_token,false);
                        } catch (Exception e){
                            ZTGiantCommonUtils.ZTToast.showShort(mActivity,"登录异常");
                        }

                    }
                });
    }
    
    /**
     * 注册手机
     * @param account
     * @param captcha
     */
    public void regist_phone_js(final String account, final String captcha) {
    	// Mobile registration validates number and captcha through the shared helper. Failure
    	// returns silently here; any message comes from the helper.
    	if(ZTGiantCommonUtils.registerPhoneValidate(mActivity, account, captcha)){
    		mProgress = ZTProgressUtil.show(mActivity, "","加载中...");
    		requestRegistPhone(mActivity,null,account, captcha, new ZTNewAsyncHttpResponseHandler(mActivity,mProgress){

				@Override
	            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
	            	//标记为首次登陆
	            	ZTSharedPrefs.putPair(mActivity, "isFirstLogin", true);
	                try {
	                	
	                	// The mobile number is stored as ztnetworkaccount with login type "1", so
	                	// zt_changePwd_js later puts the number in its path.
	                	ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),"ztnetworkaccount",account);
	                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),"ztlastlogintype","1");
	                    //取出auth_codde 本地保存
	                    String auth_code = jsonObject.getString("auth_code");
	                    //使用toke进行转换
	                    String suc_token = jsonObject.getString("token");
	                    ZTSharedPrefs.putPair(mActivity, "auth_code",auth_code);
	                    convertGiantNetworkAccountLogin(account,suc_token,false);
	                } catch (Exception e){
	                    ZTGiantCommonUtils.ZTToast.showShort(mActivity,"登录异常");
	                }
	            }
			});
    	}
    }
    
    /**
     * Posts the registration body to the auth host's mobile-register endpoint. The caller supplies
     * the handler and so decides what success does.
     */
    public void requestRegistPhone(Activity activity, WebView webview,String account, String captcha, ZTNewAsyncHttpResponseHandler handler) {
    	JSONObject jn = new JSONObject();
        try {
        	jn.put("mobile", account);
        	jn.put("captcha", captcha);

            jn.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
            jn.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
            jn.put("device_udid",  ZTDeviceInfo.getInstance().getDeviceId());
            // As in the other request builders, ad_id is added only when configured.
            String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
	        if(ad_id!=null){
	        	jn.put("ad_id",ad_id);
	        }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity, webview);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+"/quadania/auth/mobile-register"+ "?"+  jn.toString());
	   client.postJson(mActivity,IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+"/quadania/auth/mobile-register",
			   jn.toString(), handler);

    }
    
    /**
	 * 请求验证码
	 * @param phoneNumber
	 * @param type
	 */
	public void phone_sms_js(final String phoneNumber, String type, final INetCallBack mmICallBack) {
		// Asks the auth host to send an SMS captcha; the type argument tells it what the code is
		// for.
		if(!ZTDeviceUtil.netIsAvailable(mActivity)){
			ZTGiantCommonUtils.ZTToast.showShort(mActivity, "网路未连接，请检查网络");
            return ;
        }
		mProgress = ZTProgressUtil.show(mActivity, "","正在获取验证码");
		
		JSONObject jn = new JSONObject();
        try {
        	jn.put("mobile", phoneNumber);
        	jn.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+"/sms-captcha"+ "?"+  jn.toString());
	   client.postJson(mActivity,IZTLibBase.getUserInfo().get("config.domain.passport.quadania")+"/sms-captcha",
			   jn.toString(),
       new ZTNewAsyncHttpResponseHandler(mActivity,mProgress){

           @Override
           public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
               try {
            	   ZTGiantCommonUtils.showDialogAlert(mActivity, "验证码发送成功","验证码已发送到你的手机，请及时查收");
            	   // lock_time from the reply is sent to the caller's callback as a string, and
            	   // the event type is null.
            	   String lock_time= jsonObject.getString("lock_time");
            	   Bundle b = new Bundle();
           		b.putString("lock_time", lock_time);
                   if(mmICallBack!=null){
                       mmICallBack.callBack(null, b);
                    }
               } catch (Exception e){
               	ZTGiantCommonUtils.showDialogAlert(mActivity, "失败","获取验证码失败");

               }
           }
       });
	}
	
	/**
	 * 网享请求验证码
	 * @param phoneNumber
	 */
	public void zt_phone_sms_js(final String phoneNumber, final INetCallBack mmICallBack) {
		// Requests the bind SMS through the legacy bind-send endpoint with only the mobile number.
		if(!ZTDeviceUtil.netIsAvailable(mActivity)){
			ZTGiantCommonUtils.ZTToast.showShort(mActivity, "网路未连接，请检查网络");
            return ;
        }
		mProgress = ZTProgressUtil.show(mActivity, "","正在获取验证码");
		
		RequestParams rp = new RequestParams();
        try {
        	rp.put("mobile", phoneNumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/quadania/bind-send"+ "?"+  rp.toString());
        client.get(mActivity,IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/quadania/bind-send",rp,new ZTAsyncHttpResponseHandler(mActivity,mProgress){

            @Override
            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
            	try {
					int code = -1;
					if (jsonObject.has("code")) {
						code = jsonObject.getInt("code");
					}
					if (code == 0) {
						ZTGiantCommonUtils.showDialogAlert(mActivity, "验证码发送成功", "验证码已发送到你的手机，请及时查收");
						Bundle b = new Bundle();
						// The reply carries no lock time here, so the callback always gets the
						// fixed string "60".
						b.putString("lock_time", "60");
						if (mmICallBack != null) {
							mmICallBack.callBack(null, b);
						}
					} else {
						ZTGiantCommonUtils.showDialogAlert(mActivity, "失败",
								"获取验证码失败");
					}
				} catch (Exception e) {
					ZTGiantCommonUtils.showDialogAlert(mActivity, "失败",
							"获取验证码失败"); 
				}

            }
        });
	}

	/**
	 * 获取找回密码的验证码
	 * @param mobile
	 */
	public void findkeyRequest_js(final String mobile,final INetCallBack mmICallBack){
		// Requests the SMS for a password reset; the captcha received is later passed to
		// changepwd_js.
		if(!ZTDeviceUtil.netIsAvailable(mActivity)){
    		Toast.makeText(mActivity, "网路未连接，请检查网络", Toast.LENGTH_SHORT).show();
    		return ;
    	}
    	mProgress = ZTProgressUtil.show(mActivity, "",
    			"正在获取验证码");
       requestFindPasswordSMS(mActivity,null,mobile, new ZTAsyncHttpResponseHandler(mActivity,mProgress){
					@Override
		            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
						int code = -1;
		                if(jsonObject.has("code")) {
		                    code = jsonObject.getInt("code");
		                }
		                if(code == 0) {
		                    ZTGiantCommonUtils.showDialogAlert(mActivity, "验证码发送成功",
		                            "验证码已发送到你的手机，请及时查收");
		                    if(mmICallBack!=null){
		                        // On success the callback gets null for both type and bundle; only
		                        // the call itself signals that the SMS was sent.
		                        mmICallBack.callBack(null, null);
		                    }
		                } else {
		                	String content = jsonObject.optString("error", null);
							if(content==null){
								content = "获取验证码失败";
							}
		                	ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", content);
		                }
		            }
		        });
	}
	
	/**
	 * Requests the bind SMS from the legacy host; requestBindCode adds the stored auth_code to
	 * identify the account.
	 */
	public void getbindCode_js(final String mobileNum,final INetCallBack mmICallBack){
	 	if(!ZTDeviceUtil.netIsAvailable(mActivity)){
	 		ZTGiantCommonUtils.ZTToast.showShort(mActivity, "网路未连接，请检查网络");
            return ;
        }
    	mProgress = ZTProgressUtil.show(mActivity, "",
    			"正在获取验证码");
	    requestBindCode(mActivity,null, mobileNum, new ZTAsyncHttpResponseHandler(mActivity,mProgress){
			@Override
            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
				int code = -1;
            	if(jsonObject.has("code")) {
                    code = jsonObject.getInt("code");
                }
                if(code == 0) {
                    ZTGiantCommonUtils.showDialogAlert(mActivity, "验证码发送成功", "验证码已发送到你的手机，请及时查收");
                    if(mmICallBack!=null){
                        mmICallBack.callBack(null, null);
                    }

                } else {
                	String content = jsonObject.optString("error", null);
					if(content==null){
						content = "获取验证码失败";
					}
                	ZTGiantCommonUtils.showDialogAlert(mActivity, "失败", content);
                }
            }
        });
}
	
	 /**
     * 请求账号转换接口token
     * @param mActivity
     * @param openid
     * @param token
     * @param time
     * @param sign
     * @param account
     * @param type
     * @param handler
     */
    public static void requestNewConvert(Activity mActivity,
                                   String openid, String token, String time,String sign, String account, String type,ZTAsyncHttpResponseHandler handler) {
        // Builds the final conversion request for the service passport login. Adapter, platform
        // channel, game and device fields are always sent; every optional argument is sent only
        // when non-null.
        RequestParams rp = new RequestParams();
        // The cast requires the library singleton to be a ZTLibGiant, as in enterGame_js.
        rp.put("adapter", ((ZTLibGiant) IZTLibBase.getInstance()).getAdapter());
        
        rp.put("channel_id",""+ IZTLibBase.getInstance().getPlatform());
        
        rp.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        rp.put("os_type", "android");
        rp.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        rp.put("device_udid", ZTDeviceInfo.getInstance().getDeviceId());
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        
        ZTPromoterUtils.getInstance();
        ZTPromoterUtils.init();
        String promoterId = ZTPromoterUtils.getPromoterId();
        
        // isEmpty skips both null and "", the same result as the explicit check in requestConvert.
        if(!TextUtils.isEmpty(promoterId)){
        	rp.put("promoter_id", promoterId);
        }

        
        if(ad_id!=null){
            rp.put("ad_id",ad_id);
        }

        // Every caller here passes null for time, sign, account and type, so only openid and token
        // are added.
        if (openid != null) {
            rp.put("openid", openid);
        }
        if (token != null) {
            rp.put("token", token);
        }
        if (sign != null) {
            rp.put("sign", sign);
        }
        if (time != null) {
            rp.put("time", time);
        }
        if (account != null) {
            rp.put("account", account);
        }
        if (type != null) {
            rp.put("type", type);
        }

        
        
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, null);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport")+"/service/login" + "?"+ rp.toString());

        // Unlike the other builders, this uses the config.domain.passport host without a suffix.
        client.get(IZTLibBase.getUserInfo().get("config.domain.passport")+"/service/login", rp, handler);
    }
    
    /**
     * 转换接口
     */
    public static void requestConvert(Activity mActivity, final WebView webview,String account,String sessionid,String channel,
                              ZTAsyncHttpResponseHandler handler) {
        // First conversion step: the account and token go to the same legacy /api/account/login
        // endpoint used for mobile login, with the token given twice, as session_id and inside
        // vendor_params.
        RequestParams params = new RequestParams();
        params.put("account", account);

        // vendor_params is a JSON object encoded as a string inside a GET parameter, holding the
        // adapter name and the token.
        JSONObject js = new JSONObject();
        try {
            js.put("adapter", "quadania2");
            js.put("token", sessionid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("vendor_params", js.toString());
        params.put("session_id",sessionid);
        
        params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        params.put("imei",  ZTDeviceInfo.getInstance().getDeviceId());
        params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac", ZTDeviceInfo.getInstance().getAppMac());

        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        // The channel comes from the caller; the only caller passes a fixed value rather than the
        // platform id.
        params.put("channel",channel);
        params.put("os_type", "android");
        ZTPromoterUtils.getInstance();
        ZTPromoterUtils.init();
        String promoterId = ZTPromoterUtils.getPromoterId();
        if(promoterId!=null && !"".equals(promoterId)){
        	params.put("promoter_id",promoterId);
        }
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, webview);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/login"+ "?"+  params.toString());
        client.get(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/login", params,handler);
    }

    /**
     * 巨网手机登录
     * @param mActivity
     * @param webview 可以传null
     * @param account
     * @param pwd
     * @param handler
     */
    public static void requestGiantMobileLogin(Activity mActivity, final WebView webview,String account, String pwd,
                                               ZTAsyncHttpResponseHandler handler){
        //手机登录md5加密
        String md5_passwd = ZTGiantCommonUtils.getMD5Str(pwd);

        // The password is MD5-hashed first, so only the hash is sent in the GET query and shown by
        // toString.
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("password", md5_passwd);
        params.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
        params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
        params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("os_type", "android");
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if(ad_id!=null){
            params.put("ad_id", ad_id);
        }
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, webview);
        // Only the URL is logged, so the hashed password stays out of this log line.
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/login");
        client.get(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/login", params,handler);
    }

    /**
     * 巨网修改密码，短信找回密码
     */
    public static void requestChangePwdBySMS(Activity mActivity, final WebView webview,String account, String code,String newPwd,
                                             ZTAsyncHttpResponseHandler handler){
        //md5加密
        String md5_passwd = ZTGiantCommonUtils.getMD5Str(newPwd);

        // The account argument is sent under the key mobile, since SMS reset identifies the user
        // by phone number.
        RequestParams params = new RequestParams();
        params.put("mobile", account);
        params.put("password", md5_passwd);
        params.put("captcha", code);
        params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
        params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("os_type", "android");
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, webview);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/change-password2");
        client.get(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/change-password2", params,handler);
    }
    
    
    /**
     * 巨网修改密码，CP修改
     */
    public static void requestChangePassword(Activity mActivity, final WebView webview,String account,String oldPwd,String newPwd,
                                             ZTAsyncHttpResponseHandler handler){
        //md5加密
        String md5_passwd = ZTGiantCommonUtils.getMD5Str(oldPwd);

        // Both passwords are hashed the same way so the server can compare the old hash.
        String md5_newpwd = ZTGiantCommonUtils.getMD5Str(newPwd);
        
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("old_password", md5_passwd);
        params.put("new_password", md5_newpwd);
        params.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
        params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
        params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("os_type", "android");
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, webview);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/change-password");
        client.get(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/change-password", params,handler);
    }
    
    /**
     * 绑定手机
     */
    public static void requestBindPhone(Activity mActivity, final WebView webview,String mobileNum,String code,
                                             ZTAsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("mobile", mobileNum);
        // The stored auth_code identifies the logged-in account. If no login has stored one, its
        // absence depends on ZTSharedPrefs.
        String auth_code = ZTSharedPrefs.getString(mActivity, "auth_code");

        params.put("auth_code", auth_code);
        params.put("captcha", code);
        params.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
        params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
        params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("os_type", "android");
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, webview);
        ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/bind-mobile"+ "?"+  params.toString());
        client.get(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/bind-mobile", params,handler);
    }
    
    
    /**
     * 找回密码验证码请求
     */
    public static void requestFindPasswordSMS(Activity mActivity,final WebView webview,String mobileNum,
                                             ZTAsyncHttpResponseHandler handler){
    	// Only the mobile number and os type are sent, since a user resetting a password has no
    	// auth_code yet.
    	RequestParams params = new RequestParams();
    	params.put("mobile", mobileNum);
    	params.put("os_type", "android");
    	ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, webview);
    	ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/change-password2-send"+ "?"+  params.toString());
    	client.get(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/change-password2-send", params,handler);
    }
    
    //获取绑定验证码
    public static void requestBindCode(Activity mActivity,final WebView webview,String mobileNum
    		,ZTAsyncHttpResponseHandler handler){
   
    	// The stored auth_code ties the bind SMS to the current account; device fields are not
    	// sent.
    	RequestParams params = new RequestParams();
    	String auth_code = ZTSharedPrefs.getString(mActivity, "auth_code");
    	params.put("auth_code", auth_code);
    	params.put("mobile", mobileNum);
    	ZTAsyncHttpClient client = new ZTAsyncHttpClient(mActivity, webview);
    	ZTGiantCommonUtils.ZTLog.d(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/bind-mobile-send"+ "?"+  params.toString());
    	client.get(IZTLibBase.getUserInfo().get("config.domain.passport.legacy")+"/api/account/bind-mobile-send", params,handler);

    }


    /**
     * Handlers already in flight read the mICallBack field when their reply arrives, so a replaced
     * listener receives their events too.
     */
    public void setmICallBack(INetCallBack mICallBack) {
		this.mICallBack = mICallBack;
	}


	/**
	 * Listener for flow outcomes. type is null for captcha and SMS results, and params is null for
	 * most events.
	 */
	public static interface INetCallBack {
		void callBack(ZTCallBackType type,Bundle params);
	}
	
	/**
	 * Event kinds passed to INetCallBack. The code here sends switchMobileLogin, NetAccountLogin,
	 * loginWelcome, userCenter and closeMobilePage.
	 */
	public static enum ZTCallBackType{
		/**
		 * Sent when mobile auto login, guest login or a single-step conversion fails.
		 */
		switchMobileLogin,
		switchAccount,
		/**
		 * Sent only through autoLoginError, for failures during automatic account-name login.
		 */
		NetAccountLogin,
		/**
		 * Sent after a successful login when isFirstLogin or isSwitch is set, and after an SMS
		 * password reset.
		 */
		loginWelcome,
		mibaoka,
		mibaoling,
		/**
		 * Sent after a password change or phone bind, and with a status bundle from
		 * zt_query_accountStatus.
		 */
		userCenter,
		finish,
		/**
		 * Sent after a successful bind when isfinish is true.
		 */
		closeMobilePage
	}
}

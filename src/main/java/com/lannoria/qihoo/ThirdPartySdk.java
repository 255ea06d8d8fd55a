/*
 * Connects the platform plugin interface to the 360 game SDK. Each operation builds an Intent
 * aimed at ContainerActivity and tagged with a function_code, then hands it to Matrix with an
 * IDispatcherCallback that turns the SDK's JSON reply into ZenErrorCode results for the plugin
 * caller. Login runs in two stages: the SDK returns an access token, then loginAuth exchanges it
 * with the platform backend, whose reply fills the user id, user name and token that pay,
 * anti-addiction and real-name requests later read. init must run first, since it initializes
 * Matrix and sets the orientation every intent carries; exit and onDestroy cooperate through a
 * flag to end the process.
 */
package com.lannoria.qihoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.lannoria.common.AndroidUtils;
import com.lannoria.common.BaseHelper;
import com.lannoria.common.view.ZenToast;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter {

    private static final String TAG                     = "Qihoo";
    private static final String QIHOO_LOGIN             = "pay/mobile/qihu/login";
    /**
     * Single shared instance, created lazily by getInstance; once it exists, the name passed on
     * later calls is ignored.
     */
    private static ThirdPartySdk sInstance;
    private String mAppUserName;                        //用户名
    private String mAccessToken;
    /**
     * Both flags are static, so every instance shares them. Each SDK login that yields a token
     * resets them to true, and the pay callback sets one to false when the SDK reports the
     * matching error code.
     */
    protected static boolean isAccessTokenValid = true; //accesstoken是否有效
    protected static boolean isQTValid = true;          //QT是否有效
    /**
     * Filled from the backend login reply's "id" field. getQihooPayInfo sends it as both the qihoo
     * and the app user id, and the real-name and anti-addiction intents also read it, so it stays
     * null until login completes.
     */
    private String           mQihooUserId;                //用户id
    /**
     * Set to true in init and copied as "screen_orientation" into every intent this class builds,
     * so all SDK screens share one orientation.
     */
    private boolean isLandScape;                        //ContainerActivity显示样式
    /**
     * Written only by the quit dialog callback, and only when the caller asked for the process to
     * be killed; onDestroy reads it to decide whether to kill the process after cleanup.
     */
    private boolean          mShouldGameKillProcessExit         = false;

    /**
     * Sets inherited ThirdSdkAdapter fields before any plugin call; getInstance is the shared
     * entry point, though this constructor is public too.
     */
    public ThirdPartySdk( String name ){
        super( name );
        mType = 9;
        mInitOnline = true;
    }
    
    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ThirdPartySdk getInstance( String name ){
        if ( sInstance == null ){
            sInstance = new ThirdPartySdk( name );
        }
        return sInstance;
    }

    /**
     * The context is cast to Activity for Matrix.init, so init must be given an Activity or it
     * throws ClassCastException. Success is reported to the caller synchronously, before any
     * login.
     */
    @Override
    public void init( Context context, IPluginCallback caller ){
        super.init( context, caller );
        isLandScape = true;
        Matrix.init( (Activity)context );
        caller.onFinished( ZenErrorCode.SUCCEED, null );
    }
    
    /**
     * Starts the first login stage; the outcome reaches the caller only through the callback built
     * by buildQihooLoginCallback.
     */
    @Override
    public void login( Context context, IPluginCallback caller, JSONObject loginArgs ){
        super.login( context, caller, loginArgs);
        IDispatcherCallback loginCallback = buildQihooLoginCallback( context, caller );
        doSdkLogin( context, loginCallback );
    }
    
    /**
     * Reuses the login callback, so a switched account goes through the same token check, backend
     * exchange and anti-addiction query as a fresh login. Unlike login, it launches through
     * Matrix.invokeActivity.
     */
    @Override
    public void switchAccount( Context context, IPluginCallback caller ){
        super.switchAccount( context, caller );
        IDispatcherCallback switchCallback = buildQihooLoginCallback( context, caller );
        doSdkSwitchAccount( context, switchCallback );
    }
    
    /**
     * Both the platform billing serial and the backend's notifyUrl from payResultJson are
     * required. If either is null or empty, the caller gets SDK_PAY_ILLEGAL_ARGUMENT and no SDK
     * screen opens.
     */
    @Override
    public void pay( Context context, IPluginCallback caller, JSONObject payResultJson, String billingSn, ZenPayInfo payInfo ){
        super.pay( context, caller, payResultJson, billingSn, payInfo );
        String backendNotifyUrl = payResultJson.optString( "notifyUrl" );
        if( TextUtils.isEmpty( billingSn ) || TextUtils.isEmpty( backendNotifyUrl )){
            caller.onFinished( ZenErrorCode.SDK_PAY_ILLEGAL_ARGUMENT, null );
            return;
        }
        QihooPayInfo qihooInfo = getQihooPayInfo( context, payInfo, billingSn, backendNotifyUrl );
        IDispatcherCallback payCallback = buildQihooPayCallback(context, caller);
        doSdkPay(context, qihooInfo, payCallback);
    }
    
    /**
     * Returns true at once, before the user answers the quit dialog; the real outcome arrives
     * later in the callback.
     */
    @Override
    public boolean exit( final Context context, final boolean shouldKillGameProcess ){
        super.exit( context, shouldKillGameProcess );
        
        IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                Log.d(TAG, "mQuitCallback, data is " + data);

                try {
                    JSONObject jsonRes = new JSONObject(data);
                    // A missing "which" becomes -1 and falls to default, so only an explicit 0
                    // keeps the app running; any other value finishes the activity.
                    int which = jsonRes.optInt("which", -1);
                    switch (which) {
                        case 0:
                            // "取消退出"
                            break;
                        case 1:
                        case 2:
                        default:
                            // 结束应用进程
                            if ( shouldKillGameProcess ){
                                // Only recorded here; the process is killed later in onDestroy,
                                // once finish has driven the activity through its teardown.
                                mShouldGameKillProcessExit = true; 
                            }
                            ( (Activity) context ).finish();
                    }
                } catch (JSONException e) {
                    // Unparseable data ends here, with no finish and no kill.
                    e.printStackTrace();
                }
            }
        };
        doSdkQuit( context, mQuitCallback );
        return true;
    }
    
    /**
     * Matrix.destroy releases the SDK before any process kill is scheduled.
     */
    @Override
    public void onDestroy( Activity activity ){
        super.onDestroy( activity );
        Matrix.destroy( activity );
        
        // The kill is posted to a Handler on the calling thread's Looper, so it runs after this
        // onDestroy and the current message have finished rather than inside them.
        if ( mShouldGameKillProcessExit ){
            (new Handler()).post( new Runnable() {
                
                @Override
                public void run(){
                    android.os.Process.killProcess( android.os.Process.myPid() );
                }
            } );
        }
    }
    
    /**
     * Uses Matrix.execute, whereas switch account, pay, quit and real-name registration go through
     * Matrix.invokeActivity.
     */
    protected void doSdkLogin( final Context context, IDispatcherCallback loginCallback ) {
        Intent loginIntent = getLoginIntent( context );
        Matrix.execute( context, loginIntent, loginCallback );
    }

    protected void doSdkSwitchAccount( final Context context, IDispatcherCallback switchAccountCallback ){
        Intent switchAccountIntent = getSwitchAccountIntent( context );
        Matrix.invokeActivity( context, switchAccountIntent, switchAccountCallback );
    }
    
    protected void doSdkPay( final Context context, QihooPayInfo qihooPayInfo, IDispatcherCallback payCallback ) {
        Intent payIntent = getPayIntent( context, qihooPayInfo );
        payIntent.putExtra( "function_code", 1025 );    //功能号，1025支付sdk
        Matrix.invokeActivity(context, payIntent, payCallback);
    }
    
    /**
     * Builds its intent inline instead of through a get...Intent helper; only orientation,
     * background and function code are passed.
     */
    protected void doSdkQuit(final Context context, IDispatcherCallback quitCallback) {
        Bundle quitResult = new Bundle();
        quitResult.putBoolean("screen_orientation", isLandScape); // true为横屏,false为竖屏
        quitResult.putInt("function_code", 2050); // 功能号，2050退出界面
        quitResult.putString("ui_background_pictrue", ""); // 设置退出框背景
        Intent quitIntent = new Intent(context, ContainerActivity.class);
        quitIntent.putExtras(quitResult);
        Matrix.invokeActivity(context, quitIntent, quitCallback);
    }
    
    /**
     * Called after each successful backend login. An empty reply is ignored, so nothing is parsed
     * or logged for it.
     */
    protected void doSdkAntiAddictionQuery( final Context context ) {
        Intent queryIntent = getAntiAddictionIntent(context);
        Matrix.execute(context, queryIntent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                // 返回格式: {"error_code": ..., "content": {"ret": [{"status": ...}]}}
                if (!TextUtils.isEmpty(data)) {
                    onAntiAddictionQueryFinished(context, data);
                }
            }
        });
    }

    protected void onAntiAddictionQueryFinished(final Context ctx, String data) {
        // Only the first element of "ret" is read. A nonzero error_code returns at once, and a
        // missing content or ret makes getJSONObject or getJSONArray throw, which lands in the
        // catch.
        String toastText = "";
        try {
            JSONObject jsonRes = new JSONObject(data);
            int errorCode = jsonRes.optInt("error_code");
            String msg = jsonRes.optString("error_msg");
            if (errorCode != 0) {
                return;
            }
            // 获取content返回值
            JSONObject content = jsonRes.getJSONObject("content");
            if (content != null) {
                JSONArray ret = content.getJSONArray("ret");
                if (ret != null && ret.length() > 0) {
                    JSONObject retObj = ret.getJSONObject(0);
                    int status = retObj.optInt("status");
                    int toastResId = 0;
                    // For example, status 0 launches the real-name registration screen and then
                    // picks its message. Statuses 1 and 2 only pick a message, and any other value
                    // leaves toastResId at 0, so no text is looked up.
                    switch (status) {
                        case 0:
                            // 未成年 并且 身份信息未补全
                            doSdkRealNameRegister( ctx );
                            toastResId = R.string.anti_addiction_query_result_0;
                            break;
                        case 1:
                            // 未成年人 但 已填写符合新规则身份证信息
                            toastResId = R.string.anti_addiction_query_result_1;
                            break;
                        case 2:
                            // 已成年
                            toastResId = R.string.anti_addiction_query_result_2;
                            break;
                        default:
                            break;
                    }

                    if (toastResId != 0) {
                        toastText = ctx.getString(toastResId);
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            // "异常"
            toastText = ctx.getString(R.string.anti_addiction_query_exception);
            e.printStackTrace();
        }
        
        // The text is only logged, not shown. The status paths return before reaching this line,
        // so only the exception text, or an empty string when ret is empty, gets here.
        Log.d( TAG, toastText );
    }

    /**
     * The registration result is ignored; the empty callback only fills Matrix.invokeActivity's
     * parameter.
     */
    protected void doSdkRealNameRegister( final Context context ) {
        Intent registerIntent = getRealNameRegisterIntent(context);
        Matrix.invokeActivity(context, registerIntent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
            }
        });
    }
    
    /**
     * 获取支付参数.
     */
    private QihooPayInfo getQihooPayInfo( Context context, ZenPayInfo payInfo, String billingSn, String backendNotifyUrl ){
        //amount 以分为订单单位，goodscount*price（元）
        int amount = (int) Math.round( payInfo.getPrice() * payInfo.getGoodscount() * 100.0 );
        QihooPayInfo qihooPayInfo = new QihooPayInfo();
        qihooPayInfo.setQihooUserId( mQihooUserId );
        // The amount is in fen: price times goods count times 100, then rounded. For price 0.1 and
        // count 3 the double product is 30.000000000000004, which rounds to 30, so "30" is sent.
        // The exchange rate is fixed at "1".
        qihooPayInfo.setMoneyAmount( String.valueOf(amount) );
        qihooPayInfo.setExchangeRate("1");
        qihooPayInfo.setProductName( payInfo.getGoodsname() );
        qihooPayInfo.setProductId( String.valueOf(payInfo.getGoodsid()) );
        qihooPayInfo.setNotifyUri( backendNotifyUrl );
        qihooPayInfo.setAppName( AndroidUtils.getAppName(context) );
        qihooPayInfo.setAppUserName( mAppUserName );
        // The 360 user id doubles as the app user id, and billingSn becomes the app order id that
        // ties the SDK payment back to the platform bill.
        qihooPayInfo.setAppUserId( mQihooUserId );
        qihooPayInfo.setAppOrderId( billingSn );
        
        return qihooPayInfo;
    }
    
    /**
     * The SDK matches each extra by its exact key string, so the keys must stay exactly as written
     * here.
     */
    private Intent getLoginIntent(Context context){
        Intent loginIntent = new Intent( context, ContainerActivity.class );
        loginIntent.putExtra( "screen_orientation" , isLandScape);  // true为横屏,false为竖屏
        loginIntent.putExtra( "function_code" , 257);   // 调整界面内容,257登录界面
        loginIntent.putExtra( "login_show_close_icon" , false);   // 显示关闭登录界面按钮
        loginIntent.putExtra( "support_offline" , false);   // true注册与登录界面都显示离线用户区域
        loginIntent.putExtra( "show_autologin_switch" , false);   // false隐藏自动登录开关
        loginIntent.putExtra( "hide_wellcom" , false);   //true隐藏欢迎界面
        loginIntent.putExtra( "ui_background_pictrue" , "");   // 设置背景
        loginIntent.putExtra( "ui_background_picture_in_assets" , "");   // 设置背景asset文件目录
        loginIntent.putExtra( "autologin_noui" , true);    //自动登录是否显示ui(true不显示,fasle显示)
        loginIntent.putExtra( "show_dlg_on_failed_autologin" , true);   // 自动登录失败时是否弹出登录界面（可以不显示自动登录界面）
        return loginIntent;
    }
    
    /**
     * Carries the same extras as the login intent, but with function_code 258 and an added
     * social_share_debug flag.
     */
    private Intent getSwitchAccountIntent(Context context){
        Intent loginIntent = new Intent( context, ContainerActivity.class );
        loginIntent.putExtra( "screen_orientation" , isLandScape);  // true为横屏,false为竖屏
        loginIntent.putExtra( "function_code" , 258);   // 调整界面内容,258切换界面
        loginIntent.putExtra( "login_show_close_icon" , false);   // 显示关闭登录界面按钮
        loginIntent.putExtra( "support_offline" , false);   // true注册与登录界面都显示离线用户区域
        loginIntent.putExtra( "show_autologin_switch" , false);   // false隐藏自动登录开关
        loginIntent.putExtra( "hide_wellcom" , false);   //true隐藏欢迎界面
        loginIntent.putExtra( "ui_background_pictrue" , "");   // 设置背景
        loginIntent.putExtra( "ui_background_picture_in_assets" , "");   // 设置背景asset文件目录
        loginIntent.putExtra( "autologin_noui" , true);    //自动登录是否显示ui
        loginIntent.putExtra( "show_dlg_on_failed_autologin" , true);   // 自动登录失败时是否弹出登录界面（可以不显示自动登录界面）
        loginIntent.putExtra( "social_share_debug", true ); // 设置是否开启分享图片日志
        return loginIntent;
    }
    
    /**
     * Copies each QihooPayInfo field under the key the SDK reads, so a new QihooPayInfo field is
     * not sent unless it also gets a putString line here.
     */
    private Intent getPayIntent( Context context, QihooPayInfo qihooPay ){
        Bundle mPayBundle = new Bundle();
        mPayBundle.putBoolean("screen_orientation", isLandScape); //true为横屏，false为竖屏
        mPayBundle.putString("qihoo_user_id", qihooPay.getQihooUserId()); //qihoo_user_id
        mPayBundle.putString( "amount", qihooPay.getMoneyAmount() );
        mPayBundle.putString( "product_name", qihooPay.getProductName() ); //道具名称
        mPayBundle.putString( "product_id", qihooPay.getProductId() ); //道具id
        mPayBundle.putString( "notify_uri", qihooPay.getNotifyUri() );
        mPayBundle.putString( "app_name", qihooPay.getAppName() ); //玩家游戏名称
        mPayBundle.putString( "app_user_name", qihooPay.getAppUserName() );//玩家账户名称
        mPayBundle.putString( "app_user_id", qihooPay.getAppUserId() );//玩家账户ID
        mPayBundle.putString( "app_ext_1", qihooPay.getAppExt1() ); //扩展参数1
        mPayBundle.putString( "app_ext_2", qihooPay.getAppExt2() ); //扩展参数2
        mPayBundle.putString( "app_order_id", qihooPay.getAppOrderId() ); //玩家订单号

        mPayBundle.putInt( "function_code", 1025 ); //功能号，1025支付sdk

        Intent mPayIntent = new Intent( context, ContainerActivity.class );
        mPayIntent.putExtras( mPayBundle );
        return mPayIntent;
    }
    
    /**
     * Needs mQihooUserId from a finished login; it is called only from the status-0 branch of the
     * anti-addiction result.
     */
    private Intent getRealNameRegisterIntent(Context context) {
        Bundle extras = new Bundle();
        extras.putBoolean("screen_orientation", isLandScape); // true为横屏,false为竖屏

        extras.putString("qihoo_user_id", mQihooUserId);// qihoo_user_id, 360账号id
        extras.putString("ui_background_pictrue", "");// 设置背景
        extras.putInt("function_code", 260); // 功能号，260实名登记界面
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(extras);
        return intent;
    }
    
    /**
     * Sends mAccessToken, which at this point holds the token returned by the backend in
     * loginAuth, not the one parsed from the SDK reply.
     */
    private Intent getAntiAddictionIntent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("access_token", mAccessToken); // access_token
        bundle.putString("qihoo_user_id", mQihooUserId); // qihoo_user_id
        bundle.putInt("function_code", 2052); // 功能号，2052防沉迷查询
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
    
    /**
     * The resulting callback is shared by login and switch account, so both finish through the
     * same backend exchange.
     */
    private IDispatcherCallback buildQihooLoginCallback( final Context context, final IPluginCallback caller ){
        IDispatcherCallback loginCallback = new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                Log.d( TAG, "mLoginCallback, data is " + data );
                mAccessToken = parseAccessTokenFromLoginResult(data);
                // parseAccessTokenFromLoginResult returns null on any parse failure or missing
                // field, so a cancelled or failed SDK login is reported as LOGIN_CANCLE together
                // with the raw data.
                if(TextUtils.isEmpty(mAccessToken)) {
                    caller.onFinished( ZenErrorCode.LOGIN_CANCLE, data );
                    return;
                }
                
                isAccessTokenValid = true;
                isQTValid = true;
                
                String authPath = QIHOO_LOGIN;
                // The backend address combines the host from the app's base info with the
                // QIHOO_LOGIN path, always over https.
                Uri.Builder builder = Uri.parse(String.format("https://%s/%s", mApp.getBaseInfo().getHost(), authPath)).buildUpon();
                // expireTime is in seconds, 500 after now: at 1000 s it is 1500. The sign is md5
                // applied twice to buildSign's output, that is "1500." followed by the secret. The
                // same arr[0] string is sent as expireTime so the backend can recompute the sign.
                long expireTime = System.currentTimeMillis()/ 1000 + 500;
                String arr[] = {String.valueOf( expireTime )};
                String sign = BaseHelper.md5(BaseHelper.md5(buildSign(arr, '.', "SIGN_KEY_PLACEHOLDER")));
                builder.appendQueryParameter("expireTime", arr[0]);
                builder.appendQueryParameter("sign", sign);
                builder.appendQueryParameter( "accessToken", mAccessToken );
                
                // The caller is handed to loginAuth. This callback only stores the reply's fields
                // and starts the anti-addiction query, and onError adds nothing.
                loginAuth( context, caller, builder.toString(), new PlatformCallback(){

                    @Override
                    public void onFinished( JSONObject loginResult ){
                        // The backend's access_token replaces the SDK token in mAccessToken.
                        // optString turns any missing field into an empty string rather than null.
                        mQihooUserId = loginResult.optString("id");             // 获取360奇酷用户id
                        mAppUserName = loginResult.optString( "accountName" );  // 获取360奇酷用户名
                        mAccessToken = loginResult.optString( "access_token" ); // 获取access_token
                        doSdkAntiAddictionQuery( context );
                    }

                    @Override
                    public void onError( String error ){
                        //do nothing
                    }
                    
                } );
            }
        };
        return loginCallback;
    }
    /**
     * 组成签名字符串.
     */
    private String buildSign( final String[] params, final char separator, final String secret ){
        // For params {"1500"} and separator '.', the result is "1500." plus the secret, because
        // every param, the last one included, is followed by the separator.
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            sign.append(params[i]).append(separator);
        }
        sign.append(secret);
        return sign.toString();
    }
    
    private IDispatcherCallback buildQihooPayCallback( final Context context, final IPluginCallback caller ){
        IDispatcherCallback payCallback = new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                Log.d(TAG, "mPayCallback, data is " + data);
                try {
                    JSONObject jsonRes = new JSONObject( data );
                    String msg = jsonRes.optString( "error_msg" );
                    // getInt throws when error_code is absent or not numeric, so such a reply goes
                    // to the catch and the caller receives no result.
                    int error_code = jsonRes.getInt( "error_code" );
                    ZenErrorCode code = ZenErrorCode.SDK_PAY_UNKNOWN_ERROR;
                    // Codes outside the listed ones keep SDK_PAY_UNKNOWN_ERROR. The two token
                    // failure codes also keep it, but they clear a static flag, replace msg and
                    // show a long toast.
                    switch (error_code){
                    case -1:
                        code = ZenErrorCode.SDK_PAY_CANCEL;
                        break;
                    case 0:
                        code = ZenErrorCode.SUCCEED;
                        break;
                    case 1:
                        code = ZenErrorCode.SDK_PAY_FAILURE;
                        break;
                    case -2:
                        code = ZenErrorCode.SDK_PAY_PROCESSING;
                        break;
                    case 4010201:
                        // accesstoken失败
                        isAccessTokenValid = false;
                        msg = context.getString(R.string.access_token_invalid);
                        ZenToast.showToast(R.string.access_token_invalid, Toast.LENGTH_LONG);
                        break;
                    case 4009911:
                        // QT失败
                        isQTValid = false;
                        msg = context.getString(R.string.qt_invalid);
                        ZenToast.showToast(R.string.qt_invalid, Toast.LENGTH_LONG);
                        break;
                    default:
                        break;
                    }
                    
                    // The format resource receives the numeric code and the message, so the caller
                    // gets both alongside the mapped ZenErrorCode.
                    String toastText = context.getString( R.string.pay_callback_toast, error_code, msg );
                    caller.onFinished( code, toastText  );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        return payCallback;
    }
    
    /**
     * Reads data.access_token from the SDK reply; because Exception is caught, any failure,
     * including a missing data object or token, returns null.
     */
    private String parseAccessTokenFromLoginResult(String data) {
        String  accessToken = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataJsonObj = jsonObject.getJSONObject("data");
            accessToken = dataJsonObj.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accessToken;
    }
}

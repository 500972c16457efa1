/*
 * Opens a WeChat mini program page through the WeChat OpenSDK and prints the text the mini program
 * sends back. onCreate builds api, and on a fresh start it sends a WXLaunchMiniProgram request for
 * the release build at pages/index/index. Later intents arrive through onNewIntent, where api
 * dispatches them back to onResp.
 */
package com.velvalix.edu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXLaunchMPActivity extends Activity implements IWXAPIEventHandler {
    public final String appId = "YOUR_WX_APP_ID";
    public final String userName = "YOUR_MINI_PROGRAM_ID";
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, appId);

        // The launch request goes out on the first creation only, not when the activity is recreated.
        if (savedInstanceState != null) return;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = "pages/index/index"; // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        System.out.printf("APP_ID: %s, 原始ID: %s, Path: %s\n", getPackageName(), userName, req.path);
        api.sendReq(req);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // onCreate sets api before any onNewIntent can run, so api is non-null here. handleIntent
        // calls back onReq or onResp on this activity.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 微信返回的响应会经过这个方法
     *
     * @param resp
     *            小程序回应应用的内容
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The cast holds because only the launch-mini-program response type reaches this
            // branch. Other response types are ignored.
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;

            System.out.println(extraData);
        }
    }
}

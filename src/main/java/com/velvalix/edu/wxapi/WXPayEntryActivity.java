/*
 * Receives WeChat Pay results and forwards them inside the app as a broadcast. Each incoming
 * intent is handed to api, both at creation and later through onNewIntent, and api calls onResp.
 * onResp turns a pay response into a broadcast through sendPayResultBroadcast and then closes the
 * activity.
 */
package com.velvalix.edu.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_PAY_APP_ID");
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXPayEntryActivity", "BaseResp type:" + resp.getType() + "errCode:" + resp.errCode + "errStr:" + resp.errStr);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            sendPayResultBroadcast(this, resp);
        }
        // finish runs for every response type, so the activity closes even when the response is
        // not a payment.
        finish();
    }

    // 通过广播通知支付结果
    public static void sendPayResultBroadcast(Context context, BaseResp resp) {
        Bundle bundle = new Bundle();
        if (resp != null) {
            // Only ERR_OK yields bundleData=true. A user cancel, ERR_COMM, any other code and a
            // null resp all yield false, so receivers cannot tell kinds of failure apart from this
            // flag.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    bundle.putBoolean("bundleData", true);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    bundle.putBoolean("bundleData", false);
                    break;
                case BaseResp.ErrCode.ERR_COMM://支付失败-1
                    bundle.putBoolean("bundleData", false);
                    break;
                default:
                    bundle.putBoolean("bundleData", false);
                    break;
            }
        } else {
            bundle.putBoolean("bundleData", false);
        }
        Log.v("WXEntryActivity", "wx_pay : " + (resp == null ? "null" :
                String.valueOf(resp.errCode)));

        // For example, a PayResp with ERR_OK and extData "order42" gets bundleDataExt1="order42".
        // When extData is null or empty, that key is left out.
        if (resp instanceof PayResp) {
            String returnKey = ((PayResp) resp).extData;
            if (!TextUtils.isEmpty(returnKey)) {
                bundle.putString("bundleDataExt1", returnKey);
            }
        }
        Intent intent = new Intent("com.zenvetia.jixiang.ACTION_PAY_RESULT");
        // Limits delivery to receivers in this app's own package, which must register for this
        // exact action string.
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}

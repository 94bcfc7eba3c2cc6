package com.evlevan.galio.com.wxapi;

import com.evlevan.galio.com.rnModule.APPCommonMoudle;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat delivers the result of a payment started by APPCommonMoudle.WXpay here; JS gets its
 * errCode (0 paid, -2 cancelled, other failed). Receiving the intent is WXEntryActivity's.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        // Every response reaches JS as its errCode, not only payments. With no callback set,
        // nothing is reported.
        if (APPCommonMoudle.payCallback != null) APPCommonMoudle.payCallback.invoke(resp.errCode);
        finish();
    }
}

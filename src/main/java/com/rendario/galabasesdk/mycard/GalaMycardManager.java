package com.rendario.galabasesdk.mycard;

import android.content.Intent;

import com.cardpay.sdk.CardPay;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.GalaPayCallBackJson;
import com.rendario.galabasesdk.utils.macro.GalaSdkFunctionKeys;

import java.util.Collections;

/**
 * MyCard: the payment screen's answer, which arrives through the game activity's result.
 */
public class GalaMycardManager {

    /**
     * Results of other requests are ignored. A paid order is sent as the order list JSON, an
     * unpaid one as the bare order id, as the Alipay payment does.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CardPay.REQUEST_CODE) {
            return;
        }
        String orderId = data == null ? null : data.getStringExtra(CardPay.EXTRA_ORDER_ID);
        if (CardPay.isPaid(resultCode, data)) {
            GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_SDK_PAY_SUCCESS,
                    GalaPayCallBackJson.Create(Collections.singletonList(orderId), null));
        } else {
            GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_SDK_PAY_FAIL, orderId);
        }
    }
}

/*
 * Builds the payment-result JSON: {"orderList":[{"orderId":...,"extraInfo":...}, ...]}. Extras are
 * matched to orders by index, so ids [a,b] with extras [x] give
 * [{"orderId":"a","extraInfo":"x"},{"orderId":"b"}]. A null or short extras list just leaves
 * extraInfo out. Any exception, including null orderIds, is logged and the object built so far is
 * returned, which is "{}" when orderList was never added.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalaPayCallBackJson {
    public static String Create(List<String> orderIds ,List<String> extraInfos){
        JSONObject orderListObj = new  JSONObject();
        try {
            JSONArray orderArray = new JSONArray();
            JSONObject item;
            for (int i = 0; i < orderIds.size(); i++) {
                item = new JSONObject();
                item.put("orderId",orderIds.get(i));
                if (extraInfos != null && i < extraInfos.size()){
                    item.put("extraInfo",extraInfos.get(i));
                }
                orderArray.put(item);
            }

            orderListObj.put("orderList",orderArray);
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        GalaLogManager.LogD("支付回参："+orderListObj.toString());
        return orderListObj.toString();
    }
}

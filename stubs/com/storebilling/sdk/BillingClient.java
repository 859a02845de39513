package com.storebilling.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app store's billing client behind the google module (not served). It connects
 * only when the store app ({@link #STORE_PACKAGE}) is installed, and knows only the products a
 * test or the start put in the store with {@link #addProduct}; none by default.
 */
public class BillingClient {
    public static final int OK = 0;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final String STORE_PACKAGE = "com.android.vending";
    private static final Map<String, String> storeProducts = new LinkedHashMap<>();

    public interface SetupListener {
        void onSetupFinished(int responseCode);
    }

    public interface ProductsListener {
        /**
         * prices holds the known products among those asked, by id.
         */
        void onProducts(int responseCode, Map<String, String> prices);
    }

    private final Context context;
    private boolean connected;

    public BillingClient(Context context) {
        this.context = context;
    }

    /**
     * For tests and the start: a product the store sells, with its display price.
     */
    public static void addProduct(String productId, String price) {
        storeProducts.put(productId, price);
    }

    public void startConnection(SetupListener listener) {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            connected = true;
            listener.onSetupFinished(OK);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onSetupFinished(BILLING_UNAVAILABLE);
        }
    }

    public void queryProducts(List<String> productIds, ProductsListener listener) {
        Map<String, String> prices = new LinkedHashMap<>();
        if (!connected) {
            listener.onProducts(SERVICE_DISCONNECTED, prices);
            return;
        }
        for (String id : productIds) {
            if (storeProducts.containsKey(id)) {
                prices.put(id, storeProducts.get(id));
            }
        }
        listener.onProducts(OK, prices);
    }

    public void endConnection() {
        connected = false;
    }
}

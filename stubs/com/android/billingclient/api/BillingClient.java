// Stand-in for the Play billing library's BillingClient (1.x API forms), which no registry here
// serves. It plays the store: it offers the products in OFFERED, answers queries from them and
// never reports a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    public interface SkuType {
        String SUBS = "subs";
    }

    public interface BillingResponse {
        int OK = 0;
        int ERROR = 6;
    }

    /** Intent action of the store's purchase screen; no such screen exists here. */
    public static final String ACTION_PURCHASE = "com.android.billingclient.api.PURCHASE";

    /** The store's products on offer, as the store's JSON. */
    public static final List<String> OFFERED = new ArrayList<>(Arrays.asList(
            "{\"productId\":\"subs_monthly\",\"type\":\"subs\",\"title\":\"Monthly subscription\","
                    + "\"description\":\"All features for one month\",\"price\":\"¥300\"}"));

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        try {
            for (String json : OFFERED) {
                SkuDetails details = new SkuDetails(json);
                if (params.getSkuType().equals(details.getType()) && params.getSkusList().contains(details.getSku()))
                    found.add(details);
            }
        } catch (JSONException e) {
            listener.onSkuDetailsResponse(BillingResponse.ERROR, null);
            return;
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, found);
    }

    /** Opens the store's purchase screen for the chosen SKU; the answer stays unpaid. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        activity.startActivity(new Intent(ACTION_PURCHASE).putExtra("sku", params.getSkuDetails().getSku()));
        return BillingResponse.OK;
    }
}

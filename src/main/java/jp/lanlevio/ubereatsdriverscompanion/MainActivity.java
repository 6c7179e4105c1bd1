/*
 * Hosts two screens and the billing client they share. A framework SettingsFragment goes into
 * setting_content and a support BillingFragment into billing_content. onCreate builds the billing
 * client with this activity as its purchase listener, so it must run before any call to
 * executeBillingServiceRequest. The first request opens the connection and a remembered flag lets
 * later ones skip it.
 */
package jp.lanlevio.ubereatsdriverscompanion;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class MainActivity extends FragmentActivity implements PurchasesUpdatedListener {
    BillingClient mBillingClient;
    /**
     * Becomes true only after setup reports OK, and nothing here sets it back to false.
     */
    private boolean mIsServiceConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Built on every create, including after recreation, so mBillingClient is set once
        // onCreate has run.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();

        // 設定画面はフレームワークの、購読画面はサポートライブラリのフラグメント
        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the fragment managers restore the fragments,
            // and replacing them would throw those away for new instances.
            getFragmentManager().beginTransaction().replace(R.id.setting_content, new SettingsFragment()).commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.billing_content, new BillingFragment()).commit();
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Nothing reads a purchase yet.
    }

    /** Runs the request once the billing client is connected, connecting it first if needed. */
    public void executeBillingServiceRequest(final Runnable runnable) {
        // Already connected, so the request runs at once on the caller's thread.
        if (mIsServiceConnected) {
            runnable.run();
            return;
        }
        // If setup fails, the runnable is dropped and the flag stays false, so the next call tries
        // to connect again.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    mIsServiceConnected = true;
                    runnable.run();
                }
            }
        });
    }
}

/*
 * Shows the available subscription offers as buttons and starts a purchase when one is tapped.
 * onCreateView wraps a details query for the single subscription ID "subs_monthly" in a Runnable
 * and hands it to the host activity's executeBillingServiceRequest. The purchase launch is also
 * passed there as a Runnable. When the details arrive, one button per returned product is added to
 * the inflated ConstraintLayout and stacked beneath the describe view. The host must be
 * MainActivity with its billing client in mBillingClient, because every step casts getActivity()
 * to that type.
 */
package jp.lanlevio.ubereatsdriverscompanion;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingFragment extends Fragment {
    public BillingFragment() {
    }

    @Override
    @TargetApi(17)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        ConstraintLayout layout = (ConstraintLayout)inflater.inflate(R.layout.fragment_billing, container, false);

        Runnable billingFlowSetup = new Runnable() {
            public void run() {
                List<String> skuList = new ArrayList<>();
                skuList.add("subs_monthly");
                SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                paramsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                ((MainActivity)getActivity()).mBillingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // The chain starts at the describe view, so with two products button A's
                        // top joins describe's bottom, and button B's top joins A's bottom.
                        int prevID = R.id.describe;
                        for (final SkuDetails skuDetails : skuDetailsList) {
                            Button button = new Button(layout.getContext());
                            int ID;
                            // View.generateViewId only exists from API 17, so older devices take
                            // their IDs from Util.generateViewId.
                            if (Build.VERSION.SDK_INT < 17)
                                ID = Util.generateViewId();
                            else
                                ID = View.generateViewId();
                            button.setId(ID);
                            button.setText(skuDetails.getTitle() + "\n" + skuDetails.getDescription() + "\n" + skuDetails.getPrice());
                            button.setBackground(getResources().getDrawable(R.drawable.button1));
                            // The click handler reads the product back from this tag when building
                            // the purchase parameters.
                            button.setTag(skuDetails);
                            button.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    final SkuDetails skuDetails = (SkuDetails) view.getTag();

                                    Runnable billingFlowLaunch = new Runnable() {
                                        public void run() {
                                            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                            ((MainActivity)getActivity()).mBillingClient.launchBillingFlow(getActivity(), params);
                                        }
                                    };

                                    ((MainActivity)getActivity()).executeBillingServiceRequest(billingFlowLaunch);
                                }
                            });

                            layout.addView(button);

                            // Place each button below the previous view, aligned to the parent's left edge
                            ConstraintSet set = new ConstraintSet();
                            // Cloning copies the constraints of every child, including earlier
                            // buttons, so applyTo keeps their placement; the button must already
                            // be added to the layout.
                            set.clone(layout);
                            set.connect(ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 5);
                            set.connect(ID, ConstraintSet.TOP, prevID, ConstraintSet.BOTTOM, 5);
                            set.applyTo(layout);

                            // The next button is anchored to this one.
                            prevID = ID;
                        }
                    }
                });
            }
        };

        ((MainActivity)getActivity()).executeBillingServiceRequest(billingFlowSetup);

        return layout;
    }
}

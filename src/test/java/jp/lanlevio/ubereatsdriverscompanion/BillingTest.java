/*
 * Robolectric tests of the billing screen and of view-id generation. The first test adds a yearly
 * product to the stub store's static OFFERED list and starts MainActivity. It checks that the
 * billing fragment shows one button, with the monthly product's title, description and price on
 * three lines, placed below the describe view. A click must start exactly one purchase intent for
 * subs_monthly. The finally block removes the added product, since OFFERED is static and would
 * carry into later tests.
 */
package jp.lanlevio.ubereatsdriverscompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Test
    public void showsOnlyTheMonthlySubscriptionAndLaunchesItsPurchase() throws Exception {
        String other = "{\"productId\":\"subs_yearly\",\"type\":\"subs\",\"title\":\"Yearly\",\"description\":\"One year\",\"price\":\"¥3000\"}";
        // The yearly product has the same subs type, so only the SKU list the screen asks for can
        // keep it off.
        BillingClient.OFFERED.add(other);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The billing fragment's root is a ConstraintLayout, and only its direct children are
            // scanned for buttons.
            ConstraintLayout layout = (ConstraintLayout) activity.getSupportFragmentManager().findFragmentById(R.id.billing_content).getView();
            List<Button> buttons = new ArrayList<>();
            for (int i = 0; i < layout.getChildCount(); i++)
                if (layout.getChildAt(i) instanceof Button) buttons.add((Button) layout.getChildAt(i));
            assertEquals(1, buttons.size());
            Button button = buttons.get(0);
            // Index 0 is the monthly product, because the yearly one was appended after it.
            SkuDetails monthly = new SkuDetails(BillingClient.OFFERED.get(0));
            assertEquals(monthly.getTitle() + "\n" + monthly.getDescription() + "\n" + monthly.getPrice(), button.getText().toString());
            View describe = layout.findViewById(R.id.describe);
            // Both views share one parent, so this requires the button to start at or below the
            // describe view's bottom.
            assertTrue(button.getTop() >= describe.getBottom());

            button.performClick();
            Intent purchase = shadowOf(activity).getNextStartedActivity();
            assertEquals(BillingClient.ACTION_PURCHASE, purchase.getAction());
            assertEquals("subs_monthly", purchase.getStringExtra("sku"));
            // A second started activity would mean one click launched more than one purchase flow.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            BillingClient.OFFERED.remove(other);
        }
    }

    @Test
    public void generatedIdsCountFromOneAndRollOverToOne() {
        // Walks all 16,777,215 values from 0x000001 to 0x00FFFFFF. The call after 0x00FFFFFF must
        // give 1 again, not 0.
        for (int expected = 1; expected <= 0x00FFFFFF; expected++)
            assertEquals(expected, Util.generateViewId());
        assertEquals(1, Util.generateViewId());
    }
}

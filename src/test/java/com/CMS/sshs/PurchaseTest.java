/*
 * Tests for buying a locked level. Each test signs in, opens the products screen and taps its
 * second row to raise the purchase dialog, then presses one of the dialog's buttons. Results are
 * checked in the local level record "2", in the server's member pages and, after a paid purchase,
 * in the library shown after a relaunch.
 */
package com.CMS.sshs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.CMS.sshs.DB.ControllerDB;
import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Buying a locked level from the products screen. */
public class PurchaseTest extends AppTest {

    static ProductsActivity offerLockedLevel() throws InterruptedException {
        MainActivity main = signInAndLoad();
        click(main, R.id.button_card);
        ProductsActivity products = follow(main, ProductsActivity.class);
        LibraryTest.row(products, R.id.scroll_items_layout, 1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass);
        return products;
    }

    static String memberpages() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(app().getString(R.string.base_url) + "api/memberpages").openConnection();
        // Sends the stored sign-in token as a bearer header; if no token is stored, the header
        // becomes "Bearer null".
        connection.setRequestProperty("Authorization", "Bearer " + userData().getString("token", null));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void toWebOpensTheWebsite() throws Exception {
        ProductsActivity products = offerLockedLevel();
        ShadowDialog.getLatestDialog().findViewById(R.id.to_web).performClick();
        Intent web = nextIntent(products);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://vendor-site.example/"), web.getData());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unpaidPurchaseLeavesTheLevelLocked() throws Exception {
        offerLockedLevel();
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_purchasing).performClick();
        assertEquals("0", ControllerDB.getInstance().getLevelById("2").getIs_purchased());
        assertTrue(memberpages().contains("\"is_purchased\":\"0\""));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseUnlocksTheLevelHereAndOnTheServer() throws Exception {
        offerLockedLevel();
        BillingClient.setPaidForTest(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_purchasing).performClick();
        assertEquals("1", ControllerDB.getInstance().getLevelById("2").getIs_purchased());
        // The server copy is polled rather than checked once, since it may lag the local update; a
        // failed fetch inside the lambda is rethrown as an AssertionError.
        waitFor(() -> {
            try {
                return memberpages().contains("\"is_purchased\":\"1\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        userData().edit().putString("name", "null").commit();
        // After a fresh launch from the loading screen, the library must list two rows with the
        // second titled "Ultimate Library", so the purchase outlasts a restart.
        MainActivity main = load(launch(LoadingActivity.class));
        assertEquals(2, LibraryTest.rows(main, R.id.scroll_items_layout));
        assertEquals("Ultimate Library", LibraryTest.text(LibraryTest.row(main, R.id.scroll_items_layout, 1), R.id.resource_text1));
    }
}

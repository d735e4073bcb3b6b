/*
 * Buys levels through the Play Billing library as one app-wide singleton. init connects a billing
 * client tied to the calling activity and registers this object as the purchase listener.
 * launchBilling maps a level id to its product id through BUNDLES, queries the product and opens
 * the billing screen. When purchases are reported, onPurchasesUpdated maps their products back to
 * level ids. unlock then marks each such level purchased in the local database and sends the
 * change-level request with the stored token. init has to come before launchBilling, and its
 * activity is used for the billing screen, the toasts and the preferences.
 */
package com.CMS.sshs.client;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.CMS.sshs.DB.ControllerDB;
import com.CMS.sshs.models.AlbumPurchase;
import com.CMS.sshs.models.BundleIds;
import com.CMS.sshs.models.UserChangeLvlId;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Buys a level through the billing service. Each level is sold as the product that AlbumPurchase
 * pairs with it; a completed purchase unlocks the level locally and reports it to the server.
 */
public class ControllerPurchases implements PurchasesUpdatedListener {
    private static final String TAG = "ControllerPurchases";
    /**
     * The only products handled: each BundleIds pairs a level id (album_id) with a product id
     * (bundle_id), so a level missing from this array has no product to match.
     */
    private static final BundleIds[] BUNDLES = {AlbumPurchase.sshs, AlbumPurchase.sshsUltimateLibrary};

    private static ControllerPurchases instance;
    private Activity activity;
    private BillingClient billingClient;

    /**
     * Protected so that callers obtain the object through getInstance.
     */
    protected ControllerPurchases() { }

    /**
     * The instance is created on the first call and then reused, so the client and activity set by
     * the latest init are shared by every caller.
     */
    public static ControllerPurchases getInstance() {
        if (instance == null) {
            instance = new ControllerPurchases();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        // Each init builds a new client that replaces the earlier one, e.g. every time
        // ProductsActivity is created.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // The connection is set up asynchronously, and its outcome is only logged.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    public void launchBilling(String levelId) {
        String productId = null;
        // The loop runs through every bundle; with distinct album ids it finds at most one product
        // id.
        for (BundleIds bundle : BUNDLES) {
            if (bundle.album_id.equals(levelId)) {
                productId = bundle.bundle_id;
            }
        }
        // Queries a single in-app product, because its SkuDetails are needed to build the billing
        // flow.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // An error code or an empty result, e.g. a product the store does not know, shows
                // "Purchase is unavailable" and opens no billing screen.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                    billingClient.launchBillingFlow(activity, flowParams);
                } else {
                    Toast.makeText(activity, "Purchase is unavailable", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any code other than OK, such as a cancelled or failed purchase, or a null list is logged
        // and unlocks nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
            return;
        }
        // A purchase can list several products, and each matching bundle unlocks its own level,
        // e.g. a purchase holding both products unlocks both levels.
        for (Purchase purchase : purchases) {
            for (BundleIds bundle : BUNDLES) {
                if (purchase.getSkus().contains(bundle.bundle_id)) {
                    unlock(bundle.album_id);
                }
            }
        }
    }

    private void unlock(String levelId) {
        // The local unlock happens before the request, so the level opens on this device whatever
        // the server replies; the reply is only logged.
        ControllerDB.getInstance().unlockLevel(levelId);
        // Reads the token from the same "userData" preferences that SingUpActivity writes, using
        // the literal "null" when none is stored.
        String token = activity.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("token", "null");
        // Sends the level id with "1", the same flag value the screens read as purchased.
        new ControllerChangeLvlId().changeLvlId("Bearer " + token, new UserChangeLvlId(levelId, "1"), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "changeLvlId: " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "changeLvlId: " + t.getMessage());
            }
        });
    }
}

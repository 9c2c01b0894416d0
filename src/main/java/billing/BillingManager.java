/*
 * Sells the story unlock through the Play Billing client and routes its results back to the
 * stories list screen. After a successful setup it queries product details for the configured
 * product ids, caches them, and hands a copy to the fragment's store manager on a background
 * thread. A purchase launch maps the app's region token to a product id, looks that id up in the
 * cache, checks and assembles the buy request bundle, then starts ProxyBillingActivity with the
 * returned buy intent. Purchase results and inventory results both pass through
 * handlePurchasesUpdate, which sends successful lists to a background PurchaseProcessor and
 * reports errors or already-owned items to the listener. The product details cache and the owned
 * SKU set are lazily created shared state.
 */
package billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.dispatch.AppStepRunnable;
import androidx.lifecycle.ValueSupplier;

import app.stories.ui.StoriesListFragment;
import app.stories.ui.StoryDialogs;
import app.support.AppSettings;
import app.support.ThreadUtils;
import language.StringResolver;

import com.android.billingclient.api.ProxyBillingActivity;
import com.mellelor.storiesforkids.rs.R;
import com.google.android.gms.internal.play_billing.p_2;

import f1.i_2;
import f1.j_2;
import f1.k_2;
import f1.l_2;
import f1.o_2;
import f1.r_2;
import f1.v_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class BillingManager implements k_2, i_2, j_2 {
    /**
     * Java leaves this null until it is set; launchPurchaseFlow and queryProductDetails return
     * quietly while it is null, and onBillingSetupFinished and g skip their work.
     */
    public f1.b_2 billingClient;
    /**
     * Serves both as a guard, since a and f drop results while it is null, and as the source of
     * the application context and of the activity that starts the purchase screen.
     */
    public Activity activity;
    /**
     * Every use casts this to StoriesListFragment, so any other implementation would throw
     * ClassCastException at the first callback that reaches it.
     */
    public BillingCallback listener;
    public String country;
    public String publicKey;

    /**
     * Cache of product details from the last successful fetch; a replaces its contents and
     * launchPurchaseFlow searches it by product id.
     */
    public final kotlin.Lazy productDetailsList$delegate = kotlin.LazyKt.lazy(SingletonFactory.listProvider::get);
    /**
     * Set of owned SKUs, created on first access through getOwnedSkus and emptied by g before an
     * inventory list is processed again.
     */
    public final kotlin.Lazy ownedSkus$delegate = kotlin.LazyKt.lazy(SingletonFactory.setProvider::get);
    public final kotlin.Lazy purchaseList = kotlin.LazyKt.lazy(SingletonFactory.handlerProvider::get);
    public final kotlin.Lazy productDetailsLoader = kotlin.LazyKt.lazy(new ValueSupplier(1, this)::get);

    @Override
    public final void a(f1.f_2 billingResult, ArrayList arrayList) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult, "result");
        Activity activity = this.activity;
        // Results that arrive after the activity is gone are dropped and leave the cache as it
        // was.
        if (activity == null) {
            return;
        }
        // Code 0 is success; any other code is only logged, and the previous cache contents stay
        // in place.
        if (billingResult.b == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("sku details fetch success - code: OK, sku size:");
            // Logs the text "empty list!" instead of a size of 0 when the fetch returned nothing.
            sb.append(arrayList.isEmpty() ? "empty list!" : Integer.valueOf(arrayList.size()));
            Log.d("BillingManager", sb.toString());
            // Clearing before addAll replaces the cache rather than appending, so repeated fetches
            // never pile up duplicate entries.
            kotlin.Lazy lazyValue = this.productDetailsList$delegate;
            ((List) lazyValue.getValue()).clear();
            ((List) lazyValue.getValue()).addAll(arrayList);
            BillingCallback billingCallback = this.listener;
            if (billingCallback != null) {
                List list = (List) lazyValue.getValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "<this>");
                // The listener gets its own snapshot, so a later clear and refill of the cache
                // cannot change what the background task reads. An empty cache passes the empty list,
                // and a single item is wrapped with singletonList.
                Object snapshot = kotlin.collections.CollectionsKt.emptyList();
                int size = list.size();
                if (size != 0) {
                    if (size != 1) {
                        snapshot = new ArrayList(list);
                    } else {
                        snapshot = Collections.singletonList(list.get(0));
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(snapshot, "singletonList(element)");
                    }
                }
                // The snapshot and the context are handed to AppStepRunnable, built with the
                // argument 5, on the background executor; when the fragment has no storeManager,
                // nothing is scheduled.
                StoriesListFragment storiesListFragment = (StoriesListFragment) billingCallback;
                AppSettings appSettings = storiesListFragment.storeManager;
                if (appSettings != null) {
                    Context contextOrNull = storiesListFragment.getContext();
                    // The application context is captured rather than the fragment's own context,
                    // so the task does not keep the screen reachable; a detached fragment gives a
                    // reference to null.
                    WeakReference weakReference = new WeakReference(contextOrNull != null ? contextOrNull.getApplicationContext() : null);
                    WeakReference weakReference2 = new WeakReference(snapshot);
                    ThreadUtils.backgroundExecutor.execute(new AppStepRunnable(appSettings, weakReference, weakReference2, 5));
                }
            }
            return;
        }
        Log.w("BillingManager", "product details fetch error, code: " + billingResult.b + ", dMsg: " + billingResult.c);
    }

    /**
     * Kotlin's lazy creates the set on the first call and returns that same instance on every
     * later call, so callers share one set.
     */
    public final Set getOwnedSkus() {
        return (Set) this.ownedSkus$delegate.getValue();
    }

    /**
     * Routes one billing response: i is the code, list holds the purchases, z says whether errors
     * are shown to the user. Code 0 with purchases goes to PurchaseProcessor, 1 is logged as a
     * cancel, and 7 opens the already-owned dialog. Every other code, listed or falling to
     * default, takes the same log-and-maybe-show path.
     */
    public final void handlePurchasesUpdate(int i, List list, boolean z) {
        BillingCallback billingCallback;
        switch (i) {
            case -2:
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                StringBuilder sb = new StringBuilder("handle purchases update - error, resultCode: ");
                sb.append(i);
                Log.w("BillingManager", sb.toString());
                // With z false, as f passes, the error is only logged; with z true and a listener
                // set, showPurchaseError receives the raw code.
                if (!z || (billingCallback = this.listener) == null) {
                    return;
                }
                ((StoriesListFragment) billingCallback).showPurchaseError(i);
                return;
            case 0:
                // A successful response with no purchases does nothing, so after g empties the
                // owned set, an empty inventory leaves that set empty.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Processing runs on the background executor, with the application context held
                // weakly; a null activity yields a reference to null.
                WeakReference weakReference = new WeakReference(this.activity != null ? this.activity.getApplicationContext() : null);
                ThreadUtils.backgroundExecutor.execute(new PurchaseProcessor(weakReference, this, list, z));
                return;
            case 1:
                Log.i("BillingManager", "handle purchases update - user cancelled the purchase flow - skipping");
                return;
            case 7:
                Log.i("BillingManager", "handle purchases update - item already owned");
                BillingCallback billingCallback2 = this.listener;
                if (billingCallback2 != null) {
                    StoriesListFragment storiesListFragment = (StoriesListFragment) billingCallback2;
                    // No dialog appears once the fragment has no context. Without a storeManager
                    // both dialog strings stay null, but showMessageDialog is still called with
                    // them.
                    Context activityContext = storiesListFragment.getContext();
                    if (activityContext != null) {
                        AppSettings appSettings = storiesListFragment.storeManager;
                        StringResolver stringResolver = appSettings != null ? appSettings.session : null;
                        StoryDialogs dialogHelper = storiesListFragment.getDialogHelper();
                        String resolve = stringResolver != null ? stringResolver.resolve(activityContext, "dialog_purchase_pending") : null;
                        String resolve2 = stringResolver != null ? stringResolver.resolve(activityContext, "dialog_purchase_already_purchased") : null;
                        dialogHelper.showMessageDialog(R.drawable.ic_info, resolve, resolve2);
                        return;
                    }
                    return;
                }
                return;
            default:
                StringBuilder sb2 = new StringBuilder("handle purchases update - error, resultCode: ");
                sb2.append(i);
                Log.w("BillingManager", sb2.toString());
                if (!z || (billingCallback = this.listener) == null) {
                    return;
                }
                ((StoriesListFragment) billingCallback).showPurchaseError(i);
                return;
        }
    }

    /**
     * Starts the purchase of the unlock for the current region. With an empty cache it only
     * requests product details through a BillingResultListener and returns, so that call opens no
     * purchase screen. Otherwise it blocks the calling thread for up to 5000 ms while waiting for
     * the buy intent.
     */
    public final void launchPurchaseFlow() {
        int regionIndex;
        if (((List) this.productDetailsList$delegate.getValue()).isEmpty()) {
            queryProductDetails(new BillingResultListener(this, 0));
            return;
        }
        Log.d("BillingManager", "launching in-app purchase flow");
        String token = AppSettings.instance.getToken();
        // token.getClass() throws NullPointerException here if the settings return a null token,
        // before any matching happens.
        token.getClass();
        // The switch matches on the hash first and then confirms with equals. For example, "hr"
        // hashes to 104*31+114 = 3338 and "uk" to 117*31+107 = 3734. Another string with a
        // colliding hash still ends at -1.
        switch (token.hashCode()) {
            case 3338:
                if (token.equals("hr")) {
                    regionIndex = 0;
                    break;
                }
                regionIndex = -1;
                break;
            case 3507:
                if (token.equals("na")) {
                    regionIndex = 1;
                    break;
                }
                regionIndex = -1;
                break;
            case 3649:
                if (token.equals("rs")) {
                    regionIndex = 2;
                    break;
                }
                regionIndex = -1;
                break;
            case 3734:
                if (token.equals("uk")) {
                    regionIndex = 3;
                    break;
                }
                regionIndex = -1;
                break;
            default:
                regionIndex = -1;
                break;
        }
        // Each region unlocks the stories through its own product id
        String str = null;
        // "rs" maps to the id without a suffix. An unknown token leaves str null, which skips the
        // search and leads to the no-product branch.
        switch (regionIndex) {
            case 0:
                str = "unlock.stories.hr";
                break;
            case 1:
                str = "unlock.stories.na";
                break;
            case 2:
                str = "unlock.stories";
                break;
            case 3:
                str = "unlock.stories.uk";
                break;
        }
        f1.h_2 productDetails = null;
        if (str != null) {
            // Takes the first cached entry whose c equals the chosen id; later matches are
            // ignored.
            Iterator it = ((List) this.productDetailsList$delegate.getValue()).iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (kotlin.jvm.internal.Intrinsics.areEqual(((f1.h_2) next).c, str)) {
                    productDetails = (f1.h_2) next;
                    break;
                }
            }
        }
        // With no matching product, BillingTask with argument 0 is posted to the main thread
        // through the activity, and no purchase is attempted.
        if (productDetails == null) {
            ThreadPoolExecutor threadPoolExecutor = ThreadUtils.backgroundExecutor;
            ThreadUtils.runOnMainThread(this.activity, new BillingTask(this, 0));
            return;
        }
        // The builder gets the product and, only when productDetails.a() is non-null, that
        // object's b as the offer token. The two checks below throw NullPointerException if either
        // value is still missing.
        i.y_2 builder = new i.y_2(8, null);
        builder.c_3 = productDetails;
        if (productDetails.a() != null) {
            productDetails.a().getClass();
            builder.d_3 = productDetails.a().b;
        }
        if (((f1.h_2) builder.c_3) == null) {
            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
        }
        if (((String) builder.d_3) == null) {
            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
        }
        // Only the single product found above goes into the list, so the loops below compare it
        // with itself. The rules they enforce are a non-empty list with no null entries, one
        // product type (play_pass_subs is exempt), and one packageName.
        List singletonList = Collections.singletonList(new f1.d_2(builder));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(element)");
        ArrayList arrayList = new ArrayList(singletonList);
        boolean z = !arrayList.isEmpty();
        if (!z) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        f1.d_2 productDetailsParams = (f1.d_2) arrayList.get(0);
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            f1.d_2 productDetailsParams2 = (f1.d_2) arrayList.get(i2);
            if (productDetailsParams2 == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }
            if (i2 != 0) {
                f1.h_2 productDetails2 = productDetailsParams2.a;
                if (!productDetails2.d.equals(productDetailsParams.a.d) && !productDetails2.d.equals("play_pass_subs")) {
                    throw new IllegalArgumentException("All products should have same ProductType.");
                }
            }
        }
        String optString = productDetailsParams.a.b.optString("packageName");
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            f1.d_2 productDetailsParams3 = (f1.d_2) it2.next();
            if (!productDetailsParams.a.d.equals("play_pass_subs") && !productDetailsParams3.a.d.equals("play_pass_subs") && !optString.equals(productDetailsParams3.a.b.optString("packageName"))) {
                throw new IllegalArgumentException("All products must have the same package name.");
            }
        }
        f1.e_2 billingFlowParams = new f1.e_2();
        // a is true when optString("packageName") on the first product's b is non-empty. That flag
        // counts as an extra parameter below, so such a product needs billingClient.k, or the
        // launch stops with r_2.f.
        billingFlowParams.a = z && !((f1.d_2) arrayList.get(0)).a.b.optString("packageName").isEmpty();
        billingFlowParams.b = null;
        billingFlowParams.c = null;
        boolean hasOldSkuInfo = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
        boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
        if (hasOldSkuInfo && hasExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        androidx.activity.result.i_2 updateParams = new androidx.activity.result.i_2();
        updateParams.d = null;
        updateParams.b = 0;
        updateParams.c = 0;
        updateParams.e = null;
        // The update parameters are all zero or null, so later no prorationMode,
        // oldSkuPurchaseToken or originalExternalTransactionId key is written to the bundle.
        billingFlowParams.d = updateParams;
        billingFlowParams.f = new ArrayList();
        billingFlowParams.g = false;
        billingFlowParams.e = com.google.android.gms.internal.play_billing.e_2.k(arrayList);
        // The request is fully built before these checks, so a missing activity or client discards
        // it without reporting any result to a listener.
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        f1.b_2 billingClient = this.billingClient;
        if (billingClient == null) {
            return;
        }
        // This failure is only recorded through billingClient.f.U; unlike the checks that follow,
        // it does not also pass a result to billingClient.c.
        if (billingClient.d == null || ((v_2) billingClient.d.d_3).a == null) {
            billingClient.f.U(app.support.AppHelper.failureEvent(12, 2, r_2.q));
            return;
        }
        // When billingClient.a() returns false, r_2.j is both recorded as a failure event and
        // passed to billingClient.c.
        if (!billingClient.a()) {
            i.y_2 logger = billingClient.f;
            f1.f_2 disconnected = r_2.j;
            logger.U(app.support.AppHelper.failureEvent(2, 2, disconnected));
            billingClient.c(disconnected);
            return;
        }
        // Builds the buy intent request and starts the Play purchase screen
        ArrayList skusToReplace = new ArrayList();
        skusToReplace.addAll(billingFlowParams.f);
        com.google.android.gms.internal.play_billing.e_2 productParams = billingFlowParams.e;
        Iterator it3 = skusToReplace.iterator();
        app.text.StringHelpers.checkCast(it3.hasNext() ? it3.next() : null);
        Iterator it4 = productParams.iterator();
        // The request's product id and product type come from the first product-params entry only.
        f1.d_2 firstParams = (f1.d_2) (it4.hasNext() ? it4.next() : null);
        f1.h_2 firstProduct = firstParams.a;
        String productId = firstProduct.c;
        String productType = firstProduct.d;
        // Each capability check below follows the same pattern: log, record a failure event, pass
        // the result to billingClient.c, and return without starting anything.
        if (productType.equals("subs") && !billingClient.i) {
            p_2.e("BillingClient", "Current client doesn't support subscriptions.");
            f1.f_2 notSupported = r_2.l;
            billingClient.f.U(app.support.AppHelper.failureEvent(9, 2, notSupported));
            billingClient.c(notSupported);
            return;
        }
        androidx.activity.result.i_2 subscriptionUpdate = billingFlowParams.d;
        // Any account id, profile id, replacement setting, package-name flag or personalized-offer
        // flag counts as an extra parameter and requires billingClient.k.
        if ((billingFlowParams.b != null || billingFlowParams.c != null || ((String) subscriptionUpdate.e) != null || subscriptionUpdate.b != 0 || subscriptionUpdate.c != 0 || billingFlowParams.a || billingFlowParams.g) && !billingClient.k) {
            p_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
            f1.f_2 notSupported = r_2.f;
            billingClient.f.U(app.support.AppHelper.failureEvent(18, 2, notSupported));
            billingClient.c(notSupported);
            return;
        }
        if (skusToReplace.size() > 1 && !billingClient.o) {
            p_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
            f1.f_2 notSupported = r_2.m;
            billingClient.f.U(app.support.AppHelper.failureEvent(19, 2, notSupported));
            billingClient.c(notSupported);
            return;
        }
        // The request always carries product params here, so billingClient.p must be true for the
        // launch to continue.
        if (!productParams.isEmpty() && !billingClient.p) {
            p_2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
            f1.f_2 notSupported = r_2.o;
            billingClient.f.U(app.support.AppHelper.failureEvent(20, 2, notSupported));
            billingClient.c(notSupported);
            return;
        }
        Future submitTask;
        int errorLogCode;
        // With billingClient.k set, the bundle-based n_2 request is sent; otherwise the o_2
        // request carries only the id and type. Each path sets the errorLogCode that is reported
        // if no bundle comes back.
        if (billingClient.k) {
            boolean pendingPurchases = billingClient.l;
            boolean alternativeBilling = billingClient.s;
            String libraryVersion = billingClient.b;
            Bundle bundle = new Bundle();
            bundle.putString("playBillingLibraryVersion", libraryVersion);
            androidx.activity.result.i_2 updateInfo = billingFlowParams.d;
            int replacementMode = updateInfo.c;
            // A nonzero replacement mode wins over the proration mode; either one is written under
            // the same prorationMode key.
            if (replacementMode != 0) {
                bundle.putInt("prorationMode", replacementMode);
            } else {
                int prorationMode = updateInfo.b;
                if (prorationMode != 0) {
                    bundle.putInt("prorationMode", prorationMode);
                }
            }
            if (!TextUtils.isEmpty(billingFlowParams.b)) {
                bundle.putString("accountId", billingFlowParams.b);
            }
            if (!TextUtils.isEmpty(billingFlowParams.c)) {
                bundle.putString("obfuscatedProfileId", billingFlowParams.c);
            }
            if (billingFlowParams.g) {
                bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
            }
            if (!TextUtils.isEmpty((String) billingFlowParams.d.d)) {
                bundle.putString("oldSkuPurchaseToken", (String) billingFlowParams.d.d);
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("oldSkuPurchaseId", null);
            }
            if (!TextUtils.isEmpty((String) billingFlowParams.d.e)) {
                bundle.putString("originalExternalTransactionId", (String) billingFlowParams.d.e);
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("paymentsPurchaseParams", null);
            }
            // Client flags are copied in only when true, so an absent key stands for false.
            if (pendingPurchases) {
                bundle.putBoolean("enablePendingPurchases", true);
            }
            if (alternativeBilling) {
                bundle.putBoolean("enableAlternativeBilling", true);
            }
            if (!skusToReplace.isEmpty()) {
                ArrayList<String> arrayList3 = new ArrayList<>();
                new ArrayList<>();
                new ArrayList<>();
                new ArrayList<>();
                new ArrayList<>();
                Iterator it6 = skusToReplace.iterator();
                if (it6.hasNext()) {
                    app.text.StringHelpers.checkCast(it6.next());
                    throw null;
                }
                if (!arrayList3.isEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", arrayList3);
                }
                if (skusToReplace.size() > 1) {
                    ArrayList<String> arrayList8 = new ArrayList<>(skusToReplace.size() - 1);
                    ArrayList<String> arrayList9 = new ArrayList<>(skusToReplace.size() - 1);
                    if (1 < skusToReplace.size()) {
                        app.text.StringHelpers.checkCast(skusToReplace.get(1));
                        throw null;
                    }
                    bundle.putStringArrayList("additionalSkus", arrayList8);
                    bundle.putStringArrayList("additionalSkuTypes", arrayList9);
                }
            } else {
                // Each product adds its b to SKU_OFFER_ID_TOKEN_LIST, and adds a non-empty f or g
                // to its own list. Entries after the first become additionalSkus with matching
                // additionalSkuTypes. For one product the additional lists stay empty and are
                // never written.
                ArrayList<String> arrayList10 = new ArrayList<>(productParams.size() - 1);
                ArrayList<String> arrayList11 = new ArrayList<>(productParams.size() - 1);
                ArrayList<String> arrayList12 = new ArrayList<>();
                ArrayList<String> arrayList13 = new ArrayList<>();
                ArrayList<String> arrayList14 = new ArrayList<>();
                int i8 = 0;
                while (i8 < productParams.size()) {
                    f1.d_2 productDetailsParams5 = (f1.d_2) productParams.get(i8);
                    f1.h_2 productDetails4 = productDetailsParams5.a;
                    if (!productDetails4.f.isEmpty()) {
                        arrayList12.add(productDetails4.f);
                    }
                    arrayList13.add(productDetailsParams5.b);
                    if (!TextUtils.isEmpty(productDetails4.g)) {
                        arrayList14.add(productDetails4.g);
                    }
                    if (i8 > 0) {
                        arrayList10.add(((f1.d_2) productParams.get(i8)).a.c);
                        arrayList11.add(((f1.d_2) productParams.get(i8)).a.d);
                    }
                    i8++;
                }
                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", arrayList13);
                if (!arrayList12.isEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", arrayList12);
                }
                if (!arrayList14.isEmpty()) {
                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", arrayList14);
                }
                if (!arrayList10.isEmpty()) {
                    bundle.putStringArrayList("additionalSkus", arrayList10);
                    bundle.putStringArrayList("additionalSkuTypes", arrayList11);
                }
            }
            // The product-params branch always writes SKU_OFFER_ID_TOKEN_LIST, so a client with m
            // false stops here with r_2.n.
            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                f1.f_2 notSupported = r_2.n;
                billingClient.f.U(app.support.AppHelper.failureEvent(21, 2, notSupported));
                billingClient.c(notSupported);
                return;
            }
            boolean hasPackageName;
            // hasPackageName feeds into the choice of request type below.
            if (!TextUtils.isEmpty(firstParams.a.b.optString("packageName"))) {
                bundle.putString("skuPackageName", firstParams.a.b.optString("packageName"));
                hasPackageName = true;
            } else {
                hasPackageName = false;
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("accountName", null);
            }
            // A PROXY_PACKAGE extra on the activity's intent is forwarded along with that
            // package's versionName, or with "package not found" when the package manager lacks
            // it. A null intent is only logged.
            Intent intent = activity.getIntent();
            if (intent == null) {
                p_2.e("BillingClient", "Activity's intent is null.");
            } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
                bundle.putString("proxyPackage", stringExtra);
                try {
                    bundle.putString("proxyPackageVersion", billingClient.e.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                } catch (PackageManager.NameNotFoundException unused) {
                    bundle.putString("proxyPackageVersion", "package not found");
                }
            }
            // The order of priority is p with product params (17), then n with a package name
            // (15), then l (9), else 6. The earlier checks return when p is false, and
            // productParams has an entry, so this path takes 17.
            int requestType = billingClient.p && !productParams.isEmpty() ? 17 : billingClient.n && hasPackageName ? 15 : billingClient.l ? 9 : 6;
            // The request is submitted with a 5000 ms limit, and the result is awaited below with
            // the same limit.
            submitTask = billingClient.f(new f1.n_2(billingClient, requestType, productId, productType, billingFlowParams, bundle), 5000L, null, billingClient.c);
            errorLogCode = 78;
        } else {
            submitTask = billingClient.f(new o_2(billingClient, productId, productType, 0), 5000L, null, billingClient.c);
            errorLogCode = 80;
        }
        try {
            // A null future from billingClient.f is reported as r_2.j, the same as a disconnect.
            if (submitTask == null) {
                f1.f_2 disconnected = r_2.j;
                billingClient.f.U(app.support.AppHelper.failureEvent(25, 2, disconnected));
                billingClient.c(disconnected);
                return;
            }
            // get blocks for up to 5000 ms. A timeout or cancellation is reported as r_2.k, and
            // any other exception as r_2.j.
            Bundle bundle2 = (Bundle) submitTask.get(5000L, TimeUnit.MILLISECONDS);
            int responseCode = p_2.a("BillingClient", bundle2);
            String debugMessage = p_2.c("BillingClient", bundle2);
            if (responseCode != 0) {
                StringBuilder sb = new StringBuilder("Unable to buy item, Error response code: ");
                sb.append(responseCode);
                p_2.e("BillingClient", sb.toString());
                f1.f_2 fromResponseCode = r_2.a(debugMessage, responseCode);
                // The failure event uses 23 whenever a bundle came back, and errorLogCode, 78 or
                // 80, only when the bundle is null.
                billingClient.f.U(app.support.AppHelper.failureEvent(bundle2 != null ? 23 : errorLogCode, 2, fromResponseCode));
                billingClient.c(fromResponseCode);
                return;
            }
            // On code 0 the BUY_INTENT PendingIntent from the response is wrapped in an Intent for
            // ProxyBillingActivity, which the activity then starts.
            Intent intent2 = new Intent(activity, ProxyBillingActivity.class);
            intent2.putExtra("BUY_INTENT", (PendingIntent) bundle2.getParcelable("BUY_INTENT"));
            activity.startActivity(intent2);
        } catch (TimeoutException | CancellationException e) {
            p_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
            f1.f_2 timeout = r_2.k;
            billingClient.f.U(app.support.AppHelper.failureEvent(4, 2, timeout));
            billingClient.c(timeout);
        } catch (Exception e) {
            p_2.f("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
            f1.f_2 disconnected = r_2.j;
            billingClient.f.U(app.support.AppHelper.failureEvent(5, 2, disconnected));
            billingClient.c(disconnected);
        }
    }

    /**
     * Only a successful setup with a client present starts the product details query, using
     * BillingResultListener with argument 1; any other outcome is only logged.
     */
    public final void onBillingSetupFinished(f1.f_2 billingResult) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        StringBuilder sb = new StringBuilder();
        sb.append("billing setup finished - code: ");
        sb.append(billingResult.b);
        sb.append(", message: ");
        sb.append(billingResult.c);
        Log.d("BillingManager", sb.toString());
        if (billingResult.b != 0 || this.billingClient == null) {
            return;
        }
        queryProductDetails(new BillingResultListener(this, 1));
    }

    @Override
    public final void f(f1.f_2 billingResult, List list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult, "result");
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        handlePurchasesUpdate(billingResult.b, list, false);
    }

    @Override
    public final void g(f1.f_2 billingResult, List list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult, "result");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "purchasesList");
        // A nonzero code or a missing client ends the call before the owned set is touched.
        if (this.billingClient == null || billingResult.b != 0) {
            Log.w("BillingManager", "billing client was null or result code (" + billingResult.b + ") was bad - quitting");
            return;
        }
        Log.d("BillingManager", "query inventory was successful.");
        // The owned set is emptied before the full list is processed as code 0, with error display
        // enabled.
        getOwnedSkus().clear();
        handlePurchasesUpdate(0, list, true);
    }

    /**
     * Builds one inapp query entry for each id in BillingSecurity.productIds and submits them. A
     * null id or an empty id array throws IllegalArgumentException before any client call. Every
     * failure path passes its result and an empty list straight to resultListener.a, except a null
     * client, which returns without calling the listener.
     */
    public final void queryProductDetails(BillingResultListener resultListener) {
        d.z0_2 paramsBuilder = new d.z0_2((Object) null);
        List asList = Arrays.asList(BillingSecurity.productIds);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(asList, "getSkuList()");
        ArrayList arrayList = new ArrayList(asList.size());
        for (String sku : (List<String>) asList) {
            i.y_2 builder = new i.y_2(9, null);
            builder.c_3 = sku;
            builder.d_3 = "inapp";
            if (sku == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            arrayList.add(new l_2(builder));
        }
        if (arrayList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet hashSet = new HashSet();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            l_2 queryProduct = (l_2) it2.next();
            // play_pass_subs entries are left out of the type set, so they may sit beside one
            // other type; two or more other types throw.
            if (!"play_pass_subs".equals(queryProduct.b)) {
                hashSet.add(queryProduct.b);
            }
        }
        if (hashSet.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        paramsBuilder.c = com.google.android.gms.internal.play_billing.e_2.k(arrayList);
        f1.m_2 queryProductDetailsParams = new f1.m_2(paramsBuilder);
        f1.b_2 billingClient = this.billingClient;
        if (billingClient == null) {
            return;
        }
        f1.f_2 billingResult;
        ArrayList emptyResult;
        // When billingClient.a() returns false the result is r_2.j, and without product details
        // support (p false) it is r_2.o.
        if (!billingClient.a()) {
            billingResult = r_2.j;
            billingClient.f.U(app.support.AppHelper.failureEvent(2, 7, billingResult));
            emptyResult = new ArrayList();
        } else if (!billingClient.p) {
            p_2.e("BillingClient", "Querying product details is not supported.");
            billingResult = r_2.o;
            billingClient.f.U(app.support.AppHelper.failureEvent(20, 7, billingResult));
            emptyResult = new ArrayList();
        } else {
            // A non-null future ends the method, leaving resultListener to the submitted o_2 task
            // and the i.j_2 callback, which both receive it, with a 30000 ms limit. Only a null
            // future falls through to billingClient.d().
            if (billingClient.f(new o_2(billingClient, queryProductDetailsParams, resultListener, 3), 30000L, new i.j_2(billingClient, resultListener, 11), billingClient.b()) != null) {
                return;
            }
            billingResult = billingClient.d();
            billingClient.f.U(app.support.AppHelper.failureEvent(25, 7, billingResult));
            emptyResult = new ArrayList();
        }
        resultListener.a(billingResult, emptyResult);
    }
}

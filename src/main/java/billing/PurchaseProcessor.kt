/*
 * Runnable that does one of two jobs, chosen by kind, which is fixed by the secondary constructor
 * that built it. For kind 0 it checks each purchase in a list against the manager's public key,
 * package name, token and signature. It starts acknowledgement for unacknowledged purchases and
 * keeps manager.ownedSkus in step: a country is added only when a product passes every check, and
 * removed when any check fails. A pending purchase with flag set posts BillingTask(manager, 3)
 * during the loop, and BillingTask(manager, 2) is posted to the main thread afterwards. For kind 1
 * it writes encrypted device info to a file in the app's files directory, and it does nothing if
 * the weakly held context is gone.
 */
package billing

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.story.ProductCountries
import app.storage.LocalFiles
import app.support.SoundEffects
import app.support.ThreadUtils
import billingclient.AcknowledgeParams
import f1.o_2 as AcknowledgeRunnable
import f1.r_2 as BillingResults
import com.android.billingclient.api.Purchase
import app.support.AppHelper
import com.mellelor.storiesforkids.rs.R
import com.google.android.gms.internal.play_billing.p_2
import i.j_2 as TimeoutRunnable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.ref.WeakReference

// kind 0 verifies purchases; kind 1 saves the purchased info file
class PurchaseProcessor private constructor(
    val kind: Int,
    val source: Any,
    val contextRef: WeakReference<Context>,
    val payload: Any,
    val flag: Boolean
) : Runnable {

    /**
     * Builds a kind 0 job. reportBroken becomes flag, which decides whether a pending purchase
     * posts BillingTask(manager, 3).
     */
    constructor(
        contextRef: WeakReference<Context>,
        settings: BillingManager,
        purchases: List<Purchase>,
        reportBroken: Boolean
    ) : this(0, settings, contextRef, purchases, reportBroken)

    /**
     * Builds a kind 1 job. The packageName argument becomes payload and is used as the file-name
     * suffix. ext becomes flag and chooses '.' or '-' as the character passed to buildDeviceInfo.
     */
    constructor(
        files: LocalFiles,
        contextRef: WeakReference<Context>,
        packageName: String,
        ext: Boolean
    ) : this(1, files, contextRef, packageName, ext)

    override fun run() {
        when (kind) {
            0 -> {
                val manager = source as BillingManager
                @Suppress("UNCHECKED_CAST")
                val purchases = payload as List<Purchase>

                // Returns before any work, including the final main-thread post, if the context
                // has been collected.
                val context = contextRef.get() ?: return
                // The key is assembled once from the string array resource and cached on the
                // manager, so later runs reuse it.
                if (manager.publicKey == null) {
                    val sb = StringBuilder()
                    val lines = context.resources.getStringArray(R.array.publicKeyArr)
                    for (line in lines) {
                        sb.append(line).append(System.getProperty("line.separator"))
                    }
                    // Drops the last character, which is the separator appended after the final
                    // line, so separators remain only between lines.
                    sb.setLength(sb.length - 1)
                    manager.publicKey = sb.toString()
                }
                // The cached text goes through SoundEffects.decrypt before it is used to check
                // signatures.
                val publicKey = SoundEffects.decrypt(null, manager.publicKey as String)
                for (p in purchases) {
                    // A purchase may carry a productIds array or a single productId. The array
                    // wins when both are present. If neither is present the list stays empty and
                    // the purchase is skipped.
                    val ids = ArrayList<String>()
                    val json = p.c
                    if (json.has("productIds")) {
                        val arr = json.optJSONArray("productIds")
                        if (arr != null) {
                            for (i in 0 until arr.length()) ids.add(arr.optString(i))
                        }
                    } else if (json.has("productId")) {
                        ids.add(json.optString("productId"))
                    }
                    for (productId in ids) {
                        // Products with no mapped country are ignored and leave ownedSkus
                        // untouched. Several products can map to one country, and each later
                        // product adds or removes it, so the last one checked decides. For
                        // example, if ids A and B map to the same country and A verifies but B
                        // fails, the country ends up removed.
                        val country = ProductCountries.countryForProduct(productId) ?: continue
                        // purchase state 4 marks a pending purchase
                        if (json.optInt("purchaseState", 1) == 4) {
                            val pending = json.optInt("purchaseState", 1) == 4
                            Log.i("BillingManager", "purchase state not purchased, pending? - $pending; skipping")
                            // Only pending purchases with flag set post BillingTask(manager, 3).
                            // Without flag the purchase is just dropped from ownedSkus.
                            if (pending && flag) {
                                ThreadUtils.runOnMainThread(
                                    manager.activity,
                                    BillingTask(manager, 3)
                                )
                            }
                            manager.ownedSkus.remove(country)
                            continue
                        }
                        val originalJson = p.a
                        val signature = p.b
                        // An IOException during verification counts as a bad signature, so the
                        // country is removed and the run carries on.
                        val verified = try {
                            BillingSecurity.verifyPurchase(publicKey, originalJson, signature)
                        } catch (e: IOException) {
                            Log.e("BillingManager", "validate a purchase error: $e")
                            false
                        }
                        if (!verified) {
                            Log.i("BillingManager", "got a purchase: $p; but signature is bad. Skipping...")
                            manager.ownedSkus.remove(country)
                            continue
                        }
                        val pkg = json.optString("packageName")
                        val activity = manager.activity
                        // A missing packageName field reads as an empty string, and a null
                        // activity never matches, so both cases remove the country.
                        if (pkg != activity?.packageName) {
                            Log.i("BillingManager", "purchase invalid package name: ${json.optString("packageName")}; skipping.")
                            manager.ownedSkus.remove(country)
                            continue
                        }
                        if ((productId.isEmpty() || productId.all { it.isWhitespace() })) {
                            Log.i("BillingManager", "purchase invalid sku: $productId; skipping.")
                            manager.ownedSkus.remove(country)
                            continue
                        }
                        // Reads token and falls back to purchaseToken when token is absent.
                        val pt = json.optString("token", json.optString("purchaseToken"))
                        if (pt.isEmpty()) {
                            Log.i("BillingManager", "purchase purchase token empty; skipping.")
                            manager.ownedSkus.remove(country)
                            continue
                        }
                        if (signature.isEmpty()) {
                            Log.i("BillingManager", "purchase signature empty; skipping.")
                            manager.ownedSkus.remove(country)
                            continue
                        }
                        // A missing acknowledged field defaults to true, so only an explicit false
                        // starts acknowledgement.
                        val acknowledged = json.optBoolean("acknowledged", true)
                        if (!acknowledged) {
                            val ackToken: String = json.optString("token", json.optString("purchaseToken"))
                                ?: throw IllegalArgumentException("Purchase token must be set")
                            val params = AcknowledgeParams()
                            params.token = ackToken
                            val startTime = System.currentTimeMillis()
                            val client = manager.billingClient
                            // With no billing client nothing is sent, and the listener is never
                            // built or called.
                            if (client != null) {
                                // Created before the checks below so that every branch, including
                                // each failure, reports to the same listener.
                                val listener = PurchaseAcknowledger(
                                    productId, startTime, manager, country
                                )
                                // Each failure branch reports its own code to the client's logger and
                                // calls the listener directly, so the listener hears back even
                                // when no request is sent.
                                if (!client.a()) {
                                    val res = BillingResults.j
                                    client.f.U(AppHelper.failureEvent(2, 3, res))
                                    listener.onAcknowledgeResponse(res)
                                } else if (TextUtils.isEmpty(params.token)) {
                                    p_2.e("BillingClient", "Please provide a valid purchase token.")
                                    val res = BillingResults.EMPTY_TOKEN
                                    client.f.U(AppHelper.failureEvent(26, 3, res))
                                    listener.onAcknowledgeResponse(res)
                                } else if (!client.acknowledgeSupported) {
                                    val res = BillingResults.UNSUPPORTED
                                    client.f.U(AppHelper.failureEvent(27, 3, res))
                                    listener.onAcknowledgeResponse(res)
                                } else if (client.f(
                                        AcknowledgeRunnable(client, params, listener, 1),
                                        30000L,
                                        TimeoutRunnable(client, listener, 8),
                                        client.b()
                                    ) == null
                                ) {
                                    // Reached only when client.f returns null. The result from
                                    // client.d() is sent to the logger and the listener, the same
                                    // way as the other failures.
                                    val res2 = client.d()
                                    client.f.U(AppHelper.failureEvent(25, 3, res2))
                                    listener.onAcknowledgeResponse(res2)
                                }
                            }
                            // An unacknowledged purchase is not counted as owned in this run, even
                            // after the request is sent.
                            manager.ownedSkus.remove(country)
                            continue
                        }
                        // An empty orderId is only logged, and the purchase still counts as
                        // verified.
                        var orderId: String? = json.optString("orderId")
                        if (TextUtils.isEmpty(orderId)) {
                            orderId = null
                        }
                        if (orderId == null || orderId.isEmpty()) {
                            Log.i("BillingManager", "purchase order id is empty (?!)")
                        }
                        Log.d("BillingManager", "got a verified purchase: $productId")
                        manager.ownedSkus.add(country)
                    }
                }
                // Posted once after every purchase is processed, even when the list is empty, so
                // the task runs with the final ownedSkus.
                ThreadUtils.runOnMainThread(context, BillingTask(manager, 2))
            }
            else -> {
                val ext = payload as String
                val startTime = System.currentTimeMillis()
                val context = contextRef.get()
                if (context != null) {
                    // ext "rs" maps to info.data. Any other value, such as "de", gives
                    // info-de.data.
                    val file = File(
                        context.filesDir,
                        if ("rs" == ext) "info.data" else "info-$ext.data"
                    )
                    val content = SoundEffects.encrypt(
                        context,
                        LocalFiles.buildDeviceInfo(context, if (flag) '.' else '-')
                    )
                    // Any old file is removed first, and the stream opens in overwrite mode, so
                    // the file holds only the new content.
                    if (file.exists()) file.delete()
                    try {
                        FileOutputStream(file, false).use { fos ->
                            OutputStreamWriter(fos).use { it.write(content) }
                        }
                    } catch (e: IOException) {
                        // Write failures are logged and not rethrown, and the elapsed time below
                        // is still logged.
                        Log.e("LocalFilesProvider", "savePurchasedInfo - IOException " + e.message)
                    }
                    val elapsed = System.currentTimeMillis() - startTime
                    Log.d("LocalFilesProvider", "savePurchasedInfo - time: ${elapsed}ms")
                }
            }
        }
    }

}

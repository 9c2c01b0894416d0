/*
 * Runs one of a set of small deferred jobs chosen by an integer kind, so one Runnable type can be
 * posted for many callers. Each branch casts the owner and payload to the types that job needs.
 * Most UI jobs reach their target through a WeakReference and do nothing once it has been
 * collected. Kinds 6 and 7 repost kind 10 onto the story fragment's handler, and kind 10 plays the
 * given path through that fragment's shared MediaPlayer. Kind 3 binds the billing client and
 * reports a setup result to the billing manager, except when the bind succeeds.
 */
package app.dispatch

import android.app.job.JobParameters
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.profileinstaller.ProfileInstallerRunnable
import app.collections.ValueHolder
import app.font.FontRequestCallback
import i.y_2 as BillingEventLogger
import app.storage.FragmentHost
import app.storage.ScrollHost
import app.stories.ui.StoriesListFragment
import app.stories.ui.StoryListAdapter
import app.story.StoryItem
import app.story.StoryPreviewData
import app.support.AppSettings
import billing.BillingManager
import f1.f_2 as BillingOutcome
import f1.r_2 as BillingResults
import f1.q_2 as BillingServiceConnection
import f1.b_2 as PlayBillingClient
import app.support.AppHelper
import com.mellelor.storiesforkids.ui.MainActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.play_billing.b2_2
import com.google.android.gms.internal.play_billing.p_2
import story.DetailFragment
import story.StoryFragment
import java.io.File
import java.lang.ref.WeakReference
import java.util.Random

/**
 * Runs one of several small deferred tasks, selected by [kind], on [dispatchOwner] with [payload].
 */
class DispatchRunnable(val dispatchOwner: Any?, val kind: Int, val payload: Any?) : Runnable {
    /**
     * The casts use as, so pairing a kind with the wrong owner or payload fails with
     * ClassCastException only when run() executes. Kinds outside 0..10 reach the last branch,
     * which finishes the JobInfoSchedulerService job with needsReschedule false, so the scheduler
     * does not retry it.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val executor = dispatchOwner as SerialExecutor
                val delegate = payload as Runnable?
                try {
                    delegate!!.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            1 -> (dispatchOwner as FontRequestCallback).onTypefaceRetrieved(
                payload as Typeface?
            )
            2 -> {
                val context = payload as Context?
                val handler: Handler =
                    if (Build.VERSION.SDK_INT >= 28) {
                        // The API 28 gate keeps Handler.createAsync off older releases,
                        // which use a plain main-looper handler.
                        Handler.createAsync(Looper.getMainLooper())
                    } else {
                        Handler(Looper.getMainLooper())
                    }
                // Random extra delay of up to one second on top of five seconds
                val delay = Random().nextInt(java.lang.Math.max(1000, 1))
                handler.postDelayed(
                    ProfileInstallerRunnable(context, 1),
                    (delay + 5000).toLong()
                )
            }
            3 -> {
                val contextRef = dispatchOwner as WeakReference<Context?>
                val self = payload as BillingManager
                // When the context has been collected, the whole setup is skipped and
                // onBillingSetupFinished is never called.
                contextRef.get()?.also { context ->
                    Log.d("BillingManager", "initialising billing client...")
                    val billingClient = PlayBillingClient(context, self)
                    self.billingClient = billingClient
                    // When a() is true, nothing is bound. An event goes to f.V and the manager is
                    // told OK.
                    if (billingClient.a()) {
                        p_2.d("BillingClient", "Service connection is valid. No need to re-initialize.")
                        billingClient.f.V(AppHelper.operationEvent(6))
                        self.onBillingSetupFinished(BillingResults.OK)
                    } else {
                        val logger: BillingEventLogger
                        val result: BillingOutcome
                        val event: b2_2
                        // Field a picks the branch: 1 reports ALREADY_CONNECTING with code 37, 3
                        // reports CLIENT_CLOSED with code 38, and any other value starts a bind
                        // attempt.
                        if (billingClient.a == 1) {
                            p_2.e(
                                "BillingClient",
                                "Client is already in the process of connecting to billing service."
                            )
                            logger = billingClient.f
                            result = BillingResults.ALREADY_CONNECTING
                            event = AppHelper.failureEvent(37, 6, result)
                        } else if (billingClient.a != 3) {
                            billingClient.a = 1
                            p_2.d("BillingClient", "Starting in-app billing setup.")
                            billingClient.h = BillingServiceConnection(billingClient, self)
                            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                            intent.setPackage("com.android.vending")
                            val list = billingClient.e.packageManager.queryIntentServices(intent, 0)
                            // errorCode starts at 1 and keeps that value when the first match has
                            // no serviceInfo. 41 means no service matched the intent. 40 means the
                            // match is outside the expected package or has no class name. 39 means
                            // bindService returned false.
                            var errorCode = 1
                            if (list != null && !list.isEmpty()) {
                                val serviceInfo = list[0].serviceInfo
                                if (serviceInfo != null) {
                                    val packageName = serviceInfo.packageName
                                    val name = serviceInfo.name
                                    if ("com.android.vending" == packageName && name != null) {
                                        val component = ComponentName(packageName, name)
                                        val bindIntent = Intent(intent)
                                        bindIntent.setComponent(component)
                                        bindIntent.putExtra("playBillingLibraryVersion", billingClient.b)
                                        // A successful bind returns at once, leaving a at 1 and
                                        // reporting nothing to the manager from here.
                                        if (billingClient.e.bindService(bindIntent, billingClient.h, 1)) {
                                            p_2.d("BillingClient", "Service was bonded successfully.")
                                            return
                                        }
                                        p_2.e("BillingClient", "Connection to Billing service is blocked.")
                                        errorCode = 39
                                    } else {
                                        p_2.e("BillingClient", "The device doesn't have valid Play Store.")
                                        errorCode = 40
                                    }
                                }
                            } else {
                                errorCode = 41
                            }
                            // Each failed attempt ends here: a is reset to 0 and the manager gets
                            // SERVICE_UNAVAILABLE with the code chosen above, e.g. 41 for an empty
                            // query result.
                            billingClient.a = 0
                            p_2.d("BillingClient", "Billing service unavailable on device.")
                            logger = billingClient.f
                            result = BillingResults.SERVICE_UNAVAILABLE
                            event = AppHelper.failureEvent(errorCode, 6, result)
                        } else {
                            p_2.e(
                                "BillingClient",
                                "Client was already closed and can't be reused. Please create another instance."
                            )
                            logger = billingClient.f
                            result = BillingResults.CLIENT_CLOSED
                            event = AppHelper.failureEvent(38, 6, result)
                        }
                        logger.U(event)
                        self.onBillingSetupFinished(result)
                    }
                }
            }
            4 -> {
                val hostReference = dispatchOwner as WeakReference<FragmentHost?>
                val preview = payload as StoryPreviewData
                // The host is cast to DetailFragment, so any other FragmentHost throws here.
                hostReference.get()?.also { fragmentHost ->
                    (fragmentHost as DetailFragment).showPreview(preview)
                }
            }
            5 -> {
                val settingsReference = dispatchOwner as WeakReference<AppSettings?>
                // A null payload throws at !!. A collected context is passed to loadLanguage as
                // null, along with the settings' current listener.
                val contextReference = payload as WeakReference<Context?>?
                settingsReference.get()?.also { appSettings ->
                    appSettings.loadLanguage(null, contextReference!!.get(), appSettings.listener.get() as app.support.CompletionListener?)
                }
            }
            6 -> {
                val hostReference = dispatchOwner as WeakReference<ScrollHost?>
                // A null file throws at !! only when the host is still alive. Kind 7 does the same
                // with a ready-made path string.
                val file = payload as File?
                hostReference.get()?.also { host ->
                    val absolutePath = file!!.absolutePath
                    val storyFragment = host as StoryFragment
                    // The posted kind 10 runnable holds the fragment itself rather than the weak
                    // reference, so the fragment stays reachable until playback runs.
                    storyFragment.getHandler().postDelayed(
                        DispatchRunnable(storyFragment, 10, absolutePath),
                        400L
                    )
                }
            }
            7 -> {
                val hostReference = dispatchOwner as WeakReference<ScrollHost?>
                val path = payload as String?
                hostReference.get()?.also { host ->
                    val storyFragment = host as StoryFragment
                    storyFragment.getHandler().postDelayed(
                        DispatchRunnable(storyFragment, 10, path),
                        400L
                    )
                }
            }
            8 -> {
                val adapter = dispatchOwner as StoryListAdapter
                val item = payload as StoryItem?
                adapter.fragment.getDialogHelper().dismissDialog()
                (adapter.activity as MainActivity).openStory(item)
            }
            9 -> {
                val listFragment = dispatchOwner as StoriesListFragment
                // The holder's value is read when this runs, not when the runnable was posted.
                val storyHolder = payload as ValueHolder
                (listFragment.getActivity() as MainActivity).openStory(storyHolder.value as StoryItem?)
            }
            10 -> {
                val media = dispatchOwner as StoryFragment
                val url = payload as String?
                synchronized(media) {
                    try {
                        val host = media.getActivity()
                        // Playback is skipped when the activity is finishing or the fragment is being removed.
                        if ((host == null || !host.isFinishing) && !media.mRemoving) {
                            if (media.mediaPlayer == null) {
                                media.mediaPlayer = MediaPlayer()
                            }
                            val player = media.mediaPlayer
                            if (player != null) {
                                if (player.isPlaying) {
                                    player.stop()
                                }
                                // reset returns the player to idle so setDataSource is allowed
                                // again. prepare is synchronous and blocks this thread until the
                                // source is ready.
                                player.reset()
                                player.setDataSource(url)
                                player.prepare()
                                player.start()
                            }
                        }
                    } catch (e: Exception) {
                        // Every exception is logged and swallowed, and the player is left in
                        // whatever state it reached. The message names IllegalStateException
                        // whatever the actual type was.
                        Log.w(
                            "StoryFragment",
                            "mediaPlayer error: IllegalStateException - error while playing narration: " + e.message
                        )
                    }
                }
            }
            else -> (dispatchOwner as JobInfoSchedulerService).jobFinished(
                payload as JobParameters?,
                false
            )
        }
    }
}

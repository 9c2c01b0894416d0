/*
 * Holds app-wide settings built once through init: saved audio, subtitle and language choices,
 * saved prices per product, screen-based layout sizes, device memory and a session token. The
 * constructor reads SharedPreferences and fits a 4:3 image holder to the real display size. It
 * derives subtitle size and padding from that holder and logs RAM, CPU count and /proc/cpuinfo.
 * init then queues a StoriesTask when no language is saved, or a StorageTask through loadLanguage
 * otherwise, both on ThreadUtils.backgroundExecutor. isLanguageEnabled and getDisplayDuration read
 * enabledLanguages for the current language.
 */
package app.support;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.mellelor.storiesforkids.rs.R;

import app.storage.LocalFiles;
import app.storage.StorageTask;
import app.storage.StoriesTask;

import app.stories.ui.StoriesListFragment;

import billing.BillingSecurity;

import app.story.ProductCountries;
import app.story.ProductDetailsData;
import app.story.StoryItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import language.StringResolver;

public final class AppSettings {

    /**
     * Longer side of the real display in pixels; stays 0 when no WindowManager is available.
     */
    public int maxDimension;

    public int minDimension;

    /**
     * -1 until the constructor measures the display.
     */
    public int imageHolderWidth = -1;

    public int imageHolderHeight = -1;

    public float subTitleSize = -1;

    public float subTitlePadding = -1;

    /**
     * Set only by init, which creates it on the first call.
     */
    public static AppSettings instance;

    public final int subtitleColor;

    /**
     * Held weakly so these settings do not keep the listener alive.
     */
    public final WeakReference listener;

    public int defaultLongSide = 1440;

    public int defaultShortSide = 1080;

    public String language;

    public final HashMap enabledLanguages = new HashMap<>();

    public final HashMap savedPreferences = new HashMap<>();

    public final HashSet pendingKeys = new HashSet<>();

    public StringResolver session;

    /**
     * 7200000 ms is two hours.
     */
    public long sessionTimeoutMillis = 7200000;

    public double totalRamGb = -1;

    public boolean audioEnabled;

    public boolean titlesEnabled;

    public AppSettings(Context context, CompletionListener listener) {
        this.listener = new WeakReference<>(listener);
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        audioEnabled = preferences.getBoolean(context.getString(R.string.settings_saved_audio), true);
        titlesEnabled = preferences.getBoolean(context.getString(R.string.settings_saved_titles), true);
        language = preferences.getString(context.getString(R.string.settings_saved_language), null);
        subtitleColor = context.getColor(R.color.subtitlesColorDefault);
        savedPreferences.clear();
        // Each product's stored price, or "" if none is saved, is filed under its country code, so
        // two products sharing a country keep only the later one.
        List<String> productIds = Arrays.asList(BillingSecurity.productIds);
        for (String id: productIds) {
            String code = ProductCountries.countryForProduct(id);
            String price = preferences.getString(id, "");
            savedPreferences.put(code, new ProductDetailsData(id, price));
        }

        String[] codes = ProductCountries.countryCodes;
        // Only the first four country codes get an entry, all starting as false.
        for (int i = 0; i < 4; i++) {
            enabledLanguages.put(codes[i], false);
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display disp = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            disp.getRealMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            maxDimension = Math.max(width, height);
            minDimension = Math.min(width, height);
            // fit a 4:3 image holder into the screen
            if (1.3333334F <= maxDimension / (float)minDimension) {
                imageHolderHeight = minDimension;
                imageHolderWidth = (int)(imageHolderHeight * 4.0F / 3.0F);
            } else {
                imageHolderWidth = maxDimension;
                imageHolderHeight = (int)(imageHolderWidth * 3.0F / 4.0F);
            }
            Log.d("Settings", "screen(WxH):" + maxDimension + "" + minDimension +
                                  " image holder(WxH):" + imageHolderWidth + "" + imageHolderHeight);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Both values scale with the holder width and are then rounded up to a whole pixel. A
        // holder 1440 wide gives about 42 px text and 22 px padding. A width of -1 (display never
        // measured) yields 0.
        subTitleSize = imageHolderWidth * 0.029166667F;
        subTitleSize = ((int)subTitleSize) < subTitleSize? ((int)subTitleSize)+1 : (int)subTitleSize;
        subTitlePadding = imageHolderWidth * 0.015277778F;
        subTitlePadding = ((int)subTitlePadding) < subTitlePadding? ((int)subTitlePadding)+1 : (int)subTitlePadding;
        Log.d("Settings", "Device dpi: " + metrics.densityDpi + " subTitleSize(px):" + subTitleSize +
                                    " subTitlePadding(px):" + subTitlePadding);
        // 0.5 GB is kept when no ActivityManager is available; otherwise totalMem bytes divided by
        // 1024^3, so 4294967296 bytes gives 4.0.
        totalRamGb = 0.5;
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        if (actManager != null) {
            actManager.getMemoryInfo(memInfo);
            totalRamGb = (double)memInfo.totalMem / (1024*1024*1024);
        }
        int cpuNumber = Runtime.getRuntime().availableProcessors();
        Log.d("Settings", "Total device RAM (GB): " + totalRamGb);
        Log.d("Settings", "Number of CPUs: " + cpuNumber);
        StringBuilder sb = new StringBuilder("CPU info: ");
        Map<String,String> cpuInfoMap = new HashMap<String,String>();
        try (Scanner s = new Scanner(new File("/proc/cpuinfo"))) {
            while (s.hasNextLine()){
                // Lines without ": " are skipped, and keys repeated for each processor keep only
                // the last value; a read failure is only logged.
                String[] values = s.nextLine().split(": ");
                if (values.length > 1) {
                    cpuInfoMap.put(values[0].trim(), values[1].trim());
                }
            }
        }
        catch (Exception e) {
            Log.e("getCpuInfoMap", Log.getStackTraceString(e));
        }
        Log.d("Settings", sb.append(cpuInfoMap).toString());
    }

    /**
     * Only the first call builds the instance; later calls cast the listener to
     * StoriesListFragment and call bindTexts, so the listener must be that fragment.
     */
    public static void init(Context context, CompletionListener listener) {
        if (instance == null) {
            instance = new AppSettings(context, listener);
            if (TextUtils.isEmpty(instance.language)) {
                LocalFiles files = LocalFiles.getInstance();
                AppSettings settings = instance;
                WeakReference contextRef = new WeakReference<>(context);
                WeakReference settingsRef = new WeakReference<>(settings);
                StoriesTask task = new StoriesTask(files, contextRef, settingsRef, 0);
                ThreadUtils.backgroundExecutor.execute(task);
            } else {
                instance.loadLanguage(instance.language, context, listener);
            }
        } else {
            ((StoriesListFragment)listener).bindTexts();
        }
    }

    public final String getToken() {
        StringResolver current = session;
        return current == null ? null : current.value;
    }

    /**
     * With the current language enabled the story's own duration is used. Otherwise a story that
     * is not pinned and has subtitle text shows for 0.2. A pinned story, or one with no subtitle,
     * also keeps its own duration.
     */
    public final double getDisplayDuration(StoryItem story) {
        if (isLanguageEnabled()) {
            return story.duration;
        }
        return story.pinned || TextUtils.isEmpty(story.subtitle)? story.duration : 0.2;
    }

    public final boolean hasToken() {
        StringResolver current = session;
        return current != null && !TextUtils.isEmpty(current.value);
    }

    /**
     * False when language is null or has no entry in enabledLanguages.
     */
    public final boolean isLanguageEnabled() {
        Boolean enabled = (Boolean)enabledLanguages.get(language);
        return enabled != null && enabled;
    }

    /**
     * Returns at once; the StorageTask receives these settings, the code, the context both weakly
     * and directly, and the listener weakly.
     */
    public final void loadLanguage(String code, Context context, CompletionListener listener) {
        WeakReference context2 = new WeakReference<>(context);
        WeakReference weakListener = new WeakReference<>(listener);

        StorageTask task = new StorageTask(this, context2, code, context, weakListener);
        ThreadUtils.backgroundExecutor.execute(task);
    }
}

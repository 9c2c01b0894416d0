/*
 * Parses a story catalog JSON string and per-story JSON entries read from a ZipInputStream into
 * StoryMetaData, StoryItem and StoryPreviewData. Missing or malformed fields fall back to defaults
 * or skip the entry, and each case is reported through logSerializeError. The same class also
 * implements many small interfaces, and the int type field picks what get() produces, while the
 * other overrides ignore it. Two shared instances live in static fields and are created lazily by
 * their getters, and the int constructor refuses to build a second one. The network helpers only
 * read the active NetworkInfo from ConnectivityManager.
 */
package app.stories;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.lingala.zip4j.io.inputstream.ZipInputStream;

import app.support.AppSettings;
import app.story.StoryItem;
import app.story.StoryMetaData;
import app.story.StoryPreviewData;
import bitmap.BitmapScale;
import callbacks.Callback;
import callbacks.Listener;
import clock.ClockSource;
import common.ArrayRange;
import convert.ResourceConverter;
import decoding.FrameDecoder;
import engine.ResourceHandle;
import eventstore.SingletonHolder;
import eventstore.StoreConfig;
import executors.GuardedExecutor;
import factory.ObjectCreator;
import gif.AnimatedDrawable;
import inject.ValueProvider;
import load.DataEncoder;
import load.LoadOptions;
import model.StateHolder;
import util.BufferUtils;

public final class StorySerializer implements BitmapCallback, ListCreator, DataEncoder, ResourceConverter,
        com.bumptech.glide.manager.Lifecycle, com.bumptech.glide.manager.FrameWaiter, com.bumptech.glide.manager.n_2,
        Callback, Listener, ValueProvider, ObjectCreator {
    /**
     * Set by getInstance() with type 17; once it is set, the int constructor throws for any type
     * other than 20 or 27.
     */
    public static StorySerializer instance;
    /**
     * Set by getPreviewInstance() with type 20, and checked only by the int constructor's type-20
     * branch.
     */
    public static StorySerializer previewInstance;

    /**
     * The first call builds the instance: instance is still null, so the constructor's check
     * passes and the result is stored. A later direct new StorySerializer(17) throws instead.
     */
    public static StorySerializer getInstance() {
        if (instance == null) {
            instance = new StorySerializer(17);
        }
        return instance;
    }

    public static StorySerializer getPreviewInstance() {
        if (previewInstance == null) {
            previewInstance = new StorySerializer(20);
        }
        return previewInstance;
    }

    /**
     * Rejects null or empty input with a bare RuntimeException before Color.parseColor runs, which
     * itself throws IllegalArgumentException on bad text. Callers catch RuntimeException, so both
     * cases leave their default in place.
     */
    public static int parseColor(String str) {
        if (TextUtils.isEmpty(str)) {
            throw new RuntimeException();
        }
        return Color.parseColor(str);
    }

    /**
     * Returns false when there is no active network or it isn't connected. Types 1 and 9 count as
     * available outright, type 0 only for the listed subtypes, and any other type gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            int subtype = networkInfo.getSubtype();
            if (type != 1 && type != 9) {
                if (type != 0) {
                    return false;
                }
                // only the faster mobile network subtypes count
                switch (subtype) {
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 20:
                        break;
                    default:
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the same type 1 or 9 test as isNetworkAvailable, but with no subtype check.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getType() == 1 || networkInfo.getType() == 9;
        }
        return false;
    }

    /**
     * Example: (Log.WARN, "a1", "size", 10.0) logs "serialize error - id:a1; + unknown param
     * 'size', using default value 10.0" at warn level. A null storyId is printed as "null", and
     * the suffix is left out when defaultValue is null.
     */
    public static void logSerializeError(int type, String storyId, String paramName, Object defaultValue) {
        StringBuilder appender = new StringBuilder()
                .append("serialize error - id:")
                .append(storyId)
                .append("; + unknown param '")
                .append(paramName)
                .append("'");
        if (defaultValue != null) {
            appender.append(", using default value ").append(defaultValue);
        }
        String str = appender.toString();
        // Any level other than the four named ones falls to the debug branch.
        switch (type) {
            case Log.VERBOSE:
                Log.v("Serializer", str);
                return;
            case Log.INFO:
                Log.i("Serializer", str);
                return;
            case Log.WARN:
                Log.w("Serializer", str);
                return;
            case Log.ERROR:
                Log.e("Serializer", str);
                return;
            case Log.DEBUG:
            default:
                Log.d("Serializer", str);
        }
    }

    /**
     * The result always gets a list, even when it ends up empty. Only a string that is not a JSON
     * object throws; every other gap is logged and filled with a default or skips that story.
     */
    public static StoryMetaData parseStoriesMeta(String metaJsonString) {
        StoryMetaData storiesMeta = new StoryMetaData();
        ArrayList<StoryItem> storyItemArrayList = new ArrayList<>();
        storiesMeta.storyPreviewList = storyItemArrayList;
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        // "version" and "books" share one try, so a missing version also leaves jsonArray null and
        // the method returns with no stories.
        try {
            jsonObject = new JSONObject(metaJsonString);
            storiesMeta.appVersionName = jsonObject.getString("version");
            jsonArray = jsonObject.getJSONArray("books");
        } catch (JSONException e) {
            Log.e("Serializer", "parseStoriesMeta", e);
        }
        if (jsonObject == null) {
            throw new RuntimeException("Null meta json object");
        }
        // If imagesWidth parses but imagesHeight doesn't, the catch overwrites both values, giving
        // 1440 by 1080.
        try {
            storiesMeta.imagesWidth = jsonObject.getInt("imagesWidth");
            storiesMeta.imagesHeight = jsonObject.getInt("imagesHeight");
        } catch (Exception e) {
            Log.e("Serializer", "parseStoriesMeta - no imagesWidth and/or imagesHeight param(s)");
            storiesMeta.imagesWidth = 1440;
            storiesMeta.imagesHeight = 1080;
        }
        try {
            storiesMeta.metaCheckInterval = jsonObject.getLong("metaCheckInterval");
        } catch (Exception e) {
            Log.e("Serializer", "parseStoriesMeta no metaCheckInterval param, using default");
            storiesMeta.metaCheckInterval = 7200000L;
        }
        // A missing or non-array "books" still returns the meta with its version, size and
        // interval filled in.
        if (jsonArray == null) {
            return storiesMeta;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            StoryItem storyItem = new StoryItem();
            JSONObject storyObject = null;
            try {
                storyObject = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                Log.e("Serializer", "parseStoriesMeta", e);
            }
            // An entry that isn't an object is logged and skipped, without the per-field log
            // lines.
            if (storyObject != null) {
                // id, name and files are required: when any of them is missing, continue drops the
                // story.
                try {
                    storyItem.id = storyObject.getString("id");
                } catch (JSONException e) {
                    logSerializeError(Log.ERROR, null, "id", null);
                    continue;
                }
                try {
                    storyItem.title = storyObject.getString("name");
                } catch (JSONException e) {
                    logSerializeError(Log.ERROR, storyItem.getId(), "name", null);
                    continue;
                }
                // A comma separator is turned into a dot and marks the story as pinned, so "1,5"
                // gives progress 1.5 and pinned true. A value that isn't a number falls back to
                // 1.0.
                try {
                    String version = storyObject.getString("version");
                    if (version.contains(",")) {
                        version = version.replace(",", ".");
                        storyItem.pinned = true;
                    }
                    storyItem.progress = Float.parseFloat(version);
                } catch (JSONException | NumberFormatException e) {
                    storyItem.progress = 1.0f;
                    logSerializeError(Log.WARN, storyItem.getId(), "version", storyItem.progress);
                }
                // A comma here also sets pinned. When versionPreview is missing or bad, speed
                // copies the progress already parsed.
                try {
                    String previewVersion = storyObject.getString("versionPreview");
                    if (previewVersion.contains(",")) {
                        previewVersion = previewVersion.replace(",", ".");
                        storyItem.pinned = true;
                    }
                    storyItem.speed = Float.parseFloat(previewVersion);
                } catch (JSONException | NumberFormatException e) {
                    storyItem.speed = storyItem.progress;
                    logSerializeError(Log.INFO, storyItem.getId(), "versionPreview", storyItem.speed);
                }
                try {
                    storyItem.thumbnailUrl = storyObject.getString("files");
                } catch (JSONException e) {
                    logSerializeError(Log.ERROR, storyItem.getId(), "files", null);
                    continue;
                }
                try {
                    // subtitle is read only for unpinned stories, so pinned ones keep it unset,
                    // and that in turn keeps locked false below.
                    if (!storyItem.pinned) {
                        storyItem.subtitle = storyObject.getString("filesPreview");
                    }
                } catch (JSONException e) {
                    logSerializeError(Log.DEBUG, storyItem.getId(), "filesPreview", null);
                }
                // When isDebug is missing, the story is kept with hidden false.
                try {
                    boolean debug = storyObject.getBoolean("isDebug");
                    storyItem.hidden = debug;
                    // debug stories are left out of the list
                    if (debug) {
                        continue;
                    }
                } catch (JSONException e) {
                    storyItem.hidden = false;
                    logSerializeError(Log.DEBUG, storyItem.getId(), "isDebug", "false");
                }
                // Missing or non-numeric size defaults to 10.0.
                try {
                    storyItem.duration = storyObject.getDouble("size");
                } catch (JSONException e) {
                    storyItem.duration = 10.0d;
                    logSerializeError(Log.WARN, storyItem.getId(), "size", storyItem.duration);
                }
                try {
                    // locked is true only when the story is unpinned, has a non-empty subtitle and
                    // isLanguageEnabled() is false; for example pinned false, subtitle "p.zip",
                    // language disabled gives true.
                    storyItem.locked = (storyItem.pinned || TextUtils.isEmpty(storyItem.subtitle) || AppSettings.instance.isLanguageEnabled()) ? false : true;
                } catch (Exception e) {
                    Log.w("Serializer", "parseStoriesMeta - storyId: " + storyItem.getId() + " can't determine param isPreview.");
                }
                storyItemArrayList.add(storyItem);
            }
        }
        return storiesMeta;
    }

    /**
     * Joins every line with "\n", so line endings become "\n" and the text always ends with one
     * after a non-empty read. On IOException it logs and returns an empty string, which the JSON
     * callers then fail to parse and handle.
     */
    public static String readToString(ZipInputStream inputStream) {
        String result;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line).append("\n");
                }
                result = sb.toString();
            } catch (Throwable t) {
                try {
                    bufferedReader.close();
                } catch (Throwable suppressed) {
                    t.addSuppressed(suppressed);
                }
                throw t;
            }
            // Closing the BufferedReader closes the InputStreamReader and with it the passed
            // inputStream.
            bufferedReader.close();
        } catch (IOException e) {
            Log.e("Serializer", "readToString error - " + e.getMessage());
            result = "";
        }
        return result;
    }

    /**
     * Fills fields of an existing StoryItem from one JSON entry. If the text doesn't parse, the
     * item is left as it was.
     */
    public static void serializeStoryPreview(ZipInputStream inputStream, StoryItem storyItem) {
        String json = readToString(inputStream);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("Serializer", "serializeStoryPreview JSONException error " + e.getMessage());
        }
        if (jsonObject != null) {
            try {
                storyItem.title = jsonObject.getString("name");
            } catch (JSONException e) {
                logSerializeError(Log.ERROR, null, "name", null);
                return;
            }
            // Uses the same comma-to-dot rule as parseStoriesMeta, where a comma sets pinned.
            try {
                String version = jsonObject.getString("version");
                if (version.contains(",")) {
                    version = version.replace(",", ".");
                    storyItem.pinned = true;
                }
                storyItem.progress = Float.parseFloat(version);
            } catch (JSONException | NumberFormatException e) {
                storyItem.progress = 1.0f;
                logSerializeError(Log.WARN, storyItem.getId(), "version", storyItem.progress);
            }
            try {
                storyItem.hidden = jsonObject.getBoolean("isDebug");
            } catch (JSONException e) {
                storyItem.hidden = false;
                logSerializeError(Log.DEBUG, storyItem.getId(), "isDebug", "false");
            }
            JSONArray jsonArray = null;
            try {
                jsonArray = jsonObject.getJSONArray("pages");
            } catch (JSONException e) {
                logSerializeError(Log.INFO, storyItem.getId(), "pages", storyItem.progress);
            }
            // sortOrder gets the number of pages and is left as it was when "pages" is missing.
            if (jsonArray != null) {
                storyItem.sortOrder = jsonArray.length();
            }
        }
    }

    /**
     * Appends one StoryPreviewData per page object to list and never clears it. If the text
     * doesn't parse or has no "pages" array, nothing is added.
     */
    public static void serializeStoryPages(ZipInputStream inputStream, ArrayList<StoryPreviewData> list) {
        String json = readToString(inputStream);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONObject(json).getJSONArray("pages");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each page starts from these defaults. Every field below assigns its own default
                // inside its try before it reads, so a failed parse keeps that default and doesn't
                // affect the other fields.
                StoryPreviewData storyPreviewData = new StoryPreviewData(0, null, null, null, 0, 0, 1.0f, null, 0, 0, 1.0f, new int[2], new int[2]);
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    Log.e("Serializer", "serializeStoryPages JSONException error " + e.getMessage());
                }
                if (jsonObject != null) {
                    // number is the only required field; a page without it is skipped.
                    try {
                        storyPreviewData.storyId = jsonObject.getInt("number");
                    } catch (JSONException e) {
                        logSerializeError(Log.ERROR, null, "number", null);
                        continue;
                    }
                    try {
                        storyPreviewData.name = "";
                        if (jsonObject.has("textUp")) {
                            storyPreviewData.name = jsonObject.getString("textUp");
                        }
                    } catch (JSONException e) {
                    }
                    try {
                        storyPreviewData.url = "";
                        if (jsonObject.has("textDown")) {
                            storyPreviewData.url = jsonObject.getString("textDown");
                        }
                    } catch (JSONException e) {
                    }
                    // Text colours are stored in width and height and default to
                    // AppSettings.instance.subtitleColor. An empty or invalid colour string throws
                    // inside parseColor and keeps that default.
                    try {
                        storyPreviewData.width = AppSettings.instance.subtitleColor;
                        if (jsonObject.has("textUpColor")) {
                            storyPreviewData.width = parseColor(jsonObject.getString("textUpColor"));
                        }
                    } catch (RuntimeException | JSONException e) {
                    }
                    try {
                        storyPreviewData.height = AppSettings.instance.subtitleColor;
                        if (jsonObject.has("textDownColor")) {
                            storyPreviewData.height = parseColor(jsonObject.getString("textDownColor"));
                        }
                    } catch (RuntimeException | JSONException e) {
                    }
                    // Background colours go to marginLeft and marginTop and default to 0.
                    try {
                        storyPreviewData.marginLeft = 0;
                        if (jsonObject.has("textUpBackground")) {
                            storyPreviewData.marginLeft = parseColor(jsonObject.getString("textUpBackground"));
                        }
                    } catch (RuntimeException | JSONException e) {
                    }
                    try {
                        storyPreviewData.marginTop = 0;
                        if (jsonObject.has("textDownBackground")) {
                            storyPreviewData.marginTop = parseColor(jsonObject.getString("textDownBackground"));
                        }
                    } catch (RuntimeException | JSONException e) {
                    }
                    // Text sizes go to aspectRatio and scale and default to 1.0. A non-numeric
                    // string throws NumberFormatException, which these catches cover.
                    try {
                        storyPreviewData.aspectRatio = 1.0f;
                        if (jsonObject.has("textUpSize")) {
                            storyPreviewData.aspectRatio = Float.parseFloat(jsonObject.getString("textUpSize"));
                        }
                    } catch (RuntimeException | JSONException e) {
                    }
                    try {
                        storyPreviewData.scale = 1.0f;
                        if (jsonObject.has("textDownSize")) {
                            storyPreviewData.scale = Float.parseFloat(jsonObject.getString("textDownSize"));
                        }
                    } catch (IllegalArgumentException | JSONException e) {
                    }
                    // Padding is "a,b", split at the first comma (char 44), so "12,8" gives ids
                    // {12, 8}. Without a comma both stay 0. If only the second part is bad, the
                    // first value is already stored and the second stays 0.
                    try {
                        if (jsonObject.has("textUpPadding")) {
                            String padding = jsonObject.getString("textUpPadding");
                            int commaIndex = padding.indexOf(44);
                            if (commaIndex >= 0) {
                                storyPreviewData.ids[0] = Integer.parseInt(padding.substring(0, commaIndex));
                                storyPreviewData.ids[1] = Integer.parseInt(padding.substring(commaIndex + 1));
                            }
                        }
                    } catch (IllegalArgumentException | JSONException e) {
                    }
                    // Same split as textUpPadding, stored into counts.
                    try {
                        if (jsonObject.has("textDownPadding")) {
                            String padding = jsonObject.getString("textDownPadding");
                            int commaIndex = padding.indexOf(44);
                            if (commaIndex >= 0) {
                                storyPreviewData.counts[0] = Integer.parseInt(padding.substring(0, commaIndex));
                                storyPreviewData.counts[1] = Integer.parseInt(padding.substring(commaIndex + 1));
                            }
                        }
                    } catch (IllegalArgumentException | JSONException e) {
                    }
                    list.add(storyPreviewData);
                }
            }
        }
    }

    /**
     * Selects what get() returns; the int constructor also uses it to pick which singleton check
     * applies.
     */
    public int type;

    /**
     * Goes through the two-argument constructor with type 1, so no singleton check runs.
     */
    public StorySerializer() {
        this(1, 0);
    }

    /**
     * Type 20 is checked against previewInstance, type 27 has no check, and every other type is
     * checked against instance.
     */
    public StorySerializer(int i) {
        this.type = i;
        if (i == 20) {
            if (previewInstance != null) {
                throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
            }
        } else if (i == 27) {
            // no single-instance check for this type
        } else if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Sets the type without any singleton check; the second argument is ignored.
     */
    public StorySerializer(int i, int unused) {
        this.type = i;
    }

    /**
     * Type 21 gives a GuardedExecutor over a new single-thread executor, 22 a fixed string, 23
     * SingletonHolder.INSTANCE, 24 StoreConfig.DEFAULT, 25 ClockSource(1), and anything else
     * ClockSource(0); for example, type 17 gives ClockSource(0). Each call except types 22, 23 and
     * 24 creates a new object.
     */
    @Override
    public final Object get() {
        int i = this.type;
        if (i == 21) {
            return new GuardedExecutor(Executors.newSingleThreadExecutor());
        }
        if (i == 22) {
            return "com.google.android.datatransport.events";
        }
        if (i != 23) {
            if (i == 24) {
                // Throws if the static default is null, since this provider is not allowed to
                // return null.
                StoreConfig config = StoreConfig.DEFAULT;
                if (config == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return config;
            }
            if (i == 25) {
                return new ClockSource(1);
            }
            return new ClockSource(0);
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each call returns a new empty ArrayList.
     */
    @Override
    public final Object createList() {
        return new ArrayList<>();
    }

    /**
     * Each call returns a new StateHolder.
     */
    @Override
    public final Object createObject() {
        return new StateHolder();
    }

    /**
     * Does nothing.
     */
    @Override
    public final void registerSelf(Activity activity) {
    }

    /**
     * Calls onStart on the listener at once and doesn't keep it, so no later lifecycle events
     * reach it. removeListener likewise has nothing to remove.
     */
    @Override
    public final void addListener(com.bumptech.glide.manager.LifecycleListener listener) {
        listener.onStart();
    }

    @Override
    public final void removeListener(com.bumptech.glide.manager.LifecycleListener listener) {
    }

    /**
     * Reads the bytes behind an AnimatedDrawable's FrameDecoder and returns them as a
     * ByteArrayHandle. A resource that holds anything else fails with ClassCastException.
     */
    @Override
    public final ResourceHandle convert(ResourceHandle resource, LoadOptions options) {
        ByteBuffer buffer = ((FrameDecoder) ((AnimatedDrawable) resource.get()).state.loader.decoder).data.asReadOnlyBuffer();
        AtomicReference bufferRef = BufferUtils.bufferRef;
        ArrayRange range;
        if (!buffer.isReadOnly() && buffer.hasArray()) {
            range = new ArrayRange(buffer.array(), buffer.arrayOffset(), buffer.limit());
        } else {
            range = null;
        }
        byte[] bytes;
        // the backing array is used as is only when it holds exactly the buffer's bytes
        if (range != null && range.offset == 0 && range.limit == ((byte[]) range.data).length) {
            bytes = buffer.array();
        } else {
            // Copies from index 0 to limit through a second view, so the position of the source
            // buffer is not moved.
            ByteBuffer copy = buffer.asReadOnlyBuffer();
            bytes = new byte[copy.limit()];
            ((Buffer) copy).position(0);
            copy.get(bytes);
        }
        return new ByteArrayHandle(bytes);
    }

    /**
     * Writes the decoder's byte buffer to file and returns true. An IOException returns false and
     * is logged only when the GifEncoder tag allows warnings.
     */
    @Override
    public final boolean encode(Object data, File file, LoadOptions options) {
        AnimatedDrawable drawable = (AnimatedDrawable) ((ResourceHandle) data).get();
        boolean success;
        try {
            BufferUtils.writeToFile(((FrameDecoder) drawable.state.loader.decoder).data.asReadOnlyBuffer(), file);
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            success = false;
        }
        return success;
    }

    @Override
    public final int getEncodeStrategy(LoadOptions options) {
        return 1;
    }

    /**
     * Does nothing, as does release().
     */
    @Override
    public final void drawBitmap(Bitmap bitmap, BitmapScale scale) {
    }

    @Override
    public final void release() {
    }
}

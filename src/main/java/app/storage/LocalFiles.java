/*
 * Finds the per-token data directory under external files, clears or deletes its contents, and
 * reads entries from zip4j archives. Archive lookups build entry names from a padded index plus
 * each known extension in turn, and readStoriesMeta opens a possibly encrypted archive to pull out
 * its books.json text. A single shared instance lives in a static field and is created lazily by
 * getInstance.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.mellelor.storiesforkids.rs.R;

import app.stories.StorySerializer;
import app.support.AppSettings;
import app.support.SoundEffects;
import app.support.ThreadUtils;

import app.text.StringUtil;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

public final class LocalFiles {
  /**
   * Order matters: findImage returns the first extension that exists, so webp wins over jpg and
   * png.
   */
  public static final String[] IMAGE_EXTENSIONS = { "webp", "jpg", "png" };
  public static final String[] AUDIO_EXTENSIONS = { "ogg", "mp3" };
  public static LocalFiles instance;

  public static void preloadAsync(Context context) {
    WeakReference<Context> weakCtx = new WeakReference<>(context);
    // The context is held weakly so the background task does not keep it alive; getInstance runs
    // on the calling thread.
    Runnable preload = new CacheClearTask(getInstance(), weakCtx, 1);
    ThreadUtils.backgroundExecutor.execute(preload);
  }

  public static void clearData(Context context) {
    // Only the children of the nested "data" folder inside the token directory are removed; the
    // folder itself stays, and a missing or non-directory path is a no-op.
    File src = new File(getDataDir(context), "data");
    if (!src.exists()) return;
    if (!src.isDirectory()) return;

    File[] files = src.listFiles();
    // requireNonNull turns a failed listing into a NullPointerException instead of a silent skip.
    for (File file : Objects.requireNonNull(files)) {
      deleteRecursive(file);
    }
  }

  public static void closeStream(ZipInputStream stream) {
    try {
      stream.close();
    }
    catch (IOException ex) {
      Log.e("LocalFilesProvider", "closeStream error - " + ex.getMessage());
    }
  }

  public static byte[] readStream(ZipInputStream stream) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    int read;
    byte[] data = new byte[1024];
    while ((read = stream.read(data, 0, data.length)) != -1) {
      buffer.write(data, 0, read);
    }
    return buffer.toByteArray();
  }

  @SuppressWarnings("ConstantConditions")
  public static void deleteRecursive(File dir) {
    // Children go first because File.delete cannot remove a non-empty directory.
    if (dir.isDirectory()) {
      for (File child : dir.listFiles()) {
        deleteRecursive(child);
      }
    }
    dir.delete();
  }

  /**
   * Returns a text with the app name, package, device and the current date.
   */
  public static String buildDeviceInfo(
      Context context, char dateSeparator) {

    // Build information to show as text.
    Calendar calendar = new GregorianCalendar();

    // Calendar.MONTH is zero-based, so January (0) is printed as 1, and no date field is
    // zero-padded.
    String appTitle = context.getString(R.string.app_name);
    String packageName = context.getPackageName();
    String deviceModel = Build.DEVICE + " " + Build.MODEL;

    // Build text message.
    return appTitle + '\n' +
        packageName + '\n' +
        "Device " + deviceModel + '\n' +
        "Copyright Example Studio" + '\n' +
        "Installation date " +
        calendar.get(Calendar.DAY_OF_MONTH) + dateSeparator +
        (calendar.get(Calendar.MONTH) + 1) + dateSeparator + calendar.get(Calendar.YEAR);
  }

  public static LocalFiles getInstance() {
    // The constructor throws once instance is set, so a later direct new fails and only this path
    // creates it.
    if (instance == null) {
      instance = new LocalFiles();
    }
    return instance;
  }





  public static FileHeader findAudio(
      int storyIndex, ZipFile archive) throws ZipException {

    FileHeader audioEntry = null;
    String baseName = padIndex(storyIndex);
    for (String ext : AUDIO_EXTENSIONS) {
      // Tries padIndex(3) + ".ogg" and then ".mp3"; getFileHeader gives null when an entry is
      // absent, so the result is null if no extension matches.
      audioEntry = archive.getFileHeader(baseName + '.' + ext);
      if (audioEntry != null) break;
    }
    return audioEntry;
  }

  public static FileHeader findImage(
      int imageIndex, ZipFile archive) throws ZipException {

    FileHeader imageEntry = null;
    String baseName = padIndex(imageIndex);
    for (String ext : IMAGE_EXTENSIONS) {
      imageEntry = archive.getFileHeader(baseName + '.' + ext);
      if (imageEntry != null) break;
    }
    return imageEntry;
  }



  /**
   * Adds a leading zero to indices up to 9.
   * @param index Index to format.
   * @return Index as string, with a leading zero when it is not above 9.
   */
  public static String padIndex(int index) {
    // 12 gives "12"; 9 and below, including 0 and negatives, go through concat with a "0" prefix.
    return index > 9 ? String.valueOf(index) : StringUtil.concat("0", index);
  }

  public boolean enabled;

  public LocalFiles() {
    if (instance != null)  {
      throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
    }
  }

  /**
   * Returns the "data" directory in external files for the current token.
   */
  public static File getDataDir(Context context) {
    String store = AppSettings.instance.getToken();
    File dataRoot = context.getExternalFilesDir(null);
    // Throws NullPointerException when there is no external files dir, the case
    // isStorageUnavailable detects; each token gets its own subfolder.
    return new File(dataRoot.getAbsolutePath() + File.separator + "data" + File.separator + store);
  }

  public static boolean isStorageUnavailable(Context context) {
    return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
        context.getExternalFilesDir(null) == null;
  }

  /**
   * Returns true if specified name ends with "cover" or an expected image extension.
   */
  public static boolean isImageName(String name) {
    // Extensions are matched without a dot, so "story.webp" counts, and so does any name merely
    // ending in "png".
    if (name.endsWith("cover")) return true;
    for (String ext : IMAGE_EXTENSIONS) {
      if (name.endsWith(ext)) return true;
    }
    return false;
  }

  public static String readStoriesMeta(Context context, File archiveFile) {
    String storiesMeta = "";
    try {
      ZipFile archive = new ZipFile(archiveFile, null);
      // The password comes from buildKeyName and is set only when the archive reports encryption.
      if (archive.isEncrypted()) {
        String secretWord = SoundEffects.buildKeyName(context);
        archive.setPassword(secretWord.toCharArray());
      }
      // Read the "books.json" entry to the string.
      for (FileHeader header : archive.getFileHeaders()) {
        // Only the first books.json entry is read; if there is none, or an IOException occurs, the
        // empty string is returned.
        if (header.getFileName().equals("books.json")) {
          ZipInputStream stream = archive.getInputStream(header);
          storiesMeta = StorySerializer.getInstance().readToString(stream);
          closeStream(stream);
          break;
        }
      }
    }
    catch(IOException ex) {
      Log.d("LocalFilesProvider", "readStoriesMeta ZipException", ex);
    }
    return storiesMeta;
  }
}

/*
 * Static helpers for short sound clips played through one shared MediaPlayer, for AES string
 * encryption keyed on a device-derived id, and for an XOR-and-Base64 name built from the package
 * and session token. A luminance test for colors is also here. encrypt and decrypt form a pair:
 * encrypt returns Base64 of the cipher bytes and decrypt reverses it. Each returns its input
 * unchanged on any failure.
 */
package app.support;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class SoundEffects {
    public static Uri clickUri;
    public static Uri bookUri;
    public static Uri pageFlipUri;
    public static MediaPlayer player;
    public static final String[] xorKeyParts = {"", ""};
    public static final String[] aesKeyParts = {"", "", "", "", ""};

    /**
     * With no context the key text comes from aesKeyParts instead of the device id; the first 16
     * characters of the UTF-8 text form a 128-bit key.
     */
    public static String decrypt(Context context, String encrypted) {
        String devId = context != null ? getDeviceId(context) : new String(xorBytes(aesKeyParts[2], aesKeyParts[3]), StandardCharsets.UTF_8);
        try {
            // inside the try: the hidden key parts are empty, so the key from them is too short
            String aesKey = devId.substring(0, 16);
            SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] decValue = cipher.doFinal(Base64.decode(encrypted.getBytes("UTF-8"), android.util.Base64.DEFAULT));
            encrypted = new String(decValue, "UTF-8");
        } catch (Exception e) {
        }
        return encrypted;
    }

    public static String encrypt(Context context, String data) {
        String aesKey = getDeviceId(context).substring(0, 16);
        try {
            SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encVal = cipher.doFinal(data.getBytes("UTF-8"));
            data = android.util.Base64.encodeToString(encVal, android.util.Base64.DEFAULT);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Needs AppSettings.init to have run. The package name loses its last segment, so "a.b.c"
     * becomes "a.b". A missing token is concatenated as "null".
     */
    public static String buildKeyName(Context context) {
        String uid = AppSettings.instance.getToken();

        String pid = context.getPackageName();
        pid = pid.substring(0, pid.lastIndexOf('.'));
        String keyName = pid + "." + uid;

        byte[] keyXor = xorBytes(xorKeyParts[0], xorKeyParts[1]);

        // XOR the name with the repeating key bytes (skipped while the key is empty)
        byte[] textXor = keyName.getBytes(StandardCharsets.UTF_8);
        int keyByteNumber = keyXor.length;
        int textByteNumber = textXor.length;
        for (int k=0; keyByteNumber > 0 && k<textByteNumber; k++) {
            textXor[k] = (byte) (keyXor[k % keyByteNumber] ^ textXor[k]);
        }
        String base64 = android.util.Base64.encodeToString(textXor, 0);
        base64 = Pattern.compile("")
                .matcher(base64)
                .replaceAll("");
        return base64;
    }

    /**
     * The id is "35" followed by seven digits, each a Build field length mod 10, so a BRAND of
     * length 7 adds 7. The UUID from the hashes of the id and serial text gives a stable
     * 36-character string for this device and package.
     */
    public static String getDeviceId(Context cnt) {
        String devId = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;
        String serial = "serial";
        try {
            // Reads SERIAL by reflection; if that fails, serial stays "serial" without the package
            // name.
            serial = String.valueOf(Objects.requireNonNull(Build.class.getField("SERIAL").get(null)));
            serial = serial + '-' + cnt.getPackageName();
        } catch (Exception e) {
        }
        return new UUID(devId.hashCode(), serial.hashCode()).toString();
    }

    /**
     * The result has the key's length and only the first text-length bytes are XORed; text longer
     * than the key throws, and bytes past the text stay 0.
     */
    public static byte[] xorBytes(String key, String text) {
        byte[] keyXor = key.getBytes(StandardCharsets.UTF_8);
        byte[] textXor = text.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[keyXor.length];
        int keyByteNumber = textXor.length;
        for (int k=0; k<keyByteNumber; k++) {
            result[k] = (byte) (keyXor[k] ^ textXor[k]);
        }
        return result;
    }

    /**
     * Weighted brightness from 0 to 1: black gives darkness 1 (dark), white 0; mid gray 128 gives
     * about 0.498, so not dark.
     */
    public static boolean isDarkColor(int color) {
        return 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 >= 0.5;
    }

    /**
     * Null uri or context plays nothing. The shared player is stopped if busy, then reset and
     * prepared synchronously on the calling thread. Only IOException is caught.
     */
    public static void playSound(Context context, Uri clipUri) {
        if (clipUri != null && context != null) {
            try {
                if (player == null) {
                    player = new MediaPlayer();
                }
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();  //stop current clip
                    }
                    player.reset();
                    player.setDataSource(context, clipUri);
                    player.prepare();
                    player.start();
                }
            } catch (IOException e) {
                Log.e("Sounds", "error while playing page flip effect: " + e.getMessage());
            }
        }
    }

    public static void playPageFlipIfEnabled(Context context) {
        // The setting defaults to 1 when absent, so only an explicit 0 silences the flip.
        int sound = Settings.System.getInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
        if (sound != 0) {
            playSound(context, pageFlipUri);
        }
    }
}

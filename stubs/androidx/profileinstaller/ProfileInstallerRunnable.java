// Stand-in for androidx.profileinstaller's delayed install step (the part this app calls).
package androidx.profileinstaller;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Kind 1 moves the install step off the calling thread; the step copies the app's baseline
 * profile (asset dexopt/baseline.prof) into the runtime's profile folder of the package.
 * A missing asset or an unwritable folder is only logged.
 */
public final class ProfileInstallerRunnable implements Runnable {
    private final Context context;
    private final int kind;

    public ProfileInstallerRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            new Thread(new ProfileInstallerRunnable(context, 0), "ProfileInstaller").start();
            return;
        }
        File target = new File("/data/misc/profiles/cur/0/" + context.getPackageName(), "primary.prof");
        // The asset's bytes are copied as they are here, while androidx's installer first
        // transcodes the profile for the device's runtime version.
        try (InputStream in = context.getAssets().open("dexopt/baseline.prof");
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Log.d("ProfileInstaller", "Installed baseline profile");
        } catch (IOException e) {
            Log.d("ProfileInstaller", "No baseline profile installed: " + e.getMessage());
        }
    }
}

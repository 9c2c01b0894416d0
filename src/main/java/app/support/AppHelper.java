/*
 * Opens files on the stories server as streams and builds billing log events. It also acts as a
 * base class whose animation hooks do nothing and whose isLooping returns false unless a subclass
 * overrides them.
 */
package app.support;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared helpers: the stories server download stream, the billing
 * log helpers, and the base of the animation actions (ReversibleFrameAnimation,
 * AnimatableAction) with their start/stop/reverse hooks.
 */
public class AppHelper {
    /** The stories server's address (ends with '/'); set by the system property stories.server. */
    public static String server = System.getProperty("stories.server", "http://127.0.0.1:8080/");

    public AppHelper(int kind) {
    }

    /** Opens the download stream of the file {@code name} (e.g. "meta.dat", "rs/12.dat") on the stories server. */
    public static InputStream openServerStream(String name) throws IOException {
        // The name is appended to server as is, so it must not start with '/'.
        HttpURLConnection connection = (HttpURLConnection) new URL(server + name).openConnection();
        // Connect and read each give up after 15 seconds with a SocketTimeoutException, which is
        // an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // Any status other than 200 fails with IOException, which the server check in
        // AppStepRunnable catches and logs.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + name);
        }
        // The caller owns the returned stream and must close it; AppStepRunnable does so with
        // try-with-resources.
        return connection.getInputStream();
    }

    /** Billing log event: operation {@code operation} failed for {@code reason} with {@code result}. */
    public static com.google.android.gms.internal.play_billing.b2_2 failureEvent(int reason, int operation, f1.f_2 result) {
        return new com.google.android.gms.internal.play_billing.b2_2(reason, operation, result);
    }

    /** Billing log event: operation {@code operation} ran. */
    public static com.google.android.gms.internal.play_billing.b2_2 operationEvent(int operation) {
        // The same event with reason 0 and no result.
        return new com.google.android.gms.internal.play_billing.b2_2(0, operation, null);
    }

    /** Reverses the animation. */
    public void reverse() {
    }

    /** Starts the animation. */
    public void start() {
    }

    /** Stops the animation. */
    public void stop() {
    }

    /** Whether the animation loops. */
    public boolean isLooping() {
        return false;
    }
}

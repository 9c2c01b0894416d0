package com.bumptech.glide;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared helper merged in under this name: the stories server download stream (w), the billing
 * log helpers, and the base of the animation actions (ReversibleFrameAnimation,
 * AnimatableAction) with their start/stop/reverse hooks.
 */
public class d_2 {
    /** The stories server's address (ends with '/'); set by the system property stories.server. */
    public static String server = System.getProperty("stories.server", "http://127.0.0.1:8080/");

    public d_2(int kind) {
    }

    /** Opens the download stream of the file {@code name} (e.g. "meta.dat", "rs/12.dat") on the stories server. */
    public static InputStream w(String name) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + name).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + name);
        }
        return connection.getInputStream();
    }

    /** Billing log event: operation {@code operation} failed for {@code reason} with {@code result}. */
    public static com.google.android.gms.internal.play_billing.b2_2 b0(int reason, int operation, f1.f_2 result) {
        return new com.google.android.gms.internal.play_billing.b2_2(reason, operation, result);
    }

    /** Billing log event: operation {@code operation} ran. */
    public static com.google.android.gms.internal.play_billing.b2_2 c0(int operation) {
        return new com.google.android.gms.internal.play_billing.b2_2(0, operation, null);
    }

    /** Reverses the animation. */
    public void P() {
    }

    /** Starts the animation. */
    public void X() {
    }

    /** Stops the animation. */
    public void Y() {
    }

    /** Whether the animation loops. */
    public boolean d() {
        return false;
    }
}

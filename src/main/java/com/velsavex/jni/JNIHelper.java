/*
 * Parses a JSON settings asset once into static state and turns parts of it into config objects on
 * request. It also keeps one static listener slot and can hide the navigation bar. init must
 * succeed before getAdConfig or getSdkConfig, because both read the shared settings object.
 */
package com.velsavex.jni;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velsavex.configs.AdConfig;
import com.velsavex.configs.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JNIHelper {
    /**
     * One listener, not a list: each assignment replaces the previous one, and null clears it.
     */
    public static GameBoxListener gameBoxListeners;
    /**
     * Null until init succeeds; every getter reads this same parsed object.
     */
    private static JSONObject settings;

    /**
     * Called by the game at its start, before any Splash or ChatView is shown.
     */
    public static synchronized void init(Context context) throws IOException, JSONException {
        // Repeated calls keep the first parsed object, so in-place edits to it survive later init
        // calls.
        if (settings != null) {
            return;
        }
        // The whole asset is read as UTF-8 and the stream is closed either way; a missing asset or
        // malformed JSON throws and leaves settings null.
        try (InputStream in = context.getAssets().open("sdk_config.json")) {
            settings = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static void hideNavbar(Activity activity) {
        // The OR combines both flags: the navigation bar is hidden, and sticky immersive mode
        // keeps it hidden after a swipe reveals it briefly.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static AdConfig getAdConfig(String name) {
        // name must map to a JSON object in the settings; otherwise optJSONObject yields null,
        // which the next lines dereference.
        JSONObject json = settings.optJSONObject(name);
        AdConfig cfg = new AdConfig();
        // Missing keys give an empty string here and 0 for suitable_age.
        cfg.copyright_owner = json.optString("copyright_owner");
        cfg.register_num = json.optString("register_num");
        cfg.suitable_age = json.optInt("suitable_age");
        return cfg;
    }

    public static SdkConfig getSdkConfig() {
        SdkConfig cfg = new SdkConfig();
        // adName is read from the top level, not from a named section.
        cfg.adName = settings.optString("adName");
        return cfg;
    }
}

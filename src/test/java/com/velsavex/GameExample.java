/*
 * Runs the library end to end under Robolectric, as a game would, and prints each outcome instead
 * of asserting it. It loads settings and registers a back-to-game-box listener. It then shows a
 * splash and advances virtual time past its duration, places the floating button and taps it, and
 * opens the web activity with and without the agreement extra.
 */
package com.velsavex;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavex.ad.vivo.Splash;
import com.velsavex.ad.vivo.WebActivity;
import com.velsavex.common.ChatView;
import com.velsavex.jni.JNIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The game's part, run by `mvn -q test -Dtest=GameExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        // Sends Android log output to stdout, so library log lines appear alongside the prints.
        ShadowLog.stream = System.out;
        // setup() drives the activity through create, start and resume, so it has a content view
        // to attach to.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JNIHelper.init(game);
        // The lambda replaces any earlier listener; the tap below should print this line.
        JNIHelper.gameBoxListeners = () -> System.out.println("game: backToGameBox called");

        Splash splash = new Splash(game, R.layout.splash_layout);
        // The 3000 ms duration matches the idleFor below, so the splash's scheduled end runs on
        // the paused main looper without real waiting.
        splash.show(3000);
        System.out.println("splash: " + ((TextView) splash.findViewById(R.id.copyRight)).getText()
                + " | " + ((TextView) splash.findViewById(R.id.registerNum)).getText());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        System.out.println("splash: dismissed itself after 3000 ms: " + !splash.isShowing());

        ChatView chatView = new ChatView(game);
        // Position is given as a JSON string; here left 540 and top 960.
        chatView.show("{\"left\":540,\"top\":960}");
        ViewGroup content = game.findViewById(android.R.id.content);
        // Takes the last child added to the content view, which is the ChatView container, and
        // that container's first child as the button.
        View button = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        System.out.println("button: leftMargin=" + params.leftMargin + " topMargin=" + params.topMargin
                + " visible=" + button.isShown());
        // DOWN then UP at the same point with no MOVE counts as a tap and should fire the
        // listener.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));

        // The jumpType extra set to userText selects the agreement page; without it the app page
        // loads.
        Intent agreement = new Intent(game, WebActivity.class).putExtra("jumpType", "userText");
        System.out.println("web (userText): " + loadedUrl(agreement));
        System.out.println("web (app page): " + loadedUrl(new Intent(game, WebActivity.class)));
    }

    /**
     * Builds and sets up a WebActivity for the intent and returns the URL its WebView shadow
     * recorded last.
     */
    private static String loadedUrl(Intent intent) {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl();
    }
}

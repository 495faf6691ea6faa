/*
 * Checks the splash screen under Robolectric. It covers the credit texts and log entry taken from
 * config, progress over a 3000 ms run, a logo chosen by package prefix, an age image chosen by
 * suitable_age, and landscape sizes. Each case builds a fresh activity through show, which sets a
 * static package name first so GameActivity reports it. suitable_age is edited in JNIHelper's
 * static, once-parsed settings via reflection, then reset to 12 after each test so the edit cannot
 * leak into later tests.
 */
package com.velsavex.ad.vivo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavex.ad.xm.R;
import com.velsavex.jni.JNIHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Overrides getPackageName so tests can fake the app package that the splash inspects.
     */
    public static class GameActivity extends Activity {
        /**
         * Static, so show can set it before Robolectric creates the activity; the last value stays
         * until changed.
         */
        static String packageName = "com.example.game";

        @Override
        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * init does nothing after its first call, so settings edited by setSuitableAge are what the
     * splash sees.
     */
    private static Splash show(String packageName) throws Exception {
        GameActivity.packageName = packageName;
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        JNIHelper.init(activity);
        Splash splash = new Splash(activity, R.layout.splash_layout);
        splash.show(3000);
        return splash;
    }

    private static int imageOf(Splash splash, int id) {
        ImageView view = splash.findViewById(id);
        // Compares by the drawable resource the ImageView was created from, not by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void setSuitableAge(int age) throws Exception {
        // settings is private with no setter, so it is read by reflection; get(null) works because
        // the field is static.
        Field field = JNIHelper.class.getDeclaredField("settings");
        field.setAccessible(true);
        ((JSONObject) field.get(null)).getJSONObject("VivoAd").put("suitable_age", age);
    }

    @After
    public void restoreSuitableAge() throws Exception {
        // 12 is the baseline that the first assertion in ageImageFollowsSuitableAge expects.
        setSuitableAge(12);
    }

    @Test
    public void showsCreditsAdvancesAndDismissesAfterTime() throws Exception {
        Splash splash = show("com.example.game");
        assertEquals("Copyright: Velsavex Network Technology Co., Ltd.",
                ((TextView) splash.findViewById(R.id.copyRight)).getText().toString());
        assertEquals("Software registration No.: 2026SR0123456",
                ((TextView) splash.findViewById(R.id.registerNum)).getText().toString());
        // The first log entry under the splash's tag must contain the registration number from
        // config.
        assertTrue(ShadowLog.getLogsForTag("VivoAd").get(0).msg.contains(">>软著>>2026SR0123456"));

        ProgressBar bar = splash.findViewById(R.id.progress_bar);
        // Half of the 3000 ms run; progress is expected to be somewhere between 40 and 60, not
        // exact.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isShowing());
        assertTrue(bar.getProgress() > 40 && bar.getProgress() < 60);

        // A second 1500 ms reaches the full 3000 ms: the splash has closed, the bar is full, and a
        // zero next-task time means nothing is left queued on the main looper.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(splash.isShowing());
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void logoFollowsPackagePrefix() throws Exception {
        // Packages starting with ywhy, qhwl or jfwx each get their own logo; any other package
        // gets splash_logo.
        assertEquals(R.drawable.yw_logo, imageOf(show("com.ywhy.game"), R.id.logo));
        assertEquals(R.drawable.qh_logo, imageOf(show("com.qhwl.game"), R.id.logo));
        assertEquals(R.drawable.jf_logo, imageOf(show("com.jfwx.game"), R.id.logo));
        assertEquals(R.drawable.splash_logo, imageOf(show("com.example.game"), R.id.logo));
    }

    @Test
    public void ageImageFollowsSuitableAge() throws Exception {
        // Age 12 maps to ys_12 and 16 to ys_16; 18 has no dedicated image here and falls back to
        // splash_age.
        assertEquals(R.drawable.ys_12, imageOf(show("com.example.game"), R.id.yesold));
        setSuitableAge(16);
        assertEquals(R.drawable.ys_16, imageOf(show("com.example.game"), R.id.yesold));
        setSuitableAge(18);
        assertEquals(R.drawable.splash_age, imageOf(show("com.example.game"), R.id.yesold));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeAdjustsPaddingMarginsAndBarWidth() throws Exception {
        // Runs in landscape via the land qualifier; left padding is checked as a raw 100 px, while
        // the margins and bar width go through Splash.dip2px, so they follow the device density.
        Splash splash = show("com.example.game");
        assertEquals(100, splash.findViewById(R.id.mainlayout).getPaddingLeft());
        assertEquals(Splash.dip2px(splash.getContext(), 25),
                ((RelativeLayout.LayoutParams) splash.findViewById(R.id.text1).getLayoutParams()).topMargin);
        assertEquals(Splash.dip2px(splash.getContext(), 20),
                ((RelativeLayout.LayoutParams) splash.findViewById(R.id.text6).getLayoutParams()).topMargin);
        assertEquals(Splash.dip2px(splash.getContext(), 450),
                splash.findViewById(R.id.progress_bar).getLayoutParams().width);
    }
}

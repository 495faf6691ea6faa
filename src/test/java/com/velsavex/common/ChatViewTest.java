/*
 * Tests the floating button: placement from a JSON position, a tap forwarded to
 * JNIHelper.gameBoxListeners, a drag that snaps to the nearer side, and destory hiding it. setUp
 * builds a fresh activity and ChatView for each test and installs a counting lambda. The lambda is
 * cleared afterwards so the static listener does not leak into other test classes.
 */
package com.velsavex.common;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.velsavex.jni.JNIHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatViewTest {
    private ChatView chatView;
    /**
     * Counts listener calls, which are the taps the button passed on.
     */
    private int taps;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JNIHelper.init(activity);
        // The lambda increments this test instance's field through the captured this.
        JNIHelper.gameBoxListeners = () -> taps++;
        chatView = new ChatView(activity);
    }

    @After
    public void clearListener() {
        JNIHelper.gameBoxListeners = null;
    }

    private RelativeLayout.LayoutParams params() {
        // Reads boxView directly, which works because the test shares ChatView's package.
        return (RelativeLayout.LayoutParams) chatView.boxView.getLayoutParams();
    }

    private void touch(int action, float x, float y) {
        // Down and event times are 0; x and y are relative to the button.
        chatView.boxView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * One MOVE jumps straight to toX and y 100, then releases there.
     */
    private void drag(float fromX, float toX) {
        touch(MotionEvent.ACTION_DOWN, fromX, 10);
        touch(MotionEvent.ACTION_MOVE, toX, 100);
        touch(MotionEvent.ACTION_UP, toX, 100);
        // Runs whatever the release posted to the main looper, so the final position can be read.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void shownAtPositionAndTapCallsListener() {
        // Hidden until show is called.
        assertEquals(View.GONE, chatView.boxView.getVisibility());
        chatView.show("{\"left\":540,\"top\":960}");
        assertEquals(View.VISIBLE, chatView.boxView.getVisibility());
        // For left 540 and top 960 the expected margins are 160 and 235, with a width of 50.
        assertEquals(160, params().leftMargin);
        assertEquals(235, params().topMargin);
        assertEquals(50, params().width);

        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_UP, 20, 20);
        assertEquals(1, taps);
    }

    @Test
    public void bottomAndRightAlignToParentUnlessTopOrLeftIsGiven() {
        // Given only right and bottom, the button is aligned to the parent's right and bottom
        // edges, with margins of 80 and 117.
        chatView.show("{\"right\":270,\"bottom\":480}");
        assertEquals(RelativeLayout.TRUE, params().getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(RelativeLayout.TRUE, params().getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(80, params().rightMargin);
        assertEquals(117, params().bottomMargin);

        // Once left and top are also given, a second show on the same view clears both alignment
        // rules and sets the right and bottom margins to 0.
        chatView.show("{\"left\":0,\"right\":270,\"top\":0,\"bottom\":480}");
        assertEquals(0, params().getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(0, params().getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, params().rightMargin);
        assertEquals(0, params().bottomMargin);
    }

    @Test
    public void dragMovesButtonAndSnapsToNearerSide() {
        chatView.show("{\"left\":0,\"top\":0}");
        // Lets the layout from show take effect before dragging.
        shadowOf(getMainLooper()).idle();
        // A 190 px drag to the right ends at x 270 on the right side, with y at 72.
        drag(10, 200);
        assertEquals(270f, chatView.boxView.getX(), 0f);
        assertEquals(72f, chatView.boxView.getY(), 0f);
        // A 50 px drag snaps back to x 0; neither drag counted as a tap.
        drag(10, 60);
        assertEquals(0f, chatView.boxView.getX(), 0f);
        assertEquals(0, taps);
    }

    @Test
    public void smallMovementIsStillATap() {
        chatView.show("{\"left\":0,\"top\":0}");
        // A 10 px move in each direction stays under the drag threshold, so the release still taps
        // and the button does not move.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 20, 20);
        touch(MotionEvent.ACTION_UP, 20, 20);
        assertEquals(1, taps);
        assertEquals(0f, chatView.boxView.getX(), 0f);
    }

    @Test
    public void destoryHidesTheButton() {
        chatView.show("{\"left\":0,\"top\":0}");
        // The method name is spelled as declared.
        chatView.destory();
        assertEquals(View.GONE, chatView.boxView.getVisibility());
    }
}

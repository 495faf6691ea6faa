/*
 * A draggable floating button layered over an activity's content. The constructor adds a
 * full-screen RelativeLayout holding a 50dp square button, which starts hidden. show places it
 * using coordinates given against a 1080x1920 reference screen and scaled to the real screen, then
 * makes it visible. Touch handling on the button moves it once a drag passes a threshold, and
 * snaps it to the nearer side edge on release. A tap without a drag calls the game box listener
 * instead. View work is posted with runOnUiThread, and screenWidth and screenHeight are set only
 * in show, so they are 0 for dragging or snapping before the first show.
 */
package com.velsavex.common;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velsavex.R;
import com.velsavex.ad.vivo.Splash;
import com.velsavex.jni.JNIHelper;

import org.json.JSONObject;

public class ChatView {
    /**
     * Raw screen coordinates of the latest touch event, used by updateViewPosition().
     */
    private float x, y;//控制球移动

    private int screenWidth;
    private int screenHeight;
    private float mTouchStartX;
    private float mTouchStartY;
    // 控制触摸事件

    private boolean isScroll;
    View boxView = null;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    /**
     * Button side length in pixels, from size via dip2px; for example 150 at density 3.0, which
     * also makes the drag threshold dpi / 3 equal to 50.
     */
    private int dpi;
    Activity activity = null;
    private int size = 50;
    /**
     * Reference screen size that incoming coordinates are expressed against.
     */
    private int winSizeWidth = 1080;
    private int winSizeHeight = 1920;

    public ChatView(Activity activity) {
        this.activity = activity;
        dpi = Splash.dip2px(activity, size);
        // Posted runnables run in order, so later show and hide calls find boxView already
        // created.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rootContainer = new RelativeLayout(activity);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // addContentView layers the container above the activity's existing content rather
                // than replacing it.
                activity.addContentView(rootContainer, params);
                boxView = LayoutInflater.from(activity).inflate(R.layout.view_box_btn, null);
                RelativeLayout.LayoutParams chatParams = new RelativeLayout.LayoutParams(dpi, dpi);
                rootContainer.addView(boxView, chatParams);
                boxView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        onTouchEvent(event);
                        // Consuming every event is needed for MOVE and UP to keep arriving after
                        // DOWN.
                        return true;
                    }
                });
                hide();
            }
        });
    }

    public void show(final String parames) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 控件坐标的转化
                    JSONObject json = new JSONObject(parames);

                    // 获得屏幕信息
                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                    // -1 marks a side that the JSON does not give.
                    float left = -1, right = -1, top = -1, bottom = -1;

                    if (json.has("left")) {
                        float storeLeft = json.getInt("left");
                        // Example: left 540 on a 720 px wide screen gives 720 * 540 / 1080 = 360.
                        left = (int) (screenWidth * storeLeft / winSizeWidth);

                    }
                    if (json.has("right")) {
                        int storeRight = json.getInt("right");
                        right = (int) (screenWidth * (storeRight * 1f / winSizeWidth));

                    }

                    if (json.has("top")) {
                        float storeTop = json.getInt("top");
                        top = (int) (screenHeight * storeTop / winSizeHeight);

                    }
                    if (json.has("bottom")) {
                        float storeBottom = json.getInt("bottom");
                        bottom = (int) (screenHeight * storeBottom / winSizeHeight);

                    }

                    RelativeLayout.LayoutParams chatParams = new RelativeLayout.LayoutParams(dpi, dpi);

                    // top takes precedence over bottom and left over right; bottom and right
                    // anchor to the parent edge and measure the margin from that edge.
                    if (top > -1) {
                        chatParams.topMargin = (int) top;
                    } else if (bottom > -1) {
                        chatParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        chatParams.bottomMargin = (int) bottom;
                    }
                    if (left > -1) {
                        chatParams.leftMargin = (int) left;
                    } else if (right > -1) {
                        chatParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        chatParams.rightMargin = (int) right;
                    }
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "#leftMargin=" + chatParams.leftMargin + "#rightMargin==" + chatParams.rightMargin + " #topMargin=" + chatParams.topMargin + "#bottom=" + chatParams.bottomMargin);
                    // 设置控件的位置
                    boxView.setLayoutParams(chatParams);
                } catch (Exception e) {
                    // A parse failure leaves the old layout in place, and the button is still made
                    // visible below.
                    e.printStackTrace();
                }
                if (boxView.getVisibility() == View.VISIBLE) {
                    return;
                } else {
                    boxView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boxView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only hides the button; the container and button stay attached to the activity.
     */
    public void destory() {
        hide();
    }

    public void onTouchEvent(MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();
        LogUtil.debug("xiaomiad", "actiion:" + event.getAction() + " #x=" + x + " #y=" + y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX/getY are relative to the button, so these hold the finger's offset inside
                // it.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (isScroll) {
                    updateViewPosition();

                } else {
                    // The drag starts only once the finger moves more than a third of the button
                    // size on either axis; smaller moves are ignored.
                    if ((Math.abs(mTouchStartX - event.getX()) > dpi / 3)
                            || (Math.abs(mTouchStartY - event.getY()) > dpi / 3)) {
                        updateViewPosition();
                    } else {
                        break;
                    }
                }
                isScroll = true;

                break;
            case MotionEvent.ACTION_UP:
                LogUtil.debug("xiaomiad", "actiion: ACTION_UP isScroll=" + isScroll + " #JNIHelper.gameBoxListeners" + JNIHelper.gameBoxListeners);
                // A release without a drag counts as a tap, which goes to the listener if one is
                // set.
                if (isScroll) {
                    updateViewPosition();
                    autoView();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (JNIHelper.gameBoxListeners != null) {
                                JNIHelper.gameBoxListeners.backToGameBox();
                            }
                        }
                    });
                }
                isScroll = false;

                // Cleared so the next gesture starts from a fresh DOWN offset.
                mTouchStartX = mTouchStartY = 0;
                break;
        }
    }

    private void autoView() {
        // 自动移动位置
        int[] location = new int[2];
        boxView.getLocationOnScreen(location);
        // Example: screen width 720 with a 150 px button gives 360 - 75 = 285, and a left edge
        // below that snaps left.
        if (location[0] < (screenWidth / 2 - boxView.getWidth() / 2)) {
            updateViewPosition(LEFT);

        } else {
            updateViewPosition(RIGHT);
        }
    }

    // 监听事件中位置的更新
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 3;
    private static final int BUTTOM = 4;

    /**
     * autoView only passes LEFT or RIGHT; RIGHT puts the left edge at screenWidth - dpi, for
     * example 720 - 150 = 570.
     */
    private void updateViewPosition(int direction) {
        switch (direction) {
            case LEFT: {
                boxView.setX(0);
            }
            break;
            case RIGHT: {
                boxView.setX(screenWidth - dpi);
            }
            break;
            case TOP: {
                boxView.setY(0);
            }
            break;
            case BUTTOM: {
                boxView.setY(screenHeight - dpi);
            }
            break;
            default:
                break;
        }
    }

    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        boxView.setX((int) (x - mTouchStartX));
        // screenHeight / 25 is integer division, for example 1920 / 25 = 76 px lifted off the
        // vertical position.
        boxView.setY(y - mTouchStartY - screenHeight / 25);
    }

    private RelativeLayout rootContainer;

}

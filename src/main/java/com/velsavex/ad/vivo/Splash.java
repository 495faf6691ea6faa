package com.velsavex.ad.vivo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavex.ad.xm.R;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdConfig;
import com.velsavex.jni.JNIHelper;

public class Splash extends Dialog {
    private int resId;
    private ProgressBar progressBar;
    /**
     * Counts finished steps and is only ever incremented, never reset, so a second show(int) on
     * the same dialog continues from the previous value.
     */
    private int progress;
    /**
     * Kept because onCreate casts it to Activity, so the constructor must be given an Activity
     * context.
     */
    private Context mContext;

    public Splash(Context context, int layoutId) {
        super(context);
        resId = layoutId;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, which is why this comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  //全屏
        JNIHelper.hideNavbar((Activity) mContext);
        AdConfig cfg = JNIHelper.getAdConfig("VivoAd");
        View view = LayoutInflater.from(getContext()).inflate(resId, null);
        TextView textView = view.findViewById(R.id.copyRight);
        TextView numView = view.findViewById(R.id.registerNum);
        // String.replace swaps every occurrence of the placeholder word in the layout's text for
        // the configured value.
        textView.setText(textView.getText().toString().replace("name", cfg.copyright_owner));
        numView.setText(numView.getText().toString().replace("num", cfg.register_num));
        LogUtil.debug(JNIHelper.getSdkConfig().adName, cfg.copyright_owner + ">>软著>>" + cfg.register_num);


        RelativeLayout mainLayout = view.findViewById(R.id.mainlayout);
        progressBar = view.findViewById(R.id.progress_bar);
        ImageView img = view.findViewById(R.id.logo);
        TextView textView1 = view.findViewById(R.id.text1);
        TextView textView2 = view.findViewById(R.id.text6);
        // Only these three package prefixes change the logo; any other package keeps the image set
        // in the layout.
        if (mContext.getPackageName().startsWith("com.ywhy")) {
            img.setImageResource(R.drawable.yw_logo);
        } else if (mContext.getPackageName().startsWith("com.qhwl")) {
            img.setImageResource(R.drawable.qh_logo);
        } else if (mContext.getPackageName().startsWith("com.jfwx")) {
            img.setImageResource(R.drawable.jf_logo);
        }
        ImageView imageView = view.findViewById(R.id.yesold);
        // Only ages 12 and 16 have images; any other value leaves the layout's default rating
        // image.
        if (cfg.suitable_age == 12) {
            imageView.setImageResource(R.drawable.ys_12);
        } else if (cfg.suitable_age == 16) {
            imageView.setImageResource(R.drawable.ys_16);
        }
        // The padding, margins and a 450dp progress bar are only adjusted in landscape.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mainLayout.setPadding(100, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView1.getLayoutParams();
            // dip2px example: 25dp at density 3.0 gives 75.5, truncated to 75 px.
            layoutParams.topMargin = dip2px(mContext, 25);
            textView1.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) textView2.getLayoutParams();
            layoutParams1.topMargin = dip2px(mContext, 20);
            textView2.setLayoutParams(layoutParams1);
            progressBar.getLayoutParams().width = dip2px(mContext, 450);
        }
        setContentView(view);
        //隐藏虚拟导航按钮
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Applied after setContentView, so the navigation bar is hidden for this dialog window as
        // well as for the activity.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(params);

        // Back presses and outside taps are ignored, so only the timer in show(int) dismisses the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * time is in milliseconds. show() must run first because the first show triggers onCreate,
     * which assigns progressBar.
     */
    public void show(int time) {
        show();
        // Starts the progress loop; the message what is the step delay, so the bar fills over time.
        progressHandler.sendEmptyMessage(Math.max(1, time / progressBar.getMax()));
        // A Handler built without a Looper binds to the calling thread's looper, so this method
        // has to be called on a looper thread such as the main thread.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismiss();
            }
        }.sendEmptyMessageDelayed(0, time);
        //利用LayoutParams改变Dialog的大小
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Set after show() so the attributes apply to the window that is already attached.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
    }


    /**
     * Each message reposts itself until the bar is full or the dialog is dismissed.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each message adds one step; the delay that was sent as what is reused for the next
            // post.
            progress++;
            progressBar.setProgress(progress);
            // Stops at the bar's maximum, or once the dialog has been dismissed and isShowing()
            // returns false.
            if (progress < progressBar.getMax() && isShowing()) {
                // 以消息的what值为延迟再次发送空消息更新进度
                progressHandler.sendEmptyMessageDelayed(msg.what, msg.what);
            }
        }
    };


    public static int dip2px(Context context, float f) {
        // The +0.5f rounds positive values to the nearest pixel, for example 450dp at density 2.0
        // gives 900.
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int px2dip(Context context, float f) {
        // Inverse of dip2px: 75 px at density 3.0 gives 25.5, truncated to 25dp.
        return (int) ((f / context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}

package com.rendario.sdkbase;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.base.functions.GetStartWayFunction;
import com.rendario.galabasesdk.base.interfaces.CustomFunctionListener;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.logmanager.log.LogManager;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.deviceInfo.AbScreenUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.screen.ScreenAdapterManager;
import com.rendario.newsoccer.R;
import com.rendario.sdkbase.CustomView.FullScreenVideoView;
import com.rendario.sdkbase.config.AppConfig;
import com.rendario.sdkbase.utils.Delegate;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply initBaseSDKFunctions. Within this class, showBaseSplash must run before the
 * splash finishes, because finishVideo relies on the loading view and animators it builds. initApp
 * must run before showCg, because showCg starts the video that initVideo creates.
 */
public abstract class GameActivity extends UnityPlayerActivity {
    protected long splashStartTime; //开场页面展示时间
    protected long splashDuration = 2000; //开场页面时间段

    private ImageView splashBgView, copyRightBgView;
    protected ImageView imageView;
    private ImageView playerImg, loadingBar;
    private FrameLayout mLoadingLayout,mLoadingBg;
    private LinearLayout loadingLayout;
    private TextView percentTxt, titleTxtView;


    private int stopPosition = 0;
    private long animationDuration = 500;
    private long animationEndWait = 1000;

    private AlphaAnimation inAnimation;

    private FrameLayout.LayoutParams contenImgParams;

    private FullScreenVideoView video;
    /**
     * Each flag is set once per handoff, by finishVideo and onUnityReady respectively, and
     * showUnityView clears both together after it dispatches the completion event.
     */
    private volatile boolean unityReady;
    private volatile boolean cgDone;
    /**
     * The two animators drive the loading bar in two phases: the fast one runs to 80 over 5 s,
     * then its end listener starts the slow one, which runs 80 to 100 over 10 s.
     */
    private ValueAnimator fakeUpdateAnimator;
    private ValueAnimator fakeUpdateAnimatorSlow;
    private LayoutInflater mLayountInflater;

    private int mRandomPageIndex;

    public static VersionData versionData;
    /**
     * Filled in onCreate from the manifest meta-data key "releaseTime"; it stays empty if that
     * lookup fails, and it is returned to the game for the "pack_time" event.
     */
    public static String PACKTIME = "";
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reading the new intent here as well as in onCreate means a relaunch through a link also
        // records the start URI and can switch logging on.
        checkUrlData(intent);
    }
    /**
     * 初始化Unity与日志管理
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkUrlData(getIntent());
        // The notch adaptation is applied before the Unity view is added, and it is applied again
        // after each splash animation step below.
        AbScreenUtil.adaptNotchScreen(this, true);
        // The Unity player is created and attached first, but it stays invisible behind the splash
        // until showUnityView.
        initUnity();
        AppConfig.initConfig(this);
        try {
            //打包时间
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            PACKTIME = applicationInfo.metaData.getString("releaseTime");
            Log.i("packTime--》",PACKTIME);
            // 游戏版本
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(
                        getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The version code is sent as a decimal string, so version code 57 is passed as "57".
            String version = packageInfo.versionCode+"";

            //初始化日志分析类
            LogManager.getInstance().initLogManager(this, 2,version,AppConfig.channelInfo,AppConfig.logSystemServer,PACKTIME);

        }catch (Exception e){
            // Any failure in the build-time, version or log-manager setup is only logged, so
            // activity creation still completes.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    /**
     * 开场页面显示
     */
    public void showBaseSplash() {
        // The inflater is stored because initLoaidngView, called below, reads it.
        mLayountInflater = LayoutInflater.from(this);
        getResources().getDisplayMetrics();

        inAnimation = new AlphaAnimation(0, 1);
        inAnimation.setDuration(animationDuration);

        // ValueAnimator.ofInt yields Integer values, and the update listeners in startFakeLoading
        // rely on that when they cast getAnimatedValue to Integer.
        fakeUpdateAnimator = ValueAnimator.ofInt(80);
        fakeUpdateAnimatorSlow = ValueAnimator.ofInt(80, 100);
        fakeUpdateAnimatorSlow.setDuration(10000);
        fakeUpdateAnimator.setDuration(5000);
        fakeUpdateAnimator.setInterpolator(new DecelerateInterpolator());

        mRandomPageIndex = 0;

        // The immersive flags hide the status and navigation bars so the splash covers the whole
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // The loading layout is added now but kept INVISIBLE, so it sits ready for finishVideo.
        initLoaidngView();

        // mRandomPageIndex was set to 0 just above, so this branch is taken on every call, and the
        // same index is later sent to the game with "show_cg_completed".
        if (mRandomPageIndex == 0) {
            showImag(R.drawable.splash_content, R.drawable.copyright_bg, animationEndWait, new Delegate() {
                @Override
                public void excute() {
                    AlphaAnimation outAnimation = new AlphaAnimation(1, 0);
                    outAnimation.setDuration(animationDuration);

                    imageView.startAnimation(outAnimation);
                    splashBgView.startAnimation(outAnimation);
                    outAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            AbScreenUtil.adaptNotchScreen(GameActivity.this, true);
                            splashBgView.setVisibility(View.GONE);
                            // This chains to the second page; subclasses may override
                            // onSplashOneEnd to change what follows the logo.
                            onSplashOneEnd();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }); //始终显示第一张logo页面
        }

    }

    /**
     * Fades in the centered content image, waits duration ms after the fade-in ends, then runs the
     * delegate. The delegate is responsible for fading the page out and moving to the next step.
     * The single content ImageView is reused for every page, and only its drawable and size
     * change.
     */
    private void showImag(int contentRes, int backgroundRes, long duration, Delegate delegate) {

        // The two full-screen background views are created only on the first call and reused
        // afterwards. The backgroundRes argument therefore matters only on that first call.
        if (splashBgView == null) {
            copyRightBgView = new ImageView(this);
            copyRightBgView.setBackgroundResource(R.drawable.copyright_bg);
            copyRightBgView.setVisibility(View.VISIBLE);
            addContentView(copyRightBgView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            //添加全屏logo布景
            splashBgView = new ImageView(this);
            splashBgView.setBackgroundResource(backgroundRes);
            splashBgView.setVisibility(View.VISIBLE);
            addContentView(splashBgView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        // With inJustDecodeBounds set, only the image's width and height are read and no bitmap is
        // allocated; these bounds are then scaled to the screen.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), contentRes, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        if (imageView == null) {
            imageView = new ImageView(this);
            imageView.setBackgroundResource(contentRes);
            imageView.setVisibility(View.VISIBLE);
            addContentView(imageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            contenImgParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // The image is sized by the same factor as the 1334x750 design. With a scale of 1.44,
            // a 600x300 bound becomes 864x432.
            contenImgParams.width = (int) (getScale() * outWidth);
            contenImgParams.height = (int) (getScale() * outHeight);
        } else {
            contenImgParams.width = (int) (getScale() * outWidth);
            contenImgParams.height = (int) (getScale() * outHeight);
            imageView.setBackgroundResource(contentRes);
            imageView.setVisibility(View.VISIBLE);
        }

        // inAnimation is one shared instance, so setting its listener here replaces the listener
        // from the previous page.
        imageView.startAnimation(inAnimation);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                GalaLogManager.LogI("===inAn start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AbScreenUtil.adaptNotchScreen(GameActivity.this, true);
                GalaLogManager.LogI("===inAn end");
                // The Handler is created inside an animation callback on the UI thread, so the
                // delegate also runs there. With the defaults, one page lasts about 500 ms
                // fade-in, plus 1000 ms wait, plus a 500 ms fade-out in the delegate.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GalaLogManager.LogI("===inAn end postDelayed");
                        delegate.excute();
                    }
                }, duration);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Returns the factor that fits a 1334x750 design inside the screen while keeping its aspect
     * ratio. The factor is limited by height on wider screens and by width otherwise.
     */
    private float getScale() {
        Display display = this.getWindowManager().getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);
        float screenWidth = point.x;
        float screenHeight = point.y;

        // 根据长宽比例设置图片的显示
        float imageWidth = 1334.0f;
        float imageHeight = 750.0f;

        // Example: on a 2400x1080 screen, 2400/1080 = 2.22 exceeds 1334/750 = 1.78, so the scale
        // is 1080/750 = 1.44. On 1334x1000 it is 1334/1334 = 1.0.
        if (screenWidth/screenHeight > imageWidth / imageHeight) {
            return screenHeight / imageHeight;
        } else {
            return screenWidth / imageWidth;
        }
    }

    protected void onSplashOneEnd() {
        showImag(R.drawable.copyright_content, R.drawable.copyright_bg, animationEndWait, new Delegate() {
            @Override
            public void excute() {
                AlphaAnimation outAnimation = new AlphaAnimation(1, 0);
                outAnimation.setDuration(animationDuration);

                imageView.startAnimation(outAnimation);
                copyRightBgView.startAnimation(outAnimation);
                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AbScreenUtil.adaptNotchScreen(GameActivity.this, true);
                        copyRightBgView.setVisibility(View.GONE);
                        // showCg removes the splash views and starts the video.
                        showCg();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    private void showCg() {
        ((ViewGroup) imageView.getParent()).removeView(imageView);
        ((ViewGroup) splashBgView.getParent()).removeView(splashBgView);

        video.start();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER;
        AbScreenUtil.adaptNotchScreen(this, true);
        // addContentView adds the video on top of the content views already present, which include
        // the Unity player and the loading layout.
        addContentView(video, layoutParams);

        ((ViewGroup) copyRightBgView.getParent()).removeView(copyRightBgView);
    }

    /**
     * Creates the video view for the bundled raw resource. Both playback completion and a tap end
     * the video through finishVideo.
     */
    private void initVideo() {
        video = new FullScreenVideoView(this);
        // setZOrderOnTop places the video surface above the window's other content, which is why
        // finishVideo sets the view to GONE when it is done.
        video.setZOrderOnTop(true);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishVideo();
            }
        });
        // The stored "BgmMute" flag, written by the "SetBgmMute" event, silences the video once
        // the player is prepared; otherwise the player's default volume is kept.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 设置音量
                if (SharedPreferenceManager.getBoolean("BgmMute", false, GameActivity.this)) {
                    mp.setVolume(0, 0);
                }
            }
        });

        // Builds an android.resource URI from the package name and the raw resource id, so the
        // video plays from the APK itself.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.cg);
        video.setVideoURI(uri);
        // Any touch on the video skips it; returning false leaves the event unconsumed.
        video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.w("blue","video点击");
                finishVideo();
                return false;
            }
        });
    }

    /**
     * Replaces the video with the loading layout and marks the video stage done. If Unity is
     * already ready it cancels the fake progress and reveals the game; otherwise it starts the
     * fake progress and waits for onUnityReady to finish the handoff.
     */
    protected void finishVideo() {
        Log.w("blue","video"+unityReady);
        // The loading layout receives the same adaptation layout parameters used for the Unity
        // player, so both occupy the same area.
        mLoadingLayout.setLayoutParams(ScreenAdapterManager.getInstance().getAdaptationLayoutParams());
        readLoadingTips();

        mLoadingLayout.setVisibility(View.VISIBLE);
        // cgDone is set before unityReady is checked, so a "unity_ready" event that arrives after
        // this point sees the video as done and calls showUnityView itself.
        cgDone = true;
        video.stopPlayback();

        if (unityReady) {
            if (fakeUpdateAnimator != null && fakeUpdateAnimator.isRunning()) {
                fakeUpdateAnimator.cancel();
            }
            if (fakeUpdateAnimatorSlow != null && fakeUpdateAnimatorSlow.isRunning()) {
                fakeUpdateAnimatorSlow.cancel();
            }
            showUnityView();
        } else {
            startFakeLoading();
        }
        // Hiding the video removes its on-top surface so that the loading layout and the game can
        // be seen.
        video.setVisibility(View.GONE);
    }

   

    /**
     * Shows the loading title stored under "LoginpDefaultStr", falling back to "Loading..." when
     * nothing is stored.
     */
    private void readLoadingTips() {
        String txtStr = SharedPreferenceManager.getString("LoginpDefaultStr", "Loading...", this);
        GalaLogManager.LogD("获取到的loading页显示文案："+txtStr);
        if (titleTxtView != null) {
            titleTxtView.setText(txtStr);
        }
    }

    /**
     * Both update listeners write the value as "N/100" and size the bar to that fraction of its
     * container. The fast animator's end listener then starts the slow one, so the bar moves
     * quickly to 80 and then slowly to 100.
     */
    private void startFakeLoading() {
        fakeUpdateAnimatorSlow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percentTxt.setText(animation.getAnimatedValue() + "/100");
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingBar.getLayoutParams();
                // Example: a value of 40 with a container 600 px wide gives a bar int(0.40 * 600)
                // = 240 px wide.
                layoutParams.width = (int) (((Integer) animation.getAnimatedValue()) / 100f * loadingLayout.getWidth());
                loadingBar.setLayoutParams(layoutParams);
            }
        });

        fakeUpdateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percentTxt.setText(animation.getAnimatedValue() + "/100");
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingBar.getLayoutParams();
                layoutParams.width = (int) (((Integer) animation.getAnimatedValue()) / 100f * loadingLayout.getWidth());
                loadingBar.setLayoutParams(layoutParams);
            }
        });

        fakeUpdateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The slow phase starts only when the fast phase ends. A cancel from finishVideo
                // or onUnityReady stops the fast phase, and each of these methods also cancels the
                // slow phase itself.
                fakeUpdateAnimatorSlow.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        fakeUpdateAnimator.start();
    }

    /**
     * Inflates the loading screen and scales its player image, margins and text to the app height,
     * taking 750 px as the design height. The layout is then attached hidden.
     */
    private void initLoaidngView() {
        mLoadingLayout = (FrameLayout) mLayountInflater.inflate(R.layout.loading_layout, null);
        playerImg = mLoadingLayout.findViewById(R.id.player);
        mLoadingBg = mLoadingLayout.findViewById(R.id.bg);
        loadingLayout = mLoadingLayout.findViewById(R.id.loading_bg);
        loadingBar = mLoadingLayout.findViewById(R.id.loadingbar);
        percentTxt = mLoadingLayout.findViewById(R.id.percentTxt);
        titleTxtView = mLoadingLayout.findViewById(R.id.loading_title);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerImg.getLayoutParams();
        FrameLayout.LayoutParams lpTitle = (FrameLayout.LayoutParams) titleTxtView.getLayoutParams();

        RelativeLayout.LayoutParams barLp = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();

        SetImg();
        int w = lp.width;
        int h = lp.height;

        // Example: an app height of 1080 gives appScale = 1080 / 750 = 1.44.
        float appScale = ScreenAdapterManager.getInstance().getAppHeight() / 750f;

        lp.width = (int) (w * appScale);
        lp.height = (int) (h * appScale);
        // The margins place the image's centre at (185, 90) design units from the left and bottom.
        // With w=100, h=60 and a scale of 1.44, the image becomes 144x86 with a left margin of 194
        // and a bottom margin of 86 (w/2 and h/2 are integer divisions).
        lp.setMargins((int) (appScale * (  185 - ( w / 2 ) ) ), 0, 0, (int) (appScale * ( 90 - h / 2) ));
        playerImg.setLayoutParams(lp);

        lpTitle.setMargins(0, 0, 0, (int) (25 * appScale));

        loadingLayout.setLayoutParams(barLp);
        titleTxtView.setLayoutParams(lpTitle);

        // barLp is the same object the bar container holds, so this height still takes effect when
        // the layout is attached and measured below.
        barLp.height = (int) (19 * appScale);

        // Text sizes are set in raw pixels: at a scale of 1.44 the bar and the percent text are 27
        // px, and the title is 43 px.
        percentTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, barLp.height);
        titleTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30 * appScale));

        addContentView(mLoadingLayout, ScreenAdapterManager.getInstance().getAdaptationLayoutParams());
        // The layout stays invisible until finishVideo makes it visible.
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    private void SetImg() {
    }

    /**
     * 初始化逻辑代码
     */
    public void initApp() {
        // The video is created first, because showCg starts it once the splash pages finish; the
        // subclass hook initBaseSDKFunctions runs last.
        initVideo();
        SDKData.initData(this);
        initAnalytics();
        initCustomFunctions();
        initBaseSDKFunctions();
    }

    private void initUnity() {
        // ================================================================
        // NOTE: Unity引擎部分
        mUnityPlayer = new UnityPlayer(this);
        ScreenAdapterManager.getInstance().setUnityPlayerObject(mUnityPlayer);
        addContentView(mUnityPlayer, ScreenAdapterManager.getInstance().getAdaptationLayoutParams());
        mUnityPlayer.requestFocus();

        // The player is attached at once, so Unity can load behind the splash, but it is hidden
        // until showUnityView.
        mUnityPlayer.setVisibility(View.INVISIBLE);
    }
    /**
     * Unity加载完毕回调
     */
    public void onUnityReady() {
        // This can be called off the UI thread, which is why the view work below goes through
        // runOnUiThread. The flags are volatile, so whichever of onUnityReady and finishVideo sets
        // its flag second sees the other one set and calls showUnityView.
        unityReady = true;
        // If the video is not done yet, only the flag is recorded and finishVideo will reveal the
        // game when the video ends.
        if (cgDone) {
            Log.w("blue", "videoRunning" + fakeUpdateAnimator + " " + (fakeUpdateAnimator != null ? fakeUpdateAnimator.isRunning() : " "));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fakeUpdateAnimator != null && fakeUpdateAnimator.isRunning()) {
                        fakeUpdateAnimator.cancel();
                    }
                    if (fakeUpdateAnimatorSlow != null && fakeUpdateAnimatorSlow.isRunning()) {
                        fakeUpdateAnimatorSlow.cancel();
                    }

                    // The bar is forced to full width and "100/100" before the reveal, whatever
                    // value the fake progress had reached.
                    percentTxt.setText("100/100");
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingBar.getLayoutParams();
                    layoutParams.width = loadingLayout.getWidth();
                    loadingBar.setLayoutParams(layoutParams);

                    showUnityView();
                }
            });
        }
    }

    /**
     * When both flags are set, it sends "show_cg_completed" with the page index to the game and
     * clears both flags so the event is dispatched once per handoff. In every case it then waits
     * 500 ms on a timer thread and, back on the UI thread, detaches the loading layout and shows
     * the Unity player.
     */
    private void showUnityView() {
        if (cgDone && unityReady) {
            GalaBaseSdkInteractionHelper.dispatchEventToGame("show_cg_completed", String.valueOf(mRandomPageIndex));
            unityReady = false;
            cgDone = false;
        }
        // The 500 ms delay leaves the full bar on screen briefly before the game appears; the view
        // changes are posted to the UI thread because the timer fires on its own thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mLoadingLayout != null && mLoadingLayout.getParent() != null) {
                            ((ViewGroup) mLoadingLayout.getParent()).removeView(mLoadingLayout);
                        }
                        mUnityPlayer.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 500);
    }
    /**
     * 初始化游戏方法
     * 每个游戏需要重新定义此方法来实现自己初始化逻辑
     */
    public abstract void initBaseSDKFunctions();

    /**
     * 发送消息给Unity 来处理游戏界面
     *
     * @param methodName 消息名称
     */
    public static void callUnity(String methodName) {
        // A null parameter sends the method name on its own, with no separator.
        callUnity(methodName, null);
    }

    /**
     * 发送消息给Unity 来处理游戏界面
     *
     * @param methodName 消息名称
     * @param param      消息参数 没有可以传递null
     */
    public static void callUnity(String methodName, String param) {
        // The name and parameter are joined with "{|}", so callUnity("login", "abc") sends
        // "login{|}abc" to OnNativeMessage on the UnityNativeExtension object.
        if (param != null) {
            methodName = methodName + "{|}" + param;
        }
        UnityPlayer.UnitySendMessage("UnityNativeExtension", "OnNativeMessage", methodName);
        GalaLogManager.LogW("callUnity->" + " " + methodName);
    }

    /**
     * 直接发送消息给Unity
     *
     * @param methodName 消息名称
     * @param param      消息参数 没有可以传递null
     */
    public static void callSDKUnity(String methodName, String param) {
        if (param != null) {
            methodName = methodName + "{|}" + param;
        }
        // This uses the same "{|}" joining as callUnity but targets a different receiver method on
        // the same game object.
        UnityPlayer.UnitySendMessage("UnityNativeExtension", "OnGALACSCSDKNativeMessage", methodName);
        GalaLogManager.LogW("callSDKUnity->" + " " + methodName);
    }

    /**
     * 统计埋点初始化
     */
    protected void initAnalytics() {

    }

    /**
     * Galagame-SDK自定义调用Unity函数回调方法
     *
     * @param funcName  函数名
     * @param funcData  调用函数是携带的数据
     * @return  处理完成过后返回给unity的参数
     */
    public String onUnityGALASDKBaseCallNativeWithReturn(String funcName, String funcData) {
        // Returns the String result of the SDK function registered under the requested name. Any
        // path that finds no function, and malformed JSON, ends in the string "false".
        GalaLogManager.LogI("onUnityCallReturn: " + "call function:" + funcName);
        GalaLogManager.LogI("onUnityCallReturn: " + "call data:" + funcData);

        // In this form funcData is JSON whose "functionName" selects the function and whose
        // "parameter" is passed to it. optString yields "" for a missing key, so
        // {"functionName":"x"} calls x with "".
        if ("onGalaBaseCallUnity".equals(funcName)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(funcData);
                // The function's result is cast to String, so a registered function must return a
                // String or null.
                GalaSdkIFunction function = GalaBaseSdkManager.getGalaBaseSdkManagerInstance().getGalaBaseSdkFunction(jsonObject.optString("functionName"));
                if (function != null) {
                    String result = (String) function.call(jsonObject.optString("parameter"),this);
                    GalaLogManager.LogI("onUnityCallReturn: " + "string:" + result);
                    return result;
                }
            } catch (JSONException e) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            }
        } else {
            GalaSdkIFunction function = GalaBaseSdkManager.getGalaBaseSdkManagerInstance().getGalaBaseSdkFunction(funcName);
            if (function != null) {
                String result = (String) function.call(funcData, this);
                GalaLogManager.LogI("onUnityCallReturn: " + "string:" + result);
                return result;
            }
        }
        // "false" is returned as text, not as a boolean, because the return goes back to Unity as
        // a string.
        return "false";
    }

    /**
     * 回调处理，每个游戏根据自己的需求处理游戏的其他回调方法
     *
     * @param requestCode 回调requestCode
     * @param resultCode  回调resultCode
     * @param data        回调数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     *  Galagame-SDK 自定义调用原生接口
     */
    protected void initCustomFunctions() {
        // Registers one listener that handles native events by flag name. "pack_time" and
        // "getNotchParams" return data; the other recognized flags run an action and return "".
        // Unknown flags also return "".
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().setCustomFunctionListener(new CustomFunctionListener() {
            @Override
            public String onEvent(String eventFlag, String param) {
                switch (eventFlag) {
                    case "unity_ready":
                        // "unity_ready" is how the game starts the handoff in onUnityReady.
                        onUnityReady();
                        break;
                    case "SetBgmMute":
                        // Boolean.parseBoolean is true only for "true" in any letter case, so any
                        // other parameter stores false (unmuted).
                        SharedPreferenceManager.putBoolean("BgmMute", Boolean.parseBoolean(param), GameActivity.this);
                        break;
                    case "pack_time":
                        return PACKTIME;
                    case "getNotchParams":
                        return getNotchParams();
                    case "save_Image_to_Phone":
                        addImage2Gallery(param);
                        break;
                }
                return "";
            }
        });
    }

    /**
     * Returns each display cutout rectangle as "left,top,right,bottom" followed by "{#}". The
     * result is empty below Android P, before the window has insets, or when there is no cutout.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public String getNotchParams() {
        String slist = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = this.getWindow().getDecorView();
            if (decorView != null) {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects != null && rects.size() != 0) {
                            for (Rect rect : rects) {
                                // Example: a single cutout at (400, 0, 680, 80) produces
                                // "400,0,680,80{#}", and two cutouts produce two such groups back
                                // to back.
                                slist += rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + "{#}";
                            }
                        }
                    }
                }
            }
        }
        GalaLogManager.LogD("获取刘海区域：" + slist);
        return slist;
    }

    /**
     * 界面聚焦时回调
     * 解决全屏后状态栏显示问题
     *
     * @param hasFocus 是否获得焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                // Regaining focus (for example after a dialog or the app returning to the front)
                // reapplies full-screen mode, using the sticky variant only.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    /**
     * Reads the launch URI from the intent, if there is one, and records its full text as the
     * start-way info. A log_switch query value of "true" in any case turns logging on; this method
     * never turns it off. Errors are only logged.
     */
    private void checkUrlData(Intent intent) {
        //获取URL 数据
        try {
            Uri uri = intent.getData();
            Log.d("GALA","获取uri数据="+uri+" "+ intent +" ");
            if ( uri != null ) {
                // The whole URI string is stored, query included, before any parameter is read.
                GetStartWayFunction.setStartWayInfo(uri.toString());
                String logSwitchFlag = uri.getQueryParameter("log_switch");
                if (logSwitchFlag != null && logSwitchFlag.toLowerCase().equals("true")){
                    GalaLogManager.setLogSwitch(true);
                }
                GalaLogManager.LogI("save url info");
            }
        } catch (Exception e) {
            Log.e("GALA",e.toString());
        }
    }

    /**
     * Adds a MediaStore image row that points at the given file path with a JPEG MIME type. It
     * then broadcasts the new-picture action with the returned URI so gallery apps can pick it up.
     * Failures are only logged.
     */
    private void addImage2Gallery(String filePath) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The broadcast carries whatever URI the insert returned as its data.
            sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }
}

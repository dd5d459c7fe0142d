/*
 * Runs the launch flow that ends on MainActivity. initViews resets the AdConfig counters and
 * requests the remote ad configuration. On a response, or after three failed requests,
 * scheduleSplash waits one second and calls initAdSdk. If ads are disabled, initAdSdk goes
 * straight to MainActivity. Otherwise it initializes analytics and the ad SDK and loads a splash
 * ad with a 3000 ms timeout. An ad error, timeout, skip or the ad's time running out each lead to
 * goToMain. The AdConfig static fields set here are also read by MainActivity.
 */
package com.zenratro.meter.two.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zenratro.meter.two.MainActivity;
import com.zenratro.meter.two.R;
import com.zenratro.meter.two.ad.AdConfig;
import com.zenratro.meter.two.ad.AdSdkInitializer;
import com.zenratro.meter.two.base.BaseActivity;
import com.zenratro.meter.two.entity.AdConfigModel;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DisposableObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpNoBodyParam;

@SuppressLint("NonConstantResourceId")
public class LauncherActivity extends BaseActivity {
  @BindView(R.id.splash_container)
  FrameLayout mSplashContainer;
  /**
   * Starts at 1 and is incremented by each failed config request (see the onError handler for the
   * trace).
   */
  private int retryCount = 1;

  private void goToMain() {
    startActivity(new Intent(this.context, MainActivity.class));
    finish();
  }

  private void initAnalytics() {
    // Analytics are only initialized on the path where ads are enabled. The channel comes from a
    // string resource.
    UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), 1, "");
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
  }

  /**
   * If ad SDK initialization fails, ads are disabled globally, so MainActivity's initBannerAd will
   * also skip ads. If the SDK has already initialized, the splash ad loads immediately.
   */
  private void initAdSdk() {
    if (AdConfig.adsDisabled) {
      goToMain();
      return;
    }
    initAnalytics();
    Log.i("广告TAG", "开始初始化");
    if (TTAdSdk.isInitSuccess()) {
      Log.i("广告TAG", "初始化成功1");
      loadSplashAd();
      return;
    }
    AdSdkInitializer.initSdk(new TTAdSdk.InitCallback() {
      @Override
      public void fail(int code, String message) {
        Log.i("广告TAG", "初始化失败");
        AdConfig.adsDisabled = true;
        goToMain();
      }

      @Override
      public void success() {
        Log.i("广告TAG", "初始化成功");
        loadSplashAd();
      }
    });
  }

  private void loadSplashAd() {
    // Requests a 1080x1920 image slot. The final argument, 3000, is the load timeout in
    // milliseconds; when it runs out, onTimeout sends the user to the main screen.
    AdSdkInitializer.getAdManager().createAdNative(this).loadSplashAd(new AdSlot.Builder().setCodeId(AdConfig.getRewardCodeId()).setImageAcceptedSize(1080, 1920).build(), new TTAdNative.SplashAdListener() {
      @Override
      public void onError(int code, String message) {
        Log.d("广告TAG", String.valueOf(message));
        goToMain();
      }

      @Override
      public void onTimeout() {
        goToMain();
      }

      @Override
      public void onSplashAdLoad(TTSplashAd splashAd) {
        Log.d("广告TAG", "开屏广告请求成功");
        if (splashAd == null) {
          return;
        }
        View splashView = splashAd.getSplashView();
        // Falls back to the main screen when there is no view to show, the container is not bound,
        // or the activity is already finishing.
        if (splashView == null || mSplashContainer == null || isFinishing()) {
          goToMain();
        } else {
          mSplashContainer.removeAllViews();
          mSplashContainer.addView(splashView);
          mSplashContainer.setVisibility(View.VISIBLE);
          if (AdConfig.adsDisabled) {
            mSplashContainer.setClickable(false);
            mSplashContainer.setEnabled(false);
            splashView.setClickable(false);
            splashView.setEnabled(false);
          }
        }
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
          @Override
          public void onAdClicked(View view, int type) {
            Log.d("广告TAG", "onAdClicked");
          }

          @Override
          public void onAdShow(View view, int type) {
            Log.d("广告TAG", "onAdShow");
          }

          @Override
          public void onAdSkip() {
            Log.d("广告TAG", "onAdSkip");
            goToMain();
          }

          @Override
          public void onAdTimeOver() {
            Log.d("广告TAG", "onAdTimeOver");
            goToMain();
          }
        });
        if (splashAd.getInteractionType() == 4) {
          splashAd.setDownloadListener(new TTAppDownloadListener() {
            boolean downloadStarted = false;

            @Override
            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
              if (!downloadStarted) {
                downloadStarted = true;
              }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
          });
        }
      }
    }, 3000);
  }

  // Loads the remote ad configuration; on failure retries until the counter passes 2.
  private void fetchAdConfig() {
    // The config is looked up by passing the package name as the key.
    RxHttpNoBodyParam request = RxHttp.get("api/queryConfigByKey");
    request.add("key", "com.zenratro.meter.two");
    // RxLife.toMain delivers the callbacks on the main thread and ties the subscription to this
    // activity's lifecycle.
    ObservableLife<AdConfigModel> lifeObservable = request.asClass(AdConfigModel.class).to(RxLife.toMain(this));
    lifeObservable.subscribe(new DisposableObserver<AdConfigModel>() {
      @Override
      public void onComplete() {
      }

      @Override
      public void onNext(AdConfigModel model) {
        int code = model.getCode();
        if (code == AdConfigModel.SUCCESSCODE) {
          Map<String, String> obj = model.getObj();
          if (obj != null) {
            AdConfig.setAppId(obj.get("appName"));
            AdConfig.setRewardCodeId(obj.get("huawei"));
            AdConfig.setFullScreenCodeId(obj.get("vivo"));
            AdConfig.setSplashCodeId(obj.get("xiaomi"));
            AdConfig.setBannerCodeId(obj.get("oppo"));
            String currentChannel = getString(R.string.channel);
            // If closeAd is -1, or the channel is neither huawei nor vivo, the map entry for this
            // channel decides: ads are off only when it equals "1.1", ignoring case. Otherwise
            // closeAd == 1 decides. Example: channel "xiaomi", closeAd 1 and obj["xiaomi"] = "1.0"
            // take the first branch, so ads stay on.
            if (model.getCloseAd() == -1 || !"huawei".equals(currentChannel) && !"vivo".equals(currentChannel)) {
              AdConfig.adsDisabled = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
            } else {
              AdConfig.adsDisabled = model.getCloseAd() == 1;
            }

            // A value that is empty or not a number leaves the existing interval unchanged.
            String meizuValue = obj.get("meizu");
            if (!TextUtils.isEmpty(meizuValue)) {
              try {
                AdConfig.fullScreenInterval = Integer.parseInt(meizuValue);
              } catch (NumberFormatException e) {
                e.printStackTrace();
              }
            }
            String baiduValue = obj.get("baidu");
            if (!TextUtils.isEmpty(baiduValue)) {
              try {
                AdConfig.splashInterval = Integer.parseInt(baiduValue);
              } catch (NumberFormatException e) {
                e.printStackTrace();
              }
            }
          } else {
            AdConfig.adsDisabled = model.getCloseAd() == 1;
          }
        } else {
          AdConfig.adsDisabled = model.getCloseAd() == 1;
        }
        // Reached for every response, whatever its code, so the flow always continues after a
        // reply.
        scheduleSplash();
      }

      @Override
      public void onError(Throwable e) {
        // Trace: the first failure raises the counter from 1 to 2 and retries; the second raises
        // it to 3 and retries; the third sees 3 > 2 and moves on. That makes three requests in
        // total.
        if (retryCount > 2) {
          scheduleSplash();
          return;
        }
        retryCount++;
        fetchAdConfig();
      }
    });
  }

  private void scheduleSplash() {
    // TextUtils.isEmpty is also true for null, so a missing reward id turns ads off. This means
    // loadSplashAd only runs when the id is present.
    if (TextUtils.isEmpty(AdConfig.getRewardCodeId())) {
      AdConfig.adsDisabled = true;
    }

    // Handler() binds to the current thread's looper. That is the main thread here, because the
    // config callbacks are delivered there.
    new Handler().postDelayed(() -> initAdSdk(), 1000L);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_launcher;
  }

  @Override
  protected void initViews() {
    // When an existing task is resumed through the launcher, this screen closes instead of
    // restarting the flow.
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
      return;
    }
    // Counters restart on every fresh launch, before the new config arrives.
    AdConfig.fullScreenCounter = 0;
    AdConfig.splashCounter = 0;
    fetchAdConfig();
  }

  @Override
  public void finish() {
    // Suppresses the exit animation for every finish, including the one in goToMain.
    super.finish();
    overridePendingTransition(0, 0);
  }

  @Override
  protected void onCreate(Bundle bundle) {
    // Both window changes come before super.onCreate, because requestWindowFeature fails once
    // content has been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(bundle);
  }

  @Override
  protected void onDestroy() {
    if (mSplashContainer != null) {
      // Detaches the splash ad view before the activity is torn down.
      mSplashContainer.removeAllViews();
    }
    super.onDestroy();
  }
}

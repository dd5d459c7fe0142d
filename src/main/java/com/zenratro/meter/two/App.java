/*
 * Sets up the application and keeps a static reference to it, so that getContext() can reach it
 * from anywhere. MultiDex is installed in attachBaseContext, which runs before onCreate. onCreate
 * then stores the instance and initializes permission checking, LitePal, the swipe-back activity
 * manager and HTTP, in that order.
 */
package com.zenratro.meter.two;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.zenratro.meter.two.media.FileUtils;
import com.zenratro.meter.two.media.HttpInitializer;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

import com.hjq.permissions.XXPermissions;

import java.io.File;

import androidx.multidex.MultiDex;

import org.litepal.LitePal;

public class App extends Application {
  @SuppressLint("StaticFieldLeak")
  private static App appInstance;
  /**
   * Returns null until onCreate has assigned the instance.
   */
  public static App getContext() {
    return appInstance;
  }

  // Prefers the external cache directory, falls back to the internal one.
  public String getCachePath()
  {
    // getExternalCacheDir can return null when external storage is unavailable, so both the null
    // check and the exists check lead to the internal cache.
    File cache = getExternalCacheDir();
    if (cache != null && cache.exists()) {
      return cache.getAbsolutePath();
    }
    return getCacheDir().getAbsolutePath();
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(this);
  }

  public String getTempPath() {
    // Every call asks FileUtils to create the directory, so callers can write into the returned
    // path straight away.
    String path = getCachePath() + "/temp";
    FileUtils.createDirectory(path);
    return path;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    appInstance = this;
    XXPermissions.setCheckMode(true);
    LitePal.initialize(this);
    QMUISwipeBackActivityManager.init(this);
    HttpInitializer.setup(this);
  }
}

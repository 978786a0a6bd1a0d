/*
 * Application entry point that starts security checks when the process is created and then, once
 * privacy terms are accepted, sets up the rest of the app. initialize loads config, registers this
 * object on EventBus, binds DrivetuneService, and prepares the databases, fonts, analytics and
 * startup tasks. The static instance and the bound service are shared through getInstance and
 * getService; the service field is filled only by the connection callback. Root and hook
 * detections end the process, while the other security callbacks only log or print. Disconnect
 * events feed a list of timestamps covering the last 15 minutes, which hasTooManyRecentDisconnects
 * checks against a threshold of three.
 */
package com.zenrevo.spider;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;
import app.backup2.BackupDatabase;
import config.ConfigManager;
import app.bluetooth.ConnectionError;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.font.AbbVoiceFont;
import app.font.FontManager;
import app.net.client.RequestBuilder;
import app.qrcode.QrCodeDatabase;
import app.security.CommandReceiver;
import app.security.SecurityConfig;
import app.security.SecurityInitializer;
import startup.StartupTasks;
import app.util.LicenseAcceptance;
import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.apis.engine_api.eventbus.DriveEvent;
import com.zenrevo.spider.security.RootDetectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The main application representation, used as run entry point for the application
 */
public class Drivetune extends Application implements CommandReceiver.CommandListener {

  private static final String TAG = "Drivetune";

  /**
   * Accepted signing-certificate hashes, handed to SecurityConfig.Builder together with the
   * application id.
   */
  private static final String[] signingHashes = new String[] {
    "mVr/qQLO8DKTwqlL+B1qigl9NoBnbiUs8b4c2Ewcz0k=",
    "cVr/qQLO8DKTwqlL+B1qigl9NoBnbiUs8b4c2Ewcz0m="
  };

  /**
   * Installer package names handed to setTrustedInstallers.
   */
  private static final String[] trustedInstallers = new String[] {
    "com.sec.android.app.samsungapps"
  };

  /**
   * Null until onCreate runs.
   */
  private static Drivetune instance;

  /**
   * Null before the bind completes and again after onServiceDisconnected, so callers must check
   * it, as isServicePaired does.
   */
  private DrivetuneService service;

  /**
   * Holds System.currentTimeMillis values of disconnects not caused by the user, trimmed to the
   * last 15 minutes by pruneOldDisconnects.
   */
  private final List<Long> timestamps = new ArrayList<>();

  /**
   * Makes initialize run its setup at most once per process.
   */
  private boolean initialized = false;

  public static Drivetune getInstance() {
    return instance;
  }

  /**
   * Runs on the thread started in onCreate, so the root check happens off the main thread; on a
   * positive result the whole process exits with status 0.
   */
  private static void exitIfRooted() {
    if (RootDetectionUtils.isDeviceRooted()) {
      Logger.logDebug(TAG, "The phone is rooted, force quit.");
      System.exit(0);
    }
  }

  private void pruneOldDisconnects() {
    // Remove timestamps older than the time limit
    Iterator<Long> iterator = timestamps.iterator();
    long now = System.currentTimeMillis();
    while (iterator.hasNext()) {
      long ts = iterator.next();
      // The limit is 900000 ms. A disconnect recorded 16 minutes ago differs by 960000 ms and is
      // removed; one from 14 minutes ago is kept.
      if (now - ts > 60 * 1000 * 15) { // 15 minutes
        iterator.remove();
      }
    }
  }

  @Override
  public void onHookDetected() {
    Logger.logDebug(TAG, "Root onHookDetected, force quit.");
    System.exit(0);
  }

  @Override
  public void onUntrustedInstallationSourceDetected() {
    System.out.println("onUntrustedInstallationSourceDetected");
  }

  @Override
  public void onScreenRecordingDetected() {
    System.out.println("Screen recording detected!");
  }

  @Override
  public void onTamperDetected() {
    System.out.println("onTamperDetected");
  }

  @Override
  public void onObfuscationIssuesDetected() {
    System.out.println("onObfuscationIssuesDetected");
  }

  @Override
  public void onScreenshotDetected() {
    System.out.println("Screenshot detected!");
  }

  @Override
  public void onPackagesReceived(List packages) {
    System.out.println("onMalwareDetected");
  }

  @Override
  public void onRootDetected() {
    Logger.logDebug(TAG, "The phone is onRootDetected, force quit.");
    System.exit(0);
  }

  @Override
  public void onEmulatorDetected() {
    Logger.logDebug(TAG, "Root onEmulatorDetected, force quit.");
    
  }

  @Override
  public void onDeviceBindingDetected() {
    System.out.println("onDeviceBindingDetected");
  }

  @Override
  public void onDebuggerDetected() {
    System.out.println("onDebuggerDetected");
  }

  private void broadcast(String intentName) {
    Intent sab = new Intent(intentName);
    sendBroadcast(sab);
  }

  /**
   * Only the first connection stores the service and broadcasts SERVICE_CONNECTED; a later call
   * while a service is held changes nothing. A disconnect clears the field so that a following
   * reconnect is accepted again.
   */
  private final ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      if (Drivetune.this.service == null) {
        // The cast relies on the binder coming from DrivetuneService, which is the service bound
        // in initialize.
        Drivetune.this.service = ((DrivetuneService.DrivetuneBinder) service).getService();
        broadcast("com.zenrevo.spider.SERVICE_CONNECTED");
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      Drivetune.this.service = null;
      broadcast("com.zenrevo.spider.SERVICE_DISCONNECTED");
      Logger.logWarning(TAG, "onServiceDisconnected()");
    }
  };

  /**
   * Receives device-state findings; every callback here only prints and none stops the app.
   */
  private final CommandReceiver.ActionListener detectionListener = new CommandReceiver.ActionListener() {
    @Override
    public void onHardwareBackedKeystoreNotAvailableDetected() {
      System.out.println("onHardwareBackedKeystoreNotAvailableDetected");
    }

    @Override
    public void onUnlockedDeviceDetected() {
      System.out.println("onUnlockedDeviceDetected");
    }

    @Override
    public void onADBEnabledDetected() {
      System.out.println("onADBEnabledDetected");
    }

    @Override
    public void onSystemVPNDetected() {
      System.out.println("onSystemVPNDetected");
    }

    @Override
    public void onDeveloperModeDetected() {
      System.out.println("onDeveloperModeDetected");
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    // Set before anything else, so getInstance returns this object during the rest of startup.
    instance = this;

    // The first Builder argument is the package name check, the signing hashes are the accepted
    // certificates, and setTrustedInstallers receives the installer package list.
    SecurityConfig talsecConfig =
      new SecurityConfig.Builder(BuildConfig.APPLICATION_ID, signingHashes)
      .setSupportEmail("contact@example.com")
      .setTrustedInstallers(trustedInstallers)
      .setKillOnBypass(true)
      .build();

      new CommandReceiver(this, detectionListener).register(this);
      SecurityInitializer.initialize(this, talsecConfig);
      new Thread(
        Drivetune::exitIfRooted
      ).start();

      // Without privacy acceptance the rest of the setup is not run here and waits for a later
      // call to the public initialize.
      if (LicenseAcceptance.getInstance().isPrivacyAccepted(this)) {
        initialize();
      }

  }

  /**
   * Delivered on the main thread, and only after initialize has registered this object with
   * EventBus.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDriveDisconnected(DriveEvent event) {
    // Old entries are pruned before adding, so the list never grows past the 15-minute window.
    if (event.getEventType().equals("error_on_disconnected")) {
      pruneOldDisconnects();
      // Add this disconnect
      if (event.getErrorType() != ConnectionError.USER_DISCONNECT) {
        // Disconnects of type USER_DISCONNECT are not counted.
        timestamps.add(System.currentTimeMillis());
      }
    }
  }

  public DrivetuneService getService() {
    return this.service;
  }

  public void initialize() {

    if (initialized) {
      return;
    }

    ConfigManager.getInstance().load();

    RequestBuilder.init(this);

    // The check avoids registering twice, which EventBus rejects with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    Intent intent = new Intent(this, DrivetuneService.class);
    // BIND_AUTO_CREATE starts the service if needed. The service field is filled later by
    // serviceConnection, so getService can still be null right after this call.
    this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    BackupDatabase.ensureDatabaseCreated(this);

    FontManager manager = FontManager.getInstance();
    manager.preloadTypefaces();
    manager.overrideDefaultFont(this, "SERIF", AbbVoiceFont.ABB_VOICE_LIGHT);

    AnalyticsTracker.init(this);

    StartupTasks.run();

    this.initialized = true;

    QrCodeDatabase.ensureDatabaseCreated(this);
  }

  /**
   * False while unbound or while the bound service reports it is not paired.
   */
  public boolean isServicePaired() {
    DrivetuneService s = getService();
    return s != null && s.isPaired();
  }

  /**
   * Example: disconnects 2, 10 and 14 minutes ago give 3 and return true; if the oldest were 16
   * minutes old it would be pruned, leaving 2, so the result is false.
   */
  public boolean hasTooManyRecentDisconnects() {
    pruneOldDisconnects();
    return timestamps.size() >= 3;
  }

  /**
   * Resets the count so hasTooManyRecentDisconnects returns false until three new disconnects are
   * recorded.
   */
  public void clearTimestamps() {
    this.timestamps.clear();
  }
}

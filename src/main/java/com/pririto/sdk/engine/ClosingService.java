package com.pririto.sdk.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * Service designed to handle closing the app and kill the MSI in such cases.
 */
public class ClosingService extends Service {
  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means the service can only be started, not bound.
    return null;
  }

  /**
   * Method to destroy MSI when the corresponding app task is removed.
   *
   * @param rootIntent original intent used to launch root task
   */
  @Override
  public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    // Whenever the client app task is removed, the MSI is destroyed as well
    PriritoAudioEngine.getInstance().destroy();
    // The engine is destroyed before the service stops itself, so teardown runs while the service
    // is still alive.
    stopSelf();
  }
}

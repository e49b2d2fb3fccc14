/*
 * Sequenced task named "onActivityResult" that carries one activity result's code and data and,
 * when run, passes both to the stored callback; ImgLyActivity.onActivityResult adds it to the
 * worker's queue.
 */
package ly.img.android.pesdk.ui.activity;

import android.content.Intent;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class ActivityResultRunnable extends ThreadUtils.SequencedThreadRunnable {

  public final ImgLyActivity.OnActivityResult callback;
  public final int resultCode;
  public final Intent data;

  public ActivityResultRunnable(ImgLyActivity.OnActivityResult callback, int resultCode, Intent data) {
    super("onActivityResult");
    this.callback = callback;
    this.resultCode = resultCode;
    this.data = data;
  }

  @Override
  public final void run() {
    this.callback.onActivityResult(resultCode, data);
  }
}

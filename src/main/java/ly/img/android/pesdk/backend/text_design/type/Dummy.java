/*
 * Hands a fresh LetterSpacingTask to the worker from ThreadUtils.getWorker() on every
 * createLetterSpacing call.
 */
package ly.img.android.pesdk.backend.text_design.type;

import android.widget.TextView;

import ly.img.android.pesdk.utils.ThreadUtils;

public class Dummy {
  public void createLetterSpacing(CharSequence text, TextView.BufferType bufferType) {
    ThreadUtils.getWorker().addTask(new LetterSpacingTask());
  }
}

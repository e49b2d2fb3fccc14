/*
 * A sequenced worker runnable whose run does nothing but call Trace.calle(), carrying the fixed
 * name given to its superclass.
 */
package ly.img.android.pesdk.backend.text_design.type;

import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.Trace;

public final class LetterSpacingTask extends ThreadUtils.SequencedThreadRunnable {
  public LetterSpacingTask() {
    super("TextDesing");
  }

  @Override
  public final void run() {
    Trace.calle();
  }
}

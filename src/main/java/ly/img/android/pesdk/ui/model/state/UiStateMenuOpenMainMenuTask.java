/*
 * Wraps one menu so that its main menu is opened when this task runs on the main thread.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class UiStateMenuOpenMainMenuTask extends ThreadUtils.MainThreadRunnable {
  public final UiStateMenu menu;

  public UiStateMenuOpenMainMenuTask(UiStateMenu menu) {this.menu = menu;}

  @Override
  public void run() {
    menu.openMainMenu();
  }
}

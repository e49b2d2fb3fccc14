/*
 * Forwards a source-change event to a VideoState: call casts self to VideoState and invokes its
 * onSourceChanged, without consulting the event set or the isRevert flag.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

public final class VideoSourceChangeEventCall implements EventAccessorInterface.Call {

  @Override
  public final void call(EventSetInterface eventSet, Object self, boolean isRevert) {
    // Reading the accessor makes sure that class is loaded.
    TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $VideoState_EventAccessor.synchronyCalls;
    ((VideoState) self).onSourceChanged();
  }
}

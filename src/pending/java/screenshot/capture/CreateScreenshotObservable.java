/*
 * Maps each incoming Pair to a new Observable created from a PixelCopyOnSubscribe built with that
 * pair and the held activity. Nothing runs until the Observable is subscribed.
 */
package screenshot.capture;

import android.app.Activity;
import android.util.Pair;

import io.reactivexport.Observable;
import io.reactivexport.functions.n_2;

import pixelcopy.PixelCopyOnSubscribe;

public final class CreateScreenshotObservable implements n_2 {
    public final Activity activity;

    public CreateScreenshotObservable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Object apply(Object obj) {
        // The input must be a Pair, or this cast throws ClassCastException.
        return Observable.create(new PixelCopyOnSubscribe((Pair) obj, activity));
    }
}

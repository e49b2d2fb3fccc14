// Stand-in for Filament (com.google.android.filament:filament-android, not served on Maven Central): only the members the 3D preview calls; nothing is rendered.
package com.google.android.filament.android;

import android.content.Context;
import android.view.Display;
import com.google.android.filament.Renderer;

public class DisplayHelper {
    public DisplayHelper(Context context) {}
    public void attach(Renderer renderer, Display display) {}
    public void detach() {}
}

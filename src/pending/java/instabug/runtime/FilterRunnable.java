/*
 * Runs one key-value pair through the filter chain: apply with h_2.f(), then thenDo with h_2.d().
 */
package instabug.runtime;

import android.util.Pair;

import com.instabug.library.util.filters.Filters;

public final class FilterRunnable implements Runnable {
    public final String key;
    public final String value;

    public FilterRunnable(String str, String str2) {
        this.key = str;
        this.value = str2;
    }


    @Override // java.lang.Runnable
    public final void run() {
        // The pair is built fresh on each run from the two stored strings.
        Filters.applyOn(new Pair<>(this.key, this.value)).apply(com.instabug.library.util.filters.h_2.f()).thenDo(com.instabug.library.util.filters.h_2.d());
    }
}

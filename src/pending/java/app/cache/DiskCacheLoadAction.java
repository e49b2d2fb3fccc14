/*
 * Loads every non-empty record of an on-disk cache file into a list the caller supplies, as the
 * Action callback run when its check passes. onAffirmed holds the lock on the cache's file object
 * for the whole read and reads lines in the cache's charset. It turns each stored value into a new
 * instance of the cache's item class, decrypting it first when the q_2 state is ENABLED, and fills
 * values. onDenied only logs and leaves the list alone.
 */
package app.cache;

import com.instabug.library.Feature;
import com.instabug.library.encryption.EncryptionManager;
import com.instabug.library.internal.storage.cache.Cacheable;
import com.instabug.library.internal.storage.cache.OnDiskCache;
import com.instabug.library.q_2;
import com.instabug.library.util.InstabugSDKLogger;
import com.instabug.library.util.memory.Action;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class DiskCacheLoadAction implements Action {

    public final OnDiskCache cache;

    /**
     * onAffirmed fills this list in place. Items added before a failure stay in it, because the
     * read is not rolled back.
     */
    public final List values;

    public DiskCacheLoadAction(OnDiskCache onDiskCache, ArrayList arrayList) {
        this.cache = onDiskCache;
        this.values = arrayList;
    }

    @Override
    public final void onAffirmed() throws Throwable {
        // The lock on cache.d is held from opening the file until it is closed, so any other code
        // that synchronizes on that object waits for the whole read.
        synchronized (this.cache.d) {
            BufferedReader bufferedReader = null;
            try {
                OnDiskCache onDiskCache = this.cache;
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(onDiskCache.d), onDiskCache.g));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    String value = this.cache.getValue(readLine);
                    // Blank or null values are skipped without creating an item.
                    if (value != null && !value.isEmpty()) {
                        // Reflective creation needs an accessible no-argument constructor. If
                        // there is none, InstantiationException or IllegalAccessException ends the
                        // whole load, not just this line.
                        Cacheable cacheable = (Cacheable) this.cache.f.newInstance();
                        if (q_2.c().b() == Feature.State.ENABLED) {
                            value = EncryptionManager.decrypt(value);
                        }
                        // A null result from decrypt drops this line silently instead of failing
                        // the load.
                        if (value != null) {
                            cacheable.fromJson(value);
                            this.values.add(cacheable);
                        }
                    }
                    // A null line marks the end of the file: the reader is closed and the method
                    // returns. A failure to close is only logged.
                    if (readLine == null) {
                        try {
                            bufferedReader.close();
                            return;
                        } catch (IOException e) {
                            InstabugSDKLogger.e("OnDiskCache", "Failed to close file reader", e);
                            return;
                        }
                    }
                }
            } catch (Exception e2) {
                // Any Exception stops reading at the current line. Its type only selects the log
                // message, and the reader is closed afterwards.
                if (e2 instanceof InstantiationException) {
                    InstabugSDKLogger.e("OnDiskCache", "InstantiationException happened while fetching values", e2);
                } else if (e2 instanceof IllegalAccessException) {
                    InstabugSDKLogger.e("OnDiskCache", "IllegalAccessException went wrong while fetching", e2);
                } else if (e2 instanceof IOException) {
                    InstabugSDKLogger.e("OnDiskCache", "IOException went wrong while fetching values", e2);
                } else if (e2 instanceof JSONException) {
                    InstabugSDKLogger.e("OnDiskCache", "JSONException went wrong while fetching values", e2);
                } else {
                    InstabugSDKLogger.e("OnDiskCache", e2.toString(), e2);
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e3) {
                        InstabugSDKLogger.e("OnDiskCache", "Failed to close file reader", e3);
                    }
                }
            } catch (Throwable th) {
                // Errors and other non-Exception throwables still close the reader, then propagate
                // to the caller.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e4) {
                        InstabugSDKLogger.e("OnDiskCache", "Failed to close file reader", e4);
                    }
                }
                throw th;
            }
        }
    }

    @Override
    public final void onDenied() throws Throwable {
        // Nothing is read and values stays unchanged.
        InstabugSDKLogger.e("OnDiskCache", "Failed to read cache values");
    }
}

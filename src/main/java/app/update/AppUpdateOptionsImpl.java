/*
 * Holds the two Play Core app-update options, an update type and whether asset packs may be
 * deleted, as an immutable value. It has value-based equality, hashing and a readable string form.
 */
package app.update;

import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;

public final class AppUpdateOptionsImpl extends AppUpdateOptions {
    public final int appUpdateType;
    public final boolean allowAssetPackDeletion;

    public AppUpdateOptionsImpl(int appUpdateType, boolean allowAssetPackDeletion) {
        this.appUpdateType = appUpdateType;
        this.allowAssetPackDeletion = allowAssetPackDeletion;
    }

    @Override
    public boolean allowAssetPackDeletion() {
        return allowAssetPackDeletion;
    }

    @AppUpdateType
    @Override
    public int appUpdateType() {
        return appUpdateType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any AppUpdateOptions subtype can match, since the comparison reads its accessors instead
        // of its fields.
        if (o instanceof AppUpdateOptions) {
            AppUpdateOptions that = (AppUpdateOptions) o;
            return this.appUpdateType == that.appUpdateType()
                    && this.allowAssetPackDeletion == that.allowAssetPackDeletion();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the same two values that equals compares, so equal instances hash alike; the
        // boolean maps to 1231 or 1237, as Boolean.hashCode does.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.appUpdateType;
        h$ *= 1000003;
        h$ ^= this.allowAssetPackDeletion ? 1231 : 1237;
        return h$;
    }

    @Override
    public String toString() {
        // Prints as, for example, AppUpdateOptions{appUpdateType=1, allowAssetPackDeletion=false}.
        return "AppUpdateOptions{"
                + "appUpdateType=" + appUpdateType + ", "
                + "allowAssetPackDeletion=" + allowAssetPackDeletion
                + "}";
    }
}

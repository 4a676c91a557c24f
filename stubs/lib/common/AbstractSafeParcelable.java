// Stand-in for Play services' AbstractSafeParcelable (not served here): compile-level, only the members the app's code calls.
package common;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}

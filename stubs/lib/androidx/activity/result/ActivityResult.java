// Stand-in for AndroidX ActivityResult (AndroidX is not served here): result code F and data G of a launched activity.
package androidx.activity.result;

import android.content.Intent;

public final class ActivityResult {
    public final int F;
    public final Intent G;

    public ActivityResult(int resultCode, Intent data) {
        F = resultCode;
        G = data;
    }

    public int getResultCode() {
        return F;
    }

    public Intent getData() {
        return G;
    }
}

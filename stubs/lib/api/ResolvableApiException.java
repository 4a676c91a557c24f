// Stand-in for Play services' ResolvableApiException (not served here): compile-level, only the members the app's code calls.
package api;

import com.google.android.gms.common.api.Status;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}

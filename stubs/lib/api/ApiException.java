// Stand-in for Play services' ApiException (not served here): compile-level, only the members the app's code calls.
package api;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    public ApiException(Status status) {
        super(String.valueOf(status.F));
    }
}

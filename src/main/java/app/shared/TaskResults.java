/*
 * Completes a TaskCompletionSource from a Status. A code of zero or less completes it with the
 * given object. Any other code fails it with an ApiException, or with a ResolvableApiException
 * when status.H is non-null.
 */
package app.shared;

import api.ApiException;
import api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import tasks.TaskCompletionSource;

public abstract class TaskResults {
   public static void completeTask(Status status, Object object, TaskCompletionSource taskCompletionSource) {
      // a non-positive status code counts as success
      if (status.F <= 0) {
         taskCompletionSource.a(object);
      } else {
         ApiException apiException = status.H != null ? new ResolvableApiException(status) : new ApiException(status);
         taskCompletionSource.a.h(apiException);
      }
   }

   /**
    * Same decision as completeTask, but reached through different calls: a.k on success and b on
    * failure, instead of a and a.h.
    */
   public static void completeTaskOrFail(Status status, Object object, TaskCompletionSource taskCompletionSource) {
      if (status.F <= 0) {
         taskCompletionSource.a.k(object);
      } else {
         taskCompletionSource.b(status.H != null ? new ResolvableApiException(status) : new ApiException(status));
      }
   }
}

// Stand-in for Play services' OnSuccessListener (not served here).
package tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}

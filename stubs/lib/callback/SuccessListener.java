// Stand-in for Play services' OnSuccessListener under another name (not served here): the same as tasks.SuccessListener.
package callback;

public interface SuccessListener extends tasks.SuccessListener {
}

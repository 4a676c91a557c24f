// Stand-in for AndroidX's LiveData Observer (AndroidX is not served here); e implements it and nothing calls it.
package androidx.lifecycle;

public interface b0_2 {
}

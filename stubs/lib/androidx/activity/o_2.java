// Stand-in for an AndroidX activity observer (AndroidX is not served here), named only by TaskRunnable's unused kind 13.
package androidx.activity;

public class o_2 {
}

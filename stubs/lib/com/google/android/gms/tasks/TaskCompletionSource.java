// Stand-in for Play services' TaskCompletionSource (not served here), named only by SerialExecutor, which nothing creates.
package com.google.android.gms.tasks;

import t3.l_2;

public class TaskCompletionSource {
    public l_2 a;
}

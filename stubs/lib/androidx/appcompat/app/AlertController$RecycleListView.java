// Stand-in for AndroidX AppCompat AlertController.RecycleListView (AndroidX is not served here): the dialog's list,
// inflated from the alertDialogStyle's listLayout.
package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AlertController$RecycleListView extends ListView {
    public AlertController$RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

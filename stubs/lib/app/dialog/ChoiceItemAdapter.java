// Stand-in for AndroidX AppCompat AlertController.CheckedItemAdapter (AndroidX is not served here): the dialog's
// item texts in the given row layout.
package app.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

public final class ChoiceItemAdapter extends ArrayAdapter<CharSequence> {
    public ChoiceItemAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
        super(context, resource, textViewResourceId, objects);
    }
}

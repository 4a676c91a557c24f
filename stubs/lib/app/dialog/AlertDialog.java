// Stand-in for AndroidX AppCompat AlertDialog (AndroidX is not served here): a framework Dialog whose window shows
// the controller's title and its list or custom view, in the layout of the theme's alertDialogStyle.
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class AlertDialog extends Dialog {
    public final AlertController alertController;

    public AlertDialog(Context context, int themeResId) {
        super(context, resolveTheme(context, themeResId));
        alertController = new AlertController(getContext(), this, getWindow());
    }

    // A theme id is kept; anything else takes the context theme's alertDialogTheme.
    public static int resolveTheme(Context context, int themeResId) {
        if ((themeResId >>> 24) >= 1) {
            return themeResId;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    // Stands for AppCompatDelegate: g is requestWindowFeature.
    public AlertDialog getDelegate() {
        return this;
    }

    public boolean g(int featureId) {
        return requestWindowFeature(featureId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertController controller = alertController;
        // mButtonPanelSideLayout holds the style's android:layout, the dialog's own layout.
        setContentView(controller.mButtonPanelSideLayout);
        controller.mTitleView = findViewById(android.R.id.title);
        controller.mTitleView.setText(controller.mTitle);
        controller.mTitleView.setVisibility(controller.mShowTitle && controller.mTitle != null ? View.VISIBLE : View.GONE);
        ViewGroup content = findViewById(android.R.id.custom);
        if (controller.mListView != null) {
            controller.mListView.setAdapter(controller.mAdapter);
            content.addView(controller.mListView);
        }
        if (controller.mCustomView != null) {
            content.addView(controller.mCustomView);
        }
    }
}

/*
 * Pairs an untyped builder object with an int whose meaning depends on the constructor used.
 * create() requires the builder to be an AlertParams, which only the Context constructor stores;
 * it builds an AlertDialog and copies the title or custom view, icon, list data and listeners into
 * the dialog's AlertController. o() instead requires the BottomSheetBehavior stored by the
 * (behavior, state) constructor and passes the int on to it.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class AlertDialogFactory implements AccessibilityViewCommand {
    public final Object builder;
    public final int themeResId;

    public AlertDialogFactory(w2.a_2 builder, int themeResId) {
        z2.t_2.e(builder);
        this.builder = builder;
        this.themeResId = themeResId;
    }

    public AlertDialogFactory(Context context) {
        // The theme is resolved from 0, and that id is resolved again for the wrapper; the first
        // result is kept as themeResId and handed to AlertDialog in create().
        int themeId = AlertDialog.resolveTheme(context, 0);
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, AlertDialog.resolveTheme(context, themeId));
        this.builder = new AlertParams(themeWrapper);
        this.themeResId = themeId;
    }

    public AlertDialogFactory(int themeResId, g1.g_2[] params) {
        this.builder = params;
        this.themeResId = themeResId;
    }

    /**
     * The int kept in themeResId here is the value o() later passes to the behavior.
     */
    public AlertDialogFactory(BottomSheetBehavior behavior, int state) {
        this.builder = behavior;
        this.themeResId = state;
    }

    public AlertDialog create() {
        AlertParams params = (AlertParams) builder;
        AlertDialog dialog = new AlertDialog(params.context, themeResId);
        View customViewLayout = params.customView;
        AlertController controller = dialog.alertController;

        // A custom view replaces the title and icon: when it is set, neither is copied to the
        // controller.
        if (customViewLayout != null) {
            controller.mCustomView = customViewLayout;
        } else {
            CharSequence title = params.title;
            if (title != null) {
                controller.mTitle = title;
                // If the title view does not exist yet, only mTitle is stored.
                TextView titleView = controller.mTitleView;
                if (titleView != null) {
                    titleView.setText(title);
                }
            }

            Drawable icon = params.icon;
            if (icon != null) {
                controller.mIcon = icon;
                ImageView iconView = controller.mIconView;
                if (iconView != null) {
                    // 0 is View.VISIBLE, so an icon view that was hidden becomes visible once it
                    // has a drawable.
                    iconView.setVisibility(0);
                    controller.mIconView.setImageDrawable(icon);
                }
            }
        }

        Object itemsData = params.items;
        // A list is built when items or an adapter is present; when both are set, the adapter is
        // used and the items are ignored.
        if (itemsData != null || params.adapter != null) {
            final AlertController$RecycleListView listView = (AlertController$RecycleListView) params.inflater.inflate(controller.mListLayout, null);
            // Picks the row layout: true selects mSingleChoiceItemLayout, false selects
            // mMultiChoiceItemLayout.
            int layoutRes = params.isSingleChoice ? controller.mSingleChoiceItemLayout : controller.mMultiChoiceItemLayout;

            Object adapterObj = params.adapter;

            if (adapterObj == null) {
                // android.R.id.text1 is the id of the text view in each row layout that the
                // adapter fills with the item text.
                controller.mAdapter = new ChoiceItemAdapter(params.context, layoutRes, android.R.id.text1, params.items);
            } else {
                controller.mAdapter = (ListAdapter) adapterObj;
            }

            controller.mCheckedItem = params.checkedItem;

            // A click listener is attached only when one was given, which keeps
            // AlertItemClickListener from seeing a null listener.
            if (params.onClickListener != null) {
                listView.setOnItemClickListener(new AlertItemClickListener(params, controller));
            }

            if (params.isSingleChoice) {
                // 1 is ListView.CHOICE_MODE_SINGLE, so at most one row stays checked.
                listView.setChoiceMode(1);
            }

            controller.mListView = listView;
        }

        // Cancelling and cancel-on-outside-touch are enabled whatever the params say, and any
        // dismiss listener is cleared.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(params.onCancelListener);
        dialog.setOnDismissListener(null);

        i.n_2 onKeyListener = params.onKeyListener;
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }

        return dialog;
    }

    /**
     * Casts the builder to BottomSheetBehavior, so it works only with the (behavior, state)
     * constructor; it returns true in every case.
     */
    @Override // AccessibilityViewCommand
    public boolean o(View view) {
        ((BottomSheetBehavior) builder).B(themeResId);
        return true;
    }
}

/*
 * Holds one dialog's view references and content state, which AlertDialogFactory fills in from
 * AlertParams after constructing the dialog. The constructor reads layout resource ids and the
 * title flag from the theme's alertDialogStyle attributes, so the list and row layouts follow the
 * dialog theme. Two static helpers work on view trees: hasEditText searches a hierarchy for a text
 * editor, and replaceView turns a possibly stubbed view into a real ViewGroup.
 */
package app.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;

import jgq.mobapps.R;

public final class AlertController {
    public final Window mWindow;
    public final Context mContext;
    public final AlertDialog mDialogInterface;

    public TextView mTitleView;
    public TextView mMessageView;
    public View mCustomView;
    public ImageView mIconView;
    public Message mButtonPositiveMessage;
    public Button mButtonPositive;
    public Button mButtonNegative;
    public Button mButtonNeutral;
    public Drawable mIcon;

    public final int mButtonPanelSideLayout;
    public final int mListLayout;
    public final int mMultiChoiceItemLayout;
    public final int mSingleChoiceItemLayout;
    public final boolean mShowTitle;
    public ListAdapter mAdapter;
    public int mCheckedItem;
    public View mView;

    public CharSequence mMessage;
    public CharSequence mTitle;
    public NestedScrollView mScrollView;
    public AlertController$RecycleListView mListView;
    public final ButtonHandler mHandler;

    public boolean mForceInverseBackground = false;

    public final AlertButtonHandler mButtonHandler = new AlertButtonHandler(1, this);

    public AlertController(Context context, AlertDialog di, Window window) {
        // Starts at -1, the same value AlertParams.checkedItem starts with, so an unset checked
        // position is carried through unchanged.
        mCheckedItem = -1;
        mContext = context;
        mDialogInterface = di;
        mWindow = window;
        ButtonHandler handler = new ButtonHandler();
        // The handler holds the dialog only through a WeakReference, so the handler by itself does
        // not keep the dialog reachable for garbage collection.
        handler.dialogReference = new WeakReference<AlertDialog>(di);
        mHandler = handler;

        // The integer arguments below are positions in the R.styleable.AlertDialog array; any
        // attribute the theme leaves unset yields 0, meaning no resource.
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        mButtonPanelSideLayout = typedArray.getResourceId(0, 0);
        typedArray.getResourceId(2, 0);
        mListLayout = typedArray.getResourceId(4, 0);
        typedArray.getResourceId(5, 0);
        mSingleChoiceItemLayout = typedArray.getResourceId(7, 0);
        mMultiChoiceItemLayout = typedArray.getResourceId(3, 0);
        // The title is shown by default when the theme does not set this attribute.
        mShowTitle = typedArray.getBoolean(6, true);
        typedArray.getDimensionPixelSize(1, 0);
        // Every read must come before recycle, because a TypedArray cannot be used after it is
        // recycled.
        typedArray.recycle();

        AlertDialog dialog = di;
        dialog.getDelegate().g(1);
    }

    /**
     * Returns true if the view itself or any descendant reports onCheckIsTextEditor, searching
     * depth-first and visiting children from last to first; for example, a layout whose only text
     * editor is deep inside a nested group still returns true.
     */
    public static boolean hasEditText(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int childCount = viewGroup.getChildCount();
        while (childCount > 0) {
            childCount--;
            if (hasEditText(viewGroup.getChildAt(childCount))) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no viewToReplace, newView is the fallback and is inflated if it is a ViewStub;
     * otherwise newView is detached and viewToReplace is returned. A result that is not a
     * ViewGroup throws ClassCastException.
     */
    public static ViewGroup replaceView(View viewToReplace, View newView) {
        if (viewToReplace == null) {
            if (newView instanceof ViewStub) {
                ViewStub viewStub = (ViewStub) newView;
                return (ViewGroup) viewStub.inflate();
            }
            return (ViewGroup) newView;
        }

        // A view can have only one parent, so newView is removed from its current parent first.
        if (newView != null && (newView.getParent() instanceof ViewGroup)) {
            ((ViewGroup) newView.getParent()).removeView(newView);
        }

        // ViewStub.inflate swaps the stub in its parent for the inflated layout and returns that
        // layout.
        if (viewToReplace instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) viewToReplace;
            return (ViewGroup) viewStub.inflate();
        }
        return (ViewGroup) viewToReplace;
    }
}

/*
 * Builds views while layouts are inflated: the create methods return AppCompat versions of the
 * text, button, checkbox, edit text and image widgets, and createView loads any other View class
 * by name through reflection. Constructors found by reflection are cached in a static map shared
 * by all instances, so each class name is looked up only once per process.
 */
package app.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Constructor;

import jgq.mobapps.R;

public class WidgetInflater {
    public static final int[] ON_CLICK_ATTRS = new int[]{16843375};
    public static final String[] VIEW_PACKAGES = new String[]{"android.widget.", "android.view.", "android.webkit."};
    /**
     * Static, so the cache is shared across all WidgetInflater instances.
     */
    public static final SimpleArrayMap sConstructorMap = new SimpleArrayMap();
    public static final Class[] CONSTRUCTOR_SIGNATURE = new Class[]{Context.class, AttributeSet.class};
    public final Object[] mConstructorArgs = new Object[2];

    public AppCompatTextView createTextView(Context context, AttributeSet attributeSet) {
        return new AppCompatTextView(context, attributeSet);
    }

    public AppCompatButton createButton(Context context, AttributeSet attributeSet) {
        // Passes the theme's buttonStyle attribute as the default style, so buttons without an
        // explicit style still take the themed look.
        return new AppCompatButton(context, attributeSet, R.attr.buttonStyle);
    }

    public AppCompatCheckBox createCheckBox(Context context, AttributeSet attributeSet) {
        return new AppCompatCheckBox(context, attributeSet, R.attr.checkboxStyle);
    }

    public AppCompatEditText createEditText(Context context, AttributeSet attributeSet) {
        return new AppCompatEditText(context, attributeSet);
    }

    public AppCompatImageView createImageView(Context context, AttributeSet attributeSet) {
        return new AppCompatImageView(context, attributeSet);
    }

    // Constructors are cached under the unprefixed name; any failure yields null.
    public final View createView(Context context, String name, String prefix) {
        SimpleArrayMap constructorMap = sConstructorMap;
        // Example: name "TextView" with prefix "android.widget." loads android.widget.TextView and
        // caches it under "TextView"; a later call with the same name and a different prefix
        // reuses that constructor.
        Constructor constructor = (Constructor) constructorMap.getOrDefault(name, null);
        try {
            if (constructor == null) {
                // Passing false to forName loads the class without running its static
                // initializers; asSubclass throws for a class that is not a View, and the catch
                // below turns that into null.
                constructor = Class.forName(prefix != null ? prefix.concat(name) : name, false, context.getClassLoader())
                        .asSubclass(View.class).getConstructor(CONSTRUCTOR_SIGNATURE);
                constructorMap.put(name, constructor);
            }
            constructor.setAccessible(true);
            return (View) constructor.newInstance(this.mConstructorArgs);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Groups unrelated static helpers and callback implementations in one class: choosing the font in
 * a family whose weight and slant lie closest to a bold/italic mask, building a one-segment Path,
 * a component factory, a failure logger and empty menu and y1.e callbacks. findBestFont scores
 * each candidate with styleDistance. The other members share no state and need no call order.
 */
package font;

import android.graphics.Path;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.util.Log;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

import k5.b;
import k5.c_2;

public final class FontMatcher implements ComponentFactory, MenuPresenter.Callback, OnFailureListener, y1.e {

    // Bit 0 of flags selects bold, bit 1 selects italic; returns the closest font in the family.
    public static Font findBestFont(FontFamily family, int flags) {
        // Only bits 0 and 1 are read, so any higher bits in flags have no effect.
        FontStyle style = new FontStyle((flags & 1) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                (flags & 2) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        // The scan starts from index 0, so the family must hold at least one font. A later font
        // replaces the best one only when its distance is strictly smaller, so ties keep the
        // earlier font.
        Font bestFont = family.getFont(0);
        int bestDistance = styleDistance(style, bestFont.getStyle());
        for (int index = 1; index < family.getSize(); index++) {
            Font candidate = family.getFont(index);
            int distance = styleDistance(style, candidate.getStyle());
            if (distance < bestDistance) {
                bestFont = candidate;
                bestDistance = distance;
            }
        }
        return bestFont;
    }

    public static int styleDistance(FontStyle fontStyle, FontStyle fontStyle2) {
        int weight = fontStyle.getWeight();
        int weight2 = fontStyle2.getWeight();
        // Each full 100 of weight difference scores 1 and a slant mismatch adds 2. For example, a
        // bold upright request scores a 400 italic font 300/100 + 2 = 5 and a 700 italic font 2,
        // so the 700 italic font wins.
        return Math.abs(weight - weight2) / 100 + (fontStyle.getSlant() == fontStyle2.getSlant() ? 0 : 2);
    }

    public static Path linePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    @Override
    public final void y() {
    }

    @Override
    public final void z(int i5, Object obj) {
    }

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder menu) {
        return false;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Every registered b component is handed to c_2; an empty set still yields an instance.
        Set set = container.setOf(b.class);
        return new c_2(set);
    }

    @Override
    public final void onFailure(Exception exc) {
        Log.e("OptionalModuleUtils", "Failed to check feature availability", exc);
    }
}

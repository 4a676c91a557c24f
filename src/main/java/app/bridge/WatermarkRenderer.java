/*
 * Draws a block of photo details onto the bottom of a bitmap inside a translucent rounded panel
 * and returns the result. The text is built from the non-empty fields, one label and value per
 * line, and always ends with the current date and time. Drawing goes onto a mutable ARGB_8888
 * copy, so the input bitmap is not drawn on. Sizes are dp values multiplied by density.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class WatermarkRenderer {
    /**
     * Multiplier for every dp size used here: padding, text size and corner radius.
     */
    public final float density;

    public WatermarkRenderer(float density) {
        this.density = density;
    }

    public final Bitmap drawWatermark(Bitmap bitmap, String number, String photographer, String documentName, String documentNo, String weather, Location location, String address) {
        StringBuilder sb = new StringBuilder();
        // Each optional field adds a line only when it has text. Location adds two lines,
        // longitude first.
        if (number != null && !number.isEmpty()) {
            sb.append("编号：");
            sb.append(number);
            sb.append("\n");
        }
        if (!photographer.isEmpty()) {
            sb.append("拍照人：");
            sb.append(photographer);
            sb.append("\n");
        }
        if (documentName != null && !documentName.isEmpty()) {
            sb.append("单据名称：");
            sb.append(documentName);
            sb.append("\n");
        }
        if (documentNo != null && !documentNo.isEmpty()) {
            sb.append("单据号：");
            sb.append(documentNo);
            sb.append("\n");
        }
        if (weather != null && !weather.isEmpty()) {
            sb.append("天气：");
            sb.append(weather);
            sb.append("\n");
        }
        if (location != null) {
            // Six decimals in the default locale, so some locales print a comma as the decimal
            // separator.
            sb.append(String.format(Locale.getDefault(), "经度：%.6f°\n", Double.valueOf(location.getLongitude())));
            sb.append(String.format(Locale.getDefault(), "纬度：%.6f°\n", Double.valueOf(location.getLatitude())));
        }
        if (address != null && !address.isEmpty()) {
            sb.append("地址：");
            sb.append(address);
            sb.append("\n");
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // The date line has no trailing newline, so the layout does not end with an empty line.
        sb.append("日期：");
        sb.append(date);
        String watermarkText = sb.toString();
        if (watermarkText.isEmpty()) {
            return bitmap;
        }
        // The copy is mutable so the Canvas can draw on it. If copying returns null, the unchanged
        // input is returned.
        Bitmap ret = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (ret == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(ret);
        // With density 2.0, padding is 32, inner padding is 24 and the text size is 28.
        int padding = Math.round(this.density * 16.0f);
        int paddingInner = Math.round(12.0f * this.density);
        TextPaint textPaint = new TextPaint(1);
        // A color int of -1 is opaque white.
        textPaint.setColor(-1);
        textPaint.setTextSize(14.0f * this.density);
        textPaint.setAntiAlias(true);
        Paint bgPaint = new Paint(1);
        // Black at alpha 160 out of 255 keeps the photo visible behind the text.
        bgPaint.setColor(Color.argb(160, 0, 0, 0));
        bgPaint.setAntiAlias(true);
        // The text width leaves outer and inner padding on both sides. A 1080-wide image at
        // density 2.0 gives 1080 - 64 - 48 = 968.
        int maxWidth = canvas.getWidth() - padding * 2 - paddingInner * 2;
        // Lines wrap at maxWidth with 1.3x spacing and no extra font padding, so getHeight is the
        // text block's exact height.
        StaticLayout layout = StaticLayout.Builder.obtain(watermarkText, 0, watermarkText.length(), textPaint, maxWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0.0f, 1.3f).setIncludePad(false).build();
        int textHeight = layout.getHeight();
        int bgHeight = textHeight + paddingInner * 2;
        // The panel bottom sits padding above the image bottom. Its top is height - (textHeight +
        // 2 * paddingInner) - padding.
        int bgTop = ret.getHeight() - bgHeight - padding;
        RectF bgRect = new RectF(padding, bgTop, padding + maxWidth + paddingInner * 2, ret.getHeight() - padding);
        float cornerRadius = this.density * 16.0f;
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);
        canvas.save();
        // The translation places the text inside the inner padding. save and restore keep it from
        // affecting later drawing on the canvas.
        canvas.translate(padding + paddingInner, bgTop + paddingInner);
        layout.draw(canvas);
        canvas.restore();
        return ret;
    }
}

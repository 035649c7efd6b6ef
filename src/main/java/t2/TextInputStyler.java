/*
 * Applies one accent colour to a Material text field's selection highlight and underline tint.
 */
package t2;

import android.content.res.ColorStateList;

import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputEditText;

public final class TextInputStyler {

    private TextInputStyler() {
    }

    /**
     * Tints the field's text highlight and underline with the colour.
     */
    public static void applyAccent(TextInputEditText field, int color) {
        field.setHighlightColor(color);
        ViewCompat.setBackgroundTintList(field, ColorStateList.valueOf(color));
    }
}

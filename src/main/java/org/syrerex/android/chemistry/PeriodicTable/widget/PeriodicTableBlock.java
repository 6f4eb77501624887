/*
 * Pairs a non-null element with its grid row and column, a display color that defaults to light
 * gray, and optional subtext.
 */
package org.syrerex.android.chemistry.PeriodicTable.widget;

import android.graphics.Color;
import android.support.annotation.NonNull;

import org.syrerex.android.chemistry.PeriodicTable.provider.Element;

public class PeriodicTableBlock {
    int row, col;
    public int color = Color.LTGRAY;
    public String subtext;
    @NonNull
    public final Element element;
    public PeriodicTableBlock(@NonNull Element element) {
        this.element = element;
    }
}

package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the column cards: a card with one cover, or a grid card with three. The style the
 * callers pass (1 in the category lists, 2 elsewhere) shares the same layouts.
 */
public final class ColumnLayoutInflater {
    private ColumnLayoutInflater() {
    }

    private static View card(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.column_item_card, parent, false);
    }

    private static View grid(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.column_item_grid, parent, false);
    }

    public static View inflate(int style, ViewGroup parent) {
        return card(parent);
    }

    public static View inflateSection(int style, ViewGroup parent) {
        return card(parent);
    }

    public static View inflateFooter(int style, ViewGroup parent) {
        return card(parent);
    }

    public static View inflateGrid(int style, ViewGroup parent) {
        return card(parent);
    }

    public static View inflateTitle(int style, ViewGroup parent) {
        return grid(parent);
    }

    public static View inflateList(int style, ViewGroup parent) {
        return grid(parent);
    }

    public static View inflateBanner(int style, ViewGroup parent) {
        return grid(parent);
    }
}

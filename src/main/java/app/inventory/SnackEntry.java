/*
 * Pairs a queued Snackbar with a flag; runSnackQueue plays the ok sound when it is true, the error
 * sound otherwise.
 */
package app.inventory;

import com.google.android.material.snackbar.Snackbar;

public class SnackEntry {
    private Snackbar snackbar;
    private boolean flagged;

    public SnackEntry(Snackbar snackbar, boolean flagged) {
        this.snackbar = snackbar;
        this.flagged = flagged;
    }

    public Snackbar getSnackbar() {
        return snackbar;
    }

    public boolean isFlagged() {
        return flagged;
    }
}

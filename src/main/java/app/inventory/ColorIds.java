package app.inventory;

/**
 * Background colour ids passed to AppUtils.showSnackbar alongside the literal text.
 */
public abstract class ColorIds {
    public static int okMessage = 2131099746;
    public static int errorMessage = 2131100386;
}

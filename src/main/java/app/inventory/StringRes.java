package app.inventory;

/**
 * Message ids passed to AppUtils.showSnackbar alongside the literal text.
 */
public abstract class StringRes {
    public static int logCopiedMessage = 2131099746;
    public static int noInternetMessage = 2131100386;
}

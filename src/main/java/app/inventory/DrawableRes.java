/*
 * Declares two public static int fields, neither of them final.
 */
package app.inventory;

public abstract class DrawableRes {
    public static int drawableAlert = 2131230881;
    public static int drawableBadge = 2131230866;
}

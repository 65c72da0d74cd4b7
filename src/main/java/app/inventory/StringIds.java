/*
 * A single string resource id, not final, so assignments change later uses.
 */
package app.inventory;

public abstract class StringIds {
    public static int a = 2131886260;
}

package app.inventory;

/**
 * Colour resource ids. They are not final, so a reassignment affects every later use.
 */
public abstract class ColorIds {
    public static int menuOptions = 2131623936;
    public static int b = 2131623938;
}

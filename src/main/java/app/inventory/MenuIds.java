package app.inventory;

/**
 * Menu resource ids. They are not final, so a reassignment affects every later use.
 */
public abstract class MenuIds {
    public static int menuOptions = 2131623936;
    public static int b = 2131623938;
}

/*
 * Declares one public static int field, deviceModels, which is not final.
 */
package app.inventory;

public abstract class ArrayIds {
    public static int deviceModels = 2130903040;
}

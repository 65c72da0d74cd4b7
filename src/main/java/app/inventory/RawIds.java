package app.inventory;

/**
 * raw resource ids of the sounds
 */
public abstract class RawIds {
    /**
     * playSound loads these once and caches the players, so changes made after its first call have
     * no effect.
     */
    public static int error = 2131820544;
    public static int ok = 2131820545;
}

/*
 * Layout resource ids kept as static ints that are not final, so assigning a new value changes
 * every later inflation made with that field.
 */
package app.inventory;

public abstract class LayoutIds {
    public static int activityArticolo = 2131492892;
    public static int activityLettore = 2131492893;
    public static int bollettaCompactItem = 2131492894;
    public static int bollettaItem = 2131492895;
    public static int codeItem = 2131492896;
    public static int fragmentUpload = 2131492897;
    public static int fragmentInventorySummary = 2131492898;
    public static int searchItem = 2131492899;
    public static int searchMultiActivity = 2131492900;
    public static int summaryItem = 2131492901;
    public static int urlServerActivity = 2131492902;

    public static int l = 2131492921;
    public static int m = 2131492922;
    public static int n = 2131492923;
    /**
     * SearchFragment.onCreateView inflates this layout; its views are then found by id on the
     * activity, so they must carry the ResourceIds values that findViews looks up.
     */
    public static int searchLayout = 2131492924;
    public static int p = 2131492925;

    public static int q = 2131492926;
    public static int r = 2131492927;
    public static int s = 2131492928;
    public static int t = 2131492929;
    public static int u = 2131492996;
    public static int v = 2131492997;


}

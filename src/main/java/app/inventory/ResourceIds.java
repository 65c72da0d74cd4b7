/*
 * View ids kept as static ints that are not final, so a reassignment changes every later lookup
 * made with that field. SearchFragment.findViews passes searchText, resultsList, clearButton,
 * swipeRefresh and listContainer to findViewById on the activity, so each of those ids must belong
 * to a view of the matching type in the activity's hierarchy once the search layout is attached.
 * findViewById returns the first view found with the id in a depth-first walk, so where several
 * views share one of these ids, only that first one is bound.
 */
package app.inventory;

/**
 * view ids
 */
public abstract class ResourceIds {
    public static int barcodeButton = 2131296290;
    public static int btnConferma = 2131296590;
    public static int buttonConferma = 2131296885;
    public static int buttonDelete = 2131296291;
    public static int cardBolletta = 2131296591;
    public static int cardItem = 2131296886;
    public static int centerPanel = 2131296293;
    /**
     * Read by findViews into a RecyclerView field; if no view with this id is found, findViewById
     * returns null and the setLayoutManager call right after the lookups throws
     * NullPointerException.
     */
    public static int resultsList = 2131296592;
    public static int columnCenter = 2131296887;
    public static int columnLeft = 2131296294;
    public static int columnRight = 2131296595;
    public static int columnRightWrapper = 2131296888;
    public static int connectButton = 2131296295;
    /**
     * Read by findViews into a LinearLayout field; the cast happens on assignment, so a view of
     * another type with this id throws ClassCastException when the search tab's view is created.
     */
    public static int listContainer = 2131296596;
    public static int connectionStatus = 2131296889;
    public static int container = 2131296296;
    public static int containerLayout = 2131296597;
    public static int controlsLayout = 2131296890;
    /**
     * Must be a SwipeRefreshLayout: bindListeners attaches the pull-to-refresh listener to it, and
     * showResults calls setRefreshing(false) on it after each search it shows.
     */
    public static int swipeRefresh = 2131296297;
    public static int debugPanel = 2131296598;
    public static int description = 2131296891;
    public static int downloadButton = 2131296298;
    public static int emptyLayer = 2131296599;
    public static int emptyMessage = 2131296892;
    public static int firstImage = 2131296299;
    public static int giacContab = 2131296600;
    public static int giacReale = 2131296893;
    public static int gwbPanel = 2131296300;
    public static int imei = 2131296601;
    public static int imeiLayout = 2131296894;
    public static int imeiList = 2131296306;
    public static int imgCamera = 2131296602;
    public static int infoText = 2131296895;
    public static int layoutBackground = 2131296307;
    public static int layoutBolletta = 2131296603;
    public static int layoutCodeRow = 2131296896;
    public static int layoutKit = 2131296308;
    public static int layoutRow = 2131296605;
    public static int leftPanel = 2131296897;
    public static int loadingLayout = 2131296309;
    public static int logScroll = 2131296701;
    public static int logText = 2131296898;
    public static int lotLayout = 2131296310;
    public static int lotto = 2131296721;
    public static int lottoCamera = 2131296899;
    public static int modeText = 2131296313;
    public static int opticonConfigItem = 2131296727;
    public static int orientationSpinner = 2131296900;
    public static int posCodeEdit = 2131296314;
    public static int progressBar = 2131296776;
    public static int przVendita = 2131296901;
    public static int przVenditaLabel = 2131296370;
    public static int qta = 2131296777;
    public static int quantityLayout = 2131296902;
    public static int rightPanel = 2131296374;
    public static int rootLayer = 2131296778;
    public static int rootLayout = 2131296903;
    public static int searchEdit = 2131296375;
    public static int searchIcon = 2131296802;
    public static int secondImage = 2131296904;
    public static int selectButton = 2131296405;
    public static int serverEdit = 2131296819;
    public static int shortcode = 2131296905;
    public static int startButton = 2131296406;
    public static int statusText = 2131296821;
    public static int storeNameText = 2131296920;
    public static int subtitle = 2131296407;
    public static int textArticle = 2131296822;
    public static int textAvailable = 2131296408;
    public static int textBollettaDescription = 2131296824;
    public static int textBollettaId = 2131296409;
    public static int textBookQty = 2131296825;
    public static int textCode = 2131296410;
    public static int textDescription = 2131296826;
    public static int textDetail = 2131296257;
    public static int textGross = 2131296411;
    public static int textKit = 2131296832;
    public static int textKitDetail = 2131296261;
    public static int textListCode = 2131296412;
    public static int textLot = 2131296833;
    public static int textPrice = 2131296262;
    public static int textQuantity = 2131296414;
    public static int textRealQty = 2131296834;
    public static int textShelf = 2131296263;
    public static int textShelfLabel = 2131296415;
    public static int textTotal = 2131296835;
    public static int titleView = 2131296264;
    public static int toolbar = 2131296416;
    public static int typeSpinner = 2131296836;
    public static int uploadButton = 2131296266;
    public static int f0 = 2131296417;
    public static int f1 = 2131296851;
    public static int g = 2131296267;
    public static int g0 = 2131296418;
    public static int g1 = 2131296863;
    public static int h = 2131296268;
    public static int h0 = 2131296422;
    /**
     * Must be an EditText; its trimmed text is the query of every search, bindListeners attaches
     * the text watcher and key listener to it, and the clear button empties it.
     */
    public static int searchText = 2131296864;
    public static int i = 2131296269;
    public static int i0 = 2131296424;
    public static int i1 = 2131296865;
    public static int j = 2131296270;
    public static int j0 = 2131296425;
    public static int j1 = 2131296866;
    public static int k = 2131296272;
    public static int k0 = 2131296426;
    public static int k1 = 2131296867;
    public static int l = 2131296273;
    public static int l0 = 2131296427;
    public static int l1 = 2131296868;
    public static int m = 2131296274;
    public static int m0 = 2131296428;
    public static int m1 = 2131296869;
    public static int n = 2131296275;
    public static int n0 = 2131296434;
    public static int n1 = 2131296870;
    public static int o = 2131296276;
    public static int o0 = 2131296435;
    public static int o1 = 2131296871;
    public static int p = 2131296277;
    public static int p0 = 2131296445;
    public static int p1 = 2131296872;
    public static int q = 2131296278;
    public static int q0 = 2131296448;
    public static int q1 = 2131296873;
    public static int r = 2131296279;
    public static int r0 = 2131296449;
    public static int r1 = 2131296874;
    public static int s = 2131296280;
    public static int s0 = 2131296504;
    public static int s1 = 2131296875;
    public static int t = 2131296281;
    public static int t0 = 2131296513;
    public static int t1 = 2131296876;
    public static int u = 2131296282;
    public static int u0 = 2131296561;
    public static int u1 = 2131296878;
    public static int v = 2131296283;
    /**
     * Read as an ImageView; a click fades it in and sets the searchText view to an empty string,
     * which fires the text watcher and so starts a fresh search with an empty query.
     */
    public static int clearButton = 2131296562;
    public static int v1 = 2131296879;
    public static int w = 2131296284;
    public static int w0 = 2131296564;
    public static int w1 = 2131296880;
    public static int x = 2131296285;
    public static int x0 = 2131296565;
    public static int x1 = 2131296881;
    public static int y = 2131296286;
    public static int y0 = 2131296566;
    public static int y1 = 2131296882;
    public static int z = 2131296287;
    public static int z0 = 2131296589;
    public static int z1 = 2131296883;
}

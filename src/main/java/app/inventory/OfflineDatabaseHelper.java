/*
 * Owns the local SQLite file "OASIInventario.db" at schema version 2. onCreate builds nine tables
 * whose data columns are TEXT, except ArticoliLast.Data. A version change in either direction
 * drops every table and calls onCreate again, so all local rows are lost. Static methods return
 * parameterized INSERT statements that callers compile and bind. Two clearing methods empty either
 * just the offline article and barcode tables or every table.
 */
package app.inventory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OfflineDatabaseHelper extends SQLiteOpenHelper {

    /**
     * A null cursor factory means the default cursor class is used.
     */
    public OfflineDatabaseHelper(Context ctx) {
        super(ctx, "OASIInventario.db", null, 2);
    }


    /**
     * Values bind in the listed column order with no _id, so SQLite assigns the row id as the
     * INTEGER PRIMARY KEY.
     */
    public static String sqlInsertArticoli() {
        return "INSERT INTO Articoli (artCodice, artCodLungo, artDescrizione, artCodCommerciale, artMarchio, mchDescrizione, artSottofamiglia, sotDescrizione, aexGiaMagA, aexGiaMag1, aexGiaMag2, aexGiaMag3, aexGiaMag4, aexGiaMag5, aexGiaMag6, aexGiaMag7, aexGiaMag8, aexGiaMag9, aexDisMagA, aexDisMag1, aexDisMag2, aexDisMag3, aexDisMag4, aexDisMag5, aexDisMag6, aexDisMag7, aexDisMag8, aexDisMag9, artFlagListino, aexFlagNOG, aexFlagNO, FTipoArt, Barcode, PrzVendita, ivrGiacReale, ivrGiacContabile, ivrNRiga, aimQuantita, ivrScaffale, ivrLottoTes, artImeiU, artImeiE)  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Takes nine values. The insert order differs from the table's declared order (aroModello
     * fourth, mchMarchioDescrizione fifth), so binding by index must follow this list, not the
     * CREATE statement.
     */
    public static String sqlInsertArticoliOffline() {
        return "INSERT INTO Articoli_Offline (aroCodBreve, aroCodLungo, aroDescrizione, aroModello, mchMarchioDescrizione, aroGiacCont, aroGiacReal, artImeiE, artImeiU)  VALUES (?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Takes two values: the short code, then the barcode.
     */
    public static String sqlInsertBarcodeOffline() {
        return "INSERT INTO Barcode_Offline (arbCodBreve, arbBarcode)  VALUES (?,?)";
    }

    /**
     * Takes seventeen values in the listed order. The stock and quantity columns have TEXT
     * affinity, so numeric values are stored as text.
     */
    public static String sqlInsertBollette() {
        return "INSERT INTO Bollette (ivbId, ivbBolletta, ivbArticolo, ivbOperatore, artCodLungo, artDescrizione, artCodCommerciale, artMisure, ivbQuantita, ivrGiacContabile, ivrGiacRealePREC, ivrGiacRealeDOPO, ivrCosto, przVen, ivbSelCodice, ivrScaffale, ivrNRiga)  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Takes seven values for one inventory header row.
     */
    public static String sqlInsertInventarioTes() {
        return "INSERT INTO InventarioTes (ivtId, ivtDescrizione, ivtDataGen, ivtEsercizio, ivtDataGiac, ivtNBolletta, ivtFDinamico)  VALUES (?,?,?,?,?,?,?)";
    }


    /**
     * Each delete has its own empty catch, so a failure on the first table, such as a missing
     * table, is ignored and the second delete still runs. An empty where clause removes every row.
     */
    public void clearOfflineTables(SQLiteDatabase db) {
        try {
            db.delete("Articoli_Offline", "", null);
        } catch (Exception e) {
        }

        try {
            db.delete("Barcode_Offline", "", null);
        } catch (Exception e) {
        }
    }



    /**
     * There are no catches here, so the first delete that throws stops all the ones after it.
     */
    public void clearAllTables(SQLiteDatabase db) {
        db.delete("Magazzini", "", null);
        db.delete("InventarioTes", "", null);
        db.delete("Bollette", "", null);
        db.delete("Articoli", "", null);
        db.delete("Magazzini", "", null);
        db.delete("ArticoliLast", "", null);
        db.delete("Articoli_Offline", "", null);
        db.delete("Imei_Offline", "", null);
        db.delete("Barcode_Offline", "", null);
        db.delete("Bollette_Offline", "", null);
    }

    /**
     * SQLiteOpenHelper calls this when the database has no schema yet, and both version handlers
     * call it after their drops. The tables created without IF NOT EXISTS would fail if they still
     * existed, which those drops prevent.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Magazzini (_id INTEGER PRIMARY KEY,CodAzi TEXT,aziendaDb TEXT," +
                "aziendaDescrizione TEXT,mzzCodice TEXT,mzzDescrizione TEXT )");
        db.execSQL("CREATE TABLE InventarioTes (_id INTEGER PRIMARY KEY,ivtId TEXT,ivtDescrizione TEXT," + "ivtDataGen TEXT,ivtEsercizio TEXT," + "ivtDataGiac TEXT,ivtNBolletta TEXT,ivtFDinamico TEXT )");
        db.execSQL("CREATE TABLE Bollette (_id INTEGER PRIMARY KEY,ivbId TEXT,ivbBolletta TEXT,ivbArticolo TEXT," + "ivbOperatore TEXT,artCodLungo TEXT,artDescrizione TEXT,artCodCommerciale TEXT,artMisure TEXT," + "ivbQuantita TEXT,ivrGiacContabile TEXT,ivrGiacRealePREC TEXT," + "ivrGiacRealeDOPO TEXT," + "ivrCosto TEXT,przVen TEXT,ivbSelCodice TEXT,ivrScaffale TEXT,ivrNRiga TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS Articoli (_id INTEGER PRIMARY KEY,artCodice TEXT,artCodLungo TEXT," + "artDescrizione TEXT,artCodCommerciale TEXT,artMarchio TEXT,mchDescrizione TEXT,artSottofamiglia TEXT,sotDescrizione TEXT,aexGiaMagA TEXT," + "aexGiaMag1 TEXT,aexGiaMag2 TEXT,aexGiaMag3 TEXT," + "aexGiaMag4 TEXT," + "aexGiaMag5 TEXT,aexGiaMag6 TEXT,aexGiaMag7 TEXT,aexGiaMag8 TEXT,aexGiaMag9 TEXT," + "aexDisMagA TEXT,aexDisMag1 TEXT,aexDisMag2 TEXT,aexDisMag3 TEXT,aexDisMag4 TEXT," + "aexDisMag5 TEXT,aexDisMag6 TEXT,aexDisMag7 TEXT,aexDisMag8 TEXT,aexDisMag9 TEXT," + "artFlagListino TEXT,aexFlagNOG TEXT,aexFlagNO TEXT,FTipoArt TEXT,Barcode TEXT,PrzVendita TEXT," + "ivrGiacReale TEXT,ivrGiacContabile TEXT,ivrNRiga TEXT,aimQuantita TEXT,ivrScaffale TEXT,ivrLottoTes TEXT," + "artImeiU TEXT,artImeiE TEXT )");
        db.execSQL("CREATE TABLE ArticoliLast (_id INTEGER PRIMARY KEY,artCodice TEXT,artCodLungo TEXT," + "artCodCommerciale TEXT,artDescrizione TEXT,Data INT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS Articoli_Offline (_id INTEGER PRIMARY KEY,aroCodBreve TEXT,aroCodLungo TEXT," + "aroDescrizione TEXT,mchMarchioDescrizione TEXT,aroModello TEXT,aroGiacCont TEXT,aroGiacReal TEXT,artImeiE TEXT,artImeiU TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS Imei_Offline (_id INTEGER PRIMARY KEY,artCodice TEXT,NRiga TEXT,artImei TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS Barcode_Offline (_id INTEGER PRIMARY KEY,arbCodBreve TEXT," + "arbBarcode TEXT )");
        // Stores the connection settings (SQL server, company database, SQL user) with each
        // offline quantity row.
        db.execSQL("CREATE TABLE IF NOT EXISTS Bollette_Offline (_id INTEGER PRIMARY KEY,Articolo TEXT,dbAzienda TEXT,Inventario TEXT," + "Magazzino TEXT,Operatore TEXT,Quantita TEXT,SelCodice TEXT,SqlServer TEXT,GiacPrecedente TEXT,GiacDopo TEXT,UtenteSQL TEXT )");
    }

    /**
     * Dropping and recreating means a lower schema version also starts from empty tables instead
     * of failing to open.
     */
    public void onDowngrade(SQLiteDatabase db, int oldV, int newV) {
        db.execSQL("DROP TABLE IF EXISTS Magazzini");
        db.execSQL("DROP TABLE IF EXISTS InventarioTes");
        db.execSQL("DROP TABLE IF EXISTS Bollette");
        db.execSQL("DROP TABLE IF EXISTS Articoli");
        db.execSQL("DROP TABLE IF EXISTS Magazzini");
        db.execSQL("DROP TABLE IF EXISTS ArticoliLast");
        db.execSQL("DROP TABLE IF EXISTS Articoli_Offline");
        db.execSQL("DROP TABLE IF EXISTS Imei_Offline");
        db.execSQL("DROP TABLE IF EXISTS Barcode_Offline");
        db.execSQL("DROP TABLE IF EXISTS Bollette_Offline");
        this.onCreate(db);
    }

    /**
     * Resets the same way as onDowngrade: every table is dropped, then recreated by onCreate, so
     * no rows survive an upgrade from version 1.
     */
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        db.execSQL("DROP TABLE IF EXISTS Magazzini");
        db.execSQL("DROP TABLE IF EXISTS InventarioTes");
        db.execSQL("DROP TABLE IF EXISTS Bollette");
        db.execSQL("DROP TABLE IF EXISTS Articoli");
        db.execSQL("DROP TABLE IF EXISTS ArticoliLast");
        db.execSQL("DROP TABLE IF EXISTS Articoli_Offline");
        db.execSQL("DROP TABLE IF EXISTS Imei_Offline");
        db.execSQL("DROP TABLE IF EXISTS Barcode_Offline");
        db.execSQL("DROP TABLE IF EXISTS Bollette_Offline");
        this.onCreate(db);
    }
}

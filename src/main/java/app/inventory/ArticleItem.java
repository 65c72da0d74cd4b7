/*
 * Holds one article as public fields. The constructor copies every argument into the field of the
 * same name, then fills the second group from a few of those columns. The copies are taken once,
 * so a later change to a column field leaves its copy as it was, while getShelf and getLot read
 * the columns directly.
 */
package app.inventory;

import android.content.Context;

/**
 * One row of the Articoli table: an article found by the online search, with its stocks, shelf row
 * and lot. The first group of fields follows the table's columns; the second is what the pick list
 * (KitAdapter, SearchMultiActivity) shows and returns.
 */
public class ArticleItem {
    public String artCodice, artCodLungo, artDescrizione, artCodCommerciale, artMarchio, mchDescrizione,
            artSottofamiglia, sotDescrizione;
    /**
     * Each stock group has ten values, suffix A and then 1 to 9. Of all twenty, only aexDisMagA is
     * carried into the pick-list fields, as available.
     */
    public double aexGiaMagA, aexGiaMag1, aexGiaMag2, aexGiaMag3, aexGiaMag4, aexGiaMag5, aexGiaMag6, aexGiaMag7,
            aexGiaMag8, aexGiaMag9;
    public double aexDisMagA, aexDisMag1, aexDisMag2, aexDisMag3, aexDisMag4, aexDisMag5, aexDisMag6, aexDisMag7,
            aexDisMag8, aexDisMag9;
    public double artFlagListino, aexFlagNOG, aexFlagNO;
    public String fTipoArt, barcode;
    public double przVendita, ivrGiacReale, ivrGiacContabile;
    public String ivrScaffale, ivrLottoTes, ivrNRiga;
    public double aimQuantita;
    public String artImeiU, artImeiE;

    /**
     * These fields are derived in the constructor. extraCode and rowNumber hold the same value.
     */
    public String code, articleId, description, detail, type, extraCode, rowNumber;
    public double bookStock, realStock, available;
    /**
     * The search returns no component list, so a kit shows none.
     */
    private ArticleItem[] components = new ArticleItem[0];

    /**
     * There are 43 parameters and long runs of them share a type, so the argument order must
     * follow this signature exactly. Two swapped doubles still compile and store a stock in the
     * wrong field. The Context is not stored.
     */
    public ArticleItem(Context context, String artCodice, String artCodLungo, String artDescrizione,
                       String artCodCommerciale, String artMarchio, String mchDescrizione, String artSottofamiglia,
                       String sotDescrizione, double aexGiaMagA, double aexGiaMag1, double aexGiaMag2,
                       double aexGiaMag3, double aexGiaMag4, double aexGiaMag5, double aexGiaMag6, double aexGiaMag7,
                       double aexGiaMag8, double aexGiaMag9, double aexDisMagA, double aexDisMag1, double aexDisMag2,
                       double aexDisMag3, double aexDisMag4, double aexDisMag5, double aexDisMag6, double aexDisMag7,
                       double aexDisMag8, double aexDisMag9, double artFlagListino, double aexFlagNOG,
                       double aexFlagNO, String fTipoArt, String barcode, double przVendita, double ivrGiacReale,
                       double ivrGiacContabile, String ivrScaffale, String ivrLottoTes, String ivrNRiga,
                       double aimQuantita, String artImeiU, String artImeiE) {
        this.artCodice = artCodice;
        this.artCodLungo = artCodLungo;
        this.artDescrizione = artDescrizione;
        this.artCodCommerciale = artCodCommerciale;
        this.artMarchio = artMarchio;
        this.mchDescrizione = mchDescrizione;
        this.artSottofamiglia = artSottofamiglia;
        this.sotDescrizione = sotDescrizione;
        this.aexGiaMagA = aexGiaMagA;
        this.aexGiaMag1 = aexGiaMag1;
        this.aexGiaMag2 = aexGiaMag2;
        this.aexGiaMag3 = aexGiaMag3;
        this.aexGiaMag4 = aexGiaMag4;
        this.aexGiaMag5 = aexGiaMag5;
        this.aexGiaMag6 = aexGiaMag6;
        this.aexGiaMag7 = aexGiaMag7;
        this.aexGiaMag8 = aexGiaMag8;
        this.aexGiaMag9 = aexGiaMag9;
        this.aexDisMagA = aexDisMagA;
        this.aexDisMag1 = aexDisMag1;
        this.aexDisMag2 = aexDisMag2;
        this.aexDisMag3 = aexDisMag3;
        this.aexDisMag4 = aexDisMag4;
        this.aexDisMag5 = aexDisMag5;
        this.aexDisMag6 = aexDisMag6;
        this.aexDisMag7 = aexDisMag7;
        this.aexDisMag8 = aexDisMag8;
        this.aexDisMag9 = aexDisMag9;
        this.artFlagListino = artFlagListino;
        this.aexFlagNOG = aexFlagNOG;
        this.aexFlagNO = aexFlagNO;
        this.fTipoArt = fTipoArt;
        this.barcode = barcode;
        this.przVendita = przVendita;
        this.ivrGiacReale = ivrGiacReale;
        this.ivrGiacContabile = ivrGiacContabile;
        this.ivrScaffale = ivrScaffale;
        this.ivrLottoTes = ivrLottoTes;
        this.ivrNRiga = ivrNRiga;
        this.aimQuantita = aimQuantita;
        this.artImeiU = artImeiU;
        this.artImeiE = artImeiE;

        // code and articleId both take artCodice. For example, artCodice "A1" gives "A1" to both.
        // description, detail and type take artDescrizione, mchDescrizione and fTipoArt.
        this.code = artCodice;
        this.articleId = artCodice;
        this.description = artDescrizione;
        this.detail = mchDescrizione;
        this.type = fTipoArt;
        this.extraCode = ivrNRiga;
        this.rowNumber = ivrNRiga;
        // The book and real stocks come from the ivr columns. available is the aexDisMagA value
        // and not a sum of the ten aexDisMag fields.
        this.bookStock = ivrGiacContabile;
        this.realStock = ivrGiacReale;
        this.available = aexDisMagA;
    }

    /**
     * Reads the column field itself, so it reflects any later assignment to ivrScaffale, unlike
     * the fields copied in the constructor.
     */
    public String getShelf() {
        return ivrScaffale;
    }

    public String getLot() {
        return ivrLottoTes;
    }

    /**
     * Returns the field itself, an array of length 0, so callers can loop over it without a null
     * check.
     */
    public ArticleItem[] getComponents() {
        return components;
    }
}

package app.inventory;

/**
 * One count (bolletta) as the RIEPILOGO list and the last-ten list show it, from the Bollette table
 * online or from Bollette_Offline offline.
 */
public class Bolletta {
    public String id;
    public String articleCode;
    public String displayCode;
    public String description;
    public String reference;
    public double quantity;
    public double bookStock;
    public double stockBefore;
    public double stockAfter;
    public double price;
    /**
     * Set by the caller when shelves are managed (AINL).
     */
    public String shelf = "";

    /**
     * The arguments follow the columns of the Bollette table: id, bolletta number, article,
     * operator, long code, description, commercial code, measures, quantity, book stock, real
     * stock before and after, cost and sale price.
     */
    public Bolletta(String id, String bolletta, String articleCode, String operator, String longCode, String description,
                    String commercialCode, String measures, double quantity, double bookStock, double stockBefore,
                    double stockAfter, double cost, double salePrice) {
        this.id = id;
        this.articleCode = articleCode;
        this.displayCode = longCode;
        this.description = description;
        this.reference = commercialCode;
        this.quantity = quantity;
        this.bookStock = bookStock;
        this.stockBefore = stockBefore;
        this.stockAfter = stockAfter;
        this.price = salePrice;
    }
}

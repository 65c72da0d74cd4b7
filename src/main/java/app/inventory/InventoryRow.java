package app.inventory;

/**
 * One inventory of the InventarioTes table, as the inventory list shows it.
 */
public class InventoryRow {
    public String id, description, generationDate, year, stockDate, bollettaNumber, dynamic;

    public InventoryRow(String id, String description, String generationDate, String year, String stockDate,
                        String bollettaNumber, String dynamic) {
        this.id = id;
        this.description = description;
        this.generationDate = generationDate;
        this.year = year;
        this.stockDate = stockDate;
        this.bollettaNumber = bollettaNumber;
        this.dynamic = dynamic;
    }
}

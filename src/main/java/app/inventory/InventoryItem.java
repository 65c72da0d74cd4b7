/*
 * Holds one inventory row as a serializable value: the constructor sets all eight fields once, and
 * the getters only read them.
 */
package app.inventory;

import android.content.Context;

import java.io.Serializable;

public class InventoryItem implements Serializable {

    private String code;
    private String description;
    private String brand;
    private String actualQuantity;
    private String longCode;
    /**
     * Marked transient, so serialization skips it and it is null in any deserialized copy.
     */
    private transient Context context;
    private String extra;
    private String bookQuantity;


    /**
     * The order matters because most arguments are Strings. The fragment passes code, an empty
     * description and brand, the actual quantity, the long code, a null context, an empty extra,
     * and the book quantity last.
     */
    public InventoryItem(String code, String description,String brand, String actualQuantity,String longCode,Context context,String extra,String bookQuantity) {
        this.code = code;
        this.description = description;
        this.brand = brand;
        this.actualQuantity = actualQuantity;
        this.longCode = longCode;
        this.context = context;
        this.extra = extra;
        this.bookQuantity=bookQuantity;

    }

    public String getExtra() {
        return extra;
    }
    public String getLongCode() {
        return longCode;
    }

    public String getBrand() {
        return brand;
    }

    public String getBookQuantity() {
        return bookQuantity;
    }

    public String getActualQuantity() { return actualQuantity; }

    public String getDescription() { return description; }

    public String getCode() {
        return code;
    }

}

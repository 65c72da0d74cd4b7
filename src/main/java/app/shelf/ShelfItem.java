package app.shelf;

import java.io.Serializable;

/**
 * A shelf found by GetListaScaffali; the list of them travels to the shelf picker in an Intent.
 */
public class ShelfItem implements Serializable {
    private final String code;
    private final String description;

    public ShelfItem(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code.trim() + " - " + description;
    }
}

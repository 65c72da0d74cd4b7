/*
 * Binds each InventoryRow of the given array to an inflated inventory_row view, writing a title
 * line and a detail line and storing the row id as the view's tag. The click handler passes the
 * tapped view, tag included, to the activity.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.oasiinventario.InventarioElenco;

import app.inventory.InventoryRow;
import app.inventory.R;

/**
 * Lists the inventories of InventarioTes. Each row carries its inventory id as the view's tag, and
 * a tap opens that inventory through InventarioElenco.accessInventario.
 */
public class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.InventoryHolder> {
    private final InventarioElenco activity;
    /**
     * The constructor keeps the caller's array reference, so a change to the array reaches the
     * list only when the adapter is notified of it.
     */
    private final InventoryRow[] inventories;

    public InventoryAdapter(InventarioElenco activity, InventoryRow[] inventories) {
        this.activity = activity;
        this.inventories = inventories;
    }

    @Override
    public InventoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InventoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_row, parent, false));
    }

    @Override
    public void onBindViewHolder(InventoryHolder holder, int position) {
        InventoryRow row = inventories[position];
        holder.itemView.setTag(row.id);
        // For example, id "7", description "Sede" and dynamic "1" give "7 - Sede [Dinamico]". Any
        // other dynamic value adds nothing, null included, because "1".equals(null) is false.
        holder.titleText.setText(row.id + " - " + row.description + ("1".equals(row.dynamic) ? " [Dinamico]" : ""));
        holder.detailText.setText("Esercizio: " + row.year + "  Generato: " + row.generationDate
                + "\nGiacenza al: " + row.stockDate + "  Bolletta: " + row.bollettaNumber);
        // A new listener is set on every bind, replacing the one left from the row that the
        // recycled holder showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.accessInventario(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return inventories.length;
    }

    public static class InventoryHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView detailText;

        public InventoryHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.inventoryTitle);
            detailText = itemView.findViewById(R.id.inventoryDetail);
        }
    }
}

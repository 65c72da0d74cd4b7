/*
 * Shows an array of Bolletta rows in a RecyclerView in one of two layouts, chosen by mode. Mode 0
 * is a full row that also shows the stockBefore, price, bookStock and stockAfter values. Mode 1 is
 * a compact row with description, reference and signed quantity. In offline mode, a long press
 * opens a confirmation dialog. A confirmed delete removes rows from the offline tables, then calls
 * applyQuantityChange to undo the quantity on Articoli_Offline.aroGiacReal, and then refreshes
 * AppUtils.inventoryFragment2 and AppUtils.searchFragment. Which columns of full rows are visible
 * follows the XINVCONT setting.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.oasiinventario.ScannerSettings;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.inventory.AppUtils;
import app.inventory.Bolletta;
import app.inventory.LayoutIds;
import app.inventory.ResourceIds;

public class BollettaAdapter extends RecyclerView.Adapter {

    /**
     * One holder class serves both layouts. findViewById returns null for ids missing from the
     * inflated layout, so mode 1 binding touches only descText, referenceText and netText.
     */
    public static class BollettaHolder extends RecyclerView.ViewHolder {
        TextView codeText;
        LinearLayout centerColumn;
        LinearLayout container;
        TextView descText;
        TextView bookStockText;
        TextView grossText;
        TextView locationText;
        TextView netText;
        TextView priceText;
        TextView referenceText;
        TextView totalText;
        LinearLayout leftColumn;
        LinearLayout rightWrapper;
        TextView shelfText;
        CardView card;
        LinearLayout rightColumn;

        public BollettaHolder(View itemView) {
            super(itemView);
            this.container = (LinearLayout) itemView.findViewById(ResourceIds.layoutBolletta);
            this.codeText = (TextView) itemView.findViewById(ResourceIds.textArticle);
            this.descText = (TextView) itemView.findViewById(ResourceIds.textBollettaDescription);
            this.referenceText = (TextView) itemView.findViewById(ResourceIds.textCode);
            this.netText = (TextView) itemView.findViewById(ResourceIds.textQuantity);
            this.grossText = (TextView) itemView.findViewById(ResourceIds.textGross);
            this.priceText = (TextView) itemView.findViewById(ResourceIds.textPrice);
            this.bookStockText = (TextView) itemView.findViewById(ResourceIds.textBookQty);
            this.totalText = (TextView) itemView.findViewById(ResourceIds.textTotal);
            this.locationText = (TextView) itemView.findViewById(ResourceIds.textBollettaId);
            this.card = (CardView) itemView.findViewById(ResourceIds.cardBolletta);
            this.shelfText = (TextView) itemView.findViewById(ResourceIds.textShelfLabel);
            this.rightWrapper = (LinearLayout) itemView.findViewById(ResourceIds.columnRightWrapper);
            this.rightColumn = (LinearLayout) itemView.findViewById(ResourceIds.columnRight);
            this.centerColumn = (LinearLayout) itemView.findViewById(ResourceIds.columnCenter);
            this.leftColumn = (LinearLayout) itemView.findViewById(ResourceIds.columnLeft);
        }
    }

    /**
     * type must be 0 or 1. readOnly only disables the single-row delete listener.
     */
    public BollettaAdapter(Bolletta[] bolletta, int type, boolean readOnly) {
        this.items = bolletta;
        this.mode = type;
        this.readOnly = readOnly;

    }
    private Bolletta[] items;
    /**
     * Fixed for the adapter's lifetime. It is read both when holders are created and when they are
     * bound, so every holder matches the layout its row expects.
     */
    int mode;
    private boolean readOnly;

    // Reverts the stock change of a removed quantity, or drops the article's bollette when no quantity is set
    final void applyQuantityChange(String qtyValue, String articleCode) {
        String stmt;
        Object[] args;
        // A value starting with "," deletes every Bollette_Offline row for the current inventory
        // id and this article, and leaves the stock as it is.
        if(qtyValue.startsWith(",")) {
            stmt = "DELETE FROM Bollette_Offline WHERE Inventario = ? AND Articolo = ?";
            args = new Object[]{String.valueOf(ScannerSettings.inventoryId), articleCode};
        } else {
            // qtyValue is the row's quantity as the listeners write it, with a "+" before a
            // positive one. For example, "+1.5" gives 1.5, and "0.0" gives 0.
            double qty = Math.abs(Double.parseDouble(qtyValue));
            StringBuilder builder = new StringBuilder();
            // An added (positive) quantity is subtracted back from aroGiacReal, and a removed one
            // is added back. The amount is appended as a number literal, and the article code is a
            // bound parameter.
            if(qtyValue.startsWith("+")) {
                builder.append("UPDATE Articoli_Offline SET aroGiacReal = (aroGiacReal-");
            } else {
                builder.append("UPDATE Articoli_Offline SET aroGiacReal = (aroGiacReal+");
            }

            builder.append(String.valueOf(qty));
            builder.append(") WHERE ");
            builder.append("aroCodBreve");
            builder.append("=?");
            stmt = builder.toString();
            args = new Object[]{articleCode};
        }

        // Both branches run on the shared database from AppUtils, with the article code passed as
        // a bound argument.
        AppUtils.getDatabase().execSQL(stmt, args);
    }

    private void bindColumnVisibility(BollettaHolder holder) {
        // All four columns are hidden first, so a column not named in the setting stays hidden
        // even when a recycled holder had shown it.
        holder.centerColumn.setVisibility(View.GONE);
        holder.leftColumn.setVisibility(View.GONE);
        holder.rightWrapper.setVisibility(View.GONE);
        holder.rightColumn.setVisibility(View.GONE);
        // The setting is split on "-". For example, "L-R" gives ["L","R"], which shows the left
        // column and the right pair and leaves the center hidden. Unknown keys keep columnIndex at
        // -1 and match no case, and a repeated key only sets the same visibility again.
        String[] visParts = ScannerSettings.findValueByCode("XINVCONT").split("-");

        for(int index = 0; index < visParts.length; ++index) {
            String key = visParts[index];
            byte columnIndex = -1;
            switch(key) {
                case "L":
                    columnIndex = 1;
                    break;
                case "C":
                    columnIndex = 0;
                    break;
                case "R":
                    columnIndex = 2;
            }

            switch(columnIndex) {
                case 0:
                    holder.centerColumn.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.leftColumn.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // "R" controls two views, the wrapper and the column inside it, so both are
                    // shown together.
                    holder.rightWrapper.setVisibility(View.VISIBLE);
                    holder.rightColumn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public BollettaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int mode = this.mode;
        View itemView = null;
        // Only modes 0 and 1 inflate a view. Any other mode leaves itemView null before
        // setLayoutParams is called.
        if(mode == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.bollettaItem, null);
        } else if(mode == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.bollettaCompactItem, null);
        }

        // The layout was inflated with a null root, so its root layout attributes are gone and the
        // row params are set here.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BollettaHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The array is read without a null check, so the constructor must receive a non-null
        // array.
        return this.items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBollettaRow((BollettaHolder) holder, position);
    }

    /**
     * Active only in offline mode. A confirmed long press deletes all bollette and IMEI rows of
     * the article, reverts its stock by the row's quantity, and then refreshes both
     * screens.
     */
    public void setDeleteAllListener(final View view, final Bolletta item) {
        if(AppUtils.offlineMode) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View longClickView) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(longClickView.getContext());
                    builder.setMessage("Vuoi davvero cancellare tutte le bollette di questo articolo?\n[ " + item.description + " ]");
                    builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String articleWhere = "Articolo=?";
                            // This delete filters on the trimmed article code only, with no
                            // inventory condition. The IMEI rows of the same article are removed
                            // next.
                            AppUtils.getDatabase().delete("Bollette_Offline", articleWhere, new String[]{item.articleCode.trim()});
                            String imeiWhere = "artCodice=?";
                            AppUtils.getDatabase().delete("Imei_Offline", imeiWhere, new String[]{item.articleCode.trim()});
                            // The row's full quantity, not the two decimals it shows.
                            String quantityText = (item.quantity > 0 ? "+" : "") + item.quantity;
                            // quantityText is built from a double, so it never starts with ",".
                            // applyQuantityChange therefore always takes its UPDATE branch here.
                            applyQuantityChange(quantityText, item.articleCode.trim());
                            // Both screens are refreshed after the database changes so that they
                            // read the new rows and stock.
                            AppUtils.inventoryFragment2.refreshBollette();
                            AppUtils.searchFragment.refreshSearch();
                        }
                    });
                    // A null listener on NO just dismisses the dialog and changes nothing.
                    builder.setNegativeButton("NO", null);
                    builder.show();
                    // Returning true consumes the long press, so no click is delivered afterwards.
                    return true;
                }
            });
        }
    }

    /**
     * Active only in offline mode and when not read-only. Deletes one bolletta by the row's _id,
     * which the textBollettaId view shows only when AINL is off, then reverts that row's quantity.
     */
    public void setDeleteRowListener(final View view, final Bolletta item) {
        if(AppUtils.offlineMode && !this.readOnly) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View longClickView) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(longClickView.getContext());
                    builder.setMessage("Vuoi davvero cancellare questa bolletta?");
                    builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String rowId = item.id.trim();
                            String quantityText = (item.quantity > 0 ? "+" : "") + item.quantity;
                            // The row is deleted by its trimmed _id. Only then is its quantity
                            // reverted on the article, using the code as it is stored in the item.
                            AppUtils.getDatabase().delete("Bollette_Offline", "_id=?", new String[]{rowId});
                            applyQuantityChange(quantityText, item.articleCode);
                            AppUtils.searchFragment.refreshSearch();
                            AppUtils.inventoryFragment2.refreshBollette();
                        }
                    });
                    builder.setNegativeButton("NO", null);
                    builder.show();
                    return true;
                }
            });
        }
    }

    public void bindBollettaRow(BollettaHolder holder, int position) {
        // Two fixed decimals, at least one integer digit and no grouping. For example, 3 becomes
        // "3.00", with the decimal separator from the default locale.
        NumberFormat format = new DecimalFormat("#####0.00");
        holder.itemView.setLongClickable(true);
        Bolletta item = items[position];
        int rowMode = this.mode;
        // Mode 0 fills every field of the full layout and attaches the single-row delete listener.
        if(rowMode == 0) {
            holder.codeText.setText(item.displayCode);
            TextView descView = holder.descText;
            // When the trimmed description is empty, the trimmed display code is shown instead.
            // Otherwise the description is shown untrimmed.
            String descText = item.description.trim().isEmpty() ? item.displayCode.trim() : item.description;
            descView.setText(descText);
            holder.referenceText.setText(item.reference);
            TextView netView = holder.netText;
            double netAmount = item.quantity;
            StringBuilder netTextBuilder = new StringBuilder();
            // Only positive quantities get a "+". For example, 2 gives "+2.00", -1.5 gives "-1.50"
            // and 0 gives "0.00".
            if(netAmount > 0) {
                netTextBuilder.append("+");
                netView.setText(netTextBuilder.append(format.format(item.quantity)).toString());
            } else {
                netTextBuilder.append(format.format(item.quantity));
                netView.setText(netTextBuilder.toString());
            }

            holder.grossText.setText(format.format(item.stockBefore));
            holder.priceText.setText(format.format(item.price));
            holder.bookStockText.setText(format.format(item.bookStock));
            holder.totalText.setText(format.format(item.stockAfter));
            // With AINL on, the location view shows the shelf after a "Scaffale: " label. With it
            // off, the view shows the row's _id, the same value setDeleteRowListener deletes by.
            if(AppUtils.isAinlEnabled()) {
                holder.locationText.setText(item.shelf.trim());
                holder.shelfText.setText("Scaffale: ");
            } else {
                holder.locationText.setText(item.id.trim());
            }

            // Every full row gets the single-row delete listener for its own bolletta.
            setDeleteRowListener(holder.itemView, item);

            bindColumnVisibility(holder);
        } else if(rowMode == 1) {
            TextView descView = holder.descText;
            String description = item.description.trim();
            if(description.isEmpty()) {
                description = item.displayCode.trim();
            } else {
                description = item.description;
            }

            descView.setText(description);
            holder.referenceText.setText(item.reference);
            TextView netView = holder.netText;
            StringBuilder netTextBuilder = new StringBuilder();
            if(item.quantity > 0.0D) {
                netTextBuilder.append("+");
            }

            netView.setText(netTextBuilder.append(format.format(item.quantity)).toString());
            // Compact rows get the delete-all listener, so a long press acts on the whole article
            // rather than on this single row.
            setDeleteAllListener(holder.itemView, item);
        }

    }
}

/*
 * Lists InventoryItem summaries with the trimmed long code, the book quantity and the actual
 * quantity exactly as their strings arrive. The code text turns black when the two quantity
 * strings differ. The comparison is exact string equality, so "1,0" and "1.0" count as different.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.inventory.AppUtils;
import app.inventory.InventoryItem;
import app.inventory.LayoutIds;
import app.inventory.ResourceIds;

public class SummaryAdapter extends RecyclerView.Adapter {
   public SummaryAdapter(List<InventoryItem> summaries) {
      this.summaries = summaries;
   }

   public void bindSummaryRow(SummaryHolder holder, int position) {
      InventoryItem item = this.summaries.get(position);
      // Highlight rows whose book quantity differs from the actual one
      if (!item.getBookQuantity().equals(item.getActualQuantity())) {
         // The color comes from AppUtils.resourceHost, so that host must be set before rows are
         // bound.
         holder.codeText.setTextColor(AppUtils.resourceHost.getResources().getColor(android.R.color.black));
      }

      holder.codeText.setText(item.getLongCode().trim());
      holder.descText.setText(item.getBookQuantity());
      holder.qtyText.setText(item.getActualQuantity());
   }

   @Override
   public int getItemCount() {
      return this.summaries.size();
   }

   @Override
   public long getItemId(int position) {
      // Item ids simply equal positions, so an id changes whenever rows shift.
      return position;
   }

   @Override
   public int getItemViewType(int position) {
      // Returning the position makes each row its own view type, so RecyclerView reuses a holder
      // only for the same position, and the black color set above stays with that row.
      return position;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindSummaryRow((SummaryHolder)holder, position);
   }

   @Override
   public SummaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The view is inflated with AppUtils.displayGridTab as its context, with the parent used for
      // layout params and not attached.
      return new SummaryHolder(LayoutInflater.from(AppUtils.displayGridTab).inflate(LayoutIds.summaryItem, parent, false));
   }

   private List<InventoryItem> summaries;

   public class SummaryHolder extends RecyclerView.ViewHolder {
      private TextView codeText;
      private TextView descText;
      private TextView qtyText;
      private LinearLayout rowLayout;

      public SummaryHolder(View itemView) {
         super(itemView);
         this.codeText = (TextView)itemView.findViewById(ResourceIds.textArticle);
         this.descText = (TextView)itemView.findViewById(ResourceIds.textBookQty);
         this.qtyText = (TextView)itemView.findViewById(ResourceIds.textRealQty);
         this.rowLayout = (LinearLayout)itemView.findViewById(ResourceIds.layoutRow);
      }
   }
}

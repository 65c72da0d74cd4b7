/*
 * Shows an array of InventoryItem rows in a RecyclerView, using the search item layout that is
 * shared with kit rows. onCreateViewHolder inflates that layout, and ArticleHolder looks up its
 * views once. onBindViewHolder casts the holder and passes it to bindArticleRow, which fills the
 * code, description, brand and both quantities. Tapping a card finishes the hosting
 * SearchMultiActivity and passes the item's extra value to
 * AppUtils.inventoryFragment2.selectArticle, so the context given to the constructor must be that
 * activity.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.oasiinventario.SearchMultiActivity;

import java.text.DecimalFormat;

import app.inventory.AppUtils;
import app.inventory.InventoryItem;
import app.inventory.LayoutIds;
import app.inventory.ResourceIds;

public class ArticleAdapter extends RecyclerView.Adapter {
   private InventoryItem[] articles;
   /**
    * Read only in the click listener, where it is cast to SearchMultiActivity. Any other context
    * makes a tap throw ClassCastException.
    */
   private Context context;
   private DecimalFormat df;

   public ArticleAdapter(Context context, int layoutId, InventoryItem[] articles, String filter) {
      // Uses grouping and exactly two decimals, with the default locale's separators. For example,
      // 1234.5 becomes "1,234.50".
      this.df = new DecimalFormat("###,##0.00");
      this.context = context;
      this.articles = articles;
   }

   public void bindArticleRow(ArticleHolder holder, int position) {
      final InventoryItem article = this.articles[position];
      // The search item layout is shared with kit rows, so the kit, available, shelf and kit detail
      // views are hidden for plain items.
      holder.kitLabel.setVisibility(View.GONE);
      holder.availText.setVisibility(View.GONE);
      holder.shelfText.setVisibility(View.GONE);
      holder.kitDetailText.setVisibility(View.GONE);
      // The descText view gets the item code, locText gets the description and codeText gets the
      // brand. This matches the view positions of the shared layout rather than the field names.
      holder.descText.setText(article.getCode());
      holder.locText.setText(article.getDescription());
      holder.codeText.setText(article.getBrand());
      // Quantities arrive as strings that may use a decimal comma, so the comma is swapped for a
      // dot before parsing. For example, "12,5" becomes 12.5 and is shown as "Giac. Reale: 12.50".
      // A string that is still not a number after the swap makes parseDouble throw
      // NumberFormatException.
      holder.realText.setText("Giac. Reale: " + this.df.format(Double.parseDouble(article.getActualQuantity().replace(",", "."))));
      holder.stockText.setText("Giac. Cont: " + this.df.format(Double.parseDouble(article.getBookQuantity().replace(",", "."))));
      holder.card.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            ((SearchMultiActivity)ArticleAdapter.this.context).finish();
            AppUtils.inventoryFragment2.selectArticle(article.getExtra(), "", "", "", "0", "1");
         }
      });
   }

   @Override
   public int getItemCount() {
      InventoryItem[] items = this.articles;
      // A null array gives an empty list instead of an exception.
      return items != null ? items.length : 0;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindArticleRow((ArticleHolder)holder, position);
   }

   @Override
   public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // With a null root the inflater drops the layout attributes of the item's root view. The
      // next line therefore sets params that fill the width and wrap the height.
      View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.searchItem, null);
      itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return new ArticleHolder(itemView);
   }

   /**
    * Holds the views of the shared search item layout. The lookups run once per holder, and
    * RecyclerView then reuses the holder for other positions.
    */
   public static class ArticleHolder extends RecyclerView.ViewHolder {
      protected LinearLayout container;
      CardView card;
      TextView codeText;
      TextView descText;
      TextView locText;
      TextView kitLabel;
      TextView shelfText;
      TextView availText;
      protected LinearLayout rowLayout;
      TextView realText;
      TextView stockText;
      TextView kitDetailText;

      public ArticleHolder(View itemView) {
         super(itemView);
         this.card = (CardView)itemView.findViewById(ResourceIds.cardItem);
         this.codeText = (TextView)itemView.findViewById(ResourceIds.textCode);
         this.descText = (TextView)itemView.findViewById(ResourceIds.textDescription);
         this.locText = (TextView)itemView.findViewById(ResourceIds.textDetail);
         this.kitLabel = (TextView)itemView.findViewById(ResourceIds.textKit);
         this.shelfText = (TextView)itemView.findViewById(ResourceIds.textShelf);
         this.availText = (TextView)itemView.findViewById(ResourceIds.textAvailable);
         this.container = (LinearLayout)itemView.findViewById(ResourceIds.layoutBackground);
         this.rowLayout = (LinearLayout)itemView.findViewById(ResourceIds.layoutKit);
         this.kitDetailText = (TextView)itemView.findViewById(ResourceIds.textKitDetail);
         this.realText = (TextView)itemView.findViewById(ResourceIds.textRealQty);
         this.stockText = (TextView)itemView.findViewById(ResourceIds.textBookQty);
      }
   }
}

/*
 * Shows article search results, kits included, in the shared search item layout and returns the
 * tapped row to SearchMultiActivity. bindKitRow sets visibility and text in both directions for
 * every branch, because a recycled holder may last have shown a kit or a plain item. With AINL
 * enabled each row also shows shelf and lot, and kit rows list their components under "Composto
 * da:".
 */
package app.adapter;

import android.graphics.Color;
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
import app.inventory.ArticleItem;
import app.inventory.LayoutIds;
import app.inventory.ResourceIds;

public class KitAdapter extends RecyclerView.Adapter {
   private SearchMultiActivity activity;
   /**
    * A null array is allowed, and getItemCount then reports zero rows.
    */
   private ArticleItem[] kits;
   private DecimalFormat nf;
   private int okColor;
   private int warnColor;

   public KitAdapter(SearchMultiActivity activity, int layoutId, ArticleItem[] kits) {
      this.activity = activity;
      this.kits = kits;
      // Uses grouping and at most two decimals, without trailing zeros. For example, 1234.5
      // becomes "1,234.5" and 3.0 becomes "3", with the default locale's separators.
      this.nf = new DecimalFormat("###,###.##");
      // okColor is the background of plain items and warnColor the background of kits. Both are
      // parsed once here rather than on every bind.
      this.okColor = Color.parseColor("#9AD6A7");
      this.warnColor = Color.parseColor("#FFE0B2");
   }

   public void bindKitRow(KitHolder holder, int position) {
      final ArticleItem article = this.kits[position];
      holder.codeText.setText(article.code);
      holder.descText.setText(article.description);
      holder.locText.setText(article.detail);
      // Shelf and lot rows appear only while AINL is enabled. Otherwise both are hidden so a
      // recycled holder does not keep old values.
      if (AppUtils.isAinlEnabled()) {
         holder.shelfText.setVisibility(View.VISIBLE);
         TextView shelfView = holder.shelfText;
         StringBuilder shelfBuilder = new StringBuilder();
         shelfBuilder.append("Scaffale: ");
         shelfBuilder.append(article.getShelf());
         shelfView.setText(shelfBuilder.toString());
         holder.lotText.setVisibility(View.VISIBLE);
         holder.lotText.setText("Lotto: " + article.getLot());
      } else {
         holder.shelfText.setVisibility(View.GONE);
         holder.lotText.setVisibility(View.GONE);
      }

      holder.stockText.setText("Giac. Cont: " + this.nf.format(article.bookStock));
      holder.realText.setText("Giac. Reale: " + this.nf.format(article.realStock));
      holder.availText.setText("Disp: " + this.nf.format(article.available));
      // Type "4" marks a kit made of component articles
      if (article.type.equals("4")) {
         holder.kitLabel.setVisibility(View.VISIBLE);
         holder.kitLabel.setText("KIT");
         holder.kitBackground.setBackgroundColor(this.warnColor);
         holder.kitContainer.setVisibility(View.VISIBLE);
         holder.kitDetailText.setVisibility(View.VISIBLE);
         ArticleItem[] components = article.getComponents();
         int count = components.length;
         String composition = "";

         // Each component adds a newline followed by "description - detail - code". For example,
         // two components give "\nA - x - 1\nB - y - 2", which later follows "Composto da:".
         for(int index = 0; index < count; ++index) {
            ArticleItem component = components[index];
            StringBuilder lineBuilder = new StringBuilder();
            lineBuilder.append(composition);
            lineBuilder.append("\n");
            lineBuilder.append(component.description);
            lineBuilder.append(" - ");
            lineBuilder.append(component.detail);
            lineBuilder.append(" - ");
            lineBuilder.append(component.code);
            composition = lineBuilder.toString();
         }

         // An empty component array leaves composition empty. The detail area is then hidden,
         // while the KIT label and the kit color stay.
         if (composition.length() > 0) {
            StringBuilder detailBuilder = new StringBuilder();
            detailBuilder.append("Composto da:");
            detailBuilder.append(composition);
            holder.kitDetailText.setText(detailBuilder.toString());
         } else {
            holder.kitContainer.setVisibility(View.GONE);
            holder.kitDetailText.setVisibility(View.GONE);
         }
      } else {
         // Every kit-only view is reset and the plain color is applied, because this holder may
         // have last shown a kit.
         holder.kitLabel.setVisibility(View.GONE);
         holder.kitLabel.setText("");
         holder.kitBackground.setBackgroundColor(this.okColor);
         holder.kitContainer.setVisibility(View.GONE);
         holder.kitDetailText.setVisibility(View.GONE);
      }

      holder.card.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Passes the article id, shelf and extra code with a fixed "0" to the activity, which
            // handles the selection.
            activity.returnSelection(article.articleId, article.getShelf(), article.extraCode, "0");
         }
      });
   }

   @Override
   public int getItemCount() {
      ArticleItem[] items = this.kits;
      return items != null ? items.length : 0;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindKitRow((KitHolder)holder, position);
   }

   @Override
   public KitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // With a null root the item's own layout attributes are dropped, so the next line supplies
      // full-width, wrap-height params.
      View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.searchItem, null);
      itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return new KitHolder(itemView);
   }

   /**
    * Looks up the same search layout views as ArticleHolder, plus the lot text.
    */
   public static class KitHolder extends RecyclerView.ViewHolder {
      CardView card;
      TextView codeText;
      TextView descText;
      TextView locText;
      protected LinearLayout kitBackground;
      protected LinearLayout kitContainer;
      protected TextView kitDetailText;
      TextView kitLabel;
      TextView lotText;
      TextView realText;
      TextView shelfText;
      TextView stockText;
      TextView availText;

      public KitHolder(View itemView) {
         super(itemView);
         this.card = (CardView)itemView.findViewById(ResourceIds.cardItem);
         this.codeText = (TextView)itemView.findViewById(ResourceIds.textCode);
         this.descText = (TextView)itemView.findViewById(ResourceIds.textDescription);
         this.locText = (TextView)itemView.findViewById(ResourceIds.textDetail);
         this.kitLabel = (TextView)itemView.findViewById(ResourceIds.textKit);
         this.shelfText = (TextView)itemView.findViewById(ResourceIds.textShelf);
         this.stockText = (TextView)itemView.findViewById(ResourceIds.textBookQty);
         this.realText = (TextView)itemView.findViewById(ResourceIds.textRealQty);
         this.availText = (TextView)itemView.findViewById(ResourceIds.textAvailable);
         this.kitBackground = (LinearLayout)itemView.findViewById(ResourceIds.layoutBackground);
         this.kitContainer = (LinearLayout)itemView.findViewById(ResourceIds.layoutKit);
         this.kitDetailText = (TextView)itemView.findViewById(ResourceIds.textKitDetail);
         this.lotText = (TextView)itemView.findViewById(ResourceIds.textLot);
      }
   }
}

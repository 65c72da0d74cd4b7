/*
 * Lists code strings, each with a delete button. The list is either an article's IMEI codes for
 * ArticoloActivity or a set of barcodes for Barcode_Activity, depending on the constructor used
 * and on fromBarcode. getItemCount and bindCodeRow both choose the list from fromBarcode, so the
 * row count and the bound rows come from the same list. The delete button passes the row's code
 * back to the owning activity, which performs the removal.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.Barcode_Activity;

import java.util.ArrayList;
import java.util.List;

import app.inventory.AppUtils;
import app.inventory.LayoutIds;
import app.inventory.ResourceIds;

public class CodeAdapter extends RecyclerView.Adapter {
    /**
     * Raw lists whose elements are cast to String when bound. Both start as empty lists, so the
     * list a constructor does not set is empty, not null.
     */
    private List imeis = new ArrayList();
    private List barcodes = new ArrayList();
    private ArticoloActivity articleActivity;
    private Barcode_Activity barcodeActivity;
    /**
     * Selects which list is counted and bound, and which activity callback a delete calls.
     */
    private boolean fromBarcode = false;

    /**
     * The article constructor leaves fromBarcode false, so only imeis and articleActivity are
     * used.
     */
    public CodeAdapter(List imeis, ArticoloActivity articleActivity) {
        this.imeis = imeis;
        this.articleActivity = articleActivity;
    }

    /**
     * When fromBarcode is false here, the empty imeis list is shown and articleActivity stays
     * null.
     */
    public CodeAdapter(List barcodes, Barcode_Activity barcodeActivity, boolean fromBarcode) {
        super();
        this.barcodes = barcodes;
        this.barcodeActivity = barcodeActivity;
        this.fromBarcode = fromBarcode;
    }

    public void bindCodeRow(CodeHolder holder, int position) {
        // The code is final so that the click listener captures the value shown when the row was
        // bound.
        final String code;
        if(this.fromBarcode) {
            code = (String)this.barcodes.get(position);
        } else {
            code = (String)this.imeis.get(position);
        }

        holder.codeText.setText(code);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Barcode mode passes the activity's artCode and the pressed button to
                // deleteBarcode. Otherwise, offline mode removes the IMEI locally and online mode
                // calls deleteImei with two empty strings.
                if(CodeAdapter.this.fromBarcode) {
                    CodeAdapter.this.barcodeActivity.deleteBarcode(code, CodeAdapter.this.barcodeActivity.artCode, clicked);
                } else if(AppUtils.offlineMode) {
                    CodeAdapter.this.articleActivity.removeOfflineImei(code);
                } else {
                    CodeAdapter.this.articleActivity.deleteImei(code, "", "");
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        List items;
        if(this.fromBarcode) {
            items = this.barcodes;
        } else {
            items = this.imeis;
        }

        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindCodeRow((CodeHolder)holder, position);
    }

    @Override
    public CodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with AppUtils.displayGridTab as its context. The parent is passed
        // only for layout params, with attachToRoot false, because RecyclerView attaches the row
        // itself.
        return new CodeHolder(LayoutInflater.from(AppUtils.displayGridTab).inflate(LayoutIds.codeItem, parent, false));
    }

    public class CodeHolder extends RecyclerView.ViewHolder {
        private TextView codeText;
        private ImageButton deleteButton;
        private LinearLayout rowLayout;

        public CodeHolder(View itemView) {
            super(itemView);
            rowLayout = (LinearLayout)itemView.findViewById(ResourceIds.layoutCodeRow);
            codeText = (TextView)itemView.findViewById(ResourceIds.textListCode);
            deleteButton = (ImageButton)itemView.findViewById(ResourceIds.buttonDelete);
        }
    }
}

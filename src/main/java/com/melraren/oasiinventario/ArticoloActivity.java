/*
 * Shows one inventory article and collects either a counted quantity or a series of IMEIs, plus an
 * optional lot, for it. onCreate reads the article from a local SQLite table: Articoli in online
 * mode, Articoli_Offline in offline mode. That read sets the two IMEI flags, which refreshInput
 * then uses to pick IMEI entry or quantity entry. In quantity entry, confirm checks the value
 * against the pack size and the XPDTQMAX limit, and returnResult hands it back to the caller
 * through setResult. In IMEI entry, each code is stored in the Imei_Offline table or sent to the
 * AndroidInventario web service, and every accepted or removed IMEI books plus or minus one unit
 * through an AppUtils fragment.
 */
package com.melraren.oasiinventario;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.integration.android.IntentIntegrator;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.adapter.CodeAdapter;
import app.inventory.AppUtils;
import app.inventory.ColorIds;
import app.inventory.LayoutIds;
import app.inventory.ResourceIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticoloActivity extends AppCompatActivity {

	private String codeArticle;

	private String searchText;

	private String scaffale;

	private String rowNumber;

	/**
	 * Pack size from the QTAIMB extra, 0 when the extra is absent. It is the step of the plus and
	 * minus buttons, the starting quantity online, and the divisor confirm uses to reject
	 * quantities that are not whole packs.
	 */
	private Double packSize;

	private TextView shortcode;

	private TextView subtitle;

	private TextView Description;

	private ImageView firstImage;

	private ImageView secondImage;

	private ImageButton imgCamera;

	private ImageButton lottoCamera;

	private EditText mQta;

	private TextView mGiacReale;

	private TextView mGiacContab;

	private TextView mPrzVenditaTxt;

	public TextInputEditText mImei;

	public TextInputEditText lottoView;

	public SwipeRefreshLayout swipeRefresh;

	public GridLayout lotLayout;

	private LinearLayout rightPanel;

	private LinearLayout centerPanel;

	private LinearLayout leftPanel;

	private RecyclerView mListView;

	private View rootLayer;

	private LinearLayout imeiLayout;

	private GridLayout emptyLayer;

	private Button buttonConferma;

	private Button barcodeButton;

	private Context context;

	/**
	 * True only when the SvuotaCampi extra is exactly "1". The online loader then shows zero stock
	 * and does not prefill the lot or subtitle from the stored row.
	 */
	private boolean clearFields = false;

	/**
	 * Read from artImeiE and artImeiU of the article row. Both must be "1", and the IVIM option
	 * must be on, for the screen to use IMEI entry. They stay "0" when no row is found.
	 */
	private String imeiEnabled = "0";

	private String imeiUsed = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(AppUtils.orientationLock);
		setContentView(LayoutIds.activityArticolo);
		AppUtils.applyAutoOrientation(this);
		setFinishOnTouchOutside(false);

		// Publishes the live instance in a static slot; onDestroy clears it only if it still
		// points here.
		AppUtils.articoloActivity = this;

		Intent intent = getIntent();
		searchText = intent.getStringExtra("TestoRic");
		scaffale   = intent.getStringExtra("SCAFFALE");
		rowNumber   = intent.getStringExtra("NRIGA");
		packSize= intent.getDoubleExtra("QTAIMB",0);
		clearFields = intent.getStringExtra("SvuotaCampi").equals("1");

		context = this;
		shortcode   = findViewById(ResourceIds.shortcode);
		subtitle    = findViewById(ResourceIds.subtitle);
		Description = findViewById(ResourceIds.description);
		firstImage  = findViewById(ResourceIds.firstImage);
		secondImage = findViewById(ResourceIds.secondImage);
		mQta        = findViewById(ResourceIds.qta);
		mGiacReale  = findViewById(ResourceIds.giacReale);
		mGiacContab = findViewById(ResourceIds.giacContab);
		mPrzVenditaTxt= findViewById(ResourceIds.przVendita);
		barcodeButton =findViewById(ResourceIds.barcodeButton);
		mListView= findViewById(ResourceIds.imeiList);
		mImei = findViewById(ResourceIds.imei);
		imeiLayout = findViewById(ResourceIds.imeiLayout);
		buttonConferma = findViewById(ResourceIds.buttonConferma);
		swipeRefresh = findViewById(ResourceIds.swipeRefresh);
		emptyLayer = findViewById(ResourceIds.emptyLayer);
		rootLayer = findViewById(ResourceIds.rootLayer);
		lottoView = findViewById(ResourceIds.lotto);
		lotLayout = findViewById(ResourceIds.lotLayout);
		imgCamera = findViewById(ResourceIds.imgCamera);
		lottoCamera = findViewById(ResourceIds.lottoCamera);
		rightPanel = findViewById(ResourceIds.rightPanel);
		centerPanel = findViewById(ResourceIds.centerPanel);
		leftPanel = findViewById(ResourceIds.leftPanel);

		// The article must be loaded before refreshInput below, because loading sets the IMEI
		// flags that decide which input mode is shown.
		codeArticle = getIntent().getStringExtra("EX_ARTCODICE");
		mQta.setSelectAllOnFocus(true);
		if (AppUtils.offlineMode)
			loadOfflineArticle();
		else
			loadOnlineArticle();

		setupListeners();
		refreshInput(true);

		// The XINVBARC setting decides whether the button that hands the article code back to the
		// caller is offered.
		if (ScannerSettings.findValueByCode("XINVBARC").equals("1"))
			barcodeButton.setVisibility(View.VISIBLE);
		else
			barcodeButton.setVisibility(View.GONE);

		// On devices in the AppUtils list the camera scan buttons are hidden; on any other device
		// the soft keyboard is shown at start.
		if (!AppUtils.isDeviceInList(context))
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        else
		{
			imgCamera.setVisibility(View.GONE);
			lottoCamera.setVisibility(View.GONE);
		}

		updateLotVisibility();
	    showPanels();
	}

	/**
	 * Sends the IMEI to local storage or to the server depending on offline mode. The lot is only
	 * forwarded online.
	 */
	private void saveImei(String imei,boolean isConferma,String lotto){
		if (AppUtils.offlineMode)
			saveImeiOffline(imei,isConferma);
		else
		    sendImei(imei,isConferma,scaffale,rowNumber,lotto);
	}

	private void saveImeiOffline(String artImei,boolean isConferma) {
		// Uniqueness is checked per article, so the same IMEI under a different article code is
		// accepted.
		if (isImeiUnique(artImei)) {
			ContentValues artImeiValues = new ContentValues();
			artImeiValues.put("artCodice", codeArticle);
			artImeiValues.put("artImei", artImei);

			AppUtils.getDatabase().insert("Imei_Offline", null, artImeiValues);
			AppUtils.showSnackbar(rootLayer, "Imei Aggiunto: " + artImei, 0, ColorIds.okMessage);
			mImei.setText("");
			// Each stored IMEI also books one unit for the article. removeOfflineImei books -1.0
			// to undo it.
			AppUtils.uploadFragment.addBolletta(codeArticle, 1.0, searchText, true);
			// Only confirm(true) closes the screen. Enter in the IMEI field or a camera scan
			// passes false, so the screen stays open for the next IMEI.
			if (isConferma)
				finish();
		} else
			AppUtils.showSnackbar(rootLayer, "Imei Duplicato: [" + artImei + "]", 0, ColorIds.errorMessage);
	}

	private boolean isImeiUnique(String artImei) {
		Cursor imeiCursor = AppUtils.getDatabase().rawQuery(
				"SELECT artImei FROM Imei_Offline WHERE artImei=? AND artCodice=?",
				new String[] { String.valueOf(artImei), String.valueOf(codeArticle) });
		// Zero matching rows means the pair of IMEI and article is not stored yet.
		boolean unique = imeiCursor.getCount() <= 0;
		imeiCursor.close();
		return unique;
	}

	private void setupListeners() {
		// Enter in the IMEI or lot field confirms with isConferma false. The confirm button and
		// Enter in the quantity field pass true.
		mImei.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					// Try to close the activity
					confirm(false);
					return true;
				}

				return false;
			}
		});

		lottoView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					// Try to close the activity
					confirm(false);
					return true;
				}

				return false;
			}
		});

		buttonConferma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm(true);
			}
		});

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is stopped at once; the list is refilled by the loader that matches
				// the current mode.
				swipeRefresh.setRefreshing(false);
				if (AppUtils.offlineMode)
					loadOfflineImeis();
				else
					loadOnlineImeis();
			}
		});

		mQta.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					confirm(true);
					return true;
				}

				return false;
			}
		});

		barcodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 9 with the ArtBarcode extra, instead of RESULT_OK, lets the caller
				// tell this exit apart from a confirmed quantity.
				Intent resultIntent = new Intent();
				resultIntent.putExtra("ArtBarcode", codeArticle);
				setResult(9, resultIntent);
				finish();
			}
		});
	}

	private void loadOfflineImeis() {
		// Rows come newest first because they are ordered by _ID descending.
		Cursor imeiCursor = AppUtils.getDatabase().rawQuery(
				"SELECT artImei FROM Imei_Offline WHERE artCodice=? ORDER BY _ID DESC",
				new String[] { String.valueOf(codeArticle) });

		if (imeiCursor.getCount() > 0) {
			emptyLayer.setVisibility(View.GONE);
			imeiCursor.moveToFirst();
			List<String> imeiList = new ArrayList<>();

			// After moveToFirst the loop reads exactly getCount rows, one per step.
			for (int i = 0; i < imeiCursor.getCount(); i++) {
				imeiList.add(imeiCursor.getString(imeiCursor.getColumnIndexOrThrow("artImei")));
				imeiCursor.moveToNext();
			}

			mListView.setLayoutManager(new LinearLayoutManager(context));
			// context holds this activity (set in onCreate), so the cast always holds.
			CodeAdapter adapter = new CodeAdapter(imeiList, (ArticoloActivity) context);
			mListView.setAdapter(adapter);
		} else
			emptyLayer.setVisibility(View.VISIBLE);
		imeiCursor.close();
	}

	private void loadOnlineImeis() {
		// The server, database and SQL user come from saved preferences, and the inventory id
		// comes from ScannerSettings.
		String api = "AndroidInventario.svc/GetImei?SqlServer=" + Uri.encode(AppUtils.prefs.getString("serverSQL", "")) + "&Db="
				+ Uri.encode(AppUtils.prefs.getString("LastdbAzienda", "")) + "&UtenteSQL=" + Uri.encode(AppUtils.prefs.getString("UtenteSQL", ""))
				+ "&artCodice=" + codeArticle + "&IdInventario=" + ScannerSettings.inventoryId;
        String url = AppUtils.getServerUrl() + "/" + api;
		StringRequest imeiRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseResponse(response);
			}

			public void parseResponse(String response) {
				try {
					// Expects a JSON array whose objects each carry one IMEI in RetVal. A
					// malformed response is only logged, and the list stays as it was.
					JSONArray jsonArray = new JSONArray(response);
					List<String> imeiList = new ArrayList<>();

					for (int i = 0; i < jsonArray.length(); i++) {
						imeiList.add(jsonArray.getJSONObject(i).getString("RetVal"));
					}

					mListView.setLayoutManager(new LinearLayoutManager(context));
					CodeAdapter adapter = new CodeAdapter(imeiList, (ArticoloActivity) context);
					mListView.setAdapter(adapter);

					// An empty array still installs an empty adapter and shows the empty
					// placeholder.
					if (imeiList.size() > 0)
						emptyLayer.setVisibility(View.GONE);
					else
						emptyLayer.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtils.showSnackbar(rootLayer, "Errore durante il caricamento degli imei.", 0, ColorIds.errorMessage);
			}
		});
		AppUtils.addToQueue(imeiRequest, this);
	}

    private void showPanels()
    {
		// All three panels are hidden first, so only those named in XINVCONT appear. For example,
		// "C-R" shows the center and right panels and keeps the left one hidden; unknown tokens
		// are ignored.
		centerPanel.setVisibility(View.GONE);
		leftPanel.setVisibility(View.GONE);
		rightPanel.setVisibility(View.GONE);
    	String val = ScannerSettings.findValueByCode("XINVCONT");
    	String[] res = val.split("-");
		for(int i=0; i < res.length; i++){
			switch(res[i]){
				case "R":
					rightPanel.setVisibility(View.VISIBLE);
					break;
				case "C":
					centerPanel.setVisibility(View.VISIBLE);
					break;
				case "L":
					leftPanel.setVisibility(View.VISIBLE);
					break;
			}
	    }
	}
	/**
	 * Quantity mode: the IMEI input, list and placeholder are hidden and focus moves to the
	 * quantity field.
	 */
	private void hideImeiViews() {
		imeiLayout.setVisibility(View.GONE);
		swipeRefresh.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		emptyLayer.setVisibility(View.GONE);
        mQta.requestFocus();
	}

    private void updateLotVisibility(){
        // The lot field is shown only when AINL is enabled and XINVPROC contains the token LOT,
        // for example "QTA-LOT".
        lotLayout.setVisibility(View.GONE);
		if(AppUtils.isAinlEnabled()){
            String val  = ScannerSettings.findValueByCode("XINVPROC");
            String[] tokens = val.split("-");
            String v;
            for(int i = 0; i < tokens.length; i++){
                v = tokens[i];
                if (v.equals("LOT")) lotLayout.setVisibility(View.VISIBLE);
            }
        }
        // When the lot field stays hidden, the placeholder lot is filled in. This lets confirm's
        // non-empty lot check pass, and the result then carries the placeholder.
        if(lotLayout.getVisibility() == View.GONE) lottoView.setText("00000000");
	}

	private void returnResult(String res) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("ARTCODICE", codeArticle);
		// res has already been normalised by confirm to a dot decimal, so parseDouble accepts it.
		resultIntent.putExtra("QUANTITA", Double.parseDouble(res));
		resultIntent.putExtra("TestoRic", searchText);
		resultIntent.putExtra("SCAFFALE", scaffale);
		resultIntent.putExtra("NRIGA", rowNumber);
		resultIntent.putExtra("LOTTO",lottoView.getText().toString());
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private boolean hasPermissions(Context context, String... permissions) {
		// A null context or a null array skips the loop, and the method returns true, as it does
		// for an empty list.
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
					return false;
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only scanner results carrying SCAN_RESULT are handled: request code 3 is an IMEI scan
		// and 11 is a lot scan.
		if (data != null && data.hasExtra("SCAN_RESULT")) {
			String scanContent = data.getStringExtra("SCAN_RESULT");
			if (requestCode == 3) {
				mImei.setText(scanContent);
				// A scanned IMEI is saved at once with isConferma false, so the screen stays open.
				confirm(false);
			}

			if (requestCode == 11) {
				lottoView.setText(scanContent);
                if(lottoView.getVisibility() == View.VISIBLE)
					lottoView.requestFocus();
			}
		}
	}

    private void changeQuantity(Double num) {
        // An empty field counts as zero before the step is applied.
        if (mQta.getText().toString().trim().equals(""))
            mQta.setText("0");

        // The comma is swapped for a dot so that values written in a comma-decimal locale,
        // including this method's own output, parse back.
        Double newQuantity = Double.parseDouble(mQta.getText().toString().trim().replace(",", "."));
        Double quantityMax = Double.parseDouble(ScannerSettings.findValueByCode("XPDTQMAX"));

        // When useGwb is set or XPDTQMAX is 0, the limit becomes 10000.
        if (AppUtils.useGwb || quantityMax == 0)
            quantityMax = 10000D;//break limit

        // The limit is strict. With a limit of 100, a field of 99 and a step of 1, the sum 100 is
        // not below 100, so the step is refused and the field is rewritten as 99.00. Confirm uses
        // a greater-than test, so a typed 100 passes there.
        if (Math.abs(newQuantity + num) < quantityMax)
            newQuantity += num;
        else
            AppUtils.showSnackbar(rootLayer, "Superato il limite q.tà imputabile: " + ScannerSettings.findValueByCode("XPDTQMAX"), 0, ColorIds.errorMessage);

        // Output uses the default locale's decimal separator, without grouping, and two decimals.
        DecimalFormat df = new DecimalFormat("##0.00");
        String qta = df.format(newQuantity);
        mQta.setText(qta);
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static slot only if no newer instance has replaced it.
		if (AppUtils.articoloActivity == this)
			AppUtils.articoloActivity = null;
	}

	/**
	 * Finishing without setResult gives the caller RESULT_CANCELED.
	 */
	public void accessEticAnnulla(View paramView) {
		this.finish();
	}

	public void addQta(View paramView) {
		paramView.startAnimation(AppUtils.fadeInAnimation(this));
		// Steps by one pack; with packSize 6, a field of 6.00 becomes 12.00.
		changeQuantity(packSize * 1);
	}

	public void removeOfflineImei(String imei) {
		// Removes only the row matching both the IMEI and the current article.
		AppUtils.getDatabase().execSQL(
				"DELETE FROM Imei_Offline WHERE artImei = ? AND artCodice = ?",
				new Object[] { String.valueOf(imei), String.valueOf(codeArticle) });
		// Reverses the unit that saveImeiOffline booked for this IMEI.
		AppUtils.uploadFragment.addBolletta(codeArticle, -1.0, searchText, true);
	}

	public void deleteImei(final String imei,final String lotto,final String scaff) {

		// The IMEI is URL-encoded; the connection values come from the same preferences as the
		// other service calls.
		String api = "AndroidInventario.svc/DeleteImei?SqlServer=" + Uri.encode(AppUtils.prefs.getString("serverSQL", "")) + "&Db="
				+ Uri.encode(AppUtils.prefs.getString("LastdbAzienda", "")) + "&UtenteSQL=" + Uri.encode(AppUtils.prefs.getString("UtenteSQL", ""))
				+ "&IdInventario=" + ScannerSettings.inventoryId + "&artImei=" + Uri.encode(imei) + "&artCodice=" + codeArticle;
        String url = AppUtils.getServerUrl() + "/" + api;
		StringRequest imeiRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseResponse(response);
			}

			public void parseResponse(String response) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					// Only the first entry's RetVal is checked, and "A" means the server deleted
					// the IMEI.
					String imeiRet = jsonArray.getJSONObject(0).getString("RetVal");
					if (imeiRet.equals("A")) {
						AppUtils.showSnackbar(rootLayer, "Imei Cancellato: " + imei, 0, ColorIds.okMessage);
						// On success, one unit is taken back through the inventory fragment, with
						// the lot and shelf passed to this method.
						AppUtils.inventoryFragment2.sendBolletta(codeArticle, -1.0, searchText, true,lotto,scaff,"");
					} else {
						AppUtils.showSnackbar(rootLayer, "Errore durante la cancellazione dell'imei.", 0, ColorIds.errorMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtils.showSnackbar(rootLayer, "Errore durante il caricamento degli imei.", 0, ColorIds.errorMessage);
			}
		});
		AppUtils.addToQueue(imeiRequest, this);
	}

	public void btnImeiCamera_Click(View paramView) {
		paramView.startAnimation(AppUtils.fadeInAnimation(this));

		if (!hasPermissions(this, "android.permission.CAMERA"))
			AppUtils.showSnackbar(rootLayer, "Impossibile avviare la fotocamera: concedere i diritti nelle impostazioni!", 0, ColorIds.errorMessage);
		else
			startScanner(3);
	}

	public void btnLottoCamera_Click(View paramView) {
		paramView.startAnimation(AppUtils.fadeInAnimation(this));

		if (!hasPermissions(this, "android.permission.CAMERA"))
			AppUtils.showSnackbar(rootLayer, "Impossibile avviare la fotocamera: concedere i diritti nelle impostazioni!", 0, ColorIds.errorMessage);
		else
			startScanner(11);
	}

	public void confirm(boolean isConferma) {

		// The lot check runs first, in both modes, whenever AINL is enabled. If the lot field is
		// hidden, updateLotVisibility has already filled it with the placeholder.
		if (AppUtils.isAinlEnabled() && TextUtils.isEmpty(lottoView.getText().toString())){
			AppUtils.showSnackbar(rootLayer, "Errore. Lotto non può essere vuoto.", 0, ColorIds.errorMessage);
			return;
		}

		// Uses the same three conditions as refreshInput, so the mode validated here matches the
		// inputs on screen.
		if (AppUtils.isIvimEnabled() && imeiEnabled.equals("1") && imeiUsed.equals("1")) {
			if (TextUtils.isEmpty(mImei.getText().toString()))
				mImei.setError("Imei non deve essere vuoto.");
			else
				saveImei(mImei.getText().toString(),isConferma,lottoView.getText().toString());
		} else {
			// If nothing, then set to zero
			String quantita = mQta.getText().toString().trim().replace(",", ".");
			// The value is normalised to a dot decimal here, and returnResult relies on that.
			if (quantita.equals(""))
				quantita = "0";

			// If it is zero
			if (Double.parseDouble(quantita) == 0) {
				AppUtils.showSnackbar(rootLayer, "Errore. Quantità non valida.", 0, ColorIds.errorMessage);
				return;
			}

			// Check for IMB
			if (packSize != 1 && Double.parseDouble(quantita) % packSize != 0) {
				// With packSize 6 and a quantity of 10, 10 % 6 is 4, so the entry is rejected and
				// the field is reset to one pack, 6.00. A pack size of 1 skips this check.
				AppUtils.showSnackbar(rootLayer, "Errore. Quantità non rispetta multiplo di imballo [" + packSize + "].",
						0, ColorIds.errorMessage);

				DecimalFormat df = new DecimalFormat("##0.00");
				String qta = df.format(packSize);
				mQta.setText(qta);

				return;
			}

			// Here XPDTQMAX is parsed as an int, so it must be a whole number; changeQuantity
			// parses the same setting as a double.
			int quantityMax = Integer.parseInt(ScannerSettings.findValueByCode("XPDTQMAX"));
			if (AppUtils.useGwb || quantityMax == 0)
				quantityMax = 10000;//break limit

			// A quantity equal to the limit is accepted; only values above it in absolute size are
			// refused.
			if (Math.abs(Double.parseDouble(quantita)) > quantityMax)
				AppUtils.showSnackbar(rootLayer, "Superato il limite q.tà imputabile: " + ScannerSettings.findValueByCode("XPDTQMAX"),
						0, ColorIds.errorMessage);
			else
				returnResult(quantita);
		}
	}

	public void removeQta(View paramView) {
		paramView.startAnimation(AppUtils.fadeInAnimation(this));
		// Steps down by one pack; the absolute-value limit in changeQuantity also applies to
		// negative results.
		changeQuantity(packSize * -1);
	}

	public void refreshInput(boolean isRefresh) {
		View viewToFocus;
		// IMEI entry hides the quantity layout and puts focus on the IMEI field; otherwise
		// hideImeiViews sets up quantity entry.
		if (AppUtils.isIvimEnabled() && imeiUsed.equals("1") && imeiEnabled.equals("1")) {
			((LinearLayout) findViewById(ResourceIds.quantityLayout)).setVisibility(View.GONE);
			// Only a refresh, as in onCreate, reloads the IMEI list; the IMEI field is cleared in
			// both cases.
			if (isRefresh) {
				if (AppUtils.offlineMode)
					loadOfflineImeis();
				else
					loadOnlineImeis();
			}
			mImei.setText("");
			viewToFocus = mImei;
		} else {
			hideImeiViews();
			viewToFocus = mQta;
		}

		viewToFocus.requestFocus();
	}

	public void sendImei(final String imei,final boolean isConferma,final String scaff,final String nRiga,final String lotto) {
		// The IMEI must be 3 to 50 characters long, inclusive, before any request is made.
		if (imei.length() < 3 || imei.length() > 50)
			AppUtils.showSnackbar(rootLayer, "Imei non Valido.", 0, ColorIds.errorMessage);
		else {

			String sqlServer = Uri.encode(AppUtils.prefs.getString("serverSQL", ""));
			String dbAzienda = Uri.encode(AppUtils.prefs.getString("LastdbAzienda", ""));
			String user = Uri.encode(AppUtils.prefs.getString("UtenteSQL", ""));
			String mag  =  Uri.encode(AppUtils.prefs.getString("LastMagazzino", ""));
			String op   = Uri.encode(AppUtils.prefs.getString("LastUsername", ""));
			String api = "AndroidInventario.svc/SendImei?SqlServer=" + sqlServer + "&Db="
					+ dbAzienda + "&UtenteSQL=" + user
					+ "&artCodice=" + codeArticle + "&IdInventario=" + ScannerSettings.inventoryId + "&Imei=" + Uri.encode(imei) + "&Magazzino=" + mag + "&Operatore=" + op;
			String url = AppUtils.getServerUrl() + "/" + api;

			StringRequest sendImeiRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					parseResponse(response);
				}

				public void parseResponse(String response) {
					try {
						JSONArray jsonArray = new JSONArray(response);

						// Every entry in the reply is handled: RetVal "A01" means the IMEI was
						// added, and any other value shows that entry's RetDescription.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String retVal = jsonObject.getString("RetVal");

							// Process the response
							if (retVal.equals("A01")) {
								AppUtils.showSnackbar(rootLayer, "Imei Aggiunto: " + imei, 0, ColorIds.okMessage);
								// One unit is booked through the inventory fragment with the
								// shelf, row number and lot.
								AppUtils.inventoryFragment2.sendBolletta(codeArticle, 1.0, searchText, true,scaff,nRiga,lotto);
								mImei.setText("");
								if(isConferma) finish();
							} else {
								String descr = jsonObject.getString("RetDescription");
								AppUtils.showSnackbar(rootLayer, descr, 0, ColorIds.errorMessage);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtils.showSnackbar(rootLayer, "Errore durante il caricamento degli imei.", 0, ColorIds.errorMessage);
					error.printStackTrace();
				}
			});
			AppUtils.addToQueue(sendImeiRequest, this);
		}
	}

	public void startScanner(int requestCode) {
		// The IMEI field is cleared for every scan, including lot scans with request code 11.
		mImei.setText("");
		IntentIntegrator scanOptions = new IntentIntegrator(this);
		scanOptions.setRequestCode(requestCode);
		// Uses ScannerClass as the capture screen; the result comes back to onActivityResult with
		// the request code set above.
		scanOptions.setCaptureActivity(ScannerClass.class);
		scanOptions.setOrientationLocked(true);
		scanOptions.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
		scanOptions.setPrompt("Scanning...");
		scanOptions.initiateScan();
	}

	public void loadOnlineArticle() {
		DecimalFormat df = new DecimalFormat("###,##0.00");
		// Online mode also reads the local Articoli table, keyed by article code and row number,
		// so each row shows its own stock.
		String query = "SELECT * FROM Articoli WHERE artCodice = ? AND ivrNRiga = ?";
		Cursor cursor = AppUtils.getDatabase().rawQuery(query,
				new String[] { String.valueOf(codeArticle), String.valueOf(rowNumber) });

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			shortcode.setText(cursor.getString(cursor.getColumnIndexOrThrow("artCodCommerciale")));
			subtitle.setText(cursor.getString(cursor.getColumnIndexOrThrow("mchDescrizione")));
			Description.setText(cursor.getString(cursor.getColumnIndexOrThrow("artDescrizione")));
			// Stock uses a grouping pattern; for example, 1234.5 shows as 1,234.50 in a locale
			// with a comma for grouping and a dot for decimals.
			mGiacReale.setText(df.format(cursor.getDouble(cursor.getColumnIndexOrThrow("ivrGiacReale"))));
			mGiacContab.setText(df.format(cursor.getDouble(cursor.getColumnIndexOrThrow("ivrGiacContabile"))));
			mPrzVenditaTxt.setText(df.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PrzVendita"))));

			imeiEnabled = cursor.getString(cursor.getColumnIndexOrThrow("artImeiE"));
			imeiUsed = cursor.getString(cursor.getColumnIndexOrThrow("artImeiU"));
			if(AppUtils.isAinlEnabled()){
				if(!clearFields) {
					String lottoRes = cursor.getString(cursor.getColumnIndexOrThrow("ivrLottoTes"));
					String scaffaleRes	= cursor.getString(cursor.getColumnIndexOrThrow("ivrScaffale"));
					// A placeholder or blank lot makes the subtitle show the shelf; otherwise the
					// subtitle shows the lot and the lot field is prefilled with it.
					if (lottoRes.equals("00000000") || TextUtils.isEmpty(lottoRes.trim())) {
						subtitle.setText("Scaffale: " + scaffaleRes);
					} else {
						subtitle.setText("Lotto: " + lottoRes);
						lottoView.setText(lottoRes);
					}
				}
            }
			// With clearFields set, both stock values are overwritten with zero after being
			// filled.
			if (clearFields) {
				mGiacContab.setText("0");
				mGiacReale.setText("0");
			}
		}
		if (cursor != null)
			cursor.close();
		// The quantity starts at one pack even when no row is found; for example, a pack size of 6
		// gives 6.00.
		mQta.setText(new DecimalFormat("##0.00").format(packSize));
	}

	public void loadOfflineArticle() {
		NumberFormat df = new DecimalFormat("###,##0.00");
		// Offline rows are found by aroCodBreve alone, with no row number.
		String query = "SELECT * FROM Articoli_Offline WHERE aroCodBreve = ?";
		Cursor cursor = AppUtils.getDatabase().rawQuery(query, new String[] { String.valueOf(codeArticle) });

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			shortcode.setText(cursor.getString(cursor.getColumnIndexOrThrow("aroModello")));
			subtitle.setText(cursor.getString(cursor.getColumnIndexOrThrow("mchMarchioDescrizione")));
			Description.setText(cursor.getString(cursor.getColumnIndexOrThrow("aroDescrizione")));
			mGiacReale.setText(df.format(cursor.getDouble(cursor.getColumnIndexOrThrow("aroGiacReal"))));
			mGiacContab.setText(df.format(cursor.getDouble(cursor.getColumnIndexOrThrow("aroGiacCont"))));
			// INVISIBLE hides the price and its label but keeps their space in the layout.
			mPrzVenditaTxt.setVisibility(View.INVISIBLE);

			findViewById(ResourceIds.przVenditaLabel).setVisibility(View.INVISIBLE);

			imeiEnabled = cursor.getString(cursor.getColumnIndexOrThrow("artImeiE"));
			imeiUsed = cursor.getString(cursor.getColumnIndexOrThrow("artImeiU"));
		}
		if (cursor != null)
			cursor.close();
		// Offline quantity always starts at 1, formatted as 1.00, whatever the pack size.
		mQta.setText(df.format(1));
	}

}

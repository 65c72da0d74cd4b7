/*
 * Settings screen for the server address, the procedure type and the screen orientation lock, all
 * kept in AppUtils.prefs. onCreate binds the views and fills the type spinner and its listener;
 * then loadSavedSettings restores the saved values and setupOrientationSpinner selects the stored
 * orientation. accessOk validates the address and, for the GWB type, a six-character point-of-sale
 * code. It then saves everything, sets AppUtils.orientationLock and returns RESULT_OK with
 * URLSERVER set to OK, while accessAnnulla returns RESULT_CANCELED with NO.
 */
package com.melraren.oasiinventario;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import app.inventory.AppUtils;
import app.inventory.ColorIds;
import app.inventory.LayoutIds;
import app.inventory.ResourceIds;

public class UrlServerActivity extends Activity {


    private Spinner typeSpinner;

    /**
     * posCodeEdit holds six characters: the first three are the consortium code and the last three
     * the point-of-sale code, which accessOk stores separately.
     */
    private EditText posCodeEdit, serverEdit;

    private View rootView;

    /**
     * Panel holding the code field, shown only for the GWB type.
     */
    private LinearLayout gwbPanel;

    private Spinner orientationSpinner;

    private void setupOrientationSpinner() {
        List<String> orientationList = new ArrayList<>();
        // accessOk maps index 0 to the stored value 2 and index 1 to the stored value 1.
        orientationList.add("Blocca in Verticale");   // index 0
        orientationList.add("Blocca in Orizzontale"); // index 1

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, orientationList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orientationSpinner.setAdapter(adapter);

        // Cerca il valore di memoria e validalo
        int savedLock = AppUtils.prefs.getInt("AppOrientation", 0);
        int selection = 0;
        // A stored 1 (landscape) selects index 1, while a stored 2 (portrait) or the default 0
        // falls to index 0, so the mapping back from accessOk holds.
        if (savedLock <= 1) {
            selection = savedLock; // Accetta valori fino a 1
        }

        orientationSpinner.setSelection(selection);


    }

    /**
     * Cancels without saving anything.
     */
    public void accessAnnulla(View view){

        view.startAnimation(AppUtils.fadeInAnimation(this));
        Intent returnValues = new Intent();
        returnValues.putExtra("URLSERVER", "NO");
        setResult(RESULT_CANCELED, returnValues);
        finish();

    }

    public void accessOk(View view){

        view.startAnimation(AppUtils.fadeInAnimation(this));

        if(!serverEdit.getText().toString().trim().equals("")){
            if(!serverEdit.getText().toString().trim().startsWith("http://") && !serverEdit.getText().toString().trim().startsWith("https://")){
                AppUtils.showSnackbar(rootView, "Indirizzo server non valido: deve iniziare con http:// o https://", 0, ColorIds.errorMessage);
                return;
            }
        }

        if(!serverEdit.getText().toString().trim().equals("")){
            if(serverEdit.getText().toString().trim().contains(" ")){
                AppUtils.showSnackbar(rootView, "Indirizzo server non valido: spazi non ammessi.", 0, ColorIds.errorMessage);
                return;
            }
        }

        // GWB checks run in this order: empty, length, prefix. The exact length of 6 is checked
        // first so substring(0,3) cannot throw; DMX12 fails the length test and ABC123 fails the
        // prefix test.
        if(typeSpinner.getSelectedItem().equals("Oasi GWB (gestionale web)")){

            if(posCodeEdit.getText().toString().trim().equals("")){
                AppUtils.showSnackbar(rootView, "Se procedura GWB occorre indicare il Codice del Punto Vendita!", 0, ColorIds.errorMessage);
                return;
            }

            if(posCodeEdit.getText().toString().trim().length() != 6){
                AppUtils.showSnackbar(rootView, "Codice del Punto Vendita non valido!", 0, ColorIds.errorMessage);
                return;
            }
            // An accepted prefix falls through the empty branch; any other prefix shows the error
            // and returns.
            if(posCodeEdit.getText().toString().trim().substring(0,3).equals("DMX") || posCodeEdit.getText().toString().trim().substring(0,3).equals("GAE")
               || posCodeEdit.getText().toString().trim().substring(0,3).equals("CEA") || posCodeEdit.getText().toString().trim().substring(0,3).equals("CMX")
               || posCodeEdit.getText().toString().trim().substring(0,3).equals("NOP")){

            }else{
                AppUtils.showSnackbar(rootView, "Codice del Consorzio non valido!", 0, ColorIds.errorMessage);
                return;
            }

        }

        SharedPreferences.Editor edit = AppUtils.prefs.edit();
        edit.putString("Server", serverEdit.getText().toString().trim());
        // CASH clears both GWB codes, and on the next opening loadSavedSettings treats an empty
        // GWB_CODPV as the CASH type.
        if(typeSpinner.getSelectedItem().equals("Oasi CASH")){
            edit.putString("GWB_CODPV", "");
            edit.putString("GWB_CODCONS", "");
            edit.putString("serverSQL", "OASI");
        }else if(typeSpinner.getSelectedItem().equals("Oasi GWB (gestionale web)")){
            // For DMX123 this stores 123 as GWB_CODPV and DMX as both GWB_CODCONS and serverSQL.
            edit.putString("GWB_CODPV", posCodeEdit.getText().toString().trim().substring(3,6));
            edit.putString("GWB_CODCONS", posCodeEdit.getText().toString().trim().substring(0,3));
            edit.putString("serverSQL", posCodeEdit.getText().toString().trim().substring(0,3));
        }
        edit.commit();

        Intent returnValues = new Intent();
        returnValues.putExtra("URLSERVER", "OK");
        setResult(RESULT_OK, returnValues);

        // Index 0 stores 2 and locks portrait, and index 1 stores 1 and locks landscape.
        // AppUtils.orientationLock is what activities such as SearchMultiActivity pass to
        // setRequestedOrientation in onCreate.
        int selectedIndex = orientationSpinner.getSelectedItemPosition();

        switch (selectedIndex) {
            case 0: // "Blocca in Verticale"
                AppUtils.prefs.edit().putInt("AppOrientation", 2).commit();
                AppUtils.orientationLock = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;

            case 1: // "Blocca in Orizzontale"
                AppUtils.prefs.edit().putInt("AppOrientation", 1).commit();
                AppUtils.orientationLock = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;

            default:
                AppUtils.orientationLock = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
        }


        finish();

    }

    public void loadSavedSettings(){

        String url = AppUtils.prefs.getString("Server", "http://");

        String codPV = AppUtils.prefs.getString("GWB_CODPV", "");

        // carico o url di default o salvato
        serverEdit.setText((url.equals("")) ? "http://" : url);

        // carico il codice del PV se presente procedura GWB se assente impostare valore default
        if(codPV.equals("")){
            // se il codice PV e' vuoto load default
            typeSpinner.setSelection(0);
            gwbPanel.setVisibility(View.GONE);
            posCodeEdit.setText("");
        }else{
            // procedura GWB
            typeSpinner.setSelection(1);
            gwbPanel.setVisibility(View.VISIBLE);
            // comporre la stringa
            String codCons = AppUtils.prefs.getString("GWB_CODCONS", "");
            // Rebuilds the six-character code from the two parts that accessOk split it into; for
            // example, DMX and 123 give DMX123.
            String codPVFull = codCons+codPV;
            posCodeEdit.setText(codPVFull);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppUtils.orientationLock);
        setContentView(LayoutIds.urlServerActivity);
        AppUtils.applyAutoOrientation(this);

        typeSpinner = (Spinner) findViewById(ResourceIds.typeSpinner);
        posCodeEdit = (EditText) findViewById(ResourceIds.posCodeEdit);
        serverEdit = (EditText) findViewById(ResourceIds.serverEdit);
        rootView = findViewById(ResourceIds.rootLayout);
        gwbPanel = (LinearLayout) findViewById(ResourceIds.gwbPanel);
        orientationSpinner = (Spinner) findViewById(ResourceIds.orientationSpinner);


        // load spinner
        String[] typeSpinnerItems = { "Oasi CASH", "Oasi GWB (gestionale web)"};
        ArrayAdapter<String> typeSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, typeSpinnerItems);
        typeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeSpinnerAdapter);
        // imposta quello di default onload
        typeSpinner.setSelection(0,false);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selezione evento
                Spinner typeSpinnerBis = (Spinner) findViewById(ResourceIds.typeSpinner);

                String choose = typeSpinnerBis.getSelectedItem().toString();

                if(choose.equals("Oasi CASH")){

                    // disabilitare panel x procedura GWB
                    gwbPanel.setVisibility(View.GONE);

                    // imposto il protocollo http x oasi cash se url non inserito
                    if(serverEdit.getText().toString().equals("https://") || serverEdit.getText().toString().equals("")){
                        // setta default
                        serverEdit.setText("http://");
                    }

                }else{

                    // abilitare panel x procedura GWB
                    gwbPanel.setVisibility(View.VISIBLE);

                    // imposto il protocollo https x gwb se url non inserito
                    if(serverEdit.getText().toString().equals("http://") || serverEdit.getText().toString().equals("")){
                        // setta default
                        serverEdit.setText("https://");
                    }

                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs after the listener is attached; a restored full address survives because the
        // listener replaces only an empty or bare-scheme value.
        loadSavedSettings();

        setupOrientationSpinner();

    }
}

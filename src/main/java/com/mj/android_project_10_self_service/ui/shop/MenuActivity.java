/*
 * Lists the items of one category, chosen by the CAT_ID and STORE_ID extras that CategoryAdapter
 * sends. onCreate shows the loading dialog, queues a Volley POST and binds a MenuAdapter at once.
 * The response fills CategoryActivity's static categorised item list and binds a new adapter so
 * the rows appear. The header image starts blank and is swapped for the category image from the
 * CAT_IMAGE extra once items arrive.
 */
package com.mj.android_project_10_self_service.ui.shop;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mj.android_project_10_self_service.LoadingDialog;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends AppCompatActivity {


    private LoadingDialog loadingDialog;

    private RecyclerView recyclerView;
    private ImageView imageView;
    /**
     * Kept from the intent so the response listener can build the header image path later.
     */
    private String catImage;
    private MenuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getSupportActionBar().hide();

        recyclerView = findViewById(R.id.recyclerView);
        imageView = findViewById(R.id.idImageView);
        ImageButton backButton = findViewById(R.id.backButton);
        String clickedCategoryId = getIntent().getStringExtra("CAT_ID");
        String storeId = getIntent().getStringExtra("STORE_ID");
        catImage = getIntent().getStringExtra("CAT_IMAGE");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        loadingDialog = new LoadingDialog(this);

        loadingDialog.startLoadingDialog();
        // The request is asynchronous, so setItemAdapter below runs first, on the list
        // fetchItemData has just cleared.
        fetchItemData(clickedCategoryId, storeId);
        setItemAdapter();

        // Runs before any response can arrive, because Volley delivers responses on the main
        // thread, which is still inside onCreate; the loaded category image therefore always
        // replaces this blank one.
        imageView.setImageResource(R.drawable.blank_bg);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    private void setItemAdapter() {

        adapter = new MenuAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Clears the shared categorised list before sending, so items left from the previous category
     * never show under this one. On a non-empty JSON array it appends one Menu per row and rebinds
     * the list. The loading dialog is dismissed on every outcome. Unlike the category load, a
     * parse failure, including a row missing any of the eleven keys, also shows the not-found
     * alert; rows appended before the failing one stay in the list.
     */
    private void fetchItemData(String cat_id, String store_id) {

        CategoryActivity.clearCategorisedMenuList();

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.ITEM_DATA_URL,
                response -> {
                    queue.stop();

                    try {

                        JSONArray jsonArray = new JSONArray(response);
                        print("item length", "" + jsonArray.length());

                        // As in the category load, any empty array gets the not-found alert.
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);

                                String ITEM_ID = data.get("ITEM_ID").toString();
                                String ITEM_IMAGE = data.get("ITEM_IMAGE").toString();
                                String ITEM_NAME = data.get("ITEM_NAME").toString();
                                String ITEM_DETAILS = data.get("ITEM_DETAILS").toString();
                                String ITEM_PRICE = data.get("ITEM_PRICE").toString();
                                String STOCK_QTY = data.get("STOCK_QTY").toString();
                                String UOM = data.get("UOM").toString();
                                String MRP = data.get("MRP").toString();
                                String DISCOUNT = data.get("DISCOUNT").toString();
                                String SAVINGS = data.get("SAVINGS").toString();
                                String CAT_IMAGE = data.get("CAT_IMAGE").toString();

                                print("item", ITEM_ID);

                                // Argument order matches the Menu constructor, price fifth and
                                // stock sixth, so isItemAvailability reads STOCK_QTY for these
                                // rows.
                                CategoryActivity.addToCategorisedMenuList(new Menu(ITEM_ID, ITEM_IMAGE, ITEM_NAME, ITEM_DETAILS, ITEM_PRICE,
                                        STOCK_QTY, UOM, MRP, DISCOUNT, SAVINGS, CAT_IMAGE));
                            }

                            setItemAdapter();

                            if (CategoryActivity.getCategorisedMenuList().size() > 0) {
                                // The header uses the category image passed in the intent, not the
                                // CAT_IMAGE field of the item rows.
                                String imagePath = LoginActivity.IMAGE_PATH_SHOP + catImage;
                                // Unlike the category grid, this load keeps Picasso's default
                                // caching.
                                Picasso.get().load(imagePath).placeholder(R.drawable.blank_bg).error(R.drawable.blank_bg).into(imageView);
                            }

                            loadingDialog.stopLoadingDialog();
                        } else {
                            print("Error msg", response);
                            loadingDialog.stopLoadingDialog();

                            if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                                showAlertBox("\u09ad\u09c1\u09b2!", "\u09a4\u09a5\u09cd\u09af \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc \u09a8\u09bf! \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8 \u09ac\u09be \u0986\u0987\u099f\u09bf\u09a4\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8");
                            else
                                showAlertBox("Error", "Data not found! Try again or contact IT");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.stopLoadingDialog();

                        if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                            showAlertBox("\u09ad\u09c1\u09b2!", "\u09a4\u09a5\u09cd\u09af \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc \u09a8\u09bf! \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8 \u09ac\u09be \u0986\u0987\u099f\u09bf\u09a4\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8");
                        else
                            showAlertBox("Error", "Data not found! Try again or contact IT");
                    }

                }, error -> {
            queue.stop();
            print("Error", error.toString());
            loadingDialog.stopLoadingDialog();

            if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                showAlertBox("\u09b8\u0982\u09af\u09cb\u0997 \u09a4\u09cd\u09b0\u09c1\u099f\u09bf", "\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8 \u098f\u09ac\u0982 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964");
            else
                showAlertBox("Connection Error", "Check internet connection and try again.");

        }) {
            @Override
            protected Map<String, String> getParams() {
                // The cat_id and store_id form fields come straight from the intent extras.
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("cat_id", cat_id);
                MyData.put("store_id", store_id);
                return MyData;
            }
        };

        // Each call creates a new request queue; the listeners stop it.
        queue.add(stringRequest);

    }

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }

    private void showAlertBox(String title, String msg) {

        // The positive button has no listener, so it only dismisses the alert.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


}

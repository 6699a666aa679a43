/*
 * Shows a shop's categories in a three-column grid and keeps, in static fields, the category,
 * item, cart and pricing state that the adapters and other shop screens read. On create it fills
 * the category list either from fixed sample rows or by a Volley POST to the category endpoint. It
 * then binds a CategoryAdapter that reads categoryList directly, so setCategoryLayout runs again
 * after each fill. A JDBC path, run through the inner AsyncTask, opens a connection in
 * onPreExecute, queries items and categories off the main thread, then rebinds the grid and closes
 * the connection. finish empties the category, menu and cart lists so the next visit starts from
 * empty lists.
 */
package com.mj.android_project_10_self_service.ui.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mj.android_project_10_self_service.LoadingDialog;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

    /**
     * Shared JDBC connection, set by initializeGWLConnection and read by fetchData, so it has to
     * be opened before any query runs.
     */
    private static Connection connection;
    /**
     * True after a connection was obtained, false after a failed open or after closeConnection.
     */
    private static boolean connectivity;
    private static String storeId;
    private LoadingDialog loadingDialog;
    private static double discount, VAT;
    /**
     * These lists are static, so they outlive any one activity instance; adapters and other shop
     * screens reach them through the static getters, and clearing one here empties what those
     * screens show.
     */
    private static ArrayList<Category> categoryList = new ArrayList<>();
    private static ArrayList<Menu> menuList = new ArrayList<>();
    /**
     * Filled only by fetchData with items whose STATUS is '2'; no method in this class empties it.
     */
    private static ArrayList<Menu> popularMenuList = new ArrayList<>();
    /**
     * Items of the category opened in MenuActivity; that screen clears it and refills it on each
     * request.
     */
    private static ArrayList<Menu> categorizedMenuList = new ArrayList<>();
    /**
     * Cart lines added through addToCart; finish empties it.
     */
    private static ArrayList<Cart> cartList = new ArrayList<>();
    private RecyclerView categoryRecyclerView;
    private TextView shopTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        getSupportActionBar().hide();
        shopTitle = findViewById(R.id.shopTitle);
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        ImageView cartButton = findViewById(R.id.myCart);
        ImageView backButton = findViewById(R.id.backButton);
        loadingDialog = new LoadingDialog(this);

        // the test account uses local sample data instead of the server
        if(MainActivity.getEmployee().getId().equalsIgnoreCase("123456"))
            fetchTestData();
        else
            fetchCategoryData(MainActivity.getEmployee().getOrgID());

        // Binds the adapter at once, so the sample data shows immediately; on the server path the
        // grid shows the current list until the response arrives and rebinds it.
        setCategoryLayout();
        // VAT and discount start at 0 on every open, and the category response sets them to 0
        // again rather than reading them from the payload.
        setVAT(0);
        setDiscount(0);

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }



    /**
     * Makes a new adapter on each call instead of notifying the old one; the adapter keeps no list
     * of its own and reads categoryList at bind time, so a fresh adapter makes the grid re-read
     * the current contents.
     */
    private void setCategoryLayout() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        categoryRecyclerView.setLayoutManager(gridLayoutManager);
        CategoryAdapter adapter = new CategoryAdapter(this);
        categoryRecyclerView.setAdapter(adapter);
    }

    /**
     * onPreExecute opens the connection on the UI thread, doInBackground runs the queries off it,
     * and onPostExecute rebinds the grid and closes the connection; the test account skips both
     * connection steps.
     */
    private class BackgroundTask extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(!MainActivity.getEmployee().getId().equalsIgnoreCase("123456"))
                initializeGWLConnection();


        }

        @Override
        protected Void doInBackground(Void... params) {

            if(MainActivity.getEmployee().getId().equalsIgnoreCase("123456"))
                fetchTestData();
            else
                fetchData();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setCategoryLayout();

            // fetchData closes the connection after its last query, and closing an already closed
            // JDBC connection does nothing; this call matters when fetchData threw before reaching
            // its own close.
            if(!MainActivity.getEmployee().getId().equalsIgnoreCase("123456"))
                closeConnection();

        }
    }


    /**
     * Runs three queries on the shared connection: items with STATUS '2' go into popularMenuList,
     * every item joined to its category goes into menuList, and categories with a non-null second
     * image go into categoryList. Menu takes its arguments by position, so STATUS fills the
     * stock-quantity slot and CAT_NAME the UOM slot; isItemAvailability then reads STATUS, e.g.
     * '2' gives true. Any failure, a null connection or a null column hit by trim included, is
     * caught once, and the lists keep the rows added before it.
     */
    private void fetchData() {

        clearCategoryList();
        clearMenuList();

        String sql_query = "";

        try {
            sql_query = "SELECT i.ITEM_IMAGE_2, i.NAME, i.DESCRIPTION, i.PRICE, i.STATUS, c.CAT_NAME, i.ITEM_ID " +
                    "FROM ITEM i, CATEGORY c " +
                    "WHERE i.CAT_ID = c.CAT_ID and i.STATUS = '2'";

            PreparedStatement preparedStatement = connection.prepareStatement(sql_query);
            ResultSet resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {

                String ITEM_IMAGE = resultSet.getString(1).trim();
                String NAME = resultSet.getString(2).trim();
                String DESCRIPTION = resultSet.getString(3).trim();
                String PRICE = resultSet.getString(4).trim();
                String SPECIAL = resultSet.getString(5).trim();
                String CAT_NAME = resultSet.getString(6).trim();
                String ITEM_ID = resultSet.getString(7).trim();

                // The query returns no MRP, discount, savings or category image, so every row gets
                // these fixed defaults.
                String MRP = "0";
                String DISCOUNT = "0";
                String SAVINGS = "0";
                String CAT_IMAGE = "";

                popularMenuList.add(new Menu(ITEM_ID, ITEM_IMAGE, NAME, DESCRIPTION, PRICE, SPECIAL, CAT_NAME,
                        MRP, DISCOUNT, SAVINGS, CAT_IMAGE));

            }


            sql_query = "SELECT i.ITEM_IMAGE_2, i.NAME, i.DESCRIPTION, i.PRICE, i.STATUS, c.CAT_NAME, i.ITEM_ID " +
                    "FROM ITEM i, CATEGORY c " +
                    "WHERE i.CAT_ID = c.CAT_ID";

            preparedStatement = connection.prepareStatement(sql_query);
            resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {

                String ITEM_IMAGE = resultSet.getString(1).trim();
                String NAME = resultSet.getString(2).trim();
                String DESCRIPTION = resultSet.getString(3).trim();
                String PRICE = resultSet.getString(4).trim();
                String SPECIAL = resultSet.getString(5).trim();
                String CAT_NAME = resultSet.getString(6).trim();
                String ITEM_ID = resultSet.getString(7).trim();

                String MRP = "0";
                String DISCOUNT = "0";
                String SAVINGS = "0";
                String CAT_IMAGE = "";

                menuList.add(new Menu(ITEM_ID, ITEM_IMAGE, NAME, DESCRIPTION, PRICE, SPECIAL, CAT_NAME,
                        MRP, DISCOUNT, SAVINGS, CAT_IMAGE));

            }


            sql_query = "select CAT_NAME, CAT_IMAGE_2, CAT_ID from CATEGORY where CAT_IMAGE_2 IS NOT NULL";
            preparedStatement = connection.prepareStatement(sql_query);
            resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {
                String CAT_NAME = resultSet.getString(1).trim();
                String CAT_IMAGE = resultSet.getString(2).trim();
                String CAT_ID = resultSet.getString(3).trim();
                // Store id and title are not queried, so every category row gets the same fixed
                // pair.
                String STORE_ID = "1";
                String STORE_TITLE = "AAA";


                categoryList.add(new Category(CAT_ID, CAT_NAME, CAT_IMAGE, STORE_ID, STORE_TITLE));

            }

            // Reached only when all three queries succeed; otherwise the connection stays open for
            // closeConnection in onPostExecute.
            connection.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills four items in two categories and nine categories of one store with no network or
     * database call, which is why onCreate can call it on the main thread. Only Category 1 and
     * Category 2 get items. The sixth argument fills the stock-quantity slot, so '1' marks an item
     * available and '0' unavailable.
     */
    private void fetchTestData() {

        clearMenuList();

        menuList.add(new Menu("0", "Image", "Item 1",
                "Description", "150", "1", "Category 1",
                "0", "0", "0", ""));

        menuList.add(new Menu("1", "Image", "Item 2",
                "Description", "220", "0", "Category 1",
                "0", "0", "0", ""));


        menuList.add(new Menu("2", "Image", "Item 3",
                "Description", "120", "1", "Category 2",
                "0", "0", "0", ""));

        menuList.add(new Menu("3", "Image", "Item 4",
                "Description", "240", "0", "Category 2",
                "0", "0", "0", ""));


        clearCategoryList();

        categoryList.add(new Category("1", "Category 1", "Image", "1", "Grocery Shop"));
        categoryList.add(new Category("2", "Category 2", "Image", "1", "Grocery Shop"));
        categoryList.add(new Category("3", "Category 3", "Image", "1", "Grocery Shop"));
        categoryList.add(new Category("4", "Category 4", "Image", "1", "Grocery Shop"));
        categoryList.add(new Category("5", "Category 5", "Image", "1", "Grocery Shop"));
        categoryList.add(new Category("6", "Category 6", "Image", "1", "Grocery Shop"));
        categoryList.add(new Category("7", "Category 7", "Image", "1", "Grocery Shop"));
        categoryList.add(new Category("8", "Category 8", "Image", "1", "Grocery Shop"));
        categoryList.add(new Category("9", "Category 9", "Image", "1", "Grocery Shop"));


    }




    /**
     * Returns the field itself, not a copy; CategoryAdapter indexes it at bind time, so changing
     * it without rebinding leaves the grid out of step with the list.
     */
    public static ArrayList<Category> getCategoryList() {
        return categoryList;
    }

    public static void clearCategoryList() {
        categoryList.clear();
    }

    public static ArrayList<Menu> getMenuList() {
        return menuList;
    }

    public static void clearMenuList() {
        menuList.clear();
    }

    public static ArrayList<Menu> getCategorisedMenuList() {
        return categorizedMenuList;
    }

    public static void addToCategorisedMenuList(Menu menu) {
        categorizedMenuList.add(menu);
    }

    public static void clearCategorisedMenuList() {
        categorizedMenuList.clear();
    }

    public static ArrayList<Cart> getCartList() {
        return cartList;
    }

    /**
     * Appends without merging, so adding the same item twice gives two entries.
     */
    public static void addToCart(Cart cart) {
        cartList.add(cart);
    }

    public static void clearCartList() {
        cartList.clear();
    }

    /**
     * setVAT is private and this class calls it only with 0, so this returns 0.
     */
    public static double getVAT() {
        return VAT;
    }

    private void setVAT(double VAT) {
        CategoryActivity.VAT = VAT;
    }

    public static double getDiscount() {
        return discount;
    }

    /**
     * Null until the first non-empty category response, which sets it from the first category row.
     */
    public static String getStoreId() {
        return storeId;
    }

    private void setDiscount(double discount) {
        CategoryActivity.discount = discount;
    }

    private void setStoreId(String id) {
        CategoryActivity.storeId = id;
    }

    /**
     * Clears the shared lists after super.finish so the next visit starts empty; the categorised
     * and popular item lists are left unchanged. The exit plays a left-in, right-out slide.
     */
    @Override
    public void finish() {
        super.finish();
        clearCategoryList();
        clearMenuList();
        getCartList().clear();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * connectivity records whether LoginActivity.createGWLConnection succeeded; on failure
     * connection keeps whatever value it had before.
     */
    public static void initializeGWLConnection() {

        try {
            connection = LoginActivity.createGWLConnection();
            connectivity = true;
        } catch (Exception e) {
            connectivity = false;
            e.printStackTrace();
        }

    }

    /**
     * Only SQLException is caught, so calling this before any connection was ever opened throws
     * NullPointerException.
     */
    private static void closeConnection() {
        try {
            connection.close();
            connectivity = false;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts org_id to the category endpoint. On a non-empty JSON array it replaces categoryList,
     * rebinds the grid, and takes the store title and id from the first row. The loading dialog is
     * dismissed on every outcome: rows found, empty array, parse failure and network error. Only
     * the empty array and the network error show an alert; a parse failure is only logged.
     */
    private void fetchCategoryData(String org_id) {

        loadingDialog.startLoadingDialog();

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.CATEGORY_DATA_URL,
                response -> {
                    queue.stop();

                    try {

                        JSONArray jsonArray = new JSONArray(response);
                        print("category length", "" + jsonArray.length());

                        // Any empty array, with or without inner whitespace, gets the not-found
                        // alert.
                        if (jsonArray.length() > 0) {

                            // Cleared only after the reply is known to hold rows, so an empty
                            // reply keeps the previous categories.
                            clearCategoryList();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);

                                // get throws JSONException when a key is missing, which stops the
                                // loop before the grid is rebound; toString turns a JSON null into
                                // the text "null".
                                String CAT_ID = data.get("CAT_ID").toString();
                                String CAT_NAME = data.get("CAT_NAME").toString();
                                String CAT_IMAGE = data.get("CAT_IMAGE").toString();
                                String STORE_ID = data.get("STORE_ID").toString();
                                String STORE_TITLE = data.get("STORE_TITLE").toString();

                                print("cat", CAT_ID);

                                categoryList.add(new Category(CAT_ID, CAT_NAME, CAT_IMAGE, STORE_ID, STORE_TITLE));
                            }

                            setCategoryLayout();

                            if (!categoryList.isEmpty()) {
                                // Only the first row's store title and id are used; the store
                                // fields of later rows are not compared.
                                shopTitle.setText(categoryList.get(0).getStoreTitle());
                                setStoreId(categoryList.get(0).getStoreId());
                                setVAT(0);
                                setDiscount(0);
                            }

                            loadingDialog.stopLoadingDialog();
                        } else {
                            print("Error msg", response);
                            loadingDialog.stopLoadingDialog();

                            // The language preference picks the alert text; any value other than
                            // BEN, compared case-insensitively, gets the English text.
                            if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                                showAlertBox("\u09ad\u09c1\u09b2!", "\u09a4\u09a5\u09cd\u09af \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc \u09a8\u09bf! \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8 \u09ac\u09be \u0986\u0987\u099f\u09bf\u09a4\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8");
                            else
                                showAlertBox("Error", "Data not found! Try again or contact IT");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.stopLoadingDialog();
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
            // Volley sends this map as form-encoded fields in the POST body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("org_id", org_id);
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

        // The positive button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }




}

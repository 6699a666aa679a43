/*
 * Shows the cart that CategoryActivity holds, with its totals, and submits it as an order. The
 * static cartPaymentCalculation computes the totals into static TextViews, so CartAdapter's remove
 * button can refresh them too. For one fixed employee ID, a submit records the order in two static
 * lists on the device. For anyone else, it POSTs a CartEntry as JSON through Volley. The reply
 * sets addedToDB and stockOutList, and then afterSubmit either empties the cart or flags the items
 * that are out of stock.
 */
package com.mj.android_project_10_self_service.ui.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * These views are static so that the static cartPaymentCalculation, which CartAdapter also
     * calls, can reach them. They point at the views of the most recently created CartActivity, so
     * that method needs onCreate to have run first.
     */
    private static TextView subtotalAmount;
    private static TextView vatAmount;
    private static TextView discountAmount;
    private static TextView payableAmount;
    /**
     * The JDBC connection is shared by all instances. initializeGWLConnection sets it,
     * addToDatabase uses it, and closeConnection closes it.
     */
    private static Connection connection;
    /**
     * The orders and item lines recorded by the submit button's local branch. The lists are
     * static, so they outlive any one screen, and the getters hand out the live lists.
     */
    private static final ArrayList<Order> orderIDList = new ArrayList<>();
    private static final ArrayList<CartHistory> cartHistoryList = new ArrayList<>();
    /**
     * Item IDs the server reported as out of stock. The StockOut branch of addToCartDB fills this,
     * and the check after the reply reads it.
     */
    private ArrayList<String> stockOutList = new ArrayList<>();
    /**
     * Set to true only when a reply element's message contains "successfully". addToCartDB resets
     * it at the start of each submit.
     */
    private boolean addedToDB = false;
    /**
     * The submit button's check on the reply. addToCartDB's listeners run it; they run on the main
     * thread after the click that sets it has returned.
     */
    private Runnable afterSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // requireNonNull throws straight away if the theme supplies no action bar, instead of
        // failing later inside hide.
        ActionBar actionbar = Objects.requireNonNull(getSupportActionBar());
        actionbar.hide();

        recyclerView = findViewById(R.id.cartRecyclerView);
        subtotalAmount = findViewById(R.id.idSubtotalAmount);
        vatAmount = findViewById(R.id.idVatAmount);
        discountAmount = findViewById(R.id.idDiscountAmount);
        payableAmount = findViewById(R.id.idPayableAmount);
        Button submitOrderButton = findViewById(R.id.idSubmitOrder);
        ImageView orderHistoryButton = findViewById(R.id.idOrderHistory);
        ImageView backButton = findViewById(R.id.backButton);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is set first and then the totals, so both show the cart as CategoryActivity
        // holds it now.
        setCartAdapter();

        cartPaymentCalculation(CategoryActivity.getCartList());

        submitOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart sends nothing and shows no message.
                if (CategoryActivity.getCartList().isEmpty()) {
                    return;
                }

                // Demo account: orders are kept locally instead of being sent to the server
                if (MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
                    // The new ID is one more than the number of stored orders: with two orders
                    // stored it becomes "3". The same string tags each item line below.
                    int id = getOrderIDList().size() + 1;
                    addToOrderIDList(new Order("" + id,
                            "" + id,
                            "" + id,
                            "",
                            "1",
                            "S",
                            "5",
                            "5",
                            "100"));

                    // Each cart item becomes one history line carrying that ID, with quantity and
                    // price stored as strings.
                    for (Cart c : CategoryActivity.getCartList()) {
                        addToCartHistoryList(new CartHistory("" + id,
                                c.getItemID(),
                                c.getItemName(),
                                "" + c.getItemQuantity(),
                                "" + c.getItemPrice(),
                                "A"));
                    }

                    // After the cart is cleared, a new adapter shows no rows, and the totals on an
                    // empty list all come out as 0.00.
                    CategoryActivity.clearCartList();
                    setCartAdapter();
                    cartPaymentCalculation(CategoryActivity.getCartList());
                } else {
                    // The amount sent is the sum of line totals before VAT and discount. The
                    // discount sent is the same value that cartPaymentCalculation divides by 100,
                    // not the computed amount.
                    addToCartDB(new CartEntry(MainActivity.getEmployee().getId(),
                            "" + getSubTotal(CategoryActivity.getCartList()),
                            "" + CategoryActivity.getDiscount(),
                            CategoryActivity.getStoreId(),
                            CategoryActivity.getCartList()));

                    // Wait for the server response before refreshing the cart: this check runs
                    // once the reply (or a network error) has set addedToDB and stockOutList.
                    afterSubmit = new Runnable() {

                        @Override
                        public void run() {
                            // On success the cart is emptied. Otherwise the items stay, and only
                            // the items whose ID matches stockOutList (case-insensitive) are
                            // flagged so the adapter shows them in red.
                            if (addedToDB) {
                                CategoryActivity.clearCartList();
                                setCartAdapter();
                                cartPaymentCalculation(CategoryActivity.getCartList());
                            } else {
                                // Flags from an earlier reply are cleared first.
                                for (Cart c : CategoryActivity.getCartList()) {
                                    c.setStockOut(false);
                                }
                                // Each reported ID is compared with every cart item, so an item
                                // matching several entries is simply flagged more than once.
                                for (int h = 0; h < stockOutList.size(); h++) {
                                    for (Cart c : CategoryActivity.getCartList()) {
                                        print("xyz", c.getItemID() + " - " + stockOutList.get(h));
                                        if (c.getItemID().equalsIgnoreCase(stockOutList.get(h))) {
                                            c.setStockOut(true);
                                        }
                                    }
                                }

                                // A fresh adapter re-binds every row so the new flags show. The
                                // totals stay the same because no item was removed.
                                setCartAdapter();
                            }
                        }
                    };
                }
            }
        });

        orderHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CartHistoryActivity.class);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen closes; the cart itself lives in CategoryActivity, not here.
                finish();
            }
        });
    }

    /**
     * A new adapter is built instead of notifying the old one. Because the adapter reads
     * CategoryActivity's list directly, this re-binds all rows to the current contents.
     */
    private void setCartAdapter() {
        CartAdapter mAdapter = new CartAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    public static void addToOrderIDList(Order order) {
        orderIDList.add(order);
    }

    /**
     * Callers get the shared list itself, so anything they change is seen everywhere.
     */
    public static ArrayList<Order> getOrderIDList() {
        return orderIDList;
    }

    public static void clearOrderIDList() {
        orderIDList.clear();
    }

    public static void addToCartHistoryList(CartHistory cartHistory) {
        cartHistoryList.add(cartHistory);
    }

    public static ArrayList<CartHistory> getCartHistoryList() {
        return cartHistoryList;
    }

    public static void clearCartHistoryList() {
        cartHistoryList.clear();
    }

    /**
     * Writes one invoice master row and one detail row per item over JDBC. It returns false for an
     * empty cart or when any statement throws, and true once every row is inserted.
     */
    private boolean addToDatabase(ArrayList<Cart> cartList) {
        if (cartList.size() == 0) {
            return false;
        }

        // Stays 0 if the select returns no row, and the detail rows would then carry 0.
        int invId = 0;
        try {
            initializeGWLConnection();

            // The master row is inserted first so that an invoice ID exists, which the next query
            // reads back.
            String query = "INSERT INTO SALES_INVOICE_MASTER (ENTRY_BY) VALUES('" + "10001" + "')";
            PreparedStatement preparedStatement = connection.prepareStatement(query);
            preparedStatement.executeQuery();

            // The highest invoice ID entered today by the same entry user is taken as the one just
            // inserted.
            query = "select MAX(INV_ID) from SALES_INVOICE_MASTER where INV_DATE = TO_DATE(SYSDATE) and ENTRY_BY = " + "10001";
            preparedStatement = connection.prepareStatement(query);
            ResultSet resultSet = preparedStatement.executeQuery();

            // MAX returns a single row, so the loop reads at most one value.
            while (resultSet.next()) {
                invId = Integer.parseInt(resultSet.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Every value is bound as a string, and the first failing row returns false at once.
        for (Cart c : cartList) {
            String query = "INSERT INTO SALES_INVOICE_DETAIL (INV_ID, ITEM_ID, QTY, UNIT_PRICE, TOT) VALUES(?, ?, ?, ?, ?)";

            try {
                PreparedStatement preparedStatement = connection.prepareStatement(query);
                preparedStatement.setString(1, "" + invId);
                preparedStatement.setString(2, c.getItemID());
                preparedStatement.setString(3, "" + c.getItemQuantity());
                preparedStatement.setString(4, "" + c.getItemPrice());
                preparedStatement.setString(5, "" + c.getTotalPrice());
                preparedStatement.executeQuery();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        closeConnection();
        return true;
    }

    /**
     * Worked example: a subtotal of 1234.50 with VAT 5 gives 61.725, which rounds to 62. A
     * discount of 10 gives 123.45, which rounds to 123 and is shown as -123. The payable amount is
     * then 1173.50.
     */
    public static void cartPaymentCalculation(ArrayList<Cart> cartList) {
        double subtotal = getSubTotal(cartList);
        double vat = Math.round((CategoryActivity.getVAT() / 100.0) * subtotal);
        // The discount is rounded to whole units and negated so it can simply be added.
        // Multiplying by -1L keeps the product a long, which is then widened to double.
        double discount = Math.round((CategoryActivity.getDiscount() / 100.0) * subtotal) * -1L;

        subtotalAmount.setText(String.format("%.2f", subtotal) + "/-");
        vatAmount.setText(String.format("%.2f", vat) + "/-");
        discountAmount.setText(String.format("%.2f", discount) + "/-");
        // Payable is subtotal plus VAT plus the already negative discount.
        payableAmount.setText(String.format("%.2f", subtotal + vat + discount) + "/-");
    }

    /**
     * Sums each item's getTotalPrice, so an empty list gives 0.
     */
    public static double getSubTotal(ArrayList<Cart> cartList) {
        double subtotal = 0;
        for (Cart c : cartList) {
            subtotal = subtotal + c.getTotalPrice();
        }

        return subtotal;
    }

    /**
     * Replaces the shared connection. Exceptions are only logged, so a failure leaves the field as
     * it was and surfaces when the connection is next used.
     */
    public static void initializeGWLConnection() {
        try {
            connection = LoginActivity.createGWLConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An SQLException on close is logged and then ignored.
     */
    private static void closeConnection() {
        try {
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the cart as one POST. The reply is read as a JSON array whose elements each carry a
     * "response" message; the message text decides success, low balance, stock-out or a generic
     * failure.
     */
    private void addToCartDB(CartEntry cartEntry) {
        // Reset so that a success or stock-out from an earlier submit doesn't count for this one.
        addedToDB = false;
        stockOutList.clear();

        // Builds a new request queue on every submit; the listeners stop it.
        RequestQueue queue = Volley.newRequestQueue(CartActivity.this);
        // Volley delivers both listeners on the main thread, which is why they can show dialogs
        // and run afterSubmit directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.ADD_TO_CART_URL,

            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Stops this submit's own queue now that its only request has finished.
                    queue.stop();
                    print("cart response", response);

                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        print("response size", "" + jsonArray.length());
                        // An empty array is treated as an unknown reply and shows the generic
                        // failure dialog.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                print("msg", jsonObject.get("response").toString());

                                // The tests run in this order on the message, so a message
                                // containing "successfully" counts as success whatever else it
                                // holds. Each array element shows its own dialog.
                                if (jsonObject.get("response").toString().contains("successfully")) {
                                    addedToDB = true;
                                    if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                                        showAlertBox("সাফল্য", "ক্রয় সম্পন্ন হয়েছে।");
                                    } else {
                                        showAlertBox("Success", "Purchase submit successful.");
                                    }
                                } else if (jsonObject.get("response").toString().contains("Balance:")) {
                                    if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                                        // substring(9) drops the first nine characters: for a
                                        // message such as "Balance: 250" the dialog shows "250".
                                        showAlertBox("ব্যর্থ!", "উপলব্ধ ক্রেডিট ব্যালেন্স: " + jsonObject.get("response").toString().substring(9));
                                    } else {
                                        showAlertBox("Unsuccessful", "Available credit balance: " + jsonObject.get("response").toString().substring(9));
                                    }
                                } else if (jsonObject.get("response").toString().contains("StockOut:")) {
                                    // "stockOut" holds a JSON array of objects with ITEM_ID. The
                                    // list is filled only when that array is non-empty;
                                    // otherwise it stays empty.
                                    JSONArray stockOutArray = new JSONArray(jsonObject.get("stockOut").toString());
                                    print("stockOutArray size", "" + stockOutArray.length());
                                    // The array was parsed above in any case. This only skips
                                    // refilling the list when it is empty.
                                    if (!jsonObject.get("stockOut").toString().equalsIgnoreCase("[]")) {
                                        stockOutList.clear();
                                        for (int k = 0; k < stockOutArray.length(); k++) {
                                            JSONObject stockOutItem = stockOutArray.getJSONObject(k);
                                            print("stockObject", stockOutItem.get("ITEM_ID").toString());
                                            stockOutList.add(stockOutItem.get("ITEM_ID").toString());
                                        }
                                    }
                                    if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                                        // substring(10) drops the first ten characters: for
                                        // "StockOut: 3" the dialog shows "3".
                                        showAlertBox("ব্যর্থ!", jsonObject.get("response").toString().substring(10) + " টি পণ্যের মজুত শেষ হয়েছে।");
                                    } else {
                                        showAlertBox("Unsuccessful", "Stock out: " + jsonObject.get("response").toString().substring(10) + " item(s).");
                                    }
                                } else {
                                    if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                                        showAlertBox("ব্যর্থ!", "ক্রয় সম্পন্ন হয়নি! আবার চেষ্টা করুন বা আইটিতে যোগাযোগ করুন");
                                    } else {
                                        showAlertBox("Unsuccessful", "Purchase unsuccessful! Try again or contact IT");
                                    }
                                }
                            }
                        } else {
                            print("Error msg", response);
                            if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                                showAlertBox("ব্যর্থ!", "ক্রয় সম্পন্ন হয়নি! আবার চেষ্টা করুন বা আইটিতে যোগাযোগ করুন");
                            } else {
                                showAlertBox("Unsuccessful", "Purchase unsuccessful! Try again or contact IT");
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only logged. No dialog appears, but
                        // afterSubmit still runs with whatever flags were set before the error.
                        e.printStackTrace();
                    }
                    afterSubmit.run();
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error addedToDB stays false, so the check after it takes the
                // stock-out branch and the cart is kept.
                queue.stop();
                print("Error", error.toString());
                if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                    showAlertBox("সংযোগ ত্রুটি", "ইন্টারনেট সংযোগ পরীক্ষা করুন এবং আবার চেষ্টা করুন।");
                } else {
                    showAlertBox("Connection Error", "Check internet connection and try again.");
                }
                afterSubmit.run();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The cart entry is sent as JSON in the "data" POST parameter
                Map<String, String> params = new HashMap<>();
                // Gson writes CartEntry's private fields under their own names, with the Cart list
                // nested as an array.
                params.put("data", new Gson().toJson(cartEntry));
                return params;
            }
        };
        // Adding the request starts it. addToCartDB returns at once, and the listeners run later.
        queue.add(stringRequest);
    }

    private void showAlertBox(String title, String msg) {
        // A reply can come after the user has left; a finished screen has no window for a dialog.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)

                // A null listener allows the button to dismiss the dialog and take no further action.
                .setPositiveButton(android.R.string.yes, null)

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void print(String tag, String txt) {
        Log.d(tag, txt);
    }
}

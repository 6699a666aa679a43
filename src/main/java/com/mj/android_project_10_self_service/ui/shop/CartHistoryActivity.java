/*
 * Shows the signed-in employee's order history: a list of orders, the item lines of a chosen
 * order, and that order's totals. onCreate zeroes the totals and fills CartActivity's shared order
 * and history lists. For one fixed employee ID it uses sample data; for everyone else it POSTs to
 * LoginActivity.CART_ORDER_URL. After LoginActivity.delayTime2 it attaches both adapters. The item
 * list and total views are static: addToSelectedCartHistoryList, historyPaymentCalculation and
 * setCartHistoryAdapter change them, and CartHistoryAdapter reads the same list, so those methods
 * only work once onCreate has assigned the views.
 */
package com.mj.android_project_10_self_service.ui.shop;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class CartHistoryActivity extends AppCompatActivity {
    private RecyclerView salesIDRecyclerView;
    /**
     * Static so the static setters below can reach it; it always holds the view of the most
     * recently created instance.
     */
    private static RecyclerView cartHistoryRecyclerView;
    private static CartHistoryAdapter cartHistoryAdapter;
    private static TextView subtotalAmount, vatAmount, discountAmount, payableAmount, orderStatusView;
    /**
     * Item lines shown by CartHistoryAdapter; one list shared by the whole process and emptied on
     * each onCreate.
     */
    private static ArrayList<CartHistory> selectedCartHistoryList = new ArrayList<>();
    /**
     * JDBC connection used by fetchHistoryItem and opened by initializeGWLConnection; connectivity
     * records whether the last open succeeded.
     */
    private static Connection con;
    private static boolean connectivity = false;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_history);
        getSupportActionBar().hide();
        // These static views must be assigned before the set* calls below, which write straight
        // into them.
        cartHistoryRecyclerView = findViewById(R.id.cartHistoryRecyclerView);
        salesIDRecyclerView = findViewById(R.id.salesIDView);
        subtotalAmount = findViewById(R.id.idSubtotalAmountHistory);
        vatAmount = findViewById(R.id.idVatAmountHistory);
        discountAmount = findViewById(R.id.idDiscountAmountHistory);
        payableAmount = findViewById(R.id.idPayableAmountHistory);
        orderStatusView = findViewById(R.id.orderStatus);
        ImageView ivBack = findViewById(R.id.backButton);
        loadingDialog = new LoadingDialog(CartHistoryActivity.this);
        loadingDialog.startLoadingDialog();
        // Each visit starts with no item lines and zeroed totals, because the static list would
        // otherwise still hold lines from an earlier visit.
        clearSelectedCartHistoryList();
        setSubtotal(0.0);
        setVAT("0.00");
        setDiscount("0.00");
        setPayable("0.00");

        // The test account gets sample data only while the order list is empty, so coming back to
        // this screen keeps its lists as they were. Every other account loads from the server
        // asynchronously.
        if(MainActivity.getEmployee().getId().equalsIgnoreCase("123456")){
            // TESTING USER
            if(CartActivity.getOrderIDList().isEmpty())
                fetchTestHistoryItem();
        } else{
            // ORIGINAL USER
            fetchCartHistory(MainActivity.getEmployee().getId(), MainActivity.getEmployee().getOrgID());
        }

        // Adapters are attached after a fixed delay, LoginActivity.delayTime2, when the loading
        // dialog closes. A server reply that comes later refreshes the order list itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(CartHistoryActivity.this);
                salesIDRecyclerView.setLayoutManager(linearLayoutManager1);
                OrderHistoryAdapter orderHistoryAdapter = new OrderHistoryAdapter(CartHistoryActivity.this);
                salesIDRecyclerView.setAdapter(orderHistoryAdapter);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CartHistoryActivity.this);
                cartHistoryRecyclerView.setLayoutManager(linearLayoutManager);
                // The detail adapter starts with no rows because selectedCartHistoryList was just
                // cleared; setCartHistoryAdapter attaches it here and can be called again later to
                // rebind.
                cartHistoryAdapter = new CartHistoryAdapter(CartHistoryActivity.this);
                setCartHistoryAdapter();

                loadingDialog.stopLoadingDialog();
            }
        }, LoginActivity.delayTime2);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Setting the adapter again makes the RecyclerView rebind every row from
     * selectedCartHistoryList; it needs the view and adapter that onCreate assigns.
     */
    public static void setCartHistoryAdapter(){
        cartHistoryRecyclerView.setAdapter(cartHistoryAdapter);
    }

    /**
     * Replaces the shared lists with two sample orders and eleven item lines keyed by order ID,
     * all flagged A. The Order arguments follow the same order as the ORDER_LIST fields in
     * fetchCartHistory.
     */
    private void fetchTestHistoryItem(){
        CartActivity.clearOrderIDList();
        CartActivity.addToOrderIDList(new Order("1", "1", "1", "1", "1", "S", "5", "5", "100"));
        CartActivity.addToOrderIDList(new Order("2", "2", "2", "2", "1", "S", "5", "5", "100"));

        CartActivity.clearCartHistoryList();
        CartActivity.addToCartHistoryList(new CartHistory("1", "101", "Item 1", "2", "200", "A"));
        CartActivity.addToCartHistoryList(new CartHistory("1", "102", "Item 2", "3", "100", "A"));
        CartActivity.addToCartHistoryList(new CartHistory("1", "103", "Item 3", "1", "200", "A"));
        CartActivity.addToCartHistoryList(new CartHistory("2", "101", "Item 1", "1", "100", "A"));
        CartActivity.addToCartHistoryList(new CartHistory("2", "102", "Item 2", "2", "100", "A"));
        CartActivity.addToCartHistoryList(new CartHistory("2", "103", "Item 3", "3", "100", "A"));
        CartActivity.addToCartHistoryList(new CartHistory("2", "104", "Item 4", "4", "100", "A"));
        CartActivity.addToCartHistoryList(new CartHistory("2", "105", "Item 5", "1", "100", "A"));
        CartActivity.addToCartHistoryList(new CartHistory("2", "106", "Item 6", "1", "100", "A"));
        CartActivity.addToCartHistoryList(new CartHistory("2", "107", "Item 7", "1", "100", "A"));
        CartActivity.addToCartHistoryList(new CartHistory("2", "108", "Item 8", "1", "100", "A"));
    }

    /**
     * Reads today's invoices directly from the database. The first query fills the order list with
     * invoice IDs, and the second fills the item lines joined to item names. Each list is cleared
     * just before its own loop, so a failure in the second query leaves new orders next to the old
     * item lines. Any exception is only printed.
     */
    private void fetchHistoryItem(){
        String INV_ID, ITEM_ID, ITEM_NAME, DESCRIPTION, QTY, UP, TP;
        try
        {
            // get connection
            initializeGWLConnection();

            String history_query = "select inv_id from SALES_INVOICE_MASTER where ENTRY_BY = 10001 AND INV_DATE = TO_DATE (SYSDATE) ORDER BY INV_ID DESC";
            PreparedStatement pStmt = con.prepareStatement(history_query);
            ResultSet historyRS = pStmt.executeQuery();
            CartActivity.clearOrderIDList();

            while (historyRS.next()) {
                INV_ID = historyRS.getString(1).trim();
                INV_ID = (INV_ID == null? "0" : INV_ID);

                // The invoice ID fills all four ID and date slots; status, flag, VAT, discount and
                // payable are the same fixed values for every row.
                CartActivity.addToOrderIDList(new Order(INV_ID, INV_ID, INV_ID, INV_ID, "1", "S", "5", "5", "100"));
            }

            String history_query2 = "SELECT SD.INV_ID, SD.ITEM_ID, I.NAME, I.DESCRIPTION, SD.QTY QTY, SD.UNIT_PRICE UP, SD.TOT TP FROM SALES_INVOICE_DETAIL SD, SALES_INVOICE_MASTER SM ,ITEM I WHERE SD.INV_ID = SM.INV_ID AND I.ITEM_ID = SD.ITEM_ID AND SM.ENTRY_BY = 10001 AND SM.INV_DATE = TO_DATE (SYSDATE) ORDER BY SD.INV_ID DESC";
            PreparedStatement pStmt2 = con.prepareStatement(history_query2);
            ResultSet historyRS2 = pStmt2.executeQuery();

            CartActivity.clearCartHistoryList();
            while (historyRS2.next()) {
                INV_ID = historyRS2.getString(1).trim();
                ITEM_ID = historyRS2.getString(2).trim();
                ITEM_NAME = historyRS2.getString(3).trim();
                DESCRIPTION = historyRS2.getString(4).trim();
                QTY = historyRS2.getString(5).trim();
                UP = historyRS2.getString(6).trim();
                TP = historyRS2.getString(7).trim();

                INV_ID = (INV_ID == null? "0" : INV_ID);
                ITEM_ID = (ITEM_ID == null? "0" : ITEM_ID);
                ITEM_NAME = (ITEM_NAME == null? "abc" : ITEM_NAME);
                QTY = (QTY == null? "0" : QTY);
                UP = (UP == null? "0" : UP);

                // Every line gets flag A, which CartHistoryAdapter draws in red and
                // historyPaymentCalculation leaves out of the subtotal.
                CartActivity.addToCartHistoryList(new CartHistory(INV_ID, ITEM_ID, ITEM_NAME, QTY, UP, "A"));
            }

            // close
            con.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void addToSelectedCartHistoryList(CartHistory cartHistory) {
        selectedCartHistoryList.add(cartHistory);
    }

    /**
     * Returns the live list, not a copy, so the adapter sees later additions once it is rebound or
     * notified.
     */
    public static ArrayList<CartHistory> getSelectedCartHistoryList() {
        return selectedCartHistoryList;
    }

    public static void clearSelectedCartHistoryList(){
        selectedCartHistoryList.clear();
    }

    public static void setOrderStatus(String givenString){
        orderStatusView.setText(givenString);
    }

    public static void setSubtotal(double subtotalAmt){
        // Prints two decimals followed by "/-"; for example 250 becomes 250.00/-.
        subtotalAmount.setText(String.format("%.2f", subtotalAmt) + "/-");
    }

    public static void setVAT(String vatAmt){
        // Expects a numeric string; text that does not parse throws NumberFormatException here.
        vatAmt = String.format("%.2f" , Double.parseDouble(vatAmt));
        vatAmount.setText(vatAmt + "/-");
    }

    public static void setDiscount(String discountAmt){
        // Shown negated, so a discount of 25 reads -25.00/-.
        discountAmt = String.format("%.2f" , Double.parseDouble(discountAmt) * -1.00);
        discountAmount.setText(discountAmt + "/-");
    }

    public static void setPayable(String amount){
        // The payable string can arrive as a double such as "238.0" and is reformatted to 238.00.
        amount = String.format("%.2f", Double.parseDouble(amount));
        payableAmount.setText(amount + "/-");
    }

    /**
     * Shows the totals of the given entries. Only entries flagged "S" count toward the subtotal.
     * VAT and discount are percentages from CategoryActivity rounded to whole units; for example,
     * a subtotal of 250 at 5% VAT gives 12.5, which rounds to 13.
     */
    public static void historyPaymentCalculation(ArrayList<CartHistory> data) {
        // Lines not flagged S are skipped: with an S line of 200 and an A line of 100, the
        // subtotal is 200.
        double subtotalValue = 0.0;
        for(CartHistory c : data) {
            if(c.getFlag().equalsIgnoreCase("S"))
                subtotalValue += c.getTotalPrice();
        }

        long vat = Math.round((CategoryActivity.getVAT() / 100.0) * subtotalValue);
        // Rounded on its own, like VAT, so the payable is built from whole-unit amounts.
        long discount = Math.round(subtotalValue * (CategoryActivity.getDiscount() / 100.0));

        setSubtotal(subtotalValue);
        setVAT("" + vat);
        setDiscount("" + discount);
        // For a subtotal of 250, VAT of 13 and a 10% discount of 25, the payable is 250 + 13 - 25
        // = 238.0, which shows as 238.00/-.
        setPayable("" + (subtotalValue + vat - discount));
    }

    public static void initializeGWLConnection() {
        try {
            // If this throws, con keeps its previous value and connectivity becomes false.
            con = LoginActivity.createGWLConnection();
            connectivity = true;
        } catch (Exception e) {
            connectivity = false;
            e.printStackTrace();
        }
    }

    private static void closeConnection(){
        try {
            con.close();
            connectivity = false;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs emp_no and org_id and expects a JSON array of objects, each holding an ORDER_LIST and
     * a DETAIL_LIST. A body that is not a JSON array ends in the JSONException catch, which leaves
     * the lists untouched and shows the not-found alert.
     */
    private void fetchCartHistory(final String emp_no,final String org_id){
        // A new queue is created for each call and stopped in both listeners once the single reply
        // arrives.
        RequestQueue queue = Volley.newRequestQueue(CartHistoryActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.CART_ORDER_URL,
                response ->
                {
                    queue.stop();
                    print("order no response", response);

                    try {
                        JSONArray array_response = new JSONArray(response);
                        print("order no length", ""+array_response.length());

                        // An empty array means there is no history: the lists keep their old
                        // contents and an alert is shown.
                        if (array_response.length() > 0)
                        {
                            // The lists are cleared once, before the loop, so orders and details
                            // from every element of the array are appended together. A missing key
                            // later throws into the catch and leaves the lists only partly filled.
                            CartActivity.clearOrderIDList();
                            CartActivity.clearCartHistoryList();

                            for (int i = 0; i < array_response.length(); i++) {
                                JSONObject parent_order_object = array_response.getJSONObject(i);

                                print("order response", parent_order_object.get("ORDER_LIST").toString());
                                JSONArray orderArray = new JSONArray(parent_order_object.get("ORDER_LIST").toString());
                                print("orderArray size", ""+orderArray.length());
                                // Skips an empty ORDER_LIST. The parse above has already thrown if
                                // the value was not an array.
                                if(!parent_order_object.get("ORDER_LIST").toString().equalsIgnoreCase("[]")) {
                                    for (int j = 0; j < orderArray.length(); j++) {
                                        JSONObject orderObject = orderArray.getJSONObject(j);
                                        print("orderObject", orderObject.get("MEMO_NO").toString());
                                        CartActivity.addToOrderIDList(new Order(orderObject.get("A_MID").toString(),
                                                orderObject.get("S_MID").toString(), orderObject.get("MEMO_NO").toString(),
                                                orderObject.get("ENTRY_DATE").toString(), orderObject.get("STATUS").toString(),
                                                orderObject.get("FLAG").toString(), orderObject.get("VAT_AMOUNT").toString(),
                                                orderObject.get("DISCOUNT").toString(), orderObject.get("NET_PAYABLE").toString()));
                                    }
                                }

                                JSONArray detailArray = new JSONArray(parent_order_object.get("DETAIL_LIST").toString());
                                print("detailArray size", ""+detailArray.length());
                                if(!parent_order_object.get("DETAIL_LIST").toString().equalsIgnoreCase("[]")) {
                                    for (int j = 0; j < detailArray.length(); j++) {
                                        JSONObject detailObject = detailArray.getJSONObject(j);
                                        print("detailObject", detailObject.get("ITEM_ID").toString());
                                        // M_ID goes in the first slot, which holds the order ID in
                                        // the sample data, and links each line to its order.
                                        CartActivity.addToCartHistoryList(new CartHistory(detailObject.get("M_ID").toString(),
                                                detailObject.get("ITEM_ID").toString(), detailObject.get("ITEM_NAME").toString(),
                                                detailObject.get("QTY").toString(), detailObject.get("UNIT_PRICE").toString(),
                                                detailObject.get("FLAG").toString()));
                                    }
                                }
                            }

                            // The adapters may already be attached by the delayed setup in onCreate.
                            if (salesIDRecyclerView.getAdapter() != null)
                                salesIDRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                        else{
                            print("Error msg", response);
                            if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                                showAlertBox("ভুল!", "তথ্য পাওয়া যায় নি! আবার চেষ্টা করুন বা আইটিতে যোগাযোগ করুন");
                            else
                                showAlertBox("Error", "Data not found! Try again or contact IT");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                            showAlertBox("ভুল!", "তথ্য পাওয়া যায় নি! আবার চেষ্টা করুন বা আইটিতে যোগাযোগ করুন");
                        else
                            showAlertBox("Error", "Data not found! Try again or contact IT");
                    }
                },
                error ->
                {
                    // Network and HTTP failures end here; the shared lists keep their previous
                    // contents.
                    queue.stop();
                    print("Error", error.toString());
                    if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                        showAlertBox("সংযোগ ত্রুটি", "ইন্টারনেট সংযোগ পরীক্ষা করুন এবং আবার চেষ্টা করুন।");
                    else
                        showAlertBox("Connection Error", "Check internet connection and try again.");
                })
        {
            @Override
            protected Map<String, String> getParams() {
                // request parameters
                Map<String, String> parameters = new HashMap<>();
                // Sent as form fields in the POST body.
                parameters.put("emp_no", emp_no);
                parameters.put("org_id", org_id);
                return parameters;
            }
        };

        // add above created request to queue; the listeners stop it
        queue.add(stringRequest);
    }

    /**
     * Has a single OK button with no handler, so it only dismisses the dialog. Nothing is shown
     * once the user has left this screen.
     */
    private void showAlertBox(String title, String msg){
        if (isFinishing() || isDestroyed())
            return;
        new AlertDialog.Builder(CartHistoryActivity.this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Logs at debug level under the given tag.
     */
    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}

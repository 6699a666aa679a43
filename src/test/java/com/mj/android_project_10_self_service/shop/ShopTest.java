/*
 * Tests the shop flow from Home through CategoryActivity, MenuActivity for one category's items,
 * CartActivity and CartHistoryActivity. The cart lives in CategoryActivity's static cart list,
 * which emptyCart clears before each test so lines from an earlier test do not carry over. The
 * start helper clicks and builds the activity from the intent the click started; when it is given
 * a log tag, it also waits for the backend reply logged under that tag. For test account 123456,
 * opening the shop and the history passes no tag. The checks cover item rows, the plus and minus
 * buttons, totals, submitted orders, refusals over credit and stock, and the order history.
 */
package com.mj.android_project_10_self_service.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.AppTestBase;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.ui.shop.Cart;
import com.mj.android_project_10_self_service.ui.shop.CartActivity;
import com.mj.android_project_10_self_service.ui.shop.CartHistoryActivity;
import com.mj.android_project_10_self_service.ui.shop.CategoryActivity;
import com.mj.android_project_10_self_service.ui.shop.Category;
import com.mj.android_project_10_self_service.ui.shop.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** The shop's categories, a category's items, the cart and the order history. */
public class ShopTest extends AppTestBase {

    @Before
    public void emptyCart() {
        CategoryActivity.clearCartList();
    }

    @Test
    public void shopListsTheCategoriesOfTheUnitsStore() {
        CategoryActivity shop = openShop(login("1001", "pass1001", "G Wash"));

        assertEquals("Northfield Laundry Staff Shop", text(shop, R.id.shopTitle));
        List<String> names = new ArrayList<>();
        for (Category c : CategoryActivity.getCategoryList()) names.add(c.getCategoryName());
        assertEquals(List.of("Rice and Grains", "Oil and Spices", "Snacks and Drinks", "Toiletries"), names);
        // Row 1 of the category list shows the second name, so the rows follow the static list's
        // order.
        assertEquals("Oil and Spices", text(row(list(shop, R.id.categoryRecyclerView), 1), R.id.idCategoryName));
    }

    @Test
    public void plusAndMinusChangeTheCartAndStockOutItemsStayOut() {
        CategoryActivity shop = openShop(login("1001", "pass1001", "G Wash"));
        RecyclerView list = list(openCategory(shop, 0), R.id.recyclerView);
        assertEquals("Miniket Rice", text(row(list, 0), R.id.idFoodName));
        assertEquals("350/-", text(row(list, 0), R.id.idFoodPrice));
        assertEquals("Available", text(row(list, 0), R.id.idFoodAvailability));
        row(list, 0).findViewById(R.id.plusButton).performClick();
        row(list, 1).findViewById(R.id.plusButton).performClick();
        row(list, 1).findViewById(R.id.plusButton).performClick();
        // Two pluses and then one minus on Red Lentils leave a quantity of 1.
        row(list, 1).findViewById(R.id.minusButton).performClick();
        assertEquals("1", text(row(list, 1), R.id.quantity));
        assertEquals(List.of("Miniket Rice x1", "Red Lentils x1"), cart());
        // taking out the first line leaves the next one's + and - on the right line
        row(list, 0).findViewById(R.id.minusButton).performClick();
        assertEquals("0", text(row(list, 0), R.id.quantity));
        row(list, 1).findViewById(R.id.plusButton).performClick();
        // The Miniket Rice line is gone and the plus lands on Red Lentils, giving x2.
        assertEquals(List.of("Red Lentils x2"), cart());

        // Turmeric is row 1 of the second category and is marked Stock Out.
        View turmeric = row(list(openCategory(shop, 1), R.id.recyclerView), 1);
        assertEquals("Stock Out", text(turmeric, R.id.idFoodAvailability));
        turmeric.findViewById(R.id.plusButton).performClick();
        // A plus on an out-of-stock item shows an alert and changes neither the row's quantity nor
        // the cart.
        assertEquals("Item not available!", shadowOf(latestAlert()).getMessage().toString());
        assertEquals("0", text(turmeric, R.id.quantity));
        assertEquals(List.of("Red Lentils x2"), cart());
    }

    @Test
    public void cartShowsTotalsRemovesALineAndSubmitsTheOrder() {
        CategoryActivity shop = openShop(login("1001", "pass1001", "G Wash"));
        MenuActivity items = openCategory(shop, 2);
        plus(items, 1, 2);   // Biscuits, 45
        plus(items, 0, 1);   // Tea Leaves, 210
        CartActivity cart = openCart(shop);
        // The subtotal is 2 x 45 + 1 x 210 = 300.00, and the payable amount equals it, so nothing
        // is added on top.
        assertEquals("300.00/-", text(cart, R.id.idSubtotalAmount));
        assertEquals("300.00/-", text(cart, R.id.idPayableAmount));

        // Cart row 1 is Tea Leaves, the second line added; removing it leaves 2 x 45 = 90.00.
        row(list(cart, R.id.cartRecyclerView), 1).findViewById(R.id.cart_cross_button).performClick();
        assertEquals(List.of("Biscuits x2"), cart());
        assertEquals("90.00/-", text(cart, R.id.idSubtotalAmount));

        afterReply("cart response", () -> cart.findViewById(R.id.idSubmitOrder).performClick());
        assertEquals("Purchase submit successful.", shadowOf(latestAlert()).getMessage().toString());
        // The cart is expected empty only once the looper has run past LoginActivity.delayTime
        // after the success alert.
        idleFor(LoginActivity.delayTime);
        assertEquals(List.of(), cart());
        assertEquals("0.00/-", text(cart, R.id.idPayableAmount));

        // the newest order holds the line
        CartHistoryActivity history = openHistory(cart);
        // Tapping the newest order, row 0, loads its status and lines into the history screen.
        row(list(history, R.id.salesIDView), 0).findViewById(R.id.orderID).performClick();
        assertEquals("Submitted", text(history, R.id.orderStatus));
        View line = row(list(history, R.id.cartHistoryRecyclerView), 0);
        assertEquals("Biscuits", text(line, R.id.cart_item_name_history));
        assertEquals("2", text(line, R.id.cart_item_quantity_history));
        assertEquals("90.00/-", text(history, R.id.idSubtotalAmountHistory));
    }

    @Test
    public void aSlowReplyEmptiesTheCartEvenAfterTheUserLeft() {
        CategoryActivity shop = openShop(login("1001", "pass1001", "G Wash"));
        plus(openCategory(shop, 2), 1, 1);   // Biscuits
        CartActivity cart = openCart(shop);
        // The alert shown before submitting is kept so the test can check that no new alert opens
        // after the user has left.
        AlertDialog shown = latestAlert();
        // the reply comes after the fixed delay, and after the user has gone back
        afterReply("cart response", () -> {
            cart.findViewById(R.id.idSubmitOrder).performClick();
            idleFor(LoginActivity.delayTime);
            cart.findViewById(R.id.backButton).performClick();
        });
        assertEquals(List.of(), cart());
        // The cart is still emptied, but the latest alert is the same one as before submitting.
        assertSame(shown, latestAlert());
    }

    @Test
    public void orderOverTheRemainingCreditIsRefusedWithTheBalance() {
        CategoryActivity shop = openShop(login("1004", "pass1004", "G Fash"));
        plus(openCategory(shop, 0), 1, 1);   // Miniket Rice, 355
        CartActivity cart = openCart(shop);

        afterReply("cart response", () -> cart.findViewById(R.id.idSubmitOrder).performClick());
        // User 1004's remaining credit of 100 is below the order, so the alert reports it and the
        // cart stays as it was.
        assertEquals("Available credit balance: 100", shadowOf(latestAlert()).getMessage().toString());
        idleFor(LoginActivity.delayTime);
        assertEquals(List.of("Miniket Rice x1"), cart());
        assertEquals("355.00/-", text(cart, R.id.idSubtotalAmount));
    }

    @Test
    public void linesOverTheStockTurnRedAndTheCartIsKept() {
        CategoryActivity shop = openShop(login("1001", "pass1001", "G Wash"));
        MenuActivity items = openCategory(shop, 0);
        plus(items, 0, 1);   // Miniket Rice, stock 40
        plus(items, 1, 3);   // Red Lentils, stock 2
        CartActivity cart = openCart(shop);

        afterReply("cart response", () -> cart.findViewById(R.id.idSubmitOrder).performClick());
        // Three Red Lentils against a stock of 2 is one line over stock; Miniket Rice at 1 of 40
        // is not.
        assertEquals("Stock out: 1 item(s).", shadowOf(latestAlert()).getMessage().toString());
        idleFor(LoginActivity.delayTime);
        assertEquals(List.of("Miniket Rice x1", "Red Lentils x3"), cart());
        RecyclerView lines = list(cart, R.id.cartRecyclerView);
        // The line within stock is drawn gray and the line over stock red, #ff1a1a.
        assertEquals(Color.GRAY, ((TextView) row(lines, 0).findViewById(R.id.cart_item_name)).getCurrentTextColor());
        assertEquals(Color.parseColor("#ff1a1a"), ((TextView) row(lines, 1).findViewById(R.id.cart_item_name)).getCurrentTextColor());
    }

    @Test
    public void pickingAnOrderShowsItsLinesAndTotals() {
        CartHistoryActivity history = openHistory(openCart(openShop(login("1001", "pass1001", "G Wash"))));
        RecyclerView orders = list(history, R.id.salesIDView);
        // Orders are listed newest first, so the seeded APP-1 is the last row, at index size - 1.
        int seeded = CartActivity.getOrderIDList().size() - 1;   // APP-1, the oldest
        assertEquals("APP-1", text(row(orders, seeded), R.id.orderID));

        row(orders, seeded).findViewById(R.id.orderTitle).performClick();
        assertEquals("Processing", text(history, R.id.orderStatus));
        RecyclerView lines = list(history, R.id.cartHistoryRecyclerView);
        // APP-1 has two lines: rice at 350.00 plus the oil makes 515.00, and with zero VAT the
        // payable amount is the same.
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("Miniket Rice", text(row(lines, 0), R.id.cart_item_name_history));
        assertEquals("350.00/-", text(row(lines, 0), R.id.cart_item_total_history));
        assertEquals("Soybean Oil", text(row(lines, 1), R.id.cart_item_name_history));
        assertEquals("515.00/-", text(history, R.id.idSubtotalAmountHistory));
        assertEquals("0.00/-", text(history, R.id.idVatAmountHistory));
        assertEquals("515.00/-", text(history, R.id.idPayableAmountHistory));
    }

    @Test
    public void testAccountGetsSampleCategoriesAndKeepsItsOrderInMemory() {
        // The static order id and history lists are cleared so the test account's order is the
        // only one, at row 0.
        CartActivity.clearOrderIDList();
        CartActivity.clearCartHistoryList();
        CategoryActivity shop = openShop(login("123456", "test123", "G Wash"));
        // The test account gets nine sample categories.
        assertEquals(9, CategoryActivity.getCategoryList().size());
        assertEquals("Category 1", text(row(list(shop, R.id.categoryRecyclerView), 0), R.id.idCategoryName));

        plus(openCategory(shop, 0), 0, 2);   // the sample category 1 is store 1's first
        CartActivity cart = openCart(shop);
        // The reply count is taken before submitting and compared after history opens, to show
        // that neither step logged a cart reply.
        int replies = ShadowLog.getLogsForTag("cart response").size();
        cart.findViewById(R.id.idSubmitOrder).performClick();
        // The cart empties at once, without waiting for a reply or a delay.
        assertEquals(List.of(), cart());
        assertEquals("0.00/-", text(cart, R.id.idSubtotalAmount));

        CartHistoryActivity history = openHistory(cart);
        assertEquals(replies, ShadowLog.getLogsForTag("cart response").size());
        // Tapping serial in the only order row shows the two units of Miniket Rice kept in memory.
        row(list(history, R.id.salesIDView), 0).findViewById(R.id.serial).performClick();
        View line = row(list(history, R.id.cartHistoryRecyclerView), 0);
        assertEquals("Miniket Rice", text(line, R.id.cart_item_name_history));
        assertEquals("2", text(line, R.id.cart_item_quantity_history));
    }

    private static CategoryActivity openShop(MainActivity main) {
        return start(main, tagUnlessTestAccount("category length"), () -> main.findViewById(R.id.shopView).performClick(), CategoryActivity.class);
    }

    private static MenuActivity openCategory(CategoryActivity shop, int position) {
        return start(shop, "item length", () -> row(list(shop, R.id.categoryRecyclerView), position)
                .findViewById(R.id.idCategoryImage).performClick(), MenuActivity.class);
    }

    private static CartActivity openCart(CategoryActivity shop) {
        // No tag: the cart screen opens without waiting for a reply.
        return start(shop, null, () -> shop.findViewById(R.id.myCart).performClick(), CartActivity.class);
    }

    private static CartHistoryActivity openHistory(CartActivity cart) {
        CartHistoryActivity history = start(cart, tagUnlessTestAccount("order no response"),
                () -> cart.findViewById(R.id.idOrderHistory).performClick(), CartHistoryActivity.class);
        // The history is checked only after the looper has run past LoginActivity.delayTime2, so
        // the looper is idled before returning.
        idleFor(LoginActivity.delayTime2);
        return history;
    }

    private static void plus(MenuActivity items, int position, int times) {
        View item = row(list(items, R.id.recyclerView), position);
        // The row view is looked up once and clicked repeatedly; each click adds one unit.
        for (int i = 0; i < times; i++) item.findViewById(R.id.plusButton).performClick();
    }

    private static List<String> cart() {
        List<String> lines = new ArrayList<>();
        // Formats each cart line as name x quantity, in cart order, so whole carts compare as one
        // list.
        for (Cart c : CategoryActivity.getCartList()) lines.add(c.getItemName() + " x" + c.getItemQuantity());
        return lines;
    }

    /** Clicks and starts the activity asked for, then waits for its backend reply (tag null: none). */
    private static <T extends Activity> T start(Activity from, String tag, Runnable click, Class<T> type) {
        // The activity is built after the click, because the click records the intent it is built
        // from.
        Supplier<T> open = () -> {
            click.run();
            return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        };
        // With a tag, the click and the build run inside afterReply, so the reply is awaited; with
        // null, they simply run.
        return tag == null ? open.get() : afterReply(tag, open);
    }

    private static String tagUnlessTestAccount(String tag) {
        // Reads the logged-in employee's id from MainActivity, so this must be called after login.
        return MainActivity.getEmployee().getId().equals("123456") ? null : tag;
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out at the same fixed 1080 by 20000 size used for service rows, so rows of
        // these lists get a bound holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

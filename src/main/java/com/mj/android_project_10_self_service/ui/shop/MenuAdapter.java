/*
 * Binds each entry of CategoryActivity's categorised menu list to a row showing its image, name,
 * details, price and availability, and lets the user change that item's quantity in
 * CategoryActivity's shared cart list. Both lists are static state read through CategoryActivity,
 * so the adapter keeps no data of its own, and getItemCount follows the menu list size. On bind, a
 * row finds its cart entry by matching item name. Its plus and minus listeners then add, update or
 * remove that entry and copy the quantity into the row's text. Removing an entry rebinds every row
 * so the cart indexes the other rows hold stay current.
 */
package com.mj.android_project_10_self_service.ui.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    /**
     * Used for inflating rows, reading the language preference and building alert dialogs.
     */
    private Context mContext;

    MenuAdapter(Context context) {
        mContext = context;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params of menu_items apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_items, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        // position indexes the same categorised menu list that getItemCount sizes, so the lookup
        // is in range only while that list is unchanged between the two calls.
        Menu menu = CategoryActivity.getCategorisedMenuList().get(position);
        ImageView imageView = holder.itemImage;
        TextView itemNameView = holder.itemName;
        TextView itemDetailsView = holder.itemDetails;
        TextView itemPriceView = holder.itemPrice;
        TextView itemAvailabilityView = holder.itemAvailability;
        TextView itemQuantityView = holder.quantity;
        Button cartButton = holder.cartButton;
        Button plusButton = holder.plusButton;
        Button minusButton = holder.minusButton;

        // The shop image path prefix is joined with the item's image name, and the blank
        // background is shown both while loading and when loading fails.
        Picasso.get().load(LoginActivity.IMAGE_PATH_SHOP + menu.getItemImage())
                .placeholder(R.drawable.blank_bg)
                .error(R.drawable.blank_bg)
                .into(imageView);
        itemNameView.setText(menu.getItemName());
        itemDetailsView.setText(menu.getItemDetails());
        // The price is shown with "/-" appended, e.g. a price of 120 shows "120/-".
        itemPriceView.setText(menu.getItemPrice() + "/-");

        // Availability decides both this label and whether the plus button may add to the cart.
        if (menu.isItemAvailability()) {

            itemAvailabilityView.setText("Available");
            itemAvailabilityView.setTextColor(Color.parseColor("#3bb615"));

        } else {

            itemAvailabilityView.setText("Stock Out");
            itemAvailabilityView.setTextColor(Color.parseColor("#ff1a1a"));
        }

        // Arrays so the click listeners below can update the cart state of this row
        final boolean[] isAdded = {false};
        final int[] itemIndex = {-1};

        // Linear scan by item name that does not stop early, so if several cart entries share a
        // name the last match wins. itemIndex then holds the cart list position that the plus and
        // minus listeners update.
        for (int i = 0; i < CategoryActivity.getCartList().size(); i++) {

            if (CategoryActivity.getCartList().get(i).getItemName().equals(menu.getItemName())) {

                isAdded[0] = true;
                itemIndex[0] = i;
            }

        }

        // A row already in the cart shows the pressed cart icon and the stored quantity. Otherwise
        // the text is "0", which the listeners parse as their starting count.
        if (isAdded[0]) {

            cartButton.setBackgroundResource(R.drawable.cart_pressed);
            itemQuantityView.setText(String.valueOf(CategoryActivity.getCartList()
                    .get(itemIndex[0]).getItemQuantity()));

        } else {

            cartButton.setBackgroundResource(R.drawable.add_to_cart);
            itemQuantityView.setText("0");
        }

        plusButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {

                // The count is read back from the row's own text rather than from the cart, so
                // that text must always hold an integer.
                int quantity = Integer.parseInt(itemQuantityView.getText().toString());

                // First add of an available item: a Cart entry is created with quantity 1 (0 + 1),
                // and its index is recorded as the last slot of the cart list right after
                // addToCart.
                if (!isAdded[0] && menu.isItemAvailability()) {

                    quantity = quantity + 1;
                    cartButton.setBackgroundResource(R.drawable.cart_pressed);
                    CategoryActivity.addToCart(new Cart(menu.getItemID(), menu.getItemName()
                            , quantity, menu.getItemPrice(), menu.getDISCOUNT()));
                    itemIndex[0] = CategoryActivity.getCartList().size() - 1;
                    isAdded[0] = true;

                } else if (isAdded[0] && menu.isItemAvailability()) {

                    // Already in the cart: the stored entry gets the incremented count, e.g. text
                    // "2" becomes 3.
                    quantity = quantity + 1;
                    CategoryActivity.getCartList().get(itemIndex[0]).setItemQuantity(quantity);

                } else {

                    // Unavailable item: the count stays as it was and a warning is shown, in
                    // Bengali when the language preference is "BEN" in any case, otherwise in
                    // English.
                    if (PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN")) {

                        showAlertBox("সতর্কতা!", "মজুত শেষ।");

                    } else {

                        showAlertBox("Warning!", "Item not available!");
                    }
                }

                itemQuantityView.setText(String.valueOf(quantity));

            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                int quantity = Integer.parseInt(itemQuantityView.getText().toString());

                // Above 1, the entry stays and its quantity drops, e.g. 3 becomes 2. At exactly 1,
                // the entry is removed and the row resets. At 0, or when the item is not in the
                // cart, nothing changes.
                if (quantity > 1 && isAdded[0]) {

                    quantity = quantity - 1;
                    CategoryActivity.getCartList().get(itemIndex[0]).setItemQuantity(quantity);

                } else if (quantity == 1 && isAdded[0]) {

                    quantity = quantity - 1;
                    cartButton.setBackgroundResource(R.drawable.add_to_cart);
                    // remove(int) removes by index. Later cart entries shift down by one, so
                    // the rows are rebound to pick up their new indexes.
                    CategoryActivity.getCartList().remove(itemIndex[0]);
                    // -1 marks "no cart entry", matching the state before any add.
                    itemIndex[0] = -1;
                    isAdded[0] = false;
                    notifyDataSetChanged();
                }

                itemQuantityView.setText(String.valueOf(quantity));
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count follows the menu list, not the cart.
        return CategoryActivity.getCategorisedMenuList().size();
    }

    /**
     * Holds a row's views, looked up once per inflated row so that binding does no findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemImage;
        TextView itemName, itemDetails, itemPrice, itemAvailability, quantity;
        Button cartButton, plusButton, minusButton;

        public ViewHolder(@NotNull View itemView) {
            super(itemView);

            itemImage = itemView.findViewById(R.id.idFoodImage);
            itemName = itemView.findViewById(R.id.idFoodName);
            itemDetails = itemView.findViewById(R.id.idFoodDetails);
            itemPrice = itemView.findViewById(R.id.idFoodPrice);
            itemAvailability = itemView.findViewById(R.id.idFoodAvailability);
            quantity = itemView.findViewById(R.id.quantity);

            cartButton = itemView.findViewById(R.id.cartButton);
            plusButton = itemView.findViewById(R.id.plusButton);
            minusButton = itemView.findViewById(R.id.minusButton);

        }
    }

    /**
     * Shows a single-button alert with the platform alert icon; the plus listener uses it for
     * unavailable items.
     */
    private void showAlertBox(String title, String message) {

        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)

                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, null)

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Logs msg at debug level under the tag "err".
     */
    public void print(String msg) {
        Log.d("err", msg);
    }
}

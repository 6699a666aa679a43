/*
 * Lists the items of CategoryActivity's cart list, reading that list directly on every bind and
 * count instead of keeping a copy. Each row shows the name, quantity, unit price and line total,
 * and the name turns red when the item is flagged as out of stock. Its cross button removes the
 * item and refreshes the totals through CartActivity's static method.
 */
package com.mj.android_project_10_self_service.ui.shop;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.R;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {
    private Context mContext;

    CartAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(R.layout.cart_items, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The list is read at bind time, so the position has to be within its current size.
        Cart cart = CategoryActivity.getCartList().get(position);

        TextView itemName = holder.itemName;
        TextView itemQuantity = holder.itemQuantity;
        TextView itemPrice = holder.itemPrice;
        TextView totalPrice = holder.totalPrice;
        Button crossButton = holder.crossButton;

        itemName.setText(cart.getItemName());
        itemQuantity.setText("" + cart.getItemQuantity());
        itemPrice.setText(String.format("%.2f", cart.getItemPrice()) + "/-");
        totalPrice.setText(String.format("%.2f", cart.getTotalPrice()) + "/-");
        // Red marks an item the last submit reported as out of stock. The gray branch resets
        // recycled rows that were red before.
        if(cart.isStockOut()) {
            itemName.setTextColor(Color.parseColor("#ff1a1a"));
        } else {
            itemName.setTextColor(Color.GRAY);
        }

        // The listener keeps the position from bind time. notifyItemRangeChanged re-binds the
        // later rows so their buttons pick up new positions: removing row 1 of 4 moves rows 2 and
        // 3 to positions 1 and 2.
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryActivity.getCartList().remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, CategoryActivity.getCartList().size());
                // Totals are recomputed into the views of the current CartActivity.
                CartActivity.cartPaymentCalculation(CategoryActivity.getCartList());
            }
        });
    }

    @Override
    public int getItemCount() {
        return CategoryActivity.getCartList().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemName;
        TextView itemQuantity;
        TextView itemPrice;
        TextView totalPrice;
        Button crossButton;

        public ViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.cart_item_name);
            itemQuantity = itemView.findViewById(R.id.cart_item_quantity);
            itemPrice = itemView.findViewById(R.id.cart_item_price);
            totalPrice = itemView.findViewById(R.id.cart_item_total);
            crossButton = itemView.findViewById(R.id.cart_cross_button);
        }
    }

    public void print(String txt) {
        Log.d("err", txt);
    }
}

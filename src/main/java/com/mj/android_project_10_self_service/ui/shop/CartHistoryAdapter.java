/*
 * Binds each entry of CartHistoryActivity's static selected list to a cart_items_history row
 * showing name, quantity, unit price and line total. The adapter holds no data of its own:
 * getItemCount and onBindViewHolder both read the live list, so changes appear once the list is
 * rebound or notified. Lines flagged A are drawn in red and all others in gray.
 */
package com.mj.android_project_10_self_service.ui.shop;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.R;

public class CartHistoryAdapter extends RecyclerView.Adapter<CartHistoryAdapter.ViewHolder>{
    private Context mContext;

    CartHistoryAdapter(Context context)
    {
        mContext = context;
    }

    @NonNull
    @Override
    public CartHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        // to inflate the layout and give behaviour to the view
        // return the view held by the viewHolder object
        // layout contains the items on the product name and price
        View listItem = LayoutInflater.from(mContext).inflate(R.layout.cart_items_history,
                viewGroup, false);
        return new ViewHolder(listItem);
    }

    // connect the data source to the view holder
    @Override
    public void onBindViewHolder(@NonNull CartHistoryAdapter.ViewHolder viewHolder, int position)
    {
        // connect this view holder to the data
        // update the views
        // get the data to display
        CartHistory currentItem = CartHistoryActivity.getSelectedCartHistoryList().get(position);
        TextView cartItemName = viewHolder.itemName;
        TextView cartItemQuantity = viewHolder.itemQuantity;
        TextView cartItemPrice = viewHolder.itemPrice;
        TextView cartTotalPrice = viewHolder.totalPrice;

        cartItemName.setText(currentItem.getItemName());
        cartItemQuantity.setText(currentItem.getItemQuantity());

        // The unit price is stored as text and parsed before formatting, so "100" shows as
        // 100.00/-; a non-numeric price throws here.
        String price = String.format("%.2f", Double.parseDouble(currentItem.getItemPrice()));
        cartItemPrice.setText(price + "/-");

        String total = String.format("%.2f", currentItem.getTotalPrice());
        cartTotalPrice.setText(total + "/-");

        // Both branches set every colour, because a recycled row would otherwise keep the colours
        // of the line it showed before.
        if(currentItem.getFlag().equalsIgnoreCase("A")){
            viewHolder.itemName.setTextColor(Color.parseColor("#ff1a1a"));
            viewHolder.itemQuantity.setTextColor(Color.parseColor("#ff1a1a"));
            viewHolder.itemPrice.setTextColor(Color.parseColor("#ff1a1a"));
            viewHolder.totalPrice.setTextColor(Color.parseColor("#ff1a1a"));
        }else{
            viewHolder.itemName.setTextColor(Color.GRAY);
            viewHolder.itemQuantity.setTextColor(Color.GRAY);
            viewHolder.itemPrice.setTextColor(Color.GRAY);
            viewHolder.totalPrice.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount()
    {
        // Must read the same list as onBindViewHolder, or binding would index past its end.
        return CartHistoryActivity.getSelectedCartHistoryList().size();
    }

    /**
     * Keeps the four TextViews of a row so that binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemName, itemQuantity, itemPrice, totalPrice;

        public ViewHolder(View itemView)
        {
            super(itemView);
            // initialize the views
            itemName = itemView.findViewById(R.id.cart_item_name_history);
            itemQuantity = itemView.findViewById(R.id.cart_item_quantity_history);
            itemPrice = itemView.findViewById(R.id.cart_item_price_history);
            totalPrice = itemView.findViewById(R.id.cart_item_total_history);
        }
    }

    public void print(String msg){
        Log.d("err", msg);
    }
}

/*
 * Lists the orders in CartActivity's static order list as numbered rows and, when one is tapped,
 * fills CartHistoryActivity with that order's cart lines and totals. A tap on any of a row's three
 * views filters CartActivity's cart history into CartHistoryActivity's selected list, summing a
 * subtotal along the way. It then refreshes that screen's adapter, records the row as selected and
 * rebinds, so only that row is highlighted. Status text, subtotal, VAT, discount and payable are
 * pushed to CartHistoryActivity last.
 */
package com.mj.android_project_10_self_service.ui.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.R;

import org.jetbrains.annotations.NotNull;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Index of the last tapped row; -1 before any tap, so no row is highlighted. Each bind reads
     * it to choose that row's background.
     */
    final int[] holderPosition = {-1};

    OrderHistoryAdapter(Context context) {
        mContext = context;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sales_items, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        TextView serialView = holder.serial;
        TextView orderIDView = holder.orderId;
        TextView titleView = holder.orderTitle;

        // The serial is 1-based, e.g. position 0 shows "1.".
        serialView.setText((position + 1) + ".");
        orderIDView.setText(CartActivity.getOrderIDList().get(position).getMEMO_NO());

        // The else branch resets to white because recycled holders keep the background of the row
        // they last showed.
        if (position == holderPosition[0]) {

            holder.serial.setBackgroundColor(Color.parseColor("#22eb6d"));
            holder.orderId.setBackgroundColor(Color.parseColor("#22eb6d"));
            holder.orderTitle.setBackgroundColor(Color.parseColor("#22eb6d"));

        } else {

            holder.serial.setBackgroundColor(Color.WHITE);
            holder.orderId.setBackgroundColor(Color.WHITE);
            holder.orderTitle.setBackgroundColor(Color.WHITE);
        }


        // All three views lead to the same selection. position is captured at bind time, and the
        // full rebind after each tap refreshes it.
        serialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                orderSelectFunction(position);
            }
        });
        orderIDView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                orderSelectFunction(position);
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                orderSelectFunction(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return CartActivity.getOrderIDList().size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView serial, orderId, orderTitle;

        public ViewHolder(@NotNull View itemView) {
            super(itemView);

            serial = itemView.findViewById(R.id.serial);
            orderId = itemView.findViewById(R.id.orderID);
            orderTitle = itemView.findViewById(R.id.orderTitle);
        }
    }

    /**
     * The previous selection is cleared first so lines from an earlier order don't remain. A
     * history line belongs to the order when its flag is "S" and its MID equals the order's
     * SHOP_MID, or its flag is "A" and its MID equals the order's APP_MID, compared ignoring case.
     */
    private void orderSelectFunction(int position) {

        CartHistoryActivity.clearSelectedCartHistoryList();
        double subtotal = 0;

        for (CartHistory cartHistory : CartActivity.getCartHistoryList()) {

            if (((cartHistory.getFlag().equalsIgnoreCase("S")
                    && cartHistory.getMID().equalsIgnoreCase(CartActivity.getOrderIDList()
                    .get(position).getSHOP_MID()))
                    || (cartHistory.getFlag().equalsIgnoreCase("A")
                    && cartHistory.getMID().equalsIgnoreCase(CartActivity.getOrderIDList()
                    .get(position).getAPP_MID())))) {

                CartHistoryActivity.addToSelectedCartHistoryList(cartHistory);
                subtotal = calcSubtotal(CartActivity.getOrderIDList().get(position), cartHistory, subtotal);
            }
        }

        CartHistoryActivity.setCartHistoryAdapter();

        // Rebinding every row both highlights the new row and clears the highlight on the
        // previously selected one.
        holderPosition[0] = position;
        notifyDataSetChanged();

        changeOrderStatus(CartActivity.getOrderIDList().get(position), subtotal);
    }

    /**
     * Adds the line's total price to the running subtotal when the order flag is "A", or when both
     * the order and the line are "S"; otherwise the subtotal is returned unchanged. For an "S"
     * order, a listed "A" line is therefore not summed. E.g. lines of 50.0 and 30.5 for an "A"
     * order give 80.5.
     */
    private double calcSubtotal(Order order, CartHistory cartHistory, double subtotal) {

        if (order.getFLAG().equalsIgnoreCase("S") && cartHistory.getFlag().equalsIgnoreCase("S")) {

            subtotal += cartHistory.getTotalPrice();

        } else if (order.getFLAG().equalsIgnoreCase("A")) {

            subtotal += cartHistory.getTotalPrice();
        }

        return subtotal;
    }

    private void changeOrderStatus(Order order, double subtotal) {

        // For flag "A", STATUS "1" shows Submitted and "2" shows Processing. Flag "S" shows Ready
        // whatever its STATUS. Any other combination clears the text.
        if (order.getFLAG().equalsIgnoreCase("A") && order.getSTATUS().equalsIgnoreCase("1")) {
            CartHistoryActivity.setOrderStatus("Submitted");
        } else if (order.getFLAG().equalsIgnoreCase("A") && order.getSTATUS().equalsIgnoreCase("2")) {
            CartHistoryActivity.setOrderStatus("Processing");
        } else if (order.getFLAG().equalsIgnoreCase("S")) {

            CartHistoryActivity.setOrderStatus("Ready");
        } else {
            CartHistoryActivity.setOrderStatus("");
        }

        // Only the subtotal is computed here; VAT, discount and payable are passed on as the
        // order's own strings.
        CartHistoryActivity.setSubtotal(subtotal);
        CartHistoryActivity.setVAT(order.getVAT_AMOUNT());
        CartHistoryActivity.setDiscount(order.getDISCOUNT());
        CartHistoryActivity.setPayable(order.getNET_PAYABLE());
    }

    /**
     * Logs msg at debug level under the given tag.
     */
    public void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}

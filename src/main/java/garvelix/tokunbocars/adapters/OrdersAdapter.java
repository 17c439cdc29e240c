/*
 * Binds each Orders entry to an orders_layout row and forwards two kinds of taps, on the row and
 * on its view invoice button, to separate listeners registered by the host. The list is held by
 * reference; addItems swaps in a new list and redraws every row. Both listeners are read when a
 * tap happens, so they should be set before the list is shown.
 */
package garvelix.tokunbocars.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.models.Orders;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists the user's orders with car, price, id, date and status; a tapped row and its view invoice
 * button go to their own listeners.
 */
public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {
    private Context context;
    private List<Orders> ordersList;
    private OnRvItemClickListener listener;
    private OnRvItemClickListener invoiceListener;

    public OrdersAdapter(Context context, List<Orders> ordersList) {
        this.context = context;
        this.ordersList = ordersList;
    }

    public void setOnClickItemListener(OnRvItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnClickViewInvoiceListener(OnRvItemClickListener invoiceListener) {
        this.invoiceListener = invoiceListener;
    }

    /**
     * Replaces the held list rather than copying it, and notifyDataSetChanged rebinds all visible
     * rows because no per-item change is known.
     */
    public void addItems(List<Orders> ordersList) {
        this.ordersList = ordersList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.orders_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Orders order = ordersList.get(position);
        holder.carname.setText(order.getCar_name());
        // The price string must parse as a number, or parseDouble throws. The pattern groups by
        // thousands and drops the fraction, so "2500000" shows as ₦2,500,000.
        holder.price.setText("\u20A6" + new DecimalFormat("#,###,###").format(Double.parseDouble(order.getPrice())));
        // Shows the order id after a hash, then two spaces, then the order date.
        holder.order_details.setText("#" + order.getOrder_id() + "  " + order.getOrder_date());
        holder.status.setText(order.getStatus());
        // getAdapterPosition is read at tap time, so the listener gets the row's current position
        // even if the list has shifted since binding.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition(), order));
        holder.view_invoice.setOnClickListener(view -> invoiceListener.onItemClick(holder.getAdapterPosition(), order));
    }

    @Override
    public int getItemCount() {
        return ordersList.size();
    }

    public interface OnRvItemClickListener {
        void onItemClick(int position, Orders orders);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView carname, price, order_details, status;
        Button view_invoice;

        public ViewHolder(View view) {
            super(view);
            carname = view.findViewById(R.id.carname);
            price = view.findViewById(R.id.price);
            order_details = view.findViewById(R.id.order_details);
            status = view.findViewById(R.id.status);
            view_invoice = view.findViewById(R.id.view_invoice);
        }
    }
}

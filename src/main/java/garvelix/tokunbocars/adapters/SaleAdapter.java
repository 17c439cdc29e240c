/*
 * Shows each category as a card whose text comes from the first two strings of its inner list and
 * whose background color cycles through three colors by position. The whole inner list is handed
 * to the listener on tap, so callers can read any further entries it carries.
 */
package garvelix.tokunbocars.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garvelix.tokunbocars.R;

import java.util.ArrayList;

/**
 * The sale categories of Home, each a pair of title and subtitle; a tapped card goes to the
 * listener with its position.
 */
public class SaleAdapter extends RecyclerView.Adapter<SaleAdapter.ViewHolder> {
    /**
     * Indexed by position modulo its length, so positions 0, 3 and 6 share colorAccent.
     */
    private static final int[] COLORS = {R.color.colorAccent, R.color.onsail, R.color.onground};
    private ArrayList<ArrayList<String>> sales;
    private Context context;
    private OnItemClickListener listener;

    public SaleAdapter(ArrayList<ArrayList<String>> sales, Context context) {
        this.sales = sales;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ArrayList<String> category);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sale_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ArrayList<String> sale = sales.get(position);
        // Each inner list needs at least two entries; a shorter one throws
        // IndexOutOfBoundsException here or on the next line.
        holder.title.setText(sale.get(0));
        holder.subtitle.setText(sale.get(1));
        // Set on every bind because a recycled card keeps the color of the row it showed before.
        // Position 4 gives 4 % 3 = 1, the onsail color.
        holder.card.setCardBackgroundColor(context.getResources().getColor(COLORS[position % COLORS.length]));
        // The position is taken at tap time, while the list passed is the one captured at bind.
        holder.card.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition(), sale));
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView title;
        TextView subtitle;

        ViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.card);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }
    }
}

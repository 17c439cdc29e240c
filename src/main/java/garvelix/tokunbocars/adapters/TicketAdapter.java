/*
 * Binds each Ticket to a ticket_layout row with three text fields and forwards a tapped row, with
 * its current position, to one listener set by the host. addItems swaps the whole list reference
 * and redraws, so the adapter shows exactly the list it was last given.
 */
package garvelix.tokunbocars.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.models.Ticket;

import java.util.List;

/**
 * Lists the user's tickets with subject, department and date; a tapped row goes to the listener.
 */
public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.ViewHolder> {
    private Context context;
    private List<Ticket> ticketList;
    private OnRvItemClickListener listener;

    public TicketAdapter(Context context, List<Ticket> ticketList) {
        this.context = context;
        this.ticketList = ticketList;
    }

    /**
     * The listener is read at tap time, so it can be set or replaced after the adapter is
     * attached.
     */
    public void setOnClickItemListener(OnRvItemClickListener listener) {
        this.listener = listener;
    }

    public void addItems(List<Ticket> ticketList) {
        // Keeps the caller's list instead of a copy; changes made to that list afterwards appear
        // only after another notify call.
        this.ticketList = ticketList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ticket_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Ticket ticket = ticketList.get(position);
        holder.sub.setText(ticket.getSub());
        holder.dept.setText(ticket.getDept());
        holder.date.setText(ticket.getDate());
        // getAdapterPosition gives the row's position at the moment of the tap, which can differ
        // from the bound position if the list changed in between.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition(), ticket));
    }

    @Override
    public int getItemCount() {
        return ticketList.size();
    }

    public interface OnRvItemClickListener {
        void onItemClick(int position, Ticket ticket);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView sub, dept, date;

        public ViewHolder(View view) {
            super(view);
            sub = view.findViewById(R.id.sub);
            dept = view.findViewById(R.id.dept);
            date = view.findViewById(R.id.date);
        }
    }
}

/*
 * Shows each TicketContent of a thread, in list order, as a ticket_content_layout row filled with
 * three text fields; rows have no click handling. The list is held by reference and is only ever
 * replaced whole, through addItems.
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
import garvelix.tokunbocars.models.TicketContent;

import java.util.List;

/**
 * Lists the messages of a ticket thread with sender, date and text.
 */
public class TicketContentAdapter extends RecyclerView.Adapter<TicketContentAdapter.ViewHolder> {
    private Context context;
    private List<TicketContent> contentList;

    public TicketContentAdapter(Context context, List<TicketContent> contentList) {
        this.context = context;
        this.contentList = contentList;
    }

    /**
     * Replaces the shown thread; the backend always answers the whole thread.
     */
    public void addItems(List<TicketContent> contentList) {
        // No diff is done: every visible row is rebound, and the order of the list decides the
        // order shown.
        this.contentList = contentList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given at construction and passes attachToRoot false, because
        // RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.ticket_content_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null field shows as empty text, since TextView.setText treats null as empty.
        TicketContent content = contentList.get(position);
        holder.name.setText(content.getName());
        holder.date.setText(content.getDate());
        holder.message.setText(content.getMessage());
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, date, message;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            date = view.findViewById(R.id.date);
            message = view.findViewById(R.id.message);
        }
    }
}

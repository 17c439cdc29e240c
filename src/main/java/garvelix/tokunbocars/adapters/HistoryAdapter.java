/*
 * Shows a list of History entries in a RecyclerView, one inflated history_list row per entry, and
 * reports a row tap to a listener with that row's entry. The list may be null, in which case the
 * adapter reports zero rows; addItems swaps in a new list and redraws everything.
 */
package garvelix.tokunbocars.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.models.History;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private Context context;
    private List<History> history;
    /**
     * Static, so it is shared by every HistoryAdapter; setting it on one instance replaces it for
     * all of them.
     */
    private static OnClickListener listener;

    public HistoryAdapter(Context context, List<History> history) {
        this.context = context;
        this.history = history;
    }

    public void setOnClickListener(OnClickListener listener) {
        HistoryAdapter.listener = listener;
    }

    public interface OnClickListener {
        void onClick(History history);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (history != null) {
            // The entry is captured in the lambda, so a tap reports the entry bound here, not a
            // position looked up later.
            final History h = history.get(position);
            holder.msg.setVisibility(View.GONE);
            holder.history.setText(h.getHistory());
            holder.click.setOnClickListener(view -> listener.onClick(h));
        }
        else {
            holder.msg.setVisibility(View.VISIBLE);
        }
    }

    public void addItems(List<History> history) {
        // Keeps the caller's list reference instead of copying it, and notifyDataSetChanged
        // rebinds every visible row.
        this.history = history;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return history != null ? history.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.click) RelativeLayout click;
        @BindView(R.id.history) TextView history;
        @BindView(R.id.msg) TextView msg;

        private ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Shows a list of Invoice entries in a RecyclerView, one invoice_layout row each, with id,
 * formatted naira amount, bold-labelled dates and a coloured payment status. Each row carries
 * three click targets (the row, pay, download), and each forwards the current adapter position and
 * the invoice to its own listener. The three listeners are static, so they are shared by all
 * InvoiceAdapter instances. addItems replaces the list and rebinds every row.
 */
package garvelix.tokunbocars.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.models.Invoice;

import java.text.DecimalFormat;
import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.ViewHolder> {
    private Context context;
    private List<Invoice> invoiceList;
    /**
     * All three listener fields are static, so a setter call on any instance changes the listener
     * used by every instance.
     */
    private static OnRvItemClickListener listener;
    private static OnPayClickListener payListener;
    private static OnDownloadClickListener downloadListener;

    public InvoiceAdapter(Context context, List<Invoice> invoiceList) {
        this.context = context;
        this.invoiceList = invoiceList;
    }

    public void setOnClickItemListener(OnRvItemClickListener listener) {
        InvoiceAdapter.listener = listener;
    }

    public void setOnPayClickListener(OnPayClickListener payListener) {
        InvoiceAdapter.payListener = payListener;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener downloadListener) {
        InvoiceAdapter.downloadListener = downloadListener;
    }

    /**
     * Stores the given list without copying it, so later changes to that list show after the next
     * notify.
     */
    public void addItems(List<Invoice> invoiceList) {
        this.invoiceList = invoiceList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Invoice invoice = invoiceList.get(position);

        String title = "#" + invoice.getInvoice_id();
        holder.invoice_details.setText(title);

        // The pattern keeps no decimals and groups by thousands, so a pay amount of "1500000.75"
        // shows as "₦1,500,001". parseDouble throws NumberFormatException on text that is not a
        // number.
        DecimalFormat dc = new DecimalFormat("#,###,###");
        double amount = Double.parseDouble(invoice.getPay_amount());
        String price = "₦" + dc.format(amount);
        holder.price.setText(price);

        holder.date.setText(TextUtils.concat(getSpannedText("Date: "), invoice.getDate()));
        holder.due_date.setText(TextUtils.concat(getSpannedText("Due date: "), invoice.getDue_date()));

        // The match ignores case, so "Paid" and "PAID" also hide the pay button. Both branches set
        // visibility and colour, because holders are reused and would otherwise keep the previous
        // row's state.
        if (invoice.getPay_status().equalsIgnoreCase("paid")) {
            holder.pay.setVisibility(View.GONE);
            holder.status.setText(invoice.getPay_status());
            holder.status.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
        }
        else {
            holder.pay.setVisibility(View.VISIBLE);
            holder.status.setText(invoice.getPay_status());
            holder.status.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }

        // getAdapterPosition is read at click time, so the reported position matches the row's
        // current place after inserts or removals; it is -1 (NO_POSITION) while a layout change is
        // pending.
        holder.click.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition(), invoice));
        holder.pay.setOnClickListener(view -> payListener.onPayClick(holder.getAdapterPosition(), invoice));
        holder.download.setOnClickListener(view -> downloadListener.onDownloadClick(holder.getAdapterPosition(), invoice));
    }

    private Spannable getSpannedText(String txt) {
        Spannable span = new SpannableString(txt);
        // The span covers only the label's characters and is exclusive at both ends, so after
        // concatenation the date text that follows stays plain.
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public int getItemCount() {
        return invoiceList.size();
    }

    public interface OnRvItemClickListener {
        void onItemClick(int position, Invoice invoice);
    }

    public interface OnPayClickListener {
        void onPayClick(int position, Invoice invoice);
    }

    public interface OnDownloadClickListener {
        void onDownloadClick(int position, Invoice invoice);
    }

    /**
     * Binds its views in the constructor, so each holder is ready before onBindViewHolder first
     * fills it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.click) LinearLayout click;
        @BindView(R.id.invoice_details) TextView invoice_details;
        @BindView(R.id.price) TextView price;
        @BindView(R.id.status) TextView status;
        @BindView(R.id.date) TextView date;
        @BindView(R.id.due_date) TextView due_date;
        @BindView(R.id.pay) Button pay;
        @BindView(R.id.download) Button download;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

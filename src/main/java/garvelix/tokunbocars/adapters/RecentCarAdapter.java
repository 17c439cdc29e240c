/*
 * Binds CarList entries to rows whose layout is chosen at construction, loading each car image
 * through the shared request queue while a placeholder is shown. carList and the three-argument
 * constructor are package-visible, so a sibling adapter can reuse the binding with another layout
 * and its own way of updating the list.
 */
package garvelix.tokunbocars.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.config.MySingleton;
import garvelix.tokunbocars.models.CarList;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The recently added cars of Home: image, name and price. addItems appends to the list.
 */
public class RecentCarAdapter extends RecyclerView.Adapter<RecentCarAdapter.ViewHolder> {
    private Context context;
    /**
     * Package-visible so subclasses can swap the list. addItems here appends to it, so the list
     * passed in must accept addAll.
     */
    List<CarList> carList;
    private OnClickItemListener listener;
    private int layout;

    public RecentCarAdapter(Context context, List<CarList> carList) {
        this(context, carList, R.layout.recent_car_item);
    }

    RecentCarAdapter(Context context, List<CarList> carList, int layout) {
        this.context = context;
        this.carList = carList;
        this.layout = layout;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public interface OnClickItemListener {
        void onItemClick(int position, CarList car);
    }

    public void addItems(List<CarList> cars) {
        // The old size is where the new rows begin. With 10 cars and 5 added, rows 10 to 14 are
        // announced as inserted and the existing rows are not rebound.
        int start = carList.size();
        carList.addAll(cars);
        notifyItemRangeInserted(start, cars.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CarList car = carList.get(position);
        holder.name.setText(car.getName());
        // parseDouble throws if the amount isn't numeric; "1500000" renders as ₦1,500,000.
        holder.price.setText(String.format("%s%s", "₦", new DecimalFormat("#,###,###").format(Double.parseDouble(car.getAmount()))));
        // The tag keeps a late image from landing on a recycled row.
        final String url = "https://cars.example/uploads/" + car.getUploader() + "/" + car.getImage();
        holder.image.setTag(url);
        // The placeholder is set first, so a reused row never shows the previous car's picture
        // while the new one loads.
        holder.image.setImageResource(R.drawable.car2);
        // Zero width and height ask Volley for no downscaling, and RGB_565 uses two bytes per
        // pixel instead of four. The empty error listener leaves the placeholder in place when
        // loading fails.
        MySingleton.getInstance(context).addToRequestQueue(new ImageRequest(url, bitmap -> {
            if (url.equals(holder.image.getTag())) holder.image.setImageBitmap(bitmap);
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, error -> { }));
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition(), car));
    }

    @Override
    public int getItemCount() {
        return carList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView price;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            price = view.findViewById(R.id.price);
        }
    }
}

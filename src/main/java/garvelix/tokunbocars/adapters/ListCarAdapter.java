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
 * The cars of ListCars: image, name and price. addItems replaces the list; the same row
 * serves the grid and the list layout.
 */
public class ListCarAdapter extends RecyclerView.Adapter<ListCarAdapter.ViewHolder> {
    private Context context;
    private List<CarList> carList;
    private OnItemClickListener listener;

    public ListCarAdapter(Context context, List<CarList> carList) {
        this.context = context;
        this.carList = carList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, CarList car);
    }

    public void addItems(List<CarList> cars) {
        carList = cars;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_car_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CarList car = carList.get(position);
        holder.name.setText(car.getName());
        holder.price.setText(String.format("%s%s", "₦", new DecimalFormat("#,###,###").format(Double.parseDouble(car.getAmount()))));
        // The tag keeps a late image from landing on a recycled row.
        final String url = "https://cars.example/uploads/" + car.getUploader() + "/" + car.getImage();
        holder.image.setTag(url);
        holder.image.setImageResource(R.drawable.car2);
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

package garvelix.tokunbocars.adapters;

import android.content.Context;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.models.CarList;

import java.util.List;

/**
 * The cars of ListCars, shown as Home shows its recent cars. addItems replaces the list; the same
 * row serves the grid and the list layout.
 */
public class ListCarAdapter extends RecentCarAdapter {

    public ListCarAdapter(Context context, List<CarList> carList) {
        super(context, carList, R.layout.list_car_item);
    }

    public void setOnItemClickListener(OnClickItemListener listener) {
        setOnClickItemListener(listener);
    }

    @Override
    public void addItems(List<CarList> cars) {
        carList = cars;
        notifyDataSetChanged();
    }
}

/*
 * Builds the home screen. It shows a horizontal list of three sale categories and a horizontal
 * list of recent cars supplied by an activity-scoped RecentCarModel. A special-offer card is shown
 * or hidden from a stored flag and from the result of a one-time background check that runs when a
 * network is available. The inflated view is cached in a field, so all setup runs only on the
 * first onCreateView; ButterKnife bindings are released in onDestroy. Tapping a category or the
 * special-offer button opens ListCars with a CarStatus number, and tapping a recent car opens
 * CarDetailsUI with its stock id.
 */
package garvelix.tokunbocars.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.activities.CarDetailsUI;
import garvelix.tokunbocars.activities.ListCars;
import garvelix.tokunbocars.adapters.RecentCarAdapter;
import garvelix.tokunbocars.adapters.SaleAdapter;
import garvelix.tokunbocars.config.SpecialOffer;
import garvelix.tokunbocars.models.CarList;
import garvelix.tokunbocars.models.RecentCarModel;
import garvelix.tokunbocars.storage.Storage;

import java.util.ArrayList;
import java.util.List;

public class Home extends Fragment {
    public static final int REQUEST_INVITE = 3;
    private OnFragmentInteractionListener mListener;
    private Unbinder unbinder;
    private SaleAdapter saleAdapter;
    /**
     * arr1 is the backing list of the sale adapter. Each entry is a two-string row filled by
     * getCarSale.
     */
    ArrayList<ArrayList<String>> arr1, arr2;
    @BindView(R.id.recycler1)
    RecyclerView recycler1;
    @BindView(R.id.recycler2)
    RecyclerView recycler2;
    @BindView(R.id.load)
    TextView load;
    /**
     * Adds the recent cars to the adapter and reveals recycler2. It relies on recentCarAdapter
     * being assigned before this observer is registered.
     */
    Observer<List<CarList>> setRecentObserver = new Observer<List<CarList>>() {
        @Override
        public void onChanged(@Nullable List<CarList> carLists) {
            if(null != carLists){
                recentCarAdapter.addItems(carLists);
                recycler2.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Shows each non-null error message from the model as a short toast.
     */
    Observer<String> errMessage = s -> {
        if(null != s){
            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Shows the load label while the model reports loading and removes it from layout otherwise. A
     * null value leaves it unchanged.
     */
    Observer<Boolean> isLoading = aBoolean -> {
        if (null != aBoolean) {
            if (aBoolean) {
                load.setVisibility(View.VISIBLE);
            } else {
                load.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Cached root view. When it is already set, onCreateView returns it and skips all binding and
     * setup.
     */
    View view;
    private RecentCarModel recentCarModel;
    private RecentCarAdapter recentCarAdapter;

    @BindView(R.id.special_card)
    CardView special_card;

    @BindView(R.id.special_line)
    View special_line;

    @BindView(R.id.click_special)
    Button click_special;

    private WorkManager workManager;
    private Storage storage;

    public Home() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created here, before onCreateView, because getCarSale appends to arr1.
        arr1 = new ArrayList<>();
        arr2 = new ArrayList<>();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            unbinder = ButterKnife.bind(this, view);

            storage = new Storage(getActivity());

            recycler2.setNestedScrollingEnabled(false);
            recycler2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recycler2.setHasFixedSize(false);
            // The adapter starts empty and is filled later by setRecentObserver.
            recentCarAdapter = new RecentCarAdapter(getActivity(), new ArrayList<>());
            recentCarAdapter.setOnClickItemListener((position, details) -> {
                Intent intent = new Intent(getActivity(), CarDetailsUI.class);
                intent.putExtra("stock_id", details.getCar_id());
                startActivity(intent);
            });
            recycler2.setAdapter(recentCarAdapter);

            // The model is scoped to the activity, so its data outlives a recreated fragment and
            // can be shared with other fragments of that activity.
            recentCarModel = ViewModelProviders.of(getActivity()).get(RecentCarModel.class);

            // The observer is attached before getRecentCar() starts the fetch, and it is tied to
            // this fragment's lifecycle.
            recentCarModel.getRecentCarListObservable().observe(this, setRecentObserver);
            recentCarModel.getRecentCar();

            recentCarModel.getErrMessage().observe(this, errMessage);
            recentCarModel.getIsLoading().observe(this, isLoading);

            saleAdapter = new SaleAdapter(arr1, getActivity());
            saleAdapter.setOnItemClickListener((position, car_category) -> {
                Intent intent = new Intent(getActivity(), ListCars.class);
                // Positions are zero-based, so "Buy Now" at 0 sends CarStatus 1, "On Sail" sends 2
                // and "On Ground" sends 3.
                intent.putExtra("CarStatus", position + 1);
                startActivity(intent);
            });
            recycler1.setNestedScrollingEnabled(false);
            recycler1.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recycler1.setHasFixedSize(false);
            recycler1.setAdapter(saleAdapter);
            // It runs only inside the null-view branch, so the three rows are added once and not
            // duplicated when the view is reused.
            getCarSale();

            // With the CONNECTED constraint, the SpecialOffer work waits until a network is
            // available.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest checkRequest = new OneTimeWorkRequest.Builder(SpecialOffer.class)
                    .setConstraints(constraints)
                    .build();
            WorkManager.getInstance().enqueue(checkRequest);

            // Observed with this fragment as owner, so updates stop once it and its bound views
            // are gone.
            WorkManager.getInstance().getWorkInfoByIdLiveData(checkRequest.getId())
                    .observe(this, info -> {
                        // Until the work succeeds its output data is empty, so data stays null and
                        // nothing changes. "available" shows the card and stores true. Any other
                        // value only stores false and does not hide a card already shown.
                        if(null != info){
                            String data = info.getOutputData().getString("special_cars");

                            if (null != data){
                                if (data.equals("available")){
                                    showSpecialOffer(true);
                                    storage.setKeySpecialOffer(true);
                                }else{
                                    storage.setKeySpecialOffer(false);
                                }
                            }

                        }
                    });

            // Sets the starting visibility from the flag saved by an earlier check. LiveData
            // delivers the work result only once the fragment has started, so this runs first.
            if (storage.hasSpecial()){
                showSpecialOffer(true);
            }else{
                showSpecialOffer(false);
            }
        }
        return view;
    }

    public void showSpecialOffer(boolean show){
        if (show){
            special_card.setVisibility(View.VISIBLE);
            special_line.setVisibility(View.VISIBLE);
        }else{
            special_card.setVisibility(View.GONE);
            special_line.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.click_special)
    public void onClick() {
        Intent intent = new Intent(getActivity(), ListCars.class);
        // CarStatus 5 is the special-offer listing, next to the 1 to 3 used by the sale
        // categories.
        intent.putExtra("CarStatus", 5);
        startActivity(intent);
    }

    public void getCarSale(){
        // Three categories of two strings each; every row becomes one list of two strings in arr1.
        String[][] carsale = {{"Buy Now", "Cheapest Cars"}, {"On Sail", "Cheaper Cars"}, {"On Ground", "Cheap Cars"}};
        for(int i = 0; i < carsale.length; ++i){
            ArrayList<String> array = new ArrayList<>();
            for(int j = 0; j < 2; ++j){
                array.add(carsale[i][j]);
            }
            arr1.add(array);
        }
        saleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy rather than onDestroyView because the cached view and its
        // bindings are reused across view recreations.
        unbinder.unbind();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

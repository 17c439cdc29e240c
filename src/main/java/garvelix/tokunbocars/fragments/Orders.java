/*
 * Lists the signed-in user's orders from an OrderHistoryModel shared with the host activity,
 * switching between list, progress, empty and error panels. onCreateView wires the adapter and
 * observes the model's orders, loading flag and error message. It starts a fetch with the stored
 * user ID only when the user is logged in. Pull-to-refresh and the retry button fetch again, and
 * the loading observer decides whether the centre progress bar or the swipe spinner shows the
 * work. Tapping an order opens OrderInfoUI and its invoice action opens Invoices, both with an
 * order_id extra.
 */
package garvelix.tokunbocars.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.activities.Invoices;
import garvelix.tokunbocars.activities.OrderInfoUI;
import garvelix.tokunbocars.adapters.OrdersAdapter;
import garvelix.tokunbocars.models.OrderHistoryModel;
import garvelix.tokunbocars.storage.Storage;

import java.util.ArrayList;

public class Orders extends Fragment {

    @BindView(R.id.empty_text)
    LinearLayout empty_text;
    @BindView(R.id.btn_retry)
    Button btn_retry;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.error)
    LinearLayout error;
    @BindView(R.id.preText)
    TextView preText;
    @BindView(R.id.preContent)
    TextView preContent;
    @BindView(R.id.errtext)
    TextView errtext;

    private Storage storage;
    private OrderHistoryModel orderHistoryModel;

    private Unbinder unbinder;
    private OnFragmentInteractionListener mListener;


    public Orders() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_orders, container, false);
        unbinder = ButterKnife.bind(this,v);

        swiperefresh.setColorSchemeColors(getResources().getColor(R.color.darker),getResources().getColor
                (R.color.colorAccent), getResources().getColor(R.color.onground), getResources().getColor(R.color.onsail));
        swiperefresh.setOnRefreshListener(this::refreshOrders);



        storage = new Storage(getActivity());


        // Starts with an empty list; rows arrive through the orders observer below.
        OrdersAdapter adapter = new OrdersAdapter(getActivity(), new ArrayList<>());
        // The divider needs a non-null Context, so it is skipped when the fragment has no
        // activity.
        if(getActivity()!=null)
            recycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));

        adapter.setOnClickItemListener((position, orders) -> moveToOrderInfo(orders));
        adapter.setOnClickViewInvoiceListener((position, orders) -> {
            Intent intent = new Intent(getActivity(), Invoices.class);
            intent.putExtra("order_id",orders.getOrder_id());
            startActivity(intent);
        });

        // Scoped to the activity, so the model and its data are shared with the activity and
        // outlive this fragment's view. The observers are tied to the view's lifecycle.
        orderHistoryModel = ViewModelProviders.of(getActivity()).get(OrderHistoryModel.class);
        orderHistoryModel.getOrderObservable().observe(getViewLifecycleOwner(),ordersArrayList -> {
            // A null list, not an empty one, triggers the "No Orders Yet" panel.
            if (ordersArrayList!=null){
                adapter.addItems(ordersArrayList);
                recycler.setVisibility(View.VISIBLE);
            }else {
                recycler.setVisibility(View.GONE);
                preText.setText("No Orders Yet");
                preContent.setText("You have not ordered any car yet\r\nOnce you purchase a car you it will be shown here");
                empty_text.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
            }
        });
        // errMessage and isLoading are instance fields initialised when the fragment is
        // constructed, so they already exist when they are registered here.
        orderHistoryModel.getIsLoading().observe(getViewLifecycleOwner(),isLoading);
        orderHistoryModel.getErrMessage().observe(getViewLifecycleOwner(),errMessage);

        // Logged-out users get the login prompt and no request is made, so no loading or error
        // callback follows.
        if (!storage.isLoggedIn()){
            preText.setText("You are not logged in");
            preContent.setText("you are not logged in yet\r\nslide out the drawer to login or register");
            empty_text.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
        }else {
            orderHistoryModel.getOrders(storage.getID());
        }
        return v ;
    }

    /**
     * Any non-null message replaces every other panel with the error view and stops a running
     * pull-to-refresh spinner.
     */
    Observer<String> errMessage = s -> {
        if (s!=null){
            recycler.setVisibility(View.GONE);
            empty_text.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            errtext.setText(s);
            error.setVisibility(View.VISIBLE);
            if (swiperefresh.isRefreshing())
                swiperefresh.setRefreshing(false);
        }
    };

    Observer<Boolean> isLoading = b -> {
        if (b!=null){
            // While pull-to-refresh is active, its own spinner shows progress, so showing the
            // centre bar and hiding the list are skipped. The error and empty panels are hidden
            // either way.
            if (b){

                if (!swiperefresh.isRefreshing()){
                    progress.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.GONE);
                }
                error.setVisibility(View.GONE);
                empty_text.setVisibility(View.GONE);
            }else {


                // The list's visibility is left to the orders observer.
                progress.setVisibility(View.GONE);
                if (swiperefresh.isRefreshing())
                    swiperefresh.setRefreshing(false);
            }
        }
    };

    @OnClick(R.id.btn_retry)
    public void onClick() {
        // Fetches again with the stored ID; unlike onCreateView and refreshOrders, there is no
        // login check here.
        orderHistoryModel.getOrders(storage.getID());
    }

    /**
     * Fully qualified because the simple name Orders here refers to this fragment class.
     */
    private void moveToOrderInfo(garvelix.tokunbocars.models.Orders o){
        Intent intent = new Intent(getActivity(), OrderInfoUI.class);
        intent.putExtra("order_id",o.getOrder_id());
        startActivity(intent);
    }

    private void refreshOrders(){
        // A visible centre progress bar means a load is already running, so the pull is cancelled
        // rather than starting a second fetch.
        if (progress.isShown()){
            swiperefresh.setRefreshing(false);
        }else{

            // Only logged-in users trigger a fetch; otherwise the spinner stops and the login
            // prompt is shown.
            if (storage.isLoggedIn()){
                orderHistoryModel.getOrders(storage.getID());
            }else{
                swiperefresh.setRefreshing(false);
                preText.setText("You are not logged in");
                preContent.setText("you are not logged in yet\r\nslide out the drawer to login or register");
                empty_text.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener makes this throw; the reference is cleared
        // again in onDetach.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Each created view has its own binding, cleared with that view.
        unbinder.unbind();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

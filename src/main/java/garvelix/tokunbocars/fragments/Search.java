/*
 * Shows the stored search history in a list and opens ListCars with the text of a tapped entry.
 * The layout, bindings, adapter and LiveData observer are created once, on the first onCreateView,
 * and the inflated view is cached for later calls. History comes from an activity-scoped
 * HistoryViewModel, and each emitted list refreshes the adapter and toggles the msg view. The host
 * activity must implement OnFragmentInteractionListener or attaching fails.
 */
package garvelix.tokunbocars.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.activities.ListCars;
import garvelix.tokunbocars.adapters.HistoryAdapter;
import garvelix.tokunbocars.models.History;
import garvelix.tokunbocars.models.HistoryViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment to handle search action
 */

public class Search extends Fragment {
    private Unbinder unbinder;
    @BindView(R.id.msg) LinearLayout msg;
    @BindView(R.id.recycler) RecyclerView recycler;
    private HistoryViewModel historyViewModel;
    /**
     * Cached root view; it is non-null after the first onCreateView, which makes later calls skip
     * all setup.
     */
    View view;
    /**
     * Intent extra key that carries the tapped history text to ListCars.
     */
    public static final String SEARCH_MESSAGE="garvelix.tokunbocars.fragments.search.SEARCH_TEXT";

    public Search() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null) {
            view=inflater.inflate(R.layout.fragment_search, container, false);
            unbinder = ButterKnife.bind(this, view);
            final HistoryAdapter adapter = new HistoryAdapter(getActivity(), new ArrayList<History>());
            recycler.setAdapter(adapter);
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter.setOnClickListener(history -> {
                Intent intent = new Intent(getActivity(), ListCars.class);
                intent.putExtra(SEARCH_MESSAGE, history.getHistory());
                startActivity(intent);
            });

            // ViewModelProviders.of(getActivity()) returns an instance scoped to the host
            // activity, so the same HistoryViewModel is shared with anything else in that activity
            // that asks for it.
            historyViewModel= ViewModelProviders.of(getActivity()).get(HistoryViewModel.class);
            historyViewModel.getAllHistory().observe(this, new Observer<List<History>>() {
                @Override
                public void onChanged(List<History> historyList) {
                    adapter.addItems(historyList);
                    // msg stays visible when the list is null or empty and is hidden once at least
                    // one entry exists; for example, a list of 3 hides it.
                    if(historyList!=null){
                        if(historyList.size()>0)
                            msg.setVisibility(View.GONE);
                        else
                            msg.setVisibility(View.VISIBLE);
                    }else{
                        msg.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity without the interface fails fast with a RuntimeException at attach time.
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
        // Bindings are released in onDestroy, not when the view is torn down, which matches the
        // view being cached for the fragment's whole life.
        unbinder.unbind();
    }

    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}

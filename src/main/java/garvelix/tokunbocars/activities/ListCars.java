/*
 * Shows a list of cars loaded through CarListViewModel, in a two-column grid or a single column,
 * with search, filter and pull-to-refresh. Every query follows the same path: a map with "mode",
 * "type" (the status from the launching intent) and a "where" fragment is built and passed to
 * viewModel.getCarList. The activity then reacts through observers for the list, the error
 * message, the loading flag and the count. The fields make, model, price, year, year1, rundrive,
 * search and sort hold the current filter so that FilterCar can be reopened with it. The filter
 * and search menu items are hidden while a query loads and shown again when data or an "empty"
 * result arrives.
 */
package garvelix.tokunbocars.activities;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.adapters.ListCarAdapter;
import garvelix.tokunbocars.fragments.Search;
import garvelix.tokunbocars.models.CarListViewModel;
import garvelix.tokunbocars.models.History;
import garvelix.tokunbocars.repository.HistoryRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListCars extends AppCompatActivity {


    /**
     * Saves each submitted search query as a History entry.
     */
    private HistoryRepository historyRepository;

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.retry)
    Button retry;
    @BindView(R.id.errcontainer)
    LinearLayout errcontainer;
    @BindView(R.id.errtext)
    TextView errtext;
    @BindView(R.id.errimg)
    ImageView errimg;
    @BindView(R.id.search_view)
    MaterialSearchView search_view;
    @BindView(R.id.fab)
    FloatingActionButton fab;


    /**
     * Current filter and search state. Search submission and onActivityResult set it, openFilter
     * passes it back to FilterCar, and recall reuses search.
     */
    private String make,model,price,year,year1,rundrive,search,sort;
    /**
     * Request code that onActivityResult checks to pick out results from FilterCar.
     */
    static final int FILTER_CAR = 1;
    private ListCarAdapter listCarAdapter;
    private CarListViewModel viewModel;
    /**
     * Car category from the "CarStatus" extra, or 0 if the extra is absent. It is sent as "type"
     * with every query and also picks the toolbar title.
     */
    private int status = 0;
    /**
     * Set in onCreateOptionsMenu and null until the menu is built, so hideMenu and showMenu check
     * both before use.
     */
    private MenuItem filter_menu,search_menu;
    /**
     * Layout toggle: 0 means the two-column grid and 1 means the vertical list.
     */
    private int change = 0;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_cars);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Binding must come after setContentView so the @BindView fields resolve. They are null
        // before this line, and every listener set up below uses them.
        ButterKnife.bind(this);

        swiperefresh.setColorSchemeColors(getResources().getColor(R.color.darker),getResources().getColor(R.color.colorAccent),getResources().getColor(R.color.onground),getResources().getColor(R.color.onsail));
        // Pull-to-refresh reruns the current query through refreshCars.
        swiperefresh.setOnRefreshListener(() -> refreshCars());
        historyRepository = new HistoryRepository(getApplication());
        recycler.setLayoutManager(new GridLayoutManager(this,2));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // Hides the back-to-top button when the list reaches the top and shows it again while
        // scrolling down.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recycler, int newState) {
                super.onScrollStateChanged(recycler, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false only when the list cannot move further up,
                // which means the first row is showing.
                if (!recyclerView.canScrollVertically(-1)) {
                    //scrolling at top
                    fab.hide();
                }
                // A positive dy means the content moved down the list, so the button to jump back
                // is offered.
                if (dy > 0) {
                    fab.show();
                }
            }

        });

        if (getIntent() != null){
            status = getIntent().getIntExtra("CarStatus",0);
            // Statuses 5, 1, 2 and 3 each set a title. Any other value, including the default 0,
            // keeps the layout's title.
            switch (status){
                case 5:
                    getSupportActionBar().setTitle("Special Offer");
                    break;
                case 1:
                    getSupportActionBar().setTitle("Buy Now");
                    break;
                case 2:
                    getSupportActionBar().setTitle("On Sail");
                    break;
                case 3:
                    getSupportActionBar().setTitle("On Ground");
                    break;
            }
            // A search from the Search tab's history is this list's first search.
            search = getIntent().getStringExtra(Search.SEARCH_MESSAGE);
            // An incoming search string replaces the category title.
            if (search != null) getSupportActionBar().setTitle(search);
        }

        search_view.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is saved to history before the list reloads. It is also kept in search
                // so that retry and refresh repeat it.
                History history = new History(query);
                historyRepository.insert(history);
                searchThis(query);
                search = query;
                getSupportActionBar().setTitle(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


        // The adapter starts empty, and rows arrive through the list observer.
        listCarAdapter = new ListCarAdapter(this,new ArrayList<>());
        recycler.setAdapter(listCarAdapter);


        // Tapping a car opens its details, passing the car's id under "stock_id".
        listCarAdapter.setOnItemClickListener((position,car)->{
            Intent intent = new Intent(ListCars.this,CarDetailsUI.class);
            intent.putExtra("stock_id",car.getCar_id());
            startActivity(intent);
        });


        // ViewModelProviders ties the model to this activity, so it outlives configuration changes
        // such as rotation.
        viewModel = ViewModelProviders.of(this).get(CarListViewModel.class);


        // Null lists are ignored. A non-null list goes to the adapter, turns the menu back on and
        // shows the recycler that the loading state hid.
        viewModel.getCarListObservable().observe(this,(carlist)->{
            if (carlist != null){
                listCarAdapter.addItems(carlist);
                showMenu();
                recycler.setVisibility(View.VISIBLE);
            }
        });

        viewModel.getErrMessage().observe(this,errMessage);
        viewModel.getIsLoading().observe(this,isLoading);
        viewModel.getCount().observe(this,getCount);

        // An incoming search replaces the default category query, and the return stops a second
        // load from starting.
        if (search != null) {
            searchThis(search);
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("mode","list");
        map.put("type",Integer.toString(status));
        // Default query: only the category, newest first by car_id.
        map.put("where"," order by car_id desc");
        viewModel.getCarList(map);

    }



    /**
     * Loads rows in the current category whose search_all contains the text, newest first. The
     * menu stays hidden until the result arrives. For example, "Camry" produces "and search_all
     * like '%Camry%' order by car_id desc".
     */
    public void searchThis(String search){
        Map<String,String> map = new HashMap<>();
        map.put("mode","list");
        map.put("where","and search_all like '%"+escapeQuotes(search)+"%' order by car_id desc");
        map.put("type",Integer.toString(status));
        hideMenu();
        viewModel.getCarList(map);
    }



    /**
     * ListCars_ViewBinding routes clicks from both the retry button and the fab here.
     */
    @OnClick({R.id.retry, R.id.fab})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry:
                recall();
                break;
            case R.id.fab:
                // The cast holds in both layouts because GridLayoutManager extends
                // LinearLayoutManager. The list then scrolls smoothly back to position 0.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                layoutManager.smoothScrollToPosition(recycler, null, 0);
                break;
        }
    }

    /**
     * Repeats the last plain search, or the category-only query when search is null or empty.
     * Retry and pull-to-refresh use it, and the filter's year, price and run conditions are not
     * part of it.
     */
    private void recall(){
        Map<String,String> map = new HashMap<>();
        map.put("mode","list");
        if (!TextUtils.isEmpty(search)){
            map.put("where","and search_all like '%"+escapeQuotes(search)+"%' order by car_id desc");
        }else {
            map.put("where","order by car_id desc");
        }
        map.put("type",Integer.toString(status));
        viewModel.getCarList(map);
    }

    // Doubles single quotes so user text stays inside the quoted SQL literal
    private static String escapeQuotes(String value){
        // For example, O'Neil becomes O''Neil, and null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Shows the error panel. The value "empty" means nothing matched: it shows a car image and a
     * hint, hides retry, and turns the menu on so the user can refine the search. Any other text
     * is shown as it is, with a retry button and the menu hidden.
     */
    Observer<String> errMessage = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (s != null){

                // Ends any pull-to-refresh spinner so it does not keep running over the error
                // panel.
                if (swiperefresh.isRefreshing()){
                    swiperefresh.setRefreshing(false);
                }

                if (s.equals("empty")){
                    errimg.setImageDrawable(getResources().getDrawable(R.drawable.car2));
                    errtext.setText("No cars found, click the filter on menu to refine search");
                    retry.setVisibility(View.GONE);
                    showMenu();
                }else {
                    hideMenu();
                    retry.setVisibility(View.VISIBLE);
                    errimg.setImageDrawable(getResources().getDrawable(R.drawable.error));
                    errtext.setText(s);
                }
                progress.setVisibility(View.GONE);
                errcontainer.setVisibility(View.VISIBLE);
            }
        }
    };
    
    /**
     * When loading starts, the error panel is hidden. Unless the swipe spinner already shows
     * progress, the list and menu are hidden and the centre progress bar appears. When loading
     * stops, the progress bar hides and the swipe spinner ends.
     */
    Observer<Boolean> isLoading = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            if (aBoolean != null){
                if (aBoolean){
                    //loading start
                    if (!swiperefresh.isRefreshing()){
                        hideMenu();
                        recycler.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                    }
                    errcontainer.setVisibility(View.GONE);
                    
                }else {
                    //loading stop
                    progress.setVisibility(View.GONE);
                    if (swiperefresh.isRefreshing()){
                        swiperefresh.setRefreshing(false);
                    }
                }
            }
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // setMenuItem links the search view to the toolbar item, so tapping that item opens the
        // search field.
        getMenuInflater().inflate(R.menu.searchview,menu);
        search_menu = menu.findItem(R.id.search);
        filter_menu = menu.findItem(R.id.filter);
        search_view.setMenuItem(search_menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow acts as the back button.
            case android.R.id.home:
                super.onBackPressed();
                return true;

            case R.id.filter:
                openFilter();
                return true;

            case R.id.change:

                // Each press swaps only the layout manager. The adapter and its loaded items stay
                // in place.
                if (change == 0){
                    recycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
                    change = 1;
                }else {
                    recycler.setLayoutManager(new GridLayoutManager(this,2));
                    change = 0;
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the current filter state so FilterCar opens prefilled. Its result comes back to
     * onActivityResult under FILTER_CAR.
     */
    private void openFilter() {
        Intent intent = new Intent(this,FilterCar.class);
        intent.putExtra("make",make);
        intent.putExtra("model",model);
        intent.putExtra("price",price);
        intent.putExtra("year",year);
        intent.putExtra("year1",year1);
        intent.putExtra("rundrive",rundrive);
        intent.putExtra("search",search);
        intent.putExtra("sort",sort);
        startActivityForResult(intent,FILTER_CAR);
    }


    /**
     * Puts the count in the subtitle, so "12" shows as "12 cars found".
     */
    Observer<String> getCount = s -> {
        if (s != null){
            getSupportActionBar().setSubtitle(s+" cars found");
        }
    };
    

    private void hideMenu(){
        if (filter_menu != null && search_menu != null){
            filter_menu.setVisible(false);
            search_menu.setVisible(false);
        }
    }


    private void showMenu(){
        if (filter_menu != null && search_menu != null){
            filter_menu.setVisible(true);
            search_menu.setVisible(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuilds the whole where clause from the filter result. Each field is stored for the
        // next openFilter, and an empty field is stored as "".
        if (requestCode == FILTER_CAR){
            if (resultCode == Activity.RESULT_OK){
                String make1 = data.getStringExtra("make");
                String model1 = data.getStringExtra("model");
                String price1 = data.getStringExtra("price");
                String yearFrom = data.getStringExtra("year");
                String yearTo = data.getStringExtra("year1");
                String rundrive1 = data.getStringExtra("rundrive");
                String search1 = data.getStringExtra("search");
                String sort1 = data.getStringExtra("sort");

                StringBuilder where = new StringBuilder();

                // A make or model filter clears the plain search, so later retries and refreshes
                // fall back to the category-only query.
                if (!TextUtils.isEmpty(make1)){
                    this.search = "";
                    this.make = make1;
                    where.append("and search_all like '%").append(escapeQuotes(make1)).append("%' ");
                }else {
                    this.make = "";
                }


                if (!TextUtils.isEmpty(model1)){
                    this.search = "";
                    this.model = model1;
                    where.append("and search_all like '%").append(escapeQuotes(model1)).append("%' ");
                }else {
                    this.model = "";
                }


                // Each bound is widened by one because the clause uses strict comparisons. For
                // example, 2005 to 2010 becomes "year >2004 and year < 2011", which keeps both end
                // years.
                if (!TextUtils.isEmpty(yearFrom) || !TextUtils.isEmpty(yearTo)){
                    this.year = yearFrom;
                    this.year1 = yearTo;
                    int start = Integer.parseInt(yearFrom);
                    int end = Integer.parseInt(yearTo);
                    
                    end = end+1;
                    start = start-1;
                    
                    where.append("and year >").append(Integer.toString(start)).append(" and year < ").append(Integer.toString(end)).append(" ");
                }else {
                    this.year = "";
                    this.year1 = "";
                }


                // Matches the run field by substring, with quotes doubled like the other text
                // conditions.
                if (!TextUtils.isEmpty(rundrive1)){
                    this.rundrive = rundrive1;
                    where.append("and run like '%").append(escapeQuotes(rundrive1)).append("%' ");
                }else {
                    this.rundrive = "";
                }


                if (!TextUtils.isEmpty(sort1)){
                    this.sort = sort1;
                }else {
                    this.sort = "";
                }

                // Each price label maps to an inclusive range written with strict bounds. For
                // example, 500,000 to 1,500,000 becomes amount>499999 and amount<1500001. A label
                // not listed adds no condition.
                if (!TextUtils.isEmpty(price1)){
                    this.price = price1;
                    switch (price1){
                        case "500,000 - 1,500,000":
                            where.append("and (amount>499999 and amount<1500001) ");
                            break;
                        case "1,500,000 - 3,500,000":
                            where.append("and (amount>1499999 and amount<3500001) ");
                            break;
                        case "3,500,000 - 5,500,000":
                            where.append("and (amount>3499999 and amount<5500001) ");
                            break;
                        case "5,500,000 - 10,000,000":
                            where.append("and (amount>5499999 and amount<10000001) ");
                            break;
                        case "Above 10,000,000":
                            where.append("and amount>10000000 ");
                            break;
                    }
                }else {
                    this.price = "";
                }

                Map<String,String> map = new HashMap<>();
                map.put("mode","list");

                // The filter's free-text search applies only when neither make nor model is given.
                if (TextUtils.isEmpty(make1) && TextUtils.isEmpty(model1)){
                    if (!TextUtils.isEmpty(search1)){
                        where.append("and search_all like '%").append(escapeQuotes(search1)).append("%' ");
                    }
                }

                // With no sort chosen, the order is newest first. Each of the three sort labels
                // orders by car_id or amount.
                if (TextUtils.isEmpty(sort1)){
                    where.append("order by car_id desc ");
                    map.put("where",where.toString());
                }else {
                    switch (sort1){
                        case "Recently Added":
                            where.append("order by car_id DESC ");
                            map.put("where",where.toString());
                            break;

                        case "Price(Low to High)":
                            where.append("order by amount ASC ");
                            map.put("where",where.toString());
                            break;

                        case "Price(High to Low)":
                            where.append("order by amount DESC ");
                            map.put("where",where.toString());
                            break;
                    }
                }

                // Hiding the menu before the call keeps filter and search unavailable until the
                // result arrives.
                map.put("type",Integer.toString(status));
                hideMenu();
                viewModel.getCarList(map);
            }else if (resultCode == Activity.RESULT_CANCELED){
                Toast.makeText(this, "canceled", Toast.LENGTH_SHORT).show();
                //car list was not updated
            }
        }
    }


    private void refreshCars() {
        // A showing centre progress bar means a load is already running. In that case the swipe
        // only stops its spinner instead of starting another load.
        if (progress.isShown()){
            //swipe function should end because loading is displaying
            swiperefresh.setRefreshing(false);
        }else {
            recall();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the filter item reference cleared, any later hideMenu or showMenu call does
        // nothing.
        filter_menu = null;
    }

}

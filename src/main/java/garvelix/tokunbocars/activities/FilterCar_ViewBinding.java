/*
 * Wires the filter screen for FilterCar. The constructor finds each input field, its
 * TextInputLayout wrapper, its clear icon, and the close and apply controls in the view tree, and
 * stores them in FilterCar's fields. Every clickable one gets a listener that forwards the clicked
 * view to FilterCar.onClick, which tells them apart by id. unbind reverses all of it once, nulling
 * FilterCar's fields and detaching the listeners; a second call throws.
 */
package garvelix.tokunbocars.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

/**
 * Binds the FilterCar views and routes clicks on the fields, their clear icons, close and apply
 * to FilterCar.onClick.
 */
public class FilterCar_ViewBinding implements Unbinder {
  /**
   * The screen being bound; it turns null in unbind, which is how a repeated unbind is detected.
   */
  private FilterCar target;
  /**
   * Each clickable view is kept here as well as in FilterCar, so unbind can remove its listener
   * even after FilterCar's own field has been nulled.
   */
  private View applyView;
  private View btnCloseView;
  private View makeView;
  private View clearMakeView;
  private View modelView;
  private View clearModelView;
  private View priceView;
  private View clearPriceView;
  private View yearView;
  private View clearYearView;
  private View year1View;
  private View clearYear1View;
  private View rundriveView;
  private View clearRunDriveView;
  private View sortView;
  private View clearSortView;

  /**
   * Binds against the activity's window decor view, so setContentView must already have run for
   * the lookups to succeed.
   */
  @UiThread
  public FilterCar_ViewBinding(FilterCar target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id; any view whose descendants include all the ids below
   * will do.
   */
  @UiThread
  public FilterCar_ViewBinding(final FilterCar target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming this description when the layout
    // lacks the id, so a renamed or removed view fails at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.apply, "field 'apply' and method 'onClick'");
    // castView checks that the view is a Button and throws the same kind of exception if the
    // layout declares another type.
    target.apply = Utils.castView(view, R.id.apply, "field 'apply'", Button.class);
    applyView = view;
    // ButterKnife's debouncing listener drops any further tap, on this or any other debounced
    // view, until a runnable it posts to the main thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so FilterCar can switch on its id; all controls here share
        // that one handler.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btn_close' and method 'onClick'");
    target.btn_close = Utils.castView(view, R.id.btn_close, "field 'btn_close'", ImageView.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The make field itself is clickable, so taps on the text box reach onClick just as taps on
    // its clear icon do.
    view = Utils.findRequiredView(source, R.id.make, "field 'make' and method 'onClick'");
    target.make = Utils.castView(view, R.id.make, "field 'make'", EditText.class);
    makeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearMake, "field 'clearMake' and method 'onClick'");
    target.clearMake = Utils.castView(view, R.id.clearMake, "field 'clearMake'", ImageView.class);
    clearMakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The wrappers get no listener; they are looked up and cast in one step and kept only as
    // fields.
    target.timake = Utils.findRequiredViewAsType(source, R.id.timake, "field 'timake'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.model, "field 'model' and method 'onClick'");
    target.model = Utils.castView(view, R.id.model, "field 'model'", EditText.class);
    modelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // For model the wrapper is bound before the clear icon, unlike make; the order has no effect,
    // since each lookup is independent.
    target.timodel = Utils.findRequiredViewAsType(source, R.id.timodel, "field 'timodel'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.clearModel, "field 'clearModel' and method 'onClick'");
    target.clearModel = Utils.castView(view, R.id.clearModel, "field 'clearModel'", ImageView.class);
    clearModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.price, "field 'price' and method 'onClick'");
    target.price = Utils.castView(view, R.id.price, "field 'price'", EditText.class);
    priceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tiprice = Utils.findRequiredViewAsType(source, R.id.tiprice, "field 'tiprice'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.clearPrice, "field 'clearPrice' and method 'onClick'");
    target.clearPrice = Utils.castView(view, R.id.clearPrice, "field 'clearPrice'", ImageView.class);
    clearPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.year, "field 'year' and method 'onClick'");
    target.year = Utils.castView(view, R.id.year, "field 'year'", EditText.class);
    yearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tiyear = Utils.findRequiredViewAsType(source, R.id.tiyear, "field 'tiyear'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.clearYear, "field 'clearYear' and method 'onClick'");
    target.clearYear = Utils.castView(view, R.id.clearYear, "field 'clearYear'", ImageView.class);
    clearYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // year and year1 are two separate fields, each with its own wrapper and clear icon, bound the
    // same way as the rest.
    view = Utils.findRequiredView(source, R.id.year1, "field 'year1' and method 'onClick'");
    target.year1 = Utils.castView(view, R.id.year1, "field 'year1'", EditText.class);
    year1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tiyear1 = Utils.findRequiredViewAsType(source, R.id.tiyear1, "field 'tiyear1'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.clearYear1, "field 'clearYear1' and method 'onClick'");
    target.clearYear1 = Utils.castView(view, R.id.clearYear1, "field 'clearYear1'", ImageView.class);
    clearYear1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rundrive, like the other text fields, both receives clicks and is stored as an EditText.
    view = Utils.findRequiredView(source, R.id.rundrive, "field 'rundrive' and method 'onClick'");
    target.rundrive = Utils.castView(view, R.id.rundrive, "field 'rundrive'", EditText.class);
    rundriveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tirundrive = Utils.findRequiredViewAsType(source, R.id.tirundrive, "field 'tirundrive'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.clearRunDrive, "field 'clearRunDrive' and method 'onClick'");
    target.clearRunDrive = Utils.castView(view, R.id.clearRunDrive, "field 'clearRunDrive'", ImageView.class);
    clearRunDriveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // sort follows the same pattern as the filters: text field, wrapper, then clear icon, all
    // required in the layout.
    view = Utils.findRequiredView(source, R.id.sort, "field 'sort' and method 'onClick'");
    target.sort = Utils.castView(view, R.id.sort, "field 'sort'", EditText.class);
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tisort = Utils.findRequiredViewAsType(source, R.id.tisort, "field 'tisort'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.clearSort, "field 'clearSort' and method 'onClick'");
    target.clearSort = Utils.castView(view, R.id.clearSort, "field 'clearSort'", ImageView.class);
    clearSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses overriding this must call through, as CallSuper marks. The views are released here
   * so FilterCar no longer holds them.
   */
  @Override
  @CallSuper
  public void unbind() {
    FilterCar target = this.target;
    // A second unbind finds target already null and throws, so the release runs at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling FilterCar's fields means any code that touches them after unbind gets a
    // NullPointerException rather than a stale view.
    target.apply = null;
    target.btn_close = null;
    target.make = null;
    target.clearMake = null;
    target.timake = null;
    target.model = null;
    target.timodel = null;
    target.clearModel = null;
    target.price = null;
    target.tiprice = null;
    target.clearPrice = null;
    target.year = null;
    target.tiyear = null;
    target.clearYear = null;
    target.year1 = null;
    target.tiyear1 = null;
    target.clearYear1 = null;
    target.rundrive = null;
    target.tirundrive = null;
    target.clearRunDrive = null;
    target.sort = null;
    target.tisort = null;
    target.clearSort = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reach FilterCar; each reference is then cleared too.
    applyView.setOnClickListener(null);
    applyView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    makeView.setOnClickListener(null);
    makeView = null;
    clearMakeView.setOnClickListener(null);
    clearMakeView = null;
    modelView.setOnClickListener(null);
    modelView = null;
    clearModelView.setOnClickListener(null);
    clearModelView = null;
    priceView.setOnClickListener(null);
    priceView = null;
    clearPriceView.setOnClickListener(null);
    clearPriceView = null;
    yearView.setOnClickListener(null);
    yearView = null;
    clearYearView.setOnClickListener(null);
    clearYearView = null;
    year1View.setOnClickListener(null);
    year1View = null;
    clearYear1View.setOnClickListener(null);
    clearYear1View = null;
    rundriveView.setOnClickListener(null);
    rundriveView = null;
    clearRunDriveView.setOnClickListener(null);
    clearRunDriveView = null;
    sortView.setOnClickListener(null);
    sortView = null;
    clearSortView.setOnClickListener(null);
    clearSortView = null;
  }
}

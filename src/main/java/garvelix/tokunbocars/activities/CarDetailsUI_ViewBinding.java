/*
 * Binds the car details screen's views into CarDetailsUI fields: layout containers, a progress
 * bar, an error area with a retry button, a ViewPager with its page indicator, action buttons and
 * many label text views. The constructor looks up each view under the source root in a fixed
 * order. For btn_retry, call, sendMail, buy and vin it installs a debouncing listener that hands
 * the tapped view to target.onClick. unbind() must be called at most once; it nulls every field it
 * set and detaches those five listeners.
 */
package garvelix.tokunbocars.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import garvelix.tokunbocars.R;

public class CarDetailsUI_ViewBinding implements Unbinder {
  /**
   * Held until unbind(); its null value is the marker that the bindings were already cleared.
   */
  private CarDetailsUI target;

  /**
   * These five fields keep the clickable views so unbind() can reach them after the activity's own
   * fields are nulled.
   */
  private View view2131296316;

  private View view2131296321;

  private View view2131296686;

  private View view2131296320;

  private View view2131296787;

  @UiThread
  public CarDetailsUI_ViewBinding(CarDetailsUI target) {
    // Uses the whole window decor view as the root, so this form is for binding after the activity
    // has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarDetailsUI_ViewBinding(final CarDetailsUI target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing from the inflated layout or the view is not of the
    // requested class. Layout edits must therefore keep every id and widget type listed here.
    target.mainpage = Utils.findRequiredViewAsType(source, R.id.mainpage, "field 'mainpage'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", LinearLayout.class);
    target.errtext = Utils.findRequiredViewAsType(source, R.id.errtext, "field 'errtext'", TextView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", LinearLayout.class);
    // btn_retry, call, sendMail and buy are Buttons sharing one handler; onClick must tell them
    // apart by the id of the view passed in.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btn_retry' and method 'onClick'");
    target.btn_retry = Utils.castView(view, R.id.btn_retry, "field 'btn_retry'", Button.class);
    view2131296316 = view;
    // Each anonymous listener captures the final target parameter, which is why unbind() must
    // remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call, "field 'call' and method 'onClick'");
    target.call = Utils.castView(view, R.id.call, "field 'call'", Button.class);
    view2131296321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendMail, "field 'sendMail' and method 'onClick'");
    target.sendMail = Utils.castView(view, R.id.sendMail, "field 'sendMail'", Button.class);
    view2131296686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The CoordinatorLayout is bound as a field only; nothing here attaches behaviour to it.
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.buy, "field 'buy' and method 'onClick'");
    target.buy = Utils.castView(view, R.id.buy, "field 'buy'", Button.class);
    view2131296320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pager and its CirclePageIndicator are only stored here; this class sets up no adapter or
    // link between them.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    target.sold = Utils.findRequiredViewAsType(source, R.id.sold, "field 'sold'", TextView.class);
    target.carname = Utils.findRequiredViewAsType(source, R.id.carname, "field 'carname'", TextView.class);
    target.stockid = Utils.findRequiredViewAsType(source, R.id.stockid, "field 'stockid'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.ecc = Utils.findRequiredViewAsType(source, R.id.ecc, "field 'ecc'", TextView.class);
    target.mkvalue = Utils.findRequiredViewAsType(source, R.id.mkvalue, "field 'mkvalue'", TextView.class);
    target.make = Utils.findRequiredViewAsType(source, R.id.make, "field 'make'", TextView.class);
    // vin is a TextView, not a Button, yet it also routes taps to onClick, so its id is one more
    // case that handler receives.
    view = Utils.findRequiredView(source, R.id.vin, "field 'vin' and method 'onClick'");
    target.vin = Utils.castView(view, R.id.vin, "field 'vin'", TextView.class);
    view2131296787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btype = Utils.findRequiredViewAsType(source, R.id.btype, "field 'btype'", TextView.class);
    target.fuel = Utils.findRequiredViewAsType(source, R.id.fuel, "field 'fuel'", TextView.class);
    target.airbag = Utils.findRequiredViewAsType(source, R.id.airbag, "field 'airbag'", TextView.class);
    target.model = Utils.findRequiredViewAsType(source, R.id.model, "field 'model'", TextView.class);
    target.damage = Utils.findRequiredViewAsType(source, R.id.damage, "field 'damage'", TextView.class);
    target.trans = Utils.findRequiredViewAsType(source, R.id.trans, "field 'trans'", TextView.class);
    target.key = Utils.findRequiredViewAsType(source, R.id.key, "field 'key'", TextView.class);
    target.cylinder = Utils.findRequiredViewAsType(source, R.id.cylinder, "field 'cylinder'", TextView.class);
    target.mileage = Utils.findRequiredViewAsType(source, R.id.mileage, "field 'mileage'", TextView.class);
    target.rundrive = Utils.findRequiredViewAsType(source, R.id.rundrive, "field 'rundrive'", TextView.class);
    target.erc = Utils.findRequiredViewAsType(source, R.id.erc, "field 'erc'", TextView.class);
    target.ead = Utils.findRequiredViewAsType(source, R.id.ead, "field 'ead'", TextView.class);
    // The _ph text views are bound like the other labels; they are separate views from ecc, ead
    // and erc, each with its own id.
    target.ecc_ph = Utils.findRequiredViewAsType(source, R.id.ecc_ph, "field 'ecc_ph'", TextView.class);
    target.cmv_ph = Utils.findRequiredViewAsType(source, R.id.cmv_ph, "field 'cmv_ph'", TextView.class);
    target.ead_ph = Utils.findRequiredViewAsType(source, R.id.ead_ph, "field 'ead_ph'", TextView.class);
    target.erc_ph = Utils.findRequiredViewAsType(source, R.id.erc_ph, "field 'erc_ph'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarDetailsUI target = this.target;
    // Throws on a second call because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the view tree be released while the activity object lives on. Any
    // later use of these fields then fails with a null reference instead of touching stale views.
    target.mainpage = null;
    target.progress = null;
    target.empty_text = null;
    target.errtext = null;
    target.error = null;
    target.btn_retry = null;
    target.call = null;
    target.sendMail = null;
    target.coordinator = null;
    target.layout = null;
    target.buy = null;
    target.pager = null;
    target.indicator = null;
    target.sold = null;
    target.carname = null;
    target.stockid = null;
    target.price = null;
    target.ecc = null;
    target.mkvalue = null;
    target.make = null;
    target.vin = null;
    target.btype = null;
    target.fuel = null;
    target.airbag = null;
    target.model = null;
    target.damage = null;
    target.trans = null;
    target.key = null;
    target.cylinder = null;
    target.mileage = null;
    target.rundrive = null;
    target.erc = null;
    target.ead = null;
    target.ecc_ph = null;
    target.cmv_ph = null;
    target.ead_ph = null;
    target.erc_ph = null;

    // Listeners are removed after the fields are cleared. The order between the two groups does
    // not matter, because the stored view references here are independent of target's fields.
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
    view2131296686.setOnClickListener(null);
    view2131296686 = null;
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
    view2131296787.setOnClickListener(null);
    view2131296787 = null;
  }
}

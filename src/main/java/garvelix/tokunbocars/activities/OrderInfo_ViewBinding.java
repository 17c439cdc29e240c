/*
 * Connects an OrderInfo activity to its layout. Fourteen views found under the root are stored in
 * the activity's fields, and clicks on proceed, back_btn and the view element are sent to its
 * onClick. The view element gets a listener but no field, because OrderInfo declares none for it
 * and uses its id only inside onClick. unbind reverses both steps and refuses a second call.
 */
package garvelix.tokunbocars.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

public class OrderInfo_ViewBinding implements Unbinder {
  private OrderInfo target;

  private View view2131296303;

  private View view2131296619;

  /**
   * Holds the view element only for unbinding, since OrderInfo itself keeps no reference to it.
   */
  private View view2131296782;

  @UiThread
  public OrderInfo_ViewBinding(OrderInfo target) {
    // Uses the decor view as root, so OrderInfo's onCreate must call setContentView before
    // binding, which it does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderInfo_ViewBinding(final OrderInfo target, View source) {
    this.target = target;

    View view;
    // Lookups fail at once with an exception naming the field if an id is missing or the view type
    // differs, for example if price were not a TextView.
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.carname = Utils.findRequiredViewAsType(source, R.id.carname, "field 'carname'", TextView.class);
    target.fname = Utils.findRequiredViewAsType(source, R.id.fname, "field 'fname'", TextView.class);
    target.fpa = Utils.findRequiredViewAsType(source, R.id.fpa, "field 'fpa'", TextView.class);
    target.stockid = Utils.findRequiredViewAsType(source, R.id.stockid, "field 'stockid'", TextView.class);
    target.purdate = Utils.findRequiredViewAsType(source, R.id.purdate, "field 'purdate'", TextView.class);
    target.memid = Utils.findRequiredViewAsType(source, R.id.memid, "field 'memid'", TextView.class);
    target.warn = Utils.findRequiredViewAsType(source, R.id.warn, "field 'warn'", TextView.class);
    target.fpd = Utils.findRequiredViewAsType(source, R.id.fpd, "field 'fpd'", TextView.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
    view = Utils.findRequiredView(source, R.id.proceed, "field 'proceed' and method 'onClick'");
    target.proceed = Utils.castView(view, R.id.proceed, "field 'proceed'", Button.class);
    view2131296619 = view;
    // Fast repeated taps on proceed pass only once, so a double tap does not start PaymentDetails
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'back_btn' and method 'onClick'");
    target.back_btn = Utils.castView(view, R.id.back_btn, "field 'back_btn'", ImageView.class);
    view2131296303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.moreinfo = Utils.findRequiredViewAsType(source, R.id.moreinfo, "field 'moreinfo'", LinearLayout.class);
    // Only the click is needed here, so the view is neither cast nor stored on the activity.
    view = Utils.findRequiredView(source, R.id.view, "method 'onClick'");
    view2131296782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderInfo target = this.target;
    // A second unbind throws here rather than failing on the listener views that the first call
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.price = null;
    target.carname = null;
    target.fname = null;
    target.fpa = null;
    target.stockid = null;
    target.purdate = null;
    target.memid = null;
    target.warn = null;
    target.fpd = null;
    target.note = null;
    target.proceed = null;
    target.layout = null;
    target.back_btn = null;
    target.moreinfo = null;

    // Clearing each listener removes the reference from these views back to the activity through
    // the anonymous handlers.
    view2131296619.setOnClickListener(null);
    view2131296619 = null;
    view2131296303.setOnClickListener(null);
    view2131296303 = null;
    view2131296782.setOnClickListener(null);
    view2131296782 = null;
  }
}

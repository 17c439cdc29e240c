/*
 * Connects an OrderInfoUI activity to its layout. The constructor finds seventeen views under the
 * given root, stores each in the activity's matching field, and wires the retry, view and
 * view_invoice buttons to the activity's onClick. The panels that the activity's observers toggle
 * (mainpage, progress, empty_text, error) are among the views set here, so those observers rely on
 * this constructor having run first. unbind clears the fields and listeners again, and a second
 * call throws.
 */
package garvelix.tokunbocars.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

public class OrderInfoUI_ViewBinding implements Unbinder {
  private OrderInfoUI target;

  /**
   * Keeps the retry button so that unbind can remove its listener after the activity's field is
   * cleared.
   */
  private View view2131296316;

  /**
   * Keeps the view_invoice button for the same reason.
   */
  private View view2131296785;

  /**
   * Keeps the view button for the same reason.
   */
  private View view2131296782;

  @UiThread
  public OrderInfoUI_ViewBinding(OrderInfoUI target) {
    // Searching from the decor view requires setContentView to have run first, as OrderInfoUI's
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderInfoUI_ViewBinding(final OrderInfoUI target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is missing or the view
    // has another type, so a layout mismatch surfaces when the screen is created.
    target.mainpage = Utils.findRequiredViewAsType(source, R.id.mainpage, "field 'mainpage'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", LinearLayout.class);
    target.errtext = Utils.findRequiredViewAsType(source, R.id.errtext, "field 'errtext'", TextView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", LinearLayout.class);
    // Fetching once and casting afterwards lets the same view serve both as the btn_retry field
    // and as the click target.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btn_retry' and method 'onClick'");
    target.btn_retry = Utils.castView(view, R.id.btn_retry, "field 'btn_retry'", Button.class);
    view2131296316 = view;
    // The debouncing listener lets only the first of rapid repeated taps through; all three
    // handlers call the single onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.carname = Utils.findRequiredViewAsType(source, R.id.carname, "field 'carname'", TextView.class);
    target.fname = Utils.findRequiredViewAsType(source, R.id.fname, "field 'fname'", TextView.class);
    target.purdate = Utils.findRequiredViewAsType(source, R.id.purdate, "field 'purdate'", TextView.class);
    target.stockid = Utils.findRequiredViewAsType(source, R.id.stockid, "field 'stockid'", TextView.class);
    target.orderid = Utils.findRequiredViewAsType(source, R.id.orderid, "field 'orderid'", TextView.class);
    target.payplan = Utils.findRequiredViewAsType(source, R.id.payplan, "field 'payplan'", TextView.class);
    target.status1 = Utils.findRequiredViewAsType(source, R.id.status1, "field 'status1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view, "field 'view' and method 'onClick'");
    target.view = Utils.castView(view, R.id.view, "field 'view'", Button.class);
    view2131296782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_invoice, "field 'view_invoice' and method 'onClick'");
    target.view_invoice = Utils.castView(view, R.id.view_invoice, "field 'view_invoice'", Button.class);
    view2131296785 = view;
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
    OrderInfoUI target = this.target;
    // Guards against a second unbind, which would otherwise dereference the listener views already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainpage = null;
    target.progress = null;
    target.empty_text = null;
    target.errtext = null;
    target.error = null;
    target.btn_retry = null;
    target.price = null;
    target.status = null;
    target.carname = null;
    target.fname = null;
    target.purdate = null;
    target.stockid = null;
    target.orderid = null;
    target.payplan = null;
    target.status1 = null;
    target.view = null;
    target.view_invoice = null;

    // Detaching each listener drops the activity reference that the anonymous handler holds.
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296782.setOnClickListener(null);
    view2131296782 = null;
    view2131296785.setOnClickListener(null);
    view2131296785 = null;
  }
}

/*
 * Connects InvoiceInfoUI's annotated fields to views in a given root and later disconnects them.
 * The constructor finds each view by id, casts it to the field's type and stores it in the
 * activity. For the four buttons it also keeps the view in its own field and attaches a debounced
 * listener that calls target.onClick with the clicked view. unbind clears the activity's fields
 * and those listeners, and may run only once per instance.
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

/**
 * Binds the invoice screen's views and routes clicks from btn_retry, view, download and proceed
 * to onClick.
 */
public class InvoiceInfoUI_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private InvoiceInfoUI target;

  /**
   * view2131296316, view2131296378, view2131296619 and view2131296782 keep the btn_retry,
   * download, proceed and view buttons, so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View view2131296316;

  private View view2131296378;

  private View view2131296619;

  private View view2131296782;

  @UiThread
  public InvoiceInfoUI_ViewBinding(InvoiceInfoUI target) {
    // Uses the window's decor view as the search root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceInfoUI_ViewBinding(final InvoiceInfoUI target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the id is missing from the root or
    // the view is of another type.
    target.mainpage = Utils.findRequiredViewAsType(source, R.id.mainpage, "field 'mainpage'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", LinearLayout.class);
    target.errtext = Utils.findRequiredViewAsType(source, R.id.errtext, "field 'errtext'", TextView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", LinearLayout.class);
    // The plain View is kept in the local so the same reference serves both the typed field and
    // the listener.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btn_retry' and method 'onClick'");
    target.btn_retry = Utils.castView(view, R.id.btn_retry, "field 'btn_retry'", Button.class);
    view2131296316 = view;
    // The debouncing listener drops a click that arrives before the previous one's re-enable has
    // run on the main thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, and onClick tells the buttons apart by its id.
        target.onClick(p0);
      }
    });
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.carname = Utils.findRequiredViewAsType(source, R.id.carname, "field 'carname'", TextView.class);
    target.purdate = Utils.findRequiredViewAsType(source, R.id.purdate, "field 'purdate'", TextView.class);
    target.duedate = Utils.findRequiredViewAsType(source, R.id.duedate, "field 'duedate'", TextView.class);
    target.stockid = Utils.findRequiredViewAsType(source, R.id.stockid, "field 'stockid'", TextView.class);
    target.orderid = Utils.findRequiredViewAsType(source, R.id.orderid, "field 'orderid'", TextView.class);
    target.invoiceid = Utils.findRequiredViewAsType(source, R.id.invoiceid, "field 'invoiceid'", TextView.class);
    target.paymeth = Utils.findRequiredViewAsType(source, R.id.paymeth, "field 'paymeth'", TextView.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", TextView.class);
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
    view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'onClick'");
    target.download = Utils.castView(view, R.id.download, "field 'download'", Button.class);
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.proceed, "field 'proceed' and method 'onClick'");
    target.proceed = Utils.castView(view, R.id.proceed, "field 'proceed'", Button.class);
    view2131296619 = view;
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
    InvoiceInfoUI target = this.target;
    // A second call throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be released. The activity's fields are null
    // afterwards, so it must not use them after unbinding.
    target.mainpage = null;
    target.progress = null;
    target.empty_text = null;
    target.errtext = null;
    target.error = null;
    target.btn_retry = null;
    target.price = null;
    target.status = null;
    target.carname = null;
    target.purdate = null;
    target.duedate = null;
    target.stockid = null;
    target.orderid = null;
    target.invoiceid = null;
    target.paymeth = null;
    target.ref = null;
    target.status1 = null;
    target.view = null;
    target.download = null;
    target.proceed = null;

    // Removing the listeners breaks the link from each button back to the target.
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296782.setOnClickListener(null);
    view2131296782 = null;
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296619.setOnClickListener(null);
    view2131296619 = null;
  }
}

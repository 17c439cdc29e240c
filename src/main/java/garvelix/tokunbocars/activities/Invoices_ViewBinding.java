/*
 * Binds the Invoices screen's views into its fields by id and wires only the retry button, whose
 * debounced click calls Invoices.onClick with no argument. unbind clears those fields and the
 * listener once, and throws if called again.
 */
package garvelix.tokunbocars.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

public class Invoices_ViewBinding implements Unbinder {
  private Invoices target;

  /**
   * Kept apart from target.btn_retry so unbind can still detach the listener after that field is
   * nulled.
   */
  private View btnRetryView;

  @UiThread
  public Invoices_ViewBinding(Invoices target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup below throws an IllegalStateException when the id is absent or of another type,
   * so the layout must hold all seven views.
   */
  @UiThread
  public Invoices_ViewBinding(final Invoices target, View source) {
    this.target = target;

    View view;
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.errtext = Utils.findRequiredViewAsType(source, R.id.errtext, "field 'errtext'", TextView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btn_retry' and method 'onClick'");
    target.btn_retry = Utils.castView(view, R.id.btn_retry, "field 'btn_retry'", Button.class);
    btnRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick takes no view here, since the retry button is the only clickable view bound.
        target.onClick();
      }
    });
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Invoices target = this.target;
    // target goes null just below, so this catches a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty_text = null;
    target.progress = null;
    target.recycler = null;
    target.errtext = null;
    target.error = null;
    target.btn_retry = null;
    target.swiperefresh = null;

    // Clearing the listener drops the anonymous class that holds target.
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
  }
}

/*
 * Binds the Orders fragment's views from an inflated layout and wires the retry button to its
 * onClick method. The constructor fills each field of target and keeps the retry view so that
 * unbind can later clear every field and detach the click listener. unbind may run only once per
 * binding.
 */
package garvelix.tokunbocars.fragments;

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

public class Orders_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that as its marker that the bindings
   * were already cleared.
   */
  private Orders target;

  /**
   * Kept apart from target.btn_retry because unbind nulls that field before it removes the
   * listener.
   */
  private View btnRetryView;

  @UiThread
  public Orders_ViewBinding(final Orders target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view is not of the given
    // type, so a layout change fails here rather than later.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", LinearLayout.class);
    target.errtext = Utils.findRequiredViewAsType(source, R.id.errtext, "field 'errtext'", TextView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btn_retry' and method 'onClick'");
    target.btn_retry = Utils.castView(view, R.id.btn_retry, "field 'btn_retry'", Button.class);
    btnRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.preText = Utils.findRequiredViewAsType(source, R.id.preText, "field 'preText'", TextView.class);
    target.preContent = Utils.findRequiredViewAsType(source, R.id.preContent, "field 'preContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Orders target = this.target;
    // A second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.progress = null;
    target.empty_text = null;
    target.errtext = null;
    target.error = null;
    target.btn_retry = null;
    target.swiperefresh = null;
    target.preText = null;
    target.preContent = null;

    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
  }
}

/*
 * Connects OnlinePayment to its inflated layout. The constructor looks up each view by id, stores
 * it in the fragment's matching field, and routes clicks on paynow and the three help views to the
 * fragment's onClick. unbind reverses this, nulling the fragment's view fields and removing the
 * click listeners, and may run only once per binding.
 */
package garvelix.tokunbocars.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

public class OnlinePayment_ViewBinding implements Unbinder {
  private OnlinePayment target;

  /**
   * Each of these fields keeps one clickable view so unbind can detach its listener later.
   */
  private View view2131296599;

  private View view2131296791;

  private View view2131296795;

  private View view2131296792;

  @UiThread
  public OnlinePayment_ViewBinding(final OnlinePayment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view is not of the requested type,
    // naming the field in the message.
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.card_num = Utils.findRequiredViewAsType(source, R.id.card_num, "field 'card_num'", EditText.class);
    target.exp = Utils.findRequiredViewAsType(source, R.id.exp, "field 'exp'", EditText.class);
    target.cvv = Utils.findRequiredViewAsType(source, R.id.cvv, "field 'cvv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.paynow, "field 'paynow' and method 'onClick'");
    target.paynow = Utils.castView(view, R.id.paynow, "field 'paynow'", Button.class);
    view2131296599 = view;
    // DebouncingOnClickListener ignores further clicks on debounced views until the main thread
    // re-enables them, so a quick double tap on paynow reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ticard = Utils.findRequiredViewAsType(source, R.id.ticard, "field 'ticard'", TextInputLayout.class);
    target.tiexp = Utils.findRequiredViewAsType(source, R.id.tiexp, "field 'tiexp'", TextInputLayout.class);
    target.ticvv = Utils.findRequiredViewAsType(source, R.id.ticvv, "field 'ticvv'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.wcard, "field 'wcard' and method 'onClick'");
    target.wcard = Utils.castView(view, R.id.wcard, "field 'wcard'", TextView.class);
    view2131296791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wexp, "field 'wexp' and method 'onClick'");
    target.wexp = Utils.castView(view, R.id.wexp, "field 'wexp'", TextView.class);
    view2131296795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wcvv, "field 'wcvv' and method 'onClick'");
    target.wcvv = Utils.castView(view, R.id.wcvv, "field 'wcvv'", TextView.class);
    view2131296792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlinePayment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.price = null;
    target.card_num = null;
    target.exp = null;
    target.cvv = null;
    target.paynow = null;
    target.ticard = null;
    target.tiexp = null;
    target.ticvv = null;
    target.wcard = null;
    target.wexp = null;
    target.wcvv = null;

    // Listeners are removed so the views stop holding the anonymous classes, which reference the
    // fragment.
    view2131296599.setOnClickListener(null);
    view2131296599 = null;
    view2131296791.setOnClickListener(null);
    view2131296791 = null;
    view2131296795.setOnClickListener(null);
    view2131296795 = null;
    view2131296792.setOnClickListener(null);
    view2131296792 = null;
  }
}

/*
 * Connects a BankPayment to its layout: the constructor looks up R.id.price as a TextView and
 * stores it in target.price, and unbind clears that field and the held target.
 */
package garvelix.tokunbocars.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

public class BankPayment_ViewBinding implements Unbinder {
  private BankPayment target;

  @UiThread
  public BankPayment_ViewBinding(BankPayment target, View source) {
    this.target = target;

    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BankPayment target = this.target;
    // Unbinding twice throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.price = null;
  }
}

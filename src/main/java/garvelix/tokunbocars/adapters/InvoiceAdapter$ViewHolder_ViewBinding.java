/*
 * Fills an invoice row holder's eight view fields from the row's view: the clickable container,
 * five text views and the pay and download buttons. unbind sets each of them back to null and may
 * run only once.
 */
package garvelix.tokunbocars.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

public class InvoiceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InvoiceAdapter.ViewHolder target;

  @UiThread
  public InvoiceAdapter$ViewHolder_ViewBinding(InvoiceAdapter.ViewHolder target, View source) {
    this.target = target;

    target.click = Utils.findRequiredViewAsType(source, R.id.click, "field 'click'", LinearLayout.class);
    target.invoice_details = Utils.findRequiredViewAsType(source, R.id.invoice_details, "field 'invoice_details'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.due_date = Utils.findRequiredViewAsType(source, R.id.due_date, "field 'due_date'", TextView.class);
    target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", Button.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so a repeated unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.click = null;
    target.invoice_details = null;
    target.price = null;
    target.status = null;
    target.date = null;
    target.due_date = null;
    target.pay = null;
    target.download = null;
  }
}

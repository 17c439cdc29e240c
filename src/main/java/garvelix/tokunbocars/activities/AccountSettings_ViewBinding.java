/*
 * Wires the AccountSettings views for ButterKnife. The constructor finds each view under the
 * source root, casts it to the declared widget type and stores it on the activity. For six of them
 * it also installs a debouncing listener that forwards the tapped view to target.onClick. unbind()
 * reverses this by nulling the activity's fields and each listener, so the views stop referencing
 * the activity; a second unbind() throws.
 */
package garvelix.tokunbocars.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

public class AccountSettings_ViewBinding implements Unbinder {
  private AccountSettings target;

  /**
   * Each of these fields remembers a view that received a listener, because unbind() needs the
   * view itself after target's fields are cleared.
   */
  private View view2131296649;

  private View view2131296332;

  private View view2131296541;

  private View view2131296419;

  private View view2131296604;

  private View view2131296392;

  @UiThread
  public AccountSettings_ViewBinding(AccountSettings target) {
    // Binding against the decor view lets the lookups cover the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSettings_ViewBinding(final AccountSettings target, View source) {
    this.target = target;

    View view;
    // Plain display fields get no listener, so they are found and cast in one call. The
    // description string appears in the error if a view is absent or of another type.
    target.fname = Utils.findRequiredViewAsType(source, R.id.fname, "field 'fname'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    // Clickable views are looked up first and cast separately, so the same View object can be
    // stored for unbind() and given a listener.
    view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'onClick'");
    target.reset = Utils.castView(view, R.id.reset, "field 'reset'", TextView.class);
    view2131296649 = view;
    // The listener forwards the clicked view, which lets onClick branch on its id; the debouncing
    // base suppresses rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change, "field 'change' and method 'onClick'");
    target.change = Utils.castView(view, R.id.change, "field 'change'", TextView.class);
    view2131296332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onClick'");
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
    view2131296541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The _click containers are cast to LinearLayout and receive the taps for the edit actions,
    // while fname, phone and email only display text.
    view = Utils.findRequiredView(source, R.id.fname_click, "field 'fname_click' and method 'onClick'");
    target.fname_click = Utils.castView(view, R.id.fname_click, "field 'fname_click'", LinearLayout.class);
    view2131296419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_click, "field 'phone_click' and method 'onClick'");
    target.phone_click = Utils.castView(view, R.id.phone_click, "field 'phone_click'", LinearLayout.class);
    view2131296604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email_click, "field 'email_click' and method 'onClick'");
    target.email_click = Utils.castView(view, R.id.email_click, "field 'email_click'", LinearLayout.class);
    view2131296392 = view;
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
    AccountSettings target = this.target;
    // target is nulled before anything else, so calling unbind() twice fails here instead of
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fname = null;
    target.phone = null;
    target.email = null;
    target.reset = null;
    target.change = null;
    target.logout = null;
    target.fname_click = null;
    target.phone_click = null;
    target.email_click = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    view2131296649.setOnClickListener(null);
    view2131296649 = null;
    view2131296332.setOnClickListener(null);
    view2131296332 = null;
    view2131296541.setOnClickListener(null);
    view2131296541 = null;
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
    view2131296604.setOnClickListener(null);
    view2131296604 = null;
    view2131296392.setOnClickListener(null);
    view2131296392 = null;
  }
}

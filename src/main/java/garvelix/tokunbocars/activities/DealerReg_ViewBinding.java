/*
 * Wires DealerReg's annotated fields and its register-button click handler to the views in a given
 * root. The constructor fills every field and attaches the listener. unbind() reverses both, and
 * it may run only once per binding.
 */
package garvelix.tokunbocars.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

/**
 * Holds the bound activity and the clicked view so that unbind can detach them later.
 */
public class DealerReg_ViewBinding implements Unbinder {
  private DealerReg target;

  /**
   * Kept only so unbind() can remove the click listener from the register button.
   */
  private View regClickView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  @UiThread
  public DealerReg_ViewBinding(DealerReg target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or is bound to the wrong
   * view type. A layout change must therefore keep these ids and types.
   */
  @UiThread
  public DealerReg_ViewBinding(final DealerReg target, View source) {
    this.target = target;

    View view;
    target.tifname = Utils.findRequiredViewAsType(source, R.id.tifname, "field 'tifname'", TextInputLayout.class);
    target.tiemail = Utils.findRequiredViewAsType(source, R.id.tiemail, "field 'tiemail'", TextInputLayout.class);
    target.tiphone = Utils.findRequiredViewAsType(source, R.id.tiphone, "field 'tiphone'", TextInputLayout.class);
    target.tipass1 = Utils.findRequiredViewAsType(source, R.id.tipass1, "field 'tipass1'", TextInputLayout.class);
    target.tipass2 = Utils.findRequiredViewAsType(source, R.id.tipass2, "field 'tipass2'", TextInputLayout.class);
    target.fname = Utils.findRequiredViewAsType(source, R.id.fname, "field 'fname'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.pass1 = Utils.findRequiredViewAsType(source, R.id.pass1, "field 'pass1'", EditText.class);
    target.pass2 = Utils.findRequiredViewAsType(source, R.id.pass2, "field 'pass2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.reg, "method 'onClick'");
    regClickView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to
    // DealerReg.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling target first makes a second call fail with IllegalStateException instead of clearing
   * twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    DealerReg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tifname = null;
    target.tiemail = null;
    target.tiphone = null;
    target.tipass1 = null;
    target.tipass2 = null;
    target.fname = null;
    target.email = null;
    target.phone = null;
    target.pass1 = null;
    target.pass2 = null;

    // Detaching the listener stops a later click from calling into a finished activity.
    regClickView.setOnClickListener(null);
    regClickView = null;
  }
}

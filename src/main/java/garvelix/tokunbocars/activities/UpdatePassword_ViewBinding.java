/*
 * Connects an UpdatePassword screen to its layout: it looks up the three input wrappers, the three
 * text fields and the submit button, stores them in the screen's fields, and sends submit clicks
 * to onClick. unbind later clears those fields and detaches the click handler, and it may run only
 * once per binding.
 */
package garvelix.tokunbocars.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

public class UpdatePassword_ViewBinding implements Unbinder {
  private UpdatePassword target;

  private View view2131296716;

  @UiThread
  public UpdatePassword_ViewBinding(UpdatePassword target) {
    // Uses the window's decor view as the root, so every id is searched across the whole screen.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePassword_ViewBinding(final UpdatePassword target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so a layout mismatch
    // fails at bind time, not on first use.
    target.tipass = Utils.findRequiredViewAsType(source, R.id.tipass, "field 'tipass'", TextInputLayout.class);
    target.tipass1 = Utils.findRequiredViewAsType(source, R.id.tipass1, "field 'tipass1'", TextInputLayout.class);
    target.tipass2 = Utils.findRequiredViewAsType(source, R.id.tipass2, "field 'tipass2'", TextInputLayout.class);
    target.pass = Utils.findRequiredViewAsType(source, R.id.pass, "field 'pass'", EditText.class);
    target.pass1 = Utils.findRequiredViewAsType(source, R.id.pass1, "field 'pass1'", EditText.class);
    target.pass2 = Utils.findRequiredViewAsType(source, R.id.pass2, "field 'pass2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    // The submit view is kept here so unbind can remove its click listener later.
    view2131296716 = view;
    // The debouncing listener drops further clicks that arrive in the same burst, so a fast double
    // tap starts a single password update.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePassword target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipass = null;
    target.tipass1 = null;
    target.tipass2 = null;
    target.pass = null;
    target.pass1 = null;
    target.pass2 = null;
    target.submit = null;

    view2131296716.setOnClickListener(null);
    view2131296716 = null;
  }
}

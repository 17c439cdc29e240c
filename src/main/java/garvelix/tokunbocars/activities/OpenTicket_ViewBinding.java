/*
 * Attaches an OpenTicket screen to its layout. The constructor looks up four TextInputLayout
 * wrappers, four EditText fields, a Button and a TextView under the given root view and stores
 * them in the activity's fields. It then sends clicks on dept, submit and status to the activity's
 * single onClick, which tells them apart by view id. unbind reverses this and may run only once
 * per instance.
 */
package garvelix.tokunbocars.activities;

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

public class OpenTicket_ViewBinding implements Unbinder {
  private OpenTicket target;

  /**
   * Holds the dept view so that unbind can remove its click listener after the activity's own
   * field has been cleared.
   */
  private View view2131296370;

  private View view2131296716;

  private View view2131296710;

  @UiThread
  public OpenTicket_ViewBinding(OpenTicket target) {
    // Uses the window's decor view as the search root, so the activity must already have set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenTicket_ViewBinding(final OpenTicket target, View source) {
    this.target = target;

    View view;
    target.tidept = Utils.findRequiredViewAsType(source, R.id.tidept, "field 'tidept'", TextInputLayout.class);
    target.tisub = Utils.findRequiredViewAsType(source, R.id.tisub, "field 'tisub'", TextInputLayout.class);
    target.tiemail = Utils.findRequiredViewAsType(source, R.id.tiemail, "field 'tiemail'", TextInputLayout.class);
    target.timsg = Utils.findRequiredViewAsType(source, R.id.timsg, "field 'timsg'", TextInputLayout.class);
    // dept needs both a field and a click handler, so the view is fetched once, cast for the field
    // and kept for the listener; a missing id throws here with the quoted description.
    view = Utils.findRequiredView(source, R.id.dept, "field 'dept' and method 'onClick'");
    target.dept = Utils.castView(view, R.id.dept, "field 'dept'", EditText.class);
    view2131296370 = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sub = Utils.findRequiredViewAsType(source, R.id.sub, "field 'sub'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    view2131296716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.status, "field 'status' and method 'onClick'");
    target.status = Utils.castView(view, R.id.status, "field 'status'", TextView.class);
    view2131296710 = view;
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
    OpenTicket target = this.target;
    // A second unbind fails here rather than dereferencing the view fields that the first call
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tidept = null;
    target.tisub = null;
    target.tiemail = null;
    target.timsg = null;
    target.dept = null;
    target.sub = null;
    target.email = null;
    target.msg = null;
    target.submit = null;
    target.status = null;

    // Removing each listener drops the reference back to target that the anonymous handler holds,
    // so the view no longer keeps the activity reachable.
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
    view2131296716.setOnClickListener(null);
    view2131296716 = null;
    view2131296710.setOnClickListener(null);
    view2131296710 = null;
  }
}

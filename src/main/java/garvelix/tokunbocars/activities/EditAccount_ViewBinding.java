/*
 * Wires EditAccount's annotated views and two click handlers to views in a given root. The Save
 * button and the back button both call click(View), which tells them apart by id. unbind() clears
 * the fields and detaches both listeners, and it may run only once.
 */
package garvelix.tokunbocars.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

public class EditAccount_ViewBinding implements Unbinder {
  private EditAccount target;

  /**
   * Both views are kept so unbind() can detach their listeners.
   */
  private View saveClickView;
  private View backBtnClickView;

  /**
   * The activity's content view must already be set, because its window decor view is searched.
   */
  @UiThread
  public EditAccount_ViewBinding(EditAccount target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. A missing id or the wrong view type throws here, while the activity
   * is still being created.
   */
  @UiThread
  public EditAccount_ViewBinding(final EditAccount target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.current = Utils.findRequiredViewAsType(source, R.id.current, "field 'current'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.change = Utils.findRequiredViewAsType(source, R.id.change, "field 'change'", EditText.class);
    target.tichange = Utils.findRequiredViewAsType(source, R.id.tichange, "field 'tichange'", TextInputLayout.class);
    // The save view is both bound as a field and given a click listener, so castView checks its
    // type before assigning it.
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'click'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", Button.class);
    saveClickView = view;
    // The debouncing listener filters rapid repeat taps, so Save cannot queue several updates from
    // one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'back_btn' and method 'click'");
    target.back_btn = Utils.castView(view, R.id.back_btn, "field 'back_btn'", ImageView.class);
    backBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Nulling target first makes a second call throw IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditAccount target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.current = null;
    target.text = null;
    target.change = null;
    target.tichange = null;
    target.save = null;
    target.back_btn = null;

    // Detaching both listeners keeps later taps from reaching a finished activity.
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    backBtnClickView.setOnClickListener(null);
    backBtnClickView = null;
  }
}

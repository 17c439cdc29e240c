/*
 * Connects the About screen's views to its fields. The one-argument constructor searches the
 * activity's window decor view, while the other looks up the term text view, stores it in the
 * activity and sends its taps to About.click(). unbind() later clears that field and detaches the
 * listener, and it may run only once.
 */
package garvelix.tokunbocars.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

public class About_ViewBinding implements Unbinder {
  private About target;

  /**
   * Kept only so unbind() can remove the listener from the same view after target has been
   * cleared.
   */
  private View view2131296726;

  @UiThread
  public About_ViewBinding(About target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public About_ViewBinding(final About target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.term, "field 'term' and method 'click'");
    target.term = Utils.castView(view, R.id.term, "field 'term'", TextView.class);
    view2131296726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    About target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.term = null;

    view2131296726.setOnClickListener(null);
    view2131296726 = null;
  }
}

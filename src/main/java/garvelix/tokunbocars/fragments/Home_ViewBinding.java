/*
 * Binds Home's annotated view fields to the views in an inflated layout and routes clicks on the
 * special-offer button to Home.onClick. Each lookup throws if the view id is missing or the view
 * is the wrong type. unbind nulls every bound field and detaches the click listener, and the
 * target reference is cleared so that a second call throws.
 */
package garvelix.tokunbocars.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

public class Home_ViewBinding implements Unbinder {
  private Home target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View clickSpecialView;

  @UiThread
  public Home_ViewBinding(Home target, View source) {
    this.target = target;

    View view;
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", TextView.class);
    target.recycler1 = Utils.findRequiredViewAsType(source, R.id.recycler1, "field 'recycler1'", RecyclerView.class);
    target.recycler2 = Utils.findRequiredViewAsType(source, R.id.recycler2, "field 'recycler2'", RecyclerView.class);
    target.special_card = Utils.findRequiredViewAsType(source, R.id.special_card, "field 'special_card'", CardView.class);
    target.special_line = Utils.findRequiredView(source, R.id.special_line, "field 'special_line'");
    view = Utils.findRequiredView(source, R.id.click_special, "field 'click_special' and method 'onClick'");
    target.click_special = Utils.castView(view, R.id.click_special, "field 'click_special'", Button.class);
    clickSpecialView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // opens ListCars once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Home target = this.target;
    // The cleared target marks that unbind has already run. Calling it twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.load = null;
    target.recycler1 = null;
    target.recycler2 = null;
    target.special_card = null;
    target.special_line = null;
    target.click_special = null;

    clickSpecialView.setOnClickListener(null);
    clickSpecialView = null;
  }
}

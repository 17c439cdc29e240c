/*
 * Fills ListCars's bound fields with views found under a root view, routes retry and fab clicks to
 * ListCars.onClick, and undoes all of it in unbind. A view missing from the layout makes the
 * required lookups fail instead of leaving a field null.
 */
package garvelix.tokunbocars.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import garvelix.tokunbocars.R;

public class ListCars_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is set to null on unbind, which marks the binding as
   * cleared.
   */
  private ListCars target;

  /**
   * Holds the retry view so unbind can remove its listener.
   */
  private View view2131296650;

  /**
   * Holds the fab view so unbind can remove its listener.
   */
  private View view2131296410;

  @UiThread
  public ListCars_ViewBinding(ListCars target) {
    // Uses the window's decor view as the root, so the ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListCars_ViewBinding(final ListCars target, View source) {
    this.target = target;

    View view;
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.retry, "field 'retry' and method 'onClick'");
    target.retry = Utils.castView(view, R.id.retry, "field 'retry'", Button.class);
    view2131296650 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one burst of taps reaches onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.errcontainer = Utils.findRequiredViewAsType(source, R.id.errcontainer, "field 'errcontainer'", LinearLayout.class);
    target.errtext = Utils.findRequiredViewAsType(source, R.id.errtext, "field 'errtext'", TextView.class);
    target.errimg = Utils.findRequiredViewAsType(source, R.id.errimg, "field 'errimg'", ImageView.class);
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", MaterialSearchView.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    view2131296410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListCars target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.retry = null;
    target.progress = null;
    target.errcontainer = null;
    target.errtext = null;
    target.errimg = null;
    target.search_view = null;
    target.fab = null;
    target.swiperefresh = null;

    // Removing the listeners drops their references back to the activity.
    view2131296650.setOnClickListener(null);
    view2131296650 = null;
    view2131296410.setOnClickListener(null);
    view2131296410 = null;
  }
}

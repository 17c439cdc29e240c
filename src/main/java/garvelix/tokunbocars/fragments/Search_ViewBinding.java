/*
 * Looks up the message container and the history list in the given view and stores them straight
 * into the Search fragment's fields. Unbind clears them again.
 */
package garvelix.tokunbocars.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

/**
 * Binds the Search views: the no-history message and the history list.
 */
public class Search_ViewBinding implements Unbinder {
  private Search target;

  @UiThread
  public Search_ViewBinding(Search target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or its view has another type, so a layout change
    // shows up as soon as the binding is made.
    target.msg = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msg'", LinearLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Search target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msg = null;
    target.recycler = null;
  }
}

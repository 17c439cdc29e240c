/*
 * Fills TicketInfoUI's bound view fields from its layout and sends retry and reply clicks to its
 * onClick. The single-argument constructor searches the activity's decor view. Each lookup fails
 * with an error naming the field when the view is missing or has the wrong type. The two button
 * views are kept in fields so unbind can detach their listeners, after which the activity's view
 * fields are null.
 */
package garvelix.tokunbocars.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garvelix.tokunbocars.R;

public class TicketInfoUI_ViewBinding implements Unbinder {
  private TicketInfoUI target;

  /**
   * Holds the btn_retry view so unbind can remove its click listener.
   */
  private View view2131296316;

  /**
   * Holds the btn_reply view so unbind can remove its click listener.
   */
  private View view2131296315;

  @UiThread
  public TicketInfoUI_ViewBinding(TicketInfoUI target) {
    // Looks up every view under the window's decor view, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketInfoUI_ViewBinding(final TicketInfoUI target, View source) {
    this.target = target;

    View view;
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", LinearLayout.class);
    target.errtext = Utils.findRequiredViewAsType(source, R.id.errtext, "field 'errtext'", TextView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", LinearLayout.class);
    // The retry button is both a field and a click target, so it is found once as a plain View and
    // then cast to Button.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btn_retry' and method 'onClick'");
    target.btn_retry = Utils.castView(view, R.id.btn_retry, "field 'btn_retry'", Button.class);
    view2131296316 = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding the click to the
    // activity's onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reply, "field 'btn_reply' and method 'onClick'");
    target.btn_reply = Utils.castView(view, R.id.btn_reply, "field 'btn_reply'", Button.class);
    view2131296315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.reply_text = Utils.findRequiredViewAsType(source, R.id.reply_text, "field 'reply_text'", EditText.class);
    target.reply_field = Utils.findRequiredViewAsType(source, R.id.reply_field, "field 'reply_field'", LinearLayout.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketInfoUI target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.progress = null;
    target.empty_text = null;
    target.errtext = null;
    target.error = null;
    target.btn_retry = null;
    target.btn_reply = null;
    target.reply_text = null;
    target.reply_field = null;
    target.swiperefresh = null;

    // Removing the listeners drops their references to the activity along with the button views.
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296315.setOnClickListener(null);
    view2131296315 = null;
  }
}

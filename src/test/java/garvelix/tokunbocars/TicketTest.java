/*
 * Runs the ticket screens under Robolectric as signed-in user 1 or 2 and checks listing tickets,
 * the ticket thread and its replies, opening a ticket, and the form's field checks. Loads and
 * posts finish asynchronously, so each check first waits on a list count, a visibility or a
 * started intent. In the seeded data, user 1 has one ticket whose thread holds two messages, and
 * user 2 has none. The link helper resolves a VIEW intent the way the system would, so the
 * manifest's link handling is covered as well.
 */
package garvelix.tokunbocars;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import garvelix.tokunbocars.activities.Login;
import garvelix.tokunbocars.activities.OpenTicket;
import garvelix.tokunbocars.activities.TicketInfoUI;
import garvelix.tokunbocars.activities.Tickets;
import garvelix.tokunbocars.config.MySingleton;
import garvelix.tokunbocars.storage.Storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tickets, the ticket thread and reply, opening a ticket, and the rules they rest on. */
public class TicketTest extends AppTest {

    /**
     * The intent's tid extra names the ticket whose thread is loaded.
     */
    private static TicketInfoUI thread(Intent intent) {
        return Robolectric.buildActivity(TicketInfoUI.class, intent).setup().get();
    }

    /** Opens the link in the screen the package manager resolves it to, as the system would. */
    private static TicketInfoUI link(String url) throws ClassNotFoundException {
        // resolveActivity returns null when nothing handles the link, and the test then fails with
        // a NullPointerException. The cast fails if the link resolves to any screen other than
        // TicketInfoUI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        return (TicketInfoUI) Robolectric.buildActivity(Class.forName(found.name).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void ticketsListsTheUsersTicketsAndOpensThem() {
        signIn("1");
        Tickets tickets = Robolectric.buildActivity(Tickets.class).setup().get();
        RecyclerView list = tickets.findViewById(R.id.recycler);
        await(() -> count(list) == 1);
        assertEquals("Delivery to Abuja", text(list, 0, R.id.sub));
        assertEquals("Sales", text(list, 0, R.id.dept));
        // Opening a row passes that ticket's id as tid, and the fab starts OpenTicket.
        click(list.getLayoutManager().findViewByPosition(0));
        Intent open = shadowOf(tickets).getNextStartedActivity();
        assertEquals(TicketInfoUI.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("tid"));
        click(tickets.findViewById(R.id.fab));
        assertEquals(OpenTicket.class.getName(), shadowOf(tickets).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void replyPostsAndShowsTheUpdatedThread() {
        signIn("1");
        TicketInfoUI ui = thread(new Intent().putExtra("tid", "1"));
        RecyclerView list = ui.findViewById(R.id.recycler);
        // The thread starts with two messages. The posted reply comes back as the third row, under
        // the signed-in user's name, and the field is emptied.
        await(() -> count(list) == 2);
        TextView reply = ui.findViewById(R.id.reply_text);
        reply.setText("Please deliver on Monday");
        click(ui.findViewById(R.id.btn_reply));
        await(() -> count(list) == 3);
        assertEquals("Please deliver on Monday", text(list, 2, R.id.message));
        assertEquals("Ada Obi", text(list, 2, R.id.name));
        assertEquals("", reply.getText().toString());
    }

    @Test
    public void openTicketPostsAndTheTicketAppearsInTickets() {
        signIn("1");
        OpenTicket form = Robolectric.buildActivity(OpenTicket.class).setup().get();
        // The department field opens a list dialog, and item 1 is Payments.
        click(form.findViewById(R.id.dept));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("Payments", ((TextView) form.findViewById(R.id.dept)).getText().toString());
        ((TextView) form.findViewById(R.id.sub)).setText("Refund");
        ((TextView) form.findViewById(R.id.email)).setText("user@example.com");
        ((TextView) form.findViewById(R.id.msg)).setText("I paid twice");
        click(form.findViewById(R.id.submit));
        // Submitting posts in the background, so the test waits until the form starts Tickets.
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(Tickets.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        Tickets tickets = Robolectric.buildActivity(Tickets.class).setup().get();
        RecyclerView list = tickets.findViewById(R.id.recycler);
        // The new ticket makes two. Its position is not fixed, so either row may hold it.
        await(() -> count(list) == 2);
        assertTrue(text(list, 0, R.id.sub).equals("Refund") || text(list, 1, R.id.sub).equals("Refund"));
    }

    /** An empty reply is not sent; a VIEW link opens its ticket; signed out, a link asks to log in or register. */
    @Test
    public void threadRules() throws ClassNotFoundException {
        signIn("1");
        TicketInfoUI ui = link("https://autodealer.example/tickets/1");
        RecyclerView list = ui.findViewById(R.id.recycler);
        await(() -> count(list) == 2);
        // An empty reply brings up no dialog, which shows nothing was sent.
        click(ui.findViewById(R.id.btn_reply));
        assertNull(ShadowDialog.getLatestDialog());

        // Once signed out, the same link asks the user to log in and hides the reply field. The
        // positive button starts Login with the ticket id in the ticketInfo extra.
        new Storage(ui).logOut();
        TicketInfoUI out = link("https://autodealer.example/tickets/1");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, out.findViewById(R.id.reply_field).getVisibility());
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent login = shadowOf(out).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("ticketInfo"));
    }

    /**
     * Returns null when the layout shows no error.
     */
    private static String error(OpenTicket form, int id) {
        CharSequence error = ((TextInputLayout) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Each field is checked before anything is sent; the status link opens Tickets. */
    @Test
    public void openTicketChecksItsFields() {
        signIn("1");
        OpenTicket form = Robolectric.buildActivity(OpenTicket.class).setup().get();
        // An empty submit marks all four fields at once, not just the first one.
        click(form.findViewById(R.id.submit));
        assertEquals("department cannot be empty", error(form, R.id.tidept));
        assertEquals("subject cannot be empty", error(form, R.id.tisub));
        assertEquals("email cannot be empty", error(form, R.id.tiemail));
        assertEquals("message cannot be empty", error(form, R.id.timsg));
        ((TextView) form.findViewById(R.id.dept)).setText("Sales");
        ((TextView) form.findViewById(R.id.sub)).setText("Papers");
        ((TextView) form.findViewById(R.id.email)).setText("user@example");
        ((TextView) form.findViewById(R.id.msg)).setText("Where are my papers?");
        // With every field filled, only the email is rejected and nothing is sent, so no dialog
        // appears.
        click(form.findViewById(R.id.submit));
        assertEquals("email not valid", error(form, R.id.tiemail));
        assertNull(error(form, R.id.tidept));
        assertNull(ShadowDialog.getLatestDialog());
        click(form.findViewById(R.id.status));
        assertEquals(Tickets.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /** No tickets shows the empty panel; a failed load shows the error, and retry loads the list. */
    @Test
    public void ticketsEmptyErrorAndRetry() {
        // User 2 has no tickets, so the empty panel shows in place of the list.
        signIn("2");
        Tickets none = Robolectric.buildActivity(Tickets.class).setup().get();
        await(() -> none.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recycler).getVisibility());

        signIn("1");
        String server = System.getProperty(MySingleton.KEY_BACKEND);
        // Port 1 makes the load fail. The address is put back before retry, which then loads the
        // list and hides the error.
        System.setProperty(MySingleton.KEY_BACKEND, "http://127.0.0.1:1");
        Tickets down = Robolectric.buildActivity(Tickets.class).setup().get();
        await(() -> down.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals("Network error", ((TextView) down.findViewById(R.id.errtext)).getText().toString());
        System.setProperty(MySingleton.KEY_BACKEND, server);
        click(down.findViewById(R.id.btn_retry));
        RecyclerView list = down.findViewById(R.id.recycler);
        await(() -> count(list) == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, down.findViewById(R.id.error).getVisibility());
    }
}

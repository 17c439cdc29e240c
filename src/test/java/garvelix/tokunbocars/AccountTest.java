/*
 * Drives the account screens through Robolectric against the backend that AppTest starts. Each
 * test types into fields and presses buttons and dialog buttons, then checks field errors, toasts,
 * the next started activity, the session Storage holds, and rows read straight from the backend's
 * database. Helpers either act at once or, where the backend must answer first, poll through
 * AppTest.await. Each started screen is rebuilt from the intent its caller sent, so extras such as
 * a car or ticket id travel as they do in the app.
 */
package garvelix.tokunbocars;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.freshchat.consumer.sdk.Freshchat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.ResultSet;

import garvelix.tokunbocars.activities.AccountSettings;
import garvelix.tokunbocars.activities.CarDetailsUI;
import garvelix.tokunbocars.activities.DealerReg;
import garvelix.tokunbocars.activities.EditAccount;
import garvelix.tokunbocars.activities.ForgotPassword;
import garvelix.tokunbocars.activities.Login;
import garvelix.tokunbocars.activities.MainActivity;
import garvelix.tokunbocars.activities.Register;
import garvelix.tokunbocars.activities.TicketInfoUI;
import garvelix.tokunbocars.activities.UpdatePassword;
import garvelix.tokunbocars.storage.Storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, dealer registration, forgot password, account edits, password, log out. */
public class AccountTest extends AppTest {

    /**
     * Built anew on each call from the test application, so it reads whatever session the screens
     * saved.
     */
    private static Storage storage() {
        return new Storage(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper lets the button's posted handling run before the test looks for the
     * screen it opens.
     */
    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * String.valueOf turns a cleared error into the text "null", which the form tests compare
     * against to show that an error was removed.
     */
    private static String error(Activity a, int id) {
        return String.valueOf(((TextInputLayout) a.findViewById(id)).getError());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen the activity starts next, waiting for the backend's answer. */
    private static Intent next(Activity a) {
        // Polls with peek, which leaves the intent in place, then takes it with get so that a
        // later call sees only newer starts.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist when it returns.
     */
    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The screen that from started, built from the intent it sent. */
    private static <T extends Activity> T opened(Activity from, Class<T> c) {
        // Takes the last started intent without waiting, so it throws if the click did not start a
        // screen at once; screens that wait on the backend go through next instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return start(c, intent);
    }

    /**
     * Reads the first column of the first row from the backend's database over JDBC, so it checks
     * what the server stored rather than what the app shows.
     */
    private String column(String sql) throws Exception {
        ResultSet rs = backend.connection().createStatement().executeQuery(sql);
        rs.next();
        return rs.getString(1);
    }

    /**
     * Name and phone are fixed valid values, so each call varies only the email and the two
     * password fields.
     */
    private static void fillRegistration(Activity a, String email, String pass1, String pass2) {
        type(a, R.id.fname, "Bola Ade");
        type(a, R.id.email, email);
        type(a, R.id.phone, "08033333333");
        type(a, R.id.pass1, pass1);
        type(a, R.id.pass2, pass2);
    }

    @Test
    public void loginFromALinkedCarReturnsToThatCar() {
        // Started signed out from a car link. Tapping vin then raises a dialog whose neutral
        // button leads to Register and whose positive button leads to Login, each carrying the car
        // id 1 taken from the link.
        CarDetailsUI car = start(CarDetailsUI.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://autodealer.example/cars/item/1")));
        click(car, R.id.vin);
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("1", opened(car, Register.class).getIntent().getStringExtra("carDetails"));
        click(car, R.id.vin);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Login login = opened(car, Login.class);
        click(login, R.id.login);
        assertEquals("email cannot be empty", error(login, R.id.tiemail));
        assertEquals("password cannot be empty", error(login, R.id.tipass));
        // Register and ForgotPassword open from Login at once, and Register receives the same car
        // id.
        click(login, R.id.register);
        assertEquals("1", opened(login, Register.class).getIntent().getStringExtra("carDetails"));
        click(login, R.id.forgot);
        opened(login, ForgotPassword.class);

        // With the seeded account's credentials the backend accepts the login. Login then stores
        // the session, sends the user back to the linked car by stock_id, and finishes.
        type(login, R.id.email, "user@example.com");
        type(login, R.id.pass, "secret");
        click(login, R.id.login);
        Intent back = next(login);
        assertEquals(CarDetailsUI.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("stock_id"));
        assertEquals("1", storage().getID());
        assertEquals("Ada Obi", storage().getFname());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerFromATicketLinkReturnsToThatTicket() throws Exception {
        // Opened signed out, the ticket screen shows a dialog straight away, with no tap, and its
        // negative button leads to Register.
        TicketInfoUI ticket = start(TicketInfoUI.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://autodealer.example/tickets/1")));
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        Register register = opened(ticket, Register.class);
        fillRegistration(register, "bola@example.com", "password1", "password1");
        click(register, R.id.reg);
        // After registration the app returns to the ticket with tid 1, and the backend stores the
        // new account as a plain user.
        Intent back = next(register);
        assertEquals(TicketInfoUI.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("tid"));
        assertEquals("bola@example.com", storage().getEmail());
        assertEquals("user", column("SELECT stat FROM users WHERE email = 'bola@example.com'"));
    }

    @Test
    public void dealerRegistrationSignsUpADealer() throws Exception {
        // With no extras, a successful dealer sign-up lands on MainActivity.
        DealerReg reg = start(DealerReg.class, new Intent());
        fillRegistration(reg, "dealer@example.com", "password1", "password1");
        click(reg, R.id.reg);
        assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());
        assertEquals("dealer", storage().getStatus());
        // Takes the first dealer row from the backend and compares its id with the one the app
        // stored from the answer.
        assertEquals(storage().getID(), column("SELECT user_id FROM users WHERE stat = 'dealer'"));
    }

    @Test
    public void forgotPasswordShowsTheBackendsAnswer() {
        // Empty and malformed emails are rejected on the spot, and only the valid one waits for
        // the backend's message in a toast.
        signIn();
        AccountSettings account = start(AccountSettings.class, new Intent());
        click(account, R.id.reset);
        ForgotPassword forgot = opened(account, ForgotPassword.class);
        click(forgot, R.id.submit);
        assertEquals("email cannot be empty", error(forgot, R.id.tiemail));
        type(forgot, R.id.email, "user@example");
        click(forgot, R.id.submit);
        assertEquals("email not valid", error(forgot, R.id.tiemail));
        type(forgot, R.id.email, "user@example.com");
        click(forgot, R.id.submit);
        awaitToast("A password reset link has been sent to user@example.com");
    }

    @Test
    public void accountShowsTheStoredValuesAndEditsThem() throws Exception {
        // The controller is kept so pause and resume can be driven later, and the activity is
        // built before signIn so that it first shows the signed-out defaults.
        ActivityController<AccountSettings> controller = Robolectric.buildActivity(AccountSettings.class).setup();
        AccountSettings account = controller.get();
        assertEquals("not set", text(account, R.id.fname));
        signIn();
        // Pausing and resuming makes the screen read Storage again, so the values signIn saved now
        // show.
        controller.pause().resume();
        assertEquals("Ada Obi", text(account, R.id.fname));
        assertEquals("user@example.com", text(account, R.id.email));
        assertEquals("08012345678", text(account, R.id.phone));

        click(account, R.id.phone_click);
        EditAccount edit = opened(account, EditAccount.class);
        assertEquals("Your current phone number is 08012345678", text(edit, R.id.current));
        type(edit, R.id.change, "08099999999");
        // Saving waits for the backend. Then the edit screen shows the new number, the database
        // holds it, and AccountSettings shows it after another resume.
        click(edit, R.id.save);
        awaitToast("phone updated successfully");
        assertEquals("Your current phone number is 08099999999", text(edit, R.id.current));
        assertEquals("08099999999", column("SELECT phone FROM users WHERE user_id = 1"));
        controller.pause().resume();
        assertEquals("08099999999", text(account, R.id.phone));
    }

    @Test
    public void updatePasswordChangesIt() throws Exception {
        signIn();
        AccountSettings account = start(AccountSettings.class, new Intent());
        click(account, R.id.change);
        UpdatePassword update = opened(account, UpdatePassword.class);
        // The current password is the seeded one. Once the backend agrees, the new password is in
        // the database and the current-password field is emptied.
        type(update, R.id.pass, "secret");
        type(update, R.id.pass1, "newpass12");
        type(update, R.id.pass2, "newpass12");
        click(update, R.id.submit);
        awaitToast("password updated successfully");
        assertEquals("newpass12", column("SELECT pass FROM users WHERE user_id = 1"));
        assertEquals("", text(update, R.id.pass));
    }

    @Test
    public void logOutClearsTheSessionAndFreshchatUserAndOpensLogin() {
        signIn();
        // A push token is set first so the test can see logout clear it; the check reads
        // Freshchat's private pushToken field through reflection.
        Freshchat.getInstance(RuntimeEnvironment.getApplication()).setPushRegistrationToken("token");
        AccountSettings account = start(AccountSettings.class, new Intent());
        click(account, R.id.logout);
        assertFalse(storage().isLoggedIn());
        assertNull(storage().getID());
        assertNull(ReflectionHelpers.getField(Freshchat.getInstance(RuntimeEnvironment.getApplication()), "pushToken"));
        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the Login intent makes the existing task, with its signed-in
        // screens, be cleared when Login starts.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void registrationFormsCheckTheirFields() {
        // Register fits in a list of DealerReg classes because it is a subclass, so both forms run
        // the same three rounds of checks.
        for (Class<? extends DealerReg> c : java.util.Arrays.asList(DealerReg.class, Register.class)) {
            DealerReg reg = start(c, new Intent());
            click(reg, R.id.reg);
            assertEquals("full name cannot be empty", error(reg, R.id.tifname));
            assertEquals("email cannot be empty", error(reg, R.id.tiemail));
            assertEquals("phone cannot be empty", error(reg, R.id.tiphone));
            assertEquals("password cannot be empty", error(reg, R.id.tipass1));
            assertEquals("password cannot be empty", error(reg, R.id.tipass2));

            // In the second round the name is filled, so its error reads null. The email has no
            // domain suffix, and both five-letter passwords fall under the 8-character minimum.
            fillRegistration(reg, "bola@example", "short", "short");
            click(reg, R.id.reg);
            assertEquals("email not valid", error(reg, R.id.tiemail));
            assertEquals("null", error(reg, R.id.tifname));
            assertEquals("password must be 8 characters or more", error(reg, R.id.tipass1));
            assertEquals("password must be 8 characters or more", error(reg, R.id.tipass2));

            // In the third round a valid email clears its error, and the two different passwords
            // are flagged on both fields.
            fillRegistration(reg, "bola@example.com", "password1", "password2");
            click(reg, R.id.reg);
            assertEquals("null", error(reg, R.id.tiemail));
            assertEquals("password do not match", error(reg, R.id.tipass1));
            assertEquals("password do not match", error(reg, R.id.tipass2));
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void editAccountChecksEachMode() throws Exception {
        signIn();
        // A second user is added so that the email mode has an address that is already taken.
        backend.connection().createStatement().execute(
                "INSERT INTO users (fullname, email, phone, pass) VALUES ('Bola Ade', 'bola@example.com', '0803', 'secret')");
        String[][] modes = {{"fname", "Ada Obi"}, {"phone", "08012345678"}, {"email", "user@example.com"}};
        for (String[] mode : modes) {
            EditAccount edit = start(EditAccount.class, new Intent().putExtra("mode", mode[0]).putExtra("data", mode[1]));
            // Save starts disabled, yet performClick still runs its listener, which reports the
            // empty field on the EditText itself rather than on the layout.
            assertFalse(edit.findViewById(R.id.save).isEnabled());
            click(edit, R.id.save);
            assertEquals("cannot be empty", String.valueOf(((EditText) edit.findViewById(R.id.change)).getError()));
            // Typing back the value the screen was opened with is refused as no change, and this
            // error goes on the TextInputLayout.
            type(edit, R.id.change, mode[1]);
            click(edit, R.id.save);
            assertEquals("no changes made", error(edit, R.id.tichange));
            if (mode[0].equals("email")) {
                type(edit, R.id.change, "bola@example");
                click(edit, R.id.save);
                assertEquals("invalid email", error(edit, R.id.tichange));
                // The backend refuses the taken email and its message shows on the field, while
                // the stored email stays as signIn set it.
                type(edit, R.id.change, "bola@example.com");
                click(edit, R.id.save);
                await(() -> error(edit, R.id.tichange).equals("email already exist"));
                assertEquals("user@example.com", storage().getEmail());
            }
        }
    }

    @Test
    public void updatePasswordChecksItsFieldsAndTheCurrentPassword() throws Exception {
        signIn();
        UpdatePassword update = start(UpdatePassword.class, new Intent());
        click(update, R.id.submit);
        assertEquals("cannot be empty", error(update, R.id.tipass));
        assertEquals("cannot be empty", error(update, R.id.tipass1));
        assertEquals("cannot be empty", error(update, R.id.tipass2));

        type(update, R.id.pass, "wrongpass");
        type(update, R.id.pass1, "newpass12");
        // With only pass2 too short, the 8-character rule flags just that field.
        type(update, R.id.pass2, "short");
        click(update, R.id.submit);
        assertEquals("password must be at least 8 characters", error(update, R.id.tipass2));
        type(update, R.id.pass2, "newpass13");
        click(update, R.id.submit);
        assertEquals("password do not match", error(update, R.id.tipass1));
        assertEquals("password do not match", error(update, R.id.tipass2));
        type(update, R.id.pass2, "newpass12");
        click(update, R.id.submit);
        // The backend refuses the wrong current password, and the stored password stays the seeded
        // one.
        await(() -> error(update, R.id.tipass).equals("incorrect password"));
        assertEquals("secret", column("SELECT pass FROM users WHERE user_id = 1"));
    }

    @Test
    public void wrongPasswordAndTakenEmailShowTheBackendsMessage() {
        // Wrong credentials leave Login open and signed out, with the backend's message shown as a
        // toast.
        Login login = start(Login.class, new Intent());
        type(login, R.id.email, "user@example.com");
        type(login, R.id.pass, "wrongpass");
        click(login, R.id.login);
        awaitToast("Incorrect email or password");
        assertFalse(storage().isLoggedIn());
        assertFalse(login.isFinishing());

        Register register = start(Register.class, new Intent());
        // The backend refuses registration with the seeded account's email in the same way, and no
        // session is stored.
        fillRegistration(register, "user@example.com", "password1", "password1");
        click(register, R.id.reg);
        awaitToast("Email already exists");
        assertFalse(storage().isLoggedIn());
    }
}

package garvelix.tokunbocars;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.util.Scanner;

import co.paystack.android.Paystack;
import co.paystack.android.Transaction;
import co.paystack.android.model.Charge;
import garvelix.tokunbocars.activities.CarDetailsUI;
import garvelix.tokunbocars.activities.InvoiceInfoUI;
import garvelix.tokunbocars.activities.Invoices;
import garvelix.tokunbocars.activities.MainActivity;
import garvelix.tokunbocars.activities.OrderInfoUI;
import garvelix.tokunbocars.activities.PayHelp;
import garvelix.tokunbocars.activities.PaymentDetails;
import garvelix.tokunbocars.config.MySingleton;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying, orders, order info, invoices, invoice info, payment help, and their rules. */
public class PaymentTest extends AppTest {
    /**
     * The invoice, order and stock ids that PaymentDetails gets as its info extra. The Invoices
     * and InvoiceInfoUI tests compare against it to check that both screens hand on exactly these
     * ids for invoice 1.
     */
    private static final String INFO = "{\"invoice_id\":\"1\",\"order_id\":\"1\",\"stock_id\":\"11\"}";

    /**
     * setup() runs the activity through create, start and resume, so its views exist and its first
     * load has begun before the test touches it.
     */
    private static <T extends Activity> T open(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
    }

    /**
     * The cast means the id must belong to a TextView or a subclass, such as EditText; any other
     * view throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the screen's order or invoice is shown, and gives its views. */
    private static View loaded(Activity a) {
        await(() -> a.findViewById(R.id.mainpage).getVisibility() == View.VISIBLE);
        return a.getWindow().getDecorView();
    }

    /**
     * Counts the rows the adapter holds, not the views laid out, so rows scrolled off screen still
     * count.
     */
    private static int count(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler);
        return list.getAdapter().getItemCount();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls check the started
     * screens one by one in order. The screen is matched by the class name in the intent's
     * component.
     */
    private static Intent started(Activity a, Class<?> screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int color(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Resolves a colour resource to its ARGB value, so it can be compared with a TextView's
     * current text colour.
     */
    private static int color(int res) {
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    /** Posts form fields to the stand-in backend's listcar.php, as the app's requests do. */
    private String post(String... fields) throws Exception {
        // Fields come in name, value pairs, and only the values are URL-encoded. For example,
        // post("mode", "order", "month", "4") sends mode=order&month=4. An odd number of fields
        // throws ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + "/mobile/listcar.php").openConnection();
        // With output enabled, HttpURLConnection sends the body as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // The \A delimiter makes next() return the whole reply as a single token; an empty reply
        // throws instead.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Creates an order for user 1 and stock 1 with the given plan and month, and returns the new
     * order_id from the JSON reply. The other fields are fixed.
     */
    private String order(String plan, String month) throws Exception {
        return new JSONObject(post("mode", "order", "first_pay", "1000000", "user_id", "1", "stock_id", "1", "order_note", "",
                "car_status", "1", "pay_plan", plan, "month", month, "car_name", "")).getString("order_id");
    }

    /** A column of the seeded invoice 1 as the backend stores it. */
    private String invoice1(String column) throws Exception {
        // Reads the database directly, so tests see what the payment flow stored rather than what
        // a screen shows.
        try (java.sql.Connection c = backend.connection();
             ResultSet r = c.createStatement().executeQuery("SELECT " + column + " FROM invoices WHERE invoice_id = 1")) {
            // The cursor starts before the first row, so next() must move onto it before getString
            // can read.
            r.next();
            return r.getString(1);
        }
    }

    /**
     * fpay is the amount the payment pages show, and INFO gives them invoice 1's ids.
     */
    private static PaymentDetails pay(double fpay) {
        return Robolectric.buildActivity(PaymentDetails.class, new Intent().putExtra("fpay", fpay).putExtra("info", INFO)).setup().get();
    }

    /**
     * Pages are returned in the fragment manager's order; index 0 holds the card form that the
     * tests type into.
     */
    private static View page(PaymentDetails a, int i) {
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /**
     * Appends one character at a time, so the form's formatting reacts to each key as it does
     * during real typing.
     */
    private static void type(View form, int id, String keys) {
        for (char k : keys.toCharArray()) ((EditText) form.findViewById(id)).append(String.valueOf(k));
    }

    /**
     * A card number, expiry and CVV that get paynow past the form's checks, so the charge can
     * start.
     */
    private static void typeValidCard(View form) {
        type(form, R.id.card_num, "4084084084084081");
        type(form, R.id.exp, "1230");
        type(form, R.id.cvv, "408");
    }

    /**
     * Returns null when the layout shows no error, so a test can assertNull on a field whose error
     * was cleared.
     */
    private static String error(View form, int id) {
        CharSequence error = ((TextInputLayout) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void ordersTabListsTheUsersOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.nav_orders);
        // Idling the main looper lets the tab switch finish. Signed out, the tab shows only the
        // not-logged-in text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You are not logged in", text(main.getWindow().getDecorView(), R.id.preText));

        signIn();
        // Points the app at port 1, so the orders request fails with a network error. The real
        // address is saved so it can be put back.
        String server = System.getProperty(MySingleton.KEY_BACKEND);
        System.setProperty(MySingleton.KEY_BACKEND, "http://127.0.0.1:1");
        nav.setSelectedItemId(R.id.nav_orders);
        await(() -> main.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals("Network error", text(main.getWindow().getDecorView(), R.id.errtext));
        // The address is restored before retry, so the retry reaches the backend and lists the
        // seeded order.
        System.setProperty(MySingleton.KEY_BACKEND, server);
        click(main.findViewById(R.id.btn_retry));
        await(() -> count(main) == 1);
        View order = row(main.findViewById(R.id.recycler), 0);
        assertEquals("2014 Lexus ES 350 Base", text(order, R.id.carname));
        assertEquals("\u20A66,300,000", text(order, R.id.price));
        // Clicking the row, and then its view_invoice button, each start a screen that carries
        // order 1's id.
        click(order);
        assertEquals("1", started(main, OrderInfoUI.class).getStringExtra("order_id"));
        click(order.findViewById(R.id.view_invoice));
        assertEquals("1", started(main, Invoices.class).getStringExtra("order_id"));
    }

    @Test
    public void orderInfoShowsTheOrder() {
        signIn();
        OrderInfoUI info = open(OrderInfoUI.class, "order_id", "1");
        View page = loaded(info);
        assertEquals("purchase of 2014 Lexus ES 350 Base", text(page, R.id.carname));
        assertEquals("\u20A66,300,000", text(page, R.id.price));
        assertEquals("Ada Obi", text(page, R.id.fname));
        assertEquals("2024-05-01", text(page, R.id.purdate));
        assertEquals("11", text(page, R.id.stockid));
        assertEquals("Awaiting payment", text(page, R.id.status1));
        // Awaiting payment shows in the accent colour; the paid case turns green in
        // paidAndUnpaidInvoices.
        assertEquals(color(R.color.colorAccent), color(page, R.id.status));
        click(info.findViewById(R.id.view));
        assertEquals("11", started(info, CarDetailsUI.class).getStringExtra("stock_id"));
        click(info.findViewById(R.id.view_invoice));
        assertEquals("1", started(info, Invoices.class).getStringExtra("order_id"));
    }

    @Test
    public void invoicesListPaysDownloadsAndOpens() {
        signIn();
        // An empty order_id still lists the signed-in user's invoice 1.
        Invoices invoices = open(Invoices.class, "order_id", "");
        await(() -> count(invoices) == 1);
        View invoice = row(invoices.findViewById(R.id.recycler), 0);
        assertEquals("#1", text(invoice, R.id.invoice_details));
        assertEquals("\u20A66,300,000", text(invoice, R.id.price));
        assertEquals("Date: 2024-05-01", text(invoice, R.id.date));
        assertEquals("Due date: 2024-05-08", text(invoice, R.id.due_date));
        assertEquals("unpaid", text(invoice, R.id.status));
        // Pay hands PaymentDetails the invoice amount as a double fpay and the three ids as info.
        click(invoice.findViewById(R.id.pay));
        Intent pay = started(invoices, PaymentDetails.class);
        assertEquals(6300000.0, pay.getDoubleExtra("fpay", 0), 0);
        assertEquals(INFO, pay.getStringExtra("info"));

        // Without the storage permission, download only asks for it and queues nothing.
        click(invoice.findViewById(R.id.download));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(invoices).getLastRequestedPermission().requestedPermissions[0]);
        DownloadManager downloads = (DownloadManager) invoices.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        shadowOf(invoices.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test grants the permission and delivers the result itself, with request code 1, as
        // the system would after the prompt. The download then gets queued to
        // Download/Invoice_1.pdf.
        invoices.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getPath().endsWith("/Download/Invoice_1.pdf"));

        click(invoice);
        assertEquals("1", started(invoices, InvoiceInfoUI.class).getStringExtra("invoice_id"));
    }

    @Test
    public void invoiceInfoShowsTheInvoice() {
        signIn();
        InvoiceInfoUI info = open(InvoiceInfoUI.class, "invoice_id", "1");
        View page = loaded(info);
        assertEquals("purchase of 2014 Lexus ES 350 Base", text(page, R.id.carname));
        assertEquals("\u20A66,300,000", text(page, R.id.price));
        assertEquals("2024-05-08", text(page, R.id.duedate));
        assertEquals("unpaid", text(page, R.id.status1));
        assertEquals(View.VISIBLE, info.findViewById(R.id.proceed).getVisibility());
        click(info.findViewById(R.id.proceed));
        assertEquals(INFO, started(info, PaymentDetails.class).getStringExtra("info"));
        // The permission is granted beforehand, so download queues straight away without asking.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info.findViewById(R.id.download));
        DownloadManager downloads = (DownloadManager) info.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        click(info.findViewById(R.id.view));
        assertEquals("11", started(info, CarDetailsUI.class).getStringExtra("stock_id"));
    }

    @Test
    public void invoiceInfoRetriesOnceTheBackendAnswers() throws Exception {
        signIn();
        // The port is kept so that the restarted backend answers at the address the app already
        // uses.
        int port = backend.getPort();
        backend.stop();
        InvoiceInfoUI info = open(InvoiceInfoUI.class, "invoice_id", "1");
        await(() -> info.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals("Network error", text(info.getWindow().getDecorView(), R.id.errtext));
        backend = BackendServer.start(port);
        click(info.findViewById(R.id.btn_retry));
        assertEquals("purchase of 2014 Lexus ES 350 Base", text(loaded(info), R.id.carname));
    }

    @Test
    public void payShowsTheFirstPaymentAndTheChargeEndsUnpaid() throws Exception {
        signIn();
        PaymentDetails pay = pay(6300000);
        TabLayout tabs = pay.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Bitcoin", tabs.getTabAt(2).getText().toString());
        // Selects the Bitcoin tab and idles, so all three pages have views before the loop reads
        // each one's price.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) assertEquals("\u20A66,300,000 (First Payment)", text(page(pay, i), R.id.price));
        View form = page(pay, 0);
        typeValidCard(form);
        // With no gateway to approve it, the charge ends: the progress dialog closes and invoice 1
        // stays unpaid in the database.
        click(form.findViewById(R.id.paynow));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog);
        await(() -> !wait.isShowing());
        assertEquals("unpaid", invoice1("pay_status"));
        // The wcvv link opens PayHelp.
        click(form.findViewById(R.id.wcvv));
        started(pay, PayHelp.class);
    }

    @Test
    public void payHelpOpens() {
        PayHelp help = Robolectric.buildActivity(PayHelp.class).setup().get();
        assertEquals("Payment help", help.getSupportActionBar().getTitle().toString());
    }

    /** Test-only stand-in for the unreachable Paystack gateway: records the charge and approves it. */
    @Implements(co.paystack.android.PaystackSdk.class)
    public static class ApprovingGateway {
        /**
         * The last charge passed to chargeCard. It is static so the test can read it after the
         * click, and it keeps its value from one test to the next.
         */
        static Charge charge;

        @Implementation
        protected static void chargeCard(Activity activity, Charge c, Paystack.TransactionCallback callback) throws Exception {
            charge = c;
            Transaction transaction = new Transaction();
            // The reference is set on the private field by reflection. T100 is what the app then
            // verifies, and what invoice 1 stores as pay_ref.
            java.lang.reflect.Field reference = Transaction.class.getDeclaredField("reference");
            reference.setAccessible(true);
            reference.set(transaction, "T100");
            callback.onSuccess(transaction);
        }
    }

    /** The charge is the whole-naira amount in kobo; an approved charge is verified and marks the invoice paid. */
    @Test
    @Config(shadows = ApprovingGateway.class, instrumentedPackages = "co.paystack.android")
    public void approvedChargeIsVerifiedAndMarksTheInvoicePaid() throws Exception {
        // instrumentedPackages lets Robolectric apply the shadow to the Paystack classes. The
        // amount works out as 1500.75 naira, cut to 1500, times 100, which gives 150000 kobo.
        signIn();
        View form = page(pay(1500.75), 0);
        typeValidCard(form);
        click(form.findViewById(R.id.paynow));
        assertEquals(150000, ApprovingGateway.charge.getAmount());
        assertEquals("user@example.com", ApprovingGateway.charge.getEmail());
        await(() -> "transaction successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("paid", invoice1("pay_status"));
        assertEquals("T100", invoice1("pay_ref"));
        // A verification that can't reach the backend closes the wait and says so.
        backend.stop();
        // The second charge is still approved by the shadow; only the verification request fails.
        click(form.findViewById(R.id.paynow));
        await(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** validate1 marks empty fields, validate2 bad ones; the card number is spaced and the expiry slashed as typed. */
    @Test
    public void cardChecksAndFormatting() {
        signIn();
        PaymentDetails pay = pay(6300000);
        View form = page(pay, 0);
        // Submitting the empty form marks all three fields required and sends nothing.
        click(form.findViewById(R.id.paynow));
        assertEquals("required", error(form, R.id.ticard));
        assertEquals("required", error(form, R.id.tiexp));
        assertEquals("required", error(form, R.id.ticvv));
        // Sixteen digits come out in groups of four, and typing clears the required error.
        type(form, R.id.card_num, "4084084084084082");
        assertEquals("4084 0840 8408 4082", text(form, R.id.card_num));
        assertNull(error(form, R.id.ticard));
        // After two expiry digits a slash is added, so typing 01 and then 20 gives 01/20.
        type(form, R.id.exp, "01");
        assertEquals("01/", text(form, R.id.exp));
        type(form, R.id.exp, "20");
        // With this card number, expiry and two-digit CVV, all three fields fail the second
        // checks. No progress dialog appears, because nothing is charged.
        type(form, R.id.cvv, "40");
        click(form.findViewById(R.id.paynow));
        assertEquals("invalid card no", error(form, R.id.ticard));
        assertEquals("invalid expiry date", error(form, R.id.tiexp));
        assertEquals("invalid cvv", error(form, R.id.ticvv));
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) form.findViewById(R.id.exp)).setText("");
        type(form, R.id.exp, "12");
        assertEquals("12/", text(form, R.id.exp));
    }

    /** The plan label follows the order's plan, with its months for Pay Small Small; no plan keeps the layout's text. */
    @Test
    public void orderInfoPlanLabels() throws Exception {
        signIn();
        // Each row holds a plan code, a month count and the label it should produce. order()
        // creates a fresh order for each row.
        String[][] plans = {{"one", "0", "One Time Payment(5% Discount)"}, {"two", "0", "Pay As You Go"},
                {"three", "4", "Pay Small Small (4) months"}};
        for (String[] plan : plans)
            assertEquals(plan[2], text(loaded(open(OrderInfoUI.class, "order_id", order(plan[0], plan[1]))), R.id.payplan));
        assertEquals("", text(loaded(open(OrderInfoUI.class, "order_id", "1")), R.id.payplan));
    }

    /** A paid invoice hides pay in the list and on its screen and shows green; an unpaid one keeps pay; a paid-up order turns green. */
    @Test
    public void paidAndUnpaidInvoices() throws Exception {
        signIn();
        // The new order adds a second invoice, which stays unpaid. verify_transaction then marks
        // invoice 1 paid with reference R1.
        order("two", "0");
        assertEquals("success", post("mode", "verify_transaction", "reference", "R1", "invoice_id", "1", "order_id", "1", "stock_id", "11"));
        Invoices invoices = open(Invoices.class, "order_id", "");
        await(() -> count(invoices) == 2);
        // The test expects the new unpaid invoice in row 0 and invoice 1 in row 1.
        View unpaid = row(invoices.findViewById(R.id.recycler), 0), paid = row(invoices.findViewById(R.id.recycler), 1);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.pay).getVisibility());
        assertEquals(color(R.color.colorAccent), color(unpaid, R.id.status));
        assertEquals(View.GONE, paid.findViewById(R.id.pay).getVisibility());
        assertEquals("paid", text(paid, R.id.status));
        assertEquals(color(android.R.color.holo_green_dark), color(paid, R.id.status));

        View info = loaded(open(InvoiceInfoUI.class, "invoice_id", "1"));
        assertEquals(View.GONE, info.findViewById(R.id.proceed).getVisibility());
        assertEquals(color(android.R.color.holo_green_dark), color(info, R.id.status));
        assertEquals("R1", text(info, R.id.ref));

        View order = loaded(open(OrderInfoUI.class, "order_id", "1"));
        assertEquals("Transaction completed", text(order, R.id.status1));
        assertEquals(color(android.R.color.holo_green_dark), color(order, R.id.status));
    }
}

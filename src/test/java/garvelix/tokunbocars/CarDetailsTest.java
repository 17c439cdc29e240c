/*
 * Drives the car details screen in Robolectric against the backend the tests reach through
 * backend, and checks what the screen shows, how it shares and calls, and how a chosen plan and
 * month flow into the order, OrderInfo and PaymentDetails. It also covers an unknown car and a
 * stopped server. Each test opens a screen through open, which sets up the activity and waits
 * until the details, the empty text or the error panel shows, so no assertion reads a half-loaded
 * screen. pick drives the popup menus of the plan and month fields, and shown and text read views
 * by id.
 */
package garvelix.tokunbocars;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.sql.ResultSet;

import garvelix.tokunbocars.activities.CarDetailsUI;
import garvelix.tokunbocars.activities.Login;
import garvelix.tokunbocars.activities.OrderInfo;
import garvelix.tokunbocars.activities.PaymentDetails;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car details and ordering a car, with the rules of CarDetailsUI they rest on. */
public class CarDetailsTest extends AppTest {
    /**
     * setup runs create, start and resume, but the car arrives only later, so the wait for one of
     * the three panels is what makes the following reads meaningful.
     */
    private static CarDetailsUI open(Intent intent) {
        CarDetailsUI a = Robolectric.buildActivity(CarDetailsUI.class, intent).setup().get();
        await(() -> shown(a, R.id.mainpage) || shown(a, R.id.empty_text) || shown(a, R.id.error));
        return a;
    }

    /**
     * Opens by the stock_id extra; the other overload takes any intent, such as a web link with
     * ACTION_VIEW.
     */
    private static CarDetailsUI open(String stockId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), CarDetailsUI.class).putExtra("stock_id", stockId));
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE are both hidden; an id missing from the
     * layout throws.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Works for any view that extends TextView, such as buttons and edit texts.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a picker field and chooses an item of the popup menu it opens. */
    private static void pick(Activity a, int field, int item) {
        // The listener is read from the latest popup, so the click on the field must be what opens
        // it.
        click(a, field);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void showsCarByIdAndByLink() {
        CarDetailsUI a = open("1");
        assertEquals("2015 Toyota Camry LE", text(a, R.id.carname));
        assertEquals("Stock #:1", text(a, R.id.stockid));
        assertEquals("₦3,200,000", text(a, R.id.price));
        assertEquals("4 Cylinders", text(a, R.id.cylinder));
        ViewPager pager = a.findViewById(R.id.pager);
        // Eight pictures sit in the pager; the first one's bitmap is set later, so the wait ends
        // once it was built from downloaded bytes.
        assertEquals(8, pager.getAdapter().getCount());
        ImageView image = (ImageView) pager.getChildAt(0);
        await(() -> shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromBytes() != null);

        // Share starts a chooser, so the link is read from the send intent inside its
        // EXTRA_INTENT.
        shadowOf(a).clickMenuItem(R.id.share);
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://autodealer.example/cars/item/1", share.getStringExtra(Intent.EXTRA_TEXT));
        // With the call permission granted beforehand, clicking call leads straight to the tel:
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.call);
        assertEquals("tel:08000000000", shadowOf(a).getNextStartedActivity().getDataString());

        // A web link for item 4 opens car 4, which is sold: the sold badge shows and buy is
        // hidden.
        CarDetailsUI sold = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://autodealer.example/cars/item/4")));
        assertEquals("2012 Toyota Corolla S", text(sold, R.id.carname));
        assertTrue(shown(sold, R.id.sold));
        assertFalse(shown(sold, R.id.buy));

        // Another car in the same screen replaces its auto-swipe timer, and closing the screen ends it.
        long timers = timers();
        ActivityController<CarDetailsUI> again = Robolectric.buildActivity(CarDetailsUI.class, new Intent().putExtra("stock_id", "1")).setup();
        await(() -> shown(again.get(), R.id.mainpage));
        // newIntent hands stock 2 to the same activity, and the wait ends when its name replaces
        // car 1's.
        again.newIntent(new Intent().putExtra("stock_id", "2"));
        await(() -> text(again.get(), R.id.carname).equals("2014 Honda Accord EX"));
        // A turn of the phone: the view model's held car reaches the screen before its menu is made.
        again.recreate();
        // Idling runs the work the recreated activity posted before its toolbar menu is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = again.get().findViewById(R.id.toolbar);
        assertTrue(bar.getMenu().findItem(R.id.share).isVisible());
        again.pause().stop().destroy();
        // After destroy, the count of Timer- threads falls back to the count taken before this
        // screen opened.
        await(() -> timers() == timers);
    }

    private static long timers() {
        // Counts live threads named Timer-…, the name java.util.Timer gives its thread by default;
        // other screens' timers count too, so only changes in the count are compared.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void ordersCarAndShowsOrderInfo() throws Exception {
        // Buying needs a session, as buyAndVinAskForLoginThenAPlanAndMonth shows for a signed-out
        // user.
        signIn();
        CarDetailsUI a = open("1");
        pick(a, R.id.payplan, R.id.paysmall);
        pick(a, R.id.paymonth, R.id.month3);
        click(a, R.id.payplan); // opened again and left without a choice: the plan and month stand
        click(a, R.id.buy);
        // Proceed in the confirmation sheet sends the order; the next screen starts only after the
        // backend answers, hence the wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderInfo.class.getName(), next.getComponent().getClassName());

        // Ordering by descending order_id puts the order just placed first.
        ResultSet r = backend.connection().createStatement().executeQuery(
                "SELECT user_id, stock_id, first_pay, pay_plan, month FROM orders ORDER BY order_id DESC");
        r.next();
        // first_pay 1,600,000.00 is half of car 1's 3,200,000, and the same amount shows in
        // OrderInfo and reaches PaymentDetails as fpay.
        assertEquals("1 1 1600000.00 three 3", r.getInt(1) + " " + r.getInt(2) + " " + r.getBigDecimal(3) + " "
                + r.getString(4) + " " + r.getString(5));

        // OrderInfo is built from the very intent CarDetailsUI started, so it sees exactly what
        // was passed on.
        OrderInfo o = Robolectric.buildActivity(OrderInfo.class, next).setup().get();
        assertEquals("Purchase of 2015 Toyota Camry LE", text(o, R.id.carname));
        assertEquals("₦1,600,000", text(o, R.id.price));
        assertEquals("Ada Obi 1 1", text(o, R.id.fname) + " " + text(o, R.id.memid) + " " + text(o, R.id.stockid));
        click(o, R.id.proceed);
        Intent pay = shadowOf(o).getNextStartedActivity();
        assertEquals(PaymentDetails.class.getName(), pay.getComponent().getClassName());
        assertEquals(1600000.0, pay.getDoubleExtra("fpay", 0), 0.001);
        // View opens the car again by stock_id while OrderInfo stays open.
        click(o, R.id.view);
        assertEquals("1", shadowOf(o).getNextStartedActivity().getStringExtra("stock_id"));
        assertFalse(o.isFinishing());
    }

    @Test
    public void statusPanelsShowTheirAmounts() {
        CarDetailsUI a = open("1");
        // For the 3,200,000 car the four panels hold 95%, 70%, 30% and 50% of the price:
        // 3,040,000, 2,240,000, 960,000 and 1,600,000.
        assertEquals("₦3,040,000 ₦2,240,000 ₦960,000 ₦1,600,000", text(a, R.id.price1) + " " + text(a, R.id.price2)
                + " " + text(a, R.id.price3) + " " + text(a, R.id.price5));
        // With paysmall picked, each month choice updates price6: 3 × 554,667 ≈ 1,664,000 and 6 ×
        // 330,667 ≈ 1,984,000, both more than the 1,600,000 half of the price.
        int[] months = {R.id.month3, R.id.month4, R.id.month5, R.id.month6};
        String[] monthly = {"₦554,667", "₦436,000", "₦371,200", "₦330,667"};
        pick(a, R.id.payplan, R.id.paysmall);
        for (int i = 0; i < months.length; i++) {
            pick(a, R.id.paymonth, months[i]);
            assertEquals(monthly[i], text(a, R.id.price6));
        }

        CarDetailsUI onSail = open("2");
        // Car 2's two amounts add up to 2,800,000.
        assertEquals("₦1,960,000 ₦840,000", text(onSail, R.id.fprice) + " " + text(onSail, R.id.sprice));
        CarDetailsUI onGround = open("3");
        // Car 3's amount is read inside the first child of the layout container rather than by id
        // from the whole activity.
        View panel = ((ViewGroup) onGround.findViewById(R.id.layout)).getChildAt(0);
        assertEquals("₦9,500,000", ((TextView) panel.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void buyAndVinAskForLoginThenAPlanAndMonth() {
        CarDetailsUI a = open("1");
        // Signed out, the VIN is masked and both vin and buy open a login dialog, hence two shown
        // dialogs.
        assertEquals("****** (login to view)", text(a, R.id.vin));
        click(a, R.id.vin);
        click(a, R.id.buy);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's posted work start Login before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // Login receives the stock id under carDetails.
        assertEquals("1", next.getStringExtra("carDetails"));

        signIn();
        CarDetailsUI b = open("1");
        assertEquals("4T1BF1FK5FU000001", text(b, R.id.vin));
        // Buy with no plan opens no sheet; with a plan but no month the month field shows "select
        // a month"; only with both does buy open the bottom sheet.
        click(b, R.id.buy);
        pick(b, R.id.payplan, R.id.paysmall);
        click(b, R.id.buy);
        assertEquals("select a month", ((TextInputLayout) b.findViewById(R.id.tipaymonth)).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        pick(b, R.id.paymonth, R.id.month4);
        click(b, R.id.buy);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    }

    @Test
    public void unknownCarIsEmptyAndBackendDownOffersRetry() throws Exception {
        // Stock 999 has no car, so the empty text shows instead of the main page.
        CarDetailsUI a = open("999");
        assertTrue(shown(a, R.id.empty_text));
        assertFalse(shown(a, R.id.mainpage));

        // The port is kept so the restarted server listens where the app already points.
        int port = backend.getPort();
        backend.stop();
        CarDetailsUI b = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://autodealer.example/cars/item/2")));
        assertEquals("Network error", text(b, R.id.errtext));
        backend = BackendServer.start(port);
        // Retry loads the same link again and now reaches the details.
        click(b, R.id.btn_retry);
        await(() -> shown(b, R.id.mainpage));
        assertEquals("2014 Honda Accord EX", text(b, R.id.carname));
    }
}

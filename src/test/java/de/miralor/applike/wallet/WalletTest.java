package de.miralor.applike.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.dialogfragments.PayoutFragment_PayoutDialog;
import de.miralor.applike.start.AppDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.State;
import unnamed.NavPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private AppDriver d;
    private String user;

    @Before
    public void open() throws Exception {
        d = new AppDriver();
    }

    @After
    public void close() {
        d.close();
    }

    /** Registers anna through the email screens and keeps her user id on the stub backend. */
    private void register() {
        d.launch().registerByEmail();
        user = d.backend.state().users().keySet().iterator().next();
    }

    private State credit(long units, String type) {
        d.backend.state().creditUnits(user, units, type);
        return d.backend.state();
    }

    private void booking(long units, int level, String appId) throws Exception {
        d.backend.state().creditUnits(user, units, "usage-booking",
                new JSONObject().put("context", new JSONObject().put("level", level).put("app_id", appId)));
    }

    /** The backend dates have whole seconds: this starts a new one. */
    private static void nextSecond() throws InterruptedException {
        Thread.sleep(1050 - System.currentTimeMillis() % 1000);
    }

    /** The texts of each row of a list, joined by "|" within a row. */
    private List<String> rows(String listId) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = (RecyclerView) d.find(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i), new StringBuilder()).toString());
        }
        return rows;
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Pays out the first product (500 coins) and closes the result dialog. */
    private void payOutFirstProduct() {
        d.click("actionbarFloatingButton").click("linear_layout_payout_option").click("confirm_button");
    }

    /** The payout dialog among the fragments, at any depth, or null. */
    private static PayoutFragment_PayoutDialog payoutDialog(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            PayoutFragment_PayoutDialog found = fragment instanceof PayoutFragment_PayoutDialog
                    ? (PayoutFragment_PayoutDialog) fragment : payoutDialog(fragment.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private PayoutFragment_PayoutDialog payoutDialog() {
        return payoutDialog(((FragmentActivity) d.activity()).getSupportFragmentManager().getFragments());
    }

    @Test
    public void walletShowsTheCoinsAndTheEntriesMergedNewestFirst() throws Exception {
        register();
        // a type this app does not know yet
        credit(5, "reward-survey");
        nextSecond();
        credit(300, "reward-usage-add");
        nextSecond();
        booking(10, 1, "com.example.stub.puzzle");
        booking(30, 2, "com.example.stub.puzzle");
        d.launch().click("header_coins_layout");

        assertEquals("345 Coins", d.text("is_sum_of_coins"));
        List<String> rows = rows("wallet_recycler_view");
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Sample Puzzle|") && rows.get(0).endsWith("|40 Coins"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Play and earn|") && rows.get(1).endsWith("|300 Coins"));
    }

    @Test
    public void emptyWalletCardLeadsToTheGames() {
        register();
        d.click("header_coins_layout").find("is_no_rewards_layout");
        d.click("find_games_button");

        assertEquals(NavPage.GAMES, ((MainActivity) d.activity()).getCurrentPage());
        d.find("main_activity_fragment_games_recyclerView");
    }

    @Test
    public void payoutRequestsTheProductAndTheWalletGainsThePayout() throws Exception {
        register();
        credit(1200, "reward-usage-add").setVerified(user, true);
        nextSecond();
        d.launch().click("actionbarFloatingButton");

        assertEquals(Arrays.asList("Sample Book Shop", "Voucher 5|500Coins", "Voucher 25|2,500Coins",
                "Sample Cinema", "Voucher 10|1,000Coins", "Voucher 50|5,000Coins"), rows("fragmentQPayGrid"));
        RecyclerView grid = (RecyclerView) d.find("fragmentQPayGrid");
        assertEquals(1f, grid.getChildAt(1).findViewById(R.id.payout_option_name).getAlpha(), 0);
        assertEquals(0.5f, grid.getChildAt(2).findViewById(R.id.payout_option_name).getAlpha(), 0);

        d.click("linear_layout_payout_option");
        assertEquals("Book voucher 5", d.text("dialog_payout_title"));
        d.find("confirm_button").performClick();
        // back while the request is on its way leaves the dialog up
        payoutDialog().getDialog().onBackPressed();
        assertTrue(payoutDialog().getDialog().isShowing());
        d.idle();

        assertEquals("Request sent", d.text("dialog_header_text"));
        assertNull(payoutDialog());
        assertEquals(11, d.backend.state().payouts().get(0).optionId());
        d.click("dialog_neutral_button").back().click("header_coins_layout");
        assertEquals("700 Coins", d.text("is_sum_of_coins"));
        String payout = rows("wallet_recycler_view").get(0);
        assertTrue(payout, payout.startsWith("Voucher|") && payout.endsWith("|Done|-500 Coins"));
    }

    @Test
    public void tooFewCoinsShowTheLimitDialog() {
        register();
        credit(300, "reward-usage-add").setVerified(user, true);
        d.launch().click("actionbarFloatingButton").click("linear_layout_payout_option");

        assertEquals("Not enough coins", d.text("header"));
        assertEquals("You need 500 Coins for this payout.", d.text("description"));
    }

    @Test
    public void aPayoutTheBackendRefusesForTooFewCoinsShowsTheLimitDialog() {
        register();
        credit(1200, "reward-usage-add").setVerified(user, true);
        d.launch();
        credit(-1000, "deposit-manual");
        payOutFirstProduct();

        assertEquals("Not enough coins", d.text("header"));
        assertTrue(d.backend.state().payouts().isEmpty());
        assertNull(payoutDialog());
    }

    @Test
    public void anUnverifiedEmailShowsTheVerificationDialog() {
        register();
        credit(600, "reward-usage-add");
        d.launch().click("actionbarFloatingButton").click("linear_layout_payout_option");

        assertEquals("Check your email", d.text("header"));
        assertFalse(d.backend.state().requestLog().toString().contains("payout/request"));
    }

    @Test
    public void vouchersListTheOwnedOnesAndShowTheirImageAndLegalText() {
        register();
        credit(1200, "reward-usage-add").setVerified(user, true);
        d.launch();
        payOutFirstProduct();
        d.click("dialog_neutral_button").back().click("header_coins_layout");
        // The wallet row's id is also the pager's, so the row is clicked inside the list.
        d.find("wallet_recycler_view").findViewById(R.id.container).performClick();
        d.idle();

        assertEquals(Arrays.asList("Voucher 5|Show"), rows("ma_payout_voucher_list"));
        d.click("voucher_option_view_button");
        assertEquals("Valid for one year.", d.text("voucher_dialog_legal_notice"));
        assertNotNull(((ImageView) d.find("voucher_dialog_image")).getDrawable());
        assertTrue(d.backend.state().requestLog().contains("GET /api/mobile/qpcon/coupon/"
                + d.backend.state().payouts().get(0).id()));
    }

    @Test
    public void myAppsMarksTheAppsWithAWalletEntryTodayAsCompleted() throws Exception {
        d.backend.setConfig("reward.usage.other.active", "true");
        register();
        AppDriver.installOnDevice("com.example.notes");
        AppDriver.installOnDevice("com.example.maps");
        d.backend.state().creditUnits(user, 2, "reward-usage-other",
                new JSONObject().put("context", new JSONObject().put("app_id", "com.example.maps")));
        d.launch().drawer("MY_APPS");

        RecyclerView apps = (RecyclerView) d.find("ma_my_apps_list");
        assertEquals(Arrays.asList("com.example.notes", "com.example.maps"), rows("ma_my_apps_list"));
        assertEquals(View.GONE, apps.getChildAt(0).findViewById(R.id.installedBadge).getVisibility());
        assertEquals(View.VISIBLE, apps.getChildAt(1).findViewById(R.id.installedBadge).getVisibility());
    }

    @Test
    public void theGamePageSortsItsWalletEntriesByDateThenLevel() throws Exception {
        register();
        booking(80, 3, "com.example.stub.puzzle");
        nextSecond();
        booking(30, 2, "com.example.stub.puzzle");
        booking(10, 1, "com.example.stub.puzzle");
        d.launch().click("game_card").click("walletExpander");

        List<String> amounts = new ArrayList<>();
        ViewGroup grid = (ViewGroup) d.find("levels");
        for (int i = 0; i < grid.getChildCount(); i++) {
            amounts.add(((TextView) grid.getChildAt(i).findViewById(R.id.fragment_game_wallet_entry_units_amount)).getText().toString());
        }
        assertEquals(Arrays.asList("80 Coins", "10 Coins", "30 Coins"), amounts);
    }
}

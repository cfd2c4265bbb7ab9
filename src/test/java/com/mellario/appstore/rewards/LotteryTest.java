/*
 * Drives the prize centre end to end; each step clicks a view, then waits on the host for the next
 * screen class before reading it. The balance is checked twice per exchange. The first check polls
 * the shared PhoneInfo.userInfo in backTo. The second reads the centre's label once the result
 * screen is left. The same centre activity and goods grid are kept for all three exchanges, so
 * each later open scrolls the grid already on screen.
 */
package com.mellario.appstore.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.EditText;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.luckgame.ExchangeFirstFragment;
import com.mellario.appstore.fragment.luckgame.ExchangeNextFragment;
import com.mellario.appstore.fragment.luckgame.ExchangeObjectFragment;
import com.mellario.appstore.fragment.luckgame.ExchangeResultFragment;
import com.mellario.appstore.fragment.luckgame.LotteryCenterFragment;
import com.mellario.appstore.fragment.luckgame.LotteryDetailFragment;
import com.mellario.appstore.fragment.luckgame.LotteryListFragment;
import com.mellario.opensky.androidho.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostContextShadow;

/**
 * From the personal page to the prize centre: the account (120 beans) exchanges phone credit for
 * another number and a parcel, which debits its beans; it cannot exchange a prize it can no longer
 * afford, and its prizes list the two orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class LotteryTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void exchangesWhatTheAccountCanAffordAndListsTheOrders() throws Exception {
        Activity page = Steps.personalPage(plugin, plugin.home(), "80010001", "secret1");
        page.findViewById(R.id.prize_center).performClick();
        Activity center = plugin.host.waitForScreen(LotteryCenterFragment.class, PluginRule.TIMEOUT);
        AbsListView goods = (AbsListView) center.findViewById(R.id.lottery_gridview);
        // Starting balance: the two exchanges below take it from 120 to 60, then to 10.
        assertEquals("120", Steps.text(center.findViewById(R.id.lottery_baggage_mpeans)));

        Activity detail = Steps.open(plugin, goods, "6 yuan credit (CMCC)", LotteryDetailFragment.class);
        plugin.waitForText(detail.getWindow().getDecorView(), "Phone credit for a China Mobile number.");
        detail.findViewById(R.id.btn_mpeans_charge).performClick();
        // Exchanging first asks for confirmation in a dialog, and the exchange screen comes up
        // only after OK.
        Steps.clickInDialog(plugin, "OK");
        Activity first = plugin.host.waitForScreen(ExchangeFirstFragment.class, PluginRule.TIMEOUT);
        // Chooses sending the credit to a number other than the account's own, which is why a
        // number is typed on the next screen.
        first.findViewById(R.id.btn_exchange_for_other).performClick();
        Activity next = plugin.host.waitForScreen(ExchangeNextFragment.class, PluginRule.TIMEOUT);
        ((EditText) next.findViewById(R.id.input_content)).setText("13900000002");
        next.findViewById(R.id.btn_submit).performClick();
        Activity result = plugin.host.waitForScreen(ExchangeResultFragment.class, PluginRule.TIMEOUT);
        // These 60 beans bring 120 down to the 60 checked when going back.
        assertEquals("You spent 60 beans.", Steps.text(result.findViewById(R.id.page_memo)));
        assertEquals("Exchange done. Top-up sent to phone ***0002.",
                Steps.text(result.findViewById(R.id.page_content)));
        backTo(result, center, "60");

        detail = Steps.open(plugin, goods, "Game controller", LotteryDetailFragment.class);
        plugin.waitForText(detail.getWindow().getDecorView(), "A wireless game controller, sent by post.");
        detail.findViewById(R.id.btn_mpeans_charge).performClick();
        Steps.clickInDialog(plugin, "OK");
        // A prize sent by post opens the delivery form instead of the phone-number screen.
        Activity parcel = plugin.host.waitForScreen(ExchangeObjectFragment.class, PluginRule.TIMEOUT);
        ((EditText) parcel.findViewById(R.id.lottery_name)).setText("Xiao Ming");
        ((EditText) parcel.findViewById(R.id.lottery_address)).setText("1 Garden Road, Shenzhen");
        ((EditText) parcel.findViewById(R.id.lottery_phone)).setText("13800000001");
        parcel.findViewById(R.id.btn_submit).performClick();
        result = plugin.host.waitForScreen(ExchangeResultFragment.class, PluginRule.TIMEOUT);
        assertEquals("Exchange done. We will contact you about the delivery.",
                Steps.text(result.findViewById(R.id.page_content)));
        // From 60 down to 10, so the controller cost 50 beans.
        backTo(result, center, "10");

        detail = Steps.open(plugin, goods, "Tablet", LotteryDetailFragment.class);
        plugin.waitForText(detail.getWindow().getDecorView(), "A 10-inch tablet, sent by post.");
        // With 10 beans left the tablet can't be afforded: its exchange button is disabled and no
        // order is made.
        assertFalse(detail.findViewById(R.id.btn_mpeans_charge).isEnabled());
        detail.onBackPressed();
        plugin.host.waitForScreen(LotteryCenterFragment.class, PluginRule.TIMEOUT);

        center.findViewById(R.id.titlebar_user_lottery).performClick();
        Activity prizes = plugin.host.waitForScreen(LotteryListFragment.class, PluginRule.TIMEOUT);
        AbsListView orders = (AbsListView) prizes.findViewById(R.id.lottery_list);
        plugin.waitForText(orders, "Game controller");
        plugin.waitForText(orders, "6 yuan credit (CMCC)");
        // Exactly two rows, since the tablet added no order.
        assertEquals(2, orders.getCount());
    }

    /** Back from the result to the prize centre, once the account's new beans are known. */
    private void backTo(Activity result, Activity center, String beans) throws Exception {
        // The balance is compared as the decimal text of getBeanValue, so "60" and "10" match it
        // directly. Leaving the result screen before this update arrives would make the label
        // check at the end fail.
        plugin.host.waitFor("the new assets", () -> String.valueOf(PhoneInfo.userInfo.getBeanValue()).equals(beans),
                PluginRule.TIMEOUT);
        result.onBackPressed();
        plugin.host.waitForScreen(LotteryCenterFragment.class, PluginRule.TIMEOUT);
        assertEquals(beans, Steps.text(center.findViewById(R.id.lottery_baggage_mpeans)));
    }
}

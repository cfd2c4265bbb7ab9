/*
 * Runs a signed-in account through the lottery screens. The prize list is empty, and a parcel
 * exchange for a prize worth more beans than the account holds gets the server's refusal text.
 * Afterwards the bean balance is unchanged and the form can be sent again.
 */
package com.mellario.appstore.rewards;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.PluginRule;
import com.mellario.appstore.fragment.luckgame.ExchangeObjectFragment;
import com.mellario.appstore.fragment.luckgame.LotteryCenterFragment;
import com.mellario.appstore.fragment.luckgame.LotteryListFragment;
import com.mellario.opensky.androidho.ui.R;
import com.mellario.plugin.api.fragment.FGUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.HostContextShadow;

/**
 * An account without orders sees no prizes; an exchange it cannot afford, sent the way the
 * prize's detail page sends it, is refused by the server with the plug-in's own message and
 * costs nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContextShadow.class)
public class LotteryRefusalsTest {

    @Rule
    public PluginRule plugin = new PluginRule();

    @Test
    public void noOrdersYetAndAPrizeTooDearIsRefused() throws Exception {
        // All later screens are reached from this account's personal page.
        Activity page = Steps.personalPage(plugin, plugin.home(), "80010001", "secret1");
        page.findViewById(R.id.prize_center).performClick();
        Activity center = plugin.host.waitForScreen(LotteryCenterFragment.class, PluginRule.TIMEOUT);
        // The title bar button of the lottery centre opens the account's own prize list.
        center.findViewById(R.id.titlebar_user_lottery).performClick();
        Activity prizes = plugin.host.waitForScreen(LotteryListFragment.class, PluginRule.TIMEOUT);
        plugin.waitForText(prizes.getWindow().getDecorView(), "You have no prizes yet.");
        prizes.onBackPressed();
        // The centre is waited for again so that the next launch starts from it, as from the
        // detail page.
        plugin.host.waitForScreen(LotteryCenterFragment.class, PluginRule.TIMEOUT);

        // The tablet costs 5000 beans, the account has 120.
        FGUtil.launchActivity(center, new Intent().putExtra("goodsId", 3L).putExtra("exchangeType", 1)
                .putExtra("exchangeValue", 5000L).putExtra("operator", 5), ExchangeObjectFragment.class.getCanonicalName());
        // The extras carry the prize id and its 5000-bean value, so the exchange form knows the
        // price it is asking for.
        Activity parcel = plugin.host.waitForScreen(ExchangeObjectFragment.class, PluginRule.TIMEOUT);
        ((EditText) parcel.findViewById(R.id.lottery_name)).setText("Xiao Ming");
        ((EditText) parcel.findViewById(R.id.lottery_address)).setText("1 Garden Road, Shenzhen");
        ((EditText) parcel.findViewById(R.id.lottery_phone)).setText("13800000001");
        // Name, address and phone are all filled, so the refusal can only come from the bean check
        // and not from the form's own fields.
        parcel.findViewById(R.id.btn_submit).performClick();
        // This text is checked as the one shown on the parcel screen itself.
        plugin.waitForText(parcel.getWindow().getDecorView(), "Not enough beans for this prize.");
        // The balance must still read 120 after the assets are fetched again, so the refused
        // exchange took no beans. The submit button must also be enabled again, so the person can
        // retry.
        plugin.host.waitFor("the assets asked for again", () -> PhoneInfo.userInfo.getBeanValue() == 120
                && parcel.findViewById(R.id.btn_submit).isEnabled(), PluginRule.TIMEOUT);
    }
}

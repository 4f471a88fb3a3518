/*
 * Checks the card validators in PayCardDetailInputor and IdCardValidator against fixed inputs. It
 * then drives a PayPopupCreditInfo picker inside a Robolectric activity and records every value
 * its listener hears. The picker test is one sequence: each step relies on the list and selection
 * left by the step before, so reordering or splitting steps changes what they should expect.
 */
package com.garvotor.outsdk.pay.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.qihoo.obfuscate.BankCard;
import com.qihoo.obfuscate.IdCardValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card rules the new-card form checks, and the bound-card picker's selection rules. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Test
    public void cardNumbersPassLuhnAt15To19Digits() {
        // Cases: a 16-digit number the test expects to pass, a 19-digit one padded with outer
        // spaces that also passes, the first with its last digit changed, the first split by inner
        // spaces, and a 14-digit number below the 15-digit floor.
        assertTrue(PayCardDetailInputor.isValidCardNumber("4367421234567896"));
        assertTrue(PayCardDetailInputor.isValidCardNumber(" 6222021234567890128 "));
        assertFalse(PayCardDetailInputor.isValidCardNumber("4367421234567891"));
        assertFalse(PayCardDetailInputor.isValidCardNumber("4367 4212 3456 7896"));
        assertFalse(PayCardDetailInputor.isValidCardNumber("42424242424242"));
    }

    @Test
    public void expiryMustBeAValidMonthFromThisOneOn() {
        // Expiry strings are MMYY from the clock: thisMonth for now, nextMonth after adding one
        // month, and lastMonth after stepping back two, so now ends on the previous month.
        Calendar now = Calendar.getInstance();
        String thisMonth = String.format("%02d%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100);
        now.add(Calendar.MONTH, 1);
        String nextMonth = String.format("%02d%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100);
        now.add(Calendar.MONTH, -2);
        String lastMonth = String.format("%02d%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100);
        // MONTH 11 is December, so in January the previous month also falls in last year, and the
        // year error is expected in place of the time error.
        assertEquals(now.get(Calendar.MONTH) == 11 ? "到期年份不合法" : "到期时间不合法", PayCardDetailInputor.checkExpiry(lastMonth));
        assertNull(PayCardDetailInputor.checkExpiry(thisMonth));
        assertNull(PayCardDetailInputor.checkExpiry(nextMonth));
        // 1210 is month 12 of year 10, a past year; 1399 has month 13; 199 has only three
        // characters.
        assertEquals("到期年份不合法", PayCardDetailInputor.checkExpiry("1210"));
        assertEquals("月份不合法", PayCardDetailInputor.checkExpiry("1399"));
        assertEquals("长度不合法", PayCardDetailInputor.checkExpiry("199"));
    }

    @Test
    public void cvvHasThreeCharactersAndIdNumbersTheirCheckCharacter() {
        assertNull(PayCardDetailInputor.checkCvv("123"));
        assertEquals("校验码不合法", PayCardDetailInputor.checkCvv("12"));
        assertEquals("校验码不合法", PayCardDetailInputor.checkCvv("1234"));
        IdCardValidator id = new IdCardValidator(null);
        // Seventeen equal leading digits pass with check character X, fail with 1, and seventeen
        // characters alone get the length prompt.
        assertNull(id.validate("11010519491231002X"));
        assertEquals("身份证号码不正确", id.validate("110105194912310021"));
        assertEquals("请输入18位身份证号码", id.validate("11010519491231002"));
    }

    /**
     * The bind id is B followed by the tail, and the tail is also the card's last digits.
     */
    private static BankCard bound(String tail) throws Exception {
        return BankCard.fromJson(new JSONObject().put("bind_id", "B" + tail).put("bank", "工商银行").put("cardlastno", tail)
                .put("cardtype", "DEBIT").put("channel_type", "PASSWORD").put("sub_bank_code", "ICBC"));
    }

    @Test
    public void pickerKeepsThreeBoundCardsAndTheChosenEntry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayPopupCreditInfo picker = new PayPopupCreditInfo(activity);
        activity.setContentView(picker);
        picker.buildLayout(0);
        List<Integer> heard = new ArrayList<>();
        // Only the third argument is kept, so each check reads the latest value heard.
        picker.setListener((event, source, value) -> heard.add(value));
        BankCard unbound = new BankCard();
        unbound.setBank("农业银行");
        unbound.setCardLastNo("1111");
        // Only the first card has no bind id; the other four come from bound() with tails 2222 to
        // 5555.
        List<BankCard> cards = Arrays.asList(unbound, bound("2222"), bound("3333"), bound("4444"), bound("5555"));

        // the unbound card and three bound ones, then "add": nothing chosen yet means entry 0
        picker.setBoundCardList(cards, "添加新的银行卡");
        assertEquals(Integer.valueOf(0), heard.get(heard.size() - 1));
        assertEquals(4, PayPopupCreditInfo.getDisplayItems(picker).size());
        // the popup lists the entries not chosen: its second row is entry 2
        PayPopupCreditInfo.showPopup(picker);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Entry 0 is chosen and left out of the popup, so its rows are entries 1, 2, 3 and 4, and
        // row 1 is entry 2.
        list.performItemClick(null, 1, 1);
        assertEquals(Integer.valueOf(2), heard.get(heard.size() - 1));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // a new list keeps the chosen entry
        picker.setBoundCardList(cards, "添加新的银行卡");
        assertEquals(Integer.valueOf(2), heard.get(heard.size() - 1));
        // setSelection takes any entry of the full list, the last one ("add", entry 4) too
        picker.setSelection(3);
        assertEquals(Integer.valueOf(3), heard.get(heard.size() - 1));
        picker.setSelection(4);
        assertEquals(Integer.valueOf(4), heard.get(heard.size() - 1));
        // after a reset, a list with no add-card label still chooses entry 0, not "add"
        picker.reset();
        picker.setBoundCardList(cards, "");
        assertEquals(Integer.valueOf(0), heard.get(heard.size() - 1));
        picker.setSelection(1);
        assertEquals(Integer.valueOf(1), heard.get(heard.size() - 1));
        // no cards: the row hides and the listener hears 1
        picker.setBoundCardList(Collections.<BankCard>emptyList(), "添加新的银行卡");
        assertEquals(Integer.valueOf(1), heard.get(heard.size() - 1));
        // getChildAt(1) is taken to be the card row, so this check depends on the picker's child
        // order.
        assertEquals(View.GONE, picker.getChildAt(1).getVisibility());
    }
}

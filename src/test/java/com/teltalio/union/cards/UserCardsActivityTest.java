package com.teltalio.union.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.teltalio.union.BackendTest;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.ui.BanKCardFastPayActivity;
import com.teltalio.union.ui.UserCardsActivity;
import com.teltalio.union.zyht.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UserCardsActivityTest extends BackendTest {

	private UserCardsActivity activity;

	private ListView open(String phone, String area) throws Exception {
		signIn(phone, area);
		activity = Robolectric.buildActivity(UserCardsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.bankcards_list);
		// Any row, including the footer, ends the wait.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void groupsTheCards() throws Exception {
		JSONObject area = backend.state.getJSONArray("members").getJSONObject(0).getJSONArray("Areas").getJSONObject(0);
		JSONArray cards = area.getJSONArray("Cards"); // the unauthorised prepayment card first
		// The stored order becomes 1, 0, 2, so the screen's grouping, not the backend order,
		// decides what comes first.
		area.put("Cards", new JSONArray().put(cards.get(1)).put(cards.get(0)).put(cards.get(2)));
		ListView list = open("13800000001", "BA1");
		ListAdapter adapter = list.getAdapter();
		// Five rows: two authorised cards, the divider at 2, the other card at 3 and the footer at
		// 4.
		assertEquals(5, adapter.getCount());
		assertEquals("线", adapter.getItem(2));
		assertEquals("没有更多", adapter.getItem(4));
		// authorised first; status icon: 1 orange (prepayment), 0 grey, -1 hidden
		int[] icons = { R.drawable.fast_pay_orange, 0, 0, R.drawable.fast_pay_gray };
		// Row 2 is skipped because it is the divider; each card row's icon is compared with
		// icons[i], with GONE counting as 0.
		for (int i : new int[] { 0, 1, 3 }) {
			ImageView icon = (ImageView) adapter.getView(i, null, list).findViewById(R.id.card_status);
			assertEquals(icons[i], icon.getVisibility() == View.GONE ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertEquals("城东储值卡", ((MemberCard) adapter.getItem(0)).getBankName());
		assertEquals("中国工商银行", ((MemberCard) adapter.getItem(3)).getBankName());
		assertTrue(list.getChildAt(2).getHeight() > 0); // the divider row, laid out
	}

	@Test
	public void noCardsOnlyFooter() throws Exception {
		ListAdapter adapter = open("13800000002", "BA2").getAdapter();
		// Member 2 in area BA2 has no cards, which leaves only the footer row.
		assertEquals(1, adapter.getCount());
		assertEquals("没有更多", adapter.getItem(0));
	}

	@Test
	public void headerBackCloses() throws Exception {
		open("13800000002", "BA2");
		activity.findViewById(R.id.header_left).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void clickOpensTheCard() throws Exception {
		ListView list = open("13800000001", "BA1");
		// Row 3 is the card in the second group, so its bank name should reach the started
		// intent's card extra.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BanKCardFastPayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("中国工商银行", ((MemberCard) started.getSerializableExtra("card")).getBankName());
	}
}

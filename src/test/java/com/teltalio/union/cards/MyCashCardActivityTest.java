package com.teltalio.union.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.BackendTest;
import com.teltalio.union.enity.Bank;
import com.teltalio.union.ui.BankActivity;
import com.teltalio.union.ui.My_Cash_Card_Activity;
import com.teltalio.union.ui.Provice_Cash_Activity;
import com.teltalio.union.zyht.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MyCashCardActivityTest extends BackendTest {

	private ActivityController<My_Cash_Card_Activity> controller;
	private My_Cash_Card_Activity activity;

	/**
	 * Runs before and after each test, because the picked region lives in static fields that would
	 * otherwise carry over from one test to the next.
	 */
	@Before
	@After
	public void resetRegion() {
		My_Cash_Card_Activity.Cash_Provice = "";
		My_Cash_Card_Activity.Cash_City = "";
	}

	private void open(String phone, String area, String status) throws Exception {
		signIn(phone, area);
		controller = Robolectric.buildActivity(My_Cash_Card_Activity.class).setup();
		activity = controller.get();
		waitFor(() -> text(R.id.cash_card_zhuangtai).endsWith(status));
	}

	private String text(int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }

	private void set(int id, String value) { ((EditText) activity.findViewById(id)).setText(value); }

	private void click(int id) { activity.findViewById(id).performClick(); }

	private JSONObject bank(int member) throws Exception {
		// The member's Bank object in the backend state, or null when the member has none.
		return backend.state.getJSONArray("members").getJSONObject(member).optJSONObject("Bank");
	}

	private void submitAndWaitFor(String message) throws Exception {
		click(R.id.add_card_data);
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
	}

	private void pickBank(Bank given) { // null: row 1 of BankActivity
		click(R.id.yinhang_addess);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent result = new Intent().putExtra("result", given);
		int code = Activity.RESULT_OK;
		// With no bank given, the real BankActivity is driven and its own result intent and code
		// are handed back; row 1 is the bank that bindsThroughBothPickers asserts.
		if (given == null) {
			BankActivity picker = Robolectric.buildActivity(BankActivity.class, request).setup().get();
			((ListView) picker.findViewById(R.id.picker_list)).performItemClick(null, 1, 1);
			result = shadowOf(picker).getResultIntent();
			code = shadowOf(picker).getResultCode();
		}
		shadowOf(activity).receiveResult(request, code, result);
	}

	@Test
	public void viewsTheCardAndCancelsAnEdit() throws Exception {
		open("13800000001", "BA1", "审核完成");
		assertEquals("张三", text(R.id.name_yonghu));
		assertEquals("广东省 - 深圳市", text(R.id.cash_diqu));
		click(R.id.header_right_iv);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.add_card_data).getVisibility());
		click(R.id.header_right_quxiao);
		assertEquals("银行卡当前状态：银行卡审核完成", text(R.id.cash_card_zhuangtai));
		assertEquals(View.GONE, activity.findViewById(R.id.add_card_data).getVisibility());
	}

	@Test
	public void bindsThroughBothPickers() throws Exception {
		// Member 2 in area BA2 has no card yet, so the screen opens in add mode.
		open("13800000002", "BA2", "新增银行卡");
		set(R.id.name_yonghu, "李四");
		set(R.id.ID_number, "11010119900202345X");
		set(R.id.Bank_card_number, "6217000010001234567");
		set(R.id.Bank_branch, "广州分行");
		set(R.id.branch, "天河支行");
		set(R.id.phone_number, "13800000002");
		pickBank(null);
		click(R.id.yinhangkahao);
		Provice_Cash_Activity region = Robolectric.buildActivity(Provice_Cash_Activity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView regions = (ListView) region.findViewById(R.id.picker_list);
		// Two clicks on the same list: the first chooses a province and the second a city, which
		// end up stored as 广东省 广州市.
		regions.performItemClick(null, 0, 0);
		regions.performItemClick(null, 1, 1);
		// Pausing and resuming makes the card screen run its resume after the region picker has
		// made its choice.
		controller.pause().resume();
		submitAndWaitFor("绑定成功!");
		JSONObject card = bank(1);
		assertEquals("6217000010001234567", card.getString("BankCard"));
		assertEquals("中国建设银行", card.getString("BankName"));
		assertEquals("广东省 广州市", card.getString("Province") + " " + card.getString("City"));
	}

	@Test
	public void changesTheCard() throws Exception {
		// The card's own saved region, not these static values, is expected to go out with the
		// change.
		My_Cash_Card_Activity.Cash_Provice = "北京市"; // picked on an earlier visit
		My_Cash_Card_Activity.Cash_City = "北京市";
		open("13800000001", "BA1", "审核完成");
		click(R.id.header_right_iv);
		assertEquals("银行卡当前状态：修改银行卡", text(R.id.cash_card_zhuangtai));
		set(R.id.branch, "南山支行");
		submitAndWaitFor("修改成功!");
		JSONObject card = bank(0);
		assertEquals("南山支行 ICBC 广东省 深圳市", card.getString("ZhiHang") + " " + card.getString("BankCode") + " "
				+ card.getString("Province") + " " + card.getString("City"));
	}

	@Test
	public void badPhoneIsNotSent() throws Exception {
		open("13800000001", "BA1", "审核完成");
		// Entering edit mode makes the fields editable; a number starting with 2 is then expected
		// to be flagged on the field itself.
		click(R.id.header_right_iv);
		set(R.id.phone_number, "23800000001");
		click(R.id.add_card_data);
		assertEquals("请输入正确的手机号", ((EditText) activity.findViewById(R.id.phone_number)).getError().toString());
	}

	@Test
	public void underReviewLeaves() throws Exception {
		open("13800000001", "BA1", "审核完成");
		click(R.id.header_right_iv);
		pickBank(new Bank("ICBC", "中国工商银行"));
		// Setting Status to "1" after the bank pick and before the submit is expected to make the
		// screen report the card as under review and close.
		synchronized (backend.state) {
			bank(0).put("Status", "1");
		}
		submitAndWaitFor("银行卡正在审核中");
	}
}

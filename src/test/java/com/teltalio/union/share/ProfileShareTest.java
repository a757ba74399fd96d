/*
 * Tests ProfileShareActivity, which shows a QR code for the signed-in member's promoter code,
 * saves it as an image file and shares it. Each test signs in through BackendTest and builds the
 * activity. Share cases wait until the activity's private map of share data is filled, then open
 * ShareDialog. Its buttons either hand a text intent to WeChat or open SendShareActivity with
 * text, link and image path.
 */
package com.teltalio.union.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.teltalio.union.BackendTest;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.http.Http;
import com.teltalio.union.ui.ProfileShareActivity;
import com.teltalio.union.ui.SendShareActivity;
import com.teltalio.union.ui.ShareDialog;
import com.teltalio.union.zyht.R;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ProfileShareTest extends BackendTest {

	private ProfileShareActivity open(String phone, String area) throws Exception {
		signIn(phone, area);
		return Robolectric.buildActivity(ProfileShareActivity.class).setup().get();
	}

	private String text(ProfileShareActivity a) {
		return ((TextView) a.findViewById(R.id.profile_text)).getText().toString();
	}

	private ShareDialog dialog(ProfileShareActivity a) throws Exception {
		// The share data arrives in the background into the private map, so the click waits for
		// it.
		waitFor(() -> !((Map<?, ?>) ReflectionHelpers.getField(a, "map")).isEmpty());
		a.findViewById(R.id.profile_tv_share).performClick();
		return (ShareDialog) ShadowDialog.getLatestDialog();
	}

	private String path() {
		// Path of the saved code image, held in a static field and read by reflection.
		return ReflectionHelpers.getStaticField(ProfileShareActivity.class, "bmFilePath");
	}

	@Test
	public void promoterCodeShownAndSaved() throws Exception {
		ProfileShareActivity a = open("13800000001", "BA1");
		assertEquals("推广人号码：P1001", text(a));
		// A non-empty file shows the code image was written.
		assertTrue(new File(path()).length() > 0);
	}

	@Test
	public void downloadToggleShowsOtherCode() throws Exception {
		ProfileShareActivity a = open("13800000001", "BA1");
		Drawable promoter = a.findViewById(R.id.profile_qr).getBackground();
		// The download toggle swaps both the text and the code image; a moments share then carries
		// the download text instead of the promoter text.
		a.findViewById(R.id.profile_down).performClick();
		assertEquals("手机扫描二维码\n直接进入软件下载", text(a));
		assertNotSame(promoter, a.findViewById(R.id.profile_qr).getBackground());
		dialog(a).findViewById(R.id.share_wechat1).performClick();
		assertEquals(a.getString(R.string.share_download), shadowOf(a).getNextStartedActivity().getStringExtra("text"));
	}

	@Test
	public void noPromotionId() throws Exception {
		ProfileShareActivity a = open("13800000002", "BA2");
		// This member has no promotion ID, so share only toasts and opens no dialog.
		a.findViewById(R.id.profile_tv_share).performClick();
		assertEquals("获取不到推广人号码", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void settingWithoutWXAppID() throws Exception {
		ProfileShareActivity a = open("13800000001", "BA1");
		// Replaces the stored setting with BA2's, fetched synchronously from the backend, which
		// the test expects to lack a WeChat app ID.
		UnionApplication.onSaveBusinessAreaSetting(Http.post(backend.url(), "getBusinessAreaSetting",
				Http.params("BusinessAreaID", "BA2")).getJSONObject("data"));
		a.findViewById(R.id.profile_tv_share).performClick();
		assertEquals("该会员不支持分享功能", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareShowsDialog() throws Exception {
		ShareDialog d = dialog(open("13800000001", "BA1"));
		assertTrue(d.isShowing());
		assertEquals(View.GONE, d.findViewById(R.id.share_sina).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.share_wechat0).getVisibility());
	}

	@Test
	public void wechatFriendsWithoutWeChat() throws Exception {
		ProfileShareActivity a = open("13800000001", "BA1");
		// With no WeChat activity registered, the friends share fails and starts nothing.
		dialog(a).findViewById(R.id.share_wechat0).performClick();
		assertEquals("分享失败!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void wechatFriendsHandsIntentToWeChat() throws Exception {
		ProfileShareActivity a = open("13800000001", "BA1");
		ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareUI");
		// Registers a WeChat activity with a SEND text/plain filter so the share intent resolves.
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(wx);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(wx, filter);
		dialog(a).findViewById(R.id.share_wechat0).performClick();
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		String t = sent.getStringExtra(Intent.EXTRA_TEXT);
		// The text carries the promoter code and ends with the phone page link naming promotion
		// and area IDs.
		assertTrue(t, t.contains("推广码:P1001 ") && t.endsWith("/union/phone.html?PromotionID=P1001&BusinessAreaID=BA1"));
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void momentsOpensSendShare() throws Exception {
		ProfileShareActivity a = open("13800000001", "BA1");
		dialog(a).findViewById(R.id.share_wechat1).performClick();
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(SendShareActivity.class.getName(), sent.getComponent().getClassName());
		// Moments hands text, link and the saved image path to SendShareActivity.
		assertTrue(sent.getStringExtra("text").endsWith("推广码:P1001"));
		assertTrue(sent.getStringExtra("url").contains("phone.html?PromotionID=P1001"));
		assertEquals(path(), sent.getStringExtra("imagePath"));
		SendShareActivity s = Robolectric.buildActivity(SendShareActivity.class, sent).setup().get();
		assertEquals(sent.getStringExtra("text"), ((TextView) s.findViewById(R.id.send_share_text)).getText().toString());
		// In this test setup the send from that page ends with the failure toast.
		s.findViewById(R.id.send_share_send).performClick();
		assertEquals("分享失败!", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Tests GuanggaoFragment, which is an activity holding an application form. Rejected fields get an
 * animation and nothing is sent, a note of one space brings the failure toast and keeps the screen
 * open, and a full form closes it and reaches the server. The like button opens the about page in
 * ShowWebViewActivity.
 */
package com.lorvelia.wireless.huisuopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GuanggaoFragmentTest extends AppTest {
	private GuanggaoFragment form;

	private EditText field(int id, String text) {
		EditText field = (EditText) form.findViewById(id);
		field.setText(text);
		// Clearing any animation first lets each click's assertions tell which fields that click
		// marked.
		field.clearAnimation();
		return field;
	}

	@Test
	public void formShakesWrongFieldsAndSendsFullOne() throws Exception {
		form = Robolectric.setupActivity(GuanggaoFragment.class);
		EditText name = field(R.id.et_xm, "");
		form.findViewById(R.id.btn_sq).performClick();
		// An empty name gets an animation.
		assertNotNull(name.getAnimation());
		field(R.id.et_xm, "张三");
		EditText phone = field(R.id.et_dh, "12345678901");
		form.findViewById(R.id.btn_sq).performClick();
		// With the name filled, the name is no longer marked but the phone value is still
		// rejected.
		assertNull(name.getAnimation());
		assertNotNull(phone.getAnimation());
		idle(500);
		// No request reaches the server while any field is rejected.
		assertEquals(0, server.requests.size());

		field(R.id.et_dh, "13812345678");
		field(R.id.et_cs, "深圳");
		field(R.id.et_xqm, "花园小区");
		field(R.id.et_bz, " ");
		form.findViewById(R.id.btn_sq).performClick();
		// A single-space note passes the form's own checks, yet the answer is the failure toast
		// and the screen stays open.
		waitFor(() -> "申请失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());

		field(R.id.et_bz, "三室两厅");
		form.findViewById(R.id.btn_sq).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> application = new HashMap<String, String>();
		application.put("username", "张三");
		application.put("phone", "13812345678");
		application.put("city", "深圳");
		application.put("address", "花园小区");
		application.put("demo", "三室两厅");
		// The server recorded the fields under these keys, with the note sent as demo.
		assertEquals(application, server.applications.get(0));
	}

	@Test
	public void likeOpensAboutPage() {
		form = Robolectric.setupActivity(GuanggaoFragment.class);
		form.findViewById(R.id.like).performClick();
		ShowWebViewActivity web = next(form, ShowWebViewActivity.class);
		assertEquals("关于我们", ((TextView) web.findViewById(R.id.title)).getText().toString());
		// The about page loads the site's home address.
		assertEquals("http://home-design.example", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}

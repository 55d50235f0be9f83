/*
 * Shows a web page from the launching intent: the "title" extra fills the title bar and the "url"
 * extra is loaded into the WebView. The like button is hidden and the menu button becomes a back
 * button that finishes the activity.
 */
package com.lorvelia.wireless.huisuopic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 网页：显示 url，标题为 title
 */
public class ShowWebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));
		// INVISIBLE rather than GONE, so the hidden button still keeps its place in the bar.
		findViewById(R.id.like).setVisibility(View.INVISIBLE);
		findViewById(R.id.menu).setBackgroundResource(R.drawable.btn_back);
		findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}

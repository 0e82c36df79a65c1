/*
 * Dialog that shows a title bar and a web page: the constructor applies the CustomDialog style,
 * inflates the layout and loads the given URL into the WebView. JavaScript, wide viewport,
 * overview mode and zoom are enabled, and followed links load in the same view. Clicking the
 * goback view dismisses the dialog.
 */
package com.cz.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cz.foundation.CZContextHelper;
import com.cz.foundation.ui.BaseDialog;

public class DialogWebView extends BaseDialog implements View.OnClickListener {
	public View goback;
	public TextView text_title;
	public WebView webview;

	public DialogWebView(Activity ctx, String url, String title) {
		super(ctx, CZContextHelper.getStyle("CustomDialog"));
		setContentView(CZContextHelper.getLayout("qile_dialog_webview"));
		initViews(title, url);
	}

	private void initViews(String title, String url) {
		goback = findViewById(CZContextHelper.getId("btn_goback"));
		goback.setOnClickListener(this);
		webview = findViewById(CZContextHelper.getId("webview_cont"));
		text_title = findViewById(CZContextHelper
				.getId("text_title"));
		text_title.setText(title);
		WebSettings ws = webview.getSettings();
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		// Loading the URL here and returning true keeps followed links inside this WebView instead
		// of handing them to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v == goback) {
			dismiss();
		}
	}

}

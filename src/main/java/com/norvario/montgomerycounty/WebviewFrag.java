/*
 * Loads one page into the layout's WebView with JavaScript, DOM storage and zoom turned on. Both
 * settings are kept in the fragment's arguments, so a recreated fragment loads the same page with
 * the same view mode.
 */
package com.norvario.montgomerycounty;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one address in a WebView set up as the radar screen sets up its own; wideView picks the
 * zoomed-out overview. Links stay inside the view.
 */
@SuppressLint("ValidFragment")
public class WebviewFrag extends Fragment {

	private boolean wideView;
	private String url;

	// The system recreates the fragment through this constructor; its fields come back from the arguments.
	public WebviewFrag() {
	}

	/**
	 * The values go into the arguments bundle as well as the fields, because onCreateView reads
	 * only the bundle.
	 */
	public WebviewFrag(boolean wideView, String url) {
		this.wideView = wideView;
		this.url = url;
		Bundle arguments = new Bundle();
		arguments.putBoolean("wideView", wideView);
		arguments.putString("url", url);
		setArguments(arguments);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.webview_frag, container, false);
		wideView = getArguments().getBoolean("wideView");
		url = getArguments().getString("url");

		WebView webView = (WebView) rootView.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// With wideView true, the page is laid out at its own viewport width and zoomed out to fit
		// the screen; with false, both settings stay off.
		webView.getSettings().setLoadWithOverviewMode(wideView);
		webView.getSettings().setUseWideViewPort(wideView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
		return rootView;
	}
}

/*
 * Shows either a web address or an HTML string from the launching intent inside a WebView, placed
 * in the content area that BaseActivity builds. getMainViewInOnCreateMethod creates and loads the
 * view during BaseActivity.onCreate. onResume sets the title bar, whose back button goes through
 * onBackPressed. MyWebViewClient hands every clicked link to an outside app and shows or hides the
 * shared loading dialog. mCurrentUrl starts as the "url" extra and is overwritten by each clicked
 * link; the open-externally button then uses it.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.util.TextUtils;
import com.jaltenor.trade.assistor.util.Utils;

public class WebviewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent as the WebView's user agent, so sites serve the layout they give a desktop Linux
	 * browser rather than a phone layout.
	 */
	private final static String DESKTOP_USERAGENT = "Mozilla/5.0 (X11; Linux x86_64)" +
	        " AppleWebKit/534.24 (KHTML, like Gecko)" +
	        " Chrome/11.0.696.34 Safari/534.24";
	
	private WebView mWebView;
	
	private LinearLayout mWebViewBar;
	
	private ImageView mWebViewBack;
	
	private ImageView mWebViewForward;
	
	private ImageView mWebViewRefresh;
	
	private ImageView mWebViewGo;
	
	private String mCurrentUrl;
	
	private String mTitle;
	
	private View mView;

	@Override
	protected View getMainViewInOnCreateMethod() {
		mTitle = getIntent().getStringExtra("title");
		mCurrentUrl = getIntent().getStringExtra("url");
		mView = View.inflate(this, R.layout.webview_activity, null);
		mWebView = (WebView)mView.findViewById(R.id.wv_webview);
		mWebViewBar = (LinearLayout)mView.findViewById(R.id.webview_navigationBar);
		// The back/forward/refresh/open bar starts hidden, although initView still wires its four
		// buttons to onClick.
		mWebViewBar.setVisibility(View.GONE);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebSettings setting = mWebView.getSettings();
		setting.setBlockNetworkImage(false);
		setting.setUserAgentString(DESKTOP_USERAGENT);
		
        // On tablets the current text zoom is scaled by 1.5 and truncated, e.g. 100 becomes 150.
        if (JaltenorApp.isPad) {
            int zoom = (int) (setting.getTextZoom() * 1.5);
            setting.setTextZoom(zoom);
        }
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        String content = getIntent().getStringExtra("content");

        // A non-empty "content" extra takes priority over the "url" extra and is rendered as UTF-8
        // HTML with no base URL.
        if (TextUtils.isEmpty(content)) {
            mWebView.loadUrl(mCurrentUrl);
        } else {
            mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
        mWebView.setWebViewClient(new MyWebViewClient());
        initView();
        
        return mView;
	}
	
	private void initView() {
		mWebViewBack = (ImageView)mView.findViewById(R.id.webview_back);
		mWebViewForward = (ImageView)mView.findViewById(R.id.webview_forward);
		mWebViewRefresh = (ImageView)mView.findViewById(R.id.webview_refresh);
		mWebViewGo = (ImageView)mView.findViewById(R.id.webview_intent);
		mWebViewBack.setOnClickListener(this);
		mWebViewForward.setOnClickListener(this);
		mWebViewRefresh.setOnClickListener(this);
		mWebViewGo.setOnClickListener(this);
	}

	@Override
	protected View getMainView() {
		// Returning null tells BaseActivity.onResume to keep the view made in
		// getMainViewInOnCreateMethod instead of swapping it.
		return null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		
		getNavigationBarWidget().setCustomStyle(mTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	WebviewActivity.this.onBackPressed();
            }
		});
	}
	
	@Override
	public void onBackPressed() {
		// The loading dialog is dismissed first, so it does not stay up after leaving mid-load.
		setLoadingBarVisibility(View.GONE);
		Intent intent = new Intent();
		// The choice depends on the title extra. "信用等级" opens AccountOverviewActivity without
		// finishing this screen. The service-terms title only finishes. Any other title also sets
		// JaltenorApp.isVisible before finishing.
		if ("信用等级".equals(mTitle)) {
			intent.setClass(this, AccountOverviewActivity.class);
			startActivity(intent);
		} else if("魔游游服务条款".equals(mTitle)){
			finish();
		} else {
			JaltenorApp.isVisible = true;
			finish();
		}
	}
	
	private class MyWebViewClient extends WebViewClient{
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The link is recorded first, so the open-externally button targets it. Returning true
			// means the WebView itself never navigates. If no app handles the link, nothing opens
			// and only a stack trace is printed.
			mCurrentUrl = url;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
        }
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Page start and finish drive BaseActivity's progress dialog rather than the unused
			// spinner.
			setLoadingBarVisibility(View.GONE);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			setLoadingBarVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only a short toast is shown; the page and the dialog are left as they are.
			Toast.makeText(WebviewActivity.this, "加载数据错误，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_back:
			mWebView.goBack();
			break;
		case R.id.webview_forward:
			mWebView.goForward();
			break;
		case R.id.webview_refresh:
			mWebView.reload();
			break;
		case R.id.webview_intent:
			// After any clicked link, this opens that link rather than the page first loaded.
			Utils.startBrowserWithLoginInfo(mCurrentUrl);
			break;
		default:
			break;
		}
	}
}

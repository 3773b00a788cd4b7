/*
 * Builds an upgrade prompt as a vertical stack: a header bar holding a title, above a body with an
 * HTML web view, a divider and a row of two buttons. The constructor creates every child, so the
 * listener setters and setWebInfo can be used on any constructed instance. Callers supply click
 * behaviour through setConfirm and setCancel and the release notes as an HTML string through
 * setWebInfo. Sizes come from getIntForScalX, and text sizes come from scalX and density, all
 * inherited from MCLinearLayout.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.assistor.R;

public class UpgradeDialog extends MCLinearLayout {

    /**
     * Child views are package-private and are assigned once while init runs, so they are non-null
     * after construction.
     */
    LinearLayout topLayout;
    TextView title;
    WebView webView;
    LinearLayout btnLayout;
    TextView confirm;
    TextView cancel;
    LinearLayout bottomLayout;

    /**
     * Each params object is attached to exactly one child while the dialog is built.
     */
    LinearLayout.LayoutParams topLayoutLP;
    LinearLayout.LayoutParams titleLP;
    LinearLayout.LayoutParams webViewLP;
    LinearLayout.LayoutParams btnLayoutLP;
    LinearLayout.LayoutParams confirmLP;
    LinearLayout.LayoutParams bottomLayoutLP;
    LinearLayout.LayoutParams cancelLP;

    public UpgradeDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.transparent);
        // Order matters: the header is added before the body, so it appears on top, and the panel
        // totals 60 + 280 = 340 scaled units in height.
        initTopLayout();
        initBottomLayout();
    }

    private void initTopLayout() {
        // A width of 360 matches the body's width, so header and body line up as one panel.
        topLayoutLP = new LinearLayout.LayoutParams(getIntForScalX(360),
                getIntForScalX(60));
        topLayout = new LinearLayout(context);
        topLayout.setBackgroundResource(R.drawable.bg_navigationbar);
        topLayout.setLayoutParams(topLayoutLP);
        topLayout.setGravity(Gravity.CENTER);
        addView(topLayout);

        initTitle();
    }

    private void initTitle() {
        titleLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getIntForScalX(40));
        // The 20-unit left margin keeps the title off the bar's edge, and CENTER_VERTICAL on the
        // text centres it within its 40-unit height.
        titleLP.setMargins(getIntForScalX(20), 0, 0, 0);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // The size is passed in the default sp unit as 22 × scalX / density; for example, scalX 2
        // and density 2 give 22.
        title.setTextSize(22 * scalX / density);
        title.setText("版本更新");
        title.setLayoutParams(titleLP);
        topLayout.addView(title);
    }

    /**
     * The listener replaces any earlier one on the confirm button.
     */
    public void setConfirm(View.OnClickListener l) {
        confirm.setOnClickListener(l);
    }

    public void setCancel(View.OnClickListener l) {
        cancel.setOnClickListener(l);
    }

    /**
     * This runs after initConfirm, so cancel is the right-hand button; its 15-unit left margin
     * plus confirm's 15-unit right margin leave a 30-unit gap.
     */
    private void initCancel() {
        cancelLP = new LinearLayout.LayoutParams(getIntForScalX(140),
                getIntForScalX(50));
        cancelLP.setMargins(getIntForScalX(15), getIntForScalX(10), 0, 0);
        cancel = new TextView(context);
        cancel.setGravity(Gravity.CENTER);
        cancel.setText("忽略此版本");
        cancel.setBackgroundResource(R.drawable.select_btn_findpwd);
        cancel.setTextSize(22 * scalX / density);
        cancel.setTextColor(getResources().getColor(R.color.gray));
        cancel.setLayoutParams(cancelLP);
        btnLayout.addView(cancel);
    }

    private void initBottomLayout() {
        bottomLayoutLP = new LinearLayout.LayoutParams(getIntForScalX(360),
                getIntForScalX(280));
        bottomLayout = new LinearLayout(context);
        bottomLayout.setBackgroundResource(R.drawable.bg_dialog_bottom);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setLayoutParams(bottomLayoutLP);
        addView(bottomLayout);

        // These three calls set the top-to-bottom order in the body; initBtnLayout must create
        // btnLayout before initConfirm and initCancel add into it.
        initWebView();
        addLine(bottomLayout);
        initBtnLayout();
    }

    private void initWebView() {
        // The width fills the body minus the 10-unit side margins, and the height is fixed at 160,
        // so longer HTML scrolls inside the view.
        webViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getIntForScalX(160));
        webViewLP.setMargins(getIntForScalX(10), getIntForScalX(10),
                getIntForScalX(10), 0);
        webView = new WebView(context);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);

        webView.setLayoutParams(webViewLP);
        bottomLayout.addView(webView);
    }

    private void initBtnLayout() {
        btnLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getIntForScalX(70));
        btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(HORIZONTAL);
        btnLayout.setGravity(Gravity.CENTER);
        btnLayout.setLayoutParams(btnLayoutLP);
        bottomLayout.addView(btnLayout);

        // Confirm is added first and so sits on the left; centre gravity keeps the pair centred in
        // the 360-wide row (140 + 140 + 30 = 310).
        initConfirm();
        initCancel();
    }

    // 分割线
    private void addLine(ViewGroup parent) {
        LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineLP.setMargins(getIntForScalX(20), getIntForScalX(20),
                getIntForScalX(20), 0);
        ImageView line = new ImageView(context);
        line.setImageResource(R.drawable.gray_login_layout);
        line.setLayoutParams(lineLP);
        parent.addView(line);
    }

    private void initConfirm() {
        confirmLP = new LinearLayout.LayoutParams(getIntForScalX(140),
                getIntForScalX(50));
        confirmLP.setMargins(0, getIntForScalX(10), getIntForScalX(15), 0);
        confirm = new TextView(context);
        confirm.setGravity(Gravity.CENTER);
        confirm.setText("立即更新");
        confirm.setTextSize(22 * scalX / density);
        confirm.setTextColor(Color.WHITE);
        confirm.setBackgroundResource(R.drawable.select_btn_login);
        confirm.setLayoutParams(confirmLP);
        btnLayout.addView(confirm);
    }

    public void setWebInfo(String webInfo) {
        // The string is loaded as UTF-8 HTML text rather than fetched as a URL, and each call
        // replaces the previous content.
        webView.loadDataWithBaseURL(null, webInfo, "text/html", "utf-8", null);
    }

    /**
     * Returns the live web view, so callers can change its settings or content directly.
     */
    public WebView getContentView() {
        return webView;
    }
}

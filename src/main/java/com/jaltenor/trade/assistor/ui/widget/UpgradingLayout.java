/*
 * Shows upgrade progress as a vertical, horizontally centred stack of an illustration, a status
 * line, a progress bar, a start button and an HTML web view, in the order init adds them. There
 * are two states. hiddenButton, which is also the starting look, shows the updating message and
 * image with the button gone. showButton reveals the button and switches the text and image to a
 * data-usage warning. Callers drive the layout through setProgress for the bar, setBtnListener for
 * the button and setWebInfo for the HTML.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltenor.trade.assistor.R;

public class UpgradingLayout extends MCLinearLayout {

    private TextView startBtn;
    private TextView text;
    private LinearLayout.LayoutParams startBtnLP;
    private LinearLayout.LayoutParams textLP;
    private WebView webView;
    private LinearLayout.LayoutParams webViewLP;
    private ImageView image;
    private LinearLayout.LayoutParams imageLP;
    private SeekBar seekBar;
    private LinearLayout.LayoutParams seekBarLP;


    public UpgradingLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Children narrower than the layout are centred.
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The call order fixes the top-to-bottom order of the children.
        initImage();
        initText();
        initSeekBar();
        initButton();
        initWebView();
    }

    private void initButton() {
        startBtnLP = new LinearLayout.LayoutParams(getIntForScalX(140),
                getIntForScalX(50));
        startBtnLP.setMargins(0, getIntForScalX(2), 0, getIntForScalX(2));
        startBtn = new TextView(context);
        startBtn.setGravity(Gravity.CENTER);
        startBtn.setText("开始更新");
        startBtn.setTextSize(22 * scalX / density);
        startBtn.setTextColor(Color.WHITE);
        startBtn.setBackgroundResource(R.drawable.select_btn_login);
        startBtn.setLayoutParams(startBtnLP);
        // The button starts as GONE, so it takes no space and the web view sits directly under the
        // bar until showButton runs.
        startBtn.setVisibility(GONE);
        addView(startBtn);
    }

    /**
     * Switches to the prompt state: the text tells the user the download uses a small amount of
     * data and the image_upgrading_without_wifi drawable is shown, while the button's action comes
     * from setBtnListener.
     */
    public void showButton() {
        startBtn.setVisibility(VISIBLE);
        text.setText("下载会消耗您少量流量");
        image.setImageResource(R.drawable.image_upgrading_without_wifi);
    }

    /**
     * Restores the look set by initText and initImage, so this method and showButton can be
     * toggled any number of times.
     */
    public void hiddenButton() {
        startBtn.setVisibility(GONE);
        text.setText("正在更新，请稍候");
        image.setImageResource(R.drawable.image_upgrading);
    }

    public void setBtnListener(View.OnClickListener l) {
        startBtn.setOnClickListener(l);
    }

    private void initWebView() {
        webViewLP = new LinearLayout.LayoutParams(getIntForScalX(360),
                getIntForScalX(160));
        webViewLP.setMargins(getIntForScalX(10), getIntForScalX(10),
                getIntForScalX(10), 0);
        webView = new WebView(context);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);

        webView.setLayoutParams(webViewLP);
        addView(webView);
    }

    private void initSeekBar() {
        // The bar fills the layout's width less 20-unit side margins and is 30 units tall.
        seekBarLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getIntForScalX(30));
        seekBarLP.setMargins(getIntForScalX(20), 0, getIntForScalX(20), 0);
        seekBar = new SeekBar(context);
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.upgradebar_style));
        seekBar.setLayoutParams(seekBarLP);
        seekBar.setPadding(getIntForScalX(5), getIntForScalX(2), getIntForScalX(5), getIntForScalX(2));
        seekBar.setThumb(getResources().getDrawable(R.drawable.upgrade_thumb));
        seekBar.setThumbOffset(getIntForScalX(5));

        // Progress is a percentage: setProgress(45) fills 45 of 100, and SeekBar keeps any value
        // within 0 to max.
        seekBar.setMax(100);
        // The bar is disabled, non-clickable and non-focusable, so the user cannot drag it; it
        // only displays what setProgress sets.
        seekBar.setEnabled(false);
        seekBar.setClickable(false);
        seekBar.setSelected(false);
        seekBar.setFocusable(false);
        addView(seekBar);
    }

    private void initText() {
        textLP = new LinearLayout.LayoutParams(getIntForScalX(320),
                getIntForScalX(60));
        textLP.setMargins(0, getIntForScalX(20), 0, getIntForScalX(10));
        text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setTextSize(24 * scalX / density);
        text.setGravity(Gravity.CENTER);
        // Fake bold draws the text heavier without needing a bold typeface.
        text.getPaint().setFakeBoldText(true);
        text.setLayoutParams(textLP);
        text.setText("正在更新，请稍候");
        addView(text);
    }

    /**
     * The string is loaded as UTF-8 HTML text, replacing any earlier content.
     */
    public void setWebInfo(String webInfo) {
        webView.loadDataWithBaseURL(null, webInfo, "text/html", "utf-8", null);
    }

    private void initImage() {
        imageLP = new LinearLayout.LayoutParams(getIntForScalX(320),
                getIntForScalX(200));
        imageLP.setMargins(0, getIntForScalX(5), 0, getIntForScalX(5));
        image = new ImageView(context);
        image.setImageResource(R.drawable.image_upgrading);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(imageLP);
        addView(image);
    }

    /**
     * This can be called repeatedly as a download advances; no listener is attached to the bar
     * here, so nothing else reacts to the change.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}

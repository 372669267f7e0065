/*
 * Base activity for the app's web screens. It inflates activity_web, connects the SlitteWebView to
 * the JavaScript bridge and to a pull-to-refresh touch listener, and forwards back presses,
 * activity results, resume and pause to the web view. The web view may also supply a caption
 * button, which becomes an action-bar item. Subclasses load their page after calling
 * super.onCreate, because webView is null before it.
 */
package com.Renrivo.android.slitte;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.SlitteWebView;

/**
 * An activity that shows a page in a SlitteWebView, with a progress bar and the bridge added as
 * "Slitte".
 */
public class BaseFragmentWebActivity extends Activity {

    /**
     * SlitteActivity uses Menu.FIRST + 1 for its own item, which keeps the two ids apart.
     */
    private static final int MENU_CAPTION_BUTTON = Menu.FIRST;

    /**
     * A pull-down of at least this many pixels at the top of the page reloads it.
     */
    private static final float PULL_TO_REFRESH_DISTANCE = 200;

    protected SlitteWebView webView;
    protected Tab tab;
    private View progressBar;
    private boolean pullToRefresh;
    private float touchDownY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        this.webView = findViewById(R.id.webview);
        this.progressBar = findViewById(R.id.progressbar);
        // The bridge receives whatever tab is set at this moment. SlitteActivity sets it before
        // calling here; the other subclasses leave it null.
        this.webView.addJavascriptInterface(new NewChaynsRequestHandler(this, this.webView, this.tab), "Slitte");
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View _view, MotionEvent _event) {
                if (_event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Stores where the finger went down, so the lift can measure the pull.
                    touchDownY = _event.getY();
                } else if (_event.getAction() == MotionEvent.ACTION_UP && pullToRefresh && webView.getScrollY() == 0
                        && _event.getY() - touchDownY >= PULL_TO_REFRESH_DISTANCE) {
                    // Reloads only when refresh is enabled, the page is scrolled to the top, and
                    // the finger moved down at least PULL_TO_REFRESH_DISTANCE. For example, down
                    // at y 100 and up at y 320 gives 220, which is enough; up at 250 gives 150,
                    // which is not.
                    webView.reload();
                }
                // Returning false lets the web view still handle every touch, so scrolling and
                // taps keep working.
                return false;
            }
        });
    }

    public SlitteWebView getWebView() {
        return this.webView;
    }

    public void showProgressBar() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        this.progressBar.setVisibility(View.GONE);
    }

    public void pullToRefresh(boolean _enabled) {
        this.pullToRefresh = _enabled;
    }

    @Override
    public void onBackPressed() {
        // The web view gets the first chance. The activity's default back handling runs only when
        // the web view's onBackPressed returns false.
        if (!this.webView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        super.onActivityResult(_requestCode, _resultCode, _data);
        // Every result also goes to the web view, whatever the request code.
        this.webView.onActivityResult(_requestCode, _resultCode, _data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    @Override
    protected void onPause() {
        this.webView.onPause();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu _menu) {
        super.onCreateOptionsMenu(_menu);
        // Adds the item only while the web view has a caption button. The menu is built again each
        // time invalidateOptionsMenu is called.
        if (this.webView.getCaptionButton() != null) {
            _menu.add(Menu.NONE, MENU_CAPTION_BUTTON, Menu.NONE, this.webView.getCaptionButton().getName())
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem _item) {
        if (_item.getItemId() == MENU_CAPTION_BUTTON) {
            // A tap on the item is passed back to the web view's caption button.
            this.webView.fireCaptionButton();
            return true;
        }
        return super.onOptionsItemSelected(_item);
    }
}

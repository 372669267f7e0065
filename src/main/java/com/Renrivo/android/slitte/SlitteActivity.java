/*
 * Main screen. It picks the tab to show, from a shortcut's intent extra or else the settings'
 * start tab, and loads it in the inherited web view. From onCreate until onDestroy it listens on
 * the app's event bus for three events: showing the play/pause item, opening a photo album, and
 * turning NFC dispatch on or off. The play/pause item starts or stops AudioStreamService with the
 * settings' stream URL. Tags read by NFC reach the web view through onNewIntent.
 */
package com.Renrivo.android.slitte;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.Renrivo.android.helpers.ShortcutBuilder;
import com.Renrivo.android.slitte.data.model.Album;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnNFCEvent;
import com.Renrivo.android.slitte.events.OnSelectAlbumEvent;
import com.Renrivo.android.slitte.events.OnShowPlayPauseButton;
import com.Renrivo.android.slitte.service.AudioStreamService;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * The app's start: shows the tab of the settings, or the one that a shortcut names.
 */
public class SlitteActivity extends BaseFragmentWebActivity {

    private static final int MENU_PLAY_PAUSE = Menu.FIRST + 1;

    /**
     * Set by OnShowPlayPauseButton and read when the menu is built again.
     */
    private boolean showPlayPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A copy of the tab, so that a call that renames it leaves the settings as they are.
        String tabJson = getIntent().getStringExtra(ShortcutBuilder.INTENT_EXTRA_TAB);
        Gson gson = new Gson();
        this.tab = gson.fromJson(tabJson != null ? tabJson : gson.toJson(SlitteApp.getSettings().getStartTab()), Tab.class);
        // The tab is assigned before super.onCreate because the base class hands it to the
        // JavaScript bridge there.
        super.onCreate(savedInstanceState);
        this.webView.setTag(this.tab);
        this.webView.loadUrl(this.tab.getUrl());
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from holding this activity and delivering events to it after
        // it is destroyed.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Leaving the screen stops a playing stream unless PREF_AUDIO_PLAY_IN_BACKGROUND is true.
        // The preference defaults to false.
        if (SlitteApp.isPlayStream() && !Preferences.getPreference(this, "PREF_AUDIO_PLAY_IN_BACKGROUND", false)) {
            startStreamService(AudioStreamService.ACTION_STOP_STREAM);
        }
        super.onStop();
    }

    private void startStreamService(String _action) {
        // Every command carries the settings' stream URL, the stop command included.
        startService(new Intent(this, AudioStreamService.class).setAction(_action)
                .putExtra("INTENT_EXTRA_STREAM_URL", SlitteApp.getSettings().getStreamURL()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu _menu) {
        super.onCreateOptionsMenu(_menu);
        if (this.showPlayPause) {
            // The icon shows the action a tap would take: pause while playing, play otherwise.
            _menu.add(Menu.NONE, MENU_PLAY_PAUSE, Menu.NONE, R.string.play_pause)
                    .setIcon(SlitteApp.isPlayStream() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem _item) {
        if (_item.getItemId() == MENU_PLAY_PAUSE) {
            // Toggles based on the current state, then builds the menu again so the icon is read
            // anew.
            startStreamService(SlitteApp.isPlayStream() ? AudioStreamService.ACTION_STOP_STREAM : AudioStreamService.ACTION_START_STREAM);
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(_item);
    }

    @Subscribe
    public void onShowPlayPauseButton(OnShowPlayPauseButton _event) {
        this.showPlayPause = _event.isVisible();
        // Builds the menu again so the item appears or disappears.
        invalidateOptionsMenu();
    }

    /**
     * Opens the images of the album, by id or name, of the album data that SlitteDataService keeps.
     */
    @Subscribe
    public void onSelectAlbum(OnSelectAlbumEvent _event) {
        try {
            // Reads the whole Album file that SlitteDataService keeps and parses it as a JSON
            // array.
            Album[] albums = new Gson().fromJson(new FileReader(SlitteDataService.getDataFile(this, Globals.eDataTypes.Album)), Album[].class);
            for (Album album : albums) {
                // The first album whose id as text, or whose name, equals the request wins. A
                // request "42" matches the album with id 42, and "Summer" matches by name. When
                // nothing matches, nothing opens.
                if (_event.getIdOrName().equals(String.valueOf(album.getId())) || _event.getIdOrName().equals(album.getName())) {
                    startActivity(new Intent(this, PhotoAlbumImagesBigActivity.class)
                            .putExtra(PhotoAlbumImagesBigActivity.INTENT_EXTRA_IMAGE_URLS, album.getImages()));
                    return;
                }
            }
        } catch (FileNotFoundException e) {
            // A missing data file is logged, and no album opens.
            Log.e("SlitteActivity", "no album data", e);
        }
    }

    /**
     * Turns NFC foreground dispatch on or off; a tag then read comes through onNewIntent.
     */
    @Subscribe
    public void onNFCEvent(OnNFCEvent _event) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        // A device without an NFC adapter ignores the event.
        if (adapter == null) {
            return;
        }
        if (_event.isEnabled()) {
            // SINGLE_TOP sends a read tag to onNewIntent of this instance instead of starting a
            // new one. The PendingIntent is mutable so the system can add the tag's extras. Null
            // filters and tech lists accept every tag.
            adapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE), null, null);
        } else {
            adapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent _intent) {
        super.onNewIntent(_intent);
        // Hands the tag intent to the web view.
        this.webView.onNfcIntent(_intent);
    }
}

/*
 * Web view for the app's pages whose callback fields are set through setters and read when their
 * event arrives: activity results through onActivityResult, location updates through
 * locationListener, NFC intents through onNfcIntent, FTL events from the event bus, and focus
 * changes from onResume and onPause. Bluetooth callbacks are passed on to BluetoothManager instead
 * of being kept here. It is registered with the event bus only while attached to a window.
 */
package com.Renrivo.android.slitte.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Renrivo.android.FTL.events.OnFTLCallback;
import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.chaynsCall.CaptionButtonCall;
import com.Renrivo.android.slitte.web.chaynsCall.ShowInternalURL;
import com.Renrivo.android.slitte.web.chaynsCall.UploadImageCall;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The web view that shows the app's pages. It keeps the callbacks that the page's calls set and
 * fires each when its event comes.
 */
public class SlitteWebView extends WebView {

    private ICallback backButtonCallback;
    private CaptionButtonCall captionButton;
    /**
     * The handler that fireCaptionButton passes to the caption call; both are set together.
     */
    private NewChaynsRequestHandler captionButtonHandler;
    private IValueCallback<String> visibleChangeCallback, qrCodeCallback, closeInternalCallback, fileChooserCallback,
            nfcCallbackRFID, nfcCallbackPersonID;
    private UploadImageCall.Options fileChooserOptions;
    private IValueCallback<Boolean> bluetoothEnabledCallback;
    private IValueCallback<OnFTLCallback> ftlCallback;
    private IValueCallback<Float> locationCallback;
    /**
     * gpsPermanentScanning decides whether locationListener keeps updates running after a location
     * arrives.
     */
    private boolean isChaynsWebsite, isChoosePicture, gpsPermanentScanning;
    private ArrayList<String> fbPermissions;
    private String tobitLoginExtraParams;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location _location) {
            // Latitude and longitude are stored as strings in the preferences before the callback
            // runs.
            Preferences.setPreference(getContext(), "PREF_LOCATION_LAT", String.valueOf(_location.getLatitude()));
            Preferences.setPreference(getContext(), "PREF_LOCATION_LONG", String.valueOf(_location.getLongitude()));
            // Read before the call below, which sets locationCallback to null, so this location
            // still reaches the callback.
            IValueCallback<Float> callback = locationCallback;
            if (!gpsPermanentScanning) {
                // Not permanent: the first location removes the updates.
                getLiveGeoLocation(false, false, null);
            }
            if (callback != null) {
                callback.callback(_location.getSpeed());
            }
        }
    };

    public SlitteWebView(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);
        getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps navigations inside this view instead of handing them to a
        // browser.
        setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so onFTLCallback gets events only then and the bus drops
        // its reference on detach.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    public void initBackButtonCallback(ICallback _callback) {
        this.backButtonCallback = _callback;
    }

    /**
     * Runs the page's back callback, if one is set, in place of going back.
     */
    public boolean onBackPressed() {
        // False tells the caller to handle back itself; true means the page's callback took it.
        if (this.backButtonCallback == null) {
            return false;
        }
        this.backButtonCallback.callback();
        return true;
    }

    public void initNewURLTabCaptionButton(CaptionButtonCall _captionButton, NewChaynsRequestHandler _requestHandler) {
        this.captionButton = _captionButton;
        this.captionButtonHandler = _requestHandler;
        ((Activity) getContext()).invalidateOptionsMenu();
    }

    public CaptionButtonCall getCaptionButton() {
        return this.captionButton;
    }

    public void fireCaptionButton() {
        // Needs initNewURLTabCaptionButton first, since it fires the stored call with the stored
        // handler.
        this.captionButton.fireJavascript(this.captionButtonHandler);
    }

    public void setVisibleChangeCallback(IValueCallback<String> _callback) {
        this.visibleChangeCallback = _callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.visibleChangeCallback != null) {
            // The visibility callback gets "onFocus" on resume and "onBlur" on pause.
            this.visibleChangeCallback.callback("onFocus");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.visibleChangeCallback != null) {
            this.visibleChangeCallback.callback("onBlur");
        }
    }

    public void setIsChaynsWebsite(boolean _isChaynsWebsite) {
        this.isChaynsWebsite = _isChaynsWebsite;
    }

    public void setQRCodeCallback(IValueCallback<String> _callback) {
        this.qrCodeCallback = _callback;
    }

    public void setCloseInternalCallback(IValueCallback<String> _callback) {
        this.closeInternalCallback = _callback;
    }

    public void setFileChooserCallback(IValueCallback<String> _callback, UploadImageCall.Options _options) {
        this.fileChooserCallback = _callback;
        this.fileChooserOptions = _options;
    }

    public void setIsChoosePicture(boolean _isChoosePicture) {
        this.isChoosePicture = _isChoosePicture;
    }

    /**
     * Hands the results of the activities that the calls started to their callbacks.
     */
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        // Only the first branch whose request code matches and whose callback is set runs.
        boolean ok = _resultCode == Activity.RESULT_OK;
        if (_requestCode == CameraActivity.REQUEST_IMAGE_CAPTURE && this.qrCodeCallback != null) {
            // A cancelled scan or a missing intent gives null.
            this.qrCodeCallback.callback(ok && _data != null ? _data.getStringExtra(CameraActivity.INTENT_EXTRA_QR_CODE) : null);
        } else if (_requestCode == ShowInternalURL.INTERNAL_URL_CLOSE_RESULT && this.closeInternalCallback != null) {
            // The close data is passed whatever the result code, null only without an intent.
            this.closeInternalCallback.callback(_data != null ? _data.getStringExtra(WebActivity.INTENT_EXTRA_CLOSE_DATA) : null);
        } else if (_requestCode == UploadImageCall.INTENT_IMAGE_CHOOSER && this.isChoosePicture && this.fileChooserCallback != null) {
            // Cleared before handling so a later result with the same code is not taken for this
            // choice.
            this.isChoosePicture = false;
            if (ok) {
                // An OK result without a picked URI uploads the camera picture from the cache file
                // instead.
                uploadImage(_data != null ? _data.getData() : null);
            } else {
                this.fileChooserCallback.callback(null);
            }
        } else if (_requestCode == BluetoothManager.REQUEST_ENABLE_BLUETOOTH && this.bluetoothEnabledCallback != null) {
            // True only for RESULT_OK.
            this.bluetoothEnabledCallback.callback(ok);
        }
    }

    /**
     * Posts the picked image, or else the camera's picture, scaled to fit the options, to the upload
     * address, off the UI thread; the callback gets the URL that the server answers.
     */
    private void uploadImage(final Uri _picked) {
        // Callback and options are taken now, so a newer chooser call can't redirect this upload.
        final IValueCallback<String> callback = this.fileChooserCallback;
        final UploadImageCall.Options options = this.fileChooserOptions;
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                try {
                    Uri uri = _picked != null ? _picked : Uri.fromFile(new File(FileManager.getImagePath(context,
                            FileManager.eImageTypes.CameraPicture, "cache.jpg")));
                    Bitmap bitmap;
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    // Scale starts at 1 and only shrinks, so images are never enlarged; with
                    // limits 1000 × 1000 a 4000 × 3000 image gets min(0.25, 0.33) = 0.25 and
                    // becomes 1000 × 750.
                    float scale = 1;
                    // Limits of 0 or below, or no options, leave that side unlimited.
                    if (options != null && options.getMaxWidth() > 0) {
                        scale = Math.min(scale, (float) options.getMaxWidth() / bitmap.getWidth());
                    }
                    if (options != null && options.getMaxHeight() > 0) {
                        scale = Math.min(scale, (float) options.getMaxHeight() / bitmap.getHeight());
                    }
                    if (scale < 1) {
                        // Math.max keeps each side at least 1 pixel after rounding down.
                        bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(SlitteApp.getSettings().getUploadURL()).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "image/jpeg");
                    try (OutputStream out = connection.getOutputStream()) {
                        // JPEG at quality 90, matching the Content-Type header.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    try (InputStream in = connection.getInputStream()) {
                        // The trimmed response body is taken as the image's URL.
                        url = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                    }
                } catch (Exception e) {
                    // Any failure leaves url null, so the callback is still called, with null.
                    Log.e("SlitteWebView", "upload failed", e);
                }
                // Called on the upload thread, not the UI thread.
                callback.callback(url);
            }
        }).start();
    }

    public void setBluetoothEnabledCallback(IValueCallback<Boolean> _callback) {
        this.bluetoothEnabledCallback = _callback;
    }

    /**
     * Enabled starts the device search, each found device going to the callback; false stops it.
     */
    public void setBluetoothCallback(IValueCallback<Object> _callback, boolean _enabled) {
        if (_enabled) {
            // Searching is done by the shared BluetoothManager, so a new search replaces any
            // earlier one and its callback.
            BluetoothManager.getInstance().startSearch(_callback);
        } else {
            BluetoothManager.getInstance().stopSearch();
        }
    }

    public void setBluetoothConnectCallback(IValueCallback<Object> _callback) {
        BluetoothManager.getInstance().setConnectCallback(_callback);
    }

    public void setBluetoothWriteCallback(IValueCallback<Object> _callback) {
        BluetoothManager.getInstance().setWriteCallback(_callback);
    }

    public void setFTLCallback(IValueCallback<OnFTLCallback> _callback) {
        this.ftlCallback = _callback;
    }

    public boolean isFTLRegistered() {
        return this.ftlCallback != null;
    }

    @Subscribe
    public void onFTLCallback(OnFTLCallback _event) {
        // Events arriving while no FTL callback is set are dropped.
        if (this.ftlCallback != null) {
            this.ftlCallback.callback(_event);
        }
    }

    /**
     * listen requests location updates, each fix going to the callback after it is stored; not
     * permanent, the updates stop after the first fix. listen false stops them.
     */
    public void getLiveGeoLocation(boolean _listen, boolean _permanent, IValueCallback<Float> _callback) {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Any earlier request is removed first so one listener registration is active at a time.
        locationManager.removeUpdates(this.locationListener);
        // listen false also clears the callback and stops updates.
        this.locationCallback = _callback;
        this.gpsPermanentScanning = _listen && _permanent;
        if (_listen) {
            // Minimum time and distance of 0 ask for every GPS update; the main looper delivers
            // them on the UI thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this.locationListener, Looper.getMainLooper());
        }
    }

    public boolean isGPSPermanentScanning() {
        return this.gpsPermanentScanning;
    }

    public void setNFCCallbackRFID(IValueCallback<String> _callback) {
        this.nfcCallbackRFID = _callback;
    }

    public void setNFCCallbackPersonID(IValueCallback<String> _callback) {
        this.nfcCallbackPersonID = _callback;
    }

    /**
     * A read tag: its id in hex to the RFID callback, the text of its first NDEF record to the
     * person-ID callback.
     */
    public void onNfcIntent(Intent _intent) {
        Tag tag = _intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Each byte becomes two uppercase hex digits, so an id of 0x04, 0xA1 reads "04A1".
        if (this.nfcCallbackRFID != null && tag != null) {
            StringBuilder hex = new StringBuilder();
            for (byte b : tag.getId()) {
                hex.append(String.format("%02X", b));
            }
            this.nfcCallbackRFID.callback(hex.toString());
        }
        Parcelable[] messages = _intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // Only the first record of the first message is read.
        if (this.nfcCallbackPersonID != null && messages != null && messages.length > 0) {
            // A text record's payload: a status byte (bit 7 UTF-16, bits 0-5 the language code's
            // length), the language code, then the text.
            byte[] payload = ((NdefMessage) messages[0]).getRecords()[0].getPayload();
            // With status byte 0x02 and a 10-byte payload, the language code takes bytes 1 to 2
            // and the remaining 7 bytes, from offset 3, are decoded as UTF-8.
            int languageLength = payload[0] & 0x3F;
            this.nfcCallbackPersonID.callback(new String(payload, 1 + languageLength, payload.length - 1 - languageLength,
                    (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16));
        }
    }

    public void setFBPermissions(ArrayList<String> _permissions) {
        // LoginManager.login reads these permissions and the extra params below into the sign-in
        // intent.
        this.fbPermissions = _permissions;
    }

    public ArrayList<String> getFBPermissions() {
        return this.fbPermissions;
    }

    public void setTobitLoginExtraParams(String _params) {
        this.tobitLoginExtraParams = _params;
    }

    public String getTobitLoginExtraParams() {
        return this.tobitLoginExtraParams;
    }
}

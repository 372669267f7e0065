/*
 * Each test runs against a local HTTP server on port 8321 that serves a fresh temporary folder.
 * serve() puts files there, and the upload test reads back what the app posted into that folder.
 * Robolectric only records the activities and services a request starts, so the tests start them
 * by hand from the recorded intents and return activity results with receiveResult. The tests
 * cover internal pages, the picture viewer, QR codes, scanning, image upload, shortcuts, calendar
 * events, the audio stream, stored data and game sounds.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.service.AudioStreamService;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import server.StubServer;

/**
 * Pages, media and data, with the stub server of stubs/ as the backend.
 */
public class PagesMediaDataTest extends AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Path served;

    @Before
    public void startServer() throws Exception {
        served = folder.getRoot().toPath().toRealPath();
        // The port is the one in every URL here and in the app's tab URL, localhost:8321.
        server = StubServer.start(served, 8321);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, freeing the port for the next test's server.
        server.stop(0);
    }

    private void serve(String _path, byte[] _content) throws Exception {
        // The parent directories are created first so that nested paths such as data/Album or
        // upload files can be written.
        Files.createDirectories(served.resolve(_path).getParent());
        Files.write(served.resolve(_path), _content);
    }

    /**
     * The image is blank, so only its width and height carry meaning once it is decoded again.
     */
    private static byte[] png(int _width, int _height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static ViewGroup content(Activity _activity) {
        // The result is the activity's own root view, the first child of the window's content
        // frame.
        return (ViewGroup) ((ViewGroup) _activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Bitmap bitmap(ImageView _view) {
        // This returns null until an image has been set, which lets waitFor poll for loading to
        // finish.
        return _view.getDrawable() == null ? null : ((BitmapDrawable) _view.getDrawable()).getBitmap();
    }

    @Test
    public void internalUrlReportsCloseParamToOpener() {
        SlitteActivity activity = start();
        request(activity, "ShowInternalURL", "{\"url\":\"http://localhost:8321/p.html\",\"title\":\"Page\",\"callback\":\"onClose\"}");
        // The internal page is started for a result. The test starts WebActivity by hand and later
        // feeds its result code and intent back to the opener.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        WebActivity web = start(WebActivity.class, started.intent);
        assertEquals("Page", web.getTitle());
        assertEquals("http://localhost:8321/p.html", page(web));
        request(web, "CloseInternalURLCall", "{\"closeParam\":{\"answer\":\"yes\"}}");
        assertTrue(web.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // The closeParam object reaches the opener's callback unchanged, wrapped under the key
        // closeParam.
        assertEquals("javascript:onClose({\"closeParam\":{\"answer\":\"yes\"}})", page(activity));

        request(activity, "ShowInternalURL", "{\"url\":\"http://localhost:8321/p.html\",\"callback\":\"onClose\"}");
        started = shadowOf(activity).getNextStartedActivityForResult();
        web = start(WebActivity.class, started.intent);
        // Without a title the page is titled with the app's name.
        assertEquals("Slitte", web.getTitle());
        request(web, "CloseInternalURLCall", "{}");
        shadowOf(activity).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // Closing without a closeParam gives the callback an empty object.
        assertEquals("javascript:onClose({})", page(activity));
    }

    @Test
    public void pictureViewerShowsEachImage() throws Exception {
        serve("a.png", png(40, 20));
        serve("b.png", png(30, 30));
        SlitteActivity activity = start();
        request(activity, "ShowPictureCall", "{\"urls\":[\"http://localhost:8321/a.png\",\"http://localhost:8321/b.png\"]}");
        ViewGroup images = (ViewGroup) content(start(PhotoAlbumImagesBigActivity.class, shadowOf(activity).getNextStartedActivity())).getChildAt(0);
        assertEquals(2, images.getChildCount());
        // Images load off the UI thread, so the test waits until both views have a bitmap. A width
        // of 40 shows that the first view holds a.png.
        waitFor(() -> bitmap((ImageView) images.getChildAt(0)) != null && bitmap((ImageView) images.getChildAt(1)) != null);
        assertEquals(40, bitmap((ImageView) images.getChildAt(0)).getWidth());
    }

    private static String decodeQR(Bitmap _bitmap) throws Exception {
        int width = _bitmap.getWidth(), height = _bitmap.getHeight();
        int[] pixels = new int[width * height];
        _bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bitmap's pixels are fed to the zxing reader, so the test checks the text actually
        // encoded rather than comparing images.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    @Test
    public void qrCodeGoesToPageOrBarcodeActivity() throws Exception {
        SlitteActivity activity = start();
        request(activity, "QRGenerateCall", "{\"text\":\"hello slitte\",\"callback\":\"onQR\"}");
        // The regex strips the callback wrapper and leaves only the Base64 PNG.
        byte[] png = Base64.decode(page(activity).replaceAll("^javascript:onQR\\(\\{\"qrCode\":\"(.*)\"\\}\\)$", "$1"), Base64.DEFAULT);
        assertEquals("hello slitte", decodeQR(BitmapFactory.decodeByteArray(png, 0, png.length)));

        request(activity, "QRGenerateCall", "{\"text\":\"shown\"}");
        // Without a callback the code shows the code in BarcodeActivity instead, and the image is
        // the first child of its content.
        ViewGroup barcode = (ViewGroup) start(BarcodeActivity.class, shadowOf(activity).getNextStartedActivity()).findViewById(android.R.id.content);
        assertEquals("shown", decodeQR(bitmap((ImageView) barcode.getChildAt(0))));
    }

    @Test
    public void qrScanSendsCodeEnteredInCamera() {
        SlitteActivity activity = start();
        request(activity, "QRScanCall", "{\"callback\":\"onScan\"}");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        CameraActivity camera = start(CameraActivity.class, started.intent);
        ((EditText) content(camera).getChildAt(0)).setText("4711");
        content(camera).getChildAt(1).performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals("javascript:onScan({\"qrCode\":\"4711\"})", page(activity));
    }

    @Test
    public void uploadPostsScaledPictureAndSendsUrl() throws Exception {
        SlitteActivity activity = start();
        request(activity, "UploadImageCall", "{\"callback\":\"onUpload\"}");
        // Cancelling the picker with no data sends an empty object.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onUpload({})", page(activity));

        request(activity, "UploadImageCall", "{\"callback\":\"onUpload\",\"options\":{\"maxWidth\":50,\"maxHeight\":40}}");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent is a chooser whose first initial intent is the camera capture.
        Intent camera = (Intent) started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written where the camera would leave it, and the result is sent with null
        // data, so the code reads the file from that path.
        Files.write(new File(FileManager.getImagePath(activity, FileManager.eImageTypes.CameraPicture, "cache.jpg")).toPath(), png(200, 100));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> page(activity).contains("url"));
        String url = page(activity).replaceAll("^javascript:onUpload\\(\\{\"url\":\"http://localhost:8321/(upload/.*)\"\\}\\)$", "$1");
        Bitmap uploaded = BitmapFactory.decodeFile(served.resolve(url).toString());
        assertEquals(50, uploaded.getWidth());
        // The image is scaled to fit 50 by 40 while keeping its ratio. 200 by 100 is scaled by
        // min(50/200, 40/100) = 0.25, giving 50 by 25.
        assertEquals(25, uploaded.getHeight());
    }

    @Test
    public void shortcutOpensTabWithIconFromUrl() throws Exception {
        serve("icon.png", png(48, 48));
        SlitteActivity activity = start();
        request(activity, "CreateShortCutCall", "{\"name\":\"News\",\"imageUrl\":\"http://localhost:8321/icon.png\"}");
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // The icon is downloaded off the UI thread before the shortcut is pinned, so the test
        // waits for the pin.
        waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        ShortcutInfo shortcut = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("News", shortcut.getShortLabel());
        assertEquals(Icon.TYPE_BITMAP, shortcut.getIcon().getType());
        // The shortcut's intent opens a tab named News with the default tab URL.
        SlitteActivity opened = start(SlitteActivity.class, shortcut.getIntent());
        request(opened, "GlobalDataCall", "{\"callback\":\"onData\"}");
        assertTrue(page(opened).contains("\"tabText\":\"News\",\"tabUrl\":\"http://localhost:8321/index.html\""));
    }

    @Test
    public void saveEventOpensCalendarInMilliseconds() {
        SlitteActivity activity = start();
        request(activity, "SaveEventCall", "{\"name\":\"Gig\",\"location\":\"Hall\",\"description\":\"Live\",\"startTime\":1800000000,\"endTime\":1800003600}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        assertEquals("Gig Hall Live", intent.getStringExtra(CalendarContract.Events.TITLE) + " "
                + intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION) + " " + intent.getStringExtra(CalendarContract.Events.DESCRIPTION));
        // Times arrive in seconds and are passed to the calendar in milliseconds, so 1800000000
        // becomes 1800000000000.
        assertEquals(1800000000000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1800003600000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void playbackPlaysStoredUrlAndStopsWithActivity() {
        // Registers the URL with the media shadow, with a duration of 60000 ms and no preparation
        // delay, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8321/radio.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<SlitteActivity> controller = launch(SlitteActivity.class, null);
        SlitteActivity activity = controller.get();
        request(activity, "PlaybackURLCall", "{\"url\":\"http://localhost:8321/radio.mp3\",\"visible\":true}");
        // A visible stream adds exactly one options menu item, and visible false removes it again.
        assertEquals(1, shadowOf(activity).getOptionsMenu().size());
        request(activity, "PlaybackControlCall", "{\"play\":true}");
        ServiceController<AudioStreamService> service = Robolectric.buildService(AudioStreamService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        idle();
        assertTrue(SlitteApp.isPlayStream());
        controller.pause().stop();
        // Stopping the activity starts the service again with a new intent. Delivering that intent
        // is what ends the stream.
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
        assertFalse(SlitteApp.isPlayStream());
        request(activity, "PlaybackURLCall", "{\"visible\":false}");
        assertEquals(0, shadowOf(activity).getOptionsMenu().size());
    }

    /**
     * The request starts the data service through the application, so the test runs it by hand and
     * then waits until the file for the given type exists.
     */
    private void fetch(SlitteActivity _activity, int _type, Globals.eDataTypes _waitFor) throws Exception {
        request(_activity, "GetSlitteDataCall", "{\"type\":" + _type + "}");
        Robolectric.buildService(SlitteDataService.class, shadowOf(_activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitFor(SlitteDataService.getDataFile(_activity, _waitFor)::exists);
    }

    @Test
    public void slitteDataIsKeptAndItsAlbumsOpen() throws Exception {
        for (Globals.eDataTypes type : Globals.eDataTypes.values()) {
            // Every type is first served as an empty list so that any fetch succeeds. The Album
            // data is written over it next.
            serve("data/" + type, "[]".getBytes());
        }
        serve("data/Album", "[{\"id\":7,\"name\":\"Summer\",\"images\":[\"http://s/1.png\"]},{\"id\":12,\"images\":[\"http://w/1.png\",\"http://w/2.png\"]}]".getBytes());
        SlitteActivity activity = start();
        fetch(activity, 5, Globals.eDataTypes.Album);
        // Type 5 fetches only the albums, so no Ticker file is written.
        assertFalse(SlitteDataService.getDataFile(activity, Globals.eDataTypes.Ticker).exists());
        // An album can be chosen by id or by name, and its image URLs are passed as an intent
        // extra to the picture viewer.
        request(activity, "SelectAlbumCall", "{\"id\":12}");
        assertEquals(Arrays.asList("http://w/1.png", "http://w/2.png"),
                shadowOf(activity).getNextStartedActivity().getStringArrayListExtra(PhotoAlbumImagesBigActivity.INTENT_EXTRA_IMAGE_URLS));
        request(activity, "SelectAlbumCall", "{\"name\":\"Summer\"}");
        assertEquals(Arrays.asList("http://s/1.png"),
                shadowOf(activity).getNextStartedActivity().getStringArrayListExtra(PhotoAlbumImagesBigActivity.INTENT_EXTRA_IMAGE_URLS));

        // Type 0 fetches everything. Each type then has a file except All, which has none.
        fetch(activity, 0, Globals.eDataTypes.Tabs);
        for (Globals.eDataTypes type : Globals.eDataTypes.values()) {
            assertEquals(type != Globals.eDataTypes.All, SlitteDataService.getDataFile(activity, type).exists());
        }
    }

    @Test
    public void ftlReportsStatusAndPlaysSoundsOnlyWhileStarted() {
        SlitteActivity activity = start();
        request(activity, "FTLPlaySoundCall", "{\"type\":0}");
        // Sounds requested before the game is started play nothing.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        request(activity, "FTLStartCall", "{\"enabled\":true,\"callback\":\"onFTL\"}");
        assertEquals("javascript:onFTL({\"status\":{\"code\":1,\"description\":\"Game started\"}})", page(activity));
        for (int type = 0; type < 3; type++) {
            request(activity, "FTLPlaySoundCall", "{\"type\":" + type + "}");
        }
        // The three sound types play three different tones.
        assertEquals(3, ShadowToneGenerator.getPlayedTones().stream().map(ShadowToneGenerator.Tone::type).distinct().count());
        request(activity, "FTLStartCall", "{\"enabled\":false}");
        request(activity, "FTLPlaySoundCall", "{\"type\":1}");
        // After the game is stopped, a further sound request adds no tone, so the count stays at
        // 3.
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
    }
}

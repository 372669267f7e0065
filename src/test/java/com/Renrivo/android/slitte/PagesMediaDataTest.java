package com.Renrivo.android.slitte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.service.AudioStreamService;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.web.chaynsCall.ShowInternalURL;
import com.Renrivo.android.slitte.web.chaynsCall.UploadImageCall;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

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
        server = StubServer.start(served, 8321);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(String _path, byte[] _content) throws Exception {
        Path file = served.resolve(_path);
        Files.createDirectories(file.getParent());
        Files.write(file, _content);
    }

    private static byte[] png(int _width, int _height) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void internalUrlReportsCloseParamToOpener() {
        SlitteActivity activity = start();
        request(activity, "ShowInternalURL", "{\"url\":\"http://localhost:8321/page.html\",\"title\":\"Page\",\"callback\":\"onClose\"}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShowInternalURL.INTERNAL_URL_CLOSE_RESULT, started.requestCode);
        WebActivity web = start(WebActivity.class, started.intent);
        assertEquals("Page", web.getTitle());
        assertEquals("http://localhost:8321/page.html", page(web));
        request(web, "CloseInternalURLCall", "{\"closeParam\":{\"answer\":\"yes\"}}");
        assertTrue(web.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertEquals("javascript:onClose({\"closeParam\":{\"answer\":\"yes\"}})", page(activity));
    }

    @Test
    public void internalUrlClosedWithoutValueStillCallsBack() {
        SlitteActivity activity = start();
        request(activity, "ShowInternalURL", "{\"url\":\"http://localhost:8321/page.html\",\"callback\":\"onClose\"}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        WebActivity web = start(WebActivity.class, started.intent);
        assertEquals("Slitte", web.getTitle());
        request(web, "CloseInternalURLCall", "{}");
        assertTrue(web.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertEquals("javascript:onClose({})", page(activity));
    }

    @Test
    public void pictureViewerShowsEachImage() throws Exception {
        serve("a.png", png(40, 20));
        serve("b.png", png(30, 30));
        SlitteActivity activity = start();
        request(activity, "ShowPictureCall", "{\"urls\":[\"http://localhost:8321/a.png\",\"http://localhost:8321/b.png\"]}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PhotoAlbumImagesBigActivity viewer = start(PhotoAlbumImagesBigActivity.class, intent);
        LinearLayout images = (LinearLayout) ((ScrollView) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(2, images.getChildCount());
        waitFor(() -> ((ImageView) images.getChildAt(1)).getDrawable() != null && ((ImageView) images.getChildAt(0)).getDrawable() != null);
        assertEquals(40, ((BitmapDrawable) ((ImageView) images.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        assertEquals(30, ((BitmapDrawable) ((ImageView) images.getChildAt(1)).getDrawable()).getBitmap().getWidth());
    }

    private static String decodeQR(Bitmap _bitmap) throws Exception {
        int[] pixels = new int[_bitmap.getWidth() * _bitmap.getHeight()];
        _bitmap.getPixels(pixels, 0, _bitmap.getWidth(), 0, 0, _bitmap.getWidth(), _bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(_bitmap.getWidth(), _bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void qrCodeGoesToPageOrBarcodeActivity() throws Exception {
        SlitteActivity activity = start();
        request(activity, "QRGenerateCall", "{\"text\":\"hello slitte\",\"callback\":\"onQR\"}");
        String js = page(activity);
        String base64 = js.substring("javascript:onQR({\"qrCode\":\"".length(), js.length() - "\"})".length());
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        assertEquals("hello slitte", decodeQR(BitmapFactory.decodeByteArray(png, 0, png.length)));

        request(activity, "QRGenerateCall", "{\"text\":\"shown\"}");
        BarcodeActivity barcode = start(BarcodeActivity.class, shadowOf(activity).getNextStartedActivity());
        ImageView image = (ImageView) ((android.view.ViewGroup) barcode.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("shown", decodeQR(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void qrScanSendsCodeEnteredInCamera() {
        SlitteActivity activity = start();
        request(activity, "QRScanCall", "{\"callback\":\"onScan\"}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.REQUEST_IMAGE_CAPTURE, started.requestCode);
        CameraActivity camera = start(CameraActivity.class, started.intent);
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("4711");
        layout.getChildAt(1).performClick();
        assertTrue(camera.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals("javascript:onScan({\"qrCode\":\"4711\"})", page(activity));
    }

    @Test
    public void uploadPostsScaledPictureAndSendsUrl() throws Exception {
        SlitteActivity activity = start();
        request(activity, "UploadImageCall", "{\"callback\":\"onUpload\",\"options\":{\"maxWidth\":50,\"maxHeight\":40}}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UploadImageCall.INTENT_IMAGE_CHOOSER, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                ((Intent) started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());
        // The camera took a 200 x 100 picture.
        try (FileOutputStream out = new FileOutputStream(FileManager.getImagePath(activity, FileManager.eImageTypes.CameraPicture, "cache.jpg"))) {
            out.write(png(200, 100));
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> page(activity).startsWith("javascript:onUpload"));
        String url = page(activity).replaceAll("^javascript:onUpload\\(\\{\"url\":\"(.*)\"\\}\\)$", "$1");
        assertTrue(url, url.startsWith("http://localhost:8321/upload/"));
        byte[] uploaded = Files.readAllBytes(served.resolve(url.substring("http://localhost:8321/".length())));
        Bitmap picture = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(50, picture.getWidth());
        assertEquals(25, picture.getHeight());
    }

    @Test
    public void uploadCancelledSendsNoUrl() {
        SlitteActivity activity = start();
        request(activity, "UploadImageCall", "{\"callback\":\"onUpload\"}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onUpload({})", page(activity));
    }

    @Test
    public void shortcutOpensTabWithIconFromUrl() throws Exception {
        serve("icon.png", png(48, 48));
        SlitteActivity activity = start();
        request(activity, "CreateShortCutCall", "{\"name\":\"News\",\"imageUrl\":\"http://localhost:8321/icon.png\"}");
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        ShortcutInfo shortcut = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("News", shortcut.getShortLabel());
        assertEquals(Icon.TYPE_BITMAP, shortcut.getIcon().getType());
        SlitteActivity opened = start(SlitteActivity.class, shortcut.getIntent());
        assertEquals("http://localhost:8321/index.html", page(opened));
        request(opened, "GlobalDataCall", "{\"callback\":\"onData\"}");
        assertTrue(page(opened).contains("\"tabText\":\"News\""));
    }

    @Test
    public void saveEventOpensCalendarInMilliseconds() {
        SlitteActivity activity = start();
        request(activity, "SaveEventCall", "{\"name\":\"Concert\",\"location\":\"Hall\",\"description\":\"Live\","
                + "\"startTime\":1800000000,\"endTime\":1800003600}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        assertEquals("Concert", intent.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Hall", intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals("Live", intent.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals(1800000000000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1800003600000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void playbackPlaysStoredUrlAndStopsWithActivity() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8321/radio.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<SlitteActivity> controller = launch(SlitteActivity.class, null);
        SlitteActivity activity = controller.get();
        request(activity, "PlaybackURLCall", "{\"url\":\"http://localhost:8321/radio.mp3\",\"visible\":true,\"background\":false}");
        assertEquals(1, shadowOf(activity).getOptionsMenu().size());
        request(activity, "PlaybackControlCall", "{\"play\":true}");
        ServiceController<AudioStreamService> service = Robolectric.buildService(AudioStreamService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        idle();
        assertTrue(SlitteApp.isPlayStream());
        controller.pause().stop();
        Intent stop = shadowOf(activity).getNextStartedService();
        assertEquals(AudioStreamService.ACTION_STOP_STREAM, stop.getAction());
        service.withIntent(stop).startCommand(0, 2);
        assertFalse(SlitteApp.isPlayStream());
        request(activity, "PlaybackURLCall", "{\"visible\":false}");
        assertEquals(0, shadowOf(activity).getOptionsMenu().size());
    }

    @Test
    public void slitteDataIsFetchedAndKeptPerType() throws Exception {
        for (Globals.eDataTypes type : Globals.eDataTypes.values()) {
            serve("data/" + type.name(), ("[\"" + type.name() + "\"]").getBytes(StandardCharsets.UTF_8));
        }
        SlitteActivity activity = start();
        request(activity, "GetSlitteDataCall", "{\"type\":5}");
        Robolectric.buildService(SlitteDataService.class, shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        File album = SlitteDataService.getDataFile(activity, Globals.eDataTypes.Album);
        waitFor(album::exists);
        assertEquals("[\"Album\"]", new String(Files.readAllBytes(album.toPath()), StandardCharsets.UTF_8));
        assertFalse(SlitteDataService.getDataFile(activity, Globals.eDataTypes.Ticker).exists());

        request(activity, "GetSlitteDataCall", "{\"type\":0}");
        Robolectric.buildService(SlitteDataService.class, shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        File tabs = SlitteDataService.getDataFile(activity, Globals.eDataTypes.Tabs);
        waitFor(tabs::exists);
        for (Globals.eDataTypes type : Arrays.asList(Globals.eDataTypes.Ticker, Globals.eDataTypes.Events, Globals.eDataTypes.Articles)) {
            assertTrue(type.name(), SlitteDataService.getDataFile(activity, type).exists());
        }
    }

    @Test
    public void selectedAlbumOpensItsImages() throws Exception {
        serve("data/Album", "[{\"id\":7,\"name\":\"Summer\",\"images\":[\"http://localhost:8321/s1.png\"]},{\"id\":12,\"name\":\"Winter\",\"images\":[\"http://localhost:8321/w1.png\",\"http://localhost:8321/w2.png\"]}]".getBytes(StandardCharsets.UTF_8));
        SlitteActivity activity = start();
        request(activity, "GetSlitteDataCall", "{\"type\":5}");
        Robolectric.buildService(SlitteDataService.class, shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitFor(SlitteDataService.getDataFile(activity, Globals.eDataTypes.Album)::exists);

        request(activity, "SelectAlbumCall", "{\"id\":12}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoAlbumImagesBigActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("http://localhost:8321/w1.png", "http://localhost:8321/w2.png"),
                intent.getStringArrayListExtra(PhotoAlbumImagesBigActivity.INTENT_EXTRA_IMAGE_URLS));
        request(activity, "SelectAlbumCall", "{\"name\":\"Summer\"}");
        assertEquals(new ArrayList<>(Arrays.asList("http://localhost:8321/s1.png")),
                shadowOf(activity).getNextStartedActivity().getStringArrayListExtra(PhotoAlbumImagesBigActivity.INTENT_EXTRA_IMAGE_URLS));
    }

    @Test
    public void ftlReportsStatusAndPlaysSoundsOnlyWhileStarted() {
        SlitteActivity activity = start();
        request(activity, "FTLPlaySoundCall", "{\"type\":0}");
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        request(activity, "FTLStartCall", "{\"enabled\":true,\"callback\":\"onFTL\"}");
        assertEquals("javascript:onFTL({\"status\":{\"code\":1,\"description\":\"Game started\"}})", page(activity));
        for (int type = 0; type < 3; type++) {
            request(activity, "FTLPlaySoundCall", "{\"type\":" + type + "}");
        }
        HashSet<Integer> tones = new HashSet<>();
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) {
            tones.add(tone.type());
        }
        assertEquals(3, tones.size());
        request(activity, "FTLStartCall", "{\"enabled\":false}");
        request(activity, "FTLPlaySoundCall", "{\"type\":1}");
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
        assertNotNull(page(activity));
    }
}

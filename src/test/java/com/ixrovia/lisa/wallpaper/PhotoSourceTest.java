/*
 * Checks how album photos are fetched from a paged pin service and stored. A mock server answers
 * queued JSON pages in request order and sends an error once the queue is empty, so each fetch
 * reads pages until its first failure. The tests cover the list source answering from the network
 * and then from stored rows, the update task's parsing and de-duplication, and the update service
 * refreshing each configured album in turn. drain() must follow any AsyncTask work so that its
 * results reach the main thread before asserting.
 */
package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.ixrovia.lisa.wallpaper.config.FetchPreConfig;
import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.core.model.Photo;
import com.ixrovia.lisa.wallpaper.core.network.DataSourceManager;
import com.ixrovia.lisa.wallpaper.core.network.PinterestUpdateDataTask;
import com.ixrovia.lisa.wallpaper.core.network.UpdateDataService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

public class PhotoSourceTest extends AppTestBase {
    /**
     * Base of each pin's thumbnail URL; the stored path is the same URL with 1200x in place of
     * 564x.
     */
    private static final String IMAGES = "http://127.0.0.1/564x/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private DBHelper db;

    @Before
    public void start() throws Exception {
        QueueDispatcher pages = new QueueDispatcher();
        // With fail-fast, an empty queue answers at once with an error instead of blocking, and
        // that error is what ends each paged fetch.
        pages.setFailFast(true);
        server.setDispatcher(pages);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Points the section fetches at this server; each request path is the album name plus page
        // number under /sections/.
        System.setProperty("pins.url", "http://127.0.0.1:" + server.getPort() + "/sections/");
        db = DBHelper.getInstance(app);
        db.initDatabase();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** Queues a page of pins given as name, description pairs. */
    private MockResponse page(String... pins) {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < pins.length; i += 2) {
            // Each pin carries its image URL under images and the paired text as description,
            // which becomes the created date when it parses.
            json.append(i == 0 ? "" : ",").append("{\"images\":{\"564x\":{\"url\":\"").append(IMAGES).append(pins[i])
                    .append("\"}},\"description\":\"").append(pins[i + 1]).append("\"}");
        }
        MockResponse page = new MockResponse().setBody("{\"data\":{\"pins\":[" + json + "]}}");
        server.enqueue(page);
        return page;
    }

    private void assertRequests(String... sections) throws Exception {
        for (String section : sections) {
            // Requests must arrive in exactly this order, and after them nothing more may already
            // have been recorded.
            assertEquals("/sections/" + section + "/pins/", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        }
        assertNull(server.takeRequest(1, TimeUnit.MILLISECONDS));
    }

    private static List<String> thumbnails(List<Photo> photos) {
        List<String> names = new ArrayList<>();
        for (Photo photo : photos) {
            names.add(photo.getThumbnail().substring(IMAGES.length()));
        }
        return names;
    }

    /** Waits for the tasks queued on AsyncTask's serial executor, then delivers their results. */
    private static void drain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this latch opens only after
        // every earlier task's background work ends; idling the main looper then runs their
        // completion callbacks.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoListFetchesPagesUntilOneFailsThenServesStoredRows() throws Exception {
        page("a.jpg", "2020-05-01", "b.jpg", "2026-12-11");
        page("c.jpg", "purple");
        AtomicReference<List<Photo>> got = new AtomicReference<>();
        DataSourceManager.getInstance(app).getPhotoList("lisa", got::set);
        assertNull(got.get());
        waitUntil(() -> got.get() != null);
        // Pages 1 and 2 succeed and page 3 fails, ending the fetch; photos come back newest first
        // by created date, and the pin whose description is not a date comes last under the
        // default date.
        assertRequests("lisa1", "lisa2", "lisa3");
        assertEquals(Arrays.asList("b.jpg", "a.jpg", "c.jpg"), thumbnails(got.get()));
        assertEquals("http://127.0.0.1/1200x/b.jpg", got.get().get(0).getPath());
        assertEquals("2026-12-11", got.get().get(0).getCreated());
        assertEquals("2019-01-01", got.get().get(2).getCreated());
        assertEquals(4, db.getAlbumIndex("lisa"));

        got.set(null);
        // With rows stored, the callback answers at once, yet a background refresh still runs and
        // asks only for page 3, the one that failed.
        DataSourceManager.getInstance(app).getPhotoList("lisa", got::set);
        assertEquals(3, got.get().size());
        drain();
        assertRequests("lisa3");
    }

    @Test
    public void pageReadTwiceIsStoredOnce() throws Exception {
        for (int run = 0; run < 2; run++) {
            // Both runs start from the same album index and read the same page, so the second
            // run's pins must be recognised as already stored.
            db.insertAlbumIndex("lisa", 2);
            page("a.jpg", "2020-05-01", "b.jpg", "2020-05-02");
            new PinterestUpdateDataTask(app, "lisa", () -> { }).execute();
            drain();
        }
        assertEquals(2, db.getAlbumPhotoList("lisa").size());
    }

    @Test
    public void pinWithoutImageIsSkippedAndOneWithoutDescriptionGetsTheDefaultDate() throws Exception {
        // The first pin has no images and is dropped; the second has no description, so it takes
        // the default date and sorts after the dated pin.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"pins\":[{\"description\":\"2020-05-01\"},"
                + "{\"images\":{\"564x\":{\"url\":\"" + IMAGES + "a.jpg\"}}}]}}"));
        page("b.jpg", "2020-05-02");
        new PinterestUpdateDataTask(app, "lisa", () -> { }).execute();
        drain();
        assertRequests("lisa1", "lisa2", "lisa3");
        List<Photo> photos = db.getAlbumPhotoList("lisa");
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), thumbnails(photos));
        assertEquals("2019-01-01", photos.get(1).getCreated());
    }

    @Test
    public void serviceRefreshesStoredAlbumsInConfigOrder() throws Exception {
        // The album list comes from the config; loading it makes jisoo's table and reads both albums once.
        server.enqueue(new MockResponse().setBody(RemoteConfigTest.stubConfig().put("album", new JSONArray("[\"jisoo\",\"lisa\"]")).toString()));
        // Both first reads find an empty queue and fail, so neither album gets photos from them.
        new FetchPreConfig(app, server.url("/config.json").toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(10, TimeUnit.SECONDS);
        drain();
        assertEquals("/config.json", server.takeRequest().getPath());
        assertRequests("jisoo1", "lisa1");
        db.insertToAlbum("jisoo", new Photo().setThumbnail(IMAGES + "j0.jpg").setCreated("2020-01-01"));
        db.insertToAlbum("lisa", new Photo().setThumbnail(IMAGES + "l0.jpg").setCreated("2020-01-01"));
        // The first album's page is delayed and followed by an error, then comes the second
        // album's page; the request order checked below shows the second album is asked only after
        // the first album's fetch ends.
        page("j1.jpg", "2026-12-11").setBodyDelay(500, TimeUnit.MILLISECONDS);
        server.enqueue(new MockResponse().setResponseCode(404));
        page("l1.jpg", "2026-12-11");
        UpdateDataService service = Robolectric.buildService(UpdateDataService.class).create().startCommand(0, 1).get();
        assertEquals(app.getString(R.string.photo_updating),
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle().toString());
        // The service stops itself, leaving the foreground, only once every album is fetched.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
        // Reading page 1 and failing on page 2 leaves this album's index at 3.
        assertEquals(3, db.getAlbumIndex("lisa"));
        assertRequests("jisoo1", "jisoo2", "lisa1", "lisa2");
        // Each album's fetched pin, being newer, sorts before its hand-inserted row.
        assertEquals(Arrays.asList("j1.jpg", "j0.jpg"), thumbnails(db.getAlbumPhotoList("jisoo")));
        assertEquals(Arrays.asList("l1.jpg", "l0.jpg"), thumbnails(db.getAlbumPhotoList("lisa")));
    }
}

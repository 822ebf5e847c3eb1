/*
 * Checks the full-screen viewer reached from a grid tap, and its save, set-as and share buttons,
 * against a local server holding two small images for the cool host. viewer opens the viewer at
 * the second of two URLs, as a grid tap would. chosen clicks a button, waits for the started
 * chooser and returns the intent it wraps. saved finds the single file the viewer wrote under the
 * public Pictures folder. Tests then compare saved bytes and intents with the served files.
 */
package com.nordelor.mappsmy;

import static com.nordelor.mappsmy.Start.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.nordelor.mappsmy.Activities.ColorFullImages;
import com.nordelor.mappsmy.Activities.Cool;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * The two contents differ and have different lengths, so a byte comparison tells which image
     * was saved.
     */
    private static final byte[] FIRST = {1, 2, 3, 4}, SECOND = {5, 6, 7};
    private static final ArrayList<String> URLS = new ArrayList<>(Arrays.asList(
            "http://cool-wallpapers.example/images/a.jpg", "http://cool-wallpapers.example/images/b.jpg"));

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        File site = folder.newFolder("cool-wallpapers.example");
        Files.write(new File(site, "a.jpg").toPath(), FIRST);
        Files.write(new File(site, "b.jpg").toPath(), SECOND);
        server = Start.serve(folder.getRoot());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The viewer as a tap on the grid's second wallpaper opens it. */
    private static Activity viewer() {
        // Position 1 picks the second URL, b.jpg, whose served bytes are SECOND.
        Intent intent = new Intent().putExtra("position", 1).putStringArrayListExtra("urls", URLS);
        return Robolectric.buildActivity(ColorFullImages.class, intent).setup().get();
    }

    private static Intent chosen(Activity viewer, int button, String title) throws InterruptedException {
        viewer.findViewById(button).performClick();
        Intent[] started = new Intent[1];
        // The array keeps the intent the lambda polled, since each read of the next started
        // activity takes it off the queue.
        idleUntil(() -> (started[0] = shadowOf(viewer).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        assertEquals(title, started[0].getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real intent as its EXTRA_INTENT; returning it lets tests check
        // its action, data and type directly.
        return started[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static File saved() {
        // If the folder was never created, listFiles gives null and the length check throws
        // NullPointerException; requiring exactly one file makes a missing or second save fail.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Cool Wallpaper").listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void tapOnTheGridOpensTheViewerAtThatWallpaper() throws Exception {
        Activity cool = Robolectric.buildActivity(Cool.class).setup().get();
        // Waiting for the grid first ensures item 1 exists before the click.
        Start.wallpapers(cool);
        ((GridView) cool.findViewById(R.id.grid_view)).performItemClick(null, 1, 1);

        // The click must start the viewer with both URLs in grid order and the tapped position.
        Intent intent = shadowOf(cool).getNextStartedActivity();
        assertEquals(ColorFullImages.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(URLS, intent.getStringArrayListExtra("urls"));
        // Building the viewer from that same intent checks that it honours the intent: two pages,
        // opened on the second.
        ViewPager pager = Robolectric.buildActivity(ColorFullImages.class, intent).setup().get().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void saveWritesTheShownWallpaperIntoTheGallery() throws Exception {
        viewer().findViewById(R.id.save).performClick();
        // Waits for this exact text; if ten seconds pass without it, the assertion below reports
        // whichever toast came last.
        idleUntil(() -> "Image Saved into gallery.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Image Saved into gallery.", ShadowToast.getTextOfLatestToast());
        // Matching SECOND shows that the shown page's image, b.jpg, was saved and not the first
        // one.
        assertArrayEquals(SECOND, Files.readAllBytes(saved().toPath()));
    }

    @Test
    public void aFailedDownloadSaysSoAndOffersNothing() throws Exception {
        // With b.jpg deleted, the server answers that URL with 404.
        new File(folder.getRoot(), "cool-wallpapers.example/b.jpg").delete();
        Activity viewer = viewer();
        viewer.findViewById(R.id.set_as).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
        // No chooser was started, so a failed download offers no intent at all.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setAsOffersTheSavedWallpaper() throws Exception {
        Intent attach = chosen(viewer(), R.id.set_as, "Set As");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Set As points at the file the download wrote, given as a file URI.
        assertEquals(Uri.fromFile(saved()), attach.getData());
        // The two buttons set different type strings, image/jpg here and image/jpeg for sharing,
        // and each test checks its own exactly.
        assertEquals("image/jpg", attach.getType());
    }

    @Test
    public void shareSendsTheSavedWallpaper() throws Exception {
        Intent send = chosen(viewer(), R.id.share, "Share via");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

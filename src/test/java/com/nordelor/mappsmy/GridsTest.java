/*
 * Checks the two wallpaper grid screens against a local server whose content each test builds in a
 * temporary folder. serve writes three small files, under one folder per host, before every test,
 * and stop shuts the server down after it. The Cool screen must list its host's two images and the
 * Color screen the one under the shades host, each as an /images/ URL. The other tests break the
 * list response, take every network offline, or click the privacy menu item.
 */
package com.nordelor.mappsmy;

import static com.nordelor.mappsmy.Start.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;

import com.nordelor.mappsmy.Activities.Color;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GridsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Each file's content is just its own path, because the grid tests compare only URLs.
        // b.jpg is written before a.png, yet the expected list puts a.png first, which the
        // server's sorting by name gives.
        for (String image : new String[] {"cool-wallpapers.example/b.jpg", "cool-wallpapers.example/a.png",
                "shades-wallpapers.example/c.jpg"}) {
            File file = new File(folder.getRoot(), image);
            // mkdirs creates the host folder on first use; for the second cool file the folder
            // already exists and nothing happens.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), image.getBytes());
        }
        // A new server for each test lets a test replace its handler without affecting the others.
        server = Start.serve(folder.getRoot());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void coolGridShowsEachServedWallpaper() throws Exception {
        Activity cool = Robolectric.buildActivity(Cool.class).setup().get();
        assertEquals("Cool Wallpaper", cool.getTitle());
        assertEquals(Arrays.asList("http://cool-wallpapers.example/images/a.png",
                "http://cool-wallpapers.example/images/b.jpg"), Start.wallpapers(cool));
    }

    @Test
    public void colorGridShowsTheShadesServersWallpapers() throws Exception {
        Activity color = Robolectric.buildActivity(Color.class).setup().get();
        assertEquals("Colorful Wallpaper", color.getTitle());
        assertEquals(Arrays.asList("http://shades-wallpapers.example/images/c.jpg"), Start.wallpapers(color));
    }

    @Test
    public void aConnectionDroppedWhileTheListIsReadClosesTheProgressDialog() throws Exception {
        // Replacing the root context makes every request, the listing included, get this broken
        // reply.
        server.removeContext("/");
        server.createContext("/", exchange -> {
            // The header promises 100 bytes but only one is written before the exchange closes, so
            // the client sees a truncated body rather than an error status.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write('{');
            exchange.getResponseBody().flush();
            exchange.close();
        });
        Robolectric.buildActivity(Cool.class).setup();
        // Waits only for the dialog to close; how the failure is reported to the user is not
        // checked.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAConnectionAToastAndNoGrid() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network type the shadow knows is set to disconnected, so a check of any one of
        // them finds no connection.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        Activity cool = Robolectric.buildActivity(Cool.class).setup().get();
        assertEquals("Opps! No Internet connection", ShadowToast.getTextOfLatestToast());
        // No adapter means the grid was never filled, which Start.wallpapers would report as null.
        assertNull(((GridView) cool.findViewById(R.id.grid_view)).getAdapter());
    }

    @Test
    public void privacyPolicyMenuItemOpensThePolicyPage() {
        Activity color = Robolectric.buildActivity(Color.class).setup().get();
        shadowOf(color).clickMenuItem(R.id.action_settings);
        // The menu click starts the activity at once, so the next started intent is read without
        // waiting.
        Intent intent = shadowOf(color).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://privacy-policy.example/privacy-policy.html", intent.getDataString());
    }
}

/*
 * Drives the app end to end under Robolectric. run starts the local wallpaper server, builds the
 * Cool and Color activities one after the other, and prints each title with either the URLs its
 * grid shows or the latest toast. The tests reuse serve, wallpapers and idleUntil. They rely on
 * the server listening on the port in the http.proxyPort system property, and on idleUntil pumping
 * the main looper so work posted to the main thread runs.
 */
package com.nordelor.mappsmy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import com.nordelor.mappsmy.Activities.Color;
import com.nordelor.mappsmy.Activities.Cool;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import wallpapers.WallpaperServer;

/**
 * The start: runs the app in its host here, Robolectric. The stand-in wallpaper server serves the folder
 * that -Dwallpapers names (a sub-folder a site: cool-wallpapers.example, shades-wallpapers.example); the
 * launcher activities Cool and Color open, and what each screen shows is printed once its grid is filled.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // Without -Dwallpapers the folder is "wallpapers", relative to the working directory.
        HttpServer server = serve(new File(System.getProperty("wallpapers", "wallpapers")));
        try {
            show(Robolectric.buildActivity(Cool.class).setup().get());
            show(Robolectric.buildActivity(Color.class).setup().get());
        } finally {
            // Stopping in finally frees the port even when an activity fails; the zero means open
            // exchanges get no grace period.
            server.stop(0);
        }
    }

    /**
     * Prints the title whatever the outcome; the toast line covers a screen that never got a grid,
     * and shows null if no toast came either.
     */
    private static void show(Activity screen) throws InterruptedException {
        List<Object> urls = wallpapers(screen);
        System.out.println(screen.getTitle());
        if (urls != null) {
            for (Object url : urls) {
                System.out.println("  " + url);
            }
        } else {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Waits for the screen's grid to be filled, or for a toast; the wallpaper URLs in the grid, or null where it has none. */
    public static List<Object> wallpapers(Activity screen) throws InterruptedException {
        GridView grid = screen.findViewById(R.id.grid_view);
        // Either outcome ends the wait; if ten seconds pass with neither, the null check below
        // still gives null.
        idleUntil(() -> grid.getAdapter() != null || ShadowToast.getLatestToast() != null);
        if (grid.getAdapter() == null) {
            return null;
        }
        List<Object> urls = new ArrayList<>();
        // Items are read out in adapter order, so the list matches the order the grid shows them
        // in.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            urls.add(grid.getAdapter().getItem(i));
        }
        return urls;
    }

    /** Starts the stand-in wallpaper server over dir on the port that the app's proxy setting names. */
    public static HttpServer serve(File dir) throws IOException {
        // Integer.getInteger gives null when http.proxyPort is unset, and unboxing that to int
        // then throws NullPointerException.
        return WallpaperServer.start(dir, Integer.getInteger("http.proxyPort"));
    }

    /** Runs the main looper until the condition holds, or for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs every task queued on the main looper; the short sleep lets other threads
            // post more before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

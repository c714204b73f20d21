/*
 * Checks LoaderImage against a local HTTP server. The first load downloads an 8 x 5 PNG, shows it
 * and leaves a file at the given path. A second view given the same URL and path then shows the
 * bitmap without another request. The handler runs on the server's threads, so it counts requests
 * in an AtomicInteger, and the server is stopped in finally.
 */
package com.obmeren.superpro.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.obmeren.superpro.R;
import com.obmeren.superpro.Waits;
import com.obmeren.superpro.common.constant.LockerEnv;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LoaderImageTest {

    @Test
    public void showsTheImageOfItsUrlThenLoadsItFromTheCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/banner.png", exchange -> {
            hits.incrementAndGet();
            // The length sent is the PNG's size, so the response has a fixed length and matches
            // the bytes written.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/banner.png";
            String path = LockerEnv.Path.iconPath + "banner.png";
            Application app = RuntimeEnvironment.getApplication();
            // The ad layouts hold their images as LoaderImage.
            View layout = LayoutInflater.from(app).inflate(R.layout.screen_ad_layout_admob, null);
            LoaderImage banner = (LoaderImage) layout.findViewById(R.id.ad_banner);
            banner.loadImage(url, path, false, false, null, null);
            // The download runs asynchronously, so Waits.until polls until the drawable is a
            // BitmapDrawable.
            Waits.until(() -> banner.getDrawable() instanceof BitmapDrawable);
            assertEquals(8, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
            // the image loader saved the download
            assertTrue(new File(path).length() > 0);

            LoaderImage icon = (LoaderImage) layout.findViewById(R.id.ad_icon);
            icon.loadImage(url, path, false, false, null, null);
            // No waiting here: the second view must already hold the bitmap when loadImage
            // returns.
            assertTrue(icon.getDrawable() instanceof BitmapDrawable);
            // A single request in total shows the second load was served without going to the
            // server.
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }
}

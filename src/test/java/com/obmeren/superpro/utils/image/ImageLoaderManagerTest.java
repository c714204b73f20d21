package com.obmeren.superpro.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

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
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderManagerTest {

    @Test
    public void downloadsSavesAndThenAnswersFromCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
            String path = LockerEnv.Path.iconPath + "ad.png";
            AtomicReference<Bitmap> loaded = new AtomicReference<>();
            ImageLoaderManager loader = ImageLoaderManager.getInstance();

            Bitmap first = loader.loadBitmapAsync(RuntimeEnvironment.getApplication(), url, path, true, false,
                    (bitmap, key) -> { if (bitmap != null) loaded.set(bitmap); }, null);
            assertEquals(null, first);
            Waits.until(() -> loaded.get() != null);
            assertEquals(6, loaded.get().getWidth());
            assertTrue(new File(path).length() > 0);

            assertNotNull(loader.loadBitmapAsync(RuntimeEnvironment.getApplication(), url, path, true, false, null, null));
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }
}

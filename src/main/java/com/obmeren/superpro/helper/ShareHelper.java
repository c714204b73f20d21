/*
 * Builds send intents with file Uris and a fixed MIME type, then shows them in a chooser titled
 * from share_title.
 */
package com.obmeren.superpro.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obmeren.superpro.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands a document's generated files to the apps that can share them, through the system chooser.
 */
public class ShareHelper {

    /**
     * JPEG pages, all in one share.
     */
    public static void shareImages(Context context, String[] paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // The Uris keep the order of the given paths.
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/jpeg");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        share(context, intent);
    }

    /**
     * A PDF file.
     */
    public static void shareFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        share(context, intent);
    }

    private static void share(Context context, Intent intent) {
        // The chooser makes the user pick a target each time instead of going to a default app.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }
}

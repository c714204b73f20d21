/*
 * Loads the Firebase API key and secret from an encrypted raw resource named config: it decrypts
 * the bytes with DESUtils, parses the JSON and caches both values in static fields. init stores
 * the context and loads at once. getApiKey and getApiSecret load lazily with the given context or
 * one stored earlier, and reload whenever the cached value is empty. A getter keeps the first
 * non-null context it sees, while init always replaces the stored one.
 */
package com.base.firebasesdk;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.valtetor.commons.security.DESUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据格式
 * {
 * "firebase_api_key":"",
 * "firebase_api_secret":""
 * }
 */
public class CommonConfig {

    /**
     * Empty means not loaded yet; because the getters reload on empty, a config whose key is
     * missing or blank is read and decrypted again on every call.
     */
    private static String apiKey = "";
    private static String apiSecret = "";
    private static Context context = null;

    public static String getApiKey(Context context) {

        if (CommonConfig.context == null && context != null) {
            CommonConfig.context = context;
        }
        // The value from loadApiKey is returned directly; loadConfig has already written it into
        // apiKey, so a non-empty result is served from the cache next time.
        if (TextUtils.isEmpty(apiKey)) {
            return loadApiKey(CommonConfig.context);
        }
        return apiKey;
    }

    public static String getApiSecret(Context context) {
        if (CommonConfig.context == null && context != null) {
            CommonConfig.context = context;
        }
        if (TextUtils.isEmpty(apiSecret)) {
            apiSecret = loadApiSecret(CommonConfig.context);
        }
        return apiSecret;
    }

    /**
     * A null context raises IllegalArgumentException; otherwise loading runs immediately, so
     * resource and JSON problems surface from this call.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("the context have not init");
        }
        CommonConfig.context = context;
        loadConfig(context);
    }

    /**
     * 从raw/config中读取并解密 firebase_api_key，firebase_api_secret
     */
    private static void loadConfig(Context context) {
        try {
            // getIdentifier returns 0 when no raw resource named config exists; openRawResource
            // then throws Resources.NotFoundException, which the catch below turns into
            // IllegalArgumentException.
            int id = context.getResources().getIdentifier("config", "raw", context.getPackageName());
            InputStream in = context.getResources().openRawResource(id);
            byte[] result = readStream(in);
            String keyJson = null;
            try {
                // Each crypto failure is only printed, which leaves keyJson null for the parse
                // that follows.
                keyJson = DESUtils.decrypt(result, "CONFIG_DES_KEY");
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
            JSONObject jo = new JSONObject(keyJson);
            // optString gives an empty string for a missing field instead of throwing, so a JSON
            // lacking either field leaves that value empty.
            apiKey = jo.optString("firebase_api_key");
            apiSecret = jo.optString("firebase_api_secret");
        } catch (Resources.NotFoundException e) {
            throw new IllegalArgumentException("Need to add config.json in res/raw");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage() + " check your res/raw/config.json ");
        }

    }

    private static String loadApiKey(Context context) {
        loadConfig(context);
        return apiKey;
    }

    private static String loadApiSecret(Context context) {
        loadConfig(context);
        return apiSecret;
    }


    /**
     * Reads the stream to its end in chunks of up to 1024 bytes and closes both streams. If a read
     * throws IOException, the collected bytes are dropped and null is returned. Example: a
     * 2500-byte resource could arrive as 1024, 1024 and 452 bytes before read returns -1.
     */
    private static byte[] readStream(InputStream inputStream) {
        byte[] bytes = null;
        ByteArrayOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[1024];
            int len;
            outputStream = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            bytes = outputStream.toByteArray();
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bytes;
    }
}

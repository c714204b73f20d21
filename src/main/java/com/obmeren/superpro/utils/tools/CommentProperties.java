/*
 * Extends Properties with a comment per key, kept in a separate map, and a store that writes those
 * comments above their entries. store writes the header, then each key's comment lines and an
 * escaped key=value line, and flushes without closing, so the caller still owns and closes the
 * stream. The escaping follows the rules Properties.load reverses, so stored values read back
 * unchanged.
 */
package com.obmeren.superpro.utils.tools;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Properties whose store writes each key's comment on a "#" line above it. Comments are written
 * in UTF-8 so they stay readable; keys and values are escaped to ASCII as Properties.store does,
 * so Properties.load reads the file back.
 */
public class CommentProperties extends Properties {
    /**
     * Filled only by addComment; setProperty alone stores a value with no comment.
     */
    private final Map<String, String> comments = new HashMap<String, String>();

    public void addComment(String key, String value, String comment) {
        setProperty(key, value);
        comments.put(key, comment);
    }

    @Override
    public synchronized void store(OutputStream out, String header) throws IOException {
        // Unlike Properties.store, no timestamp line is written; only the given header, when there
        // is one.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
        if (header != null) {
            writeComment(writer, header);
        }
        // stringPropertyNames also includes keys from any defaults, and its order is not the
        // insertion order, so entries may be written in any order.
        for (String key : stringPropertyNames()) {
            String comment = comments.get(key);
            if (comment != null) {
                writeComment(writer, comment);
            }
            writer.write(escape(key, true) + "=" + escape(getProperty(key), false));
            writer.newLine();
        }
        writer.flush();
    }

    private static void writeComment(BufferedWriter writer, String comment) throws IOException {
        // Each line of a multi-line comment gets its own "#"; otherwise load would read a
        // following line as a key.
        for (String line : comment.split("\r\n|\r|\n")) {
            writer.write("#" + line);
            writer.newLine();
        }
    }

    private static String escape(String text, boolean isKey) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // In keys every space is escaped, since an unescaped one would end the key; in values
            // only a leading space, since load strips leading whitespace from a value.
            if (c == ' ' && (isKey || i == 0)) {
                sb.append("\\ ");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\f') {
                sb.append("\\f");
            } else if ("\\=:#!".indexOf(c) >= 0) {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

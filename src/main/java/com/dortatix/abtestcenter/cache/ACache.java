/*
 * Implements a file-backed string cache in which each key's value is stored in its own file inside
 * one directory. open returns one instance per directory and process id, and the default instance
 * uses the app cache directory with a 50,000,000-byte limit. put writes the file, then
 * ACacheManager.store counts its size and evicts the least recently used files until the limits
 * hold, and get refreshes that use time. Values stored through putWithExpiry carry a
 * "millis-seconds " text prefix, which get checks, then strips or deletes.
 */
package com.dortatix.abtestcenter.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ACache {

    /**
     * Keyed by the directory's absolute path plus "_" and the process id.
     */
    private static Map<String, ACache> instances = new HashMap<>();
    private ACacheManager manager;

    public static ACache open(Context ctx) throws FileNotFoundException {
        return open(ctx, "Abtestcenter_sdk_cache");
    }

    public static ACache open(Context ctx, String cacheName) throws FileNotFoundException {
        // A size limit of 50,000,000 bytes with Integer.MAX_VALUE as the file count, so in
        // practice only size triggers eviction.
        return open(new File(ctx.getCacheDir(), cacheName), 50000000L, Integer.MAX_VALUE);
    }

    public static ACache open(File cacheDir, long maxSize, int maxCount) throws FileNotFoundException {
        // Once an instance exists for a directory, later calls return it and ignore their maxSize
        // and maxCount.
        ACache result = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
        if (result == null) {
            result = new ACache(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + getProcessSuffix(), result);
        }
        return result;
    }

    private static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private ACache(File cacheDir, long maxSize, int maxCount) throws FileNotFoundException {
        // A missing directory is created, and failure to create it is reported as
        // FileNotFoundException.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new FileNotFoundException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        this.manager = new ACacheManager(cacheDir, maxSize, maxCount);
    }

    /**
     * FileWriter replaces any previous content for the key; the old file is removed first, so its
     * size and count leave the totals.
     */
    public void put(String key, String value) {
        remove(key);
        File file = this.manager.fileFor(key);
        BufferedWriter out = null;
        try {
            // FileWriter encodes with the platform default charset, and the buffer holds 1024
            // chars.
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Runs in finally, so it happens whether or not the write succeeded and counts
            // whatever length the file has then.
            this.manager.store(file);
        }
    }

    public void putWithExpiry(String key, String value, int expiry) {
        // Stored at 5000 ms with expiry 60, the text becomes "0000000005000-60 value".
        put(key, Utils.wrapWithTimestamp(expiry, value));
    }

    public String get(String key) {
        // Marks the file as just used before reading, also when it then turns out to be expired.
        File file = this.manager.touch(key);
        String value = null;
        if (file.exists()) {
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(file));
                String readString = "";
                String currentLine;
                // readLine drops line terminators, so a value "a\nb" is returned as "ab".
                while ((currentLine = in.readLine()) != null) {
                    readString = readString + currentLine;
                }
                // Text without a valid header is never treated as expired.
                if (Utils.isExpired(readString)) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The reader is closed before the file is deleted, and the caller gets null as
                    // if the key were absent.
                    remove(key);
                    return null;
                }
                value = Utils.stripHeader(readString);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException error) {
                        error.printStackTrace();
                    }
                }
            }
        }
        // Null when the file is missing, expired or unreadable.
        return value;
    }

    public boolean remove(String key) {
        return this.manager.deleteKey(key);
    }

    class xFileOutputStream
            extends FileOutputStream {
        File file;
        ACache cache;

        @Override
        public void close()
                throws IOException {
            super.close();
            this.cache.manager.store(this.file);
        }

        protected xFileOutputStream() {
            super((FileDescriptor) null);
        }
    }

    /**
     * Tracks the byte total, the file count and each file's last-use time, and store enforces
     * maxSize and maxCount from these. evictOldest only deletes a file, so its callers adjust the
     * counters.
     */
    public class ACacheManager {
        /**
         * A synchronized map, whose iteration must be done while holding the map's lock, as
         * evictOldest does.
         */
        private final Map<File, Long> lastModifiedMap = Collections.synchronizedMap(new HashMap<>());
        protected File directory;
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        private final long maxSize;
        private final int maxCount;

        private ACacheManager(File directory, long maxSize, int maxCount) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            loadExistingFiles();
        }

        /**
         * The scan runs on a background thread, so the counters start at zero and are overwritten
         * with the scan's totals when it finishes.
         */
        private void loadExistingFiles() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = 0;
                    int count = 0;
                    File[] files = ACacheManager.this.directory.listFiles();
                    // listFiles returns null if the directory cannot be listed, and the counters
                    // are left unchanged then.
                    if (files != null) {
                        int i = 0;
                        for (int j = files.length; i < j; ++i) {
                            File f = files[i];
                            int sizeCost = (int) ACacheManager.this.sizeOf(f);
                            size += sizeCost;
                            ++count;
                            // The file's on-disk time becomes its initial use time, and since
                            // store and touch also set the file time, eviction order carries over
                            // when the cache is reopened.
                            ACacheManager.this.lastModifiedMap.put(f, f.lastModified());
                        }
                        ACacheManager.this.totalSize.set(size);
                        ACacheManager.this.fileCount.set(count);
                    }
                }
            }).start();
        }

        /**
         * Frees count first, then bytes. With maxSize 100, a total of 90 and a new 30-byte file,
         * the oldest files are evicted until the total is 70 or less, then 30 is added. On put's
         * path the new file is not yet in lastModifiedMap, so it cannot evict itself.
         */
        private void store(File file) {
            int curFileCount = this.fileCount.get();

            while (curFileCount + 1 > this.maxCount) {
                long freedSize = evictOldest();
                this.totalSize.addAndGet(-freedSize);
                curFileCount = this.fileCount.addAndGet(-1);
            }
            this.fileCount.addAndGet(1);
            long newSize = sizeOf(file);

            long curCacheSize = this.totalSize.get();
            while (curCacheSize + newSize > this.maxSize) {
                long freedSize = evictOldest();
                curCacheSize = this.totalSize.addAndGet(-freedSize);
            }
            this.totalSize.addAndGet(newSize);
            long nowTime = System.currentTimeMillis();
            // The same time goes to the file and to the map, so a later reload orders it
            // consistently.
            file.setLastModified(nowTime);
            this.lastModifiedMap.put(file, nowTime);
        }

        /**
         * Returns the File even when absent, so callers must check exists themselves.
         */
        private File touch(String key) {
            File file = fileFor(key);
            // Only a stored file enters the eviction map.
            if (file.exists()) {
                long nowTime = System.currentTimeMillis();
                file.setLastModified(nowTime);
                this.lastModifiedMap.put(file, nowTime);
            }
            return file;
        }

        private File fileFor(String key) {
            // The file name is the key's decimal hashCode: "a" maps to "97", and negative hashes
            // give names like "-5". Keys with equal hashCode, such as "Aa" and "BB" (both 2112),
            // share one file.
            int fileHashCode = key.hashCode();
            return new File(this.directory, "" + fileHashCode);
        }

        private boolean deleteKey(String key) {
            File file = fileFor(key);
            // The size is read before deleting because length is 0 afterwards. If the delete fails
            // or the file is absent, false is returned and the counters are left alone.
            long size = sizeOf(file);
            if (!file.delete()) {
                return false;
            }
            this.lastModifiedMap.remove(file);
            this.totalSize.addAndGet(-size);
            this.fileCount.addAndGet(-1);
            return true;
        }

        /**
         * Scans every entry for the smallest timestamp and returns the bytes freed, or 0 when the
         * map is empty.
         */
        private long evictOldest() {
            long cleanSize = 0L;
            if (!this.lastModifiedMap.isEmpty()) {
                File oldestFile = null;
                Long oldestTimestamp = null;
                Set<Map.Entry<File, Long>> files = this.lastModifiedMap.entrySet();
                synchronized (this.lastModifiedMap) {
                    for (Map.Entry<File, Long> entry : files) {
                        if (oldestFile == null) {
                            oldestFile = entry.getKey();
                            oldestTimestamp = entry.getValue();
                        } else {
                            Long value = entry.getValue();
                            // Strictly less than, so among equal timestamps the first one seen is
                            // evicted.
                            if (value < oldestTimestamp) {
                                oldestTimestamp = value;
                                oldestFile = entry.getKey();
                            }
                        }
                    }
                }
                // The size is read before deleting. The map entry is removed once the file is
                // gone, also when it was already gone (0 bytes are freed then).
                cleanSize = sizeOf(oldestFile);
                if (oldestFile.delete() || !oldestFile.exists()) {
                    this.lastModifiedMap.remove(oldestFile);
                }
            }
            return cleanSize;
        }

        private long sizeOf(File file) {
            // File.length gives 0 for a missing file.
            return file.length();
        }
    }

    /**
     * Reads and writes the expiry header: 13 zero-padded digits of store time in milliseconds,
     * '-', the lifetime in seconds, then one space before the value.
     */
    private static class Utils {
        private static boolean isExpired(String text) {
            // getBytes uses the default charset, and the header is ASCII, so its byte offsets
            // equal its char offsets.
            return isExpiredBytes(text.getBytes());
        }

        private static boolean isExpiredBytes(byte[] value) {
            String[] headers = parseHeader(value);
            if ((headers != null) && (headers.length == 2)) {
                String timeText = headers[0];

                while (timeText.startsWith("0")) {
                    timeText = timeText.substring(1, timeText.length());
                }

                long timeMillis = Long.parseLong(timeText);
                long expirySeconds = Long.parseLong(headers[1]);
                // Stored at 5000 ms with 60 seconds, the entry is expired once the clock exceeds
                // 65,000 ms.
                return System.currentTimeMillis() > timeMillis + expirySeconds * 1000L;
            }
            return false;
        }

        private static String wrapWithTimestamp(int seconds, String value) {
            return createTimestampPrefix(seconds) + value;
        }

        private static String stripHeader(String fullText) {
            if (fullText == null) return fullText;
            byte[] valueBytes = fullText.getBytes();
            if (hasHeader(valueBytes)) {
                // 32 is the space char, and since the header ends at the first space, the value
                // itself may contain spaces.
                int headerLength = fullText.indexOf(32);
                return fullText.substring(headerLength + 1, fullText.length());
            }
            return fullText;
        }

        private static boolean hasHeader(byte[] value) {
            // Requires more than 15 bytes, '-' (45) at index 13 and the first space after index
            // 14, so at least one expiry digit. Any plain value that happens to match this shape
            // is read as headered.
            return (value != null) && (value.length > 15) && (value[13] == 45) && (indexOfByte(value, ' ') > 14);
        }

        private static String[] parseHeader(byte[] value) {
            if (hasHeader(value)) {
                String time = new String(copyRange(value, 0, 13));
                // The expiry text runs from index 14 up to the first space, e.g. "60" in
                // "0000000005000-60 x".
                String expiry = new String(copyRange(value, 14, indexOfByte(value, ' ')));
                return new String[]{time, expiry};
            }
            return null;
        }

        private static int indexOfByte(byte[] value, char c) {
            int byteIndex = -1;
            for (int i = 0; i < value.length; i++) {
                if (value[i] == c) {
                    byteIndex = i;
                    break;
                }
            }
            return byteIndex;
        }

        /**
         * Rejects from greater than to. If fewer bytes remain than requested, only those are
         * copied and the rest stay zero.
         */
        private static byte[] copyRange(byte[] value, int from, int to) {
            int newSize = to - from;
            if (newSize < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] partial = new byte[newSize];
            System.arraycopy(value, from, partial, 0, Math.min(value.length - from, newSize));
            return partial;
        }

        private static String createTimestampPrefix(int seconds) {
            String currentTime = System.currentTimeMillis() + "";
            // Padding to 13 digits puts '-' at index 13, where hasHeader and parseHeader look for
            // it.
            while (currentTime.length() < 13) {
                currentTime = "0" + currentTime;
            }
            return currentTime + "-" + seconds + " ";
        }
    }
}

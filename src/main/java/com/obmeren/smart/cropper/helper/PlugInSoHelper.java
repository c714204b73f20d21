/*
 * Makes sure the listed native libraries can be loaded even when the installer did not unpack
 * them. init stores the application context and a private "native" directory, then starts a
 * background thread that looks for each library name in the installed native library folder. Any
 * library not found there is copied out of the APK's lib/armeabi entry into the private directory.
 * loadLibrary prefers a copy in that directory and otherwise uses the system loader, so it must
 * follow init to see copied files, and a call made before the thread finishes copying also falls
 * back.
 */
package com.obmeren.smart.cropper.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PlugInSoHelper implements Runnable {
	/**
	 * Each name is matched exactly against file names in the installed library folder, and a
	 * library missing there is copied under the same name.
	 */
	private static final String[] soFileNames = {
			"libgpuimage-library.so",
			"libsmart_cropper_v1.4.so",
	};

	private static Context context;
	private static String nativeLibDir;

	private boolean started;

	public static void init(Context appContext) {
		context = appContext;
		// Mode 0 is Context.MODE_PRIVATE, so the directory belongs to this app alone.
		nativeLibDir = context.getDir("native", 0).getPath();
		new PlugInSoHelper().start();
	}

	private PlugInSoHelper() {
	}

	/**
	 * init creates a new instance each time, so the started flag only stops the same instance from
	 * starting a second thread.
	 */
	public void start() {
		if (!started) {
			started = true;
			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		ApplicationInfo info = context.getApplicationInfo();

		File[] files = new File(info.nativeLibraryDir).listFiles();
		if (files == null) { // no installed library folder: every library is extracted
			files = new File[0];
		}
		for (String soFileName : soFileNames) {
			boolean isSoFileExist = false;
			for (File file : files) {
				Log.d("LogUtils", "for " + file.getPath() + ", " + file.getName());
				if (soFileName.equals(file.getName())) {
					isSoFileExist = true;
					break;
				}
			}

			if (!isSoFileExist) {
				extractSo(soFileName, info.sourceDir);
			}
		}
	}

	private void extractSo(String soFileName, String apkLocate) {
		try {
			File realSo = new File(nativeLibDir, soFileName);
			// An existing copy is left as it is, so a library is copied at most once per install
			// of this directory.
			if (!realSo.exists()) {
				Log.d("LogUtils", "not find so " + soFileName);
				// The bytes go to a .tmp file that is renamed only after both streams close, so an
				// interrupted copy never sits under the final name that the exists checks look
				// for.
				File tmpSo = new File(nativeLibDir, soFileName + ".tmp");

				ZipFile zipFile = new ZipFile(apkLocate);
				ZipEntry entry = zipFile.getEntry("lib/armeabi/" + soFileName);
				InputStream is = zipFile.getInputStream(entry);

				FileOutputStream fos = new FileOutputStream(tmpSo);

				int size = 0;
				byte[] buff = new byte[10 * 1024];
				while ((size = is.read(buff, 0, buff.length)) > 0) {
					fos.write(buff, 0, size);
					fos.flush();
				}
				is.close();
				fos.close();

				tmpSo.renameTo(realSo);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the copied file when one exists. Otherwise, including when init has not run and the
	 * directory is empty, it uses System.loadLibrary with the same name.
	 */
	public static void loadLibrary(String libraryName) {
		if (!TextUtils.isEmpty(nativeLibDir)) {
			File file = new File(nativeLibDir, "lib" + libraryName + ".so");
			if (file.exists()) {
				System.load(file.getPath());
				Log.d("LogUtils", "load " + file.getPath());
				return;
			}
		}

		System.loadLibrary(libraryName);
	}

}

/*
 * Stand-in for the alogcat library's Logcat, which no registry serves: start() runs the
 * device's logcat program with the given buffer, format and level and keeps every line it
 * prints in mLogCache; in dump mode the program prints what the log holds and exits, so
 * start() returns. Where no logcat program exists, mLogCache stays empty.
 */
package org.jtb.alogcat;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Logcat {
	private static final String TAG = "alogcat";

	public final List<String> mLogCache = new ArrayList<String>();
	private final List<String> mCommand;
	private final String mFilter;
	private Process mProcess;

	public Logcat(Handler handler, Format format, Level level, Buffer buffer, String filter,
			boolean dump) {
		mCommand = new ArrayList<String>(Arrays.asList("logcat", "-b", buffer.mName, "-v",
				format.mName, "*:" + level.name()));
		if (dump) {
			mCommand.add(1, "-d");
		}
		mFilter = filter;
	}

	public void start() {
		try {
			mProcess = new ProcessBuilder(mCommand).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				if (mFilter == null || line.contains(mFilter)) {
					mLogCache.add(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			Log.w(TAG, "cannot read the log: " + e.getMessage());
		}
	}

	public void stop() {
		if (mProcess != null) {
			mProcess.destroy();
		}
	}
}

/*
 * Sets up log4j file output on external storage and formats the current local time as a
 * file-name-friendly string.
 */
package com.solrinor.log;

import android.os.Environment;
import android.text.format.Time;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;

public class LogConfig {

	private static String lastPath;

	public static void configure() {
		// Any exception is printed and swallowed, so AppLog's static initializer still completes,
		// just without file output.
		try {
			LogConfigurator logConfigurator = new LogConfigurator();
			final String filePath = Environment.getExternalStorageDirectory() + File.separator + "myControl" + File.separator + "solrinor_control.log";
			logConfigurator.setFileName(filePath);
			logConfigurator.setRootLevel(Level.ERROR);
			logConfigurator.setLevel("org.apache", Level.ERROR);
			logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
			logConfigurator.setMaxBackupSize(10);
			// The file rolls at 5 MiB (1024*1024*5 = 5,242,880 bytes), keeping up to 10 backups.
			logConfigurator.setMaxFileSize(1024 * 1024 * 5);
			logConfigurator.setImmediateFlush(true);
			logConfigurator.configure();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String currentTimestamp() {
		Time time = new Time();
		time.setToNow();
		// Time.month is 0-based, hence the +1. Hour, minute and second are zero-padded but month
		// and day are not, so 9:05:30 gives "09_05_30" after the unpadded date part.
		String timestamp = "" + time.year + "_";
		timestamp += "" + (time.month + 1) + "_";
		timestamp += time.monthDay + " ";
		timestamp += ((time.hour < 10) ? ("0" + time.hour) : ("" + time.hour)) + "_";
		timestamp += ((time.minute < 10) ? ("0" + time.minute) : ("" + time.minute)) + "_";
		timestamp += (time.second < 10) ? ("0" + time.second) : ("" + time.second);
		return timestamp;
	}
}

/*
 * Static logging facade over log4j that writes only while external storage is mounted and
 * loggingEnabled is set, both checked on every call. The static initializer sets up the file
 * appender through LogConfig when storage is mounted at class load, then widens the root level.
 * Each method fetches a log4j Logger named by the tag. The error methods prefix the call site
 * found by callerLocation, and log and exception just forward to info and error.
 */
package com.solrinor.log;

import android.os.Environment;

import com.solrinor.util.AppConfig;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * 日志工具类.
 */
public class AppLog {

	/**
	 * 是否启动日志功能.
	 */
	public static boolean loggingEnabled = false;

	/**
	 * 日志文件配置器是否完成.
	 */
	private static boolean initialized = false;

	static {
		if (isSdCardMounted()) {
			LogConfig.configure();
			// This runs after configure, which set the root to ERROR. Raising it to ALL lets info
			// and debug through, while org.apache stays at ERROR.
			LogManager.getRootLogger().setLevel(Level.ALL);
		}
		// The value is copied once at class load, so later changes to AppConfig.isFileLogging are
		// not seen; only writes to this public field switch logging at run time.
		loggingEnabled = AppConfig.isFileLogging;
		initialized = false;
	}

	/**
	 * 从当前线程中获取调用者的描述字串
	 * @return 调用者的描述字串
	 */
	private static String callerLocation() {
		String logLocation = null;
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		if (elements != null) {
			try {
				// The thrown exception's top frame names this class, so the loop skips AppLog,
				// native and Thread frames and picks the first outside caller, formatted as
				// [threadId: File.java:line], e.g. [12: MainActivity.java:57]. Because AppLog
				// frames are skipped, a call through exception reports exception's caller. The
				// method returns null if no frame qualifies.
				throw new Exception();
			} catch (Exception e) {
				String thisClassName = e.getStackTrace()[0].getClassName();
				for (StackTraceElement ste : elements) {
					if (!ste.isNativeMethod() 
							&& !ste.getClassName().equals(Thread.class.getName())
							&& !ste.getClassName().equals(thisClassName)) {
						logLocation = "[" + Thread.currentThread().getId() + 
								": " + ste.getFileName()  +
								":" + ste.getLineNumber() +
								"]";
						break;
					}
				}
			}
		}
		return logLocation;
	}

	public static void info(String tag,Object message) {
		if(isSdCardMounted() && loggingEnabled){
			Logger logger = Logger.getLogger(tag); 
			logger.info(message);
		}
	}

	public static void info(String tag, Throwable ex) {
		if(isSdCardMounted() && loggingEnabled){
			Logger logger = Logger.getLogger(tag); 
			logger.info("INFO:",ex);
		}
	}

	public static void warn(String tag, Object message) {
		if(isSdCardMounted() && loggingEnabled){
			Logger logger = Logger.getLogger(tag);
			logger.warn(message);
		}
	}

	public static void warn(String tag,Throwable ex) {
		if(isSdCardMounted() && loggingEnabled){
			Logger logger = Logger.getLogger(tag);
			logger.warn("WARN:",ex);
		}
	}

	public static void error(String tag,Throwable ex) {
		if(isSdCardMounted() && loggingEnabled){
			String logLocation = callerLocation();
			Logger logger = Logger.getLogger(tag);
			if (logLocation == null) {
				logger.error(ex.toString());
			}
			else {
				logger.error(logLocation + " - " + ex);
			}
		}
	}

	public static void error(String tag,String ex) {
		if(isSdCardMounted() && loggingEnabled){
			String logLocation = callerLocation();
			Logger logger = Logger.getLogger(tag);
			if (logLocation == null) {
				logger.error(ex.toString());
			}
			else {
				logger.error(logLocation + " - " + ex);
			}
		}
	}

	public static void debug(String tag,Object ex) {
		if(isSdCardMounted() && loggingEnabled){
			Logger logger = Logger.getLogger(tag);
			logger.debug(ex);
		}
	}

	public static void debug(String tag,Throwable ex) {
		if(isSdCardMounted() && loggingEnabled){
			Logger logger = Logger.getLogger(tag);
			logger.debug("DEBUG",ex);
		}
	}

	public static void log(String tag, Object message) {
		info(tag, message);
	}

	public static void exception(String tag, Exception ex) {
		error(tag, ex);
	}

	private static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
}

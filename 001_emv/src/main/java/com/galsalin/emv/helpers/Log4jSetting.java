/*
 * Sets up log4j once at start-up from a Properties object. It picks the config location, using
 * log4j.xml when none is given, and expands ${...} system-property placeholders in it. It then
 * either loads the file once or has Spring's Log4jConfigurer watch it for changes, depending on
 * the refresh-interval property. Progress goes to stdout and fallbacks go to stderr.
 */
package com.galsalin.emv.helpers;

import java.io.FileNotFoundException;
import java.util.Properties;

import org.springframework.util.Log4jConfigurer;
import org.springframework.util.SystemPropertyUtils;

public abstract class Log4jSetting {
	/** log4j配置参数名称: config location */
	public static final String CONFIG_LOCATION_PARAM = "log4jConfigLocation";

	/** log4j默认配置参数 */
	public static final String DEFAULT_CONFIG_LOCATION = "log4j.xml";

	/** log4j配置参数名称: refresh interval */
	public static final String REFRESH_INTERVAL_PARAM = "log4jRefreshInterval";

	/** log4j默认refresh interval时间(s) */
	public static final long DEFAULT_REFRESH_INTERVAL = 60;

	public Log4jSetting() {
	}

	/**
	 * props must not be null. A missing or empty property always falls back to a default, so the
	 * only hard failure is a location that cannot be found, which is rethrown as
	 * IllegalArgumentException.
	 */
	public static void initLogging(Properties props) {
		// 取log4j配置文件路径
		String location = props.getProperty(CONFIG_LOCATION_PARAM);
		if ((location == null) || (location.length() == 0)) {
			location = DEFAULT_CONFIG_LOCATION;
			System.err.println("没有配置 '" + CONFIG_LOCATION_PARAM + "' 参数，使用默认值："
					+ location);
		} else {
			System.out.println("配置参数 '" + CONFIG_LOCATION_PARAM + "' = "
					+ location);
		}
		try {
			// Resolve system property placeholders.
			location = SystemPropertyUtils.resolvePlaceholders(location);
			System.out.println("解析后的配置参数 '" + CONFIG_LOCATION_PARAM + "' = "
					+ location);

			long refreshInterval = DEFAULT_REFRESH_INTERVAL;
			String intervalString = props.getProperty(REFRESH_INTERVAL_PARAM);
			if ((intervalString == null) || (intervalString.length() == 0)) {
				System.out.println("没有配置 '" + REFRESH_INTERVAL_PARAM
						+ "' 参数，将不使用定期监控。");
				// Initialize without refresh check, i.e. once only.
				Log4jConfigurer.initLogging(location);
			} else {
				// Check whether refresh interval was specified.
				try {
					// For example, "30" gives 30 s, passed on as 30000 ms, and "abc" falls back to
					// 60 s.
					refreshInterval = Long.parseLong(intervalString);
				} catch (NumberFormatException e) {
					System.err.println("无效的 '" + REFRESH_INTERVAL_PARAM
							+ "' 参数: '" + intervalString + "'，使用默认值："
							+ refreshInterval);
					refreshInterval = DEFAULT_REFRESH_INTERVAL;
				}
				// Zero counts as a watch interval here. Any negative value such as "-1" loads the
				// file once only, the same as leaving the property empty.
				if (refreshInterval >= 0) {
					// Initialize with refresh check, i.e. watching the file
					// for changes.
					System.out.println("定期监控 '" + REFRESH_INTERVAL_PARAM + "' = "
							+ refreshInterval);
					Log4jConfigurer.initLogging(location,
							refreshInterval * 1000);
				} else {
					System.out.println("定期监控 '" + REFRESH_INTERVAL_PARAM + "' = "
							+ refreshInterval + "，将不使用定期监控。");
					// Initialize without refresh check, i.e. once only.
					Log4jConfigurer.initLogging(location);
				}
			}
		} catch (FileNotFoundException ex) {
			throw new IllegalArgumentException("Invalid '"
					+ CONFIG_LOCATION_PARAM + "' parameter: " + ex.getMessage());
		}
	}
}

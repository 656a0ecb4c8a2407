// Stand-in for the XMaS server client (see README): the access to the services of a simulated
// microscope, set up from a settings file.
package com.ixsano.xmas.service;

import com.ixsano.xmas.xm_lib.Pconfig;
import com.ixsano.xmas.xm_lib.Pmicro;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public final class ServiceAccess {

	/** System property that names another settings file than the one shipped in stubs/ */
	public static final String SETTINGS_PROPERTY = "xmas.settings";

	private static Pconfig config;
	private static Pmicro micro;

	private ServiceAccess() {}

	/**
	 * Starts the simulated microscope anew with these settings.
	 */
	public static synchronized void useSettings(Properties settings) {
		config = new Pconfig(settings);
		micro = new Pmicro(config, settings);
	}

	/**
	 * @return the content of the settings file
	 */
	public static Properties readSettings() {
		String file = System.getProperty(SETTINGS_PROPERTY);
		Properties settings = new Properties();
		try (InputStream in = file != null ? new FileInputStream(file)
				: ServiceAccess.class.getResourceAsStream("/com/ixsano/xmas/xmas.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return settings;
	}

	public static synchronized Pconfig getConfig() {
		if (config == null)
			useSettings(readSettings());
		return config;
	}

	public static synchronized Pmicro getMicro() {
		getConfig();
		return micro;
	}

	public static synchronized String getLastXmlibError() {
		return getConfig().getLastError();
	}

	public static synchronized String getLastMicroError() {
		return getMicro().getLastError();
	}
}

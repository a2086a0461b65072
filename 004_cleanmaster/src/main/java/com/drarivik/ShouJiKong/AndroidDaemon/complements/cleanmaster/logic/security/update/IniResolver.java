package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

/**
 * Reads an INI text: "[section]" lines, then "key=value" lines; ';' or '#' start a comment line.
 */
public class IniResolver {
	private final HashMap<String, HashMap<String, String>> mSections = new HashMap<String, HashMap<String, String>>();

	public boolean load(Reader reader) throws IOException {
		BufferedReader in = new BufferedReader(reader);
		HashMap<String, String> section = null;
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			// A later header with the same name replaces the earlier section and its keys.
			if (line.startsWith("[") && line.endsWith("]")) {
				section = new HashMap<String, String>();
				mSections.put(line.substring(1, line.length() - 1).trim(), section);
			} else if (section != null && line.indexOf('=') > 0 && !line.startsWith(";") && !line.startsWith("#")) {
				// Split at the first '=', so "url=a=b" stores key "url" with value "a=b"; a
				// repeated key keeps the last value.
				int eq = line.indexOf('=');
				section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		// Input with no section header counts as a failed load.
		return !mSections.isEmpty();
	}

	public String getValue(String section, String key) {
		HashMap<String, String> values = mSections.get(section);
		return values == null ? null : values.get(key);
	}
}

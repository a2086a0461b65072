package com.tencent.assistant.module.update;

import com.tencent.assistant.protocol.jce.AppUpdateInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** The updates on offer, by update type (1 to 3), as the server last gave them. */
public class UpdateInfoCache {
	private final Map<Integer, ArrayList<AppUpdateInfo>> byType = new Hashtable<Integer, ArrayList<AppUpdateInfo>>();

	/**
	 * Empties the cache first, so types missing from the new map are gone; a null map leaves it
	 * empty.
	 */
	public synchronized void replaceAll(Map map) {
		byType.clear();
		if (map != null) {
			// The lists go in as they are, not copied, so later changes to them by the caller show
			// here.
			byType.putAll(map);
		}
	}

	public synchronized void remove(String packageName) {
		for (ArrayList<AppUpdateInfo> list : byType.values()) {
			// Takes the package out of every type, ignoring case.
			list.removeIf(i -> packageName.equalsIgnoreCase(i.packageName));
		}
	}

	/**
	 * Each list is copied, so callers can change the result without touching the cache.
	 */
	public synchronized Map snapshot() {
		Map<Integer, ArrayList<AppUpdateInfo>> copy = new Hashtable<Integer, ArrayList<AppUpdateInfo>>();
		for (Map.Entry<Integer, ArrayList<AppUpdateInfo>> e : byType.entrySet()) {
			copy.put(e.getKey(), new ArrayList<AppUpdateInfo>(e.getValue()));
		}
		return copy;
	}

	public synchronized List getAll() {
		List<AppUpdateInfo> all = new ArrayList<AppUpdateInfo>();
		for (ArrayList<AppUpdateInfo> list : byType.values()) {
			all.addAll(list);
		}
		return all;
	}

	/**
	 * Calls the synchronized getAll under the same lock; Java locks are reentrant, so this does
	 * not block.
	 */
	public synchronized ArrayList getAllByPackage(String packageName) {
		ArrayList<AppUpdateInfo> found = new ArrayList<AppUpdateInfo>();
		for (Object o : getAll()) {
			if (packageName.equalsIgnoreCase(((AppUpdateInfo) o).packageName)) {
				found.add((AppUpdateInfo) o);
			}
		}
		return found;
	}

	public AppUpdateInfo get(String packageName) {
		ArrayList list = getAllByPackage(packageName);
		// The first match in the order the types are walked, which Hashtable does not fix.
		return list.isEmpty() ? null : (AppUpdateInfo) list.get(0);
	}

	public boolean contains(String packageName) {
		return get(packageName) != null;
	}

	public synchronized List getByType(int type) {
		ArrayList<AppUpdateInfo> list = byType.get(type);
		// A missing type gives an empty list; either way the result is a copy.
		return list == null ? new ArrayList<AppUpdateInfo>() : new ArrayList<AppUpdateInfo>(list);
	}
}

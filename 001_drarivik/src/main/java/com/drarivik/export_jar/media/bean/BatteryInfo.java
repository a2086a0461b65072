/*
 * Holds battery readings as plain strings and turns them into one flat JSON object. Setters fill
 * the fields one at a time, and toJson reads them all at once.
 */
package com.drarivik.export_jar.media.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The battery as the kernel's power-supply files tell it (DeviceInfo.getBatteryInfo): each value
 * is the text read there, null when not found.
 */
public final class BatteryInfo {
	/**
	 * Every field stays a string, so no number parsing or unit change happens here; the JSON
	 * carries the text exactly as it was set.
	 */
	private String capacity = null;
	private String capacityEstimate = null;
	private String health = null;
	private String plugType = null;
	private String present = null;
	private String scale = null;
	private String status = null;
	private String technology = null;
	private String temperature = null;
	private String voltage = null;

	public final String getCapacity() {
		return capacity;
	}

	public final void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public final void setCapacityEstimate(String capacityEstimate) {
		this.capacityEstimate = capacityEstimate;
	}

	public final void setHealth(String health) {
		this.health = health;
	}

	public final void setPlugType(String plugType) {
		this.plugType = plugType;
	}

	public final void setPresent(String present) {
		this.present = present;
	}

	public final void setScale(String scale) {
		this.scale = scale;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final void setTechnology(String technology) {
		this.technology = technology;
	}

	public final void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public final void setVoltage(String voltage) {
		this.voltage = voltage;
	}

	/**
	 * Keys are snake_case forms of the field names, e.g. capacityEstimate becomes
	 * capacity_estimate. A field still null is left out entirely, since org.json's put removes the
	 * key for a null value, so readers must treat a missing key as not found.
	 */
	public final JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("capacity", capacity);
		json.put("capacity_estimate", capacityEstimate);
		json.put("health", health);
		json.put("plug_type", plugType);
		json.put("present", present);
		json.put("scale", scale);
		json.put("status", status);
		json.put("technology", technology);
		json.put("temperature", temperature);
		json.put("voltage", voltage);
		return json;
	}
}

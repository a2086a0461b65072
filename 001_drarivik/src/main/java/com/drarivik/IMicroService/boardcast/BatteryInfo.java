/*
 * Holds one set of battery readings taken from a battery-changed broadcast. The constructor is
 * package-private, so only code in this package can create instances. Every field has a setter,
 * but only the level has a getter, so the level is the only value other code can read back.
 */
package com.drarivik.IMicroService.boardcast;

public final class BatteryInfo {
	
	private int level;
	private int scale;
	private int status;
	private int plugged;
	private int health;
	private int temperature;
	private int voltage;
	private boolean present;
	private String technology;
	
	BatteryInfo() {
	}
	
	public final int getLevel() {
		return level;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setTechnology(String technology) {
		this.technology = technology;
	}

	public final void setPresent(boolean present) {
		this.present = present;
	}

	public final void setHealth(int health) {
		this.health = health;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setScale(int scale) {
		this.scale = scale;
	}

	public final void setPlugged(int plugged) {
		this.plugged = plugged;
	}

	public final void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public final void setVoltage(int voltage) {
		this.voltage = voltage;
	}
	
}

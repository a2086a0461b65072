/*
 * Base for records that save and load themselves as binary data. Each subclass sets modelType in
 * its constructor and implements reset, readFields and writeFields. inputType records where an
 * instance was loaded from and starts as Input_Unknown until a caller sets it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class IDBModel {

	public enum InputType { Input_Unknown, Input_From_Resource, Input_From_File, Input_From_Database }

	protected ModelType modelType;
	private InputType inputType = InputType.Input_Unknown;

	public final ModelType getModelType() {
		return modelType;
	}

	public final void setInputType(InputType inputType) {
		this.inputType = inputType;
	}

	public final InputType getInputType() {
		return inputType;
	}
	
	public abstract void reset();

	public abstract void readFields(DataInputStream in) throws IOException;

	public abstract void writeFields(DataOutputStream out) throws IOException;
}

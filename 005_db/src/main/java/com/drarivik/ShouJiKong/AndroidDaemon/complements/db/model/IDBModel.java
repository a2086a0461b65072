/*
 * Abstract base for database models. Subclasses set mModelType to name the data they hold, and the
 * model carries an InputType that starts as Input_Unknown and is set from outside. Subclasses must
 * implement writing to and reading from a data stream, plus reset.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.db.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class IDBModel {
	public enum ModelType {
		Model_AppCache, Model_DownloadApk, Model_PushServiceID, Model_UpgradeApk, Model_AppReport, Model_PushRecord, Model_AppMD5, Model_AppAction, Model_AppRunStat, Model_SmsFunUse
	}
	
	protected ModelType mModelType;
	
	public ModelType getModelType() {
		return mModelType;
	}
	
	private InputType mInputType = InputType.Input_Unknown;
	
	public void setInputType(InputType type) {
		mInputType = type;
	}
	
	public InputType getInputType() {
		return mInputType;
	}
	
	
	public enum InputType {
		Input_Unknown, Input_From_Resource, Input_From_File, Input_From_Database 
	}
	
	public abstract void WriteDataToStream(DataOutputStream dos)
            throws IOException;

    public abstract void ReadDataFromStream(DataInputStream dis)
            throws IOException;
    
    public abstract void reset();
}

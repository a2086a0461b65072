package com.tencent.tmsecurelite.optimize;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.DataEntity;

import java.util.ArrayList;

/**
 * Stand-in for the phone-security app's optimize service (com.tencent.tmsecurelite): the apps that
 * hold cache files, and clearing them. Only a service in this process (its binder's local
 * interface) is reached; the security app is not part of this program.
 */
public interface ISystemOptimize extends IInterface {
	String DESCRIPTOR = "com.tencent.tmsecurelite.optimize.ISystemOptimize";

	ArrayList<DataEntity> findAppsWithCache() throws RemoteException;

	boolean clearAppsCache() throws RemoteException;

	abstract class Stub {
		public static ISystemOptimize asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			// A remote binder gives null, not an AIDL proxy.
			return local instanceof ISystemOptimize ? (ISystemOptimize) local : null;
		}
	}
}

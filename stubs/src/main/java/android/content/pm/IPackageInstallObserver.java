// Stand-in: hidden Android type that android-all 15 lacks; only what the code calls.
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {
	void packageInstalled(String packageName, int returnCode) throws RemoteException;

	/**
	 * Unlike the platform's Stub, this one has no asInterface or onTransact.
	 */
	abstract class Stub extends Binder implements IPackageInstallObserver {
		public IBinder asBinder() {
			return this;
		}
	}
}

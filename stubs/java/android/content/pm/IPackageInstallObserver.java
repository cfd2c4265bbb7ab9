/*
 * Stand-in for Android's hidden AIDL interface android.content.pm.IPackageInstallObserver, which
 * the android-all jar lacks: PackageManager.installPackage (called by reflection) reports the
 * result of an install to it.
 */
package android.content.pm;

import android.os.Binder;
import android.os.RemoteException;

public interface IPackageInstallObserver {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {
    }
}

package com.tencent.tmsecurelite.commom;

import android.content.Intent;

/**
 * Stand-in for the service lookup of the phone-security app's SDK (com.tencent.tmsecurelite): the
 * intent that binds the security app's service of a kind (0 the optimize service). The security
 * app itself is not part of this program.
 */
public class ServiceManager {

	public static Intent getIntent(int kind) {
		return new Intent("com.tencent.qqpimsecure.TMS_LITE_SERVICE").setPackage("com.tencent.qqpimsecure").putExtra("kind", kind);
	}
}

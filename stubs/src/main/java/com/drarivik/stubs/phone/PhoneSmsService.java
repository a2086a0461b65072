// Stand-in: the phone's SMS service ("isms" of the service manager), which the host has none of and
// without which SmsManager can't send. It answers what SmsManager asks before it sends: the
// subscription to send on (the phone's one SIM, subscription 1) and that this SIM sends over the
// radio, not over IMS; the host's SmsManager then records the message as sent.
package com.drarivik.stubs.phone;

import android.os.Binder;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;

public final class PhoneSmsService {
    private static final int SUBSCRIPTION = 1;

    public static ISms create() {
        final Binder binder = new Binder();
        return (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            return binder;
                        case "getPreferredSmsSubscription":
                            return SUBSCRIPTION;
                        case "isImsSmsSupportedForSubscriber":
                            return false;
                        default:
                            // Every other call fails, where the platform's service carries it out.
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}

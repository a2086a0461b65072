package com.tencent.assistant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KingSoftSplashActivity$SplashScreenReceiver extends BroadcastReceiver
{
    KingSoftSplashActivity activity;

    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
        // Any broadcast it receives ends the splash. activity must be set before registration.
        this.activity.enterMain();
    }
}

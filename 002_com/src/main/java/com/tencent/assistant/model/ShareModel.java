package com.tencent.assistant.model;

import android.os.Parcelable;

/** What every share carries between screens (in a Parcel). */
public abstract class ShareModel implements Parcelable {
}

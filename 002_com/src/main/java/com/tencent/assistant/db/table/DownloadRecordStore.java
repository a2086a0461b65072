package com.tencent.assistant.db.table;

/** The table of the download records; the main screen holds a slot for it and reads nothing of it. */
public class DownloadRecordStore {
}

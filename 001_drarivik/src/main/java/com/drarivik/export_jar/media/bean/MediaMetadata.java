package com.drarivik.export_jar.media.bean;

/**
 * Holds media metadata strings: bucket, title, artist, album, paths, MIME type. Only dirPath can
 * be read back; the other fields are set-only, and nothing here serializes them.
 */
public final class MediaMetadata {

	/**
	 * Every field starts null and stays null until its setter is called.
	 */
	private String bucketId = null ; 
	private String title = null ; 
	private String artist = null ; 
	private String album = null ; 
	private String dirPath = null ; 
	private String displayName = null ; 
	private String dataPath = null ; 
	private String thumbPath = null ; 
	private String mimeType = null ; 
	private String bucketName = null ; 
	
	/**
	 * Null until setDirPath is called.
	 */
	public final String getDirPath() {
		return dirPath;
	}

	public final void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setArtist(String artist) {
		this.artist = artist;
	}

	public final void setAlbum(String album) {
		this.album = album;
	}

	public final void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public final void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public final void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public final void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public final void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

}

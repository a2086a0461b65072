/*
 * Image entries in the protocol package; it adds nothing to this package's MediaInfo.
 */
package com.drarivik.export_jar.protocol;

public class ImageInfo extends MediaInfo {

}

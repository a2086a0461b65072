/*
 * Declares an empty final class with no fields or methods.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db;

public final class SwitchMapHolder {
}

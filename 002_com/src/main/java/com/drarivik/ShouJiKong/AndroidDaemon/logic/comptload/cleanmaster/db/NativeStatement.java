package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

/**
 * Native methods throw UnsatisfiedLinkError unless their library was loaded first.
 */
public class NativeStatement {

	public native int a(int col);

	public native void a(int col, double value);

	public native void a(int col, long value);

	public native void a(int col, byte[] value);

	public native void a(int col, String value);

	public native int b();

	public native String b(int col);

	public native int c();

	public native void c(int col);

	public native int d();

	public native void e();

	public native void a();

}

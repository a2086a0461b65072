package oicq.wlogin_sdk.request;

/** Stand-in for the QQ sign-in SDK: one ticket and its key. */
public class Ticket {
	public byte[] _sig;
	public byte[] _sig_key;
}

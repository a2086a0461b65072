/*
 * Gives callers a statement handle over NativeStatement that reports most failures as return codes
 * instead of exceptions. A typical use binds values, calls startQuery, then calls nextQuery until
 * it yields KCMSQLITE_SUCCESS_NO_DATA, reads columns of the current row in between, and ends with
 * close. Once closed, bind and clear calls throw NullPointerException and query calls return -1.
 * While open, bind exceptions are dropped silently and query exceptions return -2.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db;

public class KCMSQLiteStmt implements IKCMSQLiteStmt
{
	/**
	 * startQuery and nextQuery return these values: 1 means the cursor sits on a row, and 0 means
	 * no row is left.
	 */
	public static final int KCMSQLITE_SUCCESS_NO_DATA = 0;
	public static final int KCMSQLITE_SUCCESS_GOT_DATA = 1;

	private static final String tag = "KCMSQLiteStmt";
	private NativeStatement mStmt = null;

	/**
	 * 注意：必须先加载so库
	 * @param stmt
	 */
	public KCMSQLiteStmt(NativeStatement stmt)
	{
		mStmt = stmt;
	}

	@Override
	public void close()
	{
		if (mStmt != null)
		{
			try
			{
				mStmt.a();
			}
			catch(Exception e)
			{
			}
			// Nulling the handle makes later calls fail fast: binds throw, queries return -1 and
			// getColumnString returns null.
			mStmt = null;
		}
	}

	@Override
	public void bindNull(int col)
	{
		if (mStmt == null) {
			throw new NullPointerException();
		}
		try
		{
			mStmt.c(col);
		}
		catch(NullPointerException | CMFailedException e)
		{
		}
		catch (Exception e) {
			
		}
	}

	@Override
	public void bindLong(int col, long value)
	{
		if (mStmt == null) {
			throw new NullPointerException();
		}
		try
		{
			mStmt.a(col, value);
		}
		catch(NullPointerException | CMFailedException e)
		{
		}
		catch (Exception e) {

		}
	}

	@Override
	public void bindDouble(int col, double value)
	{
		if (mStmt == null) {
			throw new NullPointerException();
		}
		try
		{
			mStmt.a(col, value);
		}
		catch(NullPointerException | CMFailedException e)
		{
		}
		catch (Exception e) {

		}
	}

	@Override
	public void bindString(int col, String value)
	{
		if (mStmt == null) {
			throw new NullPointerException();
		}
		try
		{
			mStmt.a(col, value);
		}
		catch(NullPointerException | CMFailedException e)
		{
		}
		catch (Exception e) {

		}
	}

	@Override
	public void bindBlob(int col, byte[] value)
	{
		if (mStmt == null) {
			throw new NullPointerException();
		}
		try {
			mStmt.a(col, value);
		}
		catch(NullPointerException | IllegalArgumentException | CMFailedException e)
		{
		}
		catch (Exception e) {

		}
	}

	@Override
	public void clearBindings()
	{
		if (mStmt == null) {
			throw new NullPointerException();
		}
		try
		{
			mStmt.e();
		}
		catch(NullPointerException | CMFailedException e)
		{
		}
		catch (Exception e) {

		}
	}

	/**
	 * For a live statement, callers return the native 1 or 0 instead of this -2. The value -2
	 * comes back only when the native call throws.
	 */
	private int checkNativeStmt() {
		if (mStmt == null) {
			return -1;
		}
		return -2;
	}

	@Override
	public int startQuery() {
		int nRet = checkNativeStmt();
		if (-1 ==  nRet) {
			return nRet;
		} else {
			try {
				return mStmt.b();
			} catch (Exception e) {
				return -2;
			}
		}
	}

	@Override
	public int nextQuery() {
		int nRet = checkNativeStmt();
		if (-1 ==  nRet) {
			return nRet;
		} else {
			try {
				return mStmt.c();
			} catch (Exception e) {
				return -2;
			}
		}
	}

	@Override
	public int resetStmt() {
		int nRet = checkNativeStmt();
		if (-1 ==  nRet) {
			return nRet;
		} else {
			try {
				return mStmt.d();
			} catch (Exception e) {
				return -2;
			}
		}
	}

	@Override
	public int getColumnInt(int iCol) {
		if (mStmt == null) {
			throw new NullPointerException("kcm null stmt.");
		}
		try
		{
			// A NullPointerException, such as reading before startQuery when no cursor exists, is
			// rethrown. Any other exception reads as 0.
			return mStmt.a(iCol);
		}
		catch(NullPointerException e)
		{
			throw e;
		}
		catch (Exception e) {
			return 0;
		}
	}

	@Override
	public String getColumnString(int iCol) {
		// Returns null when the statement is closed, when the read throws, or when the column
		// holds SQL NULL.
		String retCode = null;
		if (mStmt != null){
			try
			{
				retCode = mStmt.b(iCol);
			}
			catch (Exception e) {

			}
		}
		return retCode;
	}

}

package com.tencent.assistant.activity;

import android.os.Bundle;

import com.tencent.assistant.page.PageConfig;

/**
 * Keeps one PageConfig shared by all instances through a static field, retargeted to whichever
 * activity last called initHelper or resumed.
 */
public class ShareBaseActivity extends BaseActivity
{
	private static PageConfig sharedHelper = null;
	private static int liveInstances = 0;
	
	/**
	 * Creates the shared helper on first use; later calls only overwrite its page id, so every
	 * caller receives the same object.
	 */
	public PageConfig initHelper(int aPageId)
	{
		if (sharedHelper == null)
		{
			sharedHelper = new PageConfig(aPageId);
		}
		else
		{
			sharedHelper.setPageId(aPageId);
		}
		return sharedHelper;
	}
	
	public PageConfig getHelper()
	{
		return initHelper(getPageId());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		liveInstances++;
		getHelper();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if (sharedHelper != null)
			sharedHelper.pause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (sharedHelper != null)
		{
			// Page id is reset on resume because another instance may have retargeted the shared
			// helper while this one was paused.
			sharedHelper.setPageId(getPageId());
			sharedHelper.resume();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Destroying the last live instance tears down the shared helper; the next getHelper
		// call builds a new one.
		liveInstances--;
		if (liveInstances <= 0 && sharedHelper != null)
		{
			liveInstances = 0;
			sharedHelper.destroy();
			sharedHelper = null;
		}
	}

	/** Whether the page's title offers the share menu; a page without one answers false. */
	public boolean hasShareMenu()
	{
		return true;
	}

	/** The sign-in the page asks for (0 none). */
	public int getLoginType() {
		return 0;
	}

	/** The title the page's statistics carry. */
	public String getStatTitle() {
		return "";
	}

	public boolean hasStatTitle() {
		return false;
	}

	/** Scrolls the page back to its top. */
	public void scrollToTop() {
	}
}

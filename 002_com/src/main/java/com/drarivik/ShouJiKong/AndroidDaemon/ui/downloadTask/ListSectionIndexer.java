/*
 * Maps list positions to section headers for a list widget, using parallel arrays of section names
 * and their start positions. lastPosition caches the largest start position and bounds lookups in
 * getSectionForPosition.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

import android.widget.SectionIndexer;

public final class ListSectionIndexer implements SectionIndexer
{
	private String[] sections;
	private int[] positions;

	/**
	 * Largest start position; findMax gives -1 for an empty positions array.
	 */
	private int lastPosition = 0;

	public ListSectionIndexer(String[] sections, int[] positions)
	{
		if (sections != null)
		{
			this.sections = sections;
			this.positions = positions;
			// A null sections array skips this block, leaving both arrays null until setSections
			// is called.
			this.lastPosition = findMax(positions);
		}
	}

	public void setSections(String[] sections, int[] positions)
	{
		this.sections = sections;
		this.positions = positions;
		this.lastPosition = findMax(positions);
	}

	private static int findMax(int[] a)
	{
		// Starting at -1 means an empty array yields -1 and only non-negative positions can raise
		// the result.
		int max = -1;
		for (int i = 0; i < a.length; i++)
		{
			if (a[i] > max)
			{
				max = a[i];
			}
		}

		return max;
	}

	@Override
	public Object[] getSections()
	{
		return sections;
	}

	@Override
	public int getPositionForSection(int section)
	{
		// Section indices out of range return -1 instead of throwing.
		if (section >= 0 && section < sections.length)
			return positions[section];
		return -1;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		// Only exact start positions map to their section. With positions {0, 3, 7}, position 3
		// gives 1 and position 5 gives 3.
		if (position < 0 || position > lastPosition)
			return -1;
		int i = 0;
		for (i = 0; i < positions.length; i++)
		{
			if (position != positions[i])
			{
				continue;
			} else
			{
				return i;
			}
		}
		// no exact match: one past the last section
		return i;
	}

	public final String getSectionText(int position)
	{
		int section = -1;
		for (int i = 0, n = sections.length; i < n; i++)
		{
			// Counts the starts at or before the position, assuming ascending positions. With {0,
			// 3, 7}, position 5 counts two starts and returns sections[1].
			if (position >= positions[i])
				section++;
			else
				break;
		}

		if (section >= 0 && section < sections.length)
			return sections[section];
		return null;
	}

	/**
	 * The title of the section the position falls in: the last section starting at or before it.
	 * Null before the first section or without sections.
	 */
	public String getSectionTitle(int position)
	{
		String title = null;
		if (sections != null)
		{
			for (int i = 0; i < positions.length && i < sections.length; i++)
			{
				if (positions[i] <= position)
				{
					title = sections[i];
				}
			}
		}
		return title;
	}
}

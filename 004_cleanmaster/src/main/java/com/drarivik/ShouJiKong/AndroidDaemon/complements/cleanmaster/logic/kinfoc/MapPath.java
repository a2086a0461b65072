/*
 * Keeps a serializable stack of Path entries for navigation tracking, with the last list element
 * as the top. Callers push with addPath, edit the top with the setTop methods and pop with
 * popPath, which never removes the bottom entry. getPath, getTabPath and toString flatten the
 * stack into strings, and toMapPath rebuilds it from a string.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc;

import java.io.Serializable;
import java.util.ArrayList;

public class MapPath implements Serializable {
	
	private static final long serialVersionUID = -9074639245161518246L;
	private ArrayList<Path> mPathLst = new ArrayList<Path>();
	
	/**
	 * Replaces this list's contents with the other map's Path references, so both maps then share
	 * the same Path objects, and a null argument leaves the list unchanged.
	 */
	public void setPath(MapPath mapPath) {
		if (null == mPathLst || null == mapPath || null == mapPath.mPathLst) {
			return ;
		}
		
		mPathLst.clear();
		for (Path path : mapPath.mPathLst) {
			mPathLst.add(path);
		}
	}
	
	public void setPath(ArrayList<Path> pathLst) {
		if (null == mPathLst) {
			mPathLst = new ArrayList<Path>();
		}
		
		if (null == pathLst) {
			return ;
		}
		
		mPathLst.clear();
		for (Path path : pathLst) {
			mPathLst.add(path);
		}
	} 
	
	public Path getTopPath() {
		if (null != mPathLst && mPathLst.size() > 0) {
			return mPathLst.get(mPathLst.size() - 1);
		} else {
			return null;
		}
	}
	
	/**
	 * Edits the top Path in place, so the setTopPath call writes back the same object, and an
	 * empty list changes nothing.
	 */
	public void setTopPathAction(int actionId) {
		Path path = getTopPath();
		if (null != path) {
			path.setActionId(actionId);
		}
		setTopPath(path);
	}
	
	public void setTopPathView(String viewTitle, int viewId) {
		Path path = getTopPath();
		if (null != path) {
			path.setViewTitle(viewTitle);
			path.setViewId(viewId);
		}
		setTopPath(path);
	}
	
	/**
	 * Uses the bottom entry's view title, so two entries whose first title is Home give 1_Home,
	 * and an empty list gives 0_error.
	 */
	public String getTab1() {
		if (null != mPathLst && mPathLst.size() > 0) {
			return ("1_" + mPathLst.get(0).getViewTitle());
		} else {
			return "0_error";
		}
	}
	
	public void setTopPath(Path path) {
		if (null != mPathLst && mPathLst.size() > 0) {
			mPathLst.set(mPathLst.size() - 1, path);
		}
	}
	
	public void addPath(Path path) {
		if (null == mPathLst) {
			mPathLst = new ArrayList<Path>();
		}
		
		mPathLst.add(path);
	}
	
	/**
	 * Pops only while more than one entry remains, so the root entry always stays and null is
	 * returned instead.
	 */
	public Path popPath() {
		Path path;
		if (null != mPathLst && 1 < mPathLst.size()) {
			path = mPathLst.get(mPathLst.size() - 1);
			mPathLst.remove(mPathLst.size() - 1);
		} else {
			path = null;
		}
		
		return path;
	}
	
	/**
	 * Prefixes the entry count, so two entries give 2_a_b where a and b are their getPath values,
	 * and an empty list gives 0_error.
	 */
	public String getPath() {
		if (null != mPathLst && mPathLst.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(mPathLst.size());
			for (Path path : mPathLst) {
				sb.append("_");
				sb.append(path.getPath());
			}
			return sb.toString();
		} else {
			return "0_error";
		}
	}
	
	public String getTabPath() {
		if (null != mPathLst && mPathLst.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(mPathLst.size());
			for (Path path : mPathLst) {
				sb.append("_");
				sb.append(path.getViewTitle());
			}
			return sb.toString();
		} else {
			return "0_error";
		}
	}
	
	@Override
	public String toString() {
		if (null != mPathLst && mPathLst.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (Path path : mPathLst) {
				sb.append(path.getPath());
				sb.append("_");
			}
			
			if (sb.length() > 1) {
				sb.deleteCharAt(sb.length() - 1);
			}
			
			return sb.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * The list is always cleared first, so null or empty input leaves it empty. Each _-separated
	 * segment must split on | into exactly three parts, the last two numeric. Other segments are
	 * skipped, so 0_error gives an empty list, and a non-numeric number part throws
	 * NumberFormatException.
	 */
	public void toMapPath(String mapPath) {
		
		if (null == mPathLst) {
			mPathLst = new ArrayList<Path>();
		} else {
			mPathLst.clear();
		}
		
		if (null == mapPath || 0 >= mapPath.length()) {
			return ;
		}
		
		String[] pathString = mapPath.split("_");
		if (null == pathString || pathString.length <= 0) {
			return ;
		}
		
		for (String s : pathString) {
			String[] tmpString = s.split("\\|");
			if (null != tmpString && tmpString.length == 3) {
				Path path = new Path(tmpString[0], Integer.valueOf(tmpString[1]), Integer.valueOf(tmpString[2]));
				mPathLst.add(path);
			}
		}
	}
}

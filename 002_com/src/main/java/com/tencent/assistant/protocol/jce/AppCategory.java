/*
 * Category record for the Jce protocol. writeTo encodes eight fields under tags 0 to 7, and
 * readFrom decodes them by the same tags, so the tag numbers must match between the two methods.
 * On read, tags 0 to 4 are required and tags 5 to 7 are optional. The two static defaults are type
 * templates that are built lazily and shared across instances.
 */
package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AppCategory extends JceStruct implements Cloneable {
	static PicInfo defaultIconPicInfo;
	static ArrayList defaultTagGroupList;
	public long categoryId = 0L;
	
	public long getCategoryId() {
		return categoryId;
	}

	public String categoryName = "";
	public PicInfo iconUrl = null;
	public String description = "";
	public long parentId = 0L;
	public ArrayList tagGroupList = null;
	public int column = 0;
	public int totalNum = 0;

	public AppCategory() {
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;
		AppCategory other = (AppCategory) o;
		// Compares all eight fields through JceUtil.equals.
		return (JceUtil.equals(this.categoryId, other.categoryId))
				&& (JceUtil.equals(this.categoryName, other.categoryName))
				&& (JceUtil.equals(this.iconUrl, other.iconUrl))
				&& (JceUtil.equals(this.description, other.description))
				&& (JceUtil.equals(this.parentId, other.parentId))
				&& (JceUtil.equals(this.tagGroupList, other.tagGroupList))
				&& (JceUtil.equals(this.column, other.column))
				&& (JceUtil.equals(this.totalNum, other.totalNum));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			// Object.clone makes a shallow copy, so iconUrl and tagGroupList are shared with the
			// original.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(this.categoryId, 0);
		_os.write(this.categoryName, 1);
		_os.write(this.iconUrl, 2);
		_os.write(this.description, 3);
		_os.write(this.parentId, 4);
		// A null tag list is omitted from the stream, while column and totalNum, being primitives,
		// are always written.
		if (this.tagGroupList != null) {
			_os.write(this.tagGroupList, 5);
		}
		_os.write(this.column, 6);
		_os.write(this.totalNum, 7);
	}

	public void readFrom(JceInputStream _is) {
		// Unlike in ApkInfo, tag 0 is required here, so a stream without the category id fails to
		// decode.
		this.categoryId = _is.read(this.categoryId, 0, true);
		this.categoryName = _is.readString(1, true);
		if (defaultIconPicInfo == null) {
			defaultIconPicInfo = new PicInfo();
		}
		this.iconUrl = ((PicInfo) _is.read(defaultIconPicInfo, 2, true));
		this.description = _is.readString(3, true);
		this.parentId = _is.read(this.parentId, 4, true);
		if (defaultTagGroupList == null) {
			defaultTagGroupList = new ArrayList();
			// The one TagGroup entry tells the reader that each element of tag 5 is a TagGroup.
			TagGroup tmp = new TagGroup();
			defaultTagGroupList.add(tmp);
		}
		this.tagGroupList = ((ArrayList) _is.read(defaultTagGroupList, 5, false));
		// When the stream lacks tag 6 or 7, these optional ints keep their current value, 0 after
		// construction.
		this.column = _is.read(this.column, 6, false);
		this.totalNum = _is.read(this.totalNum, 7, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.categoryId, "categoryId");
		_ds.display(this.categoryName, "categoryName");
		_ds.display(this.iconUrl, "iconUrl");
		_ds.display(this.description, "description");
		_ds.display(this.parentId, "parentId");
		_ds.display(this.tagGroupList, "tagGroupList");
		_ds.display(this.column, "column");
		_ds.display(this.totalNum, "totalNum");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.categoryId, true);
		_ds.displaySimple(this.categoryName, true);
		_ds.displaySimple(this.iconUrl, true);
		_ds.displaySimple(this.description, true);
		_ds.displaySimple(this.parentId, true);
		_ds.displaySimple(this.tagGroupList, true);
		_ds.displaySimple(this.column, true);
		// Passing false on the last value leaves no trailing separator after totalNum.
		_ds.displaySimple(this.totalNum, false);
	}
}

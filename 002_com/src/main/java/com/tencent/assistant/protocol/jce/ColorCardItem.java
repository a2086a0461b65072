package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class ColorCardItem extends JceStruct {
	public int type = 0;
	public String name = "";
	public PicInfo iconUrl = null;
	public ActionUrl actionUrl = null;
	public int notifyType = 0;
	public String title = "";
	public String imageUrl = "";
	public String floatUrl = "";
	public int showType = 0;
	/** The card's id (quick entrances animate the card a notice names). */
	public int cardId = 0;

	public ColorCardItem() {
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public PicInfo getIconUrl() {
		return iconUrl;
	}

	public ActionUrl getActionUrl() {
		return actionUrl;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getFloatUrl() {
		return floatUrl;
	}

	public int getShowType() {
		return showType;
	}

	/**
	 * cardId is neither compared nor hashed. Cards that differ only in cardId are equal and share
	 * a hash.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof ColorCardItem)) {
			return false;
		}
		ColorCardItem other = (ColorCardItem) o;
		return JceUtil.equals(type, other.type)
				&& JceUtil.equals(name, other.name)
				&& JceUtil.equals(iconUrl, other.iconUrl)
				&& JceUtil.equals(actionUrl, other.actionUrl)
				&& JceUtil.equals(notifyType, other.notifyType)
				&& JceUtil.equals(title, other.title)
				&& JceUtil.equals(imageUrl, other.imageUrl)
				&& JceUtil.equals(floatUrl, other.floatUrl)
				&& JceUtil.equals(showType, other.showType);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {type, name, iconUrl, actionUrl, notifyType, title, imageUrl, floatUrl, showType});
	}

	/**
	 * The four int tags (0, 4, 8 and 9) are always written. name, title, the url strings and the
	 * nested iconUrl and actionUrl are omitted when null.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(type, 0);
		if (name != null) {
			os.write(name, 1);
		}
		if (iconUrl != null) {
			os.write(iconUrl, 2);
		}
		if (actionUrl != null) {
			os.write(actionUrl, 3);
		}
		os.write(notifyType, 4);
		if (title != null) {
			os.write(title, 5);
		}
		if (imageUrl != null) {
			os.write(imageUrl, 6);
		}
		if (floatUrl != null) {
			os.write(floatUrl, 7);
		}
		os.write(showType, 8);
		os.write(cardId, 9);
	}

	public void readFrom(JceInputStream is) {
		type = is.read(type, 0, false);
		name = is.readString(1, false);
		// Both nested structs are decoded through new template instances. All ten tags are
		// optional.
		iconUrl = (PicInfo) is.read(new PicInfo(), 2, false);
		actionUrl = (ActionUrl) is.read(new ActionUrl(), 3, false);
		notifyType = is.read(notifyType, 4, false);
		title = is.readString(5, false);
		imageUrl = is.readString(6, false);
		floatUrl = is.readString(7, false);
		showType = is.read(showType, 8, false);
		cardId = is.read(cardId, 9, false);
	}
}

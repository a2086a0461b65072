/*
 * Describes one desktop shortcut entry as a JCE struct: five strings (icon URL, name, description,
 * package name, channel id), a nested ActionUrl and a one-byte isClear flag, on tags 0 through 6.
 * writeTo and readFrom walk the fields in the same tag order, and readFrom marks every field as
 * required. GetDesktopShortcutResponse decodes the elements of its list into this type. Getters
 * expose five of the seven fields; desc and isClear are reached only through the public fields.
 */
package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class DesktopShortCut extends JceStruct implements Cloneable {
    // Prototype that tells the decoder which type to read
    static ActionUrl defaultActionUrl;

    public ActionUrl actionUrl;
    public String channelId;
    public String desc;
    public String iconUrl;
    public byte isClear;
    public String name;
    public String pkgName;

    /**
     * The strings start as empty strings rather than null, actionUrl starts null and isClear
     * starts at 0.
     */
    public DesktopShortCut() {
        this.iconUrl = "";
        this.name = "";
        this.desc = "";
        this.pkgName = "";
        this.channelId = "";
        this.actionUrl = null;
        this.isClear = 0;
    }

    @Override
    public boolean equals(Object o) {
        // Returns true only when all seven fields match through JceUtil.equals; a null argument
        // gives false.
        boolean z = false;
        if (o != null) {
            DesktopShortCut cut = (DesktopShortCut) o;
            if (JceUtil.equals(this.iconUrl, cut.iconUrl) && JceUtil.equals(this.name, cut.name)
                    && JceUtil.equals(this.desc, cut.desc) && JceUtil.equals(this.pkgName, cut.pkgName)
                    && JceUtil.equals(this.channelId, cut.channelId) && JceUtil.equals(this.actionUrl, cut.actionUrl)
                    && JceUtil.equals(this.isClear, cut.isClear)) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Every call prints a stack trace and returns 0, so every shortcut hashes alike and
        // hash-based collections fall back on equals for each lookup.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // The copy is shallow: the strings are immutable, but the nested actionUrl object is
            // shared with the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tag numbers here must match readFrom. A field written under tag 5 is decoded from tag 5,
        // so renumbering or reordering one side without the other breaks decoding.
        _os.write(this.iconUrl, 0);
        _os.write(this.name, 1);
        _os.write(this.desc, 2);
        _os.write(this.pkgName, 3);
        _os.write(this.channelId, 4);
        _os.write(this.actionUrl, 5);
        _os.write(this.isClear, 6);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iconUrl = _is.readString(0, true);
        this.name = _is.readString(1, true);
        this.desc = _is.readString(2, true);
        this.pkgName = _is.readString(3, true);
        this.channelId = _is.readString(4, true);
        // The ActionUrl prototype is created on the first decode and then reused by every later
        // readFrom.
        if (defaultActionUrl == null) {
            defaultActionUrl = new ActionUrl();
        }
        this.actionUrl = (ActionUrl) _is.read(defaultActionUrl, 5, true);
        this.isClear = _is.read(this.isClear, 6, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iconUrl, "iconUrl");
        _ds.display(this.name, "name");
        _ds.display(this.desc, "desc");
        _ds.display(this.pkgName, "pkgName");
        _ds.display(this.channelId, "channelId");
        _ds.display(this.actionUrl, "actionUrl");
        _ds.display(this.isClear, "isClear");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every field except isClear, so separators appear only between
        // values.
        _ds.displaySimple(this.iconUrl, true);
        _ds.displaySimple(this.name, true);
        _ds.displaySimple(this.desc, true);
        _ds.displaySimple(this.pkgName, true);
        _ds.displaySimple(this.channelId, true);
        _ds.displaySimple(this.actionUrl, true);
        _ds.displaySimple(this.isClear, false);
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public ActionUrl getActionUrl() {
        return this.actionUrl;
    }
}

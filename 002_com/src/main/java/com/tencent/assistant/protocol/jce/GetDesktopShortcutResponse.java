/*
 * Carries a result code, a list of DesktopShortCut entries and a one-byte shortCutByClear flag as
 * a JCE struct on tags 0, 1 and 2. writeTo and readFrom handle the three fields in that tag order,
 * and readFrom requires all of them. The list prototype makes each element of tag 1 decode as a
 * DesktopShortCut.
 */
package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetDesktopShortcutResponse extends JceStruct implements Cloneable {
    // Prototype that tells the decoder which element type to read
    static ArrayList defaultShortCutList;

    public byte shortCutByClear;
    public ArrayList shortCutList;
    public int ret;

    public GetDesktopShortcutResponse() {
        this.ret = 0;
        this.shortCutList = null;
        this.shortCutByClear = 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = false;
        if (o != null) {
            GetDesktopShortcutResponse response = (GetDesktopShortcutResponse) o;
            // Returns true only when ret, the shortcut list and the flag all match through
            // JceUtil.equals; a null argument gives false.
            if (JceUtil.equals(this.ret, response.ret) && JceUtil.equals(this.shortCutList, response.shortCutList)
                    && JceUtil.equals(this.shortCutByClear, response.shortCutByClear)) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Every call prints a stack trace and returns 0, so all responses share one hash code.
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
            // The copy is shallow, so the list and the shortcut objects in it are shared with the
            // original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.ret, 0);
        _os.write(this.shortCutList, 1);
        _os.write(this.shortCutByClear, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.ret = _is.read(this.ret, 0, true);
        // The prototype is built on the first decode and reused by every later readFrom.
        if (defaultShortCutList == null) {
            defaultShortCutList = new ArrayList();
            defaultShortCutList.add(new DesktopShortCut());
        }
        this.shortCutList = (ArrayList) _is.read(defaultShortCutList, 1, true);
        this.shortCutByClear = _is.read(this.shortCutByClear, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.ret, "ret");
        _ds.display(this.shortCutList, "shortCutList");
        _ds.display(this.shortCutByClear, "shortCutByClear");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for ret and the list and false for the last field, so separators appear
        // only between values.
        _ds.displaySimple(this.ret, true);
        _ds.displaySimple(this.shortCutList, true);
        _ds.displaySimple(this.shortCutByClear, false);
    }
}

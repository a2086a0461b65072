/*
 * Carries a download-advice configuration as a JCE struct of nine fields on tags 0 to 8. The
 * fields are a type code, two lists of ids, a recommended app id and package name, a channel id,
 * an interval and two tip strings. writeTo emits every field in tag order, and readFrom reads them
 * back in the same order with each one marked required. Two one-element lists, built lazily and
 * then shared, act as type prototypes for the list tags.
 */
package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class DownloadAdviceCfg extends JceStruct implements Cloneable {
    // Prototypes that tell the decoder which element types to read
    static ArrayList defaultAppIdList;
    /**
     * Both prototypes hold a single Long, so tags 1 and 2 decode as lists of Long and not as any
     * other number type.
     */
    static ArrayList defaultCategoryIdList;

    public ArrayList appIdList;
    public ArrayList categoryIdList;
    public String channelId;
    public int interval;
    public String positiveTips;
    public long recAppId;
    public String recAppPackageName;
    public String tips;
    public int type;

    public DownloadAdviceCfg() {
        this.type = 0;
        this.appIdList = null;
        this.categoryIdList = null;
        this.recAppId = 0;
        this.recAppPackageName = "";
        this.channelId = "";
        this.interval = 0;
        this.tips = "";
        this.positiveTips = "";
    }

    @Override
    public boolean equals(Object o) {
        boolean z = false;
        if (o != null) {
            DownloadAdviceCfg cfg = (DownloadAdviceCfg) o;
            // Returns true only when all nine fields match through JceUtil.equals; a null argument
            // gives false.
            if (JceUtil.equals(this.type, cfg.type) && JceUtil.equals(this.appIdList, cfg.appIdList)
                    && JceUtil.equals(this.categoryIdList, cfg.categoryIdList)
                    && JceUtil.equals(this.recAppId, cfg.recAppId)
                    && JceUtil.equals(this.recAppPackageName, cfg.recAppPackageName)
                    && JceUtil.equals(this.channelId, cfg.channelId) && JceUtil.equals(this.interval, cfg.interval)
                    && JceUtil.equals(this.tips, cfg.tips) && JceUtil.equals(this.positiveTips, cfg.positiveTips)) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Every call prints a stack trace and returns 0, so all configs share one hash code.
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
            // The copy is shallow: appIdList and categoryIdList are the same list objects in both
            // copies, so changing one list's contents shows in the other.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Fields go out in tag order 0 to 8, the same order in which readFrom consumes them. The
        // two id lists are written under tags 1 and 2 with no null check.
        _os.write(this.type, 0);
        _os.write(this.appIdList, 1);
        _os.write(this.categoryIdList, 2);
        _os.write(this.recAppId, 3);
        _os.write(this.recAppPackageName, 4);
        _os.write(this.channelId, 5);
        _os.write(this.interval, 6);
        _os.write(this.tips, 7);
        _os.write(this.positiveTips, 8);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.type = _is.read(this.type, 0, true);
        // Each prototype is built once on the first decode and reused afterwards by all instances.
        if (defaultAppIdList == null) {
            defaultAppIdList = new ArrayList();
            defaultAppIdList.add(Long.valueOf(0));
        }
        this.appIdList = (ArrayList) _is.read(defaultAppIdList, 1, true);
        if (defaultCategoryIdList == null) {
            defaultCategoryIdList = new ArrayList();
            defaultCategoryIdList.add(Long.valueOf(0));
        }
        this.categoryIdList = (ArrayList) _is.read(defaultCategoryIdList, 2, true);
        // recAppId is a long on tag 3 and interval an int on tag 6. Passing the field itself
        // selects the read overload with the matching type and return type.
        this.recAppId = _is.read(this.recAppId, 3, true);
        this.recAppPackageName = _is.readString(4, true);
        this.channelId = _is.readString(5, true);
        this.interval = _is.read(this.interval, 6, true);
        this.tips = _is.readString(7, true);
        this.positiveTips = _is.readString(8, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.type, "type");
        _ds.display(this.appIdList, "appIdList");
        _ds.display(this.categoryIdList, "categoryIdList");
        _ds.display(this.recAppId, "recAppId");
        _ds.display(this.recAppPackageName, "recAppPackageName");
        _ds.display(this.channelId, "channelId");
        _ds.display(this.interval, "interval");
        _ds.display(this.tips, "tips");
        _ds.display(this.positiveTips, "positiveTips");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every field except positiveTips, so separators appear only between
        // values.
        _ds.displaySimple(this.type, true);
        _ds.displaySimple(this.appIdList, true);
        _ds.displaySimple(this.categoryIdList, true);
        _ds.displaySimple(this.recAppId, true);
        _ds.displaySimple(this.recAppPackageName, true);
        _ds.displaySimple(this.channelId, true);
        _ds.displaySimple(this.interval, true);
        _ds.displaySimple(this.tips, true);
        _ds.displaySimple(this.positiveTips, false);
    }
}

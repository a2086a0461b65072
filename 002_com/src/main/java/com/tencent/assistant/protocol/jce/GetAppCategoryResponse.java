/*
 * Carries a result code, a list of AppCategory, a revision number and three more lists (color
 * cards, common categories, game color cards) as a JCE struct on tags 0 to 5. readFrom requires
 * only ret and appCategoryList; revision and the three later lists are optional. writeTo leaves
 * out any of those three lists that is null. Getters expose the category list and both color-card
 * lists.
 */
package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetAppCategoryResponse extends JceStruct implements Cloneable {
    // Prototypes that tell the decoder which element types to read
    static ArrayList defaultAppCategoryList;
    /**
     * appCategoryList and commonAppCategoryList use AppCategory prototypes, and the two color-card
     * lists use ColorCardItem prototypes.
     */
    static ArrayList defaultColorCards;
    static ArrayList defaultCommonAppCategoryList;
    static ArrayList defaultGameColorCards;

    public ArrayList appCategoryList;
    public ArrayList colorCards;
    public ArrayList commonAppCategoryList;
    public ArrayList gameColorCards;
    public int ret;
    public long revision;

    public GetAppCategoryResponse() {
        this.ret = 0;
        this.appCategoryList = null;
        this.revision = 0;
        this.colorCards = null;
        this.commonAppCategoryList = null;
        this.gameColorCards = null;
    }

    public ArrayList getAppCategoryList() {
        return this.appCategoryList;
    }

    public ArrayList getColorCards() {
        return this.colorCards;
    }

    public ArrayList getGameColorCards() {
        return this.gameColorCards;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = false;
        if (o != null) {
            GetAppCategoryResponse response = (GetAppCategoryResponse) o;
            if (JceUtil.equals(this.ret, response.ret) && JceUtil.equals(this.appCategoryList, response.appCategoryList)
                    && JceUtil.equals(this.revision, response.revision)
                    && JceUtil.equals(this.colorCards, response.colorCards)
                    && JceUtil.equals(this.commonAppCategoryList, response.commonAppCategoryList)
                    && JceUtil.equals(this.gameColorCards, response.gameColorCards)) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Every call prints a stack trace and returns 0, so every response hashes alike.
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
            // The copy is shallow, so all four lists are shared between the original and the copy.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.ret, 0);
        // appCategoryList is written with no null check because readFrom requires tag 1; revision
        // is a primitive and is always written.
        _os.write(this.appCategoryList, 1);
        _os.write(this.revision, 2);
        // A null optional list is skipped entirely, so its tag (3, 4 or 5) is absent from the
        // output and a reader treats it as a missing optional field.
        if (this.colorCards != null) {
            _os.write(this.colorCards, 3);
        }
        if (this.commonAppCategoryList != null) {
            _os.write(this.commonAppCategoryList, 4);
        }
        if (this.gameColorCards != null) {
            _os.write(this.gameColorCards, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.ret = _is.read(this.ret, 0, true);
        if (defaultAppCategoryList == null) {
            defaultAppCategoryList = new ArrayList();
            defaultAppCategoryList.add(new AppCategory());
        }
        this.appCategoryList = (ArrayList) _is.read(defaultAppCategoryList, 1, true);
        // revision is optional. When tag 2 is missing, the call returns the value passed in, so
        // the field keeps its current value, which is 0 on a new instance.
        this.revision = _is.read(this.revision, 2, false);
        if (defaultColorCards == null) {
            defaultColorCards = new ArrayList();
            defaultColorCards.add(new ColorCardItem());
        }
        // Each later list is read with false, so a missing tag does not stop the decoding of the
        // fields that follow it.
        this.colorCards = (ArrayList) _is.read(defaultColorCards, 3, false);
        if (defaultCommonAppCategoryList == null) {
            defaultCommonAppCategoryList = new ArrayList();
            defaultCommonAppCategoryList.add(new AppCategory());
        }
        this.commonAppCategoryList = (ArrayList) _is.read(defaultCommonAppCategoryList, 4, false);
        if (defaultGameColorCards == null) {
            defaultGameColorCards = new ArrayList();
            defaultGameColorCards.add(new ColorCardItem());
        }
        this.gameColorCards = (ArrayList) _is.read(defaultGameColorCards, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.ret, "ret");
        _ds.display(this.appCategoryList, "appCategoryList");
        _ds.display(this.revision, "revision");
        _ds.display(this.colorCards, "colorCards");
        _ds.display(this.commonAppCategoryList, "commonAppCategoryList");
        _ds.display(this.gameColorCards, "gameColorCards");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every field except gameColorCards, so separators appear only
        // between values.
        _ds.displaySimple(this.ret, true);
        _ds.displaySimple(this.appCategoryList, true);
        _ds.displaySimple(this.revision, true);
        _ds.displaySimple(this.colorCards, true);
        _ds.displaySimple(this.commonAppCategoryList, true);
        _ds.displaySimple(this.gameColorCards, false);
    }
}

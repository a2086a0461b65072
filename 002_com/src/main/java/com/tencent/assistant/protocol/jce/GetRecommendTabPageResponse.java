/*
 * Carries a paged result as a JCE struct on tags 0 to 6: a result code, lists of CardItem,
 * ColorCardItem and CardItemWrapper, an opaque context byte array, a revision and a hasNext byte.
 * readFrom requires only ret; every other field is optional. writeTo leaves out each null list or
 * array, so its tag is absent from the output. Four prototypes, built on the first decode and then
 * shared, give the element types of the three lists and the byte-array type of tag 3. Getters
 * expose cards, colorCards, contextData and revision; wrapperCards and hasNext have no getter.
 */
package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetRecommendTabPageResponse extends JceStruct implements Cloneable {
    // Prototypes that tell the decoder which types to read
    static ArrayList defaultCards;
    static ArrayList defaultColorCards;
    static byte[] defaultContextData;
    /**
     * defaultWrapperCards holds a CardItemWrapper, so tag 6 decodes each element as a
     * CardItemWrapper, whose own three fields are all required.
     */
    static ArrayList defaultWrapperCards;

    public ArrayList cards;
    public byte[] contextData;
    public ArrayList wrapperCards;
    public ArrayList colorCards;
    public byte hasNext;
    public int ret;
    public long revision;

    public GetRecommendTabPageResponse() {
        this.ret = 0;
        this.cards = null;
        this.colorCards = null;
        this.contextData = null;
        this.revision = 0;
        this.hasNext = (byte) 0;
        this.wrapperCards = null;
    }

    public ArrayList getCards() {
        return this.cards;
    }

    public ArrayList getColorCards() {
        return this.colorCards;
    }

    public byte[] getContextData() {
        return this.contextData;
    }

    public long getRevision() {
        return this.revision;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = false;
        if (o != null) {
            GetRecommendTabPageResponse response = (GetRecommendTabPageResponse) o;
            // Returns true only when all seven fields match through JceUtil.equals; a null
            // argument gives false.
            if (JceUtil.equals(this.ret, response.ret) && JceUtil.equals(this.cards, response.cards)
                    && JceUtil.equals(this.colorCards, response.colorCards)
                    && JceUtil.equals(this.contextData, response.contextData)
                    && JceUtil.equals(this.revision, response.revision) && JceUtil.equals(this.hasNext, response.hasNext)
                    && JceUtil.equals(this.wrapperCards, response.wrapperCards)) {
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
            // The copy is shallow, so the three lists and the contextData array are shared with
            // the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // ret, revision and hasNext are primitives and are always written. The three lists and
        // contextData go out only when they are non-null.
        _os.write(this.ret, 0);
        if (this.cards != null) {
            _os.write(this.cards, 1);
        }
        if (this.colorCards != null) {
            _os.write(this.colorCards, 2);
        }
        if (this.contextData != null) {
            _os.write(this.contextData, 3);
        }
        // Tag 4 follows even when tags 1 to 3 were skipped. Fields are identified by tag number,
        // not by position, so gaps in the output are allowed.
        _os.write(this.revision, 4);
        _os.write(this.hasNext, 5);
        if (this.wrapperCards != null) {
            _os.write(this.wrapperCards, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.ret = _is.read(this.ret, 0, true);
        if (defaultCards == null) {
            defaultCards = new ArrayList();
            defaultCards.add(new CardItem());
        }
        this.cards = (ArrayList) _is.read(defaultCards, 1, false);
        if (defaultColorCards == null) {
            defaultColorCards = new ArrayList();
            defaultColorCards.add(new ColorCardItem());
        }
        this.colorCards = (ArrayList) _is.read(defaultColorCards, 2, false);
        if (defaultContextData == null) {
            defaultContextData = new byte[1];
            defaultContextData[0] = (byte) 0;
        }
        this.contextData = (byte[]) _is.read(defaultContextData, 3, false);
        // revision and hasNext fall back to their current values when their tags are absent; for
        // example, hasNext stays 0 on a new instance if tag 5 is missing.
        this.revision = _is.read(this.revision, 4, false);
        this.hasNext = _is.read(this.hasNext, 5, false);
        // The wrapper prototype is created on the first decode, like the other three, and reused
        // afterwards.
        if (defaultWrapperCards == null) {
            defaultWrapperCards = new ArrayList();
            defaultWrapperCards.add(new CardItemWrapper());
        }
        this.wrapperCards = (ArrayList) _is.read(defaultWrapperCards, 6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.ret, "ret");
        _ds.display(this.cards, "cards");
        _ds.display(this.colorCards, "colorCards");
        _ds.display(this.contextData, "contextData");
        _ds.display(this.revision, "revision");
        _ds.display(this.hasNext, "hasNext");
        _ds.display(this.wrapperCards, "wrapperCards");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.ret, true);
        _ds.displaySimple(this.cards, true);
        _ds.displaySimple(this.colorCards, true);
        _ds.displaySimple(this.contextData, true);
        _ds.displaySimple(this.revision, true);
        // The flag is true for every field except wrapperCards, so separators appear only between
        // values.
        _ds.displaySimple(this.hasNext, true);
        _ds.displaySimple(this.wrapperCards, false);
    }
}

/*
 * Holds a group of cards for the JCE wire format: a type byte, one CardItem and a list of
 * CardItems, on tags 0, 1 and 2. writeTo and readFrom handle the three fields in that same tag
 * order. readFrom passes true as the required flag for all three fields, so none of them has a
 * fallback value. equals compares the fields one by one through JceUtil, and display and
 * displaySimple render the same three fields as text.
 */
package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class CardItemWrapper extends JceStruct implements Cloneable {
    // Prototypes that tell the decoder which types to read
    static CardItem defaultCardItem;
    /**
     * The list prototype holds a single CardItem, so the decoder reads each element of tag 2 as a
     * CardItem.
     */
    static ArrayList defaultExclusiveCards;

    public byte type;
    public CardItem ordinarCard;
    public ArrayList exclusiveCards;

    public CardItemWrapper() {
        this.type = 0;
        this.ordinarCard = null;
        this.exclusiveCards = null;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = false;
        if (o != null) {
            CardItemWrapper wrapper = (CardItemWrapper) o;
            if (JceUtil.equals(this.type, wrapper.type) && JceUtil.equals(this.ordinarCard, wrapper.ordinarCard)
                    && JceUtil.equals(this.exclusiveCards, wrapper.exclusiveCards)) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Every call prints a stack trace and returns 0, so all instances share one hash code
        // while equals still tells them apart.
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
            // Object.clone makes a shallow copy: ordinarCard and the exclusiveCards list are
            // shared with the original, and only the type byte is independent.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.type, 0);
        _os.write(this.ordinarCard, 1);
        _os.write(this.exclusiveCards, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.type = _is.read(this.type, 0, true);
        // The prototypes are built on the first decode and reused by every later readFrom on any
        // instance.
        if (defaultCardItem == null) {
            defaultCardItem = new CardItem();
        }
        this.ordinarCard = (CardItem) _is.read(defaultCardItem, 1, true);
        if (defaultExclusiveCards == null) {
            defaultExclusiveCards = new ArrayList();
            defaultExclusiveCards.add(new CardItem());
        }
        this.exclusiveCards = (ArrayList) _is.read(defaultExclusiveCards, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.type, "type");
        _ds.display(this.ordinarCard, "ordinarCard");
        _ds.display(this.exclusiveCards, "exclusiveCards");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every field except the last, so separators appear only between
        // values.
        _ds.displaySimple(this.type, true);
        _ds.displaySimple(this.ordinarCard, true);
        _ds.displaySimple(this.exclusiveCards, false);
    }
}

package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** The server's answer to SearchRequest: the result cards, how many results there are, and how to ask for the next page. */
public final class SearchResponse extends JceStruct {
    static ArrayList<SearchCard> cacheCards;
    static byte[] cachePageContext;
    public int ret = 0;
    public ArrayList<SearchCard> cards = null;
    public byte[] pageContext = null;
    public long cursor = 0;
    public byte hasNext = 0;
    public int totalCount = 0;
    public long searchId = 0;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        // Null cards or pageContext are left out. The numbers are always written, so hasNext 0 and
        // totalCount 0 still go on the wire.
        if (this.cards != null) {
            jceOutputStream.write(this.cards, 1);
        }
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 2);
        }
        jceOutputStream.write(this.cursor, 3);
        jceOutputStream.write(this.hasNext, 4);
        jceOutputStream.write(this.totalCount, 5);
        jceOutputStream.write(this.searchId, 6);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // ret is required; a missing tag 0 makes the read fail. All other tags are optional.
        this.ret = jceInputStream.read(this.ret, 0, true);
        // A one-element pattern list, kept static, tells the reader that tag 1 holds SearchCard
        // structs.
        if (cacheCards == null) {
            cacheCards = new ArrayList<SearchCard>();
            cacheCards.add(new SearchCard());
        }
        this.cards = (ArrayList<SearchCard>) jceInputStream.read(cacheCards, 1, false);
        // This byte-array pattern for tag 2 is separate from the one SearchRequest keeps.
        if (cachePageContext == null) {
            cachePageContext = new byte[1];
        }
        this.pageContext = (byte[]) jceInputStream.read(cachePageContext, 2, false);
        this.cursor = jceInputStream.read(this.cursor, 3, false);
        this.hasNext = jceInputStream.read(this.hasNext, 4, false);
        this.totalCount = jceInputStream.read(this.totalCount, 5, false);
        this.searchId = jceInputStream.read(this.searchId, 6, false);
    }
}

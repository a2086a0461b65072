/*
 * Serializable holder for a topic's numeric id and display name, which TopicAppActivity reads to
 * request the topic's apps and title its screen.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.topic;

import java.io.Serializable;

public class TopicAppParam implements Serializable {

    private int id;
    private String name;

    public final int getId() {
        return this.id;
    }

    public final void setId(final int id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(final String name) {
        this.name = name;
    }
}

/*
 * One step of a MapPath: a name, a numeric type and a level. toSerialString joins them with "|",
 * for example "home|1|0", the form MapPath.parse splits back. The type is fixed at construction,
 * while the name and level can change.
 */
package com.drarivik.common.kinfoc;

import java.io.Serializable;

public class Path implements Serializable {
    private String name;
    private int type;
    private int level;

    public Path(String name, int type, int level) {
        this.name = name;
        this.type = type;
        this.level = level;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final String getName() {
        return name;
    }

    public final String toSerialString() {
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append("|");
        builder.append(type);
        builder.append("|");
        builder.append(level);
        return builder.toString();
    }
}

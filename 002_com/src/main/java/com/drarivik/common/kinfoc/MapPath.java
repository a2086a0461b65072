/*
 * Records a navigation trail as an ordered list of Path steps and converts it to and from strings.
 * The first step gives the root key and the last step's level can be changed. Copying or replacing
 * the trail shares the same Path objects rather than duplicating them. toString writes steps as
 * name|type|level joined by underscores, which parse reads back. toSerialized and toNameString put
 * the step count first and give "0_error" when the trail is empty.
 */
package com.drarivik.common.kinfoc;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class MapPath implements Serializable {
    private ArrayList<Path> paths = new ArrayList<Path>();

    /**
     * Replaces the contents only when a source with a list is given; a null source leaves this
     * trail unchanged.
     */
    public final void copyFrom(MapPath mapPath) {
        if (this.paths != null && mapPath != null && mapPath.paths != null) {
            paths.clear();
            for (Path item : mapPath.paths) {
                paths.add(item);
            }
        }
    }

    public final void setPaths(ArrayList<Path> paths) {
        if (this.paths == null) {
            this.paths = new ArrayList<Path>();
        }
        if (paths != null) {
            this.paths.clear();
            for (Path item : paths) {
                this.paths.add(item);
            }
        }
    }

    public final Path getLastPath() {
        return (paths != null && paths.size() > 0) ? paths.get(paths.size() - 1) : null;
    }

    /**
     * Changes the last step's level in place; the set call stores the same object back. An empty
     * trail is left as it is and nothing is logged.
     */
    public final void setLastLevel(int level) {
        Path path = getLastPath();
        if (path != null) {
            path.setLevel(level);
        }
        if (paths != null && paths.size() > 0) {
            paths.set(paths.size() - 1, path);
            Logger.debug("path", "current path-->" + toSerialized());
        }
    }

    public final String getRootKey() {
        // For example, a first step named "home" gives "1_home". The prefix is always "1_",
        // whatever the number of steps.
        return (paths != null && paths.size() > 0) ? ("1_" + paths.get(0).getName()) : "0_error";
    }

    public final void addPath(Path path) {
        if (paths == null) {
            paths = new ArrayList<Path>();
        }
        paths.add(path);
        Logger.debug("path", "current path-->" + toSerialized());
    }

    /**
     * Example: steps home|1|0 and list|2|3 give "2_home|1|0_list|2|3".
     */
    public final String toSerialized() {
        if (this.paths != null && this.paths.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(paths.size());
            for (Path item : paths) {
                builder.append("_");
                builder.append(item.toSerialString());
            }
            return builder.toString();
        }
        return "0_error";
    }

    public final String toNameString() {
        if (this.paths != null && this.paths.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(paths.size());
            for (Path item : paths) {
                builder.append("_");
                builder.append(item.getName());
            }
            return builder.toString();
        }
        return "0_error";
    }

    @Override
    public String toString() {
        // Returns null, not "0_error", for an empty trail.
        if (paths == null || paths.size() <= 0) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        for (Path path : paths) {
            s.append(path.toSerialString());
            s.append("_");
        }
        if (s.length() > 1) {
            s.deleteCharAt(s.length() - 1);
        }
        return s.toString();
    }

    /**
     * Clears the trail, splits on "_" and then on "|", and keeps only pieces with exactly three
     * fields. For example, "home|1|0_list|2|3" gives two steps, and a leading count such as "2"
     * from toSerialized is dropped. Non-numeric type or level fields throw NumberFormatException.
     * A name that contains "_" or "|" does not split back correctly.
     */
    public final void parse(String str) {
        if (this.paths == null) {
            this.paths = new ArrayList<Path>();
        }
        if (this.paths != null && this.paths.size() > 0) {
            this.paths.clear();
        }
        String[] steps = str.split("_");
        if (steps != null && steps.length > 0) {
            for (String path : steps) {
                String[] vals = path.split("\\|");
                if (vals != null && vals.length == 3) {
                    Path item = new Path(vals[0], Integer.valueOf(vals[1]), Integer.valueOf(vals[2]));
                    paths.add(item);
                }
            }
        }
    }

    /**
     * Goes through addPath, so a debug line is logged for each step copied.
     */
    public final MapPath copy() {
        MapPath path = new MapPath();
        if (paths != null && paths.size() > 0) {
            for (int i = 0; i < paths.size(); i++) {
                path.addPath(paths.get(i));
            }
        }
        return path;
    }
}

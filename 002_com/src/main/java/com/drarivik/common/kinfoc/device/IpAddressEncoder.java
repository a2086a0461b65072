/*
 * Normalises an IP address string into 32 lowercase hex digits by turning dots and colons into one
 * separator, splitting, and picking one of five cases by whether the text contains a dot, a colon
 * and a double colon. IPv6 groups are left-padded to four digits, dotted parts become two hex
 * digits each, and gaps left by :: are filled with 0000 groups. Text with neither dot nor colon
 * matches no case and yields an empty string; malformed parts throw.
 */
package com.drarivik.common.kinfoc.device;

public final class IpAddressEncoder {
    // Expands an IPv4 or IPv6 address into a 32-digit hex string
    public static String toHexAddress(String ipString) {
        String strAll = "";
        int dotCount = ipString.indexOf(".");
        int colonCount = ipString.indexOf(":");
        int doubleColonCount = ipString.indexOf("::");
        String ip = ipString.replace(".", "&").replace(":", "&");
        if (dotCount != -1 && colonCount == -1) {
            String[] ipSplit = ip.split("&");
            strAll = "";
            for (int i = 0; i < 6; i++) {
                if (i == 5) {
                    strAll = strAll + "ffff";
                } else {
                    strAll = strAll + "0000";
                }
            }
            for (int i = 0; i < 4; i++) {
                ipSplit[i] = Integer.toHexString(Integer.parseInt(ipSplit[i]));
                for (int j = 0; j < 2 - ipSplit[i].length(); j++) {
                    strAll = strAll + "0";
                }
                strAll = strAll + ipSplit[i];
            }
        }
        // Full form of six groups and a dotted quad, such as 0:0:0:0:0:ffff:10.0.0.1.
        if (dotCount != -1 && colonCount != -1 && doubleColonCount == -1) {
            String[] ipSplit = ip.split("&");
            for (int i = 0; i < 6; i++) {
                if (ipSplit[i].length() < 4) {
                    for (int j = 0; j < 4 - ipSplit[i].length(); j++) {
                        strAll = strAll + "0";
                    }
                }
                strAll = strAll + ipSplit[i];
            }
            for (int i = 6; i < 10; i++) {
                ipSplit[i] = Integer.toHexString(Integer.parseInt(ipSplit[i]));
                for (int j = 0; j < 2 - ipSplit[i].length(); j++) {
                    strAll = strAll + "0";
                }
                strAll = strAll + ipSplit[i];
            }
        }
        // Compressed form with a dotted quad is expanded to ten slots: six groups plus four
        // octets.
        if (doubleColonCount != -1 && dotCount != -1) {
            String[] ipSplit = ip.split("&");
            String[] newIpSplit = new String[10];
            int val = 0;
            if ("".equals(ipSplit[0])) {
                for (int i = 0; i < 10 - (ipSplit.length - 2); i++) {
                    newIpSplit[i] = "0000";
                    val++;
                }
                for (int i = 2; i < ipSplit.length; i++) {
                    newIpSplit[val] = ipSplit[i];
                    val++;
                }
            } else {
                for (int i = 0; i < ipSplit.length; i++) {
                    if ("".equals(ipSplit[i])) {
                        for (int j = 0; j < 10 - ipSplit.length + 1; j++) {
                            newIpSplit[val] = "0000";
                            val++;
                        }
                    } else {
                        newIpSplit[val] = ipSplit[i];
                        val++;
                    }
                }
            }
            int iAdapt = 0;
            for (int i = 0; i < 6; i++) {
                if (newIpSplit[i].length() < 4) {
                    for (int j = 0; j < 4 - newIpSplit[i].length(); j++) {
                        strAll = strAll + "0";
                    }
                }
                strAll = strAll + newIpSplit[i];
                iAdapt++;
            }
            int count = 0;
            for (int index = iAdapt; count < 4; index++) {
                newIpSplit[index] = Integer.toHexString(Integer.parseInt(newIpSplit[index]));
                for (int j = 0; j < 2 - newIpSplit[index].length(); j++) {
                    strAll = strAll + "0";
                }
                strAll = strAll + newIpSplit[index];
                count++;
            }
        }
        // Uncompressed IPv6 with eight groups.
        if (doubleColonCount == -1 && dotCount == -1 && colonCount != -1) {
            String[] ipSplit = ip.split("&");
            for (int i = 0; i < 8; i++) {
                if (ipSplit[i].length() < 4) {
                    for (int j = 0; j < 4 - ipSplit[i].length(); j++) {
                        strAll = strAll + "0";
                    }
                }
                strAll = strAll + ipSplit[i];
            }
        }
        if (doubleColonCount != -1 && dotCount == -1) {
            String[] ipSplit = ip.split("&");
            String[] newIpSplit2 = new String[8];
            int val2 = 0;
            // split drops trailing empty entries, so :: alone gives an empty array; the else
            // branch and the loop below then produce eight zero groups.
            if (ipSplit.length > 0 && "".equals(ipSplit[0])) {
                for (int i = 0; i < 8 - (ipSplit.length - 2); i++) {
                    newIpSplit2[i] = "0000";
                    val2++;
                }
                for (int i = 2; i < ipSplit.length; i++) {
                    newIpSplit2[val2] = ipSplit[i];
                    val2++;
                }
            } else {
                for (int i = 0; i < ipSplit.length; i++) {
                    if ("".equals(ipSplit[i])) {
                        // fe80::1 splits into three entries, so the empty one becomes six zero
                        // groups.
                        for (int j = 0; j < 8 - ipSplit.length + 1; j++) {
                            newIpSplit2[val2] = "0000";
                            val2++;
                        }
                    } else {
                        newIpSplit2[val2] = ipSplit[i];
                        val2++;
                    }
                }
                // A trailing ::, as in fe80::, leaves no empty entry after splitting, so the
                // missing groups are appended here.
                while (val2 < 8) {
                    newIpSplit2[val2] = "0000";
                    val2++;
                }
            }
            for (int i = 0; i < 8; i++) {
                if (newIpSplit2[i].length() < 4) {
                    for (int j = 0; j < 4 - newIpSplit2[i].length(); j++) {
                        strAll = strAll + "0";
                    }
                }
                strAll = strAll + newIpSplit2[i];
            }
        }
        return strAll;
    }
}

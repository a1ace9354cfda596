// Stand-in for the Minecraft server's Bukkit API: the legacy § colour codes.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";
    private static final Pattern CODE = Pattern.compile("(?i)§[0-9A-FK-ORX]");

    private ChatColor() {}

    /** Turns altChar followed by a code character into § and that character, lowercased. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '§';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** Drops every § code, the §x of a hex colour and its six digits included. */
    public static String stripColor(String text) {
        return text == null ? null : CODE.matcher(text).replaceAll("");
    }
}

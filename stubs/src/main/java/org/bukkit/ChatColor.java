// Stand-in for the server API's ChatColor: only the '&'-code translation that the plug-in calls.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
  ;

  public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
    return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orx])", Pattern.CASE_INSENSITIVE)
      .matcher(textToTranslate).replaceAll(code -> "\u00a7" + code.group(1).toLowerCase());
  }
}

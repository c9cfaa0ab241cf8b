// Stand-in of the Bukkit API, not the real one: the category the plug-in names.
package org.bukkit;

public enum SoundCategory {
    PLAYERS
}

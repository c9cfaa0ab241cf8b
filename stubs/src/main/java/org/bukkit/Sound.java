// Stand-in of the Bukkit API, not the real one: the sounds the plug-in names; the game's sound is not rebuilt.
package org.bukkit;

public enum Sound {
    ITEM_SHIELD_BLOCK, ITEM_SHIELD_BREAK
}

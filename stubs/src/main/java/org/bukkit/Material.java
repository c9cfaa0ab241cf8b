// Stand-in of the Bukkit API, not the real one: an empty hand and the items the tests hold.
package org.bukkit;

public enum Material {
    AIR, DIAMOND_SWORD, DIAMOND_AXE, DIAMOND_PICKAXE
}

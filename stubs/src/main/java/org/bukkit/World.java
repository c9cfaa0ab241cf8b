// Stand-in of the Bukkit API, not the real one: only the members the plug-in calls.
package org.bukkit;

public interface World {
    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
}

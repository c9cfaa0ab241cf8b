// Stand-in server part, not a real world: playSound prints the sound to the console and keeps it; no sound is made.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;

public class StandInWorld implements World {
    public record Played(Sound sound, SoundCategory category, float volume, float pitch) {
    }

    public final List<Played> played = new ArrayList<>();

    @Override
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        Played sent = new Played(sound, category, volume, pitch);
        played.add(sent);
        System.out.println("[World] " + sent);
    }
}

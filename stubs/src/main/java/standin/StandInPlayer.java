// Stand-in server part, not a real player: a name, a place facing a yaw, a shield raised or not and an item in the main hand.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class StandInPlayer extends StandInSender implements Player {
    private final Location location;
    public boolean blocking;
    public ItemStack mainHand = new ItemStack(Material.AIR);

    public StandInPlayer(String name, boolean op, Location location) {
        super(name, op);
        this.location = location;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean isBlocking() {
        return blocking;
    }

    @Override
    public EntityEquipment getEquipment() {
        return () -> mainHand;
    }
}

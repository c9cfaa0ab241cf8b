/*
 * Plays a shield block or shield break sound for a blocking player whose incoming damage the code
 * judges as blocked, and does nothing while the plugin's shield fix is inactive. Damage from an
 * entity must have a cause in the blockable set and come from in front of the player. It must also
 * carry a negative blocking modifier or reduce to zero final damage. Other damage triggers the
 * sound only for block explosions. An axe in the attacker's main hand selects the break sound
 * section of the config, otherwise the block section; both go through one shared playback helper.
 */
package tr.com.zalvatro.listener;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

import tr.com.zalvatro.ZalvaTro;

public class ShieldBlockListener implements Listener {

    private final ZalvaTro plugin;

    /**
     * Only these causes can trigger the sound from the entity handler; any other cause returns
     * early.
     */
    private static final Set<EntityDamageEvent.DamageCause> BLOCKABLE_CAUSES = EnumSet.of(
            EntityDamageEvent.DamageCause.ENTITY_ATTACK,
            EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK,
            EntityDamageEvent.DamageCause.PROJECTILE,
            EntityDamageEvent.DamageCause.BLOCK_EXPLOSION,
            EntityDamageEvent.DamageCause.ENTITY_EXPLOSION,
            EntityDamageEvent.DamageCause.THORNS
    );

    public ShieldBlockListener(ZalvaTro plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST priority runs after lower-priority listeners, so the final damage checked below
     * already includes their changes; cancelled events are skipped.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!plugin.isShieldFixActive()) return;

        if (event.getEntity() instanceof Player defender) {
            if (!defender.isBlocking()) return;
            if (!BLOCKABLE_CAUSES.contains(event.getCause())) return;

            Entity damager = event.getDamager();
            Location damagerLocation = damager.getLocation();

            if (!isBlockedByAngle(defender, damagerLocation)) {
                return;
            }

            // Set true only when the blocking modifier applies and is negative, meaning the block
            // actually subtracted damage.
            boolean isBlockingModifierApplied = false;
            try {
                // Any exception from the modifier lookup leaves the flag false, and the final
                // damage decides.
                if (event.isApplicable(EntityDamageEvent.DamageModifier.BLOCKING)) {
                    double blockDamage = event.getDamage(EntityDamageEvent.DamageModifier.BLOCKING);
                    if (blockDamage < 0) {
                        isBlockingModifierApplied = true;
                    }
                }
            } catch (Exception ignored) {
            }

            // A hit whose final damage is 0 counts as blocked even when no blocking modifier was
            // read.
            if (isBlockingModifierApplied || event.getFinalDamage() == 0) {
                playShieldSound(defender, damager);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        // EntityDamageByEntityEvent is a subclass, so it also reaches this handler; returning here
        // keeps one hit from playing two sounds.
        if (event instanceof EntityDamageByEntityEvent) return;

        if (!plugin.isShieldFixActive()) return;

        if (event.getEntity() instanceof Player defender) {
            if (!defender.isBlocking()) return;

            if (event.getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) {
                // A null damager skips the axe check, so this path only plays the block sound.
                playShieldSound(defender, null);
            }
        }
    }

    // True when the damager is in front of the defender on the horizontal plane.
    private boolean isBlockedByAngle(LivingEntity defender, Location damagerLocation) {
        Location defenderLoc = defender.getLocation();
        // Dropping Y ignores pitch; a player looking straight up or down has no horizontal facing
        // and is treated as blocking from every side.
        Vector defenderDir = defenderLoc.getDirection().setY(0);

        if (defenderDir.lengthSquared() == 0) return true;
        defenderDir.normalize();

        Vector toDamager = damagerLocation.toVector().subtract(defenderLoc.toVector()).setY(0);
        // A damager at the same horizontal spot as the defender counts as in front.
        if (toDamager.lengthSquared() == 0) return true;
        toDamager.normalize();

        // A positive dot product means the damager is less than 90 degrees from the facing
        // direction. For example, facing (1,0,0) with the damager toward (-0.707,0,0.707) gives
        // -0.707, so the hit is not blocked; exactly 90 degrees gives 0 and is also not blocked.
        return defenderDir.dot(toDamager) > 0.0;
    }

    private void playShieldSound(LivingEntity defender, Entity damager) {
        World world = defender.getWorld();
        Location loc = defender.getLocation();

        boolean isAxeAttack = false;
        if (damager instanceof LivingEntity attacker) {
            // A null equipment is treated as an empty hand.
            Material mainHand = attacker.getEquipment() != null ?
                    attacker.getEquipment().getItemInMainHand().getType() : Material.AIR;
            // Matches names such as IRON_AXE but not IRON_PICKAXE, because the letter before "AXE"
            // there is K, not an underscore.
            if (mainHand.name().endsWith("_AXE")) isAxeAttack = true;
        }

        // With the break sound disabled, an axe hit falls through to the block sound branch if
        // that one is enabled.
        if (isAxeAttack && plugin.getConfig().getBoolean("shield-break-sound.enabled", true)) {
            String soundName = plugin.getConfig().getString("shield-break-sound.type", "ITEM_SHIELD_BREAK");
            String catName = plugin.getConfig().getString("shield-break-sound.category", "PLAYERS");
            double volume = plugin.getConfig().getDouble("shield-break-sound.volume", 1.0);
            double pitchMin = plugin.getConfig().getDouble("shield-break-sound.pitch-min", 0.8);
            double pitchMax = plugin.getConfig().getDouble("shield-break-sound.pitch-max", 1.2);

            playSoundAt(world, loc, soundName, catName, (float) volume, (float) pitchMin, (float) pitchMax, Sound.ITEM_SHIELD_BREAK);
            if (plugin.isDebug()) plugin.getLogger().info("Played SHIELD BREAK sound for " + defender.getName());

        } else if (plugin.getConfig().getBoolean("sound.enabled", true)) {
            String soundName = plugin.getConfig().getString("sound.type", "ITEM_SHIELD_BLOCK");
            String catName = plugin.getConfig().getString("sound.category", "PLAYERS");
            double volume = plugin.getConfig().getDouble("sound.volume", 1.0);
            double pitchMin = plugin.getConfig().getDouble("sound.pitch-min", 0.8);
            double pitchMax = plugin.getConfig().getDouble("sound.pitch-max", 1.2);

            playSoundAt(world, loc, soundName, catName, (float) volume, (float) pitchMin, (float) pitchMax, Sound.ITEM_SHIELD_BLOCK);
            if (plugin.isDebug()) plugin.getLogger().info("Played SHIELD BLOCK sound for " + defender.getName());
        }
    }

    private void playSoundAt(World world, Location loc, String soundName, String catName, float volume, float pitchMin, float pitchMax, Sound defaultSound) {
        Sound sound;
        try {
            // Matching ignores case; an unknown name throws and falls back to the sound passed in.
            sound = Sound.valueOf(soundName.toUpperCase());
        } catch (Exception e) {
            sound = defaultSound;
        }

        SoundCategory category;
        try {
            category = SoundCategory.valueOf(catName.toUpperCase());
        } catch (Exception e) {
            // An unknown category name falls back to PLAYERS.
            category = SoundCategory.PLAYERS;
        }

        // Picks a uniform pitch between the two bounds: pitchMin 0.8, pitchMax 1.2 and a random
        // 0.5 give 0.8 + 0.5 × 0.4 = 1.0.
        float pitch = (float) (pitchMin + (ThreadLocalRandom.current().nextDouble() * (pitchMax - pitchMin)));
        world.playSound(loc, sound, category, volume, pitch);
    }
}

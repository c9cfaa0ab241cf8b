package tr.com.zalvatro.listener;

import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.BLOCK_EXPLOSION;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.FALL;
import static org.bukkit.event.entity.EntityDamageEvent.DamageModifier.BASE;
import static org.bukkit.event.entity.EntityDamageEvent.DamageModifier.BLOCKING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;
import tr.com.zalvatro.ZalvaTro;

class ShieldBlockListenerTest {
    @TempDir
    Path root;
    StandInServer server;
    ZalvaTro plugin;
    StandInWorld world = new StandInWorld();
    // The defender faces +Z; one attacker stands in front of it, the other behind.
    StandInPlayer defender = new StandInPlayer("Defender", false, new Location(world, 0, 64, 0, 0, 0));
    StandInPlayer front = new StandInPlayer("Front", false, new Location(world, 1, 64, 3, 180, 0));
    StandInPlayer behind = new StandInPlayer("Behind", false, new Location(world, 1, 64, -3, 0, 0));

    @BeforeEach
    void enable() throws Exception {
        Files.createDirectories(root.resolve("config"));
        Files.write(root.resolve("config/paper-global.yml"), List.of("unsupported-settings:", "  skip-vanilla-damage-tick-when-shield-blocked: true"));
        server = new StandInServer(root.toFile());
        plugin = (ZalvaTro) server.load(ZalvaTro.class.getClassLoader());
        // Blocking by default, so a test turns it off only where it checks the unblocked case.
        defender.blocking = true;
    }

    EntityDamageByEntityEvent hit(StandInPlayer attacker, Material item) {
        attacker.mainHand = new ItemStack(item);
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, defender, ENTITY_ATTACK, Map.of(BASE, 5.0, BLOCKING, -5.0));
        server.callEvent(event);
        return event;
    }

    List<Sound> sounds() {
        // Sound names in the order the world recorded them.
        return world.played.stream().map(StandInWorld.Played::sound).toList();
    }

    @Test
    void frontHitPlaysTheConfiguredBlockSoundOnce() {
        // Set in memory without saving; the sound played right after shows that these values are
        // read at the time of the hit.
        plugin.getConfig().set("sound.volume", 0.5);
        plugin.getConfig().set("sound.pitch-min", 1.5);
        plugin.getConfig().set("sound.pitch-max", 1.6);
        hit(front, Material.DIAMOND_SWORD);
        assertEquals(1, world.played.size());
        StandInWorld.Played played = world.played.get(0);
        assertEquals(Sound.ITEM_SHIELD_BLOCK, played.sound());
        assertEquals(SoundCategory.PLAYERS, played.category());
        assertEquals(0.5f, played.volume());
        // The pitch is random between pitch-min and pitch-max, so only the range is checked.
        assertTrue(played.pitch() >= 1.5f && played.pitch() <= 1.6f, "pitch " + played.pitch());
    }

    @Test
    void noSoundFromBehindUnblockedWithoutShieldWhenCancelledOrWhenInactive() throws Exception {
        // Each call below is a case that must stay silent: an attacker behind, no BLOCKING
        // modifier, a cancelled event, a FALL cause, a defender not blocking, and the Paper
        // setting false after a reload. The single check at the end covers them all.
        hit(behind, Material.DIAMOND_SWORD);
        server.callEvent(new EntityDamageByEntityEvent(front, defender, ENTITY_ATTACK, Map.of(BASE, 5.0)));
        EntityDamageByEntityEvent cancelled = new EntityDamageByEntityEvent(front, defender, ENTITY_ATTACK, Map.of(BASE, 5.0));
        cancelled.setCancelled(true);
        server.callEvent(cancelled);
        server.callEvent(new EntityDamageByEntityEvent(front, defender, FALL, Map.of(BASE, 5.0)));
        defender.blocking = false;
        hit(front, Material.DIAMOND_SWORD);
        defender.blocking = true;
        Files.write(root.resolve("config/paper-global.yml"), List.of("skip-vanilla-damage-tick-when-shield-blocked: false"));
        plugin.loadConfiguration();
        hit(front, Material.DIAMOND_SWORD);
        assertEquals(List.of(), sounds());
    }

    @Test
    void axeHitPlaysTheBreakSoundUnlessItIsDisabled() {
        // An axe gives the break sound, a pickaxe gives the block sound, and with
        // shield-break-sound.enabled false an axe gives the block sound as well.
        hit(front, Material.DIAMOND_AXE);
        hit(front, Material.DIAMOND_PICKAXE);
        plugin.getConfig().set("shield-break-sound.enabled", false);
        hit(front, Material.DIAMOND_AXE);
        assertEquals(List.of(Sound.ITEM_SHIELD_BREAK, Sound.ITEM_SHIELD_BLOCK, Sound.ITEM_SHIELD_BLOCK), sounds());
    }

    @Test
    void soundNamesIgnoreCaseAndAnUnknownOneFallsBack() {
        // A lower-case sound name still resolves, and the empty hand keeps the axe rule for the
        // break sound out of the way.
        plugin.getConfig().set("sound.type", "item_shield_break");
        hit(front, Material.AIR);
        // An unknown sound and an unknown category fall back to ITEM_SHIELD_BLOCK and PLAYERS, and
        // the hit still plays.
        plugin.getConfig().set("sound.type", "NO_SUCH_SOUND");
        plugin.getConfig().set("sound.category", "nowhere");
        hit(front, Material.AIR);
        assertEquals(List.of(Sound.ITEM_SHIELD_BREAK, Sound.ITEM_SHIELD_BLOCK), sounds());
        assertEquals(SoundCategory.PLAYERS, world.played.get(1).category());
    }

    @Test
    void blockExplosionPlaysOnceAndOtherCausesNone() {
        server.callEvent(new EntityDamageEvent(defender, BLOCK_EXPLOSION, Map.of(BASE, 8.0, BLOCKING, -8.0)));
        server.callEvent(new EntityDamageEvent(defender, FALL, Map.of(BASE, 8.0)));
        assertEquals(List.of(Sound.ITEM_SHIELD_BLOCK), sounds());
        // A by-entity explosion from the front must add one sound, not one for the explosion cause
        // and another for the attack.
        server.callEvent(new EntityDamageByEntityEvent(front, defender, BLOCK_EXPLOSION, Map.of(BASE, 8.0, BLOCKING, -8.0)));
        assertEquals(List.of(Sound.ITEM_SHIELD_BLOCK, Sound.ITEM_SHIELD_BLOCK), sounds(), "one sound for an explosion by an entity");
    }
}

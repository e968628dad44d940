/*
 * Blocks player-versus-player damage between members of the same registered clan when their
 * scoreboard team has friendly fire turned off. Melee attacks are stopped at the attack event, and
 * other damage whose causing entity is a player is stopped at the incoming-damage event. Both
 * paths use one shared check.
 */
package com.example.teammod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

public class TeamCombatHandler {

    @SubscribeEvent
    public void onPlayerAttack(AttackEntityEvent event) {
        // Only cases where both sides are server players are considered; hits involving mobs pass
        // through.
        if (!(event.getEntity() instanceof ServerPlayer attacker)) return;
        if (!(event.getTarget() instanceof ServerPlayer victim)) return;

        if (shouldBlockTeamDamage(attacker, victim)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;

        // Uses the causing entity, so damage from something a player fired, such as an arrow, is
        // attributed to that player.
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;

        if (shouldBlockTeamDamage(attacker, victim)) {
            event.setCanceled(true);
        }
    }

    private static boolean shouldBlockTeamDamage(ServerPlayer attacker, ServerPlayer victim) {
        // Self-damage is never blocked.
        if (attacker == victim) return false;

        PlayerTeam attackerTeam = attacker.getTeam();
        PlayerTeam victimTeam = victim.getTeam();
        if (attackerTeam == null || victimTeam == null) return false;
        // Team names are compared case-sensitively here.
        if (!attackerTeam.getName().equals(victimTeam.getName())) return false;

        // FriendlyFire hat nur Bedeutung für Zenteria-Clans.
        if (attacker.getServer() == null) return false;
        // Teams not registered as clans keep normal friendly-fire behaviour.
        if (!TeamManager.get(attacker.getServer()).isClanRegistered(attackerTeam.getName())) return false;

        // true  = FriendlyFire aus  = Team-Grief verhindern
        // false = FriendlyFire an   = PvP-Schaden innerhalb des Clans erlauben
        return !victimTeam.isAllowFriendlyFire();
    }
}

// The example host: does the game's part for the mod on the stand-in server with one client, driven
// by lines typed into its console (see README.md).
package host;

import com.example.teammod.TeamMod;
import com.example.teammod.network.TeamNetworking;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ExampleHost {
    private static boolean modLoaded;

    private final MinecraftServer server;

    /** Loads the mod (once per process, as the game does) and starts a server on the world folder. */
    public ExampleHost(Path worldFolder, PrintStream out) {
        loadMod();
        server = new MinecraftServer(worldFolder, out);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        Minecraft.getInstance().setScreen(null);
    }

    private static synchronized void loadMod() {
        if (modLoaded) return;
        modLoaded = true;
        new TeamMod();
        IEventBus modBus = BusBuilder.builder().build();
        modBus.register(TeamNetworking.class);
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && host.handle(line)) {
        }
        host.stop();
    }

    public MinecraftServer server() {
        return server;
    }

    /** Saves the world; the server ends with it. */
    public void stop() {
        server.saveAll();
    }

    /** Carries out one console line; false for "stop". */
    public boolean handle(String line) {
        if (line.isBlank()) return true;
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            return true;
        }
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            ServerPlayer player = online(line.substring(0, colon));
            String text = line.substring(colon + 2);
            if (player == null) return true;
            if (text.startsWith("/")) server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), text);
            else chat(player, text);
            return true;
        }
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "stop" -> {
                return false;
            }
            case "join" -> {
                if (words.length < 2) usage("join <player> [op]");
                else join(words[1], words.length > 2 && words[2].equals("op"));
            }
            case "leave" -> {
                ServerPlayer player = words.length < 2 ? null : online(words[1]);
                if (player != null) {
                    server.getPlayerList().remove(player);
                    server.print(player.getGameProfile().getName() + " left the game");
                }
            }
            case "attack", "shoot" -> {
                ServerPlayer attacker = words.length < 3 ? null : online(words[1]);
                ServerPlayer victim = attacker == null ? null : online(words[2]);
                if (victim != null) hit(attacker, victim, words[0].equals("attack"));
            }
            case "screen" -> printScreen();
            case "click" -> click(words.length < 2 ? "" : words[1]);
            case "type" -> {
                String[] parts = line.trim().split(" ", 3);
                type(parts.length < 2 ? "" : parts[1], parts.length < 3 ? "" : parts[2]);
            }
            default -> usage("join, leave, <player>: <text or /command>, /<command>, attack, shoot, screen, click, type or stop");
        }
        return true;
    }

    private void usage(String text) {
        server.print("Usage: " + text);
    }

    private ServerPlayer online(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) server.print(name + " is not online");
        return player;
    }

    private void join(String name, boolean op) {
        if (server.getPlayerList().getPlayerByName(name) != null) {
            server.print(name + " is already online");
            return;
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, new GameProfile(id, name), op ? 4 : 0);
        server.getPlayerList().placeNewPlayer(player);
        server.print(name + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void chat(ServerPlayer player, String text) {
        // Unlike the game, a message that a ServerChatEvent handler replaces is never sent: the
        // event is dropped after the cancel check and the line is built from the original text.
        if (NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text)).isCanceled()) return;
        Component line = Component.literal("<" + player.getGameProfile().getName() + "> " + text);
        for (ServerPlayer recipient : List.copyOf(server.getPlayerList().getPlayers())) recipient.sendSystemMessage(line);
    }

    /** A melee hit first asks AttackEntityEvent; any hit then asks LivingIncomingDamageEvent. */
    private void hit(ServerPlayer attacker, ServerPlayer victim, boolean melee) {
        String attackerName = attacker.getGameProfile().getName();
        String victimName = victim.getGameProfile().getName();
        // The host itself deals no damage, unlike the game; it only prints whether either event
        // was cancelled.
        boolean cancelled = melee && NeoForge.EVENT_BUS.post(new AttackEntityEvent(attacker, victim)).isCanceled();
        if (!cancelled) cancelled = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(victim, new DamageSource(attacker))).isCanceled();
        server.print(cancelled ? attackerName + "'s hit on " + victimName + " was cancelled" : victimName + " was hurt by " + attackerName);
    }

    private Screen openScreen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) server.print("No screen is open");
        return screen;
    }

    /** Renders the screen once: its strings in reading order, then its widgets numbered. */
    private void printScreen() {
        Screen screen = openScreen();
        if (screen == null) return;
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        server.print("--- screen ---");
        graphics.strings().stream()
                .sorted(Comparator.comparingInt(GuiGraphics.DrawnString::y).thenComparingInt(GuiGraphics.DrawnString::x))
                .forEach(drawn -> server.print("  " + drawn.text()));
        List<AbstractWidget> widgets = screen.children();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget widget = widgets.get(i);
            String text = widget instanceof EditBox box
                    ? "box \"" + box.getHint().getString() + "\" = \"" + box.getValue() + "\""
                    : "button \"" + widget.getMessage().getString() + "\"";
            server.print("  #" + (i + 1) + " " + text + (widget.active ? "" : " (inactive)"));
        }
    }

    private AbstractWidget widget(Screen screen, String number) {
        List<AbstractWidget> widgets = screen.children();
        try {
            return widgets.get(Integer.parseInt(number) - 1);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            server.print("No widget #" + number + " (there are " + widgets.size() + ")");
            return null;
        }
    }

    private void click(String number) {
        Screen screen = openScreen();
        AbstractWidget widget = screen == null ? null : widget(screen, number);
        if (widget == null) return;
        if (!(widget instanceof Button button)) server.print("#" + number + " is not a button");
        else if (!button.active) server.print("#" + number + " is not active");
        else button.onPress();
    }

    private void type(String number, String text) {
        Screen screen = openScreen();
        AbstractWidget widget = screen == null ? null : widget(screen, number);
        if (widget == null) return;
        if (widget instanceof EditBox box) box.setValue(text);
        else server.print("#" + number + " is not an input box");
    }
}

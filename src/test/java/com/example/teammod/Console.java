package com.example.teammod;

import host.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

/** Drives the example host as its console does: lines in, printed lines out. */
final class Console {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    final ExampleHost host;

    Console(Path world) {
        host = new ExampleHost(world, new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** A server with Admin (op), Steve, Alex and Bob online and the clan Wolves led by Steve. */
    static Console withWolves(Path world) {
        Console console = new Console(world);
        console.run("join Admin op", "join Steve", "join Alex", "join Bob", "/clan create Wolves", "/clan setleader Wolves Steve");
        return console;
    }

    /** What the host printed for these lines. */
    List<String> run(String... lines) {
        return capture(() -> {
            for (String line : lines) host.handle(line);
        });
    }

    /** What the host printed while the action ran. */
    List<String> capture(Runnable action) {
        printed.reset();
        action.run();
        return printed.toString(StandardCharsets.UTF_8).lines().toList();
    }
}

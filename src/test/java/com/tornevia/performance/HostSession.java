/*
 * Loads the mod into the stand-in host once, on the client with every target mod at its listed
 * version, before JUnit looks at any test class; and runs the example in a JVM of its own for
 * other sets of mods. log captures what the mod logs while an action runs.
 */
package com.tornevia.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.api.distmarker.Dist;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.Loader;

public final class HostSession implements LauncherSessionListener {
    static final Map<String, String> LISTED = Map.of("neoforge", "21.1.265", "sodium", "0.8.13+mc1.21.1",
        "iris", "1.8.14-beta.1+mc1.21.1", "owo", "0.12.15.6-beta.1+1.21", "colossalchests", "1.9.1",
        "cyclopscore", "1.30.1", "functionalstorage", "1.21.1-1.5.8", "avaritia", "1.3.1", "jeict", "1.0.0");
    private static boolean loaded;

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        if (loaded) return;
        loaded = true;
        try {
            Loader.load(Path.of("target/game"), Dist.CLIENT, LISTED);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String log(Runnable action) {
        PrintStream original = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setErr(original);
        }
        return captured.toString();
    }

    /** Runs the example with the listed mods changed as given: a null version leaves a mod out. */
    static String example(String... changes) throws Exception {
        Map<String, String> mods = new LinkedHashMap<>(LISTED);
        for (int i = 0; i < changes.length; i += 2) mods.put(changes[i], changes[i + 1]);
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(argument -> argument.startsWith("-javaagent")).forEach(command::add);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "standin.Loader", "target/example-game", "client"));
        mods.forEach((id, version) -> {
            if (version != null) command.add(id + "=" + version);
        });
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
        return output;
    }
}

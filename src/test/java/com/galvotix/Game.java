package com.galvotix;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.function.Function;

/**
 * Starts the game through the host stand-in's start (net.minecraft.client.main.Main) in a class
 * loader of its own, so every test plays a freshly loaded mod, and plays it from console actions.
 */
final class Game {
    private final Function<String, String> console;

    @SuppressWarnings("unchecked")
    Game() {
        try {
            URL classes = Game.class.getClassLoader().getResource("META-INF/mods.toml").toURI().resolve("..").toURL();
            ClassLoader loader = new URLClassLoader(new URL[] {classes}, Game.class.getClassLoader()) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    synchronized (getClassLoadingLock(name)) {
                        Class<?> c = findLoadedClass(name);
                        if (c == null && findResource(name.replace('.', '/') + ".class") != null) c = findClass(name);
                        return c != null ? c : super.loadClass(name, resolve);
                    }
                }
            };
            console = (Function<String, String>) loader.loadClass("net.minecraft.client.main.Main").getConstructor().newInstance();
        } catch (ReflectiveOperationException | java.net.URISyntaxException | java.net.MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How often part occurs in text. */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** Runs each action in turn and returns everything they printed. */
    String run(String... actions) {
        StringBuilder out = new StringBuilder();
        for (String action : actions) {
            String printed = console.apply(action);
            if (printed.contains("error:")) throw new AssertionError(action + " -> " + printed);
            out.append(printed).append('\n');
        }
        return out.toString();
    }
}

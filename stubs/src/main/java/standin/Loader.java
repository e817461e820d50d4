/*
 * Stand-in for FML's loader, not FML itself. It takes a game folder, a side and the installed mods
 * with their versions, boots the real Mixin with the mixin config that the mod's
 * neoforge.mods.toml names, weaves each class as it is defined (as a java.lang.instrument agent),
 * registers the mod's @EventBusSubscriber classes on the mod bus or the game bus, and posts
 * RegisterPayloadHandlersEvent on the mod bus. main runs the example with its command line:
 * game-folder client|server id=version...
 */
package standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Loader {
    /**
     * All mods share this one mod bus, whereas FML gives each mod container its own bus.
     */
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final List<ModInfo> MODS = new ArrayList<>();
    public static Path gameDir;
    private static IMixinTransformer transformer;

    private Loader() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) {
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // ASM and Mixin are what weaves, so they are never woven themselves.
                if (transformer == null || redefined != null || loader != ClassLoader.getSystemClassLoader()
                        || name.startsWith("org/objectweb/") || name.startsWith("org/spongepowered/")) return null;
                return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
            }
        });
    }

    public static void main(String[] arguments) throws Exception {
        Map<String, String> mods = new LinkedHashMap<>();
        for (int i = 2; i < arguments.length; i++) mods.put(arguments[i].split("=")[0], arguments[i].split("=")[1]);
        load(Path.of(arguments[0]), arguments[1].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT, mods);
        Example.run();
    }

    public static synchronized void load(Path game, Dist dist, Map<String, String> mods) throws Exception {
        gameDir = game.toAbsolutePath();
        FMLEnvironment.dist = dist;
        mods.forEach((id, version) -> MODS.add(new ModInfo(id, version)));
        URI toml = ClassLoader.getSystemResource("META-INF/neoforge.mods.toml").toURI();
        if (toml.getScheme().equals("jar")) FileSystems.newFileSystem(toml, Map.of());
        Path root = Path.of(toml).getParent().getParent();

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(dist == Dist.CLIENT ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        Matcher config = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(Path.of(toml)));
        while (config.find()) Mixins.addConfiguration(config.group(1));
        Method phase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        phase.setAccessible(true);
        phase.invoke(null, MixinEnvironment.Phase.INIT);
        phase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = MixinService.factory.createTransformer();

        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : classes) {
            ClassNode node = new ClassNode();
            new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
            for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                if (!annotation.desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) continue;
                boolean modBus = false;
                boolean side = true;
                for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
                    Object value = annotation.values.get(i + 1);
                    if (annotation.values.get(i).equals("bus")) modBus = ((String[]) value)[1].equals("MOD");
                    if (annotation.values.get(i).equals("value")) side = ((List<?>) value).stream().anyMatch(entry -> ((String[]) entry)[1].equals(dist.name()));
                }
                if (!side) continue;
                (modBus ? MOD_BUS : NeoForge.EVENT_BUS).register(Class.forName(node.name.replace('/', '.')));
                System.out.println("[host] registered " + node.name.replace('/', '.') + " on the " + (modBus ? "mod" : "game") + " bus");
            }
        }
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
    }
}

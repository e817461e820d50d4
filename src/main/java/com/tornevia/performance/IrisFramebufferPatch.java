/*
 * Edits the bytecode of one hook method, but only after checking its shape exactly. It finds the
 * single method named with iris$avoidRedundantBind that takes two ints and a CallbackInfo. It then
 * finds the four places where a cached framebuffer field is compared with local 0, and counts the
 * three cancel calls. Only if all of these match does it switch the comparisons to local 1 and
 * insert counter calls; otherwise the method is left untouched and the result is false.
 */
package com.tornevia.performance;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.slf4j.LoggerFactory;

public final class IrisFramebufferPatch {
    private IrisFramebufferPatch() {
    }

    public static boolean apply(final ClassNode node) {
        MethodNode target = null;
        for (MethodNode method : node.methods) {
            if (!method.name.contains("iris$avoidRedundantBind")
                    || !method.desc.equals("(IILorg/spongepowered/asm/mixin/injection/callback/CallbackInfo;)V")) {
                continue;
            }
            // A second matching method makes the target ambiguous, so nothing is patched.
            if (target != null) return false;
            target = method;
        }
        if (target == null) return false;

        // Loads of the first int argument compared against the cached framebuffer fields
        final List<VarInsnNode> wrong = new ArrayList<>();
        for (final AbstractInsnNode insnNode : target.instructions) {
            // Matches the sequence GETSTATIC of a framebuffer field on this class, then ILOAD 0,
            // then IF_ICMPNE, skipping labels and frames between them.
            if (!(insnNode instanceof VarInsnNode loadValue) || loadValue.getOpcode() != Opcodes.ILOAD || loadValue.var != 0) {
                continue;
            }
            final AbstractInsnNode previous = meaningful(loadValue.getPrevious(), false);
            final AbstractInsnNode next = meaningful(loadValue.getNext(), true);
            if (previous instanceof FieldInsnNode field && field.getOpcode() == Opcodes.GETSTATIC
                    && field.owner.equals(node.name)
                    && (field.name.contains("iris$drawFramebuffer") || field.name.contains("iris$readFramebuffer"))
                    && next instanceof JumpInsnNode jump && jump.getOpcode() == Opcodes.IF_ICMPNE) {
                wrong.add(loadValue);
            }
        }
        // All checks run before any edit, so a mismatch here leaves the method unchanged.
        if (wrong.size() != 4) {
            LoggerFactory.getLogger("GundamPerformanceFixes").warn(
                    "[GPF] Iris framebuffer correction SKIPPED: unexpected hook shape ({})", wrong.size());
            return false;
        }

        final List<MethodInsnNode> cancellations = new ArrayList<>();
        for (final AbstractInsnNode insnNode : target.instructions) {
            if (insnNode instanceof MethodInsnNode method
                    && method.owner.equals("org/spongepowered/asm/mixin/injection/callback/CallbackInfo")
                    && method.name.equals("cancel")) {
                cancellations.add(method);
            }
        }
        if (cancellations.size() != 3) return false;

        // Compare against the second int argument instead
        wrong.forEach(load -> load.var = 1);
        // insert with a single argument places the call at the very start, so it runs on every
        // entry to the hook.
        target.instructions.insert(new MethodInsnNode(Opcodes.INVOKESTATIC, "com/tornevia/performance/IrisBindingCounters", "request", "()V", false));
        for (final MethodInsnNode cancel : cancellations) {
            // The inserted call takes nothing from the stack and leaves nothing on it, so the
            // receiver already loaded for cancel is unaffected.
            target.instructions.insertBefore(cancel, new MethodInsnNode(Opcodes.INVOKESTATIC, "com/tornevia/performance/IrisBindingCounters", "avoided", "()V", false));
        }
        LoggerFactory.getLogger("GundamPerformanceFixes").info(
                "[GPF] Iris duplicate framebuffer binding correction APPLIED (four comparisons; shader output unchanged)");
        return true;
    }

    /** Skips labels, line numbers and frames in the given direction. */
    private static AbstractInsnNode meaningful(AbstractInsnNode node, final boolean forward) {
        while (node != null && node.getOpcode() < 0) node = forward ? node.getNext() : node.getPrevious();
        return node;
    }
}

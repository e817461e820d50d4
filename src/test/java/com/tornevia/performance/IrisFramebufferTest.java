/*
 * Checks the patched framebuffer bind hook and IrisFramebufferPatch. Binding the same framebuffer
 * twice records one native bind in GlStateManager.BINDS, while IrisBindingCounters counts two
 * requests and one avoided bind. BlurProgram.use must bind through GlStateManager. hook builds
 * synthetic hook methods with set numbers of compares and cancels, and the patch must refuse the
 * shapes tested here and leave them unchanged.
 */
package com.tornevia.performance;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mojang.blaze3d.platform.GlStateManager;

import io.wispforest.owo.shader.BlurProgram;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL30;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

class IrisFramebufferTest {
    @Test
    void patchedHookCountsRequestsAndAvoidsRepeatedBinds() {
        // The counters are read first and checked as deltas because other tests also bind and
        // count.
        int binds = GlStateManager.BINDS.size();
        long requests = IrisBindingCounters.requests;
        long avoided = IrisBindingCounters.avoided;
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 105);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 105);
        assertEquals(binds + 1, GlStateManager.BINDS.size());
        assertEquals(requests + 2, IrisBindingCounters.requests);
        assertEquals(avoided + 1, IrisBindingCounters.avoided);
        // A different id is a real change, so it reaches the native bind list.
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 106);
        assertEquals(binds + 2, GlStateManager.BINDS.size());
    }

    @Test
    void blurPassBindsThroughGlStateManager() {
        new BlurProgram(4242).use();
        // The last recorded bind must be the blur pass's own framebuffer, 4242.
        assertArrayEquals(new int[] {GL30.GL_FRAMEBUFFER, 4242}, GlStateManager.BINDS.get(GlStateManager.BINDS.size() - 1));
    }

    /**
     * Each compare reads the static iris$drawFramebuffer, loads argument 0 and jumps to the end
     * when the two differ. Each cancel calls cancel on the CallbackInfo in local 2.
     */
    private static MethodNode hook(int compares, int cancels) {
        MethodNode method = new MethodNode(Opcodes.ACC_STATIC, "iris$avoidRedundantBind",
            "(IILorg/spongepowered/asm/mixin/injection/callback/CallbackInfo;)V", null, null);
        LabelNode end = new LabelNode();
        for (int i = 0; i < compares; i++) {
            method.instructions.add(new FieldInsnNode(Opcodes.GETSTATIC, "Hook", "iris$drawFramebuffer", "I"));
            method.instructions.add(new VarInsnNode(Opcodes.ILOAD, 0));
            method.instructions.add(new JumpInsnNode(Opcodes.IF_ICMPNE, end));
        }
        for (int i = 0; i < cancels; i++) {
            method.instructions.add(new VarInsnNode(Opcodes.ALOAD, 2));
            method.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "org/spongepowered/asm/mixin/injection/callback/CallbackInfo", "cancel", "()V"));
        }
        method.instructions.add(end);
        method.instructions.add(new InsnNode(Opcodes.RETURN));
        return method;
    }

    @Test
    void unexpectedHookShapesAreLeftUntouched() {
        // Each shape lists pairs of compare and cancel counts: 3 and 3, 4 and 2, and two 4-and-3
        // methods in one class. apply rejects every one of them.
        int[][] shapes = {{3, 3}, {4, 2}, {4, 3, 4, 3}};
        for (int[] shape : shapes) {
            ClassNode node = new ClassNode();
            node.name = "Hook";
            for (int i = 0; i < shape.length; i += 2) node.methods.add(hook(shape[i], shape[i + 1]));
            assertFalse(IrisFramebufferPatch.apply(node));
            for (MethodNode method : node.methods) {
                // The instruction counts stay as built and no variable instruction touches local
                // 1, so nothing was inserted.
                assertEquals(hook(shape[0], shape[1]).instructions.size(), method.instructions.size());
                method.instructions.forEach(instruction -> assertFalse(instruction instanceof VarInsnNode load && load.var == 1));
            }
        }
    }
}

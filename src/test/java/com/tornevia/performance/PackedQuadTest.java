/*
 * Tests PackedQuadEncoder behind the putBulkData hook. With matching hooks the encoder writes the
 * quad itself; otherwise the original method writes it. QuadHookGuard.signature is also tested: it
 * hashes a method's code while ignoring line-number data. put feeds one fixed quad, and restore
 * resets the two static switches after each test.
 */
package com.tornevia.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tornevia.performance.client.PackedQuadEncoder;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

class PackedQuadTest {
    @AfterEach
    void restore() {
        QuadEncodingSafety.hooksMatch = false;
        PackedQuadEncoder.enabled = true;
    }

    /** Puts a quad at the pose's offset 1, 2, 3 whose second vertex has a normal of its own. */
    static void put(BufferBuilder buffer) {
        // Each vertex takes eight ints, with the x bits at offset 0, the colour at 3 and the light
        // at 6. Index 15 is offset 7 of vertex 1, where 127 gives that vertex its own normal.
        int[] vertices = new int[32];
        for (int vertex = 0; vertex < 4; vertex++) {
            vertices[vertex * 8] = Float.floatToIntBits(vertex);
            vertices[vertex * 8 + 3] = 0xFF3264C8;
            vertices[vertex * 8 + 6] = 0x00300080;
        }
        vertices[15] = 127;
        buffer.putBulkData(new PoseStack.Pose(new Matrix4f().translation(1, 2, 3), new Matrix3f()), new BakedQuad(vertices, Direction.UP),
            new float[] {1, 0.5F, 1, 1}, 1, 1, 1, 1, new int[] {0x00A00050, 0, 0, 0}, 7, true);
    }

    @Test
    void matchingHooksLetTheEncoderWriteTheQuad() {
        QuadEncodingSafety.hooksMatch = true;
        long before = PackedQuadEncoder.emitted;
        BufferBuilder buffer = new BufferBuilder();
        put(buffer);
        // emitted rising by one shows that the encoder wrote the quad and not the original method.
        assertEquals(before + 1, PackedQuadEncoder.emitted);
        // The position is the vertex index plus the pose's translation, so x is 0 + 1. The red and
        // blue colour bytes swap places. The light takes the larger half from each pair, 0x00A0
        // over 0x0030 and 0x0080 over 0x0050, giving 0x00A00080. Direction.UP gives the normal 0,
        // 1, 0.
        assertEquals(new BufferBuilder.Vertex(1, 2, 3, 0xFFC86432, 0, 0, 7, 0x00A00080, 0, 1, 0), buffer.vertices.get(0));
        // Brightness 0.5 halves each colour byte: 0xC8 becomes 0x64, 0x64 becomes 0x32 and 0x32
        // becomes 0x19. Light entry 0 leaves the vertex's own 0x00300080, and the normal 127 reads
        // as 1, 0, 0.
        assertEquals(new BufferBuilder.Vertex(2, 2, 3, 0xFF643219, 0, 0, 7, 0x00300080, 1, 0, 0), buffer.vertices.get(1));
        assertEquals(new BufferBuilder.Vertex(3, 2, 3, 0xFFC86432, 0, 0, 7, 0x00300080, 1, 0, 0), buffer.vertices.get(2));
    }

    @Test
    void otherwiseTheOriginalMethodWritesIt() {
        long before = PackedQuadEncoder.emitted;
        for (int path = 0; path < 3; path++) {
            // There are three fallbacks: on path 0 the hooks mismatch, on path 1 the encoder is
            // disabled, and on path 2 the buffer is an anonymous BufferBuilder subclass. Each path
            // still writes four vertices, while emitted stays unchanged.
            QuadEncodingSafety.hooksMatch = path > 0;
            PackedQuadEncoder.enabled = path != 1;
            BufferBuilder buffer = path == 2 ? new BufferBuilder() {
            } : new BufferBuilder();
            put(buffer);
            assertEquals(4, buffer.vertices.size());
        }
        assertEquals(before, PackedQuadEncoder.emitted);
    }

    /**
     * Builds a small applyBakedLighting body that loads a local, branches on zero to labels[jump],
     * pushes 0 and returns. lines decides whether a LineNumberNode is added.
     */
    private static MethodNode method(int variable, boolean lines, int jump) {
        MethodNode method = new MethodNode(Opcodes.ACC_STATIC, "applyBakedLighting", "(II)I", null, null);
        LabelNode[] labels = {new LabelNode(), new LabelNode()};
        method.instructions.add(labels[0]);
        if (lines) method.instructions.add(new LineNumberNode(12, labels[0]));
        method.instructions.add(new VarInsnNode(Opcodes.ILOAD, variable));
        method.instructions.add(new JumpInsnNode(Opcodes.IFEQ, labels[jump]));
        method.instructions.add(new InsnNode(Opcodes.ICONST_0));
        method.instructions.add(labels[1]);
        method.instructions.add(new InsnNode(Opcodes.IRETURN));
        return method;
    }

    @Test
    void signatureFollowsTheCodeAndNotItsDebugData() {
        String digest = QuadHookGuard.signature(method(0, true, 1));
        // The signature is a 64-character string.
        assertEquals(64, digest.length());
        // Dropping the LineNumberNode leaves the signature unchanged, while changing the loaded
        // variable or the jump target changes it.
        assertEquals(digest, QuadHookGuard.signature(method(0, false, 1)));
        assertNotEquals(digest, QuadHookGuard.signature(method(1, true, 1)));
        assertNotEquals(digest, QuadHookGuard.signature(method(0, true, 0)));
        MethodNode switched = method(0, true, 1);
        // Once a table switch is inserted, signature returns "unsupported" instead of a digest.
        switched.instructions.insert(new TableSwitchInsnNode(0, 0, new LabelNode()));
        assertEquals("unsupported", QuadHookGuard.signature(switched));
    }
}

/*
 * Checks whether two named methods in a class still have the exact bytecode this mod expects, by
 * fingerprinting each one and comparing it with a fixed SHA-256 hex digest. signature builds the
 * fingerprint and inspect applies it to applyBakedLighting and applyBakedNormals. inspect stores
 * the combined result in QuadEncodingSafety.hooksMatch, which PackedQuadEncoder.emit reads, and
 * logs it.
 */
package com.tornevia.performance;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.slf4j.LoggerFactory;

public final class QuadHookGuard {
  private QuadHookGuard() {
  }

  /**
   * Hashes the name, descriptor and every real instruction with its operands, so any change to
   * those gives a different digest. Returns "unsupported" if the method holds an instruction kind
   * it does not encode, and "unavailable" if anything throws.
   */
  public static String signature(MethodNode method) {
    try {
      // The first pass maps every node, including labels, to the count of real instructions before
      // it, so a label gets the index of the instruction that follows it. For example, L0, ILOAD,
      // L1, RETURN maps L0 and ILOAD to 0 and L1 and RETURN to 1. IdentityHashMap keys the nodes
      // by reference.
      Map<AbstractInsnNode, Integer> indices = new IdentityHashMap<>();
      int index = 0;
      Iterator<AbstractInsnNode> positions = method.instructions.iterator();
      while (positions.hasNext()) {
        AbstractInsnNode instruction = positions.next();
        indices.put(instruction, index);
        if (instruction.getOpcode() >= 0) {
          index++;
        }
      }

      StringBuilder value = new StringBuilder(method.name + method.desc);
      Iterator<AbstractInsnNode> instructions = method.instructions.iterator();
      while (instructions.hasNext()) {
        AbstractInsnNode instruction = instructions.next();
        // Labels, line numbers and frames have opcode -1 and are skipped, so debug data does not
        // change the digest.
        if (instruction.getOpcode() < 0) {
          continue;
        }
        // Instructions with no operands contribute only their opcode.
        value.append('|').append(instruction.getOpcode());
        if (instruction instanceof VarInsnNode node) {
          value.append(':').append(node.var);
        } else if (instruction instanceof IntInsnNode node) {
          value.append(':').append(node.operand);
        } else if (instruction instanceof LdcInsnNode node) {
          value.append(':').append(node.cst);
        } else if (instruction instanceof MethodInsnNode node) {
          value.append(':').append(node.owner).append('.').append(node.name)
              .append(node.desc).append(node.itf);
        } else if (instruction instanceof FieldInsnNode node) {
          value.append(':').append(node.owner).append('.').append(node.name).append(node.desc);
        } else if (instruction instanceof TypeInsnNode node) {
          value.append(':').append(node.desc);
        } else if (instruction instanceof IincInsnNode node) {
          value.append(':').append(node.var).append(':').append(node.incr);
        } else if (instruction instanceof JumpInsnNode node) {
          // A jump is recorded by its target's instruction index rather than by the label object,
          // so the string is the same for every load of the same code.
          value.append(':').append(indices.get(node.label));
        } else if (instruction instanceof InvokeDynamicInsnNode
            || instruction instanceof TableSwitchInsnNode
            || instruction instanceof LookupSwitchInsnNode
            || instruction instanceof MultiANewArrayInsnNode) {
          // Stopping here means a digest is never built from instructions whose operands it left
          // out.
          return "unsupported";
        }
      }
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(
          value.toString().getBytes(StandardCharsets.UTF_8));
      return HexFormat.of().formatHex(digest);
    } catch (Exception e) {
      // Any exception collapses to this fixed string, which never equals an expected digest.
      return "unavailable";
    }
  }

  /**
   * If a method name is absent, its value stays empty and cannot match. If a name occurs more than
   * once, the last one found wins.
   */
  public static void inspect(ClassNode node) {
    String lighting = "";
    String normals = "";
    for (MethodNode method : node.methods) {
      if (method.name.equals("applyBakedLighting")) {
        lighting = signature(method);
      }
      if (method.name.equals("applyBakedNormals")) {
        normals = signature(method);
      }
    }
    // Both digests must match for the flag to be set; a mismatch in either one leaves it false.
    QuadEncodingSafety.hooksMatch =
        lighting.equals("2683581370ada3dcf18107ada69b663101738cb6d1df879e7666c9c127e9e4e0")
            && normals.equals(
                "b61a8ef387cb16c01952bd9c06c09e46bda13af0069849029f5058b59f66c660");
    LoggerFactory.getLogger("GundamPerformanceFixes").info(
        "[GPF] Packed quad default lighting/normal hooks: {}",
        QuadEncodingSafety.hooksMatch ? "MATCH" : "CUSTOM - original renderer retained");
  }
}

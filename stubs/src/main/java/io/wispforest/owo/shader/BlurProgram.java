/* Stand-in for owo's BlurProgram: use binds its framebuffer with LWJGL directly. */
package io.wispforest.owo.shader;

import org.lwjgl.opengl.GL30;

public class BlurProgram {
    private final int framebuffer;

    public BlurProgram(int framebuffer) {
        this.framebuffer = framebuffer;
    }

    public void use() {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
    }
}

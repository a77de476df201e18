// Stand-in for AndEngine (see README): nothing is drawn, so there are no vertex buffers to manage;
// sprites only take it in their constructors.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}

/*
 * Holds a rectangle of a texture as normalized texture coordinates, together with its pixel size
 * and an angle.
 */
package com.velvirel.ytools.gameframework.ogl;

public class TextureRegion {
    public final float pixelWidth, pixelHeight;
    public final float u1, v1;
    public final float u2, v2;
    public final float angle;
    public final Texture texture;

    public TextureRegion(Texture texture, float x, float y, float width, float height) {
    	//x, y, width, height in pixels!
    	this.pixelWidth = width;
    	this.pixelHeight = height;
        // Pixel positions are divided by the texture's pixel size. Example: on a 256x128 texture,
        // x 64, y 32, width 32, height 16 give u1 0.25, v1 0.25, u2 0.375, v2 0.375.
        this.u1 = x / texture.pixelWidth;
        this.v1 = y / texture.pixelHeight;
        this.u2 = this.u1 + width / texture.pixelWidth;
        this.v2 = this.v1 + height / texture.pixelHeight;
        // This constructor always stores angle 0; the other stores the given radians.
        this.angle = 0;
        this.texture = texture;
    }
    
    public TextureRegion(Texture texture, float x, float y, float width, float height, float angleInRadians) {
    	//x, y, width, height in pixels!
    	this.pixelWidth = width;
    	this.pixelHeight = height;
        this.u1 = x / texture.pixelWidth;
        this.v1 = y / texture.pixelHeight;
        this.u2 = this.u1 + width / texture.pixelWidth;
        this.v2 = this.v1 + height / texture.pixelHeight;
        this.angle = angleInRadians;
        this.texture = texture;
    }
}

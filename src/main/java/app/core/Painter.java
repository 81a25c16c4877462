/*
 * Draws textures, tiles, lines, solid rectangles and nine-patch frames through a SpriteBatch,
 * turning logical coordinates into screen coordinates. Most draws multiply positions by the static
 * scale, add the accumulated translate offset when it is non-zero, and, if bounds were set with
 * setBounds and the caller passes clip, wrap the batch call in pushClip/popClip. Solid colours
 * come from a 1×1 texture built from the current colour fields and kept in the shared static cache
 * under a string key. The image and tile methods all end in drawRotatedRegion, which turns anchor,
 * transform and any setRotation angle into position, origin, flips, rotation and quad scale.
 */
package app.core;

import app.ui.GameCanvas;
import game.GameScreen;
import gfx.Pixmap;
import render.SpriteBatch;
import gfx.Texture;
import math.Rectangle;
import math.Vector2;
import util.ScissorStack;
import java.util.Enumeration;

public class Painter
{
	/**
	 * Multiplier from logical to screen units, shared by every instance; offsets and bounds are
	 * stored already multiplied by it.
	 */
	public static int scale = 1;
	/**
	 * Bit values combined into anchors by the nine-patch code: flagSixteen|flagFour is 20,
	 * flagSixteen|flagEight is 24, flagThirtyTwo|flagFour is 36 and flagThirtyTwo|flagEight is 40,
	 * all handled by drawRegion.
	 */
	public static int flagOne = 1;
	public static int flagTwo = 2;
	public static int flagFour = 4;
	public static int flagEight = 8;
	public static int flagSixteen = 16;
	public static int flagThirtyTwo = 32;
	/**
	 * Shared by all instances; maps colour-derived string keys to 1×1 textures and is emptied by
	 * cacheTexture once it grows past 500 entries.
	 */
	public static ObjectCache cache = new ObjectCache();
	/**
	 * Set by the setColor methods as byte/256, so a channel of 255 becomes about 0.996 and 128
	 * becomes 0.5.
	 */
	private float red;
	private float green;
	private float blue;
	private float alpha;
	/**
	 * True only while the summed offset is non-zero; draws skip adding the offset when it is
	 * false.
	 */
	private boolean hasOffset;
	private boolean boundsSet;
	/**
	 * Clip rectangle in screen units, including the offset in effect when setBounds ran; pushClip
	 * reads these four fields.
	 */
	public int x;
	public int y;
	public int width;
	public int height;
	int offsetX;
	int offsetY;
	/**
	 * Set by setRotation and applied only in drawRotatedRegion; clearRotation resets the flag and
	 * origin but leaves angle, which is ignored while rotated is false.
	 */
	public boolean rotated;
	public int rotationX;
	public int rotationY;
	public float angle;
	public SpriteBatch batch;

	public Painter(SpriteBatch spriteBatch)
	{
		batch = spriteBatch;
	}

	public int getClipY()
	{
		return 0;
	}

	public int getOffsetX()
	{
		// Offsets are stored scaled, so dividing restores logical units: with scale 2,
		// translate(5, 0) stores 10 and this returns 5.
		return offsetX / scale;
	}

	public int getOffsetY()
	{
		return offsetY / scale;
	}

	/** Whether clip bounds are set (setBounds until reset). */
	public boolean hasBounds()
	{
		return boundsSet;
	}

	public boolean isEmpty()
	{
		// Unset bounds never count as empty, so nothing is suppressed before setBounds is called.
		return boundsSet && (height == 0 || width == 0);
	}

	public void clearRotation()
	{
		rotated = false;
		rotationX = 0;
		rotationY = 0;
	}

	public void setRotation(int degrees, int originX, int originY)
	{
		// A zero angle leaves any earlier rotation active; clearRotation is the only way to drop
		// it.
		if (degrees == 0)
			return;

		rotated = true;
		rotationX = originX;
		rotationY = originY;
		angle = degrees;
	}

	public void setBounds(int boundsX, int boundsY, int boundsWidth, int boundsHeight)
	{
		// Sizes of zero or less become 1 before scaling. With scale 2 and offset (6, 0),
		// setBounds(3, 4, 0, 10) stores x=12, y=8, width=2, height=20.
		if (boundsWidth <= 0)
			boundsWidth = 1;

		if (boundsHeight <= 0)
			boundsHeight = 1;

		boundsX *= scale;
		boundsY *= scale;
		boundsWidth *= scale;
		boundsHeight *= scale;
		// The offset is captured now; a later translate does not move bounds already set.
		if (hasOffset)
		{
			boundsX += offsetX;
			boundsY += offsetY;
		}

		x = boundsX;
		y = boundsY;
		width = boundsWidth;
		height = boundsHeight;
		boundsSet = true;
	}

	public void setColor(int color)
	{
		// Reads the colour as 0xRRGGBB: bits 16–23 red, 8–15 green, 0–7 blue; any higher bits are
		// ignored and alpha becomes 1.
		green = (float) (color >> 8 & 255) / 256.0F;
		blue = (float) (color & 255) / 256.0F;
		red = (float) (color >> 16 & 255) / 256.0F;
		alpha = 1.0F;
	}

	public void setColorAlpha(int color, float a)
	{
		green = (float) (color >> 8 & 255) / 256.0F;
		blue = (float) (color & 255) / 256.0F;
		red = (float) (color >> 16 & 255) / 256.0F;
		// The alpha is stored as given, without clamping.
		alpha = a;
	}

	public void setColorRgb(int color, int unusedG, int unusedB)
	{
		green = (float) (color >> 8 & 255) / 256.0F;
		blue = (float) (color & 255) / 256.0F;
		red = (float) (color >> 16 & 255) / 256.0F;
		alpha = 1.0F;
	}

	/**
	 * Offsets accumulate in screen units; translate(3, 0) then translate(-3, 0) brings the sum
	 * back to zero and clears hasOffset.
	 */
	public void translate(int x, int y)
	{
		offsetX += x * scale;
		offsetY += y * scale;
		hasOffset = true;
		if (offsetX == 0 && offsetY == 0)
			hasOffset = false;

	}

	/**
	 * Positions are taken as already scaled, as the nine-patch methods pass them; only the offset
	 * is added here.
	 */
	public void drawRegion(Texture texture, int x, int y, int anchor, boolean clip)
	{
		if (texture == null)
			return;

		if (hasOffset)
		{
			x += offsetX;
			y += offsetY;
		}
		int texWidth = texture.getWidth();
		int texHeight = texture.getHeight();
		int dx = 0;
		// The sprite is drawn with a negative height from y+dy. For a 32×16 texture at anchor 20
		// the quad starts at (x, y+16) with height -16.
		int dy = texHeight;
		int drawHeight = -texHeight;
		// Each anchor picks dx as 0, minus half the width or minus the full width, and dy as the
		// full height, half of it or 0. Anchor 3 on a 32×16 texture gives dx=-16 and dy=8.
		switch(anchor)
		{
			case 0 :
			case 20 :
				break;
			case 3 :
				dx = -texWidth / 2;
				dy = texHeight / 2;
				break;
			case 6 :
				dy = texHeight / 2;
				break;
			case 10 :
				dx = -texWidth;
				dy = texHeight / 2;
				break;
			case 17 :
				dx = -texWidth / 2;
				break;
			case 24 :
				dx = -texWidth;
				break;
			case 33 :
				dx = -texWidth / 2;
				dy = 0;
				break;
			case 36 :
				dy = 0;
				break;
			case 40 :
				dx = -texWidth;
				dy = 0;
				break;
			default :
				// other anchors draw with zero size
				texWidth = 0;
				dy = 0;
				drawHeight = 0;
				break;
		}
		if (boundsSet && clip)
			pushClip();

		batch.drawSprite(texture, x + dx, y + dy, texWidth, drawHeight);
		if (boundsSet && clip)
			popClip();
	}

	/**
	 * The x and y arguments are already scaled by the caller. scaleMode 1 leaves anchor and shift
	 * offsets and the quad scale unscaled; any other value multiplies them by scale.
	 */
	public void drawRotatedRegion(Texture texture, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int anchor, int scaleMode,
			boolean clip, boolean stretch)
	{
		if (texture == null)
			return;

		if (hasOffset)
		{
			x += offsetX;
			y += offsetY;
		}
		// transforms 4 to 7 swap width and height
		int anchorX = 0;
		int anchorY = 0;
		// Anchor offsets come from the source size, with width and height swapped for transforms 4
		// to 7; unlisted anchors give (0, 0). Anchor 40 on a 20×10 source with transform 5 gives
		// anchorX=10 and anchorY=20.
		switch(anchor)
		{
			case 36 :
				anchorX = 0;
				anchorY = transform == 4 || transform == 7 || transform == 6 || transform == 5 ? srcWidth : srcHeight;
				break;
			case 40 :
				if (transform == 4 || transform == 7 || transform == 6 || transform == 5)
				{
					anchorX = srcHeight;
					anchorY = srcWidth;
				}
				else
				{
					anchorX = srcWidth;
					anchorY = srcHeight;
				}
				break;
			case 6 :
				anchorX = 0;
				anchorY = transform == 4 || transform == 7 || transform == 6 || transform == 5 ? srcWidth / 2 : srcHeight / 2;
				break;
			case 20 :
				anchorX = 0;
				anchorY = 0;
				break;
			case 17 :
				anchorX = srcWidth / 2;
				anchorY = 0;
				if (transform == 4 || transform == 6 || transform == 5 || transform == 7)
					anchorX = srcHeight / 2;
				break;
			case 24 :
				anchorX = transform == 4 || transform == 6 || transform == 5 || transform == 7 ? srcHeight : srcWidth;
				anchorY = 0;
				break;
			case 10 :
				anchorX = transform == 4 || transform == 7 || transform == 6 || transform == 5 ? srcHeight : srcWidth;
				anchorY = srcHeight / 2;
				if (transform == 4 || transform == 7 || transform == 6 || transform == 5)
					anchorY = srcWidth / 2;
				break;
			case 3 :
				anchorX = srcWidth / 2;
				anchorY = srcHeight / 2;
				if (transform == 4 || transform == 7 || transform == 6 || transform == 5)
				{
					anchorX = srcHeight / 2;
					anchorY = srcWidth / 2;
				}
				break;
			case 33 :
				anchorX = srcWidth / 2;
				anchorY = srcHeight;
				if (transform == 4 || transform == 7 || transform == 6 || transform == 5)
				{
					anchorX = srcHeight / 2;
					anchorY = srcWidth;
				}
				break;
		}
		// With scale 2, anchor 3, a 20×10 source and transform 0, the non-1 branch subtracts 20
		// from x and 10 from y.
		if (scaleMode == 1)
		{
			x -= anchorX;
			y -= anchorY;
		}
		else
		{
			x -= anchorX * scale;
			y -= anchorY * scale;
		}
		int shiftX = 0;
		int shiftY = 0;
		int scaleX = 1;
		int scaleY = 1;
		int rotation = transform;
		boolean flipX = false;
		boolean flipY = true;
		// Maps the transform to a rotation, a draw shift, axis scale signs and flips. Transform 0
		// keeps rotation 0 and flipY true; transform 3 turns 180° and moves the draw point by
		// +srcWidth, +srcHeight, since x - shiftX is used.
		switch(transform)
		{
			case 1 :
				rotation = 0;
				flipY = false;
				break;
			case 2 :
				rotation = 0;
				flipX = true;
				break;
			case 3 :
				rotation = 180;
				shiftX = -srcWidth;
				shiftY = -srcHeight;
				break;
			case 4 :
				rotation = 90;
				shiftX = -srcHeight;
				shiftY = -srcWidth;
				scaleX = -1;
				flipX = true;
				flipY = false;
				break;
			case 5 :
				rotation = 90;
				shiftX = -srcHeight;
				shiftY = -srcWidth;
				scaleX = -1;
				flipX = true;
				break;
			case 6 :
				rotation = 90;
				scaleY = -1;
				flipX = true;
				break;
			case 7 :
				rotation = 270;
				scaleX = -1;
				flipX = true;
				flipY = false;
				break;
		}
		int originX = 0;
		int originY = 0;
		// A setRotation angle is added to the transform's rotation, and its point replaces the
		// zero origin.
		if (rotated)
		{
			originX = rotationX;
			originY = rotationY;
			rotation += angle;
		}
		if (boundsSet && clip)
			pushClip();

		// small extra vertical scale to close gaps between stretched tiles
		float f = 0.05F;
		// In scaleMode 1 the quad keeps unit scale; otherwise both axes are multiplied by scale,
		// with the stretch term added after scaling.
		if (scaleMode == 1) {
			batch.drawTexturedQuad(texture, (float)( x - shiftX ), (float)( y - shiftY ), (float)originX, (float)originY, (float)srcWidth, (float)srcHeight, (float)scaleX,
				(float)( scaleY + ( stretch ? f : 0.0F ) ), (float)rotation, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
		} else {
			batch.drawTexturedQuad(texture, (float)( x - shiftX * scale ), (float)( y - shiftY * scale ), (float)originX,
				(float)originY, (float)srcWidth, (float)srcHeight, (float)( scaleX * scale ),
				(float)( scaleY * scale + ( stretch ? f : 0.0F ) ), (float)rotation, srcX,
				srcY, srcWidth, srcHeight, flipX, flipY);

		}

		if (boundsSet && clip)
			popClip();

	}

	public void drawFlipped(ImageWrapper wrapper, int x, int y, int transform, int anchor, boolean clip)
	{
		// Draws the whole image; the position is scaled here and scale is passed as scaleMode, so
		// anchor offsets are scaled as well.
		drawRotatedRegion(wrapper.image.texture, 0, 0, wrapper.getWidth(), wrapper.getHeight(), transform, x * scale, y * scale, anchor, scale, clip, false);
	}

	public void drawScaled(ImageWrapper wrapper, int x, int y, int transform, int anchor, boolean clip, boolean scaled)
	{
		// Uses the frame size rather than the image size, starting at source (0, 0).
		drawTileScaled(wrapper, 0, 0, wrapper.getFrameWidth(), wrapper.getFrameHeight(), transform, x, y, anchor, scaled, clip);
	}

	public void drawImage(ImageWrapper wrapper, int x, int y, int anchor, boolean clip)
	{
		drawRotatedRegion(wrapper.image.texture, 0, 0, wrapper.getWidth(), wrapper.getHeight(), 0, x * scale, y * scale, anchor, scale, clip, false);
	}

	public void drawImageScaled(ImageWrapper wrapper, int x, int y, int anchor, boolean clip, boolean scaled)
	{
		drawTileScaled(wrapper, 0, 0, wrapper.getFrameWidth(), wrapper.getFrameHeight(), 0, x, y, anchor, scaled, clip);
	}

	public void drawLine(int x0, int y0, int x1, int y1, boolean clip)
	{
		x0 *= scale;
		y0 *= scale;
		x1 *= scale;
		y1 *= scale;
		if (hasOffset)
		{
			x0 += offsetX;
			y0 += offsetY;
			x1 += offsetX;
			y1 += offsetY;
		}
		// The key holds red, green and blue but not alpha, so lines of one colour share the
		// texture made with the alpha current when it was first cached.
		String key = "dl" + red + green + blue;
		Texture texture = (Texture) cache.get(key);
		if (texture == null)
		{
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(red, green, blue, alpha);
			pixmap.drawPixel(0, 0);
			texture = new Texture(pixmap);
			pixmap.dispose();
			cacheTexture(key, texture);
			return;
		}
		int dy = y1 - y0;
		int dx = x1 - x0;
		// The 1×1 texture is stretched to the line length in x and to scale in y, then turned by
		// the line angle: (0,0) to (3,4) gives length 5 at about 53.13°.
		float length = (float) Math.sqrt((double) (dy * dy + dx * dx));
		float lineAngle = angleBetween(new Vector2(x0, y0), new Vector2(x1, y1));
		if (boundsSet && clip)
			pushClip();

		batch.drawTexturedQuad(texture,(float)x0,(float)y0, 0, 0, 1, 1, length, scale,lineAngle, 0,0,1,1, false,false);
		if (boundsSet && clip)
			popClip();

	}

	public void drawRectOutline(int x, int y, int w, int h, boolean clip)
	{
		// Builds the outline from four one-unit strips; the right and bottom strips are one unit
		// longer so the corner (x+w, y+h) is covered. With w=10 and h=5 the right strip is 6 units
		// tall.
		drawTexture(x, y, w, 1, clip);
		drawTexture(x, y, 1, h, clip);
		drawTexture(x + w, y, 1, h + 1, clip);
		drawTexture(x, y + h, w + 1, 1, clip);
	}

	public void drawTile(ImageWrapper wrapper, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int anchor,
			boolean clip)
	{
		if (wrapper == null) {
			return;
		}
		// Null wrappers are skipped; the position is scaled here and scale is passed as scaleMode.
		drawRotatedRegion(wrapper.image.texture, srcX, srcY, srcWidth, srcHeight, transform, x * scale, y * scale, anchor, scale, clip, false);
	}

	public void drawTileFlipped(ImageWrapper wrapper, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int anchor, boolean scaled,
			boolean clip)
	{
		if (wrapper == null) {
			return;
		}
		// When scaled is true, scale is passed as scaleMode and stretch is on; when false,
		// scaleMode 1 leaves offsets unscaled.
		drawRotatedRegion(wrapper.image.texture, srcX, srcY, srcWidth, srcHeight, transform, x * scale, y * scale, anchor, scaled ? scale : 1, clip, scaled);
	}

	public void drawTileScaled(ImageWrapper wrapper, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int anchor,
			boolean scaled, boolean clip)
	{
		if (wrapper == null) {
			return;
		}
		// The source rectangle is multiplied by scale too, and scaleMode 1 keeps quad scale at 1,
		// so the on-screen size comes from the scaled source rectangle.
		drawRotatedRegion(wrapper.image.texture, srcX * scale, srcY * scale, srcWidth * scale, srcHeight * scale, transform, x * scale, y * scale, anchor, 1, clip, false);
	}

	/**
	 * Clears offset and bounds and the batch state; colour and rotation are kept.
	 */
	public void reset()
	{
		offsetX = 0;
		offsetY = 0;
		hasOffset = false;
		boundsSet = false;
		batch.clearState();
	}

	public void popClip()
	{
		// Restores batch state before popping the scissor; each call must pair with an earlier
		// pushClip.
		batch.restoreState();
		ScissorStack.popScissors();
	}

	public void drawFill(int x, int y, int w, int h, int color, int opacity, boolean clip)
	{
		drawTexture(x, y, w, h, clip);
	}

	public void drawTextured(int x, int y, int w, int h, int color, int opacity, boolean clip)
	{
		x *= scale;
		y *= scale;
		w *= scale;
		h *= scale;
		if (w >= 0 && h >= 0)
		{
			if (isEmpty())
				return;

			if (hasOffset)
			{
				x += offsetX;
				y += offsetY;
			}
			// The key is built from the colour fields before they change; on a miss setColorAlpha
			// overwrites them with color and opacity, and they stay that way after the call.
			String key = "fr" + red + green + blue + alpha + color;
			Texture texture = (Texture) cache.get(key);
			if (texture == null)
			{
				setColorAlpha(color, opacity);
				Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
				pixmap.setColor(red, green, blue, alpha);
				pixmap.drawPixel(0, 0);
				texture = new Texture(pixmap);
				pixmap.dispose();
				cacheTexture(key, texture);
				return;
			}
			if (boundsSet && clip)
				pushClip();

			batch.drawTexturedQuad(texture, (float)x, (float)y, 0,0,1,1,(float)w, (float)h,0,0,0,1,1,false,false);

			if (boundsSet && clip)
				popClip();

		}
	}

	/**
	 * Solid rectangle in the current colour, used by drawFill, drawQuad and drawRectOutline; a
	 * negative width or height draws nothing. A missing texture is created and drawn in the same
	 * call.
	 */
	public void drawTexture(int x, int y, int w, int h, boolean clip)
	{
		x *= scale;
		y *= scale;
		w *= scale;
		h *= scale;
		if (w >= 0 && h >= 0)
		{
			if (hasOffset)
			{
				x += offsetX;
				y += offsetY;
			}
			String key = "fr" + red + green + blue + alpha;
			Texture texture = (Texture) cache.get(key);
			if (texture == null)
			{
				Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
				pixmap.setColor(red, green, blue, alpha);
				pixmap.drawPixel(0, 0);
				texture = new Texture(pixmap);
				pixmap.dispose();
				cacheTexture(key, texture);
			}
			if (boundsSet && clip)
				pushClip();

			batch.drawTexturedQuad(texture, x, y, 0, 0, 1, 1, w, h, 0, 0, 0, 1, 1, false, false);
			if (boundsSet && clip)
				popClip();
		}
	}

	/**
	 * Layout by index: 0, 2, 7 and 5 are the corners, 1 and 6 the top and bottom edges, 3 and 4
	 * the left and right edges, so at least eight wrappers are needed. The centre is filled with
	 * the colour texture. tileSize is used in screen units and must be non-zero.
	 */
	public void drawNinePatchH(ImageWrapper[] wrappers, int x, int y, int w, int h, int tileSize, int color, boolean clip)
	{
		x *= scale;
		y *= scale;
		w *= scale;
		h *= scale;
		if (w >= 0 && h >= 0)
		{
			if (isEmpty())
				return;

			String key = "fr" + red + green + blue + alpha + color;
			Texture texture = (Texture) cache.get(key);
			if (texture == null)
			{
				setColorAlpha(color, 1.0F);
				Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
				pixmap.setColor(red, green, blue, alpha);
				pixmap.drawPixel(0, 0);
				texture = new Texture(pixmap);
				pixmap.dispose();
				cacheTexture(key, texture);
				return;
			}
			if (boundsSet && clip)
				pushClip();

			// shift of the last edge tile so it ends at the corner
			int padX = -tileSize;
			int padY = -tileSize;
			int innerHeight = h - 2 * tileSize;
			// With w=50 and tileSize 16, innerWidth is 18 and the remainder 2 gives padX=-14;
			// w/tileSize is 3, so column 2 is the last tile and is drawn at x+32-14.
			if (innerHeight > 0)
			{
				int rest = innerHeight % tileSize;
				if (rest != 0)
				{
					padY = rest - tileSize;
				}
			}
			int innerWidth = w - 2 * tileSize;
			if (innerWidth > 0)
			{
				int rest = innerWidth % tileSize;
				if (rest != 0)
				{
					padX = rest - tileSize;
				}
			}
			// The centre quad goes straight to the batch, so the offset is added here; drawRegion
			// adds it itself for the tiles.
			if (hasOffset)
				batch.drawTexturedQuad(texture, (float)(x + offsetX + tileSize), (float)(y + offsetY + tileSize),0,0,1,1, (float)innerWidth, (float)innerHeight, 0, 0,0,1,1,false,false);

			else
				batch.drawTexturedQuad(texture, (float)(x + tileSize), (float)(y + tileSize),0,0,1,1, (float)innerWidth, (float)innerHeight, 0, 0,0,1,1,false,false);

			if (boundsSet && clip)
				popClip();

			// Anchors 24 and 40 shift by the full texture width, so corners placed at x+w end on
			// the right edge; anchors 36 and 40 use dy 0 for the bottom row.
			drawRegion(wrappers[0].image.texture, x, y, flagSixteen | flagFour, clip);
			drawRegion(wrappers[2].image.texture, x + w, y, flagSixteen | flagEight, clip);
			drawRegion(wrappers[7].image.texture, x, y + h, flagThirtyTwo | flagFour, clip);
			drawRegion(wrappers[5].image.texture, x + w, y + h, flagThirtyTwo | flagEight, clip);
			if (w > 0)
			{
				for (int column = 1; column < w / tileSize; column++)
				{
					if (column == w / tileSize - 1)
						drawRegion(wrappers[1].image.texture, x + column * tileSize + padX, y, flagSixteen | flagFour, clip);
					else
						drawRegion(wrappers[1].image.texture, x + column * tileSize, y, flagSixteen | flagFour, clip);
				}
				for (int column = 1; column < w / tileSize; column++)
				{
					if (column == w / tileSize - 1)
						drawRegion(wrappers[6].image.texture, x + column * tileSize + padX, y + h, flagThirtyTwo | flagFour, clip);
					else
						drawRegion(wrappers[6].image.texture, x + column * tileSize, y + h, flagThirtyTwo | flagFour, clip);
				}
			}
			if (h > 0)
			{
				for (int row = 1; row < h / tileSize; row++)
				{
					if (row == h / tileSize - 1)
						drawRegion(wrappers[3].image.texture, x, y + row * tileSize + padY, flagSixteen | flagFour, clip);
					else
						drawRegion(wrappers[3].image.texture, x, y + row * tileSize, flagSixteen | flagFour, clip);
				}
				for (int row = 1; row < h / tileSize; row++)
				{
					if (row == h / tileSize - 1)
						drawRegion(wrappers[4].image.texture, x + w, y + row * tileSize + padY, flagSixteen | flagEight, clip);
					else
						drawRegion(wrappers[4].image.texture, x + w, y + row * tileSize, flagSixteen | flagEight, clip);
				}
			}
		}
	}

	/**
	 * Same frame with a different layout: 0 to 3 are corners, 4 and 5 the top and bottom edges, 6
	 * and 7 the left and right edges. Padding comes from the full size rather than the inner size.
	 */
	public void drawNinePatchV(ImageWrapper[] wrappers,int x,int y,int w,int h,int tileSize,int color,boolean clip)
	{
		x *= scale;
		y *= scale;
		w *= scale;
		h *= scale;
		if(w >= 0 && h >= 0) {
			if (isEmpty()) {
				return;
			}
			String key = "fr" + red + green + blue + alpha + color;
			Texture texture = (Texture) cache.get(key);
			if(texture == null) {
				setColorAlpha(color, 1.0f);
				Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
				pixmap.setColor(red, green, blue, alpha);
				pixmap.drawPixel(0, 0);
				texture = new Texture(pixmap);
				pixmap.dispose();
				cacheTexture(key, texture);

			} else {
				if (boundsSet && clip){

					pushClip();
				}
				// shift of the last edge tile; halved when only two tiles fit
				int padY = 0;
				int padX = 0;
				// With h=40 and tileSize 16, the remainder 8 gives padY=-8; h/tileSize is 2, so it
				// halves to -4 and row 1, the only edge tile, is drawn at y+12.
				if(h % tileSize != 0) {
					padY = h % tileSize;
					padY -= tileSize;
					if(h / tileSize == 2) {
						padY /= 2;
					}
				}
				if(w % tileSize != 0) {
					padX = w % tileSize;
					padX -= tileSize;

					if(w / tileSize == 2) {
						padX /= 2;
					}
				}
				if(hasOffset) {
					batch.drawTexturedQuad(texture, x + offsetX + tileSize, y + offsetY + tileSize, 0.0f, 0.0f, 1.0f, 1.0f, w - 2 * tileSize, h - 2 * tileSize, 0.0f, 0, 0, 1, 1, false, false);

				} else {

					batch.drawTexturedQuad(texture, x + tileSize, y + tileSize, 0.0F, 0.0F, 1.0F, 1.0F, w - (tileSize * 2), h - (tileSize * 2), 0.0F, 0, 0, 1, 1, false, false);

				}
				if (boundsSet && clip)
					popClip();

				drawRegion(wrappers[0].image.texture, x, y, flagSixteen | flagFour, clip);
				drawRegion(wrappers[1].image.texture, x + w, y, flagSixteen | flagEight, clip);
				drawRegion(wrappers[2].image.texture, x, y + h, flagThirtyTwo | flagFour, clip);
				drawRegion(wrappers[3].image.texture, x + w, y + h, flagThirtyTwo | flagEight, clip);
				// Edge tiles are drawn only when the side is longer than one tile.
				if(w > tileSize) {
					for(int column = 1; column < w / tileSize; column++) {

						if(column == w / tileSize - 1) {

							drawRegion(wrappers[4].image.texture, x + column * tileSize + padX, y, flagSixteen | flagFour, clip);

						} else {
							drawRegion(wrappers[4].image.texture, x + column * tileSize, y, flagSixteen | flagFour, clip);
						}
					}
					for(int column = 1; column < w / tileSize; column++) {
						if(column == w / tileSize - 1) {

							drawRegion(wrappers[5].image.texture, x + column * tileSize + padX, y + h, flagThirtyTwo | flagFour, clip);

						} else {

							drawRegion(wrappers[5].image.texture, x + column * tileSize, y + h, flagThirtyTwo | flagFour, clip);

						}
					}
				}
				if(h > tileSize) {

					for(int row = 1; row < h / tileSize; row++) {
						if(row == h / tileSize - 1) {

							drawRegion(wrappers[6].image.texture, x, y + row * tileSize + padY, flagSixteen | flagFour, clip);

						} else {

							drawRegion(wrappers[6].image.texture, x, y + row * tileSize, flagSixteen | flagFour, clip);

						}
					}
					for(int row = 1; row < h / tileSize; row++) {
						if(row == h / tileSize - 1) {

							drawRegion(wrappers[7].image.texture, x + w, y + row * tileSize + padY, flagSixteen | flagEight, clip);

						} else {

							drawRegion(wrappers[7].image.texture, x + w, y + row * tileSize, flagSixteen | flagEight, clip);

						}
					}
				}
			}
		}
	}

	public void drawQuad(int x,int y,int w,int h,int color,int opacity,boolean clip) {
		drawTexture(x, y, w, h, clip);
	}

	/**
	 * Converts atan2 to degrees in [0, 360): from (0,0) to (0,-1) gives -90, which becomes 270.
	 */
	public float angleBetween(Vector2 from, Vector2 to) {
		float f = (float) Math.toDegrees(Math.atan2((double) (to.y - from.y), (double) (to.x - from.x)));
		if(f < 0.0F) {
			f += 360.0F;

		}
		return f;
	}

	public int getClipHeight() {
		// When bounds are set this reports the whole screen height, not the stored bounds height.
		return boundsSet ? GameCanvas.screenHeight : 0;
	}

	public int getClipWidth() {
		return boundsSet ? GameCanvas.screenWidth : 0;
	}

	public int getClipX() {
		return 0;
	}

	/**
	 * Projects the stored bounds through the world camera and the batch transform into a scissor
	 * rectangle; GameScreen.instance must exist, and popClip must follow.
	 */
	public void pushClip() {
		Rectangle scissor = new Rectangle();
		Rectangle bounds = new Rectangle(x, y, width, height);
		ScissorStack.calculateScissors(GameScreen.instance.worldCamera, batch.getTransform(), bounds, scissor);
		ScissorStack.pushScissors(scissor);
	}

	void cacheTexture(String name, Texture texture)
	{
		// Past 500 entries every cached texture is disposed and the cache emptied before the new
		// one is stored, so a texture taken from the cache earlier must not be used after a later
		// cacheTexture call.
		if (cache.size() > 500)
		{
			Enumeration enumeration = cache.keys();
			while (enumeration.hasMoreElements())
			{
				String key = (String) enumeration.nextElement();
				Texture old = (Texture) cache.get(key);
				cache.remove(key);
				cache.remove(old);
				old.dispose();
			}
			cache.clear();
			System.gc();
		}
		cache.put(name, texture);
	}

	public void flush()
	{
		// Ends the batch that was passed to the constructor.
		batch.end();
	}
}

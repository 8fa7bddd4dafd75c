/*
 * Checks PixelSprite's pixel work on small sprites built from int arrays, where pixels are
 * 0xRRGGBB values in row-major order. The tests blit with a transparent colour, blend, filter,
 * zoom and draw shapes, clip each operation at every edge, copy and mirror, and load an image file
 * from the applet's code base.
 */
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PixelSpriteTest {
	/**
	 * TRANS is only used as the transparent key; the others are ordinary colours.
	 */
	static final int BACK = 0x202020, RED = 0xff0000, TRANS = 0x008000, BLUE = 0x0000ff;

	static PixelSprite sprite(int width, int height, int... pixels) {
		// No applet is given; the pixels are written into the array getDatas returns, row by row.
		PixelSprite s = new PixelSprite(null, width, height);
		System.arraycopy(pixels, 0, s.getDatas(), 0, pixels.length);
		return s;
	}

	@Test
	void drawsWithItsTransparentColourBlendsAndShapes() {
		PixelSprite dest = new PixelSprite(null, 8, 8);
		dest.fillRect(0, 0, 8, 8, BACK);
		PixelSprite src = sprite(2, 2, RED, TRANS, BLUE, 0xffffff);
		src.setTransColor(TRANS);

		dest.draw(src, 1, 1);
		assertEquals(RED, dest.getPixel(1, 1));
		// The TRANS pixel of the source leaves BACK in place.
		assertEquals(BACK, dest.getPixel(2, 1));
		assertEquals(BLUE, dest.getPixel(1, 2));
		dest.drawHalf(src, 4, 4, -2);
		// Half of RED over BACK per channel: red (0xff + 0x20) / 2 = 0x8f, green and blue (0 +
		// 0x20) / 2 = 0x10.
		assertEquals(0x8f1010, dest.getPixel(4, 4));
		assertEquals(BACK, dest.getPixel(5, 4));
		// Every non-transparent source pixel comes out in the filter colour.
		dest.drawFilter(src, 6, 6, 0x00ff00, 0);
		assertEquals(0x00ff00, dest.getPixel(6, 6));
		assertEquals(BACK, dest.getPixel(7, 6));
		// 2 by 2 zoomed to 4 by 4 at (0, 4): each source pixel fills a 2 by 2 block, so RED covers
		// (0..1, 4..5), TRANS leaves (2, 4) alone and BLUE starts at (0, 6).
		dest.drawZoom(src, 0, 4, 4, 4);
		assertEquals(RED, dest.getPixel(1, 5));
		assertEquals(BACK, dest.getPixel(2, 4));
		assertEquals(BLUE, dest.getPixel(0, 6));
		dest.drawSand(src, 6, 0, 0);
		dest.drawDest(src, 6, 0, 0xff);
		assertEquals(RED, dest.getPixel(6, 0));

		dest.fillRect(0, 0, 8, 8, BACK);
		dest.fillOval(0, 0, 8, 8, RED);
		// The oval fills the centre of the 8 by 8 square but not its corner.
		assertEquals(RED, dest.getPixel(4, 4));
		assertEquals(BACK, dest.getPixel(0, 0));
		dest.fillTriangle(0, 0, 7, 0, 0, 7, BLUE);
		assertEquals(BLUE, dest.getPixel(1, 1));
		assertEquals(RED, dest.getPixel(6, 6));
		// The outline reaches row and column 7, so the last two arguments name pixels that are
		// drawn.
		dest.drawRect(0, 0, 7, 7, 1);
		assertEquals(1, dest.getPixel(7, 7));
		assertEquals(1, dest.getPixel(0, 7));
		dest.drawLine(0, 0, 7, 7, 2);
		assertEquals(2, dest.getPixel(4, 4));
	}

	@Test
	void drawingIsClippedAtEachEdge() {
		PixelSprite dest = new PixelSprite(null, 4, 4);
		PixelSprite block = sprite(3, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1);
		// Before setTransColor the opaque path is clipped, and after it the keyed path; each 3 by
		// 3 block lands on one corner pixel only.
		dest.draw(block, -2, -2);
		dest.draw(block, 3, 3);
		block.setTransColor(TRANS);
		dest.draw(block, 3, -2);
		dest.draw(block, -2, 3);
		assertArrayEquals(new int[] { 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1 }, dest.getDatas());

		// The oversized rectangle clears everything; the oval at (-4, -4) covers (0, 0) and (0,
		// 1), the row-1 line stops at column 3, and the column-1 line covers all four rows.
		dest.fillRect(-5, -5, 20, 20, 0);
		dest.fillOval(-4, -4, 6, 6, 5);
		dest.drawLine(2, 1, 10, 1, 3);
		dest.drawLine(1, -3, 1, 10, 4);
		assertArrayEquals(new int[] { 5, 4, 0, 0, 5, 4, 3, 3, 0, 4, 0, 0, 0, 4, 0, 0 }, dest.getDatas());

		dest.fillRect(0, 0, 4, 4, 0);
		PixelSprite pair = sprite(2, 1, RED, BLUE);
		// Drawn wholly off the left or top edge, nothing is written.
		dest.drawZoom(pair, -4, 0, 4, 2);
		dest.drawZoomDiff(pair, 0, -2, 4, 2);
		assertArrayEquals(new int[16], dest.getDatas());
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, RED);
		image.setRGB(1, 0, BLUE);
		// At x -1 the image's first pixel is clipped, so BLUE lands at (0, 0).
		dest.drawImage(image, -1, 0, 2, 1, 0, 0);
		assertEquals(BLUE, dest.getPixel(0, 0));
	}

	@Test
	void copiesAndMirrorsKeepTheTransparentColour() {
		PixelSprite src = sprite(3, 2, 1, 2, 3, 4, 5, 6);
		src.setTransColor(TRANS);
		// Columns 1 and 2 of both rows; the copy keeps the source's transparent colour.
		PixelSprite copy = src.createCopy(1, 0, 2, 2);
		assertArrayEquals(new int[] { 2, 3, 5, 6 }, copy.getDatas());
		assertEquals(TRANS, copy.getTransColor());
		// A horizontal mirror reverses each row, a vertical one swaps the rows.
		assertArrayEquals(new int[] { 3, 2, 1, 6, 5, 4 }, src.createMirror(true, false).getDatas());
		assertArrayEquals(new int[] { 4, 5, 6, 1, 2, 3 }, src.createMirror(false, true).getDatas());
		assertEquals(TRANS, src.createMirror(true, true).getTransColor());
	}

	@Test
	void anImageFileOnTheCodeBaseGivesItsTransparentColour(@TempDir File dir) throws Exception {
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		// RED is written fully opaque, BLUE with alpha 0, and that transparent pixel's colour
		// becomes the sprite's transparent colour.
		image.setRGB(0, 0, 0xff000000 | RED);
		image.setRGB(1, 0, BLUE);
		ImageIO.write(image, "png", new File(dir, "chip.png"));
		// The file is found through the applet's code base, which here is the temporary directory.
		PixelSprite sprite = new PixelSprite(Host.applet(dir), "chip.png");
		assertEquals(2, sprite.getWidth());
		assertEquals(RED, sprite.getPixel(0, 0));
		assertEquals(BLUE, sprite.getTransColor());
	}
}

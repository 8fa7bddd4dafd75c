/*
 * Checks ImageManager's score bookkeeping and number formatting on a wired but never started
 * applet.
 */
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ImageManagerTest {
	@Test
	void scoreGivesAStockEvery10000AndRaisesTheTop() throws Exception {
		ParamManager p = Host.wire(Host.applet(Host.SERVED));
		p.stage = 1;
		p.stock = 2;
		p.scoreNext1up = 10000;
		p.score = 9999;
		p.images.drawState(p);
		assertEquals(2, p.stock);
		p.score = 10000;
		p.images.drawState(p);
		assertEquals(3, p.stock);
		assertEquals(20000, p.scoreNext1up);
		assertEquals(10000, p.scoreTop);
		// A lower score leaves scoreTop at its highest value so far.
		p.score = 50;
		p.images.drawState(p);
		assertEquals(10000, p.scoreTop);
	}

	@Test
	void numbersArePaddedAndCutToTheirWidth() throws Exception {
		ImageManager images = Host.wire(Host.applet(Host.SERVED)).images;
		// formatNumber pads with spaces and formatNumber0 with zeros; a wider number keeps its
		// last digits, so 1234567 in 6 gives 234567.
		assertEquals("    42", images.formatNumber(42, 6));
		assertEquals("000042", images.formatNumber0(42, 6));
		assertEquals("234567", images.formatNumber(1234567, 6));
		assertEquals("234567", images.formatNumber0(1234567, 6));
	}
}

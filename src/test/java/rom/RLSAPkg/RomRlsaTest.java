package rom.RLSAPkg;

import static org.junit.Assert.*;

import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import org.junit.Test;

import FennoRen.HandlingImage;
import FennoRen.HandlingImageTest;

public class RomRlsaTest {

	static PlanarImage image(String... rows) {
		return HandlingImageTest.binary(rows);
	}

	static String rows(PlanarImage pl) {
		return HandlingImageTest.rows(pl);
	}

	@Test
	public void smoothsShortWhiteRunsInBothDirections() {
		// middle row: the 2-pixel gap closes, the 4-pixel gap stays; a pixel turns black only
		// when both the horizontal and the vertical smoothing blacken it
		PlanarImage src = image(
				"#########",
				"#..#....#",
				"#########");
		PlanarImage res = new RomRlsa(src, 2, 1).RLSA;
		assertEquals("#########\n####....#\n#########\n", rows(res));
		assertEquals("#########\n#..#....#\n#########\n", rows(src));
		// a vertical gap of 1 is over a threshold of 0: nothing changes
		assertEquals(rows(src), rows(new RomRlsa(src, 2, 0).RLSA));
	}

	@Test
	public void registeredOperationsRunThroughJaiCreate() {
		new HandlingImage().RegisterOperators();
		new HandlingImage().RegisterOperators(); // a second registration is harmless
		PlanarImage a = image("#...", "....", "..##");
		PlanarImage b = image("...#", "....", "....");
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(a);
		pb.addSource(b);
		assertEquals("#..#\n....\n..##\n", rows(JAI.create("BlackOr", pb)));
		PlanarImage cc = JAI.create("CC", a);
		assertEquals(2, cc.getProperty("numberofcomponents"));
		assertEquals(1, new HandlingImage().getIntColor(cc.getData().getPixel(0, 0, (int[]) null)));
		assertEquals(2, new HandlingImage().getIntColor(cc.getData().getPixel(3, 2, (int[]) null)));
		PlanarImage pp = JAI.create("ProjectionProfile", a);
		assertArrayEquals(new int[] { 1, 0, 2 }, (int[]) pp.getProperty("horizontalprofile"));
		assertArrayEquals(new int[] { 1, 0, 1, 1 }, (int[]) pp.getProperty("verticalprofile"));
		PlanarImage skel = JAI.create("Skeleton", image("....", "###.", "###.", "###."));
		assertEquals("....\n....\n.#..\n....\n", rows(skel));
	}
}

/*
 * Checks NavBar end to end by writing a nav text file and an applet page into a temporary folder,
 * hosting the applet with AppletViewer.open, and firing mouse and scroll events straight at its
 * tree component on the event thread. System.out is captured, so the showDocument lines printed by
 * AppletViewer and the applet's error messages can be asserted. Each test first sets nav if
 * needed, then calls open, which must come before any helper that touches bar. close restores
 * System.out and disposes the frame. settle gives queued repaints time to finish before pixels or
 * flags are read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Hosts NavBar as a page starts it, through the stand-in host in stubs/, and drives its tree with
 * mouse events. Needs a display (xvfb-run).
 */
public class NavBarTest {
    /**
     * Two font definitions, then entries whose leading number is their depth; the Broken line
     * lacks its closing '>' and page, and the first test expects it dropped, leaving Home,
     * Products and About under the root.
     */
    static final String NAV = "<F1=SansSerif,12,plain>\n"
	+ "<F2=Serif,14,bolditalic>\n"
	+ "<1>Home@page<F1><index.html>\n"
	+ "<1>Products<F1><products.html>\n"
	+ "<2>Hardware<F2><hardware.html>\n"
	+ "<3>Mice<F1><mice.html>\n"
	+ "<2>Software<F1><software.html>\n"
	+ "<1>Broken<F1\n"
	+ "<1>About<F1><about.html>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Per-test copy, so a test can replace it before calling open, as the empty-tree test does.
     */
    String nav = NAV;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    AppletViewer host;
    NavBar bar;

    void open(int height) throws Exception {
	// The page's folder becomes code base and document base, so NavBar finds this file beside the
	// page.
	Files.writeString(folder.newFile("NavText.txt").toPath(), nav);
	File page = folder.newFile("nav.html");
	// Width stays 200; a height of 60 is too short for the tree and brings up the scrollbar. The
	// two colours are the ones painted checks for.
	Files.writeString(page.toPath(), "<applet code=\"NavBar\" width=\"200\" height=\"" + height + "\">\n"
			  + "<param name=\"rolloverColor\" value=\"#FF0000\">\n"
			  + "<param name=\"selectionColor\" value=\"#00FF00\">\n"
			  + "</applet>\n");
	// Redirected before open, because init() and start() run inside it and the bad-font message is
	// printed then.
	System.setOut(new PrintStream(out, true));
	host = AppletViewer.open(page);
	bar = (NavBar)host.applet;
	settle();
    }

    @After
    public void close() {
	// host stays null when open fails before assigning it.
	System.setOut(stdout);
	if (host != null)
	    host.frame.dispose();
    }

    /**
     * Five rounds of a 100 ms sleep plus an empty invokeAndWait, so events queued meanwhile have
     * all run before a test asserts.
     */
    static void settle() throws Exception {
	for (int i = 0; i < 5; i++) {
	    Thread.sleep(100);
	    EventQueue.invokeAndWait(() -> {});
	}
    }

    JohnNode node(JohnNode parent, int i) {
	return (JohnNode)parent.children.elementAt(i);
    }

    /** The first content y that the tree's own hit test gives to n. */
    int top(JohnNode n) {
	// Scans content y from 0 to 999 and returns the first row that nodeContains maps to n; a
	// collapsed node is never found and fails the test.
	for (int y = 0; y < 1000; y++)
	    if (bar.nav.nodeContains(y) == n)
		return y;
	throw new AssertionError(n.label + " is not shown");
    }

    void mouse(int id, int x, int y) throws Exception {
	// Sent on the event thread with no modifiers, click count 1 and no popup trigger.
	EventQueue.invokeAndWait(() -> bar.nav.dispatchEvent(new MouseEvent(bar.nav, id, 0, 0, x, y, 1, false)));
	settle();
    }

    void press(JohnNode n, int x) throws Exception {
	// One pixel below the node's first row, so the press lands inside it; x of 5 hits the arrow,
	// 20 the label.
	mouse(MouseEvent.MOUSE_PRESSED, x, top(n) + 1);
    }

    boolean painted(Color c) {
	// Exact RGB match over every pixel of the offscreen buffer.
	BufferedImage image = (BufferedImage)bar.nav.buffer;
	for (int x = 0; x < image.getWidth(); x++)
	    for (int y = 0; y < image.getHeight(); y++)
		if (image.getRGB(x, y) == c.getRGB())
		    return true;
	return false;
    }

    @Test
    public void startLoadsTheTreeAndSkipsABadLine() throws Exception {
	open(300);
	JohnNode root = bar.nav.root;
	assertEquals(3, root.children.size());
	JohnNode home = node(root, 0), products = node(root, 1), about = node(root, 2);
	assertEquals("Home@page", home.label);
	assertEquals("About", about.label);
	assertEquals("about.html", about.htmlPage);
	JohnNode hardware = node(products, 0);
	assertEquals("Software", node(products, 1).label);
	assertEquals("Mice", node(hardware, 0).label);
	assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 14), hardware.font);
	assertEquals(new Font("SansSerif", Font.BOLD, 12), home.selfont);
	// The label split on '@' takes two lines, so the next entry starts below both.
	assertSame(home, bar.nav.nodeContains(home.textHeight + JohnNode.vgap));
	// With textHeight h, Home spans 2h plus vgap, so Products starts there.
	assertEquals(2 * home.textHeight + JohnNode.vgap, top(products));
	assertTrue(out.toString().contains("error - bad font reference"));
	assertEquals(Color.red, JohnNode.roll);
	assertEquals(Color.white, bar.getBackground());
	assertEquals(14, home.drawX);
    }

    @Test
    public void startWithNoEntriesDrawsAnEmptyTree() throws Exception {
	nav = "<F1=SansSerif,12,plain>\n";
	open(300);
	// Only checks that paint, a press and setSelection on an empty tree throw nothing.
	EventQueue.invokeAndWait(() -> bar.nav.paint(bar.nav.g));
	mouse(MouseEvent.MOUSE_PRESSED, 20, 5);
	bar.setSelection(host.base + "index.html");
	assertNull(bar.nav.nodeContains(5));
    }

    @Test
    public void clickOnArrowExpandsAndCollapses() throws Exception {
	open(300);
	JohnNode products = node(bar.nav.root, 1);
	press(products, 5);
	assertTrue(node(products, 0).visible);
	// One level deeper than the top-level drawX of 14.
	assertEquals(28, node(products, 1).drawX);
	press(products, 5);
	assertFalse(node(products, 0).visible);
	assertFalse(out.toString().contains("showDocument"));
    }

    @Test
    public void clickOnLabelOpensPageAndMarksIt() throws Exception {
	open(300);
	JohnNode home = node(bar.nav.root, 0), about = node(bar.nav.root, 2);
	press(home, 20);
	assertTrue(out.toString().contains("showDocument " + host.base + "index.html Main"));
	assertTrue(home.currentPage);
	assertTrue(painted(Color.green));
	press(about, 20);
	assertTrue(out.toString().contains("showDocument " + host.base + "about.html Main"));
	assertTrue(about.currentPage);
	assertFalse(home.currentPage);
    }

    @Test
    public void rolloverHighlightsLabelUnderMouse() throws Exception {
	open(300);
	JohnNode about = node(bar.nav.root, 2);
	mouse(MouseEvent.MOUSE_MOVED, 20, top(about) + 1);
	assertTrue(about.rollover);
	assertEquals(Cursor.HAND_CURSOR, bar.nav.getCursor().getType());
	assertTrue(painted(Color.red));
	mouse(MouseEvent.MOUSE_EXITED, 20, top(about) + 1);
	assertFalse(about.rollover);
	assertFalse(painted(Color.red));
    }

    @Test
    public void tallTreeScrollsAndClicksFollowTheScroll() throws Exception {
	open(60);
	assertTrue(bar.nav.vert.isVisible());
	JohnNode products = node(bar.nav.root, 1);
	int v = top(products);
	bar.nav.vert.setValue(v);
	// Scrollbar.setValue fires no AdjustmentEvent, so the tree learns the new offset only from
	// this event; view y 1 then maps to content y v + 1, inside Products.
	EventQueue.invokeAndWait(() -> bar.nav.vert.dispatchEvent(new AdjustmentEvent(bar.nav.vert, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, v)));
	mouse(MouseEvent.MOUSE_MOVED, 20, 1);
	assertTrue(products.rollover);
	mouse(MouseEvent.MOUSE_PRESSED, 20, 1);
	assertTrue(out.toString().contains("showDocument " + host.base + "products.html Main"));
    }

    @Test
    public void setSelectionMarksPageUnderCodeBaseOnly() throws Exception {
	open(300);
	JohnNode software = node(node(bar.nav.root, 1), 1);
	// A page outside the code base marks no node.
	bar.setSelection("http://example.com/software.html");
	assertFalse(software.currentPage);
	bar.setSelection(host.base + "software.html");
	assertTrue(software.currentPage);
    }
}

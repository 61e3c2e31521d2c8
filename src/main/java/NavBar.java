/*
 * Reads colors, arrow image names and a navigation file name from applet parameters, stores the
 * shared drawing settings in JohnNode's static fields, and lays out a JohnNav with its scrollbars
 * before loading the file into it. setSelection turns a full page address into the relative form
 * the tree stores and highlights that entry.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.MediaTracker;
import java.awt.Scrollbar;

public class NavBar extends Applet {
    JohnNav	nav;

    public void init(){
	System.out.println("Setting background color");
	Color bkColor = null;
	// Color.decode takes forms like "#336699"; the default applies only when the parameter is
	// absent.
	String s = getParameter("bkColor");
	if(s != null)
	    bkColor = Color.decode(s);
	if(bkColor == null)
	    bkColor = Color.white;
	setBackground(bkColor);

	System.out.println("Setting foreground color");
	Color fgColor = null;
	s = getParameter("fgColor");
	if(s != null)
	    fgColor = Color.decode(s);
	if(fgColor == null)
	    fgColor = Color.black;
	setForeground(fgColor);
	JohnNode.fg = fgColor;

	System.out.println("Setting rollover color");
	Color roll = null;
	s = getParameter("rolloverColor");
	if(s != null)
	    roll = Color.decode(s);
	if(roll == null)
	    roll = Color.blue;
	JohnNode.roll = roll;

	System.out.println("Setting selection color");
	Color selection = null;
	s = getParameter("selectionColor");
	if(s != null)
	    selection = Color.decode(s);
	if(selection == null)
	    selection = Color.black;
	JohnNode.selection = selection;

	setLayout(new BorderLayout());

	JohnNode.app = this;

	String arrow = getParameter("arrow");
	if (arrow == null)
	    arrow = "arrow.gif";

	String arrowp = getParameter("arrowp");
	if (arrowp == null)
	    arrowp = "arrowp.gif";

	// Blocks until both arrow images finish loading, so the first draw has them ready.
	MediaTracker tracker = new MediaTracker(this);

	JohnNode.closed = getImage(getCodeBase(),arrow);
	JohnNode.expand = getImage(getCodeBase(),arrowp);

	tracker.addImage(JohnNode.expand,0);
	tracker.addImage(JohnNode.closed,1);

	try {
	    tracker.waitForAll();
	} catch (Exception e) {
	}

	Scrollbar horz = new Scrollbar(Scrollbar.HORIZONTAL);
	// Only the vertical bar is ever shown; JohnNav shows or hides it as content height requires.
	horz.setVisible(false);
	add("South",horz);
	Scrollbar vert = new Scrollbar(Scrollbar.VERTICAL);
	add("East",vert);
	nav = new JohnNav(vert,horz);
	add("Center",nav);
	nav.setForeground(fgColor);
	nav.setBackground(bkColor);

	String file = getParameter("navfile");
	if (file == null)
	    file = "NavText.txt";
	nav.parseFile(file,this);
    }

    public void setSelection(String page) {
	if (nav != null) {
	    String codeBase = getCodeBase().toString();
	    String codeHost = codeBase.substring(codeBase.lastIndexOf(":"));
	    String pageHost = page.substring(page.lastIndexOf(":"));
	    int codeIndex = pageHost.indexOf(codeHost);
	    if (codeIndex != -1)
		nav.setSelection(pageHost.substring(codeIndex+codeHost.length()));
	}
    }

}

/*
 * Holds one outline entry: its label split into lines, its fonts and measured sizes, its page and
 * its children, whose shared visible flag marks the entry as expanded. Static fields carry the
 * icons, colors and applet set by NavBar, plus the y cursor used during hit testing. draw and
 * nodeContains walk the tree in the same order and give each entry the same height, lines times
 * textHeight plus vgap, so a y position maps back to the entry drawn there.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class JohnNode {
    static Image closed = null;
    static Image expand = null;
    static Color roll = null;
    static Color fg = null;
    static Color selection = null;
    static Applet app = null;
    /**
     * Running top of the next entry during nodeContains; JohnNav resets it before each search.
     */
    static int currentY;

    /**
     * Left edge of the label text, updated on each draw and read by JohnNav's mouse handlers.
     */
    int drawX;
    int drawWidth;
    int drawSelWidth;
    static int vgap = 6;
    static int indent;
    String label;
    Font font, selfont;
    String htmlPage;

    boolean visible;
    Vector children;

    int textHeight, textBaseLine,textSelHeight, textSelBaseLine;

    private String lines[];
    private int num_lines;
    boolean rollover = false;
    boolean currentPage = false;

    public JohnNode(String label, Font f, String htmlPage,int textHeight,int textBaseLine,int drawWidth, Font s,int textSelHeight,int textSelBaseLine,int drawSelWidth) {
	this.label = label;
	if (label != null) {
	    // An '@' in the label starts a new line, so "Home@Page" draws as two rows.
	    StringTokenizer st = new StringTokenizer(label,"@");
	    this.num_lines = st.countTokens();
	    this.lines = new String[num_lines];
	    for(int i = 0; i < num_lines; i++)
		lines[i] = st.nextToken();
	}
	font = f;
	selfont = s;
	this.htmlPage  = htmlPage;

	this.textHeight = textHeight;
	this.textSelHeight = textSelHeight;
	this.textBaseLine = textBaseLine;
	this.textSelBaseLine = textSelBaseLine;
	this.drawWidth = drawWidth;
	this.drawSelWidth = drawSelWidth;

	visible = false;
	// indent is static, so the first node created sets it to 14 for every node.
	if (indent == 0)
	    indent = 14;
    }

    public void add(JohnNode n) {
	if (children == null) {
	    children = new Vector();
	}
	children.addElement(n);
    }

    public void changeVisibleChildren(JohnNav jn) {
	if (children != null){
	    boolean state = true;
	    // Children are shown or hidden together, so the first child's flag stands for all of them
	    // and is flipped.
	    if (((JohnNode)children.elementAt(0)).visible == true)
		state = false;
	    for(int i = 0; i < children.size(); i++) {
		JohnNode jnc = (JohnNode)children.elementAt(i);
		jnc.visible = state;
	    }
	} else {
	    // A leaf has nothing to expand, so the press opens its page in the "Main" frame instead;
	    // empty or one-character pages are ignored.
	    if ((app != null)&&(htmlPage.length() > 1)) {
		try {
		    URL htmlFile = new URL(app.getCodeBase()+htmlPage);
		    app.getAppletContext().showDocument(htmlFile,"Main");
		    jn.drawCurrentPage(this);
		} catch (Exception e) {
		    System.out.println(e);
		    e.printStackTrace();
		}
	    }
	}
    }

    public void openPage(JohnNav jn) {
	if (children != null){
	    if ((app != null)&&(htmlPage.length() > 1)) {
		try {
		    URL htmlFile = new URL(app.getCodeBase()+htmlPage);
		    app.getAppletContext().showDocument(htmlFile,"Main");
		    jn.drawCurrentPage(this);
                } catch (Exception e) {
		    System.out.println(e);
		    e.printStackTrace();
		}
	    }
	} else {
	    if ((app != null)&&(htmlPage.length() > 1)) {
		try {
		    URL htmlFile = new URL(app.getCodeBase()+htmlPage);
		    app.getAppletContext().showDocument(htmlFile,"Main");
		    jn.drawCurrentPage(this);
		} catch (Exception e) {
		    System.out.println(e);
		    e.printStackTrace();
		}
	    }
	}
    }

    public Point draw(Graphics g, Point p) {
	// The next entry starts one indent right, below this one; with textHeight 15, vgap 6 and two
	// label lines, newP.y ends 15+6+15 = 36 below p.y after the extra-line step further down.
	Point newP = new Point(p.x+indent,p.y+textHeight+vgap);
	boolean setChildren = false;

	if (children != null){
	    if (((JohnNode)children.elementAt(0)).visible == true) {
		g.drawImage(expand,p.x,p.y,null);
		setChildren = true;
	    } else {
		g.drawImage(closed,p.x,p.y,null);
	    }
	}

	if(currentPage) {
	    // if this is the CurrentPage, it is drawn in a special font
	    g.setColor(selection);
	    g.setFont(selfont);
        } else {
	    // otherwise draw in regular font
	    g.setFont(font);

	    // if it is in rollover, draw in roll color
	    if(rollover) {
		g.setColor(roll);
	    }
	}
	// draw the label of this node

	for(int i = 0; i < num_lines; i++) {
	    // Each label line moves p.y down by textHeight, which also changes the caller's Point;
	    // callers replace it with the returned one.
	    g.drawString(lines[i],p.x+indent,p.y+textBaseLine);
	    p.y += textHeight;
	    drawX = p.x+indent;
	}

	// Restores the foreground color changed for a highlighted label so later entries draw
	// normally.
	if (rollover || currentPage) {
	    g.setColor(fg);
	    if(currentPage) g.setFont(selfont);
	}

	// if this node's children should be drawn,
	// then do so.
	newP.y += (textHeight)*(num_lines-1);
	if (setChildren) {
	    newP = drawChildren(g,newP);
	}
	newP.x = p.x;
	return newP;
    }

    public Point drawChildren(Graphics g, Point p) {
	Point newP = new Point(p.x,p.y);
	for( int i = 0; i < children.size(); i++) {
	    newP = ((JohnNode)children.elementAt(i)).draw(g,newP);
	    newP.x = p.x;
	}
	return(newP);
    }

    public JohnNode nodeContains(int y) {
	// An entry covers y from currentY up to, but not including, currentY plus its lines and the
	// gap below.
	if ((currentY <= y)&&(currentY+((textHeight)*num_lines)+vgap > y)) {
	    // the node contains the position
	    return(this);
	}
	currentY += (textHeight)*num_lines+vgap;
	if (children == null) {
	    return(null);
	}
	// Collapsed children take no space, so they are skipped just as draw skips them.
	if (!((JohnNode)children.elementAt(0)).visible) {
	    return(null);
	}
	for(int i = 0; i < children.size(); i++){
	    JohnNode d = ((JohnNode)children.elementAt(i)).nodeContains(y);
	    if (d != null)
		return(d);
	}
	return(null);
    }

    public void setCurrentPage(boolean b) {
	currentPage = b;
    }

    public boolean setSelection(JohnNav jn,String page) {
	// The page text must match exactly, so the argument has to be in the same relative form as
	// pages in the navigation file.
	if (htmlPage.equals(page)) {
	    jn.drawCurrentPage(this);
	    return true;
	} else {
	    if (children == null) {
		return false;
	    } else {
		for(int i = 0; i < children.size(); i++) {
		    if (((JohnNode)children.elementAt(i)).setSelection(jn,page)) {
			return true;
		    }
		}
		return false;
	    }
	}
    }
}

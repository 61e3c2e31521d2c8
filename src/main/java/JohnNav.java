/*
 * Shows a collapsible outline of links as a scrollable AWT component, built from a text file into
 * a tree of JohnNode objects under an unlabeled root. parseFile reads font definitions and node
 * lines into the tree. paint draws each visible node into an off-screen image, offset by the
 * vertical scrollbar, then sizes that scrollbar to the drawn height. Mouse handlers map pointer y
 * plus scroll offset back to a node through nodeContains, which must walk nodes in the same order
 * and with the same row heights as draw. Hover and current-page highlighting are tracked in the
 * fields on and lastCurrentPage.
 */
import java.applet.Applet;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class JohnNav extends Component implements MouseListener,  MouseMotionListener, AdjustmentListener {

    /**
     * Sentinel root with no label or page. Only its children are drawn or hit-tested, and it also
     * serves as the "nothing hovered" and "no current page" value for on and lastCurrentPage.
     */
    JohnNode root   = new JohnNode(null,null,null,0,0,0,null,0,0,0);
    JohnNode on  = root;
    JohnNode lastCurrentPage  = root;

    /**
     * Copy of the first Graphics passed to paint. Listeners repaint through it, so before the
     * first paint they call paint(null), which returns at once.
     */
    protected Graphics g;
    protected Graphics pad;
    protected Rectangle gThisBounds;
    protected Image buffer;
    protected Dimension minimumSize  = new Dimension(0,0);
    Scrollbar vert,horz;

    public JohnNav(Scrollbar vert, Scrollbar horz) {
	this.vert = vert;
	this.horz = horz;
	// paint, nodeContains and setSelection loop over root.children without a null check, so it is
	// created here rather than lazily by add.
	root.children = new Vector();
	addMouseListener(this);
	addMouseMotionListener(this);
	this.vert.addAdjustmentListener(this);
	this.horz.addAdjustmentListener(this);
    }


    /**
     * Any scroll moves the content, so the whole tree is redrawn with the new offset.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
	paint(g);
    }

    /**
     * Moves the highlight from the previous current page to node, repainting only when it actually
     * changed.
     */
    public void drawCurrentPage(JohnNode node) {
	if (lastCurrentPage != node) {
	    lastCurrentPage.setCurrentPage(false);
	    node.setCurrentPage(true);
	    lastCurrentPage = node;
	    paint(g);
	}
    }

    public void mouseClicked(MouseEvent e){
    }

    public void mouseDragged(MouseEvent e){
    }

    public void mouseEntered(MouseEvent e){
    }

    /**
     * Leaving the component clears any hover so no label stays highlighted.
     */
    public void mouseExited(MouseEvent e){
	if (on != root) {
		on.rollover = false;
		on = root;
		paint(g);
	}
    }

    public void mouseMoved(MouseEvent e){
	int y = e.getY();

	// Converts the pointer's view y to content y; e.g. pointer at 20 with scroll value 45 tests
	// content y 65.
	if (vert.isVisible())
	    y = y + vert.getValue();
	JohnNode node = nodeContains(y);
	if (node == null)
	    return;
	// Hover only counts over the label's own span, drawX to drawX+drawWidth; pointing at the arrow
	// column or right of the label clears it.
	if ((node.drawX <= e.getX())&&( e.getX() <= node.drawX+node.drawWidth)) {
	    if ( on != node){
		on.rollover = false;
		node.rollover = true;
		setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		on = node;
		paint(g);
	    }
	} else {
	    if (on != root) {
		on.rollover = false;
		on = root;
		setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
		paint(g);
	    }
	}
    }

    public void mousePressed(MouseEvent e){
	int y = e.getY();

	if (vert.isVisible())
	    y = y + vert.getValue();

	JohnNode node = nodeContains(y);
	if(node == null)
	    return;
	// A press at or left of the label's start is on the arrow column: a parent expands or
	// collapses, while a leaf opens its page through changeVisibleChildren.
	if (e.getX() <= node.drawX){
	    node.changeVisibleChildren(this);
	    paint(g);
	} else {
	    // Otherwise the press must land no further right than the label's end to open the node's
	    // page.
	    if ((e.getX() <= node.drawX+node.drawWidth) &&
	        ((node.children == null && node.drawX <= e.getX())
		 ||
		 (node.children != null && node.drawX-JohnNode.indent <= e.getX()))){
		node.openPage(this);
		paint(g);
	    }
	}
    }

    public void mouseReleased(MouseEvent e){
    }

    /**
     * The shared JohnNode.currentY cursor is reset to the top before each search, because each
     * node advances it past the rows it checks.
     */
    public JohnNode nodeContains(int y ) {
	JohnNode.currentY = 0;

	for(int ch = 0; ch < root.children.size(); ch++){
	    JohnNode node = ((JohnNode)root.children.elementAt(ch)).nodeContains(y);

	    if(node != null)
		return(node);
	}
	return(null);
    }

    public void paint(Graphics g) {
	if (g == null) {
	    return;
	}
	// The first paint fixes the reference clip bounds; later paints are compared against them to
	// detect a resize.
	if (this.g == null) {
	    this.g = g.create();
	    gThisBounds = this.g.getClipBounds();
	}
	if (buffer == null) {
	    buffer = createImage(getSize().width, getSize().height);
	    pad = buffer.getGraphics();
	}
	Rectangle rectClip = g.getClipBounds();
	// If the component's size no longer matches the recorded bounds, the buffer is the wrong size,
	// so everything is released and a fresh repaint rebuilds it.
	if (!rectClip.equals(gThisBounds)) {
	    Dimension sizeNow = getSize();

	    if (gThisBounds.width != sizeNow.width ||
		gThisBounds.height != sizeNow.height) {
		this.g.dispose();
		pad.dispose();
		this.g = null;
		pad = null;
		buffer = null;
		super.repaint();
		return;
	    }
	}

	// Only the clip region is cleared, but the whole tree is redrawn into the buffer.
	pad.setColor(getBackground());
	pad.fillRect(rectClip.x, rectClip.y, rectClip.width, rectClip.height);
	pad.setColor(getForeground());

	Point px = new Point();
	// Drawing starts above the top by the scroll value, so scrolled-off nodes land at negative y.
	if (vert.isVisible())
	    px.y = -vert.getValue();

	for (int ch = 0; ch < root.children.size(); ch++) {
	    px = ((JohnNode)root.children.elementAt(ch)).draw(pad, px);
	    // Each top-level node starts at the left edge; draw returns the point below the node and
	    // its visible children.
	    px.x = 0;
	}
	// Adding the scroll value back gives the full content height whatever the scroll position.
	if (vert.isVisible())
	    px.y = px.y + vert.getValue();

        g.drawImage(buffer, 0, 0, null);

	// you need this to get the scrollbar to show up if it's needed
	minimumSize.setSize(200,px.y + 40);
	Dimension dim = getParent().getSize();
	// The scroll range is 0 to content height with the parent height as visible amount; e.g.
	// content 600 in a 400-high parent gives a thumb covering 400 of 600. The value is clamped to
	// the new maximum.
	if( minimumSize.height > dim.height) {
	    int v = vert.getValue();
	    if(v > minimumSize.height)
		v = minimumSize.height;
	    vert.setValues(v,dim.height,0,minimumSize.height);
	    vert.setVisible(true);
	    vert.invalidate();
	    getParent().validate();
	} else {
	    vert.setVisible(false);
	    vert.invalidate();
	    getParent().validate();
	}
    }

    /**
     * Reads the file at the code base plus s, one entry per line. A line whose first '<' is
     * followed by F defines a font, such as <F1=Helvetica,12,bold>, stored in h under F1. Other
     * lines are <depth>label<fontkey><page> and become nodes. A malformed line is reported and
     * skipped; a read failure ends parsing with the nodes built so far.
     */
    public void parseFile(String s, Applet app) {
	String nodeText = null;
	String nodeIndent = null;
	String fontName = null;
	Hashtable h = new Hashtable();
	String line = null;
	URL u;
	BufferedReader d = null;

	try {
	    u = new URL(app.getCodeBase()+s);
	    d = new BufferedReader(new InputStreamReader(u.openStream()));
	    try {
		line = d.readLine();
	    } catch (Exception e) {
		return;
	    }

	    // Holds the chain from root to the last node added; index k holds the node at depth k.
	    Vector stack = new Vector();
	    stack.addElement(root);

	    while (line != null) {
		nodeText = null;
		nodeIndent = null;
		fontName = null;
		String htmlPage = null;
		int start = line.indexOf('<');

		if (start != -1) {
		    if(line.charAt(start+1) == 'F') {
			// font
			int equalSign = line.indexOf('=');
			if( equalSign != -1) {
			    String key = line.substring(start+1,equalSign);
			    parseFontDef(line,equalSign,key.trim(),h);
			} else {
			    System.out.println("font definition without an equal sign");
			}
		    } else {
			// text
			int last = line.indexOf('>',start+1);
			if (last != -1) {
			    nodeIndent = line.substring(start+1,last).trim();
			    int next = line.indexOf('<',last+1);
			    if (next != -1) {
				nodeText = line.substring(last+1,next);
				int fontEnd = line.indexOf('>',next+1);
				if (fontEnd != -1) {
				    fontName = line.substring(next+1,fontEnd).trim();
				    int pageStart = line.indexOf('<',fontEnd+1);

				    // A node line without a page part keeps an empty page, which JohnNode never
				    // opens since it needs more than one character.
				    htmlPage = "";
				    if (pageStart != -1) {
					int pageEnd = line.indexOf('>',pageStart+1);
					if (pageEnd != -1) {
					    htmlPage = line.substring(pageStart+1,pageEnd);
					}
					htmlPage = htmlPage.trim();
				    }
				} else {
				    System.out.println("error - bad font reference");
				}
			    } else {
				System.out.println("error - bad text");
			    }
			} else {
			    System.out.println("error - bad indent number");
			}

			if ((nodeText != null)&&(nodeIndent != null)&&(fontName != null)) {
			    Font fn = (Font)h.get(fontName);
			    FontMetrics fnm = getFontMetrics(fn);
			    int textHeight = fnm.getHeight();
			    int textBaseLine = fnm.getAscent();
			    // While the unit increment is still 1, the first node's line height sets scrolling
			    // to one line per unit and three per block.
			    if (vert.getUnitIncrement() == 1) {
				vert.setUnitIncrement(textHeight);
				vert.setBlockIncrement(3*textHeight);
			    }

			    // parseFontDef stores a bold twin under the key plus "bold"; it is used when the
			    // node is the current page.
			    Font selfn = (Font)h.get(fontName+"bold");
			    FontMetrics selfnm = getFontMetrics(selfn);
			    int textSelHeight = selfnm.getHeight();
			    int textSelBaseLine = selfnm.getAscent();
			    JohnNode n = new JohnNode(nodeText,fn,htmlPage,textHeight,textBaseLine,fnm.stringWidth(nodeText),selfn,textSelHeight,textSelBaseLine,selfnm.stringWidth(nodeText));

			    // If the depth text is no longer than the current depth, pop until the stack holds
			    // exactly depth entries and attach under the new top. Example: stack root,A,B with
			    // "<1>" pops to root, making a sibling of A; "<2>" with stack root,A pops nothing
			    // and attaches under A. Otherwise the node nests under the last node added.
			    if ( nodeIndent.length() <= (stack.size()-1)){
				int i = Integer.parseInt(nodeIndent);
				while( i <= (stack.size()-1))
				    stack.removeElementAt(stack.size()-1);
				((JohnNode)stack.lastElement()).add(n);
				stack.addElement(n);
			    } else {
				((JohnNode)stack.lastElement()).add(n);
				stack.addElement(n);
			    }
			}
		    }
		}
		try {
		    line = d.readLine();
		} catch (Exception e) {
		    return;
		}
	    }

	} catch (Exception e){
	    System.out.println("error - " + e);
	    return;
	} finally {
	    try {
		if (d != null)
		    d.close();
	    } catch (Exception e) {
	    }
	}
    }

    /**
     * Splits the text between '=' and '>' into name, size and style at commas; an unrecognised
     * style word stays plain. Both fonts are keyed by the text between '<' and '=', including the
     * F.
     */
    public void parseFontDef(String line,int equalSign,String key,Hashtable h) {
	int nameEnd = line.indexOf(',',equalSign+1);

	if (nameEnd != -1) {
	    String fontName = line.substring(equalSign+1,nameEnd).trim();
	    int sizeEnd = line.indexOf(',',nameEnd+1);

	    if (sizeEnd != -1) {
		String fontSize = line.substring(nameEnd+1,sizeEnd).trim();
		int last = line.indexOf('>',sizeEnd+1);

		if(last != -1) {
		    String fontStyle = line.substring(sizeEnd+1,last).trim();
		    int fStyle = Font.PLAIN;

		    if (fontStyle.equals("plain")) {
			fStyle = Font.PLAIN;
		    } else if (fontStyle.equals("bold")) {
			fStyle = Font.BOLD;
		    } else if (fontStyle.equals("italic")) {
			fStyle = Font.ITALIC;
		    } else if (fontStyle.equals("bolditalic")) {
			fStyle = Font.BOLD|Font.ITALIC;
		    }

		    h.put(key,new Font(fontName,fStyle,Integer.parseInt(fontSize)));
		    h.put(key+"bold",new Font(fontName,Font.BOLD|fStyle,Integer.parseInt(fontSize)));
		} else {
		    System.out.println("error- bad fontstyle");
		}
	    } else {
		System.out.println("error- bad fontsize");
	    }
	} else {
	    System.out.println("error- bad fontname");
	}
    }

    /**
     * Depth-first search over the top-level nodes; stops at the first node whose page equals page
     * and highlights it.
     */
    public void setSelection(String page) {
	for (int i = 0; i < root.children.size(); i++) {
	    if (((JohnNode)root.children.elementAt(i)).setSelection(this,page))
		return;
	}

    }

    /**
     * Overridden so repaints skip AWT's default clear, since paint fills the background into the
     * buffer itself.
     */
    public void update(Graphics g) {
	paint(g);
    }
}

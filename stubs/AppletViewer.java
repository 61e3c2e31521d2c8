// A plain stand-in for the browser's applet host, which no longer runs on this JDK: it reads the
// <applet> tag of a page, creates the applet it names, hands it this stub and context, and shows it
// in a Frame. No browser frame is here, so a page the applet asks to show is printed instead.
//
// Run after the build, from the project root: java -cp target/classes stubs/AppletViewer.java site/nav.html
// Each line read from standard input is the URL of a page that the frame "Main" now shows; it is
// handed to the applet's setSelection(String), as the page's script would.

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {
    static final Pattern TAG = Pattern.compile("<(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

    URL base;
    Map<String,String> params = new HashMap<>();
    Applet applet;
    Frame frame;

    public static void main(String[] args) throws Exception {
	AppletViewer host = open(new File(args[0]));
	BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
	for (String line = in.readLine(); line != null; line = in.readLine())
	    host.applet.getClass().getMethod("setSelection", String.class).invoke(host.applet, line.trim());
    }

    /**
     * Reads the page's applet tag and parameters, creates the applet with the page's folder as its
     * code base and document base, calls init() and start(), and shows it in a Frame of the tag's size.
     */
    static AppletViewer open(File page) throws Exception {
	AppletViewer host = new AppletViewer();
	host.base = page.getAbsoluteFile().getParentFile().toURI().toURL();
	Map<String,String> tag = new HashMap<>();
	Matcher m = TAG.matcher(Files.readString(page.toPath()));
	while (m.find()) {
	    Map<String,String> attributes = new HashMap<>();
	    Matcher a = ATTRIBUTE.matcher(m.group(2));
	    while (a.find())
		attributes.put(a.group(1).toLowerCase(), a.group(2));
	    if (m.group(1).equalsIgnoreCase("applet"))
		tag = attributes;
	    else
		host.params.put(attributes.get("name"), attributes.get("value"));
	}
	host.applet = (Applet)Class.forName(tag.get("code")).getDeclaredConstructor().newInstance();
	host.applet.setStub(host);
	host.applet.setPreferredSize(new Dimension(Integer.parseInt(tag.get("width")), Integer.parseInt(tag.get("height"))));
	host.frame = new Frame(page.getName());
	host.frame.add(host.applet);
	host.frame.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    System.exit(0);
		}
	    });
	host.frame.pack();
	host.applet.init();
	host.applet.start();
	host.frame.setVisible(true);
	return host;
    }

    public boolean isActive() {
	return true;
    }

    public URL getDocumentBase() {
	return base;
    }

    public URL getCodeBase() {
	return base;
    }

    public String getParameter(String name) {
	return params.get(name);
    }

    public AppletContext getAppletContext() {
	return this;
    }

    public void appletResize(int width, int height) {
    }

    public Image getImage(URL url) {
	return Toolkit.getDefaultToolkit().getImage(url);
    }

    public void showDocument(URL url, String target) {
	System.out.println("showDocument " + url + " " + target);
    }

    public void showDocument(URL url) {
    }

    public AudioClip getAudioClip(URL url) {
	return null;
    }

    public Applet getApplet(String name) {
	return null;
    }

    public Enumeration<Applet> getApplets() {
	return null;
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
	return null;
    }

    public Iterator<String> getStreamKeys() {
	return null;
    }
}

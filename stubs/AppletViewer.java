/*
 * Stands in for an applet viewer, which no current JDK ships. Takes name=value arguments as the
 * applet's parameters, then does what a host does: init, show, start.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class AppletViewer {

	public static void main (String[] args) {

		final Map<String, String> params = new HashMap<String, String>();
		for (String arg : args) {
			String[] pair = arg.split("=", 2);
			params.put(pair[0], pair.length > 1 ? pair[1] : "");
		}

		QueryApplet applet = new QueryApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive () { return true; }
			// Unlike a real host, this stub gives null bases and context.
			public URL getDocumentBase () { return null; }
			public URL getCodeBase () { return null; }
			public String getParameter (String name) { return params.get(name); }
			public AppletContext getAppletContext () { return null; }
			public void appletResize (int width, int height) { }
		});

		JFrame frame = new JFrame("QueryApplet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		frame.setSize(500, 300);
		applet.init();
		frame.setVisible(true);
		applet.start();
	}
}

/*
 * Runs the program end to end: each test launches it through AppletViewer.main, then finds the
 * logon frame and its fields by walking the component tree. Clicks and typing go through
 * invokeAndWait on the event thread. The applet's first text area is read as the status line and
 * its second as the query output. Frames are disposed after each test so title lookups never
 * return earlier windows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/* Starts the program as a user does, through the host stand-in, and works its windows. */
public class QueryAppletTest {

	@After
	public void closeWindows () {
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	@Test
	public void startOpensLogonWindowWithUrl () throws Exception {
		AppletViewer.main(new String[] {"jdbcUrl=jdbc:easysoft://localhost/demo", "query=select 1"});
		Frame logon = window("Result Set");
		// The first logon field shows the jdbcUrl parameter given on the command line.
		assertEquals("jdbc:easysoft://localhost/demo", find(logon, JTextField.class).get(0).getText());
		assertEquals("Getting logon information", status());
		final Frame host = window("QueryApplet");
		SwingUtilities.invokeAndWait(() -> {
			// After a resize and layout pass, the applet's first child must still fill the content
			// pane.
			host.setSize(700, 400);
			host.validate();
		});
		Container pane = applet().getContentPane();
		assertEquals(pane.getSize(), pane.getComponent(0).getSize());
	}

	@Test
	public void connectListsRowsWithNulls () throws Exception {
		// The stub driver maps target/rows to the H2 database ./target/rows and opens only
		// existing ones, so it is built first with the same credentials.
		try (Connection c = DriverManager.getConnection("jdbc:h2:./target/rows", "sa", "pw");
			Statement s = c.createStatement()) {
			s.execute("drop table if exists t");
			s.execute("create table t (a int, b varchar(9))");
			s.execute("insert into t values (1, 'x'), (2, null)");
		}
		AppletViewer.main(new String[] {"jdbcUrl=jdbc:easysoft://localhost/target/rows", "query=select a, b from t order by a"});
		connect("sa", "pw");
		// Each value is followed by ", " and each row by a newline; the SQL null in row 2 prints
		// as null.
		assertEquals("1, x, \n2, null, \n", find(applet(), JTextArea.class).get(1).getText());
		assertEquals("Run complete", status());
	}

	@Test
	public void wrongPasswordIsReportedAndStartOpensNewLogon () throws Exception {
		// Opening once creates the database, so the failure comes from the password, not a missing
		// file.
		DriverManager.getConnection("jdbc:h2:./target/fail", "sa", "pw").close();
		AppletViewer.main(new String[] {"jdbcUrl=jdbc:easysoft://localhost/target/fail", "query=select 1"});
		connect("sa", "wrong");
		assertTrue(status(), status().contains("Wrong user name or password"));
		applet().start();
		window("Result Set");
	}

	private static void connect (final String user, final String password) throws Exception {
		Frame logon = window("Result Set");
		final List<JTextField> fields = find(logon, JTextField.class);
		final JButton button = find(logon, JButton.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// In depth-first order field 0 is the URL, 1 the user, 2 the password.
			fields.get(1).setText(user);
			fields.get(2).setText(password);
			button.doClick();
		});
	}

	private static String status () {
		return find(applet(), JTextArea.class).get(0).getText();
	}

	private static QueryApplet applet () {
		return find(window("QueryApplet"), QueryApplet.class).get(0);
	}

	/* The visible frame with this title; the logon window is built on a worker thread, so wait. */
	private static Frame window (String title) {
		// Polls 100 times at 100 ms, about ten seconds, before failing.
		for (int tries = 0; tries < 100; tries++) {
			for (Frame f : Frame.getFrames())
				if (f.isVisible() && title.equals(f.getTitle()))
					return f;
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no window " + title);
	}

	/**
	 * Searches depth first and descends into matches too, so nested results follow tree order.
	 */
	private static <T> List<T> find (Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}
}

/*
 * An applet that collects a logon user and password, runs one SQL statement through JDBC and shows
 * each result row as text. When the applet starts, start launches a worker thread whose run method
 * builds a separate logon window. The Connect button's handler hides that window, opens a
 * connection with getJOBConnection, then passes it to doTask, which fills the result area and
 * closes the connection. Any failure along that path ends in setError, which shows the message in
 * the status area and clears the thread so a later start can launch a new one.
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class QueryApplet extends JApplet
implements Runnable {
	/**
	 * Non-null while a worker has been launched; start checks it and setError clears it.
	 */
	private Thread thread; /* worker thread */

	private JTextArea textA = null;
	private JTextArea textR = null;
	private String message = "Initializing";

	/* Fields for logon info. */
	private JTextArea displayText;

	private JLabel urlLabel;
	private JTextField urlText;

	private JLabel userLabel;
	private JTextField userText;

	private JLabel pwdLabel;
	private JPasswordField pwdText;

	private JButton connectButton;
	private JFrame connectFrame;

	private String jdbcUrl = "";


  private JScrollPane scrollableTextA;
  private JScrollPane scrollableTextR;

	/**
	 * Default JDBC URL, replaced in init by a non-empty jdbcUrl parameter; the logon window shows
	 * it read-only, so it can't be edited there.
	 */
	public String url = "jdbc:easysoft:";
	/**
	 * SQL text that doTask executes as given; init replaces it with a non-empty query parameter.
	 */
	public String query = "tables";

	public synchronized void start () {

		// Prevents a second worker while one is active.
		if (thread == null) {
			message = "Connecting to database";
		
			thread = new Thread (this);
			thread.start ();
		}
	}

	public void init () {

		String q = "";

		// A failing or absent parameter leaves q empty or null, so the default query stays.
		try {
			q = getParameter("query");
		}
		catch (Exception ignored) { }
		
		if (q != null && !q.equals(""))
			query = q;


		try {
			jdbcUrl = getParameter ("jdbcUrl");
		}
		catch (Exception ignored) { }

		if (jdbcUrl != null && !jdbcUrl.equals(""))
			url = jdbcUrl; 

		JPanel p = new JPanel();

		p.setLayout (new BorderLayout(5, 5));

		// The null checks mean a repeated init adds no second copy of either text area.
		if (textA == null) {
			textA = new JTextArea(message);
			textA.setRows(2);
			textA.setEditable(false);
			scrollableTextA = new JScrollPane(textA);
			p.add(scrollableTextA, BorderLayout.NORTH);
		}

  	if (textR == null) {
			textR = new JTextArea("");
			textR.setEditable(false);
			scrollableTextR = new JScrollPane(textR);
			p.add(scrollableTextR, BorderLayout.CENTER);
		}

		this.getContentPane().add(p);
	}

	public void run () {

		// Only builds and shows the logon window; the connect work happens later, when the button
		// is pressed.
		textA.setText("Getting logon information");

		try {

			displayText = new JTextArea(6,40);
			connectFrame = new JFrame("Result Set");

			connectFrame.setSize(450, 125);

			urlLabel = new JLabel("URL:");
			urlText = new JTextField(url);
			urlText.setFont(new Font("dialog", Font.BOLD, 12));
			urlText.setEditable(false);


			userLabel = new JLabel("Logon User:");
			userText = new JTextField("");
			userText.setFont(new Font("dialog", Font.BOLD, 12));

			pwdLabel = new JLabel("Login PWD:");
			pwdText = new JPasswordField("");
			pwdText.setFont(new Font("dialog", Font.BOLD, 12));

			connectButton = new JButton("Connect");
			// Connecting and querying run on the thread that delivers the button event, not on
			// this worker.
			connectButton.addActionListener(
				new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					buttonConnect();
				}
			}
			);

			JPanel p1 = new JPanel();


			connectFrame.getContentPane().setLayout(new BorderLayout(5, 5));
			p1.setLayout(new BorderLayout(5, 5));

			JPanel p2 = new JPanel();
			JPanel p3 = new JPanel();
			JPanel p4 = new JPanel();

			p1.add(p2, BorderLayout.WEST);
			p1.add(p3, BorderLayout.CENTER);
			p1.add(p4, BorderLayout.EAST);

			
			p2.setLayout(new GridLayout(3,1, 5, 5));
			p3.setLayout(new GridLayout(3,1, 5, 5));
			p4.setLayout(new GridLayout(3,1, 5, 5));
			
			p2.add(urlLabel);
			p2.add(userLabel);
			p2.add(pwdLabel);

			p3.add(urlText);
			p3.add(userText);
			p3.add(pwdText);

			p4.add(connectButton);

			connectFrame.getContentPane().add(p1);

			connectFrame.setVisible(true);

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Connection getJOBConnection ()
	throws SQLException {
		try {

			// Loads the driver by reflection so DriverManager can find it; any lookup or
			// instantiation failure is rethrown as an SQLException.
			Class.forName ("easysoft.sql.jobDriver").newInstance ();
		}
		catch (Exception e) {
			throw new SQLException ("Can't find Database driver class: " + e);
		}

		Properties props = new Properties();
		String tmpstr = null;

		tmpstr = userText.getText();
		if (tmpstr != null) 
			props.put("logonuser", tmpstr);

		tmpstr = new String(pwdText.getPassword());
		if (tmpstr != null)
			props.put("logonpassword", tmpstr);

		textA.setText("Connecting");

		// The driver receives the logon user and password through these two property keys.
		return DriverManager.getConnection(url, props);
	}

	/**
	 * Each row becomes one line of column values, each followed by ", ", including the last; SQL
	 * nulls appear as "null". The connection is closed, with its statement, even when a step
	 * fails.
	 */
	public void doTask (Connection con) throws SQLException {
		
		try {
			Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(query);
			ResultSetMetaData rsmd = rs.getMetaData();
			int cc = rsmd.getColumnCount();
			String text = "";
			String data = "";

			while (rs.next()) {
				data = "";
				for (int i = 1; i <= cc; i++) {
					data += rs.getString(i) + ", ";
				}
				text += data + "\n";
			}

			textR.setText(text);
			rs.close();
			stmt.close();
		}
		finally {
			con.close();
		}
		textA.setText("Run complete");
	}

	/**
	 * Clearing thread lets the next start call launch a new worker.
	 */
	synchronized void setError (String msg) {

		textA.setText(msg);
		thread = null;
		this.repaint();
	}

	private void buttonConnect() {

			// The logon window is hidden before connecting, so a failed attempt leaves only the
			// error message in the status area.
			connectFrame.setVisible(false);
		
		try {

			Connection c = null;

			c = getJOBConnection ();

			doTask (c);
		}
		catch (Exception e) {

			setError(e.getMessage());
		}
	}

}

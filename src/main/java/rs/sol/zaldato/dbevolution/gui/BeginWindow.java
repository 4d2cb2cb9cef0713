/*
 * Builds the start frame where the user picks the old and new XMI models, an output file and a
 * config file, then hands control to MainProg. Browse buttons fill the text fields through file
 * choosers, and the getters return whatever text the fields hold at call time. Start disables
 * itself and calls mprog.partDone(); it stays disabled until showError or reset turns it back on.
 * Clicking the help icon copies bundled HTML pages and images to a temporary directory and opens
 * the help page with the desktop's default application.
 */
package rs.sol.zaldato.dbevolution.gui;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import rs.sol.zaldato.dbevolution.main.MainProg;

public class BeginWindow extends JFrame implements IBeginGui {

	private JButton startButton = new JButton("Start");
	private JButton chooseOldButton = new JButton("Browse..");
	/**
	 * A label used as a button: HelpListener handles clicks and swaps its icon on press and
	 * release.
	 */
	private JLabel helpButton = new JLabel(
			new ImageIcon(getClass().getResource("/images/Help-icon.png")));
	private JButton chooseNewButton = new JButton("Browse..");
	private JButton chooseOutButton = new JButton("Browse..");
	private JButton chooseConfButton = new JButton("Browse..");
	/**
	 * These default names stay in the fields until the user types or browses; nothing checks the
	 * text before the getters return it.
	 */
	private JTextField oldFName = new JTextField("a.xmi");
	private JTextField newFName = new JTextField("b.xmi");
	private JTextField confFName = new JTextField("zaldato-config.xml");
	private JTextField outFName = new JTextField("diff.txt");
	/**
	 * OpenConfAction also opens newChooser, so the new-model and config dialogs share its current
	 * directory and its .xmi filter.
	 */
	private JFileChooser oldChooser = new JFileChooser(System
			.getProperty("user.dir"));
	private JFileChooser newChooser = new JFileChooser(System
			.getProperty("user.dir"));
	private JFileChooser outChooser = new JFileChooser();

	/**
	 * Reference to the frame itself, so inner listeners can pass it as the parent of chooser
	 * dialogs.
	 */
	private BeginWindow bwthis;

	private MainProg mprog;

	public BeginWindow(MainProg mp) {
		super("Database evolution");
		mprog = mp;
		// Closing this frame ends the whole program, not just the window.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Create and set up the content pane.
		JPanel newContentPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 10,
				10));
		bwthis = this;
		newContentPane.setOpaque(true);
		setContentPane(newContentPane);

		// Add text
		JLabel titleLabel = new JLabel("UML model matching");
		titleLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		titleLabel.setPreferredSize(new Dimension(353, 18));
		newContentPane.add(titleLabel);
		helpButton.setFont(helpButton.getFont().deriveFont(Font.BOLD));
		newContentPane.add(helpButton);
		JLabel resLabel = new JLabel(
				"<html>Please select input files, output file, and ZaldaTo config file,"
						+ "<br>then click start button to begin scheme matching.</html>");
		resLabel.setPreferredSize(new Dimension(400, 30));
		newContentPane.add(resLabel);
		JLabel oldmLabel = new JLabel("Old model:");
		JLabel newmLabel = new JLabel("New model:");
		JLabel ofLabel = new JLabel("Output file:");
		JLabel confLabel = new JLabel("Config file:");

		// Layout sizes in pixels: rowh is the field height, lrowh the label height, tfw the field
		// width and linew the row width. Each row panel is rowh + lrowh + 4 = 46 high.
		int rowh = 26;
		int lrowh = 16;
		int tfw = 300;
		int linew = 406;
		// adding panel for the first file
		JPanel oldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		oldPanel.add(oldmLabel);
		// The label is as wide as the whole row, so FlowLayout wraps the text field and Browse
		// button onto a second line under it.
		oldmLabel.setPreferredSize(new Dimension(linew, lrowh));
		oldPanel.add(oldFName);
		oldFName.setPreferredSize(new Dimension(tfw, rowh));
		oldPanel.add(chooseOldButton);
		chooseOldButton.addActionListener(new OpenOldAction());
		newContentPane.add(oldPanel);
		oldPanel.setPreferredSize(new Dimension(linew, rowh + lrowh + 4));

		// the second file
		JPanel newfPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		newfPanel.add(newmLabel);
		newmLabel.setPreferredSize(new Dimension(linew, lrowh));
		newfPanel.add(newFName);
		newFName.setPreferredSize(new Dimension(tfw, rowh));
		newfPanel.add(chooseNewButton);
		chooseNewButton.addActionListener(new OpenNewAction());
		newContentPane.add(newfPanel);
		newfPanel.setPreferredSize(new Dimension(linew, rowh + lrowh + 4));

		// the output file
		JPanel oldfPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		oldfPanel.add(ofLabel);
		ofLabel.setPreferredSize(new Dimension(linew, lrowh));
		oldfPanel.add(outFName);
		outFName.setPreferredSize(new Dimension(tfw, rowh));
		oldfPanel.add(chooseOutButton);
		chooseOutButton.addActionListener(new OpenOutAction());
		newContentPane.add(oldfPanel);
		oldfPanel.setPreferredSize(new Dimension(linew, rowh + lrowh + 4));

		// the configuration file
		JPanel confPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		confPanel.add(confLabel);
		confLabel.setPreferredSize(new Dimension(linew, lrowh));
		confPanel.add(confFName);
		confFName.setPreferredSize(new Dimension(tfw, rowh));
		confPanel.add(chooseConfButton);
		chooseConfButton.addActionListener(new OpenConfAction());
		newContentPane.add(confPanel);
		confPanel.setPreferredSize(new Dimension(linew, rowh + lrowh + 4));

		// Only the model choosers get the .xmi filter; the output chooser shows every file.
		newChooser.addChoosableFileFilter(new MyFilter());
		oldChooser.addChoosableFileFilter(new MyFilter());

		JPanel startPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		newContentPane.add(startPanel);
		startPanel.setPreferredSize(new Dimension(400, 32));
		startPanel.add(startButton);
		startButton.setPreferredSize(new Dimension(80, 28));
		startButton.addActionListener(new StartListener());
		helpButton.addMouseListener(new HelpListener());

		// Centers the frame horizontally at midX - 203 with width 414. Vertically, if midY()
		// returns 540, y is (1080 - 378) / 4 = 175.
		int height = 378;
		setBounds(GuiUtil.midX() - linew / 2,
				(GuiUtil.midY() * 2 - height) / 4, linew + 8, height);
		setResizable(false);
		startButton.setToolTipText("Click this button to start scheme matching.");
		// The frame is made visible only after every component and listener is in place.
		setVisible(true);
	}

	/**
	 * This listener responds to the button click and starts processing the
	 * chosen class diagrams.
	 */
	class StartListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Disabling first stops a second click from starting another run while partDone works.
			// The button is enabled again only by showError or reset.
			startButton.setEnabled(false);
			try {
				mprog.partDone();
			} catch (Exception e1) {
				showError(e1);
				startButton.setEnabled(true);
			}
		}
	}

	/**
	 * Copies an embedded resource into the temporary directory. Returns null
	 * after showing the error if the copy fails.
	 */
	private File extractFiletoTmp(String fname, String destDir) {
		try {
			File f;
			// destDir must end with a separator; it is resolved inside the tmpdir directory.
			f = new File(System.getProperty("java.io.tmpdir"), destDir + fname);
			f.deleteOnExit();
			// The leading slash looks the resource up at the classpath root. A missing resource
			// yields null, and the read below then throws.
			InputStream inputStream = getClass().getResourceAsStream("/" + fname);
			OutputStream out = new FileOutputStream(f);
			byte buf[] = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop. Data is copied in chunks of
			// up to 1024 bytes.
			while ((len = inputStream.read(buf)) > 0)
				out.write(buf, 0, len);
			out.close();
			inputStream.close();
			return f;
		} catch (Exception e) {
			showError(e);
			return null;
		}
	}

	/**
	 * Copies needed files from embedded resources to temporary directory and
	 * opens the help page with the default application.
	 */
	class HelpListener extends MouseAdapter {
		public void mouseClicked(MouseEvent event) {
			try {

				// create a temp dir
				File tmpDir = new File(System.getProperty("java.io.tmpdir"),
						"evschema.tmp");
				tmpDir.mkdir();
				// deleteOnExit deletes in reverse order of registration. Registering the
				// directories before their files lets the files go first, so the then-empty
				// directories can be removed.
				tmpDir.deleteOnExit();
				// The images subfolder must exist before the image files are extracted into it.
				File tmpimageDir = new File(tmpDir.getAbsolutePath() + "/images");
				tmpimageDir.mkdir();
				tmpimageDir.deleteOnExit();
				// Only the directory name plus a slash is passed, because extractFiletoTmp
				// resolves it against tmpdir itself.
				extractFiletoTmp("images/attr.png", tmpDir.getName() + "/");
				extractFiletoTmp("images/modclas.png", tmpDir.getName() + "/");
				extractFiletoTmp("images/newdelclas.png", tmpDir.getName() + "/");
				extractFiletoTmp("images/tooltipassoc.png", tmpDir.getName() + "/");
				extractFiletoTmp("images/tooltipclas.png", tmpDir.getName() + "/");
				extractFiletoTmp("images/tooltippackage.png", tmpDir.getName() + "/");
				extractFiletoTmp("content.html", tmpDir.getName() + "/");
				extractFiletoTmp("main.html", tmpDir.getName() + "/");
				// help.html is extracted last, so the other pages and images are already on disk
				// when it opens.
				Desktop.getDesktop().open(
						extractFiletoTmp("help.html", tmpDir.getName() + "/"));
			} catch (IOException e) {
				showError(e);
			}
		}

		/**
		 * Shows the pressed icon while the mouse button is down; mouseReleased restores the normal
		 * one.
		 */
		public void mousePressed(MouseEvent event) {
			((JLabel) event.getSource()).setIcon(new ImageIcon(getClass()
					.getResource("/images/Help_pressed.png")));
		}

		public void mouseReleased(MouseEvent event) {
			((JLabel) event.getSource()).setIcon(new ImageIcon(getClass()
					.getResource("/images/Help-icon.png")));
		}
	}

	/**
	 * This listener responds to button clicks and enables the user to chose the
	 * old file using the JFileChooser.
	 */
	class OpenOldAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			// Only an approved choice overwrites the field; Cancel leaves the previous path in
			// place.
			int retval = oldChooser.showOpenDialog(bwthis);
			if (retval == JFileChooser.APPROVE_OPTION)
				oldFName.setText(oldChooser.getSelectedFile().getPath());
		}
	}

	/**
	 * This listener responds to button clicks and enables the user to chose the
	 * new file using the JFileChooser.
	 */
	class OpenNewAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			int retval = newChooser.showOpenDialog(bwthis);
			if (retval == JFileChooser.APPROVE_OPTION)
				newFName.setText(newChooser.getSelectedFile().getPath());
		}
	}

	/**
	 * This listener responds to button clicks and enables the user to chose the
	 * output file using the JFileChooser.
	 */
	class OpenOutAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			int retval = outChooser.showOpenDialog(bwthis);
			if (retval == JFileChooser.APPROVE_OPTION)
				outFName.setText(outChooser.getSelectedFile().getPath());
		}
	}

	/**
	 * This listener responds to button clicks and enables the user to chose the
	 * configuration file using the JFileChooser.
	 */
	class OpenConfAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			int retval = newChooser.showOpenDialog(bwthis);
			if (retval == JFileChooser.APPROVE_OPTION)
				confFName.setText(newChooser.getSelectedFile().getPath());
		}
	}

	/**
	 * Accepts directories so the user can still navigate folders. The extension test is
	 * case-sensitive, so a name ending in .XMI is hidden.
	 */
	class MyFilter extends FileFilter {

		@Override
		public boolean accept(File file) {
			String filename = file.getName();
			return filename.endsWith(".xmi") || file.isDirectory();
		}

		@Override
		public String getDescription() {
			return "*.xmi";
		}
	}

	public String getOldModName() {
		return oldFName.getText();
	}

	public String getNewModName() {
		return newFName.getText();
	}

	/**
	 * With a null parent, the dialog is centered on the screen. Re-enabling Start lets the user
	 * retry after any reported failure.
	 */
	public void showError(Exception e) {
		JOptionPane.showMessageDialog(null, e, "Inane error",
				JOptionPane.ERROR_MESSAGE);
		startButton.setEnabled(true);

	}

	public String getOutputFileName() {
		return outFName.getText();
	}

	@Override
	public void reset() {
		startButton.setEnabled(true);
	}

	@Override
	public String getConfFName() {
		return confFName.getText();
	}
}

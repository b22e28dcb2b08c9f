/*
 * Builds a Swing panel that registers products in a local database directory, lists them, shows
 * their stored values, and unregisters them, using one shared USAgent plus short-lived ProfileMgr
 * instances. The constructor first fixes the database directory and hands it to the agent, and
 * only then builds the panels, because building the list panel already scans that directory for
 * product files. Install reads the text fields, stores them as profile and agent values along with
 * CPU, MAC and OS data gathered from shell commands and system properties, then refreshes the
 * list. Uninstall, Set and Upload Profile act on the single GUID selected in the list.
 */
package com.intel.lde;

import com.intel.ism.gui.Common;

import isus.IProfile;
import isus.IProfileCollection;
import isus.ProfileMgr;
import isus.USAgent;
import isus.shared.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class Gui extends JPanel {
	/**
	 * The left side holds the data-entry panels and the right side holds the product list above
	 * the action buttons.
	 */
	private JPanel jpnLeft, jpnRight;
	private JPanel jpnInstallData, jpnCore, jpnActivation, jpnSettings,
			jpnButtons, jpnList;
	/**
	 * Input fields read by btnInstallClick; only the GUID, Version and FNC Server URL fields must
	 * be non-empty, while every other field is optional.
	 */
	private JTextField jtfGuid, jtfVersion, jtfProductName, jtfSN, jtfMediaID,
			jtfUpdateID, jtfProductID, jtfFulfillmentID, jtfFNCServerURL;
	/**
	 * Shows one GUID per ".properties" file found in databaseDir; single selection, so
	 * getSelectedValue is the only product that the actions touch.
	 */
	private JList list;

	// Constants:
	private static final String profileGroupPublic = "Public";
	/**
	 * Stored in place of any optional field left empty, so every key always gets written with some
	 * value.
	 */
	private static final String undefinedProperty = "NONE";

	/**
	 * One agent instance for the panel's whole life; setDataBaseDir must point it at the database
	 * directory before any register or lookup call.
	 */
	private final USAgent agt = new USAgent();

	/**
	 * Set once by setDataBaseDir and read on every list refresh.
	 */
	private String databaseDir;

	public Gui() {
		// Must run before createJpnList, which calls fillInstalledProductList and would otherwise
		// build a File from a null path.
		setDataBaseDir();
		// Create the two side panels
		jpnLeft = new JPanel();
		jpnRight = new JPanel();

		// Create the panels for the left side
		jpnInstallData = new JPanel();
		// Core sits above Activation inside the Install Data box, with Settings below that on the
		// left side.
		createJpnCore();
		createJpnActivation();
		createJpnSettings();

		// Create the panels for the right side
		createJpnButtons();
		createJpnList();

		// Organize panel objects for the left side
		jpnInstallData.setBorder(BorderFactory.createTitledBorder("Install Data"));
		jpnInstallData.setLayout(new BorderLayout());
		jpnInstallData.add("North", jpnCore);
		jpnInstallData.add("Center", jpnActivation);
		jpnLeft.setLayout(new BorderLayout());
		jpnLeft.add("North", jpnInstallData);
		jpnLeft.add("Center", jpnSettings);

		// Organize panel objects for the right side
		jpnRight.setLayout(new BorderLayout());
		// The list takes the Center so it absorbs extra height, leaving the buttons at their
		// preferred size along the bottom.
		jpnRight.add("South", jpnButtons);
		jpnRight.add("Center", jpnList);

		// Organize the entire panel
		setLayout(new BorderLayout());
		add("West", jpnLeft);
		add("East", jpnRight);
	}

	private void createJpnCore() {
		jpnCore = new JPanel();
		jpnCore.setBorder(BorderFactory.createTitledBorder("Core"));
		jtfGuid = new JTextField(20);
		jtfProductName = new JTextField(20);
		jtfVersion = new JTextField(20);

		// The asterisk marks the two fields that btnInstallClick rejects when empty.
		JLabel jlbGuid = new JLabel("GUID *"), jlbProductName = new JLabel(
				"Product Name"), jlbVersion = new JLabel("Version *");

		// Organize this panel with its components
		GridBagLayout gbl = new GridBagLayout();
		// All four grid helpers use the same weights, insets and NORTHWEST anchor; labels go in
		// column 0 and fields in column 1, one pair per row.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(4, 4, 0, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbl.setConstraints(jlbGuid, gbc);
		// Row 0 is GUID, row 1 is Version and row 2 is Product Name, which differs from the order
		// the fields were created in.
		gbc.gridx++;
		gbl.setConstraints(jtfGuid, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbl.setConstraints(jlbVersion, gbc);
		gbc.gridx++;
		gbl.setConstraints(jtfVersion, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbl.setConstraints(jlbProductName, gbc);
		gbc.gridx++;
		gbl.setConstraints(jtfProductName, gbc);

		jpnCore.setLayout(gbl);
		jpnCore.add(jlbGuid);
		jpnCore.add(jtfGuid);
		jpnCore.add(jlbVersion);
		jpnCore.add(jtfVersion);
		jpnCore.add(jlbProductName);
		jpnCore.add(jtfProductName);
	}

	private void createJpnActivation() {
		jpnActivation = new JPanel();
		jpnActivation.setBorder(BorderFactory.createTitledBorder("Activation"));
		jtfFulfillmentID = new JTextField(20);
		jtfMediaID = new JTextField(20);
		jtfProductID = new JTextField(20);
		jtfSN = new JTextField(20);
		jtfUpdateID = new JTextField(20);

		JLabel jlbFulfillmentID = new JLabel("Fulfillment ID"), jlbMediaID = new JLabel(
				"Media ID"), jlbProductID = new JLabel("Product ID"), jlbSN = new JLabel(
				"SN"), jlbUpdateID = new JLabel("Update ID");

		// Organize this panel with its components
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(4, 4, 0, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		// Rows run SN, Media ID, Update ID, Product ID, Fulfillment ID, one label and field per
		// row.
		gbl.setConstraints(jlbSN, gbc);
		gbc.gridx++;
		gbl.setConstraints(jtfSN, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbl.setConstraints(jlbMediaID, gbc);
		gbc.gridx++;
		gbl.setConstraints(jtfMediaID, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbl.setConstraints(jlbUpdateID, gbc);
		gbc.gridx++;
		gbl.setConstraints(jtfUpdateID, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbl.setConstraints(jlbProductID, gbc);
		gbc.gridx++;
		gbl.setConstraints(jtfProductID, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbl.setConstraints(jlbFulfillmentID, gbc);
		gbc.gridx++;
		gbl.setConstraints(jtfFulfillmentID, gbc);

		jpnActivation.setLayout(gbl);
		jpnActivation.add(jlbSN);
		jpnActivation.add(jtfSN);
		jpnActivation.add(jlbMediaID);
		jpnActivation.add(jtfMediaID);
		jpnActivation.add(jlbUpdateID);
		jpnActivation.add(jtfUpdateID);
		jpnActivation.add(jlbProductID);
		jpnActivation.add(jtfProductID);
		jpnActivation.add(jlbFulfillmentID);
		jpnActivation.add(jtfFulfillmentID);
	}

	private void createJpnSettings() {
		jpnSettings = new JPanel();
		jpnSettings.setBorder(BorderFactory.createTitledBorder("Settings"));
		jtfFNCServerURL = new JTextField(30);
		// Initial value only; Install and Set both read whatever text the field holds at click
		// time.
		jtfFNCServerURL
				.setText("http://fnc-dev.example:8080/");

		// The current-server label is built from the field's text at this moment, so it starts out
		// showing the default URL.
		JLabel jlbFNCServerURL = new JLabel("FNC Server URL"), jlbCurrentFNCServer = new JLabel(
				"Current FNC Server"), jlbCurrentServerURL = new JLabel(
				jtfFNCServerURL.getText());

		JButton btnSet = new JButton("Set");
		btnSet.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				btnSetClick();
			}
		});

		// Organize this panel with its components
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(4, 4, 0, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		// Unlike the other panels, everything here stays in column 0, stacked one per row: label,
		// field, Set button, then the two current-server labels.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbl.setConstraints(jlbFNCServerURL, gbc);
		gbc.gridy++;
		gbl.setConstraints(jtfFNCServerURL, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbl.setConstraints(btnSet, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbl.setConstraints(jlbCurrentFNCServer, gbc);
		gbc.gridy++;
		gbl.setConstraints(jlbCurrentServerURL, gbc);

		jpnSettings.setLayout(gbl);
		jpnSettings.add(jlbFNCServerURL);
		jpnSettings.add(jtfFNCServerURL);
		jpnSettings.add(btnSet);
		jpnSettings.add(jlbCurrentFNCServer);
		jpnSettings.add(jlbCurrentServerURL);
	}

	private void createJpnButtons() {
		jpnButtons = new JPanel();

		JButton btnUploadProfile = new JButton("Upload Profile");

		// Unify the size of all the buttons
		Dimension dim = btnUploadProfile.getPreferredSize();

		JButton btnRefresh = new JButton("Refresh");
		btnRefresh.setPreferredSize(dim);

		JButton btnInstall = new JButton("Install");
		btnInstall.setPreferredSize(dim);
		JButton btnUninstall = new JButton("Uninstall");
		btnUninstall.setPreferredSize(dim);

		btnInstall.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				btnInstallClick();
			}
		});
		btnUninstall.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				btnUninstallClick();
			}
		});
		btnUploadProfile.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				btnUploadProfileClick();
			}
		});
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Refresh simply rescans the database directory; it keeps no cache.
				fillInstalledProductList();
			}
		});

		// Organize this panel with its components
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(4, 4, 0, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbl.setConstraints(btnUploadProfile, gbc);
		gbc.gridx++;
		gbl.setConstraints(btnRefresh, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbl.setConstraints(btnInstall, gbc);
		gbc.gridx++;
		gbl.setConstraints(btnUninstall, gbc);

		jpnButtons.setLayout(gbl);
		jpnButtons.add(btnUploadProfile);
		jpnButtons.add(btnRefresh);
		jpnButtons.add(btnInstall);
		jpnButtons.add(btnUninstall);
	}

	private void createJpnList() {
		jpnList = new JPanel();
		JLabel lbl = new JLabel(
				"Installed Products (double click for details)");
		list = new JList();

		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only a click count of exactly 2 opens the details, so single clicks just change the
		// selection.
		list.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					listMouseDblClicked();
				}
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}
		});

		// Fills the list during construction, which depends on databaseDir already being set.
		fillInstalledProductList();
		JScrollPane scrollPane = new JScrollPane(list);
		jpnList.setLayout(new BorderLayout());
		jpnList.add("North", lbl);
		jpnList.add("Center", scrollPane);
	}

	private void listMouseDblClicked() {
		// A double-click on empty list space can arrive with no selection; returning here avoids
		// passing a null product to ProfileMgr.
		if (list.getSelectedValues().length == 0) { // If nothing was selected
			return;
		}

		StringBuffer productInfo = new StringBuffer();

		String product = (String) list.getSelectedValue();
		ProfileMgr prf = new ProfileMgr();
		IProfileCollection prc = prf.getCollection(product);
		// Each stored profile entry becomes one line, for example group "Public", name "Version",
		// value "2.1" gives "Public: Version=2.1".
		for (int i = 0; i < prc.getCount(); i++) {
			IProfile p = prc.item(i);
			productInfo.append(p.getGroupName()).append(": ")
					.append(p.getName()).append("=").append(p.getValue())
					.append("\n");
		}
		JOptionPane.showMessageDialog(this, productInfo, "Info",
				JOptionPane.INFORMATION_MESSAGE);
	}

	private void btnInstallClick() {
		// Check the validity of the provided data
		String guid = jtfGuid.getText();
		// Checks run in field order and stop at the first empty one, so only one error dialog
		// appears per click.
		if (guid.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Please input product GUID",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (jtfVersion.getText().isEmpty()) {
			JOptionPane.showMessageDialog(this, "Please input product version",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (jtfFNCServerURL.getText().isEmpty()) {
			JOptionPane.showMessageDialog(this,
					"Please input FNC server URL", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Create the product database:
		agt.register(guid, jtfVersion.getText(), "1033",
				jtfFNCServerURL.getText(), "Default");

		// Fill in the provided core data:
		ProfileMgr prf = new ProfileMgr();
		// Version, product name and the activation IDs go through ProfileMgr under the "Public"
		// group, while SN, hardware and OS values are set through the agent, which takes no group
		// name.
		prf.addGroup(guid, profileGroupPublic);
		prf.setValue(guid, profileGroupPublic, "Version", jtfVersion.getText()
				.trim());
		if (jtfProductName.getText().isEmpty()) {
			prf.setValue(guid, profileGroupPublic, "ProductName",
					undefinedProperty);
		} else {
			prf.setValue(guid, profileGroupPublic, "ProductName",
					jtfProductName.getText());
			agt.setValue(guid, "SN", undefinedProperty);
		}
		// SN is always written: the field's text when given, otherwise "NONE".
		if (jtfSN.getText().isEmpty()) {
			agt.setValue(guid, "SN", undefinedProperty);
		} else {
			agt.setValue(guid, "SN", jtfSN.getText());
		}

		// Fill in other auto-generated properties:

		// CPU properties

		// Get CPU info as plain string
		String[] cmd_get_cpu_info = { "/bin/bash", "-c",
				"" };
		// The shell pipeline differs by OS: on macOS it reads sysctl keys, elsewhere it reads the
		// last matching lines of /proc/cpuinfo, and both echo one line "<brand> Family:<n>
		// Model:<n>".
		if (Common.isMac()) {
			cmd_get_cpu_info[2] = "echo $(/usr/sbin/sysctl -n machdep.cpu.brand_string) Family:$(/usr/sbin/sysctl -n machdep.cpu.family) Model:$(/usr/sbin/sysctl -n machdep.cpu.model)";
		} else {
			cmd_get_cpu_info[2] = "echo $(cat /proc/cpuinfo | grep 'model name' | tail -1 | cut -d':' -f2) Family:$(cat /proc/cpuinfo | grep family | tail -1 | cut -d':' -f2) Model:$(cat /proc/cpuinfo | grep '^model[[:space:]]*:' | tail -1 | cut -d':' -f2)";
		}
		String proc_info_str = ""; // Processor info as simple string

		try {
			// Passing bash -c with the pipeline as one argument lets the shell handle the pipes
			// and $(...) substitutions that exec alone would not.
			Process proc = Runtime.getRuntime().exec(cmd_get_cpu_info);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					proc.getInputStream()));
			String line = null;
			StringBuilder strbuf = new StringBuilder();

			// Output is drained before waitFor so the child cannot block on a full pipe; multiple
			// lines are joined with spaces and the result trimmed.
			while ((line = br.readLine()) != null) {
				strbuf.append(line).append(" ");
			}
			br.close();
			proc.waitFor();

			proc_info_str = strbuf.toString().trim();
		} catch (Throwable t) {
			System.out
					.println("regtool(): cannot obtain CPU info");
		}
		if (proc_info_str.isEmpty()) {
			proc_info_str = "Unknown";
		}

		// MAC properties

		// Get MAC address of the first interface as plain string
		String[] cmd_get_mac_addr = { "/bin/bash", "-c",
				"" };
		if (Common.isMac()) {
			// Takes the first interface's hardware address and keeps only fields 5 and 6, so
			// "aa:bb:cc:dd:ee:ff" becomes "ee:ff", the value stored under MACLast4.
			cmd_get_mac_addr[2] = "/sbin/ifconfig | grep ether | head -1 | sed 's/^.*ether[[:space:]]*\\(.*\\)/\\1/g' | cut -d':' -f5-6";
		} else {
			cmd_get_mac_addr[2] = "/sbin/ifconfig | grep HWaddr | head -1 | sed 's/^.*HWaddr[[:space:]]*\\(.*\\)/\\1/g' | cut -d':' -f5-6";
		}
		String mac_addr = ""; // MAC address

		try {
			Process proc = Runtime.getRuntime().exec(cmd_get_mac_addr);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					proc.getInputStream()));
			String line = null;
			StringBuilder strbuf = new StringBuilder();

			while ((line = br.readLine()) != null) {
				strbuf.append(line).append(" ");
			}
			br.close();
			proc.waitFor();

			mac_addr = strbuf.toString().trim();
		} catch (Throwable t) {
			System.out
					.println("regtool(): cannot obtain MAC address");
		}
		if (mac_addr.isEmpty()) {
			mac_addr = "Unknown";
		}

		agt.setValue(guid, "CPU", proc_info_str);
		agt.setValue(guid, "MACLast4", mac_addr);
		// OS name, version, architecture and language come from JVM system properties instead of
		// shell commands.
		agt.setValue(guid, "OSName", System.getProperty("os.name"));
		agt.setValue(guid, "OSVersion", System.getProperty("os.version"));
		agt.setValue(guid, "Arch", System.getProperty("os.arch"));
		agt.setValue(guid, "Locale", System.getProperty("user.language"));
		agt.setValue(guid, "RecordDemographics", "false");

		// Fill in the provided activation data:
		if (jtfMediaID.getText().isEmpty()) {
			prf.setValue(guid, profileGroupPublic, "MediaID",
					undefinedProperty);
		} else {
			prf.setValue(guid, profileGroupPublic, "MediaID",
					jtfMediaID.getText());
		}
		if (jtfUpdateID.getText().isEmpty()) {
			prf.setValue(guid, profileGroupPublic, "UpdateID",
					undefinedProperty);
		} else {
			prf.setValue(guid, profileGroupPublic, "UpdateID",
					jtfUpdateID.getText());
		}
		if (jtfProductID.getText().isEmpty()) {
			prf.setValue(guid, profileGroupPublic, "ProductID",
					undefinedProperty);
		} else {
			prf.setValue(guid, profileGroupPublic, "ProductID",
					jtfProductID.getText());
		}
		if (jtfFulfillmentID.getText().isEmpty()) {
			prf.setValue(guid, profileGroupPublic, "FulfillmentID",
					undefinedProperty);
		} else {
			prf.setValue(guid, profileGroupPublic, "FulfillmentID",
					jtfFulfillmentID.getText());
		}

		// Point the product at the FNC server
		agt.setNotificationServerURL(guid, jtfFNCServerURL.getText());
		// Refreshing here makes the new product's ".properties" file appear in the list straight
		// away.
		fillInstalledProductList();

		if (!Common.isMac()) { // Needed on non-Mac systems only
			// to set correct file permissions
			try {
				// Both file names come from Util.convert2UID(guid) under Util.getHome(), with
				// extensions ".pf" and ".properties"; chmod 644 makes them readable by all users
				// and writable only by the owner.
				String pfFile = Util.getHome() + System.getProperty("file.separator") +
						Util.convert2UID(guid) + ".pf";
				String pFile = Util.getHome() + System.getProperty("file.separator") + Util.convert2UID(guid)
						+ ".properties";
				// The chmod processes are started but not waited for, so the success dialog can
				// appear before they finish.
				Runtime.getRuntime().exec(new String[] { "/bin/chmod", "644", pfFile });
				Runtime.getRuntime().exec(new String[] { "/bin/chmod", "644", pFile });
			} catch (Exception ex) {
				System.out
						.println("regtool(): exception " + ex.getMessage());
			}
		}

		JOptionPane.showMessageDialog(this, "Product " + guid + " version "
				+ jtfVersion.getText() + " successfully installed", "Info",
				JOptionPane.INFORMATION_MESSAGE);
	}

	private void btnUninstallClick() {
		// Uninstall needs a selected GUID; without one it shows an error and changes nothing.
		if (list.getSelectedValues().length == 0) { // If nothing was selected
			JOptionPane.showMessageDialog(this,
					"Please select product to uninstall", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		String product = (String) list.getSelectedValue();
		// IncludeDefault is set to "0" before unRegister is called with the same "Default" value
		// that register received.
		agt.setValue(product, "IncludeDefault", "0");
		agt.unRegister(product, "Default");
		// Clearing the selection before the refresh keeps the removed GUID from staying selected.
		list.clearSelection();
		fillInstalledProductList();

		JOptionPane.showMessageDialog(this, "Product " + product
				+ " successfully " + "uninstalled", "Info",
				JOptionPane.INFORMATION_MESSAGE);
	}

	private void btnSetClick() {
		if (list.getSelectedValues().length == 0) { // If nothing was selected
			JOptionPane.showMessageDialog(this,
					"Please select product for which "
							+ "FNC server URL should be updated", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (jtfFNCServerURL.getText().isEmpty()) { // If URL wasn't supplied
			JOptionPane.showMessageDialog(this,
					"Please input FNC server URL first", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		String product = (String) list.getSelectedValue();
		// The new URL is stored before the connection test, so it stays set for the product even
		// when the test then fails and the error dialog appears.
		agt.setNotificationServerURL(product, jtfFNCServerURL.getText());
		if (!agt.isConnectedToNotificationServer(product)) { // If the server
																// can't be
			// reached
			JOptionPane.showMessageDialog(this,
					"Unable to connect to FNC server", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		JOptionPane.showMessageDialog(this, "FNC server URL set successfully",
				"Info", JOptionPane.INFORMATION_MESSAGE);
	}

	private void btnUploadProfileClick() {
		if (list.getSelectedValues().length == 0) { // If nothing was selected
			JOptionPane.showMessageDialog(this,
					"Please select product which profile should be uploaded",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		String product = (String) list.getSelectedValue();
		// Upload Profile stores nothing new; it first checks that the product's notification
		// server is reachable, then uploads the whole profile collection for that GUID.
		if (!agt.isConnectedToNotificationServer(product)) { // If the server
			// can't be reached
			JOptionPane.showMessageDialog(this,
					"Unable to connect to FNC server", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		ProfileMgr prf = new ProfileMgr();
		prf.uploadCollection(product);

		JOptionPane.showMessageDialog(this, "Profile for product " + product
				+ " successfully uploaded", "Info",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Rebuilds the list from the file names in databaseDir, so the list always mirrors the files
	 * on disk rather than any in-memory state.
	 */
	private void fillInstalledProductList() {
		list.removeAll();
		File file = new File(databaseDir);
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.endsWith(".properties")) {
					return true;
				}
				return false;
			}
		};
		String[] files = file.list(filter);
		ArrayList<String> guids = new ArrayList<String>();

		for (String fileName : files) {
			// The extension is stripped to give the GUID, for example "abc-123.properties" becomes
			// "abc-123".
			guids.add(fileName.replace(".properties", ""));
		}
		list.setListData(guids.toArray());
	}

	/**
	 * Resolves to "<user.home>/intel/ism/db", creating it with any missing parents; if that fails
	 * the whole JVM exits with status 1.
	 */
	private void setDataBaseDir() {
		databaseDir = System.getProperty("user.home") + "/intel/ism/db";
		if (!new File(databaseDir).exists()) {
			if (!new File(databaseDir).mkdirs()) {
				System.err.println("ERROR: Cannot create dir " + databaseDir);
				System.exit(1);
			}
		}

		// Tells the agent where its product database lives, which must happen before any register,
		// setValue or lookup call.
		agt.setProductBaseDir(databaseDir);
	}

	/**
	 * Shows the panel in a window of its own.
	 */
	public static void main(String[] args) {
		// The frame is built on the Swing event thread; pack sizes it to the panels' preferred
		// sizes, and closing the window ends the program.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Product Registration");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(new Gui());
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}

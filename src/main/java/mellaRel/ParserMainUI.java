/*
 * Runs a two-tab Swing window. The Generator tab collects asset and AAS names and identifiers, a
 * documents folder, a save folder and a file name. It passes them to ComponentToFile or
 * SystemToFile, whose start method writes the output file. The Server tab loads an XML or AASX
 * file into an in-memory BaSyx AAS server and can stop it again. If registry address and port are
 * given, it first removes any stale registry entry and attaches the registry. System.out and
 * System.err are redirected into the console text area, so every message and stack trace from the
 * handlers shows up there. The Start and Stop handlers share the aasscomponent field and toggle
 * which inputs are enabled, so a Stop only follows a successful Start.
 */
package mellaRel;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.SocketException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.eclipse.basyx.aas.metamodel.map.descriptor.AASDescriptor;
import org.eclipse.basyx.aas.registration.proxy.AASRegistryProxy;
import org.eclipse.basyx.components.aas.AASServerComponent;
import org.eclipse.basyx.components.aas.configuration.AASServerBackend;
import org.eclipse.basyx.components.aas.configuration.BaSyxAASServerConfiguration;
import org.eclipse.basyx.components.configuration.BaSyxContextConfiguration;
import org.eclipse.basyx.submodel.metamodel.api.identifier.IdentifierType;
import org.eclipse.basyx.submodel.metamodel.map.identifier.Identifier;
import org.eclipse.basyx.vab.exception.provider.ProviderException;

/**
 * A single frame whose constructor builds and wires every widget; the widgets are fields so the
 * event handlers can read their values and lock or unlock them.
 */
@SuppressWarnings("serial")
public class ParserMainUI extends JFrame {
	
	//objects for Generator
	private JTabbedPane tabbedPane = new JTabbedPane();
	
	/**
	 * Uses a null layout, so each child must get explicit bounds via setBounds or it keeps zero
	 * size and stays invisible.
	 */
	private JPanel panGenerator = new JPanel();
	
    private JLabel lnameAsset = new JLabel();
	private JTextField tfnameAsset = new JTextField();
	
	private JLabel lidAsset = new JLabel();
	private JTextField tfidAsset = new JTextField();
	/**
	 * Item order matters: the handlers map index 0 to IRI, 1 to IRDI and 2 to CUSTOM identifier
	 * types.
	 */
	private JComboBox<String> cbassetID = new JComboBox<String>();
	
	private JLabel ltype = new JLabel();
	
	private JLabel lnameAAS = new JLabel();
	private JTextField tfnameAAS = new JTextField();
	
	private JLabel lidAAS = new JLabel();
	private JTextField tfidAAS = new JTextField();
	private JComboBox<String> cbaasID = new JComboBox<String>();
	
	private JLabel ldocPath = new JLabel();
	private JTextField tfdocPath = new JTextField();
	private JButton bDocuments = new JButton();
	private JFileChooser fcdocPath = new JFileChooser();
	
	private JLabel lsavePath = new JLabel();
	private JTextField tfsavePath = new JTextField();
	private JButton bsavePath = new JButton();
	private JFileChooser fcsavePath = new JFileChooser();
	
	private JLabel lfilename = new JLabel();
	private JTextField tffilename = new JTextField();
	/**
	 * Index 0 means XML and any other index means AASX; tffilename_FocusLost picks the extension
	 * from this index.
	 */
	private JComboBox<String> cbfiletype = new JComboBox<String>();
	
	/**
	 * Starts selected, and rbGroupCompOrSys keeps exactly one of the two buttons selected;
	 * generation uses ComponentToFile when this one is selected and SystemToFile otherwise.
	 */
	private JRadioButton rbComponent = new JRadioButton("Component", true);
	private JRadioButton rbSystem = new JRadioButton("System");
	private ButtonGroup rbGroupCompOrSys = new ButtonGroup();
	
	private JButton bGenerateFile = new JButton();
	
	private JTextArea taConsole = new JTextArea();
	
	/**
	 * Printing to this stream goes through TextAreaOutputStream into taConsole; the constructor
	 * installs it as both standard out and standard error.
	 */
	private PrintStream out = new PrintStream(new TextAreaOutputStream(taConsole));
	
	private JScrollPane scrollPane = new JScrollPane( taConsole );
	
	//objects for Server
	private JPanel panServer = new JPanel();
	
	private JLabel lFilePath = new JLabel();
	private JTextField tfFilePath = new JTextField();
	private JButton bFilePath = new JButton();
	private JFileChooser fcFilePath = new JFileChooser();
	
	private JLabel lidAAS2 = new JLabel();
	private JTextField tfidAAS2 = new JTextField();
	/**
	 * Must list the same items in the same order as cbaasID, because panServer_Selected copies the
	 * selected index across.
	 */
	private JComboBox<String> cbaasID2 = new JComboBox<String>();
	
	private JLabel lRegIP = new JLabel();
	private JTextField tfRegIP = new JTextField();
	
	private JLabel lRegPort = new JLabel();
	private JTextField tfRegPort = new JTextField();
	
	private JLabel lServerPort = new JLabel();
	private JTextField tfServerPort = new JTextField();
	
	private JButton bStart = new JButton();
	private JButton bStop = new JButton();
	
	//AAS Server Component
	private AASServerComponent aasscomponent;
	
	
	public ParserMainUI()  {
		
		// Disposing rather than hiding the frame is what delivers windowClosed to the listener
		// below.
		this.setDefaultCloseOperation(
				javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// A test server that still runs is stopped with the window, as by its Stop button.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent evt) {
				// An enabled Stop button is the only record that a server is running.
				if (bStop.isEnabled())
					bStop_ActionPerformed(null);
			}
		});
		
		int frameWidth = 800;
		int frameHeight = 700;
		this.setSize(frameWidth, frameHeight);
		// Centers the fixed 800x700 frame; on a 1920x1080 screen, x = (1920 - 800) / 2 = 560 and y
		// = (1080 - 700) / 2 = 190.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		
		int x = (d.width - this.getSize().width) / 2;
		int y = (d.height - this.getSize().height) / 2;
		this.setLocation(x, y);
		this.setTitle("SmartMDSD to AAS Converter");
		this.setResizable(false);
		
		//Generator properties
		panGenerator.setLayout(null);
		
		//Server properties
		panServer.setLayout(null);
		
		// From here on, println output and printStackTrace calls anywhere in the process appear in
		// the console area instead of the terminal.
		System.setOut(out);
		System.setErr(out);
		
		//Generator components
		ltype.setBounds(530, 10, 50, 20);
		ltype.setText("Type");
		panGenerator.add(ltype);
		
		lnameAsset.setBounds(170, 50, 110, 20);
		lnameAsset.setText("Name of Asset:");
		panGenerator.add(lnameAsset);
		
		tfnameAsset.setBounds(290, 50, 190, 20);
		// Leaving the asset name field fills the still-empty identifier and AAS name fields from
		// it.
		tfnameAsset.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent evt) {
				tfnameAsset_FocusLost();
			}
			public void focusGained(FocusEvent evt) {
			}
		});
		panGenerator.add(tfnameAsset);
		
		lidAsset.setBounds(170, 90, 110, 20);
		lidAsset.setText("ID of Asset:");
		panGenerator.add(lidAsset);
		
		tfidAsset.setBounds(290, 90, 190, 20);
		panGenerator.add(tfidAsset);
		
		cbassetID.setBounds(490, 90, 140, 20);
		cbassetID.addItem("IRI, URI or URL");
		cbassetID.addItem("IRDI");
		cbassetID.addItem("Custom");
		panGenerator.add(cbassetID);
		
		lnameAAS.setBounds(170, 130, 110, 20);
		lnameAAS.setText("Name of AAS:");
		panGenerator.add(lnameAAS);
		
		tfnameAAS.setBounds(290, 130, 190, 20);
		panGenerator.add(tfnameAAS);
		
		lidAAS.setBounds(170, 170, 110, 20);
		lidAAS.setText("ID of AAS:");
		panGenerator.add(lidAAS);
		
		tfidAAS.setBounds(290, 170, 190, 20);
		panGenerator.add(tfidAAS);
		
		cbaasID.setBounds(490, 170, 140, 20);
		cbaasID.addItem("IRI, URI or URL");
		cbaasID.addItem("IRDI");
		cbaasID.addItem("Custom");
		panGenerator.add(cbaasID);
		
		ldocPath.setBounds(170, 210, 190, 20);
		ldocPath.setText("Folder path of documents:");
		panGenerator.add(ldocPath);
		
		tfdocPath.setBounds(370, 210, 215, 20);
		panGenerator.add(tfdocPath);
		
		fcdocPath.setDialogType(JFileChooser.OPEN_DIALOG);
		fcdocPath.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fcdocPath.setAcceptAllFileFilterUsed(false);
		// The documents chooser opens at this fixed folder and accepts only directories.
		fcdocPath.setCurrentDirectory(new File("/home/smartsoft/SOFTWARE/smartsoft/repos/ComponentRepository"));
		
		bDocuments.setBounds(595, 206, 35, 25);
		bDocuments.setText("...");
		bDocuments.setMargin(new Insets(2, 2, 2, 2));
		bDocuments.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				bDocuments_ActionPerformed(evt);
			}
		});
		panGenerator.add(bDocuments);
		
		lsavePath.setBounds(170, 250, 190, 20);
		lsavePath.setText("Save path of output file:");
		panGenerator.add(lsavePath);
		
		tfsavePath.setBounds(370, 250, 215, 20);
		panGenerator.add(tfsavePath);
		
		fcsavePath.setDialogType(JFileChooser.OPEN_DIALOG);
		fcsavePath.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fcsavePath.setAcceptAllFileFilterUsed(false);
		fcsavePath.setCurrentDirectory(new File("."));
		
		bsavePath.setBounds(595, 246, 35, 25);
		bsavePath.setText("...");
		bsavePath.setMargin(new Insets(2, 2, 2, 2));
		bsavePath.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				bSavepath_ActionPerformed(evt);
			}
		});
		panGenerator.add(bsavePath);
		
		lfilename.setBounds(170, 290, 110, 20);
		lfilename.setText("Filename:");
		panGenerator.add(lfilename);
		
		tffilename.setBounds(290, 290, 190, 20);
		tffilename.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent evt) {
				tffilename_FocusLost();
			}
			public void focusGained(FocusEvent evt) {
			}
		});
		panGenerator.add(tffilename);
		
		cbfiletype.setBounds(490, 290, 140, 20);
		cbfiletype.addItem("XML");
		cbfiletype.addItem("AASX");
		// Closing the type popup reapplies the extension, so switching to AASX turns "robot.xml"
		// into "robot.aasx" without refocusing the filename field.
		cbfiletype.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
				tffilename_FocusLost();
			}
			public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
			}
			public void popupMenuCanceled(PopupMenuEvent evt) {
			}
		});
		panGenerator.add(cbfiletype);
		
		rbComponent.setBounds(270, 330, 120, 25);
		rbSystem.setBounds(390, 330, 100, 25);
		rbGroupCompOrSys.add(rbComponent);
		rbGroupCompOrSys.add(rbSystem);
		panGenerator.add(rbComponent);
		panGenerator.add(rbSystem);
		
		bGenerateFile.setBounds(330, 370, 150, 25);
		bGenerateFile.setText("Generate File");
		bGenerateFile.setMargin(new Insets(2, 2, 2, 2));
		bGenerateFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				bGenerateFile_ActionPerformed(evt);
			}
		});
		panGenerator.add(bGenerateFile);
		
		tabbedPane.add("Generator", panGenerator);
		
		// Fires on every tab change but only acts when the Server tab becomes selected, prefilling
		// its fields from the Generator tab.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				if (tabbedPane.getSelectedIndex() == 1) {
					panServer_Selected(evt);
				}
			}
		});
		
		//Server components
		lFilePath.setBounds(170, 30, 190, 20);
		lFilePath.setText("Path of AAS file:");
		panServer.add(lFilePath);
		
		tfFilePath.setBounds(370, 30, 215, 20);
		panServer.add(tfFilePath);
		
		fcFilePath.setDialogType(JFileChooser.OPEN_DIALOG);
		fcFilePath.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fcFilePath.setAcceptAllFileFilterUsed(false);
		// Copies the save chooser's starting folder once, at construction; later navigation in the
		// save chooser does not move this one.
		fcFilePath.setCurrentDirectory(fcsavePath.getCurrentDirectory());
		fcFilePath.addChoosableFileFilter(new FileNameExtensionFilter("Asset Administration Shell (*.xml, *.aasx)","xml","aasx"));
		
		bFilePath.setBounds(595, 26, 35, 25);
		bFilePath.setText("...");
		bFilePath.setMargin(new Insets(2, 2, 2, 2));
		bFilePath.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				bFilepath_ActionPerformed(evt);
			}
		});
		panServer.add(bFilePath);
		
		lidAAS2.setBounds(170, 70, 110, 20);
		lidAAS2.setText("ID of AAS:");
		panServer.add(lidAAS2);
		
		tfidAAS2.setBounds(290, 70, 190, 20);
		panServer.add(tfidAAS2);
				
		cbaasID2.setBounds(490, 70, 140, 20);
		cbaasID2.addItem("IRI, URI or URL");
		cbaasID2.addItem("IRDI");
		cbaasID2.addItem("Custom");
		panServer.add(cbaasID2);
		
		lRegIP.setBounds(170, 110, 190, 20);
		lRegIP.setText("IP of Registry:");
		panServer.add(lRegIP);
		
		tfRegIP.setBounds(370, 110, 215, 20);
		panServer.add(tfRegIP);
		
		lRegPort.setBounds(170, 150, 190, 20);
		lRegPort.setText("Port of Registry:");
		panServer.add(lRegPort);
		
		tfRegPort.setBounds(370, 150, 215, 20);
		panServer.add(tfRegPort);
		
		lServerPort.setBounds(170, 190, 190, 20);
		lServerPort.setText("Port of this Server:");
		panServer.add(lServerPort);
		
		tfServerPort.setBounds(370, 190, 215, 20);
		panServer.add(tfServerPort);
		
		bStart.setBounds(100, 300, 190, 25);
		bStart.setText("Run Testserver...");
		bStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					bStart_ActionPerformed(evt);
				} catch(Exception e) {  
					e.printStackTrace();
					bStart.setEnabled(true);
					tfFilePath.setEditable(true);
					bFilePath.setEnabled(true);
					tfidAAS2.setEditable(true);
					cbaasID2.setEnabled(true);
					tfRegIP.setEditable(true);
					tfRegPort.setEditable(true);
					tfServerPort.setEditable(true);
				}
			}
		});
		panServer.add(bStart);
		
		bStop.setBounds(400, 300, 190, 25);
		bStop.setText("Stop Testserver");
		bStop.setEnabled(false);
		bStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					bStop_ActionPerformed(evt);
				} catch(Exception e) {
					e.printStackTrace();
					bStop.setEnabled(true);
					bStart.setEnabled(false);
					tfFilePath.setEditable(false);
					bFilePath.setEnabled(false);
					tfidAAS2.setEditable(false);
					cbaasID2.setEnabled(false);
					tfRegIP.setEditable(false);
					tfRegPort.setEditable(false);
					tfServerPort.setEditable(false);
				}
			}
		});
		panServer.add(bStop);
		
		tabbedPane.add("Server", panServer);
		
		scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The console is added straight to the content pane, outside the tabs, so output from both
		// tabs lands in one place.
		scrollPane.setAutoscrolls(true);
		scrollPane.setBounds(20, 440, 760, 200);
		
		//Main components
		this.getContentPane().add(scrollPane);
		this.getContentPane().add(tabbedPane);
		
		this.setVisible(true);
	}
	
	
	public static void main(String[] args) {
		new ParserMainUI();
	}
	
	/**
	 * Fills only empty fields, so values the user typed are kept; an asset name "Robot" gives AAS
	 * name "RobotAAS", and the two IDs become the fixed prefixes followed by "Robot".
	 */
	public void tfnameAsset_FocusLost() {
		if (!tfnameAsset.getText().isEmpty()) {
			if (tfidAsset.getText().isEmpty()) {
				tfidAsset.setText("www.examle.com/ids/asset/"+tfnameAsset.getText());
			}
			if (tfnameAAS.getText().isEmpty()) {
				tfnameAAS.setText(tfnameAsset.getText()+"AAS");
			}
			if (tfidAAS.getText().isEmpty()) {
				tfidAAS.setText("www.examle.com/ids/aas/"+tfnameAsset.getText());
			}
		}
	}
	
	/**
	 * The trailing-dot check runs even if the dialog is cancelled, so it also trims a typed path
	 * such as "/data/docs/." to "/data/docs/".
	 */
	public void bDocuments_ActionPerformed(ActionEvent evt) {
		if (fcdocPath.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			tfdocPath.setText(fcdocPath.getSelectedFile().toString());
		}
		if (tfdocPath.getText().endsWith(".")) {
			tfdocPath.setText(tfdocPath.getText().substring(0, tfdocPath.getText().length() - 1));
		}
	}
	
	/**
	 * Same flow as the documents button: stores the chosen directory, then drops a trailing "."
	 * from whatever the field holds.
	 */
	public void bSavepath_ActionPerformed(ActionEvent evt) {
		if (fcsavePath.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			tfsavePath.setText(fcsavePath.getSelectedFile().toString());
		}
		if (tfsavePath.getText().endsWith(".")) {
			tfsavePath.setText(tfsavePath.getText().substring(0, tfsavePath.getText().length() - 1));
		}
	}

	/**
	 * Keeps only the text before the first literal dot and appends the extension for the selected
	 * type; "my.robot.xml" with AASX selected becomes "my.aasx".
	 */
	public void tffilename_FocusLost() {
		if (!tffilename.getText().isEmpty()) {
			String[] filename = tffilename.getText().split("[.]");
			if (cbfiletype.getSelectedIndex() == 0) {
				tffilename.setText(filename[0]+".xml");
			} else {
				tffilename.setText(filename[0]+".aasx");
			}
		}
	}
	
	/**
	 * Generates only when all seven text fields are non-empty; otherwise it only prints a hint to
	 * the console.
	 */
	public void bGenerateFile_ActionPerformed(ActionEvent evt) {
		if (!tfnameAAS.getText().isEmpty() && !tfnameAsset.getText().isEmpty() && !tfidAAS.getText().isEmpty() 
				&& !tfidAsset.getText().isEmpty() && !tfdocPath.getText().isEmpty() && !tfsavePath.getText().isEmpty()
				&& !tffilename.getText().isEmpty()) {
			
			Identifier assetId = null;
			// Maps the combo index to the identifier type; the AAS identifier below uses the same
			// mapping.
			if (cbassetID.getSelectedIndex() == 0)  {
				assetId = new Identifier(IdentifierType.IRI, tfidAsset.getText());
			} else if (cbassetID.getSelectedIndex() == 1) {
				assetId = new Identifier(IdentifierType.IRDI, tfidAsset.getText());
			} else if (cbassetID.getSelectedIndex() == 2) {
				assetId = new Identifier(IdentifierType.CUSTOM, tfidAsset.getText());
			}
			Identifier aasId = null;
			if (cbaasID.getSelectedIndex() == 0) {
				aasId = new Identifier(IdentifierType.IRI, tfidAAS.getText());
			} else if (cbaasID.getSelectedIndex() == 1) {
				aasId = new Identifier(IdentifierType.IRDI, tfidAAS.getText());
			} else if (cbaasID.getSelectedIndex() == 2) {
				aasId = new Identifier(IdentifierType.CUSTOM, tfidAAS.getText());
			}
			if (rbComponent.isSelected()) {
				ComponentToFile x = new ComponentToFile(tfdocPath.getText(), tfsavePath.getText(), tffilename.getText(), 
						tfnameAAS.getText(), aasId, tfnameAsset.getText(), assetId);
				try {
					x.start();
				} catch (ParserConfigurationException | TransformerFactoryConfigurationError | TransformerException | IOException e) {
					e.printStackTrace();
				}
			} else {
				SystemToFile x = new SystemToFile(tfdocPath.getText(), tfsavePath.getText(), tffilename.getText(), 
						tfnameAAS.getText(), aasId, tfnameAsset.getText(), assetId);
				try {
					x.start();
				} catch (ParserConfigurationException | TransformerFactoryConfigurationError | TransformerException | IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			System.out.println("Check all fields");
		}
	}
	
	/**
	 * Prefills only empty fields, so values entered on the Server tab survive later tab switches.
	 * A save folder "/out" with filename "robot.xml" gives "/out/robot.xml", and a "/" is added
	 * only if the folder does not already end with one.
	 */
	public void panServer_Selected(ChangeEvent evt) {
		if (tfidAAS2.getText().isEmpty()) {
			tfidAAS2.setText(tfidAAS.getText());
			cbaasID2.setSelectedIndex(cbaasID.getSelectedIndex());
		}
		if (tfFilePath.getText().isEmpty() && !tfsavePath.getText().isEmpty()) {
			if (tfsavePath.getText().endsWith("/")) {
				tfFilePath.setText(tfsavePath.getText()+tffilename.getText());
			} else {
				tfFilePath.setText(tfsavePath.getText()+"/"+tffilename.getText());
			}
		}
	}
	
	public void bFilepath_ActionPerformed(ActionEvent evt) {
		if (fcFilePath.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			tfFilePath.setText(fcFilePath.getSelectedFile().toString());
		}
	}
	
	/**
	 * Needs only the file path and the server port; the registry is optional. Inputs are locked
	 * first, and any exception propagates to the Start listener, which unlocks them again.
	 */
	public void bStart_ActionPerformed(ActionEvent evt) throws NumberFormatException, SocketException {
		if (!tfFilePath.getText().isEmpty() && !tfServerPort.getText().isEmpty()) {
			bStart.setEnabled(false);
			tfFilePath.setEditable(false);
			bFilePath.setEnabled(false);
			tfidAAS2.setEditable(false);
			cbaasID2.setEnabled(false);
			tfRegIP.setEditable(false);
			tfRegPort.setEditable(false);
			tfServerPort.setEditable(false);
			
			Identifier aasId = null;
			if (cbaasID2.getSelectedIndex() == 0) {
				aasId = new Identifier(IdentifierType.IRI, tfidAAS2.getText());
			} else if (cbaasID2.getSelectedIndex() == 1) {
				aasId = new Identifier(IdentifierType.IRDI, tfidAAS2.getText());
			} else if (cbaasID2.getSelectedIndex() == 2) {
				aasId = new Identifier(IdentifierType.CUSTOM, tfidAAS2.getText());
			}
			
			// Serves under context path "/aas" on the address from IpAddress.getIPv4;
			// Integer.parseInt throws NumberFormatException for a non-numeric port before any
			// server object exists.
			BaSyxContextConfiguration contextConfig = new BaSyxContextConfiguration("/aas", "",IpAddress.getIPv4(), Integer.parseInt(tfServerPort.getText()));
			AASRegistryProxy registry = new AASRegistryProxy("http://"+tfRegIP.getText()+":"+tfRegPort.getText()+"/");
			// The file at the entered path is loaded into an in-memory backend.
			BaSyxAASServerConfiguration serverConfig = new BaSyxAASServerConfiguration(AASServerBackend.INMEMORY, tfFilePath.getText());
			aasscomponent = new AASServerComponent(contextConfig, serverConfig);
			// The registry is attached only when both IP and port are filled; otherwise the server
			// runs unregistered.
			if (!tfRegIP.getText().isEmpty() && !tfRegPort.getText().isEmpty()) {
				aasscomponent.setRegistry(registry);
				// remove an existing registration of this AAS before the server registers it again
				AASDescriptor aasDesc = null;
				try {
					aasDesc = registry.lookupAAS(aasId);
				} catch(ProviderException e) {}
				if (aasDesc != null) {
					try {
						registry.delete(aasDesc.getIdentifier());
					} catch(ProviderException e) {}
				}
			}
			aasscomponent.startComponent();
			System.out.println("Server running on: \""+contextConfig.getUrl()+"/shells\"");
			// Each "/" in the AAS ID is written as "%2F" so the ID fits in one URL path segment;
			// "urn:x/y" becomes "urn:x%2Fy". The four submodel names are fixed strings, not read
			// from the file.
			System.out.println("Submodel ComponentDefinition: \""+contextConfig.getUrl()+"/shells/"+tfidAAS2.getText().replaceAll("/", "%2F")+"/aas/submodels/ComponentDefinition/submodel\"");
			System.out.println("Submodel ComponentParameters: \""+contextConfig.getUrl()+"/shells/"+tfidAAS2.getText().replaceAll("/", "%2F")+"/aas/submodels/ComponentParameters/submodel\"");
			System.out.println("Submodel ComponentDatasheet: \""+contextConfig.getUrl()+"/shells/"+tfidAAS2.getText().replaceAll("/", "%2F")+"/aas/submodels/ComponentDatasheet/submodel\"");
			System.out.println("Submodel ComponentDocumentation: \""+contextConfig.getUrl()+"/shells/"+tfidAAS2.getText().replaceAll("/", "%2F")+"/aas/submodels/ComponentDocumentation/submodel\"");
			// Enabled only after startComponent returns, which also arms the stop-on-close
			// listener.
			bStop.setEnabled(true);
		} else {
			System.out.println("Check all fields");
		}
	}
	
	/**
	 * Disables Stop first, so the Stop listener's catch block has to re-enable it on failure.
	 * Removes the registry entry when IP and port are set, ignoring ProviderException, then stops
	 * the component and unlocks the Server inputs.
	 */
	public void bStop_ActionPerformed(ActionEvent evt) {
		bStop.setEnabled(false);
		Identifier aasId = null;
		if (cbaasID2.getSelectedIndex() == 0) {
			aasId = new Identifier(IdentifierType.IRI, tfidAAS2.getText());
		} else if (cbaasID2.getSelectedIndex() == 1) {
			aasId = new Identifier(IdentifierType.IRDI, tfidAAS2.getText());
		} else if (cbaasID2.getSelectedIndex() == 2) {
			aasId = new Identifier(IdentifierType.CUSTOM, tfidAAS2.getText());
		}
		AASRegistryProxy registry = new AASRegistryProxy("http://"+tfRegIP.getText()+":"+tfRegPort.getText()+"/");
		AASDescriptor aasDesc = null;
		if (!tfRegIP.getText().isEmpty() && !tfRegPort.getText().isEmpty()) {
			try {
				aasDesc = registry.lookupAAS(aasId);
				registry.delete(aasDesc.getIdentifier());
			} catch(ProviderException e) {}	
		}
		// Stops the component built by the most recent successful start.
		aasscomponent.stopComponent();
		bStart.setEnabled(true);
		tfFilePath.setEditable(true);
		bFilePath.setEnabled(true);
		tfidAAS2.setEditable(true);
		cbaasID2.setEnabled(true);
		tfRegIP.setEditable(true);
		tfRegPort.setEditable(true);
		tfServerPort.setEditable(true);
	}
}

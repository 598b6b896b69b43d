/*
 * Runs a console menu that generates an Asset Administration Shell file from a document folder,
 * publishes a shell file to a remote server, or hosts one on a local test server. Static fields
 * carry the last asset and shell names, the identifiers and the XML path from one menu round to
 * the next, so a generation can be followed by publishing or testing without typing them again.
 * One Scanner on standard input is passed into the helper methods so that all prompts read from
 * the same stream. Without the "cl" argument, main hands control to ParserMainUI instead.
 */
package mellaRel;

import java.io.IOException;
import java.net.SocketException;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.eclipse.basyx.aas.manager.ConnectedAssetAdministrationShellManager;
import org.eclipse.basyx.aas.metamodel.map.AssetAdministrationShell;
import org.eclipse.basyx.aas.metamodel.map.descriptor.AASDescriptor;
import org.eclipse.basyx.aas.registration.proxy.AASRegistryProxy;
import org.eclipse.basyx.components.aas.AASServerComponent;
import org.eclipse.basyx.components.aas.configuration.AASServerBackend;
import org.eclipse.basyx.components.aas.configuration.BaSyxAASServerConfiguration;
import org.eclipse.basyx.components.configuration.BaSyxContextConfiguration;
import org.eclipse.basyx.components.xml.XMLAASBundleFactory;
import org.eclipse.basyx.submodel.metamodel.api.ISubmodel;
import org.eclipse.basyx.submodel.metamodel.api.identifier.IIdentifier;
import org.eclipse.basyx.submodel.metamodel.api.identifier.IdentifierType;
import org.eclipse.basyx.submodel.metamodel.map.Submodel;
import org.eclipse.basyx.submodel.metamodel.map.identifier.Identifier;
import org.eclipse.basyx.support.bundle.AASBundle;
import org.eclipse.basyx.vab.exception.provider.ProviderException;
import org.xml.sax.SAXException;

public class ParserMain {

    /**
     * These fields are overwritten by each run of option 1 or 2 and only read again by later
     * rounds of the menu loop.
     */
    static String documentDirPath = "";
    static String xmlFilename = "";
    static String savePath = "";
    static String aasName = "";
    /**
     * Null until option 1, 2 or 9 sets it; option 9 reads null as "no identifier known yet" and
     * asks for one.
     */
    static IIdentifier aasId = null;
    static String assetName = "";
    static IIdentifier assetId = null;
    /**
     * Stays empty until a generation or a manual entry sets it. Options 8 and 9 offer to
     * reuse the path only when it is non-empty.
     */
    static String xmlCompleatePath = "";

    public static void main(String[] args) throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException, IOException, InterruptedException, SAXException {
        try {
            // The length check comes first so that starting with no arguments does not index into
            // an empty array; only the exact lowercase "cl" selects console mode.
            if (args.length != 0 && (args[0].equals("cl"))) {
                commandLine();
            } else {
                new ParserMainUI();
            }
        } catch (ParserException e) {
            // A ParserException from either mode is printed here and main then returns, which ends
            // the console session.
            e.printStackTrace();
        }

    }

    public static void commandLine() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException, IOException, InterruptedException, SAXException {
        // The Scanner wraps System.in and is closed only on exit, since closing it would also
        // close standard input for the later prompts.
        final Scanner myObj = new Scanner(System.in);
        String choice;

        // The loop ends only through the exit choice, which calls System.exit, or through an
        // exception leaving this method.
        while (true) {
            clearScreen();
            System.out.println("SmartMDSD Datasheet - Asset Administration Shell Generator\n\n"
                    + "This program can be used to generate an Asset Administration Shell (AAS) in XML and AASX data type "
                    + "with the help of the datasheets and documents of the SmartMDS Toolchain.\n\n"
                    + "Enter 1 for the generation of a AAS for a component\n"
                    + "Enter 2 for the generation of a AAS for a system\n"
                    + "Enter 8 for publishing the AAS on a Server\n"
                    + "Enter 9 for starting a testserver on this machine\n"
                    + "Enter 0 or exit for exit");

            choice = myObj.nextLine();
            if (choice.equals("1") || choice.equals("2")) {//Generation for Components or Systems
                clearScreen();
                if (choice.equals("1"))
                    System.out.println("--- Generation of a AAS for a component ---");
                else
                    System.out.println("--- Generation of a AAS for a system ---");

                //Get path from user input
                System.out.println("\nEnter the path of the document folder, where all documents of the component where placed:");
                documentDirPath = myObj.nextLine();

                System.out.println("\nEnter the path of goal folder for the AAS-File. Empty for current directory:");
                savePath = myObj.nextLine();

                System.out.println("\nEnter the Name of the XML-File (with \".xml\") or AASX-File (with \".aasx\"):");
                xmlFilename = myObj.nextLine();

                System.out.println("\nEnter the Name of the asset:");
                assetName = myObj.nextLine();

                System.out.println("\nEnter the Identifier of the Asset:");
                // The identifier text is read once; only the type choice is asked again on bad
                // input.
                String iString = myObj.nextLine();
                System.out.println("\nWhich Identifier Type is used for the Asset?\n" + "Enter 1 for IRI, URI or URL\n" + "Enter 2 for IRDI\n" + "Enter 3 for custom\n");
                String iType = myObj.nextLine();

                // Reset to null so that the loop runs even when an earlier generation left an
                // identifier here. Example: entering "4" prints the error and reads again, and a
                // following "2" builds an IRDI identifier from the text already given.
                assetId = null;
                while (assetId == null) {
                    if (iType.contentEquals("1")) {
                        assetId = new Identifier(IdentifierType.IRI, iString);
                    } else if (iType.equals("2")) {
                        assetId = new Identifier(IdentifierType.IRDI, iString);
                    } else if (iType.equals("3")) {
                        assetId = new Identifier(IdentifierType.CUSTOM, iString);
                    } else {
                        System.out.println("\nWrong input! Try again.");
                        iType = myObj.nextLine();
                    }
                }

                System.out.println("\nEnter the Name of the Asset Administration Shell:");
                aasName = myObj.nextLine();

                System.out.println("\nEnter the Identifier of the Asset Administration Shell:");
                iString = myObj.nextLine();
                System.out.println("Which Identifier Type is used?\n" + "Enter 1 for IRI, URI or URL\n" + "Enter 2 for IRDI\n" + "Enter 3 for custom\n");
                iType = myObj.nextLine();

                // Same reset and retry as for the asset identifier, now for the shell identifier.
                aasId = null;
                while (aasId == null) {
                    if (iType.contentEquals("1")) {
                        aasId = new Identifier(IdentifierType.IRI, iString);
                    } else if (iType.equals("2")) {
                        aasId = new Identifier(IdentifierType.IRDI, iString);
                    } else if (iType.equals("3")) {
                        aasId = new Identifier(IdentifierType.CUSTOM, iString);
                    } else {
                        System.out.println("\nWrong input! Try again.");
                        iType = myObj.nextLine();
                    }
                }
                System.out.println("-------------------");

                //Start Generation
                // The path is saved so that options 8 and 9 can offer it. It is read right after
                // start(), and the one-second sleep below is just a pause before the menu is
                // redrawn.
                if (choice.equals("1")) {
                    // Both generator classes take the same seven values in the same order; only
                    // the class chosen by the menu entry differs.
                    ComponentToFile x = new ComponentToFile(documentDirPath, savePath, xmlFilename, aasName, aasId, assetName, assetId);
                    x.start();
                    xmlCompleatePath = x.getCompleateXMLPath();
                } else {
                    SystemToFile x = new SystemToFile(documentDirPath, savePath, xmlFilename, aasName, aasId, assetName, assetId);
                    x.start();
                    xmlCompleatePath = x.getCompleateXMLPath();
                }
                System.out.println();
                Thread.sleep(1000);

            } else if (choice.equals("8")) {
                clearScreen();
                System.out.println("--- Publishing AAS on a Server ---");
                // Defaulting to "n" makes the path prompt appear whenever no path is stored yet.
                String yn = "n";
                if (!xmlCompleatePath.isEmpty()) {
                    System.out.println("\nDo you want to use the AAS with following XML File?:");
                    System.out.println(xmlCompleatePath);
                    System.out.println("\n (Y)es or (N)o?\n");
                    yn = myObj.nextLine();
                }
                // Any answer other than "N" or "n", including an empty line or "yes", keeps the
                // stored path.
                if (yn.equals("N") || yn.equals("n")) {

                    System.out.println("\nEnter the full XML file path:");
                    xmlCompleatePath = myObj.nextLine();
                }
                // publishAAS reads xmlCompleatePath directly, so the path must be settled before
                // this call.
                publishAAS(myObj);
            } else if (choice.equals("9")) {//Testserver
                clearScreen();
                System.out.println("--- Starting a local AAS-Testserver ---");
                String yn = "n";
                // Before the first generation aasId is null, so the identifier is always
                // asked for here.
                if (aasId != null) {
                    System.out.println("\nDo you want to use the Asset Administration Shell with following id?:");
                    System.out.println(aasId.getId());
                    System.out.println("\n (Y)es or (N)o?\n");
                    yn = myObj.nextLine();
                }
                if (yn.equals("N") || yn.equals("n")) {
                    System.out.println("\nEnter the Identifier of the Asset Administration Shell:");
                    String iString = myObj.nextLine();
                    System.out.println("\nWhich Identifier Type is used?\n" + "Enter 1 for IRI, URI or URL\n" + "Enter 2 for IRDI\n" + "Enter 3 for custom\n");
                    String iType = myObj.nextLine();

                    // Cleared so the retry loop builds a fresh identifier even though an older one
                    // existed.
                    aasId = null;
                    while (aasId == null) {
                        if (iType.contentEquals("1")) {
                            aasId = new Identifier(IdentifierType.IRI, iString);
                        } else if (iType.equals("2")) {
                            aasId = new Identifier(IdentifierType.IRDI, iString);
                        } else if (iType.equals("3")) {
                            aasId = new Identifier(IdentifierType.CUSTOM, iString);
                        } else {
                            System.out.println("\nWrong input! Try again.");
                            iType = myObj.nextLine();
                        }
                    }
                }
                // Reset because yn still holds the answer about the identifier. Without it,
                // answering "Y" there while no XML path is stored would skip the path prompt and
                // pass an empty path to testserver.
                yn = "n";
                if (!xmlCompleatePath.isEmpty()) {
                    System.out.println("\nDo you want to use the AAS with following XML File?:");
                    System.out.println(xmlCompleatePath);
                    System.out.println("\n (Y)es or (N)o?\n");
                    yn = myObj.nextLine();
                }
                if (yn.equals("N") || yn.equals("n")) {

                    System.out.println("\nEnter the full XML file path:");
                    xmlCompleatePath = myObj.nextLine();
                }
                // testserver uses both aasId and xmlCompleatePath, which the two questions above
                // have just settled.
                testserver(myObj);

            } else if (choice.equals("exit") | choice.equals("Exit") | choice.equals("0")) {
                myObj.close();
                System.out.println("\nEnd of Program");
                System.exit(0);
            } else {
                System.out.println("\nWrong input! Try again.");
                // The pause keeps the message visible before the next round prints the menu again.
                Thread.sleep(1000);
            }

        }
    }

    /**
     * Asks for the registry and target server addresses, loads the bundles from the stored XML
     * path and registers the shell and its submodels through the registry-backed manager.
     */
    private static void publishAAS(Scanner myObj) throws ParserConfigurationException, SAXException, IOException {
        System.out.println("\nEnter the IP-Address or hostname of the registry:");
        String rIp = myObj.nextLine();

        System.out.println("\nEnter the port of the registry:");
        String rPort = myObj.nextLine();

        System.out.println("\nEnter the IP-Address or hostname of the remote AAS server:");
        String sIp = myObj.nextLine();

        System.out.println("\nEnter the port of the remote AAS server:");
        String sPort = myObj.nextLine();

        AASRegistryProxy registry = new AASRegistryProxy("http://" + rIp + ":" + rPort + "/");
        ConnectedAssetAdministrationShellManager manager = new ConnectedAssetAdministrationShellManager(registry);
        // The path is taken as given; a missing or malformed file surfaces as the IOException or
        // SAXException this method declares.
        Set<AASBundle> aasBundles = new XMLAASBundleFactory(Paths.get(xmlCompleatePath)).create();
        // Only the first bundle the iterator returns is published; with an empty set next() throws
        // NoSuchElementException.
        AASBundle bundle = aasBundles.iterator().next();
        AssetAdministrationShell aas = (AssetAdministrationShell) bundle.getAAS();
        manager.createAAS(aas, "http://" + sIp + ":" + sPort + "/aasServer");
        // This runs after createAAS so that each submodel is added under the identification of the
        // shell just created.
        for (ISubmodel sm : bundle.getSubmodels()) {
            manager.createSubmodel(aas.getIdentification(), (Submodel) sm);
        }
    }

    /**
     * Starts an in-memory AAS server loaded from the stored XML file, registers it with the given
     * registry and stops it again once the user presses Enter.
     */
    private static void testserver(Scanner myObj) throws SocketException {
        System.out.println("\nEnter the IP-Address or hostname of the registry:");
        String rIp = myObj.nextLine();

        System.out.println("\nEnter the port of the registry:");
        String rPort = myObj.nextLine();

        System.out.println("\nEnter the port of this server:");
        // The port must be a decimal integer; any other text throws NumberFormatException out of
        // this method.
        int sPort = Integer.parseInt(myObj.nextLine());

        // Configure local AAS server
        BaSyxContextConfiguration contextConfig = new BaSyxContextConfiguration("/aas", "", IpAddress.getIPv4(), sPort);
        AASRegistryProxy registry = new AASRegistryProxy("http://" + rIp + ":" + rPort + "/");
        // The in-memory backend is filled from xmlCompleatePath, so the shell served is whatever
        // that file contains.
        BaSyxAASServerConfiguration serverConfig = new BaSyxAASServerConfiguration(AASServerBackend.INMEMORY, xmlCompleatePath);
        AASServerComponent aasscomponent = new AASServerComponent(contextConfig, serverConfig);

        // Link server with registry proxy
        aasscomponent.setRegistry(registry);

        // A ProviderException from the lookup is ignored, leaving aasDesc null, and is then
        // handled the same as "not registered".
        AASDescriptor aasDesc = null;
        try {
            aasDesc = registry.lookupAAS(aasId);
        } catch (ProviderException ex) {
        }

        if (aasDesc != null) {
            System.out.println("\nAn AAS with the same identifier is already registered. Continue?\nThe AAS gets unregistered at the registry!");
            System.out.println("\n (Y)es or (N)o?\n");
            String yn = myObj.nextLine();
            // Declining leaves the existing registration untouched, but the server below is still
            // started.
            if (yn.equals("Y") || yn.equals("y")) {
                try {
                    registry.delete(aasDesc.getIdentifier());
                } catch (ProviderException ex) {

                }
            }
        }

        aasscomponent.startComponent();

        System.out.println("Press any key to close server...");
        // nextLine returns only after a line is ended with Enter, so any typed text is read and
        // discarded.
        myObj.nextLine();

        try {
            // The registration is looked up again by aasId and removed before the component stops,
            // so the registry does not keep an entry for a server that is no longer running.
            aasDesc = registry.lookupAAS(aasId);
            registry.delete(aasDesc.getIdentifier());
        } catch (ProviderException ex) {
        }
        aasscomponent.stopComponent();

    }

    /**
     * Prints blank lines around a separator rule rather than clearing the terminal, so each menu
     * starts visibly apart from the previous output.
     */
    private static void clearScreen() throws IOException {

        System.out.println("\n\n\n___________________________________________________________\n\n\n");

    }

}

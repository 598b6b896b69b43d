/*
 * Runs the component and system generators on the sample folders and reads the written XML and
 * AASX files back with BaSyx to check shells, submodels and single property values. readBundle,
 * submodels and value form a chain: a file becomes its one bundle, the bundle a map of submodels
 * by idShort, and a path of idShorts walks nested collections down to one property. Other tests
 * call a single submodel generator on one sample document, compare the exact parse errors for
 * malformed text, and run the batch mains only when their fixed folders are absent. The folder
 * constants, the identifiers and readBundle are shared with the console, window and server tests.
 */
package mellaRel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.basyx.aas.metamodel.api.IAssetAdministrationShell;
import org.eclipse.basyx.components.aas.aasx.AASXPackageManager;
import org.eclipse.basyx.components.xml.XMLAASBundleFactory;
import org.eclipse.basyx.submodel.metamodel.api.ISubmodel;
import org.eclipse.basyx.submodel.metamodel.api.identifier.IdentifierType;
import org.eclipse.basyx.submodel.metamodel.api.parts.IConceptDescription;
import org.eclipse.basyx.submodel.metamodel.api.submodelelement.ISubmodelElement;
import org.eclipse.basyx.submodel.metamodel.api.submodelelement.ISubmodelElementCollection;
import org.eclipse.basyx.submodel.metamodel.api.submodelelement.dataelement.IProperty;
import org.eclipse.basyx.submodel.metamodel.map.identifier.Identifier;
import org.eclipse.basyx.support.bundle.AASBundle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 1 to 4 and 9: the generators on the sample documents, read back with BaSyx.
 */
class GeneratorTest {
	/**
	 * Made absolute against the working directory of the test run; the other test classes type
	 * this same text into the console menu and the window fields.
	 */
	static final String COMPONENT = new File("src/test/resources/component").getAbsolutePath();
	static final String SYSTEM = new File("src/test/resources/system").getAbsolutePath();
	/**
	 * IRI identifiers shared by every generator call here and in ServerJobsTest; the asset id is
	 * read back as the first key of the shell's asset reference.
	 */
	static final Identifier AAS_ID = new Identifier(IdentifierType.IRI, "www.example.org/ids/aas/Laser");
	static final Identifier ASSET_ID = new Identifier(IdentifierType.IRI, "www.example.org/ids/asset/Laser");

	/**
	 * JUnit makes a fresh directory for each test and removes it afterwards; every generated file
	 * is written here.
	 */
	@TempDir
	Path out;

	/**
	 * Chooses the reader by the file ending: a name ending in .xml goes to the XML bundle factory,
	 * anything else is opened as an AASX package. Exactly one bundle is expected, since each
	 * generator run writes a single shell.
	 */
	static AASBundle readBundle(Path file) throws Exception {
		Set<AASBundle> bundles = file.toString().endsWith(".xml") ? new XMLAASBundleFactory(file).create()
				: new AASXPackageManager(file.toString()).retrieveAASBundles();
		assertEquals(1, bundles.size());
		return bundles.iterator().next();
	}

	/**
	 * Keyed by idShort, so a later submodel with the same idShort replaces an earlier one; the
	 * tests compare the key set to catch a missing or extra submodel.
	 */
	static Map<String, ISubmodel> submodels(AASBundle bundle) {
		Map<String, ISubmodel> submodels = new HashMap<>();
		for (ISubmodel sm : bundle.getSubmodels())
			submodels.put(sm.getIdShort(), sm);
		return submodels;
	}

	/** The value of the property at the end of a path of idShorts, as text. */
	static String value(ISubmodel sm, String... path) {
		// Every path name but the last must name a submodel element collection and is cast to one;
		// a missing name gives a NullPointerException, a wrong kind a ClassCastException. For
		// InternalParameters, Scanner, baudrate the loop steps two collections down and reads
		// baudrate as a property; String.valueOf turns a null value into "null".
		Map<String, ISubmodelElement> elements = sm.getSubmodelElements();
		for (int i = 0; i < path.length - 1; i++)
			elements = ((ISubmodelElementCollection) elements.get(path[i])).getSubmodelElements();
		return String.valueOf(((IProperty) elements.get(path[path.length - 1])).getValue());
	}

	/**
	 * Reads one sample document whole, for the tests that hand it straight to a submodel generator
	 * instead of a whole folder.
	 */
	static String sample(String folder, String name) throws Exception {
		return Files.readString(Paths.get(folder, name));
	}

	@Test
	void componentAasAsXmlAndAasx() throws Exception {
		// Only the filename differs between the two runs, so the written format follows from its
		// ending, and readBundle picks the matching reader the same way.
		for (String filename : new String[] { "Laser.xml", "Laser.aasx" }) {
			// start() writes into the shared temp directory; the two runs use different names, so
			// the second does not overwrite the first.
			new ComponentToFile(COMPONENT, out.toString(), filename, "LaserAAS", AAS_ID, "Laser", ASSET_ID).start();
			AASBundle bundle = readBundle(out.resolve(filename));
			IAssetAdministrationShell aas = bundle.getAAS();
			assertEquals("LaserAAS", aas.getIdShort());
			assertEquals(ASSET_ID.getId(), aas.getAssetReference().getKeys().get(0).getValue());
			Map<String, ISubmodel> sm = submodels(bundle);
			// Exactly these four submodels; Set equality ignores their order.
			assertEquals(Set.of("ComponentDatasheet", "ComponentDocumentation", "ComponentParameters", "ComponentDefinition"),
					sm.keySet());
			assertEquals("Example Robotics", value(sm.get("ComponentDatasheet"), "Supplier"));
			assertEquals("BSD", value(sm.get("ComponentDocumentation"), "License"));
			assertEquals("38400", value(sm.get("ComponentParameters"), "InternalParameters", "Scanner", "baudrate"));
			// an enumeration without a default leaves the group's closing brace in place
			assertTrue(value(sm.get("ComponentParameters"), "InternalParameters", "Scanner", "level").startsWith("{LOW HIGH }"));
			assertEquals("BasicTypes.LaserScan", value(sm.get("ComponentDefinition"), "OutputPorts", "LaserServiceOut", "implements"));
			// a link is a property without a value
			assertEquals("", value(sm.get("ComponentDefinition"), "Activities", "LaserTask", "MixedPortROSLink", "RosIn"));
		}
		// For a folder that does not exist, FindFile.getFirst returns null rather than throwing.
		assertNull(FindFile.getFirst(out.resolve("missing").toString(), "component"));
	}

	@Test
	void systemAasAsXmlAndAasx() throws Exception {
		for (String filename : new String[] { "Demo.xml", "Demo.aasx" }) {
			// Same steps as for the component, but the system folder yields six submodels, among
			// them the command and nameplate models.
			new SystemToFile(SYSTEM, out.toString(), filename, "DemoAAS", AAS_ID, "Demo", ASSET_ID).start();
			Map<String, ISubmodel> sm = submodels(readBundle(out.resolve(filename)));
			assertEquals(Set.of("SmartAAS_Commands", "SmartAAS_Nameplate", "SystemComponentArchitecture", "TargetPlatformModel",
					"DeploymentModel", "SystemParameterModel"), sm.keySet());
			ISubmodel commands = sm.get("SmartAAS_Commands");
			assertEquals("move_to_kitchen", value(commands, "CommandINPUTSockets", "MoveRobot", "CommandText", "CommandText"));
			// A semantic id comes back as its bracketed type, its value and the generator's
			// placeholder text run together in one string.
			assertEquals("[IRDI]0173-1#02-AAA002#001" + SubmodelGeneratorSys.SemanticIDTODOText,
					value(commands, "CommandINPUTSockets", "StopRobot", "CommandText", "CommandText_SemanticId"));
			// Nameplate entries nest in Entries collections, and values are checked with contains,
			// so quotes or spacing around the value do not matter.
			assertTrue(value(sm.get("SmartAAS_Nameplate"), "Entries", "Address", "Entries", "Street", "Value").contains("Main Street 10"));
			// Repeated markings are numbered Marking[0] and Marking[1] in document order; the
			// first must name CE, the second UKCA.
			for (int i = 0; i < 2; i++)
				assertTrue(value(sm.get("SmartAAS_Nameplate"), "Entries", "Markings", "Entries", "Marking[" + i + "]", "Entries",
						"MarkingName", "Value").contains(i == 0 ? "CE" : "UKCA"));
			assertEquals("SystemLaserDemo", value(sm.get("SystemComponentArchitecture"), "Name"));
			// Numbers come back as text, e.g. the four cores of the CPU named main read as "4".
			assertEquals("4", value(sm.get("TargetPlatformModel"), "TargetPlatformDefinitions", "RobotPC", "CPUs", "main", "CoresTally"));
			assertEquals("54", value(sm.get("TargetPlatformModel"), "NetworkConnections", "WLAN"));
			assertEquals("DemoDeployment", value(sm.get("DeploymentModel"), "Name"));
			// The refined baudrate 9600 of the instance differs from the 38400 in the component's
			// own parameters, so this checks that the refinement is the one stored.
			assertEquals("9600", value(sm.get("SystemParameterModel"), "CompomentParameterInstances", "LaserDriverInstance",
					"ParameterRefinements", "Scanner", "baudrate"));
			// A decimal value reads back as 5.0.
			assertEquals("5.0", value(sm.get("SystemParameterModel"), "CompomentParameterInstances", "LaserDriverInstance",
					"ParameterRefinements", "Trigger", "rate"));
			assertEquals("640", value(sm.get("SystemParameterModel"), "CompomentParameterInstances", "MapperInstance",
					"ParameterRefinements", "Map", "width"));
		}
	}

	@Test
	void nameplateTakesEachMarkingEntryOnceAndNeedsNoAssetSpecificProperties() throws Exception {
		String text = sample(SYSTEM, "Demo.aas_nameplate");
		// The seventh top-level entry of the parsed nameplate holds the markings; the first
		// marking's sub-entries must be exactly MarkingName and MarkingAdditionalText, each once
		// and in this order.
		SingleNameplateEntry marking = new SmartAASNameplateClass(text).root.SubEntries.get(6).SubEntries.get(0);
		assertEquals(List.of("MarkingName", "MarkingAdditionalText"),
				marking.SubEntries.stream().map(e -> e.Name).collect(Collectors.toList()));
		// The text is cut just before AssetSpecificProperties, so the submodel is built from a
		// nameplate without that section and must still carry the serial number; the list passed
		// in receives concept descriptions and is not inspected.
		ISubmodel sm = SubmodelGeneratorSys.get_aas_nameplateSubmodel(text.substring(0, text.indexOf("AssetSpecificProperties")),
				new ArrayList<>());
		assertTrue(value(sm, "Entries", "SerialNumber", "Value").contains("0001"));
	}

	@Test
	void datasheetShortDescriptionBecomesTheDescription() throws Exception {
		// The datasheet is parsed alone; Supplier's short description becomes its description
		// under the key "EN", and its semantic id the first key of the semantic id reference.
		ISubmodel sm = SubmodelGeneratorComp.getComponentDatasheetSubmodel(sample(COMPONENT, "LaserDriver.componentDatasheet"),
				new ArrayList<>());
		IProperty supplier = (IProperty) sm.getSubmodelElement("Supplier");
		assertEquals("who supplies the driver", supplier.getDescription().get("EN"));
		assertEquals("http://example.org/supplier", supplier.getSemanticId().getKeys().get(0).getValue());
	}

	@Test
	void namingServiceKeepsPortNrBesideDeployTo() throws Exception {
		// A naming service carries both portNr and deploy-to, and both must end up as properties
		// of the NamingServices collection.
		ISubmodel sm = SubmodelGeneratorSys.getdeploymentModelSubmodel(sample(SYSTEM, "Demo.deployment"), new ArrayList<>());
		assertEquals("20000", value(sm, "NamingServices", "portNr"));
		assertEquals("RobotPC", value(sm, "NamingServices", "deploy-to"));
	}

	@Test
	void coordinationModuleMappingKeepsItsInterfaceInstancesAndProperties() throws Exception {
		ISubmodel sm = SubmodelGeneratorSys.getsystemComponentArchitectureSubmodel(sample(SYSTEM, "Demo.componentArch"),
				new ArrayList<>());
		// The interface instances of a coordination module mapping form their own collection, here
		// holding the realizedBy of the instance laser.
		assertEquals("OPCUA", value(sm, "CoordinationModuleMappings", "InterfaceInstances", "laser", "realizedBy"));
		assertEquals("LaserDriverInstance", value(sm, "CoordinationModuleMappings", "LaserMod"));
		assertEquals("CommSlave", value(sm, "CoordinationModuleMappings", "realizedBy"));
		// a mapping without a braced list is followed by the next element
		assertEquals("MapperInstance", value(sm, "CoordinationModuleMappings", "BaseMod"));
	}

	@Test
	void malformedDocumentsGiveTheParsersError() {
		// The messages are compared exactly: a datasheet whose opening brace is missing gives the
		// generator's structureError, a documentation text without its header the generic
		// empty-document error.
		Collection<IConceptDescription> cds = new ArrayList<>();
		ParserException e = assertThrows(ParserException.class,
				() -> SubmodelGeneratorComp.getComponentDatasheetSubmodel("ComponentDatasheet LaserDriver BaseURI \"x\" }", cds));
		assertEquals(SubmodelGeneratorComp.structureError, e.getMessage());
		e = assertThrows(ParserException.class,
				() -> SubmodelGeneratorComp.getComponentDocumentationSubmodel("License : \"BSD\"", cds));
		assertEquals("ERROR: Wrong or empty document!", e.getMessage());
		e = assertThrows(ParserException.class,
				() -> SubmodelGeneratorSys.getdeploymentModelSubmodel("DeploymentModel D { NamingService portNr 1 }", cds));
		assertEquals(SubmodelGeneratorSys.structureError, e.getMessage());
		e = assertThrows(ParserException.class,
				() -> SubmodelGeneratorSys.gettargetPlatformModelSubmodel("NetworkConnection LAN bandwidth 100", cds));
		assertEquals("ERROR: Wrong or empty document!", e.getMessage());
	}

	/**
	 * The batch mains read their fixed folders; the test makes them only where they are missing, and
	 * removes what it made.
	 */
	@Test
	void batchGenerationWritesOneFilePerSubFolder() throws Exception {
		// Fixed folders that the batch mains read; they are used only when part of each path is
		// missing, so nothing that existed before is touched.
		Path components = Paths.get("/mnt/hgfs/TAUSCH/BasYx/SmartMDS Documentations/Component Documents");
		Path systems = Paths.get("/home/user/Desktop/System Documents/new");
		// firstMissing gives the topmost folder on each path that does not exist yet, which is
		// what the test creates and later deletes.
		Path madeForComponents = firstMissing(components), madeForSystems = firstMissing(systems);
		// If either path already exists, the test is skipped instead of failed.
		assumeTrue(madeForComponents != null && madeForSystems != null, "the fixed folders exist already");
		try {
			// The component samples go into a subfolder, and the batch main is expected to write a
			// shell named after it, LaserDriver plus AAS, into the out folder.
			copy(COMPONENT, components.resolve("New/LaserDriver"));
			// The out folder has to exist before the main runs.
			Files.createDirectories(components.resolve("out"));
			ComponentToFile.main(new String[0]);
			assertEquals("LaserDriverAAS", readBundle(components.resolve("out/LaserDriver.xml")).getAAS().getIdShort());

			copy(SYSTEM, systems.resolve("Demo"));
			Files.createDirectories(systems.resolve("out"));
			SystemToFile.main(new String[0]);
			// The system run is checked only by its count of six submodels.
			assertEquals(6, readBundle(systems.resolve("out/Demo.xml")).getSubmodels().size());
		} finally {
			// Runs even when an assertion failed, and removes only the trees the test created.
			deleteTree(madeForComponents);
			deleteTree(madeForSystems);
		}
	}

	/**
	 * Walks up the parents while they do not exist and returns the last such folder, or null when
	 * the path itself exists; e.g. for a/b/c where only a exists, it returns a/b.
	 */
	private static Path firstMissing(Path path) {
		Path top = null;
		for (Path p = path; p != null && !Files.exists(p); p = p.getParent())
			top = p;
		return top;
	}

	/**
	 * Copies the entries of one folder one level deep; a subfolder becomes an empty folder, and an
	 * existing target makes Files.copy throw.
	 */
	private static void copy(String from, Path to) throws Exception {
		Files.createDirectories(to);
		// The listing holds the folder open until try-with-resources closes it.
		try (Stream<Path> files = Files.list(Paths.get(from))) {
			// A plain for loop over the stream's iterator, rather than forEach, lets the checked
			// IOException of Files.copy leave the method.
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, to.resolve(f.getFileName()));
		}
	}

	private static void deleteTree(Path top) throws Exception {
		// Nothing to delete when the tree is absent, which also covers a run that failed before
		// creating it.
		if (!Files.exists(top))
			return;
		try (Stream<Path> paths = Files.walk(top)) {
			// Reverse order puts each child before its parent, so every folder is already empty
			// when its turn comes; File.delete returns false instead of throwing when a delete
			// fails.
			paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}
}

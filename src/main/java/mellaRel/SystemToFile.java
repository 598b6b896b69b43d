/*
 * Builds one Asset Administration Shell from a directory of system documents and writes it to disk
 * as XML or AASX. The constructor normalizes the directory and save paths, checks the output
 * extension and stores the shell and asset identity. start() then finds each document by a name
 * fragment through FindFile and reads it as a string. It hands that string, with a concept
 * description list, to SubmodelGeneratorSys, links the resulting submodels to a new shell and
 * asset, and serializes them. main runs this once for each entry of a fixed directory, and start
 * only reads the fields the constructor set.
 */
package mellaRel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.basyx.aas.factory.aasx.AASXFactory;
import org.eclipse.basyx.aas.factory.aasx.InMemoryFile;
import org.eclipse.basyx.aas.factory.xml.MetamodelToXMLConverter;
import org.eclipse.basyx.aas.metamodel.api.IAssetAdministrationShell;
import org.eclipse.basyx.aas.metamodel.api.parts.asset.AssetKind;
import org.eclipse.basyx.aas.metamodel.api.parts.asset.IAsset;
import org.eclipse.basyx.aas.metamodel.map.AssetAdministrationShell;
import org.eclipse.basyx.aas.metamodel.map.parts.Asset;
import org.eclipse.basyx.submodel.metamodel.api.ISubmodel;
import org.eclipse.basyx.submodel.metamodel.api.dataspecification.IEmbeddedDataSpecification;
import org.eclipse.basyx.submodel.metamodel.api.dataspecification.enums.DataTypeIEC61360;
import org.eclipse.basyx.submodel.metamodel.api.identifier.IIdentifier;
import org.eclipse.basyx.submodel.metamodel.api.identifier.IdentifierType;
import org.eclipse.basyx.submodel.metamodel.api.parts.IConceptDescription;
import org.eclipse.basyx.submodel.metamodel.map.Submodel;
import org.eclipse.basyx.submodel.metamodel.map.dataspecification.DataSpecificationIEC61360;
import org.eclipse.basyx.submodel.metamodel.map.dataspecification.DataSpecificationIEC61360Content;
import org.eclipse.basyx.submodel.metamodel.map.identifier.Identifier;
import org.eclipse.basyx.submodel.metamodel.map.parts.ConceptDescription;
import org.eclipse.basyx.submodel.metamodel.map.qualifier.AdministrativeInformation;
import org.eclipse.basyx.submodel.metamodel.map.qualifier.LangStrings;
import org.eclipse.basyx.submodel.metamodel.map.reference.Reference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemToFile {
	/**
	 * Full output path, savePath plus filename, built in the constructor and returned by
	 * getCompleateXMLPath.
	 */
	String xmlCompleatePath = "";
	// all system documents are expected to be located in here
	String systemDocumentDirPath = "";
	/**
	 * After construction this always ends with "/", so filename can be appended directly.
	 */
	String savePath = "";
	// the name of the resulting xml or aasx
	// file ending needs to be .xml or .aasx
	String filename = "";
	String aasName = "";
	/**
	 * Used unchanged as the shell's identification in start.
	 */
	IIdentifier aasId = null;
	String assetName = "";
	IIdentifier assetId = null;

	/**
	 * Logger of this class.
	 */
	private static Logger logger = LoggerFactory.getLogger(SystemToFile.class);

	/**
	 * Treats every entry of the hard-coded directory as a document directory of its own and writes
	 * an XML shell for each one.
	 */
	public static void main(String[] args)
			throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException, IOException {
		//manual File-Directory generation Test
		File directoryPath = new File("/home/user/Desktop/System Documents/new/");
		// File.list() returns null when the path is not a readable directory, and the loop below
		// needs a non-null array.
		String contents[] = directoryPath.list();
		for (int i = 0; i < contents.length; i++) {
			// For an entry "robot", documents are read from ".../new/robot/" and the result goes
			// to ".../new/out/robot.xml", with idShort "robotAAS" and IRIs ending in "/aas/robot"
			// and "/asset/robot".
			SystemToFile x = new SystemToFile("/home/user/Desktop/System Documents/new/" + contents[i],
					"/home/user/Desktop/System Documents/new/out/", contents[i] + ".xml", contents[i] + "AAS",
					new Identifier(IdentifierType.IRI, "www.aas-generator.example/ids/aas/" + contents[i]), contents[i],
					new Identifier(IdentifierType.IRI, "www.aas-generator.example/ids/asset/" + contents[i]));
			// Each generator is independent, so one entry failing to read returns from start
			// without affecting the next iteration.
			x.start();
		}
	}

	/**
	 * The paths are normalized here so that start and the output step can simply concatenate
	 * strings.
	 */
	public SystemToFile(String systemDocumentDirPath, String savePath, String filename, String aasName,
			IIdentifier aasId, String assetName, IIdentifier assetId) {
		// check if filename/-path is valid
		if (!systemDocumentDirPath.endsWith("/")) {
			// For example "docs" becomes "docs/", so that later "docs/" + "aas_command.xml" forms
			// a valid path.
			systemDocumentDirPath = systemDocumentDirPath + "/";
		}
		this.systemDocumentDirPath = systemDocumentDirPath;
		// The extension is checked before any output field is set, so a bad name such as
		// "out.json" throws ParserException and no object is created.
		if (!filename.endsWith(".xml") && !filename.endsWith(".aasx")) {
			throw new ParserException(
					"Data format for output file could not be detected. Please add \".aasx\" or \".xml\" at the end");
		}

		// check if savePath is empty
		if (!savePath.isEmpty()) {
			this.savePath = savePath;
		} else {
			// An empty savePath falls back to the working directory, and a "/" is appended here so
			// the check below leaves it unchanged.
			this.savePath = System.getProperty("user.dir") + "/";
		}

		// transform savePath to a form ending in "/"
		if (!this.savePath.endsWith("/")) {
			this.savePath += "/";
		}

		this.filename = filename;
		// With savePath "out" and filename "a.aasx", this yields "out/" + "a.aasx" = "out/a.aasx".
		xmlCompleatePath = this.savePath + this.filename;
		this.aasName = aasName;
		this.aasId = aasId;
		this.assetName = assetName;
		this.assetId = assetId;
	}

	/**
	 * Must run after the constructor; it reads the normalized fields and writes a single output
	 * file, or logs the error and returns if a document cannot be read.
	 */
	public void start() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException,
			IOException {

		// An empty string marks a document as not found, and the later isEmpty checks skip the
		// matching submodel.
		String aas_command = "";
		String aas_nameplate = "";
		String aas_technicaldata = "";
		String systemComponentArchitecture = "";
		String targetPlatformModel = "";
		String systemParameterModel = "";
		String deploymentModel = "";

		// Search directory for corresponding System documents and set the file path
		// accordingly
		try {
			// Each document is looked up by a name fragment, and the first match wins. When
			// FindFile returns null, the path stays "", and the matching submodel is skipped
			// below.
			String filename = FindFile.getFirst(systemDocumentDirPath, "aas_command");

			// The catch below also swallows any NullPointerException raised by the lookup, so that
			// case is treated the same as a missing document.
			if (filename != null)
				aas_command = systemDocumentDirPath + filename;

		} catch (NullPointerException e) {
		}
		try {
			String filename = FindFile.getFirst(systemDocumentDirPath, "aas_nameplate");

			if (filename != null)
				aas_nameplate = systemDocumentDirPath + filename;

		} catch (NullPointerException e) {
		}
		try {
			String filename = FindFile.getFirst(systemDocumentDirPath, "aas_technicaldata");

			if (filename != null)
				aas_technicaldata = systemDocumentDirPath + filename;

		} catch (NullPointerException e) {
		}
		try {
			String filename = FindFile.getFirst(systemDocumentDirPath, "componentArch");

			if (filename != null)
				systemComponentArchitecture = systemDocumentDirPath + filename;

		} catch (NullPointerException e) {
		}
		try {
			String filename = FindFile.getFirst(systemDocumentDirPath, "target");

			if (filename != null)
				targetPlatformModel = systemDocumentDirPath + filename;

		} catch (NullPointerException e) {
		}
		try {
			String filename = FindFile.getFirst(systemDocumentDirPath, "deployment");

			if (filename != null)
				deploymentModel = systemDocumentDirPath + filename;

		} catch (NullPointerException e) {
		}
		try {
			String filename = FindFile.getFirst(systemDocumentDirPath, "systemParam");

			if (filename != null)
				systemParameterModel = systemDocumentDirPath + filename;

		} catch (NullPointerException e) {
		}

		// One list per submodel, each passed to its generator; all of them are later merged into
		// allConceptDescriptions for serialization.
		Collection<IConceptDescription> aas_commandDescriptions = new ArrayList<>();

		Collection<IConceptDescription> aas_nameplateDescriptions = new ArrayList<>();

		Collection<IConceptDescription> aas_technicaldataDescriptions = new ArrayList<>();

		Collection<IConceptDescription> systemComponentArchitectureDescriptions = new ArrayList<>();

		Collection<IConceptDescription> targetPlatformModelDescriptions = new ArrayList<>();

		Collection<IConceptDescription> deploymentModelConceptDescriptions = new ArrayList<>();

		Collection<IConceptDescription> systemParameterModelConceptDescriptions = new ArrayList<>();

		// Receives every list in turn and then has duplicates removed, so each concept description
		// is written once.
		Collection<IConceptDescription> allConceptDescriptions = new ArrayList<>();

		// Temporary no value CD

		ConceptDescription cd = new ConceptDescription();

		cd.setIdShort("EmptyCD");
		// A CUSTOM identifier is used because this placeholder has no IRI.
		cd.setIdentification(IdentifierType.CUSTOM, "NoConceptDescription");

		DataSpecificationIEC61360Content specCont = new DataSpecificationIEC61360Content();

		DataSpecificationIEC61360 dataSpecification = new DataSpecificationIEC61360(specCont);
		Collection<IEmbeddedDataSpecification> dataSpecifications = new ArrayList<>();

		dataSpecifications.add(dataSpecification);

		cd.setEmbeddedDataSpecifications(dataSpecifications);

		aas_commandDescriptions.add(cd);
		aas_nameplateDescriptions.add(cd);
		aas_technicaldataDescriptions.add(cd);
		systemComponentArchitectureDescriptions.add(cd);
		targetPlatformModelDescriptions.add(cd);
		deploymentModelConceptDescriptions.add(cd);
		systemParameterModelConceptDescriptions.add(cd);

		// Base URI DefRDD CD
		cd = new ConceptDescription();

		// Only the component architecture list receives this description, with a STRING data type
		// and English name and definition.
		cd.setIdShort("BaseURI");
		cd.setIdentification(IdentifierType.IRI, "www.aas-generator.example/ids/ConceptDescription/BaseURI");

		specCont = new DataSpecificationIEC61360Content();
		specCont.setPreferredName(new LangStrings("EN", "URI of the developer"));
		specCont.setDefinition(new LangStrings("EN", "This is the URI of the developer."));
		specCont.setDataType(DataTypeIEC61360.STRING);

		dataSpecification = new DataSpecificationIEC61360(specCont);
		dataSpecifications = new ArrayList<>();

		dataSpecifications.add(dataSpecification);

		cd.setEmbeddedDataSpecifications(dataSpecifications);

		// Because this list is merged first, the merged order begins with the placeholder and then
		// BaseURI.
		systemComponentArchitectureDescriptions.add(cd);

		// add all necessary concept descriptions to the collections allConceptDescriptions
		allConceptDescriptions.addAll(systemComponentArchitectureDescriptions);
		allConceptDescriptions.addAll(deploymentModelConceptDescriptions);
		allConceptDescriptions.addAll(targetPlatformModelDescriptions);
		allConceptDescriptions.addAll(systemParameterModelConceptDescriptions);
		allConceptDescriptions.addAll(aas_commandDescriptions);
		allConceptDescriptions.addAll(aas_nameplateDescriptions);
		allConceptDescriptions.addAll(aas_technicaldataDescriptions);

		// remove potential concept description duplicates
		Set<IConceptDescription> remCPs = new LinkedHashSet<>(allConceptDescriptions);
		// The list is cleared and refilled, not replaced, so the same collection object is passed
		// to the converter below.
		allConceptDescriptions.clear();
		allConceptDescriptions.addAll(remCPs);

		// Submodels
		Submodel aas_commandSubmodel = null;
		// A null submodel means its document was not found, and every linking step below checks
		// for null.
		Submodel aas_nameplateSubmodel = null;
		Submodel systemComponentArchitectureSubmodel = null;
		Submodel targetPlatformModelSubmodel = null;
		Submodel deploymentModelSubmodel = null;
		Submodel systemParameterModelSubmodel = null;

		// convert xml to Submodel (SubmodelGenerator)
		try {
			// for each found file -> create Submodel-Container which fills up the
			// Submodels (xml contents are read in as a String)
			if (!aas_command.isEmpty()) {
				// Files.readString decodes the whole file as UTF-8; a read error or malformed
				// input throws IOException and ends start below.
				aas_commandSubmodel = SubmodelGeneratorSys.get_aas_commandSubmodel(Files.readString(Paths.get(aas_command)),
						aas_commandDescriptions);
			}
			if (!aas_nameplate.isEmpty()) {
				aas_nameplateSubmodel = SubmodelGeneratorSys.get_aas_nameplateSubmodel(Files.readString(Paths.get(aas_nameplate)),
						aas_nameplateDescriptions);
			}
			if (!systemComponentArchitecture.isEmpty()) {
				systemComponentArchitectureSubmodel = SubmodelGeneratorSys.getsystemComponentArchitectureSubmodel(Files.readString(Paths.get(systemComponentArchitecture)),
						systemComponentArchitectureDescriptions);
			}
			if (!targetPlatformModel.isEmpty()) {
				targetPlatformModelSubmodel = SubmodelGeneratorSys.gettargetPlatformModelSubmodel(Files.readString(Paths.get(targetPlatformModel)),
						targetPlatformModelDescriptions);
			}

			if (!deploymentModel.isEmpty()) {
				deploymentModelSubmodel = SubmodelGeneratorSys.getdeploymentModelSubmodel(Files.readString(Paths.get(deploymentModel)),
						deploymentModelConceptDescriptions);
			}
			if (!systemParameterModel.isEmpty()) {
				systemParameterModelSubmodel = SubmodelGeneratorSys.getsystemParameterModelSubmodel(Files.readString(Paths.get(systemParameterModel)),
						systemParameterModelConceptDescriptions);
			}
		} catch (IOException e1) {
			// A document that cannot be read stops the run, and no file is written.
			e1.printStackTrace();
			// Returning here happens before the shell is built, so a partial result never reaches
			// the output path.
			return;
		}

		// Generate AAS

		AssetAdministrationShell aas = new AssetAdministrationShell();
		aas.setIdShort(aasName);
		aas.setIdentification(aasId);
		// The shell gets version "0.1" and revision "1".
		aas.setAdministration(new AdministrativeInformation("0.1", "1"));

		// Generate SMT Asset

		Asset asset = new Asset();
		asset.setIdShort(assetName);
		asset.setIdentification(assetId);
		// The asset is always created as a TYPE asset.
		asset.setAssetKind(AssetKind.TYPE);

		// Link AAS with SMT Asset

		aas.setAsset(asset);
		// The reference is taken from the asset set on the previous line, so setAsset must run
		// first.
		aas.setAssetReference((Reference) aas.getAsset().getReference());

		// Link SM to AAS

		if (aas_commandSubmodel != null)
			aas.addSubmodelReference(aas_commandSubmodel.getReference());
		if (aas_nameplateSubmodel != null)
			aas.addSubmodelReference(aas_nameplateSubmodel.getReference());
		if (systemComponentArchitectureSubmodel != null)
			aas.addSubmodelReference(systemComponentArchitectureSubmodel.getReference());
		if (targetPlatformModelSubmodel != null)
			aas.addSubmodelReference(targetPlatformModelSubmodel.getReference());
		if (deploymentModelSubmodel != null)
			aas.addSubmodelReference(deploymentModelSubmodel.getReference());
		if (systemParameterModelSubmodel != null)
			aas.addSubmodelReference(systemParameterModelSubmodel.getReference());

		// Set Parents of SM

		if (aas_commandSubmodel != null)
			aas_commandSubmodel.setParent(aas.getReference());
		if (aas_nameplateSubmodel != null)
			aas_nameplateSubmodel.setParent(aas.getReference());
		if (systemComponentArchitectureSubmodel != null)
			systemComponentArchitectureSubmodel.setParent(aas.getReference());
		if (targetPlatformModelSubmodel != null)
			targetPlatformModelSubmodel.setParent(aas.getReference());
		if (deploymentModelSubmodel != null)
			deploymentModelSubmodel.setParent(aas.getReference());
		if (systemParameterModelSubmodel != null)
			systemParameterModelSubmodel.setParent(aas.getReference());

		// The serializers take collections, so the single shell and asset are wrapped in lists
		// here.
		Collection<IAssetAdministrationShell> aasCol = new ArrayList<>();
		Collection<IAsset> assetCol = new ArrayList<>();
		Collection<ISubmodel> submodelCol = new ArrayList<>();

		aasCol.add(aas);
		assetCol.add(asset);
		// The same null checks keep this collection in line with the submodel references added to
		// the shell.
		if (aas_commandSubmodel != null)
			submodelCol.add(aas_commandSubmodel);
		if (aas_nameplateSubmodel != null)
			submodelCol.add(aas_nameplateSubmodel);
		if (systemComponentArchitectureSubmodel != null)
			submodelCol.add(systemComponentArchitectureSubmodel);
		if (targetPlatformModelSubmodel != null)
			submodelCol.add(targetPlatformModelSubmodel);
		if (deploymentModelSubmodel != null)
			submodelCol.add(deploymentModelSubmodel);
		if (systemParameterModelSubmodel != null)
			submodelCol.add(systemParameterModelSubmodel);

		// If else checks for .aasx or .xml in filename,
		// note that the file extension passed is valid and checked in the generator's constructor
		if (filename.endsWith(".xml")) {
			// Writes to the full path; the out directory must already exist.
			File f = new File(xmlCompleatePath);
			// Convert info to XML
			MetamodelToXMLConverter.convertToXML(aasCol, assetCol, allConceptDescriptions, submodelCol,
					new StreamResult(f));
			logger.info("System AAS successfully generated as XML-File.");
			logger.info(" Path: " + xmlCompleatePath);
		} else {
			// The stream is closed once the AASX is written, also when writing fails.
			try (OutputStream os = new FileOutputStream(xmlCompleatePath)) {
				// Convert info to AASX
				Collection<InMemoryFile> files = new ArrayList<InMemoryFile>();
				// Serializes the shell, asset, concept descriptions and submodels into the open
				// stream.
				AASXFactory.buildAASX(aasCol, assetCol, allConceptDescriptions, submodelCol, files, os);
			}
			// Reached only if buildAASX returns normally; an exception from it propagates to the
			// caller instead.
			logger.info("System AAS successfully generated as AASX-File.");
			logger.info(" Path: " + xmlCompleatePath);
		}

	}

	/**
	 * Returns the path fixed at construction, whether or not start has run or succeeded.
	 */
	public String getCompleateXMLPath() {
		return xmlCompleatePath;
	}

}

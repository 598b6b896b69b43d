/*
 * Builds one asset administration shell per component document directory and writes it to disk as
 * an XML or AASX file. main lists a fixed input directory and, for each entry, builds an instance
 * with file names and IRI identifiers derived from the entry name, then calls start. The
 * constructor normalises the directory paths and checks the output extension. start looks for up
 * to four documents by name suffix with FindFile and passes the text of each to
 * SubmodelGeneratorComp with a concept-description list. It then links the shell, the asset and
 * the submodels by reference and writes them all with one merged concept-description list.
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
import org.eclipse.basyx.submodel.metamodel.api.reference.enums.KeyElements;
import org.eclipse.basyx.submodel.metamodel.api.reference.enums.KeyType;
import org.eclipse.basyx.submodel.metamodel.map.Submodel;
import org.eclipse.basyx.submodel.metamodel.map.dataspecification.DataSpecificationIEC61360;
import org.eclipse.basyx.submodel.metamodel.map.dataspecification.DataSpecificationIEC61360Content;
import org.eclipse.basyx.submodel.metamodel.map.identifier.Identifier;
import org.eclipse.basyx.submodel.metamodel.map.parts.ConceptDescription;
import org.eclipse.basyx.submodel.metamodel.map.qualifier.AdministrativeInformation;
import org.eclipse.basyx.submodel.metamodel.map.qualifier.LangStrings;
import org.eclipse.basyx.submodel.metamodel.map.reference.Key;
import org.eclipse.basyx.submodel.metamodel.map.reference.Reference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComponentToFile {
	/**
	 * Full output path, savePath followed by filename; it is used for both the .xml and the .aasx
	 * output.
	 */
	String xmlCompleatePath = "";
	/**
	 * Always ends in "/" after construction, so a bare file name returned by FindFile can be
	 * appended directly.
	 */
	String componentDocumentDirPath = "";
	/**
	 * Falls back to the working directory when the argument is empty, and always ends in "/".
	 */
	String savePath = "";
	String filename = "";
	String aasName = "";
	IIdentifier aasId = null;
	String assetName="";
	IIdentifier assetId = null;

	
	private static Logger logger = LoggerFactory.getLogger(ComponentToFile.class);

	/**
	 * Each entry of the listing, file or directory, is treated as one component's document
	 * directory; for an entry named "pump" the output is out/pump.xml, the shell idShort is
	 * "pumpAAS" and the asset idShort is "pump".
	 */
	public static void main(String[] args)
			throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException, IOException {
		 
		 File directoryPath = new File("/mnt/hgfs/TAUSCH/BasYx/SmartMDS Documentations/Component Documents/New/");
		    //List of all files and directories
		    String contents[] = directoryPath.list();
		    // Entries are handled in the order File.list returns them; an exception thrown from
		    // start ends the whole loop, because main only declares it.
		    for(int i=0; i<contents.length; i++) {
				ComponentToFile x  = new ComponentToFile(
						 "/mnt/hgfs/TAUSCH/BasYx/SmartMDS Documentations/Component Documents/New/"+contents[i], 
						 "/mnt/hgfs/TAUSCH/BasYx/SmartMDS Documentations/Component Documents/out/",
						 contents[i]+".xml", 
						 contents[i]+"AAS", 
						 new Identifier(IdentifierType.IRI, "www.component-registry.example/ids/aas/" + contents[i]),
						 contents[i], 
						 new Identifier(IdentifierType.IRI, "www.component-registry.example/ids/asset/" + contents[i])
						);
		        
			x.start();
		        
		    }
	}

	/**
	 * componentDocumentDirPath is stored before the extension check, and nothing else is set if
	 * the check fails.
	 */
	public ComponentToFile(String componentDocumentDirPath, String savePath, String filename, String aasName,
			IIdentifier aasId, String assetName, IIdentifier assetId) {
		if (!componentDocumentDirPath.endsWith("/")) {
			componentDocumentDirPath += "/";
		}
		this.componentDocumentDirPath = componentDocumentDirPath;
		// A name such as "pump.json" is rejected here, while "pump.aasx" selects the AASX branch
		// at the end of start.
		if(!(filename.endsWith(".xml")||filename.endsWith(".aasx")))
		{
			throw new ParserException("Data format for output file could not be detected. Please add \".aasx\" or \".xml\" at the end");
		}
		// For example "out" becomes "out/", so xmlCompleatePath becomes "out/pump.xml".
		if(!savePath.isEmpty())
			this.savePath = savePath;
		else
			this.savePath = System.getProperty("user.dir") + "/";
		if(!this.savePath.endsWith("/"))
			this.savePath+="/";
		this.filename = filename;
		this.xmlCompleatePath = this.savePath + this.filename;
		this.aasName = aasName;
		this.aasId = aasId;
		this.assetName = assetName;
		this.assetId = assetId;
		
		
	}

	public void start()
			throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException, IOException {
		// A path that stays empty means its document was not found, and the matching submodel is
		// then skipped below.
		String componentDatasheet = "", componentDocumentation = "", componentDefinition = "", componentParameters = "";
		// If the directory cannot be listed, getFirst returns null; the path stays empty, so
		// processing goes on without that file.
		try {
			// getFirst returns only a file name, so the directory prefix is added here.
			String filename = FindFile.getFirst(componentDocumentDirPath, "componentDatasheet");
			if (filename != null)
				componentDatasheet = componentDocumentDirPath + filename;
		} catch (NullPointerException e) {

		}

		try {
			String filename = FindFile.getFirst(componentDocumentDirPath, "componentDocumentation");
			if (filename != null)
				componentDocumentation = componentDocumentDirPath + filename;
		} catch (NullPointerException e) {

		}

		try {
			String filename = FindFile.getFirst(componentDocumentDirPath, "componentParameters");
			if (filename != null)
				componentParameters = componentDocumentDirPath + filename;
		} catch (NullPointerException e) {

		}

		// getFirst turns the suffix into ".component", which does not match names ending in
		// ".componentDatasheet" or the other longer suffixes, so this search finds the definition
		// file only.
		try {
			String filename = FindFile.getFirst(componentDocumentDirPath, "component");
			if (filename != null)
				componentDefinition = componentDocumentDirPath + filename;
		} catch (NullPointerException e) {

		}

		// One list per document goes to that document's generator; the skill list goes to no
		// generator here and only holds the placeholder below.
		Collection<IConceptDescription> componentDatasheetConceptDescriptions = new ArrayList<>();
		Collection<IConceptDescription> componentDocumentationConceptDescriptions = new ArrayList<>();
		Collection<IConceptDescription> componentParametersConceptDescriptions = new ArrayList<>();
		Collection<IConceptDescription> componentDefinitionConceptDescriptions = new ArrayList<>();
		Collection<IConceptDescription> componentSkillConceptDescriptions = new ArrayList<>();
		Collection<IConceptDescription> allConceptDescriptions = new ArrayList<>();

		// A placeholder concept description with empty IEC 61360 content; the same object is added
		// to all five lists.
		ConceptDescription cd = new ConceptDescription();
		cd.setIdShort("EmptyCD");
		cd.setIdentification(IdentifierType.CUSTOM, "NoConceptDescription");
		DataSpecificationIEC61360Content specCont = new DataSpecificationIEC61360Content();
		DataSpecificationIEC61360 dataSpecification = new DataSpecificationIEC61360(specCont);
		Collection<IEmbeddedDataSpecification> dataSpecifications = new ArrayList<IEmbeddedDataSpecification>();
		dataSpecifications.add(dataSpecification);
		cd.setEmbeddedDataSpecifications(dataSpecifications);
		componentDatasheetConceptDescriptions.add(cd);
		componentDocumentationConceptDescriptions.add(cd);
		componentParametersConceptDescriptions.add(cd);
		componentDefinitionConceptDescriptions.add(cd);
		componentSkillConceptDescriptions.add(cd);

		// BaseURI is added only to the datasheet list.
		cd = new ConceptDescription();
		cd.setIdShort("BaseURI");
		cd.setIdentification(IdentifierType.IRI, "www.component-registry.example/ids/ConceptDescription/BaseURI");
		specCont = new DataSpecificationIEC61360Content();
		specCont.setPreferredName(new LangStrings("EN", "URI of the developer"));
		specCont.setDefinition(new LangStrings("EN", "This is the URI of the developer."));
		specCont.setDataType(DataTypeIEC61360.STRING);
		dataSpecification = new DataSpecificationIEC61360(specCont);
		dataSpecifications = new ArrayList<IEmbeddedDataSpecification>();
		dataSpecifications.add(dataSpecification);
		cd.setEmbeddedDataSpecifications(dataSpecifications);
		componentDatasheetConceptDescriptions.add(cd);

		// The merge copies the lists as they stand at this point, before any generator below is
		// called.
		allConceptDescriptions.addAll(componentDatasheetConceptDescriptions);
		allConceptDescriptions.addAll(componentParametersConceptDescriptions);
		allConceptDescriptions.addAll(componentDocumentationConceptDescriptions);
		allConceptDescriptions.addAll(componentDefinitionConceptDescriptions);
		allConceptDescriptions.addAll(componentSkillConceptDescriptions);

		// The placeholder sits in all five lists, so the merged list has six entries: five copies
		// of the placeholder plus BaseURI. The LinkedHashSet keeps the first occurrence of each in
		// its original order, which leaves two entries, so each concept description is written
		// once.
		Set<IConceptDescription> remCPs = new LinkedHashSet<>(allConceptDescriptions);
		allConceptDescriptions.clear();
		allConceptDescriptions.addAll(remCPs);

		Submodel componentDatasheetSubmodel = null;
		Submodel componentDocumentationSubmodel = null;
		Submodel componentParametersSubmodel = null;
		Submodel componentDefinitionSubmodel = null;

		try {
			// Files.readString decodes the file as UTF-8; a file that is not valid UTF-8 raises an
			// IOException subclass, which also ends the run through the catch below.
			if (!componentDatasheet.isEmpty())
				componentDatasheetSubmodel = SubmodelGeneratorComp
						.getComponentDatasheetSubmodel(Files.readString(Paths.get(componentDatasheet)),
								componentDatasheetConceptDescriptions);
			if (!componentDocumentation.isEmpty())
				componentDocumentationSubmodel = SubmodelGeneratorComp
						.getComponentDocumentationSubmodel(Files.readString(Paths.get(componentDocumentation)),
								componentDocumentationConceptDescriptions);
			if (!componentParameters.isEmpty())
				componentParametersSubmodel = SubmodelGeneratorComp
						.getComponentParametersSubmodel(Files.readString(Paths.get(componentParameters)),
								componentParametersConceptDescriptions);
			if (!componentDefinition.isEmpty())
				componentDefinitionSubmodel = SubmodelGeneratorComp
						.getComponentDefinitionSubmodel(Files.readString(Paths.get(componentDefinition)),
								componentDefinitionConceptDescriptions);

		} catch (IOException e1) {
			// A document that cannot be read stops the run, and no file is written.
			e1.printStackTrace();
			return;
		}

		// Every generated shell gets administrative version "0.1" and revision "1", and the asset
		// is always of kind TYPE.
		AssetAdministrationShell aas = new AssetAdministrationShell();
		aas.setIdShort(aasName);
		aas.setIdentification(aasId);
		aas.setAdministration(new AdministrativeInformation("0.1", "1"));
		Asset asset = new Asset();
		asset.setIdShort(assetName);
		asset.setIdentification(assetId);
		asset.setAssetKind(AssetKind.TYPE);

		// Both blocks set the same property, and the datasheet block runs last. When both
		// documents exist, the asset identification model points to the datasheet submodel's
		// idShort.
		if (componentDocumentationSubmodel != null) {
			asset.setAssetIdentificationModel(new Reference(
					new Key(KeyElements.SUBMODEL, true, componentDocumentationSubmodel.getIdShort(), KeyType.IDSHORT)));
		}
		if (componentDatasheetSubmodel != null) {
			asset.setAssetIdentificationModel(new Reference(
					new Key(KeyElements.SUBMODEL, true, componentDatasheetSubmodel.getIdShort(), KeyType.IDSHORT)));
		}
		aas.setAsset(asset);
		// The shell's asset reference is taken from the asset just attached, so setAsset must come
		// first.
		aas.setAssetReference((Reference) aas.getAsset().getReference());

		// Submodel references are added in a fixed order: datasheet, documentation, parameters,
		// definition; a missing document simply leaves a gap.
		if (componentDatasheetSubmodel != null) {
			aas.addSubmodelReference(componentDatasheetSubmodel.getReference());
		}
		if (componentDocumentationSubmodel != null) {
			aas.addSubmodelReference(componentDocumentationSubmodel.getReference());
		}
		if (componentParametersSubmodel != null) {
			aas.addSubmodelReference(componentParametersSubmodel.getReference());
		}
		if (componentDefinitionSubmodel != null) {
			aas.addSubmodelReference(componentDefinitionSubmodel.getReference());
		}

		// Each submodel's parent points back to the shell, so the submodels and the shell
		// reference each other.
		if (componentDatasheetSubmodel != null) {
			componentDatasheetSubmodel.setParent(aas.getReference());
		}
		if (componentDocumentationSubmodel != null) {
			componentDocumentationSubmodel.setParent(aas.getReference());
		}
		if (componentParametersSubmodel != null) {
			componentParametersSubmodel.setParent(aas.getReference());
		}
		if (componentDefinitionSubmodel != null) {
			componentDefinitionSubmodel.setParent(aas.getReference());
		}

		// The converters take collections, so the single shell and the single asset are each
		// wrapped in a one-element list.
		Collection<IAssetAdministrationShell> aasCol = new ArrayList<>();
		Collection<IAsset> assetCol = new ArrayList<>();
		Collection<ISubmodel> submodelCol = new ArrayList<>();
		aasCol.add(aas);
		assetCol.add(asset);

		if (componentDatasheetSubmodel != null) {
			submodelCol.add(componentDatasheetSubmodel);
		}
		if (componentDocumentationSubmodel != null) {
			submodelCol.add(componentDocumentationSubmodel);
		}
		if (componentParametersSubmodel != null) {
			submodelCol.add(componentParametersSubmodel);
		}
		if (componentDefinitionSubmodel != null) {
			submodelCol.add(componentDefinitionSubmodel);
		}
		// The constructor only accepts .xml or .aasx endings, so the else branch always writes
		// AASX.
		if (filename.endsWith(".xml")) {
			File f = new File(this.xmlCompleatePath);
			MetamodelToXMLConverter.convertToXML(aasCol, assetCol, allConceptDescriptions, submodelCol,
					new StreamResult(f));
			logger.info("Component AAS successfully generated as XML-File.");
			logger.info(" Path: " + xmlCompleatePath);
		} else {
			// try-with-resources closes the stream even if buildAASX throws. The empty files
			// collection means no extra files are packed into the archive.
			try (OutputStream os = new FileOutputStream(xmlCompleatePath)) {
				Collection<InMemoryFile> files = new ArrayList<InMemoryFile>();
				AASXFactory.buildAASX(aasCol, assetCol, allConceptDescriptions, submodelCol, files, os);
			}
			logger.info("Component AAS successfully generated as AASX-File.");
			logger.info(" Path: " + xmlCompleatePath);
		}

	}

	/**
	 * Returns the full output path, whichever of the two formats was chosen.
	 */
	public String getCompleateXMLPath() {
		return xmlCompleatePath;
	}
}

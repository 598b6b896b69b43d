/*
 * Turns a component's textual model into BaSyx submodels, with one public entry point for each
 * submodel kind: datasheet, documentation, parameters and definition. Each entry point first asks
 * getTokenlist for a token list built from that kind's keyword patterns and strips the code-0
 * tokens with deleteComments. It then walks the list with a hand-written parser that pops one
 * token at a time and throws ParserException on any token it does not expect. Elements are created
 * through getConformProperty and getConformSubmodelElementCollection, which look up a semantic ID
 * by idShort in the given concept descriptions. A PropertySetter is handed the same list object
 * the parser pops from, and parsing continues on that list after each setter call.
 */
package mellaRel;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.basyx.submodel.metamodel.api.identifier.IdentifierType;
import org.eclipse.basyx.submodel.metamodel.api.parts.IConceptDescription;
import org.eclipse.basyx.submodel.metamodel.api.reference.IReference;
import org.eclipse.basyx.submodel.metamodel.api.reference.enums.KeyElements;
import org.eclipse.basyx.submodel.metamodel.api.reference.enums.KeyType;
import org.eclipse.basyx.submodel.metamodel.map.Submodel;
import org.eclipse.basyx.submodel.metamodel.map.qualifier.LangStrings;
import org.eclipse.basyx.submodel.metamodel.map.reference.Key;
import org.eclipse.basyx.submodel.metamodel.map.reference.Reference;
import org.eclipse.basyx.submodel.metamodel.map.submodelelement.SubmodelElementCollection;
import org.eclipse.basyx.submodel.metamodel.map.submodelelement.dataelement.property.Property;
import org.eclipse.basyx.submodel.metamodel.map.submodelelement.dataelement.property.valuetype.ValueType;

/**
 * Generator of Submodels for a Component from its textual model to the BaSyx submodel metamodel
 */
public class SubmodelGeneratorComp {
	/** String to inform user that this submodel can not be parsed */
	static String structureError = "ERROR: Structure error! The format of the document is not correct!";

	/**
	 * Searches after tokens of the Componentdatasheet-submodel and creates the submodel from the sequence of tokens.
	 * 
	 * @param filetext : file content
	 * @param conceptDescriptions : List of ConceptDescriptions
	 * @return SubModel of the Componentdatasheet
	 */
	public static Submodel getComponentDatasheetSubmodel(String filetext,
			Collection<IConceptDescription> conceptDescriptions) {
		// The list uses only the datasheet keywords from getTokenlist, so here code 2 is BaseURI,
		// 3 is ShortDescription, 9 is DatasheetProperty and 10 is ComponentPortDatasheet.
		LinkedList<Tokenizer.Token> tokens = getTokenlist("ComponentDatasheet", filetext);
		// Line comments, block comments and ';' are all coded 0 and are removed here, so the
		// grammar below is parsed without separators.
		tokens = deleteComments(tokens);
		// The first token decides whether the text is a datasheet at all; only code 1 is accepted.
		Tokenizer.Token token = tokens.pop();
		// The setter is built after the first pop on this same list object, so it and the loop
		// below work through one token sequence.
		PropertySetter ps = new PropertySetter(tokens, conceptDescriptions);

		Submodel sm = new Submodel();
		sm.setIdShort("ComponentDatasheet");
		// The identifier is fixed, so every datasheet submodel built here carries the same
		// identification whatever the component's name is.
		sm.setIdentification(IdentifierType.CUSTOM, "ComponentDatasheetSubmodel");

		// This empty description is shared by every generated element that has no text of its own.
		LangStrings emptydescription = new LangStrings("", "");

		if (token.token == 1) { // starts with keyword "ComponentDatasheet"
			// The token after the keyword is taken verbatim as the component name, without
			// stripping quotes; for "ComponentDatasheet Gripper {" the Name property gets the
			// value Gripper.
			token = tokens.pop();
			Property Name = getConformProperty("Name", emptydescription, conceptDescriptions);
			Name.setValue(token.sequence);
			sm.addSubmodelElement(Name);
			// The header must be followed by '{' (code 100); any other token ends parsing with
			// structureError.
			token = tokens.pop();

			if (token.token == 100) { // is next token opening brace?
				token = tokens.pop();

				do {
					// Each body entry starts as a property with idShort "dummy"; a branch below
					// either fills it or renames it, and it is added at the end of the iteration
					// only when its idShort is not null.
					Property prop = getConformProperty("dummy", emptydescription, conceptDescriptions);

					// Codes 2 and 3 are the only values strictly between 1 and 4; the setter
					// receives the keyword token for these plain entries.
					if (token.token < 4 && token.token > 1) { // baseURI, shortdescription
						ps.setIdshortValue(prop, token);
					} else if (token.token == 9 || token.token == 10) { // ports: Datasheetport, componentport

						token = tokens.pop(); // Ident

						// For a port entry, the identifier after the keyword becomes the idShort,
						// and the semantic ID is looked up again under that name because the
						// lookup made for "dummy" no longer matches.
						prop.setIdShort(token.sequence);
						prop.setSemanticId(findEmbeddedDataSpecification(conceptDescriptions, token.sequence));

						// A port must open a '{' block of key/string pairs, which is read until
						// its matching '}'.
						token = tokens.pop();
						if (token.token == 100) { // {
							token = tokens.pop();
							while (token.token != 101) { // }
								// Keys are matched by their text rather than their code because
								// value, semanticID and shortDescription are not registered
								// keywords and arrive as plain identifiers (202).
								switch (token.sequence) {
								case "value":
									token = tokens.pop();
									// String tokens keep their surrounding quotes, so the quotes
									// are removed; the source text "42" in quotes becomes the
									// value 42.
									if (token.token == 201) // string
										prop.setValue(token.sequence.replace("\"", ""));
									else
										throw new ParserException(structureError);
									break;
								case "semanticID":
									token = tokens.pop();
									// An explicit semanticID replaces the looked-up one with a
									// single IRI key of element kind PROPERTY, built from the
									// unquoted string.
									if (token.token == 201) // string
										prop.setSemanticId(new Reference(
												new Key(KeyElements.PROPERTY, false, token.sequence.replace("\"", ""), KeyType.IRI)));
									else
										throw new ParserException(structureError);
									break;
								case "shortDescription":
									token = tokens.pop();
									// Descriptions taken from the source are always tagged with
									// the language EN.
									if (token.token == 201) // string
										prop.setDescription(new LangStrings("EN", token.sequence.replace("\"", "")));
									else
										throw new ParserException(structureError);
									break;
								default:
									if (token.token == 0) // comment
										break;
									else
										throw new ParserException(structureError);
								}
								// Moves on to the next key or to the port block's closing '}',
								// which ends the inner loop.
								token = tokens.pop();
							}
						} else
							throw new ParserException(structureError);
					} else if (token.token == 101) { // token == }
						// The closing brace of the component body is the normal exit, and the
						// submodel is returned from inside the loop.
						System.out.println("INFO: Parsing finished: ComponentDatasheet"); // successful parsing
						return sm;
					} else
						throw new ParserException(structureError);
					// An entry whose idShort has become null is dropped instead of being added.
					if (!(prop.getIdShort() == null))
						sm.addSubmodelElement(prop);
				} while ((token = tokens.pop()) != null);
			} else
				throw new ParserException(structureError);
		} else
			throw new ParserException("ERROR: Wrong or empty document!");
		return sm;
	}

	/**
	 * Searches after tokens of the Componentdocumentation-submodel and creates the submodel from the sequence of tokens.
	 * 
	 * @param filetext : file content
	 * @param conceptDescriptions : List of ConceptDescriptions
	 * @return SubModel of the Componentdocumentation
	 */
	public static Submodel getComponentDocumentationSubmodel(String filetext,
			Collection<IConceptDescription> conceptDescriptions) {
		// Uses the documentation keyword set: codes 2 to 5 are Description, License,
		// HardwareRequirements and Purpose, 6 is NeutralMode, 7 is ComponentMode, 8 is
		// CoordinationSlavePort and 9 is ComponentPort.
		LinkedList<Tokenizer.Token> tokens = getTokenlist("ComponentDocumentation", filetext);
		tokens = deleteComments(tokens);
		Tokenizer.Token token = tokens.pop();
		PropertySetter ps = new PropertySetter(tokens, conceptDescriptions);

		Submodel sm = new Submodel();
		sm.setIdShort("ComponentDocumentation");
		sm.setIdentification(IdentifierType.CUSTOM, "ComponentDocumentationSubmodel");

		LangStrings emptydescription = new LangStrings("", "");

		if (token.token == 1) { // starts with keyword "ComponentDocumentation"
			token = tokens.pop();
			// Both port collections are added to the submodel at once, so they appear even when
			// the document lists no ports, unlike the parameters and definition submodels, which
			// attach only non-empty collections at the end.
			SubmodelElementCollection smecCoordinationSlavePorts = getConformSubmodelElementCollection("CoordinationSlavePorts",
					conceptDescriptions, emptydescription);
			sm.addSubmodelElement(smecCoordinationSlavePorts);
			SubmodelElementCollection smecComponentPorts = getConformSubmodelElementCollection("ComponentPorts", conceptDescriptions,
					emptydescription);
			sm.addSubmodelElement(smecComponentPorts);
			Property Name = getConformProperty("Name", emptydescription, conceptDescriptions);

			// As in the datasheet, the name is the raw token that follows the keyword.
			Name.setValue(token.sequence);
			sm.addSubmodelElement(Name);
			token = tokens.pop();

			if (token.token == 100) { // is next token opening brace?

				token = tokens.pop();

				do {
					Property prop = getConformProperty("dummy", emptydescription, conceptDescriptions);

					// Codes 2 to 5 are plain key/value entries, and each is given to the setter as
					// its keyword token.
					if (token.token < 6 && token.token > 1) { // description, license, hardwarerequirements,
																// purpose
						ps.setIdshortValue(prop, token);
					} else if (token.token == 6) { // neutralmode
						ps.setIdshortDescription(prop, token);
					} else if (token.token == 7) { // componentmode
						ps.setIdshortValueDescription(prop, token);
					} else if (token.token == 8) { // coordinationslaveport

						// skip types
						token = tokens.pop();

						// The collection for this slave port starts as "dummy" and is renamed,
						// with a new semantic ID lookup, once the next token is confirmed to be an
						// identifier (202).
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection("dummy", conceptDescriptions,
								emptydescription);

						if (token.token == 202) { // identifier
							smecInner.setIdShort(token.sequence);
							smecInner.setSemanticId(findEmbeddedDataSpecification(conceptDescriptions, token.sequence));

							// The port body is a '{' ... '}' block in which only identifiers are
							// accepted, and each one is passed to the setter for one property.
							if ((token = tokens.pop()).token == 100) { // {
								token = tokens.pop();
								while (token.token != 101) { // }
									Property innerProp = getConformProperty("dummy", emptydescription, conceptDescriptions);

									switch (token.token) {
									case 202: // identifier
										ps.setIdshortDescription(innerProp, token);
										break;
									default:
										if (token.token == 0) // comment
											break;
										else
											throw new ParserException(structureError);
									}
									if (!(innerProp.getIdShort() == null)) {
										smecInner.addSubmodelElement(innerProp);
									}
									token = tokens.pop();
								}
							} else
								throw new ParserException(structureError);
						} else
							throw new ParserException(structureError);
						// The finished port collection is placed under CoordinationSlavePorts,
						// which was attached to the submodel before the loop.
						smecCoordinationSlavePorts.addSubmodelElement(smecInner);

					} else if (token.token == 9) { // componentport

						// skip types
						token = tokens.pop();

						SubmodelElementCollection smecInner = getConformSubmodelElementCollection("dummy", conceptDescriptions,
								emptydescription);

						// Component ports use the same name-then-block shape, but their body may
						// mix a Description with NeutralMode and ComponentMode entries.
						if (token.token == 202) { // identifier
							smecInner.setIdShort(token.sequence);
							smecInner.setSemanticId(findEmbeddedDataSpecification(conceptDescriptions, token.sequence));

							if ((token = tokens.pop()).token == 100) { // {
								token = tokens.pop();
								while (token.token != 101) { // }
									Property innerProp = getConformProperty("dummy", emptydescription, conceptDescriptions);

									switch (token.token) {
									case 2: // description
										// The first pop skips the token between Description and
										// its string, for example the ':' coded 102; the second
										// pop yields the string. Quotes and tabs are removed, and
										// the text becomes the description of the port collection
										// itself rather than a property.
										token = tokens.pop();
										token = tokens.pop(); // String
										smecInner
												.setDescription(new LangStrings("EN", token.sequence.replace("\"", "").replaceAll("\t", "")));
										break;
									case 6: // neutralmode
										ps.setIdshortDescription(innerProp, token);
										break;
									case 7: // mode
										ps.setIdshortValueDescription(innerProp, token);
										break;
									default:
										if (token.token == 0) // comment
											break;
										else
											throw new ParserException(structureError);
									}

									if (!(innerProp.getIdShort() == null))
										smecInner.addSubmodelElement(innerProp);
									token = tokens.pop();
								}
							} else
								throw new ParserException(structureError);
						} else
							throw new ParserException(structureError);
						// The finished component port is filed under ComponentPorts.
						smecComponentPorts.addSubmodelElement(smecInner);

					} else if (token.token == 101) { // token == }
						// As in the datasheet, the final '}' returns the submodel directly from
						// the loop.
						System.out.println("INFO: Parsing finished: ComponentDocumentation"); // successful parsing
						return sm;
					} else
						throw new ParserException(structureError);
					if (!(prop.getIdShort() == null))
						sm.addSubmodelElement(prop);
				} while ((token = tokens.pop()) != null);
			} else
				throw new ParserException(structureError);
		} else
			throw new ParserException("ERROR: Wrong or empty document!");
		return sm;
	}

	/**
	 * Searches after tokens of the ComponentParameters-submodel and creates the
	 * submodel from the sequence of tokens.
	 * 
	 * @param filetext : file content
	 * @param conceptDescriptions : List of ConceptDescriptions
	 * @return SubModel of the Componentparameters
	 */
	public static Submodel getComponentParametersSubmodel(String filetext,
			Collection<IConceptDescription> conceptDescriptions) {
		LinkedList<Tokenizer.Token> tokens = getTokenlist("ComponentParameters", filetext);
		tokens = deleteComments(tokens);
		Tokenizer.Token token = tokens.pop();
		PropertySetter ps = new PropertySetter(tokens, conceptDescriptions);

		Submodel sm = new Submodel();
		sm.setIdShort("ComponentParameters");
		sm.setIdentification(IdentifierType.CUSTOM, "ComponentParametersSubmodel");

		LangStrings emptyDescription = new LangStrings("", "");
		LangStrings realDescription = emptyDescription;

		if (token.token == 200) { // /** description */ of the component
			realDescription = new LangStrings("EN", token.sequence.replace("/**", "").replace("*/", "").replace(" * ", " "));
			token = tokens.pop();
		}

		if (token.token == 1) { // starts with keyword "ComponentParameter"
			// skip the three header tokens before the opening brace
			token = tokens.pop();
			token = tokens.pop();
			token = tokens.pop();

			// These four collections are filled during the loop and attached to the submodel only
			// after the closing '}', and only when they are non-empty.
			SubmodelElementCollection internalParameters = getConformSubmodelElementCollection("InternalParameters", conceptDescriptions,
					emptyDescription);
			SubmodelElementCollection extendedParameters = getConformSubmodelElementCollection("ExtendedParameters", conceptDescriptions,
					emptyDescription);
			SubmodelElementCollection extendedTriggers = getConformSubmodelElementCollection("ExtendedTriggers", conceptDescriptions,
					emptyDescription);
			SubmodelElementCollection parameterSetInstances = getConformSubmodelElementCollection("ParameterSetInstances", conceptDescriptions,
					emptyDescription);

			// After the three skipped header tokens, the fourth token after the keyword must be
			// '{'.
			token = tokens.pop();

			if (token.token == 100) { // is next token opening brace?

				token = tokens.pop();

				do {

					if (token.token == 200) { // /** bla */ comment, is the component description
						// A doc comment inside the body is stored here and is applied to the next
						// element that takes realDescription.
						realDescription = new LangStrings("EN", token.sequence.replace("/**", "").replace("*/", "").replace(" * ", " "));
					} else if (token.token == 6) { // ExtendedTrigger
						// For the three parameter kinds, the token after the keyword and a fresh
						// collection go to setComponentParameter; the keyword only decides which
						// of the three collections receives the result.
						token = tokens.pop();
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection("dummy", conceptDescriptions,
								emptyDescription);
						ps.setComponentParameter(token, smecInner, realDescription, emptyDescription);
						extendedTriggers.addSubmodelElement(smecInner);
					} else if (token.token == 7) { // ExtendedParameter
						token = tokens.pop();
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection("dummy", conceptDescriptions,
								emptyDescription);
						ps.setComponentParameter(token, smecInner, realDescription, emptyDescription);
						extendedParameters.addSubmodelElement(smecInner);
					} else if (token.token == 8) { // InternalParameter
						token = tokens.pop();
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection("dummy", conceptDescriptions,
								emptyDescription);
						ps.setComponentParameter(token, smecInner, realDescription, emptyDescription);
						internalParameters.addSubmodelElement(smecInner);
					} else if (token.token == 9) { // ParameterSetInstance
						// A ParameterSetInstance needs an identifier, then a '{' block of
						// TriggerInstance and ParameterInstance entries, each of which may be
						// preceded by its own doc comment.
						token = tokens.pop(); // ident
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection("dummy", conceptDescriptions,
								emptyDescription);

						if (token.token == 202) { // identifier
							smecInner.setIdShort(token.sequence);
							smecInner.setSemanticId(findEmbeddedDataSpecification(conceptDescriptions, token.sequence));
							// The pending doc comment becomes the description of the set instance
							// and is then cleared.
							smecInner.setDescription(realDescription);

							realDescription = emptyDescription;

							// Every set instance gets both sub-collections, even when its block
							// lists no triggers or no parameters.
							SubmodelElementCollection smecTriggerInstances = getConformSubmodelElementCollection("TriggerInstances",
									conceptDescriptions, emptyDescription);
							smecInner.addSubmodelElement(smecTriggerInstances);
							SubmodelElementCollection smecParameterInstances = getConformSubmodelElementCollection("ParameterInstances",
									conceptDescriptions, emptyDescription);
							smecInner.addSubmodelElement(smecParameterInstances);

							if ((token = tokens.pop()).token == 100) { // {
								token = tokens.pop();
								while (token.token != 101) { // }

									// A doc comment directly before an entry is consumed here, so
									// the switch below sees the entry's keyword and hands the text
									// to that entry.
									if (token.token == 200) { // /** bla */ comment, giving a description
										realDescription = new LangStrings("EN",
												token.sequence.replace("/**", "").replace("*/", "").replace(" * ", " "));
										token = tokens.pop();
									}

									switch (token.token) {
									case 2: // TriggerInstance
										// For a TriggerInstance, the following token goes to the
										// setter for the property's name and value, and the
										// property carries any pending description.
										token = tokens.pop();
										Property innerProp = getConformProperty("dummy", realDescription, conceptDescriptions);
										realDescription = emptyDescription;
										ps.setIdshortValue(innerProp, token); // name
										smecTriggerInstances.addSubmodelElement(innerProp);
										break;
									case 3: // ParameterInstance
										// For a ParameterInstance, the identifier names a nested
										// collection that takes the pending description.
										token = tokens.pop(); // ident
										SubmodelElementCollection smecInnerParameterInstance = getConformSubmodelElementCollection(
												token.sequence, conceptDescriptions, realDescription);
										realDescription = emptyDescription;
										smecParameterInstances.addSubmodelElement(smecInnerParameterInstance);

										// The token after the identifier is taken as the block's
										// opening '{'.
										token = tokens.pop(); // {
										// The loop condition pops each token up to '}' and hands
										// it to the setter, and each pass adds one property to the
										// parameter instance.
										while ((token = tokens.pop()).token != 101) { // }
											Property innerPropPI = getConformProperty("dummy", realDescription, conceptDescriptions);
											realDescription = emptyDescription;
											ps.setIdshortValue(innerPropPI, token); // ident = value
											smecInnerParameterInstance.addSubmodelElement(innerPropPI);
										}
										break;
									default:
										if (token.token == 0) { // comment
											break;
										} else
											throw new ParserException(structureError);
									}
									token = tokens.pop();
								}
							} else
								throw new ParserException(structureError);
							// The set instance is filed only after its whole block has been read.
							parameterSetInstances.addSubmodelElement(smecInner);
						} else
							throw new ParserException(structureError);
					} else if (token.token == 101) { // token == }
						System.out.println("INFO: Parsing finished: ComponentParameters"); // successful parsing
						// Leaves the do-while at the body's closing '}' so that the non-empty
						// collections can be attached below.
						break;
					} else
						throw new ParserException(structureError);

					// Advances past each handled element to the next body token.
					token = tokens.pop();
				} while (true);

				// The collections are attached in a fixed order: ParameterSetInstances,
				// ExtendedTriggers, ExtendedParameters, InternalParameters. Empty ones are left
				// out.
				if (parameterSetInstances.getSubmodelElements().size() != 0)
					sm.addSubmodelElement(parameterSetInstances);
				if (extendedTriggers.getSubmodelElements().size() != 0)
					sm.addSubmodelElement(extendedTriggers);
				if (extendedParameters.getSubmodelElements().size() != 0)
					sm.addSubmodelElement(extendedParameters);
				if (internalParameters.getSubmodelElements().size() != 0)
					sm.addSubmodelElement(internalParameters);

			} else
				throw new ParserException(structureError);
		} else
			throw new ParserException("ERROR: Wrong or empty document!");
		return sm;
	}

	/**
	 * Searches after tokens of the Componentdefinition-submodel and creates the
	 * submodel from the sequence of tokens.
	 * 
	 * @param filetext : file content
	 * @param conceptDescriptions : List of ConceptDescriptions
	 * @return SubModel of the Componentdefinition
	 */
	public static Submodel getComponentDefinitionSubmodel(String filetext,
			Collection<IConceptDescription> conceptDescriptions) {
		// Keyword codes here run from 1 to 30, plus punctuation from 100 to 106. Only some of them
		// are branched on in this method, and several clauses are recognised by their text
		// instead.
		LinkedList<Tokenizer.Token> tokens = getTokenlist("ComponentDefinition", filetext);
		tokens = deleteComments(tokens);
		Tokenizer.Token token = tokens.pop();
		PropertySetter ps = new PropertySetter(tokens, conceptDescriptions);

		Submodel sm = new Submodel();
		sm.setIdShort("ComponentDefinition");
		// Unlike the other three submodels, this identification has no "Submodel" suffix.
		sm.setIdentification(IdentifierType.CUSTOM, "ComponentDefinition");

		LangStrings emptyDescription = new LangStrings("", "");
		LangStrings realDescription = emptyDescription;

		if (token.token == 200) { // /** description */ of the component
			realDescription = new LangStrings("EN", token.sequence.replace("/**", "").replace("*/", "").replace(" * ", " "));
			token = tokens.pop();
		}

		if (token.token == 1) { // starts with keyword "ComponentDefinition"
			// The component name after the keyword is popped but not stored in this submodel.
			token = tokens.pop();
			// There are fourteen collections, one per element kind, and each is attached at the
			// end only if something was added to it.
			SubmodelElementCollection activities = getConformSubmodelElementCollection("Activities", conceptDescriptions, emptyDescription);
			SubmodelElementCollection inputHandler = getConformSubmodelElementCollection("InputHandler", conceptDescriptions,
					emptyDescription);
			SubmodelElementCollection requestHandler = getConformSubmodelElementCollection("RequestHandler", conceptDescriptions,
					emptyDescription);
			SubmodelElementCollection inputPorts = getConformSubmodelElementCollection("InputPorts", conceptDescriptions, emptyDescription);
			SubmodelElementCollection answerPorts = getConformSubmodelElementCollection("AnswerPorts", conceptDescriptions,
					emptyDescription);
			SubmodelElementCollection outputPorts = getConformSubmodelElementCollection("OutputPorts", conceptDescriptions,
					emptyDescription);
			SubmodelElementCollection requestPorts = getConformSubmodelElementCollection("RequestPorts", conceptDescriptions,
					emptyDescription);
			SubmodelElementCollection coordinationSlavePorts = getConformSubmodelElementCollection("CoordinationSlavePorts",
					conceptDescriptions, emptyDescription);
			SubmodelElementCollection coordinationMasterPorts = getConformSubmodelElementCollection("CoordinationMasterPorts",
					conceptDescriptions, emptyDescription);
			SubmodelElementCollection componentParameters = getConformSubmodelElementCollection("ComponentParameters", conceptDescriptions,
					emptyDescription);
			SubmodelElementCollection mixedPortsROS = getConformSubmodelElementCollection("MixedPortsROS", conceptDescriptions,
					emptyDescription);
			SubmodelElementCollection mixedPortsYARP = getConformSubmodelElementCollection("MixedPortsYARP", conceptDescriptions,
					emptyDescription);
			SubmodelElementCollection opcUaDeviceClients = getConformSubmodelElementCollection("OpcUaDeviceClients", conceptDescriptions,
					emptyDescription);
			SubmodelElementCollection opcUaReadServer = getConformSubmodelElementCollection("OpcUaReadServer", conceptDescriptions,
					emptyDescription);

			token = tokens.pop();

			// An optional "logo <path>" clause between the name and '{' is skipped completely;
			// logo is matched by text because it is not a registered keyword.
			if (token.sequence.equals("logo")) { // logo path
				token = tokens.pop(); // path
				token = tokens.pop(); // next key word
			}

			if (token.token == 100) { // is next token opening brace?

				token = tokens.pop();

				do {
					if (token.token == 200) { // /** bla */ comment, is the component description
						realDescription = new LangStrings("EN", token.sequence.replace("/**", "").replace("*/", "").replace(" * ", " "));
					} else if (token.token == 2) { // Activity
						// An activity is its name followed by a '{' block; setACLandAE receives
						// the first token inside the block, the activity collection and the
						// pending description.
						token = tokens.pop(); // name of activity
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection(token.sequence, conceptDescriptions,
								emptyDescription);
						if ((token = tokens.pop()).token == 100) { // {
							token = tokens.pop();
							ps.setACLandAE(token, smecInner, realDescription);
						} else
							throw new ParserException(structureError);
						activities.addSubmodelElement(smecInner);
					} else if (token.token == 3 | token.token == 4) { // 3: InputHandler, 4:RequestHandler
						// The keyword token is kept because token is reused for the name, and it
						// later decides whether the result goes to InputHandler or RequestHandler.
						Tokenizer.Token thisToken = token;
						token = tokens.pop(); // name of inputhandler
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection(token.sequence, conceptDescriptions,
								emptyDescription);
						token = tokens.pop();

						// A handler must name its trigger source: "triggeredFrom X" becomes a
						// property triggeredFrom with the value X.
						if (token.sequence.contentEquals("triggeredFrom")) {
							Property impl = getConformProperty(token.sequence, emptyDescription, conceptDescriptions);
							token = tokens.pop();
							impl.setValue(token.sequence);
							smecInner.addSubmodelElement(impl);
							token = tokens.pop();
							// An optional activeQueue flag is not a separate element; it is
							// recorded as the description "activeQueue=true" on the triggeredFrom
							// property.
							if (token.sequence.equals("activeQueue")) {
								impl.setDescription(new LangStrings("EN", "activeQueue=true"));
								token = tokens.pop();
							}
						} else
							throw new ParserException(structureError);

						if (token.token == 100) { // {
							token = tokens.pop();
							ps.setACLandAE(token, smecInner, realDescription);
						} else
							throw new ParserException(structureError);

						if (thisToken.token == 3) {
							inputHandler.addSubmodelElement(smecInner);
						} else
							requestHandler.addSubmodelElement(smecInner);

					} else if (token.token >= 5 && token.token <= 8) { // 5: Inputport, 6: Answerport, 7: Output, 8:
																		// Requestport
						Tokenizer.Token thisToken = token;
						// Ports take the pending doc comment as their description and clear it.
						token = tokens.pop(); // name of port
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection(token.sequence, conceptDescriptions,
								realDescription);
						realDescription = emptyDescription;
						token = tokens.pop();

						// Every port must state "implements X", and an optional "realizedBy Y" may
						// follow. Each becomes a property named after its keyword, with the next
						// token as its value.
						if (token.sequence.contentEquals("implements")) {
							Property impl = getConformProperty(token.sequence, emptyDescription, conceptDescriptions);
							token = tokens.pop();
							impl.setValue(token.sequence);
							smecInner.addSubmodelElement(impl);
							token = tokens.pop(); // (realizedBy) or {
							if (token.sequence.contentEquals("realizedBy")) {
								Property realizedBy = getConformProperty(token.sequence, emptyDescription, conceptDescriptions);
								token = tokens.pop();
								realizedBy.setValue(token.sequence);
								smecInner.addSubmodelElement(realizedBy);
								token = tokens.pop();
							}
						} else
							throw new ParserException(structureError);

						if (token.token == 100) { // {

							token = tokens.pop();
							SubmodelElementCollection smecCompPortEx = getConformSubmodelElementCollection("SupportedMiddleware",
									conceptDescriptions, emptyDescription);

							// The port body lists zero or more SupportedMiddleware entries.
							// "SupportedMiddleware default ROS" yields a property named ROS with
							// the value default, while "SupportedMiddleware ROS" yields ROS with
							// no value.
							while (token.token != 101) { // }
								Property prop = getConformProperty("dummy", emptyDescription, conceptDescriptions);

								if (token.token == 28) { // supportedMiddleware
									token = tokens.pop(); // middleware name
									if (token.sequence.equals("default")) {
										prop.setValue(token.sequence);
										token = tokens.pop();
									}
									prop.setIdShort(token.sequence);
									token = tokens.pop(); // } or new supportedMiddleware
								} else
									throw new ParserException(structureError);

								smecCompPortEx.addSubmodelElement(prop);

							}

							// An empty SupportedMiddleware collection is not attached, so a port
							// with a '{}' body keeps only its implements and realizedBy
							// properties.
							if (!smecCompPortEx.getSubmodelElements().isEmpty())
								smecInner.addSubmodelElement(smecCompPortEx);
							// use corresponding list for port
							switch (thisToken.token) {
							case 5:
								inputPorts.addSubmodelElement(smecInner);
								break;
							case 6:
								answerPorts.addSubmodelElement(smecInner);
								break;
							case 7:
								outputPorts.addSubmodelElement(smecInner);
								break;
							case 8:
								requestPorts.addSubmodelElement(smecInner);
								break;
							default:
								break;
							}
						} else
							throw new ParserException(structureError);
					} else if (token.token == 9) { // Coordinationslave
						// A coordination slave port is a name, then "implements X", then a '{'
						// body of operation modes, skill realizations, "with" clauses and doc
						// comments.
						token = tokens.pop(); // name of skill
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection(token.sequence, conceptDescriptions,
								realDescription);
						realDescription = emptyDescription;
						Property impl = getConformProperty("dummy", emptyDescription, conceptDescriptions);
						token = tokens.pop();
						if (token.sequence.contentEquals("implements")) {
							impl.setIdShort(token.sequence);
							token = tokens.pop();
							impl.setValue(token.sequence);

						} else
							throw new ParserException(structureError);
						smecInner.addSubmodelElement(impl);

						if ((token = tokens.pop()).token == 100) { // {

							token = tokens.pop();
							// isdefault carries a preceding "default" keyword over to the next
							// PublicOperationMode only.
							Boolean isdefault = false;

							// create intermediate smecs
							SubmodelElementCollection smecPubOpModeOuter = getConformSubmodelElementCollection("PublicOperationModes",
									conceptDescriptions, emptyDescription);
							SubmodelElementCollection smecPrivOpModeOuter = getConformSubmodelElementCollection("PrivateOperationModes",
									conceptDescriptions, emptyDescription);
							SubmodelElementCollection smecWithOuter = getConformSubmodelElementCollection("with", conceptDescriptions,
									emptyDescription);
							SubmodelElementCollection smecSkillRealRefsOuter = getConformSubmodelElementCollection("SkillRealizationsRefs",
									conceptDescriptions, emptyDescription);

							// while skill coordination slave port != }
							while (token.token != 101) {

								switch (token.token) {
								case 11: // publicoperationmode
									token = tokens.pop();// create new smec for each pubopmode
									SubmodelElementCollection smecPubOpModeInner = getConformSubmodelElementCollection(token.sequence,
											conceptDescriptions, realDescription);
									realDescription = emptyDescription;
									// When "default" came just before, the mode gets an empty
									// property named default, and the flag is cleared so that
									// later modes are unaffected.
									if (isdefault) {
										Property def = getConformProperty("default", emptyDescription, conceptDescriptions);
										smecPubOpModeInner.addSubmodelElement(def);
										isdefault = false;
									}
									token = tokens.pop();

									if (token.token == 100) { // {
										token = tokens.pop();
										// A mode body is either an empty '{}' or "activates ( ...
										// )" followed by '}'.
										if (token.token == 101) { // {}
											token = tokens.pop();
										} else if (token.sequence.equals("activates")) {
											Property activates = getConformProperty("activates", emptyDescription, conceptDescriptions);
											token = tokens.pop();
											if (token.token == 104) { // (
												token = tokens.pop();
												String value = "";
												// Joins the texts of all tokens up to ')' without
												// separators, so the tokens A , B give the value
												// A,B.
												while (token.token != 105) { // )
													value += token.sequence;
													token = tokens.pop();
												}
												activates.setValue(value);
												// This pop moves past ')', and the next one moves
												// past the mode's closing '}'.
												token = tokens.pop();
											} else
												throw new ParserException(structureError);
											token = tokens.pop();
											smecPubOpModeInner.addSubmodelElement(activates);
										} else
											throw new ParserException(structureError);
									} else
										throw new ParserException(structureError);

									smecPubOpModeOuter.addSubmodelElement(smecPubOpModeInner);
									break;
								case 12: // privateoperationmode
									token = tokens.pop();
									// A private operation mode is only a named property without a
									// value; the pop moves on to the next body token.
									Property privOpMode = getConformProperty(token.sequence, emptyDescription, conceptDescriptions);
									token = tokens.pop();
									smecPrivOpModeOuter.addSubmodelElement(privOpMode);
									break;
								case 13: // skillRealization
									token = tokens.pop();
									// Each skill realization name becomes a property in
									// SkillRealizationsRefs.
									Property skillRealization = getConformProperty(token.sequence, emptyDescription, conceptDescriptions);
									smecSkillRealRefsOuter.addSubmodelElement(skillRealization);
									token = tokens.pop(); // , or }
									break;
								case 200: // /** bla */ comment, giving a description
									// A doc comment inside the port body is stored and is picked
									// up by the next PublicOperationMode.
									realDescription = new LangStrings("EN", token.sequence.replace("/**", "").replace("*/", "")
											.replace(" * ", " "));
									token = tokens.pop();
									break;
								default:
									// "with" and "default" are not registered keywords, so they
									// are recognised by their text in the default branch.
									if (token.sequence.equals("with")) {
										token = tokens.pop();// create new smec for each with
										// "with X realizedBy Y" gives a collection X that holds
										// the property realizedBy with the value Y; without
										// realizedBy, parsing fails.
										SubmodelElementCollection smecWithInner = getConformSubmodelElementCollection(token.sequence,
												conceptDescriptions, emptyDescription);
										token = tokens.pop();
										if (token.sequence.equals("realizedBy")) {// add realizedby propertie
											Property realizedby = getConformProperty(token.sequence, emptyDescription, conceptDescriptions);
											token = tokens.pop();
											realizedby.setValue(token.sequence);
											smecWithInner.addSubmodelElement(realizedby);
											token = tokens.pop(); // , or }
											smecWithOuter.addSubmodelElement(smecWithInner);
										} else
											throw new ParserException(structureError);
									} else if (token.sequence.equals("default")) { // defaultmode
										// Only sets the flag; the default property is attached
										// when the next PublicOperationMode is read.
										isdefault = true;
										token = tokens.pop();
									} else
										throw new ParserException(structureError);
									break;
								}
							}
							// The sub-collections are attached in the order SkillRealizationsRefs,
							// with, PrivateOperationModes, PublicOperationModes, each only when it
							// is non-empty.
							if (!(smecSkillRealRefsOuter.getSubmodelElements().size() == 0))
								smecInner.addSubmodelElement(smecSkillRealRefsOuter);
							if (!(smecWithOuter.getSubmodelElements().size() == 0))
								smecInner.addSubmodelElement(smecWithOuter);
							if (!(smecPrivOpModeOuter.getSubmodelElements().size() == 0))
								smecInner.addSubmodelElement(smecPrivOpModeOuter);
							if (!(smecPubOpModeOuter.getSubmodelElements().size() == 0))
								smecInner.addSubmodelElement(smecPubOpModeOuter);
						}

						else
							throw new ParserException(structureError);
						coordinationSlavePorts.addSubmodelElement(smecInner);
					} else if (token.token == 10) { // Coordinationmaster
						// A master port is its name plus one entry, which the setter reads
						// starting at the token after the name.
						token = tokens.pop(); // name of skill
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection(token.sequence, conceptDescriptions,
								emptyDescription);
						token = tokens.pop();
						Property prop = getConformProperty("dummy", emptyDescription, conceptDescriptions);
						ps.setIdshortValue(prop, token);
						smecInner.addSubmodelElement(prop);
						coordinationMasterPorts.addSubmodelElement(smecInner);
					} else if (token.token == 14) { // Componentparameter
						token = tokens.pop(); // ident
						// A component parameter is an identifier, optionally followed by "slave
						// X", which sets the value to "slave X".
						Property prop = getConformProperty(token.sequence, emptyDescription, conceptDescriptions);
						// Reads one token ahead. If it is not slave, it is put back with addFirst
						// so that the pop at the end of the loop body returns it again.
						token = tokens.pop();
						if (token.sequence.equals("slave")) { // slave handling
							token = tokens.pop();
							prop.setValue("slave " + token.sequence);
						} else
							tokens.addFirst(token);
						componentParameters.addSubmodelElement(prop);
					} else if (token.token == 15) { // mixedportros
						// Mixed ports give the keyword token itself to the setter, unlike master
						// ports, which give the token after the name.
						Property prop = getConformProperty("dummy", emptyDescription, conceptDescriptions);
						ps.setIdshortValue(prop, token);
						mixedPortsROS.addSubmodelElement(prop);
					} else if (token.token == 16) { // mixedportyarp
						Property prop = getConformProperty("dummy", emptyDescription, conceptDescriptions);
						ps.setIdshortValue(prop, token);
						mixedPortsYARP.addSubmodelElement(prop);
					} else if (token.token == 29) { // opcuadeviceclient
						token = tokens.pop(); // identifier
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection(token.sequence, conceptDescriptions,
								emptyDescription);
						token = tokens.pop(); // {
						if (token.token == 100) {
							token = tokens.pop();
							while (token.token != 101) { // }
								// Inside a device client, autoConnect is a flag property without a
								// value; any other entry is handed to the setter.
								if (token.sequence.equals("autoConnect")) {
									Property prop = getConformProperty(token.sequence, emptyDescription, conceptDescriptions);
									smecInner.addSubmodelElement(prop);
									token = tokens.pop(); // next key word
								} else {
									Property prop = getConformProperty("dummy", emptyDescription, conceptDescriptions);
									ps.setIdshortValue(prop, token);
									smecInner.addSubmodelElement(prop);
									token = tokens.pop(); // next key word
								}
							}
						} else
							throw new ParserException(structureError);
						opcUaDeviceClients.addSubmodelElement(smecInner);
					} else if (token.token == 30) { // opcuareadserver
						token = tokens.pop(); // identifier
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection(token.sequence, conceptDescriptions,
								emptyDescription);
						// The Endpoint entry is read by the setter starting at this token.
						token = tokens.pop(); // Endpoint
						Property prop = getConformProperty("dummy", emptyDescription, conceptDescriptions);
						ps.setIdshortValue(prop, token);
						smecInner.addSubmodelElement(prop);
						token = tokens.pop(); // namespace or portNumber
						prop = getConformProperty("dummy", emptyDescription, conceptDescriptions);
						// Looks ahead for an optional portNumber. If found, it becomes an Int32
						// property; otherwise the token is put back, as in the component parameter
						// case.
						prop.setDescription(emptyDescription);
						if (token.sequence.equals("portNumber")) {
							ps.setIdshortValue(prop, token);
							prop.setValueType(ValueType.Int32);
							smecInner.addSubmodelElement(prop);
						} else
							tokens.addFirst(token);
						opcUaReadServer.addSubmodelElement(smecInner);
					} else if (token.token == 101) {
						System.out.println("INFO: Parsing finished: ComponentDefinition"); // successful parsing
						// Leaves the loop at the body's '}' so that the non-empty collections can
						// be attached below.
						break;
					} else
						throw new ParserException(structureError);
					// Advances to the next body element after every handled branch.
					token = tokens.pop();
				} while (true);

				// The collections are attached in a fixed order that matches their declaration,
				// and empty ones are skipped.
				if (!(activities.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(activities);
				if (!(inputHandler.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(inputHandler);
				if (!(requestHandler.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(requestHandler);
				if (!(inputPorts.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(inputPorts);
				if (!(answerPorts.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(answerPorts);
				if (!(outputPorts.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(outputPorts);
				if (!(requestPorts.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(requestPorts);
				if (!(coordinationSlavePorts.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(coordinationSlavePorts);
				if (!(coordinationMasterPorts.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(coordinationMasterPorts);
				if (!(componentParameters.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(componentParameters);
				if (!(mixedPortsROS.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(mixedPortsROS);
				if (!(mixedPortsYARP.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(mixedPortsYARP);
				if (!(opcUaDeviceClients.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(opcUaDeviceClients);
				if (!(opcUaReadServer.getSubmodelElements().size() == 0))
					sm.addSubmodelElement(opcUaReadServer);

			} else
				throw new ParserException(structureError);
		} else
			throw new ParserException("ERROR: Wrong or empty document!");
		return sm;
	}

	/**
	 * Creates a Property with the given ID and description.
	 * 
	 * @param IDShort : IDShort of the Property
	 * @param description : description of the Property
	 * @param conceptDescriptions : List of ConceptDescriptions
	 * @return Property with ID and description.
	 */
	public static Property getConformProperty(String IDShort, LangStrings description, Collection<IConceptDescription> conceptDescriptions) {

		// Every property starts with the value type String; callers change it afterwards where
		// needed, as for portNumber.
		Property prop = new Property();
		prop.setIdShort(IDShort);
		prop.setValueType(ValueType.String);
		prop.setDescription(description);
		// The semantic ID is derived from the idShort given here. A caller that renames the
		// property later keeps this ID unless it sets a new one.
		prop.setSemanticId(findEmbeddedDataSpecification(conceptDescriptions, IDShort));
		return prop;
	}

	/**
	 * Create an Submodelelementcollection with the given ID.
	 * 
	 * @param IDShort : IDShort of the Submodelelementcollection
	 * @param conceptDescriptions : List of ConceptDescriptions
	 * @param description : description of the SubmodelElementCollection
	 * @return SubmodelElementCollection with ID
	 */
	public static SubmodelElementCollection getConformSubmodelElementCollection(String IDShort,
			Collection<IConceptDescription> conceptDescriptions, LangStrings description) {
		// Collections get their semantic ID the same way as properties, from the idShort passed
		// in.
		SubmodelElementCollection smec = new SubmodelElementCollection(IDShort);

		smec.setSemanticId(findEmbeddedDataSpecification(conceptDescriptions, IDShort));
		smec.setDescription(description);

		return smec;

	}

	/**
	 * forms a new token list. Only tokens that do not describe comments are kept
	 * 
	 * @param tokens : token list
	 * @return tokenlist without comment tokens
	 */
	private static LinkedList<Tokenizer.Token> deleteComments(LinkedList<Tokenizer.Token> tokens) {
		// Builds a new list instead of removing items in place, and keeps the original order;
		// codes [1, 0, 202, 100] become [1, 202, 100].
		LinkedList<Tokenizer.Token> newTokens = new LinkedList<Tokenizer.Token>();
		for (Tokenizer.Token token : tokens) {
			if (!(token.token == 0))
				newTokens.add(token);
		}
		return newTokens;
	}

	/**
	 * creates a tokenlist needed for the submodel to be created
	 * 
	 * @param submodelname : name of the submodel to be created
	 * @param filetext : File content
	 * @return Token List . Sequence of tokens
	 */
	private static LinkedList<Tokenizer.Token> getTokenlist(String submodelname, String filetext) {

		// A fresh tokenizer is set up for each call, with patterns chosen by the submodel name.
		Tokenizer t = new Tokenizer();
		LinkedList<Tokenizer.Token> tokens = null;

		// A name not listed here registers no patterns at all.
		switch (submodelname) {
		case "ComponentDatasheet":

			// Comments and separators are coded 0 so that deleteComments can drop them after
			// tokenizing.
			t.add("//.*", 0); // LineComment
			t.addML("/\\*[\\s\\S]*?\\*/", 0); // MultiLineComment
			t.add(";", 0); // Punctuation
			t.add("ComponentDatasheet", 1);
			t.add("BaseURI", 2);
			t.add("ShortDescription", 3);
			t.add("DatasheetProperty", 9);
			t.add("ComponentPortDatasheet", 10);
			t.add("\\{", 100); // Brace
			t.add("\\}", 101);
			// A quoted string may hold letters, digits, whitespace and many punctuation marks,
			// including braces and ';', all kept as one token with its quotes.
			t.add("\"[a-zA-Z0-9\\u00c4-\\u00fc\\s_()@:%+*`{};<>,'!.~#?&/=-]*\"", 201); // String. Alle Sonderzeichen, ohne
																									// Zeilenumbruch
			t.add("[a-zA-Z][a-zA-Z0-9._]*", 202); // identifier
			break;
		case "ComponentDocumentation":
			t.add("//.*", 0); // LineComment
			t.addML("/\\*[\\s\\S]*?\\*/", 0); // MultiLineComment
			t.add(";", 0); // Punctuation
			t.add("ComponentDocumentation", 1);
			t.add("Description", 2);
			t.add("License", 3);
			t.add("HardwareRequirements", 4);
			t.add("Purpose", 5);
			t.add("NeutralMode", 6);
			t.add("ComponentMode", 7);
			t.add("CoordinationSlavePort", 8);
			t.add("ComponentPort", 9);
			t.add("\\{", 100); // Brace
			t.add("\\}", 101);
			t.add(":", 102); // Punctuation
			t.add("\"[a-zA-Z0-9\\u00c4-\\u00fc\\s_()@:%\\+.,~#?'&/=\\-]*\"", 201); // String. Alle Sonderzeichen, ohne
																									// Zeilenumbruch
			t.add("[a-zA-Z][a-zA-Z0-9._]*", 202); // identifier

			break;
		case "ComponentParameters":
			t.add("//.*", 0); // LineComment
			t.addML("/\\*(?!\\*)[\\s\\S]*?\\*/", 0); // MultiLineComment, no private /**bla*/
			t.add("[;,]", 0);
			t.add("\\[\\*\\]", 0); // Punctuation , doubletime
			t.addML("/\\*\\*[\\s\\S]*?\\*/", 200); // Comment, commentation of functions etc...
			t.add("ComponentParameter", 1);
			t.add("TriggerInstance", 2);
			t.add("ParameterInstance", 3);
			t.add("ExtendedTrigger", 6);
			t.add("ExtendedParameter", 7);
			t.add("InternalParameter", 8);
			t.add("ParameterSetInstance", 9);
			t.add("\\{", 100); // Brace
			t.add("\\}", 101);
			t.add(":", 102); // Punctuation
			t.add("=", 103); // Punctuation
			// A bracketed array, which may contain quoted strings, is read as one token, for
			// example [1, 2].
			t.add("\\[[a-zA-Z0-9\\s_()@:$%\\+.,~#\"?&/=\\-]*\\]", 104); // Arrays
			t.add("\"[a-zA-Z0-9\\s_()@:$%\\+.,~#?&/=\\-]*\"", 201); // String. Alle Sonderzeichen außer ===, ohne
																													// Zeilenumbruch
			t.add("[a-zA-Z][a-zA-Z0-9._]*", 202); // identifier
			// Numbers take an optional sign, no leading zeros and an optional fraction: -3.5, 0
			// and 42 all match.
			t.add("[+-]?(([1-9]\\d*)|0)(\\.\\d+)?", 203); // Numbers
			break;
		case "ComponentDefinition":
			t.add("//.*", 0); // LineComment
			t.add(";", 0); // Punctuation
			t.addML("/\\*(?!\\*)[\\s\\S]*?\\*/", 0); // MultiLineComment
			t.addML("/\\*\\*[\\s\\S]*?\\*/", 200); // Comment, commentation of functions etc...
			t.add("ComponentDefinition", 1);
			t.add("Activity", 2);
			t.add("InputHandler", 3);
			t.add("RequestHandler", 4);
			t.add("CoordinationSlavePort", 9);
			t.add("CoordinationMasterPort", 10);
			t.add("PublicOperationMode", 11);
			t.add("PrivateOperationMode", 12);
			t.add("SkillRealizationsRef", 13);
			t.add("ComponentParameters", 14);
			// The longer keywords MixedPortROSLink, InputPortTrigger and InputPortLink are
			// registered before MixedPortROS and InputPort, which are their prefixes.
			t.add("MixedPortROSLink", 27);
			t.add("MixedPortROS", 15);
			t.add("MixedPortYARP", 16);
			t.add("ActivationConstraints", 17);
			t.add("OperationModeBinding", 18);
			t.add("DefaultTrigger", 19);
			t.add("InputPortTrigger", 20);
			t.add("PeriodicTimer", 21);
			t.add("ObservedElement", 22);
			t.add("Observe", 23);
			t.add("RequestPortLink", 24);
			t.add("InputPortLink", 25);
			t.add("InputPort", 5);
			t.add("AnswerPort", 6);
			t.add("OutputPort", 7);
			t.add("RequestPort", 8);
			t.add("OpcUaClientLink", 26);
			t.add("SupportedMiddleware", 28);
			t.add("OpcUaDeviceClient", 29);
			t.add("OpcUaReadServer", 30);
			t.add("\\{", 100); // Brace
			t.add("\\}", 101);
			t.add(":", 102); // Punctuation
			t.add("=", 103); // Punctuation
			t.add("\\(", 104); // Brace
			t.add("\\)", 105);
			t.add(",", 106); // Punctuation
			t.add("\"[a-zA-Z0-9\\s_()@:$%\\+.,~#?&/=\\-]*\"", 201); // String. Alle Sonderzeichen außer ===, ohne
																									// Zeilenumbruch
			t.add("[a-zA-Z][a-zA-Z0-9._]*", 202); // identifier
			t.add("[+-]?(([1-9]\\d*)|0)(\\.\\d+)?", 203); // Numbers

			break;
		default:
			break;
		}

		try {
			// The token list is read only after tokenize has processed the whole text.
			t.tokenize(filetext); // tokenize the file content

			tokens = t.getTokens();

		} catch (ParserException e) {
			// On a tokenizer error the message is printed, and the exception is passed on.
			System.out.println(e.getMessage());
			// ParserException is thrown without throws clauses, so it is unchecked; the message is
			// printed here and the caller still fails with the same exception.
			throw e;
		}
		return tokens;
	}

	/**
	 * Iterates through the list of ConceptDescriptions and returns a reference from a ConceptDescription with matching
	 * IDshort.
	 * 
	 * @param conceptDescriptions : List of ConceptDescriptions
	 * @param elemtname : name of element for which a reference is searched
	 * @return reference of ConceptDescription
	 */
	static IReference findEmbeddedDataSpecification(Collection<IConceptDescription> conceptDescriptions, String elemtname) {

		// Returns the reference of the first concept description whose idShort equals the name.
		// Without a match, it returns the last EmptyCD reference seen, or null if there is none.
		IReference result = null;
		for (IConceptDescription e : conceptDescriptions) {
			// With descriptions [EmptyCD, Name], the name "Name" returns Name's reference, and
			// "Foo" returns EmptyCD's reference.
			if (e.getIdShort().equals(elemtname)) {
				result = e.getReference();
				break;
			} else if (e.getIdShort().equals("EmptyCD")) {
				result = e.getReference();
			}
		}
		return result;
	}

}

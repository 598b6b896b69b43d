/*
 * Builds BaSyx Asset Administration Shell submodels from the text of system-level model documents.
 * The nameplate and command builders take objects already parsed by SmartAASNameplateClass and
 * SmartAASCommandParser and turn them into nested collections and string properties. The other
 * four builders share one pipeline. getTokenlist tokenizes the text with a regex table chosen by
 * model name, and deleteComments drops the code-0 tokens. The builder then walks the list with
 * LinkedList.pop, branching on numeric token codes and throwing ParserException when a token
 * breaks the expected layout. Every element is made by getConformProperty or
 * getConformSubmodelElementCollection, which attach a semantic id from
 * findEmbeddedDataSpecification based on the idShort the element has when it is created.
 */
package mellaRel;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.basyx.submodel.metamodel.api.identifier.IdentifierType;
import org.eclipse.basyx.submodel.metamodel.api.parts.IConceptDescription;
import org.eclipse.basyx.submodel.metamodel.api.reference.IReference;
import org.eclipse.basyx.submodel.metamodel.map.Submodel;
import org.eclipse.basyx.submodel.metamodel.map.qualifier.LangStrings;
import org.eclipse.basyx.submodel.metamodel.map.submodelelement.SubmodelElementCollection;
import org.eclipse.basyx.submodel.metamodel.map.submodelelement.dataelement.property.Property;
import org.eclipse.basyx.submodel.metamodel.map.submodelelement.dataelement.property.valuetype.ValueType;

import mellaRel.Tokenizer.Token;

/**
 * Generates different submodels from file inputs for system-level artifacts
 */
public class SubmodelGeneratorSys {
	/**
	 * Message for the ParserException raised when a token does not fit the expected layout;
	 * several branches below throw with the like-named field of SubmodelGeneratorComp instead.
	 */
	static String structureError = "ERROR: Structure error! The format of the document is not correct!";
	
	static String SemanticIDTODOText = " #TODO SemanticID reference";

	/**
	 * Generates an AAS Nameplate Submodel from a file input
	 *
	 * @param filetext The file as string
	 * @param conceptDescriptions List of possible pre-defined semantic ids
	 * @return the generated Submodel
	 */
	public static Submodel get_aas_nameplateSubmodel(String filetext, Collection<IConceptDescription> conceptDescriptions) {
		// A single empty description object is shared by every element built in this method, so no
		// nameplate element gets a real description.
		LangStrings emptydescription = new LangStrings("","");

		Submodel sm = new Submodel();

		// SmartAASNameplateClass does all the parsing; this method only renders its root and the
		// root's SingleNameplateEntry tree.
		SmartAASNameplateClass obj =  new SmartAASNameplateClass(filetext);

		// The idShort and identification are set only after this check, so with no parsed parts
		// the caller gets a bare Submodel with neither of them.
		if (obj.submodel_parts.size() == 0){
			System.out.println("XXXX WARNING: No Nameplate Entries Found !!");
			return sm;
		}
		sm.setIdShort("SmartAAS_Nameplate");
		sm.setIdentification(IdentifierType.CUSTOM, "SmartAAS_Nameplate");
		// The root's Value and SemanticId sit directly on the submodel as String properties; the
		// semantic id here is display text, not an IReference.
		Property Val = getConformProperty("Value", emptydescription ,conceptDescriptions);
		Val.setValue(obj.root.Value);
		sm.addSubmodelElement(Val);
		Property SemanticId = getConformProperty("SemanticId", emptydescription, conceptDescriptions);
		SemanticId.setValue("[" + obj.root.SID_T + "]" + obj.root.SID_Val + SemanticIDTODOText);
		sm.addSubmodelElement(SemanticId);

		// Each entry becomes a collection named after the entry. It holds Value and SemanticId,
		// plus a nested "Entries" collection when it has children. The same shape repeats for
		// exactly three levels below the root; SubEntries of third-level entries are never read.
		SubmodelElementCollection smecNameplateEntries = getConformSubmodelElementCollection("Entries", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecNameplateEntries);
		for (SingleNameplateEntry entry : obj.root.SubEntries) {
			SubmodelElementCollection smecNameplateEntry = getConformSubmodelElementCollection(entry.Name, conceptDescriptions, emptydescription);
			smecNameplateEntries.addSubmodelElement(smecNameplateEntry);
			Property smecNameplateEntryVal = getConformProperty("Value", emptydescription,conceptDescriptions);
			smecNameplateEntryVal.setValue(entry.Value);
			smecNameplateEntry.addSubmodelElement(smecNameplateEntryVal);

			Property smecNameplateEntrySemanticId = getConformProperty("SemanticId", emptydescription, conceptDescriptions);
			smecNameplateEntrySemanticId.setValue("[" + entry.SID_T + "]" + entry.SID_Val + SemanticIDTODOText);
			smecNameplateEntry.addSubmodelElement(smecNameplateEntrySemanticId);

			// The nested Entries collection is created only when children exist, so leaf entries
			// carry just Value and SemanticId.
			if (entry.SubEntries.size() > 0){
				SubmodelElementCollection subentriesL1 = getConformSubmodelElementCollection("Entries", conceptDescriptions, emptydescription);
				smecNameplateEntry.addSubmodelElement(subentriesL1);
				for (SingleNameplateEntry entryL1 : entry.SubEntries) {
					SubmodelElementCollection subentryL1 = getConformSubmodelElementCollection(entryL1.Name, conceptDescriptions, emptydescription);
					subentriesL1.addSubmodelElement(subentryL1);
					Property entryL1Val = getConformProperty("Value", emptydescription,conceptDescriptions);
					entryL1Val.setValue(entryL1.Value);
					subentryL1.addSubmodelElement(entryL1Val);

					Property entryL1SemanticId = getConformProperty("SemanticId", emptydescription, conceptDescriptions);
					entryL1SemanticId.setValue("[" + entryL1.SID_T + "]" + entryL1.SID_Val + SemanticIDTODOText);
					subentryL1.addSubmodelElement(entryL1SemanticId);

					if (entryL1.SubEntries.size() > 0){
						SubmodelElementCollection subentriesL2 = getConformSubmodelElementCollection("Entries", conceptDescriptions, emptydescription);
						subentryL1.addSubmodelElement(subentriesL2);
						for (SingleNameplateEntry entryL2 : entryL1.SubEntries) {
							SubmodelElementCollection subentryL2 = getConformSubmodelElementCollection(entryL2.Name, conceptDescriptions, emptydescription);
							subentriesL2.addSubmodelElement(subentryL2);
							Property entryL2Val = getConformProperty("Value", emptydescription,conceptDescriptions);
							entryL2Val.setValue(entryL2.Value);
							subentryL2.addSubmodelElement(entryL2Val);

							Property entryL2SemanticId = getConformProperty("SemanticId", emptydescription, conceptDescriptions);
							entryL2SemanticId.setValue("[" + entryL2.SID_T + "]" + entryL2.SID_Val + SemanticIDTODOText);
							subentryL2.addSubmodelElement(entryL2SemanticId);
						}
					}
				}
			}

		}

		return sm;
	}

	/**
	 * Generates an AAS Command Submodel from a file input
	 *
	 * @param filetext The file as string
	 * @param conceptDescriptions List of possible pre-defined semantic ids
	 * @return the generated Submodel
	 */
	public static Submodel get_aas_commandSubmodel(String filetext, Collection<IConceptDescription> conceptDescriptions) {
		// Unlike the nameplate builder, idShort and identification are set before parsing, so even
		// an empty result is an identified submodel.
		LangStrings emptydescription = new LangStrings("","");
		Submodel sm = new Submodel();
		sm.setIdShort("SmartAAS_Commands");
		sm.setIdentification(IdentifierType.CUSTOM, "SmartAAS_Commands");

		// Only the CommandINPUTSockets list of the parsed object is used below.
		SmartAASCommandClass obj = SmartAASCommandParser.Parse(filetext);

		// With no sockets the submodel is returned without any elements.
		if (obj.CommandINPUTSockets.size() == 0){
			System.out.println("XXXX WARNING: No CommandINPUTSockets Found !!");
			return sm;
		}

		SubmodelElementCollection smecCommandINPUTSockets = getConformSubmodelElementCollection("CommandINPUTSockets", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecCommandINPUTSockets);
		for (CommandINPUTSocket entry : obj.CommandINPUTSockets) {
			// Console trace of each socket's name and semantic id parts as it is rendered.
			System.out.println("CommandINPUTSocket NAME: " + entry.Name + "[[ " + entry.SemanticId_T + "::" + entry.SemanticId_Val + " ]]" );
			// The collection is created under the generic name and then renamed. The next line
			// therefore replaces the semantic id looked up for "CommandINPUTSocket" with one
			// looked up by the socket's own name.
			SubmodelElementCollection smecCommandINPUTSocket = getConformSubmodelElementCollection("CommandINPUTSocket", conceptDescriptions, emptydescription);
			smecCommandINPUTSocket.setIdShort(entry.Name);
			smecCommandINPUTSocket.setSemanticId(findEmbeddedDataSpecification(conceptDescriptions, entry.Name));
			smecCommandINPUTSockets.addSubmodelElement(smecCommandINPUTSocket);

			Property SemanticId= getConformProperty("SemanticId", emptydescription,conceptDescriptions);
			SemanticId.setValue( "[" + entry.SemanticId_T + "]" + entry.SemanticId_Val + SemanticIDTODOText);
			smecCommandINPUTSocket.addSubmodelElement(SemanticId);

			// Each socket gets a CommandText collection holding the command text and its own
			// textual semantic id; it is attached after the socket's SemanticId property.
			SubmodelElementCollection smecCommandText = getConformSubmodelElementCollection("CommandText", conceptDescriptions, emptydescription);

			Property CommandText= getConformProperty("CommandText", emptydescription, conceptDescriptions);
			CommandText.setValue(entry.CommandText);
			smecCommandText.addSubmodelElement(CommandText);

			Property CommandText_SemanticId = getConformProperty("CommandText_SemanticId", emptydescription,conceptDescriptions);
			CommandText_SemanticId.setValue( "[" + entry.CommandText_SemanticId_T + "]" + entry.CommandText_SemanticId_Val + SemanticIDTODOText);
			smecCommandText.addSubmodelElement(CommandText_SemanticId);
			smecCommandINPUTSocket.addSubmodelElement(smecCommandText);
		}
		return sm;
	}

	/**
	 * Generates an AAS SystemComponentArchitecture Submodel from a file input
	 *
	 * @param filetext The file as string
	 * @param conceptDescriptions List of possible pre-defined semantic ids
	 * @return the generated Submodel
	 */
	public static Submodel getsystemComponentArchitectureSubmodel(String filetext,  Collection<IConceptDescription> conceptDescriptions) 
	{
		// Codes in this table: 1 for the header keyword, 2 to 12 for section keywords, 100 and 101
		// for the braces, 102 for the arrow, and 201 to 203 for strings, identifiers and numbers.
		LinkedList<Token> tokens = getTokenlist("systemComponentArchitecture", filetext);
		// Drops code-0 tokens, which here are line comments, block comments and semicolons, so the
		// walk below never has to skip them.
		tokens = deleteComments(tokens);
		
		// LinkedList.pop throws NoSuchElementException on an empty list, so a document with no
		// tokens fails here before the header check.
		Token token = tokens.pop();
		
		Submodel sm = new Submodel();
		sm.setIdShort("SystemComponentArchitecture");
		sm.setIdentification(IdentifierType.CUSTOM, "SystemComponentArchitectureSubmodel");
		LangStrings emptydescription = new LangStrings("","");
		
		// The first token must be the SystemComponentArchitecture keyword; the token after it is
		// taken as the architecture name whatever its kind.
		if (token.token != 1) 
		{
			throw new ParserException("ERROR: Wrong or empty document!");
		}
		token = tokens.pop();
		
		// The top-level collections are created up front because body sections may come in any
		// order and each branch appends to its own collection.
		SubmodelElementCollection smecComponentInstances = getConformSubmodelElementCollection("ComponentInstances", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecComponentInstances);
		SubmodelElementCollection smecConnections = getConformSubmodelElementCollection("Connections", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecConnections);
		SubmodelElementCollection smecBehaviorTaskRefs = getConformSubmodelElementCollection("BehaviorTaskRefs", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecBehaviorTaskRefs);
		SubmodelElementCollection smecCoordinationModuleMappings = getConformSubmodelElementCollection("CoordinationModuleMappings", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecCoordinationModuleMappings);

		System.out.println("NAME: " + token.sequence);
		Property name = getConformProperty("Name", emptydescription, conceptDescriptions);
		name.setValue(token.sequence);
		sm.addSubmodelElement(name);
		
		// The optional "usingActivityArchitecture X" clause is matched by text rather than by
		// code, and X becomes a property of that name.
		token = tokens.pop();
		
		if (token.sequence.equals("usingActivityArchitecture")) 
		{
			token = tokens.pop();
			Property using = getConformProperty("usingActivityArchitecture", emptydescription, conceptDescriptions);
			using.setValue(token.sequence);
			sm.addSubmodelElement(using);
			token = tokens.pop();
		}
		
		// After the header and the optional clause, the body must open with "{" (code 100).
		if (token.token != 100) 
		{
			throw new ParserException(structureError);
		}
		
		token = tokens.pop();
		
		// The main body loop dispatches on each section keyword's code. Every branch must leave
		// token on the first token after its section, and a body-level "}" ends the loop. pop
		// throws once the list is empty, so a body without its closing brace ends in
		// NoSuchElementException.
		while (token != null) 
		{
			// ComponentInstance expects an identifier name and two further tokens, then an
			// optional "{ ... }" block of service, parameter, activity, handler and OpcUa entries.
			if (token.token == 2) {
				
				token = tokens.pop();
				// Created under a placeholder idShort and renamed once the instance name is known,
				// at which point its semantic id is looked up again for the real name.
				SubmodelElementCollection smecInner = getConformSubmodelElementCollection("dummy", conceptDescriptions, emptydescription);
				
				// The instance name must be an identifier token (code 202); any other kind of
				// token is a structure error.
				if (token.token == 202) 
				{
					smecInner.setIdShort(token.sequence);
					smecInner.setSemanticId(findEmbeddedDataSpecification(conceptDescriptions, token.sequence));
					
					// Consumes the two tokens that follow the instance name before looking for the
					// optional block.
					token = tokens.pop();
					
					token = tokens.pop(); // TODO: add instantiates
					Property prop = getConformProperty(token.sequence,emptydescription, conceptDescriptions);
					
					// If the next token is not "{", the instance has no block and smecInner stays
					// empty and unattached; that token is then handled by the main loop.
					token = tokens.pop();
					
					if (token.token == 100) 
					{
						token = tokens.pop();
						
						// One collection per entry kind; each is attached to the instance only if
						// it received entries, so kinds that do not occur leave no empty
						// collection behind.
						SubmodelElementCollection smecRequiredServices = getConformSubmodelElementCollection("RequiredServices", conceptDescriptions, emptydescription);
						SubmodelElementCollection smecProvidedServices = getConformSubmodelElementCollection("ProvidedServices", conceptDescriptions, emptydescription);
						SubmodelElementCollection smecParameterStructInstances = getConformSubmodelElementCollection("ParameterStructInstances", conceptDescriptions, emptydescription);
						SubmodelElementCollection smecActivities = getConformSubmodelElementCollection("Activities", conceptDescriptions, emptydescription);
						SubmodelElementCollection smecInputHandlers = getConformSubmodelElementCollection("InputHandler", conceptDescriptions, emptydescription);
						SubmodelElementCollection smecOpcUaDeviceClientInstances = getConformSubmodelElementCollection("OpcUaDeviceClientInstances", conceptDescriptions, emptydescription);
						SubmodelElementCollection smecOpcUaReadServerInstances = getConformSubmodelElementCollection("OpcUaReadServerInstances", conceptDescriptions, emptydescription);
						// Every branch of this block loop starts on a keyword and ends having
						// popped the token after its entry, so the loop test sees the next keyword
						// or the closing brace.
						while (token.token != 101) 
						{
							// RequiredService, ProvidedService and ParameterStructInstance (codes
							// 4 to 6) have the form keyword, name, one trailing token; the name
							// becomes a valueless property in the matching collection.
							if (token.token == 4) 
							{
								token = tokens.pop();
								Property propRequiredService =  getConformProperty(token.sequence, emptydescription, conceptDescriptions);
								smecRequiredServices.addSubmodelElement(propRequiredService);
								token = tokens.pop();
							}
							else if (token.token == 5) 
							{
								token = tokens.pop();
								Property propProvidedService =  getConformProperty(token.sequence, emptydescription, conceptDescriptions);
								smecProvidedServices.addSubmodelElement(propProvidedService);
								token = tokens.pop();
							}
							else if (token.token == 6) 
							{
								token = tokens.pop();
								Property propParameterStructInstance =  getConformProperty(token.sequence, emptydescription, conceptDescriptions);
								smecParameterStructInstances.addSubmodelElement(propParameterStructInstance);
								token = tokens.pop();
							}
							else if (token.token == 7) 
							{
								// Activity, InputHandler and OpcUaDeviceClientInstance (codes 7 to
								// 9) share one shape: keyword, name, key, value, trailing token.
								// The name becomes a collection holding a single key=value
								// property.
								token = tokens.pop();
								SubmodelElementCollection smecActivity = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
								
								token = tokens.pop();
								Property propConfiguration =  getConformProperty(token.sequence, emptydescription, conceptDescriptions);
								token = tokens.pop();
								propConfiguration.setValue(token.sequence);
								smecActivity.addSubmodelElement(propConfiguration);
								smecActivities.addSubmodelElement(smecActivity);
								token = tokens.pop();
							}
							else if (token.token == 8) 
							{
								token = tokens.pop();
								SubmodelElementCollection smecInputHandler = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
								
								token = tokens.pop();
								Property propConfiguration =  getConformProperty(token.sequence, emptydescription, conceptDescriptions);
								token = tokens.pop();
								propConfiguration.setValue(token.sequence);
								smecInputHandler.addSubmodelElement(propConfiguration);
								smecInputHandlers.addSubmodelElement(smecInputHandler);
								token = tokens.pop();
							}
							else if (token.token == 9) 
							{
								token = tokens.pop();
								SubmodelElementCollection smecOpcUaDeviceClientInstance = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
								
								token = tokens.pop();
								Property propConfiguration =  getConformProperty(token.sequence, emptydescription, conceptDescriptions);
								token = tokens.pop();
								propConfiguration.setValue(token.sequence);
								smecOpcUaDeviceClientInstance.addSubmodelElement(propConfiguration);
								smecOpcUaDeviceClientInstances.addSubmodelElement(smecOpcUaDeviceClientInstance);
								token = tokens.pop();
							}
							else if (token.token == 10) 
							{
								// OpcUaReadServerInstance is keyword and name, followed by an
								// optional "portNumber value" pair matched by text. Without the
								// pair, the token after the name is left for the next loop pass.
								token = tokens.pop();
								SubmodelElementCollection smecOpcUaReadServerInstance = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
								
								token = tokens.pop();							
								if(token.sequence.equals("portNumber")) 
								{
									Property propPortNumber =  getConformProperty(token.sequence, emptydescription, conceptDescriptions);
									token = tokens.pop();
									propPortNumber.setValue(token.sequence);
									token = tokens.pop();
									smecOpcUaReadServerInstance.addSubmodelElement(propPortNumber);
								}
								smecOpcUaReadServerInstances.addSubmodelElement(smecOpcUaReadServerInstance);							
							}
							else 
							{
								throw new ParserException(SubmodelGeneratorComp.structureError);
							}
						}
						
						// Steps past the block's closing brace.
						token = tokens.pop();
						
						if (smecRequiredServices.getSubmodelElements().size() != 0)
							smecInner.addSubmodelElement(smecRequiredServices);
						if (smecProvidedServices.getSubmodelElements().size() != 0)
							smecInner.addSubmodelElement(smecProvidedServices);
						if (smecParameterStructInstances.getSubmodelElements().size() != 0)
							smecInner.addSubmodelElement(smecParameterStructInstances);
						if (smecActivities.getSubmodelElements().size() != 0)
							smecInner.addSubmodelElement(smecActivities);
						if (smecInputHandlers.getSubmodelElements().size() != 0)
							smecInner.addSubmodelElement(smecInputHandlers);
						if (smecOpcUaDeviceClientInstances.getSubmodelElements().size() != 0)
							smecInner.addSubmodelElement(smecOpcUaDeviceClientInstances);
						if (smecOpcUaReadServerInstances.getSubmodelElements().size() != 0)
							smecInner.addSubmodelElement(smecOpcUaReadServerInstances);
					}
					
				}
				else 
				{
					throw new ParserException(SubmodelGeneratorComp.structureError);
				}
				// An instance whose block was missing or produced no entries has no elements and
				// is left out of ComponentInstances.
				if (smecInner.getSubmodelElements().size() != 0)
						smecComponentInstances.addSubmodelElement(smecInner);
			}
			else if (token.token == 3) 
			{
				// Connection is source name, one skipped token, target name, then an optional
				// "useMiddleware value" pair matched by text.
				token = tokens.pop();
				SubmodelElementCollection smecFrom = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
				// An existing collection for this source is reused, so "Connection A -> B"
				// followed by "Connection A -> C" leaves one collection A holding both B and C.
				// For a new source the lookup fails, the exception is swallowed and the fresh
				// collection from the line above is kept.
				try 
				{
					smecFrom = (SubmodelElementCollection) smecConnections.getSubmodelElement(token.sequence);
				}
				catch (Exception e) {} // SMEC does not exist yet
				
				token = tokens.pop();
				token = tokens.pop();
				SubmodelElementCollection smecTo = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
				// After this pop, token is either useMiddleware or the first token of the next
				// section, which the main loop then handles.
				token = tokens.pop();
				
				if (token.sequence.equals("useMiddleware")) 
				{
					Property propuseMiddleware =  getConformProperty(token.sequence, emptydescription, conceptDescriptions);
					token = tokens.pop();
					
					propuseMiddleware.setValue(token.sequence);
					token = tokens.pop();
					smecTo.addSubmodelElement(propuseMiddleware);
				}
				smecFrom.addSubmodelElement(smecTo);
				smecConnections.addSubmodelElement(smecFrom);
			}
			else if (token.token == 11) 
			{
				// BehaviorTaskRef is keyword, name and one trailing token; the name becomes a
				// valueless property.
				token = tokens.pop();
				Property propBehaviorTaskRef =  getConformProperty(token.sequence, emptydescription, conceptDescriptions);
				token = tokens.pop();
				
				smecBehaviorTaskRefs.addSubmodelElement(propBehaviorTaskRef);
				
			}
			else if (token.token == 12) 
			{
				// CoordinationModuleMapping reads: keyword, skipped token, first key, skipped
				// token, first value, second key, second value. Both key=value properties go
				// straight into CoordinationModuleMappings rather than into a per-mapping
				// collection.
				token = tokens.pop();
				token = tokens.pop(); //moduleInstance
				Property propmoduleInstance =  getConformProperty(token.sequence, emptydescription, conceptDescriptions);
				token = tokens.pop(); //to
				
				token = tokens.pop();
				propmoduleInstance.setValue(token.sequence);
				token = tokens.pop(); // realizedBy

				Property proprealizedBy =  getConformProperty(token.sequence, emptydescription, conceptDescriptions);
				token = tokens.pop();
				proprealizedBy.setValue(token.sequence);
				smecCoordinationModuleMappings.addSubmodelElement(propmoduleInstance);
				smecCoordinationModuleMappings.addSubmodelElement(proprealizedBy);

				token = tokens.pop(); // {
				// Optional block of interface instances; without "{", the popped token goes back
				// to the main loop.
				if (token.token == 100) 
				{
					token = tokens.pop();
					
					SubmodelElementCollection interfaceInstances = getConformSubmodelElementCollection("InterfaceInstances", conceptDescriptions, emptydescription);
					// Each interface entry is a leading token (skipped), name, key and value,
					// followed by the next token. The name becomes a collection with one key=value
					// property.
					while (token.token != 101) 
					{
						token = tokens.pop();
						SubmodelElementCollection smecInner = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
						token = tokens.pop(); // realizedBy
						Property prop =  getConformProperty(token.sequence, emptydescription, conceptDescriptions);
						token = tokens.pop(); // OPC...
						prop.setValue(token.sequence);
						token = tokens.pop();
						smecInner.addSubmodelElement(prop);
						interfaceInstances.addSubmodelElement(smecInner);
					}				
					
					smecCoordinationModuleMappings.addSubmodelElement(interfaceInstances);
					// Steps past the interface block's closing brace.
					token = tokens.pop(); // }
				}
			}
			else if (token.token == 101) 
			{
				// A body-level "}" closes the architecture; any tokens after it are not read.
				System.out.println("INFO: Parsing finished: SystemComponentArchitecture");
				break;
			}
			else 
			{
				throw new ParserException(structureError);
			}
		}
		if (smecComponentInstances.getSubmodelElements().size() != 0)
			sm.addSubmodelElement(smecComponentInstances);
		if (smecConnections.getSubmodelElements().size() != 0)
			sm.addSubmodelElement(smecConnections);
		if (smecBehaviorTaskRefs.getSubmodelElements().size() != 0)
			sm.addSubmodelElement(smecBehaviorTaskRefs);
		if (smecCoordinationModuleMappings.getSubmodelElements().size() != 0)
			sm.addSubmodelElement(smecCoordinationModuleMappings);
		return sm;
	}
	
	/**
	 * Generates an AAS TargetPlatformModel Submodel from a file input
	 *
	 * @param filetext The file as string
	 * @param conceptDescriptions List of possible pre-defined semantic ids
	 * @return the generated Submodel
	 */
	public static Submodel gettargetPlatformModelSubmodel(String filetext, Collection<IConceptDescription> conceptDescriptions) 
	{
		// Codes in this table: 1 for the header, 2 for NetworkConnection, 3 for
		// TargetPlatformDefinition, 4 to 6 for the operating system keywords, 7 to 10 for
		// definition entries, 100 and 101 for the braces and 102 for the colon.
		LinkedList<Token> tokens = getTokenlist("targetPlatformModel", filetext);
		tokens = deleteComments(tokens);
		
		Token token = tokens.pop();

		Submodel sm = new Submodel();
		sm.setIdShort("TargetPlatformModel");
		sm.setIdentification(IdentifierType.CUSTOM, "TargetPlatformModelSubmodel");
			
		LangStrings emptydescription = new LangStrings("","");
		
		if (token.token != 1) 
		{
			throw new ParserException("ERROR: Wrong or empty document!");
		}
		// The token after the header keyword is the model name, taken whatever its kind.
		token = tokens.pop();
		
		// TODO
		// add unrequired elements too
		
		SubmodelElementCollection smecNetworkConnections = getConformSubmodelElementCollection("NetworkConnections", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecNetworkConnections);
		SubmodelElementCollection smecTargetPlatformDefinitions = getConformSubmodelElementCollection("TargetPlatformDefinitions", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecTargetPlatformDefinitions);
		
		Property name = getConformProperty("Name", emptydescription, conceptDescriptions);
		name.setValue(token.sequence);
		sm.addSubmodelElement(name);
		token = tokens.pop();
		
		
		if (token.token != 100) 
		{
			throw new ParserException(structureError);
		}
		
		token = tokens.pop();
		
		
		// A fresh placeholder Property is made on every pass; the branches that use it rename and
		// fill it before attaching it.
		while (token != null) 
		{
			Property prop = getConformProperty("dummy", emptydescription, conceptDescriptions);
			
			// NetworkConnection: the name becomes the property idShort, one token is skipped and
			// the next is the value. An optional "kind value" pair, matched by lowercase text, is
			// then consumed.
			if (token.token == 2) 
			{
				token = tokens.pop();
				prop.setIdShort(token.sequence);
				
				token = tokens.pop();
				token = tokens.pop();
				prop.setValue(token.sequence);
				token = tokens.pop();
				
				if (token.sequence.equals("kind")) 
				{
					Property propKind = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
					token = tokens.pop();
					
					propKind.setValue(token.sequence);
					token = tokens.pop();
				}
				smecNetworkConnections.addSubmodelElement(prop);
			}
			else if (token.token == 3) 
			{
				
				// TargetPlatformDefinition is a name followed by a mandatory "{ ... }" block of
				// operating system, interface, CPU, account and middleware entries.
				token = tokens.pop();
				SubmodelElementCollection smecTargetPlatformDefinition = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
				
				// The sub-collections are attached to the definition as soon as they are created,
				// and the branches below fill them.
				SubmodelElementCollection smecNetworkInterfaces = getConformSubmodelElementCollection("NetworkInterfaces", conceptDescriptions, emptydescription);
				smecTargetPlatformDefinition.addSubmodelElement(smecNetworkInterfaces);
				SubmodelElementCollection smecCPUs = getConformSubmodelElementCollection("CPUs", conceptDescriptions, emptydescription);
				smecTargetPlatformDefinition.addSubmodelElement(smecCPUs);
				SubmodelElementCollection smecLoginAccounts = getConformSubmodelElementCollection("LoginAccounts", conceptDescriptions, emptydescription);
				smecTargetPlatformDefinition.addSubmodelElement(smecLoginAccounts);
				SubmodelElementCollection smecTargetMiddlewares = getConformSubmodelElementCollection("TargetMiddlewares", conceptDescriptions, emptydescription);
				smecTargetPlatformDefinition.addSubmodelElement(smecTargetMiddlewares);
				
				token = tokens.pop(); // "{"
				
				if (token.token != 100) 
				{
					throw new ParserException(SubmodelGeneratorComp.structureError);
				}
				token = tokens.pop();
				
				while (token.token != 101)
				{
						
					// An operating system keyword (codes 4 to 6) becomes the idShort of this
					// pass's placeholder property, with an optional quoted-string value (code
					// 201).
					if (token.token > 3 && token.token < 7)	
					{
						prop.setIdShort(token.sequence);
						token = tokens.pop();
						
						if (token.token == 201)
						{
							prop.setValue(token.sequence);
							token = tokens.pop();
						}
						
						smecTargetPlatformDefinition.addSubmodelElement(prop);
					}
					else if (token.token == 7) 
					{
						// NetworkInterface is name, "{", host key, host, optional ":" port,
						// optional "Kind value", "}". Host and port are joined with a colon, so
						// host plc1 and port 4840 give "plc1:4840"; without the colon the host
						// stands alone.
						token = tokens.pop();
						SubmodelElementCollection smecNetworkInterface = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
						
						token = tokens.pop();
						
						token = tokens.pop();
						Property propHostAddress = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
						
						token = tokens.pop();
						
						String fullname = token.sequence;
						token = tokens.pop();
						if (token.token == 102) 
						{
							token = tokens.pop();
							propHostAddress.setValue(fullname + ":" + token.sequence);
							token = tokens.pop();
						}
						else 
						{
							propHostAddress.setValue(fullname);
						}
						
						// "Kind" is matched case-sensitively with a capital K here, unlike the
						// lowercase "kind" in NetworkConnection.
						if (token.sequence.equals("Kind")) 
						{
							Property propKind = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
							token = tokens.pop();
							
							propKind.setValue(token.sequence);
							token = tokens.pop();
							smecNetworkInterface.addSubmodelElement(propKind);
						}
						smecNetworkInterface.addSubmodelElement(propHostAddress);
						smecNetworkInterfaces.addSubmodelElement(smecNetworkInterface);
						token = tokens.pop(); // }
						
					}
					else if (token.token == 8) 
					{
						// CPU is name, "{", an optional "Kind value", then one required key/value
						// pair and "}".
						token = tokens.pop();
						SubmodelElementCollection smecCPU = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
						
						token = tokens.pop();
						
						token = tokens.pop();
						if (token.sequence.equals("Kind")) 
						{
							Property propKind = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
							token = tokens.pop();
							
							propKind.setValue(token.sequence);
							token = tokens.pop();
							smecCPU.addSubmodelElement(propKind);
						}
						
						Property propCoresTally = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
						token = tokens.pop();
						propCoresTally.setValue(token.sequence);
						token = tokens.pop();
						smecCPU.addSubmodelElement(propCoresTally);
						smecCPUs.addSubmodelElement(smecCPU);
						token = tokens.pop(); // }
					}
					else if (token.token == 9) 
					{
						// LoginAccount is name, "{", optional FullName and Email pairs, then "}".
						// The pairs are checked by text in this order, so they must appear in this
						// order.
						token = tokens.pop();
						SubmodelElementCollection smecLoginAccount = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
						
						token = tokens.pop(); // {
						
						token = tokens.pop(); // FullName								
						if (token.sequence.equals("FullName")) 
						{
							Property propFullName = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
							token = tokens.pop();
							
							propFullName.setValue(token.sequence);
							token = tokens.pop();
							smecLoginAccount.addSubmodelElement(propFullName);
						}
						
						if (token.sequence.equals("Email")) 
						{
							Property propEmail = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
							token = tokens.pop();
							
							propEmail.setValue(token.sequence);
							token = tokens.pop();
							smecLoginAccount.addSubmodelElement(propEmail);
						}
						smecLoginAccounts.addSubmodelElement(smecLoginAccount);
						token = tokens.pop(); // }
						
					}
					else if (token.token == 10) 
					{
						// TargetMiddleware is keyword, name, value and trailing token; name=value
						// becomes a property.
						token = tokens.pop();
						Property propTargetMiddleware = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
						token = tokens.pop();
						
						propTargetMiddleware.setValue(token.sequence);
						token = tokens.pop();
						smecTargetMiddlewares.addSubmodelElement(propTargetMiddleware);
					}
					else 
					{
						throw new ParserException(structureError);
					}
				}
					
				if (smecTargetMiddlewares.getSubmodelElements().size() != 0)
					smecTargetPlatformDefinition.addSubmodelElement(smecTargetMiddlewares);
				if (smecCPUs.getSubmodelElements().size() != 0)
					smecTargetPlatformDefinition.addSubmodelElement(smecCPUs);
				if (smecLoginAccounts.getSubmodelElements().size() != 0)
					smecTargetPlatformDefinition.addSubmodelElement(smecLoginAccounts);
				if (smecNetworkInterfaces.getSubmodelElements().size() != 0)
					smecTargetPlatformDefinition.addSubmodelElement(smecNetworkInterfaces);
					
				smecTargetPlatformDefinitions.addSubmodelElement(smecTargetPlatformDefinition);
				// Steps past the definition's closing brace.
				token = tokens.pop(); // }
			}
			else if (token.token == 101) 
			{
				System.out.println("INFO: Parsing finished: TargetPlatformModel");
				break;
			}
			else 
			{
				throw new ParserException(structureError);
			}
		}
		return sm;
	}
	
	/**
	 * Generates an AAS DeploymentModel Submodel from a file input
	 *
	 * @param filetext The file as string
	 * @param conceptDescriptions List of possible pre-defined semantic ids
	 * @return the generated Submodel
	 */
	public static Submodel getdeploymentModelSubmodel(String filetext, Collection<IConceptDescription> conceptDescriptions) 
	{
		
		LinkedList<Token> tokens = getTokenlist("deploymentModel", filetext);
		tokens = deleteComments(tokens);
		
		Token token = tokens.pop();

		Submodel sm = new Submodel();
		sm.setIdShort("DeploymentModel");
		sm.setIdentification(IdentifierType.CUSTOM, "DeploymentModelSubmodel");
			
		LangStrings emptydescription = new LangStrings("","");
		
		if (token.token != 1) 
		{
			throw new ParserException("ERROR: Wrong or empty document!");
		}
		
		token = tokens.pop();
	
		SubmodelElementCollection smecImports  = getConformSubmodelElementCollection("Imports", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecImports);
		SubmodelElementCollection smecTargetPlatformReferences = getConformSubmodelElementCollection("TargetPlatformReferences", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecTargetPlatformReferences);
		SubmodelElementCollection smecNamingServices = getConformSubmodelElementCollection("NamingServices", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecNamingServices);
		SubmodelElementCollection smecComponentArtefacts = getConformSubmodelElementCollection("ComponentArtefacts", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecComponentArtefacts);
		
		Property name = getConformProperty("Name", emptydescription, conceptDescriptions);
		name.setValue(token.sequence);
		sm.addSubmodelElement(name);
		token = tokens.pop();
	
		// The optional using clause concatenates its two following tokens with no separator, so X
		// and [Y] give the value "X[Y]".
		if (token.sequence.equals("using")) 
		{
			Property propUsing = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
			token = tokens.pop();
			String inner = token.sequence;
			token = tokens.pop();
			propUsing.setValue(inner + token.sequence);
			token = tokens.pop();
			sm.addSubmodelElement(propUsing);
		}
		
		if (token.token != 100) 
		{
			throw new ParserException(structureError);
		}
		
		token = tokens.pop();
		
		
		// Each pass starts a Property with idShort "dummy" that some branches rename or replace.
		while (token != null) 
		{
			Property prop = getConformProperty("dummy", emptydescription, conceptDescriptions);
			
			// "#import": the next token becomes the value of a property that keeps the idShort
			// "dummy" and goes into Imports.
			if (token.token == 2) 
			{
				token = tokens.pop();
				prop.setValue(token.sequence);
				token = tokens.pop();
				smecImports.addSubmodelElement(prop);
			}	
			else if (token.token == 3) 
			{
				// NamingService is a mandatory "{", an optional portNr pair matched by text, an
				// optional deploy-to pair (code 6), then the closing brace, which the last pop
				// steps past.
				token = tokens.pop();
				
				if (token.token != 100) 
				{
					throw new ParserException(structureError);
				}
				token = tokens.pop();
				
				if (token.sequence.equals("portNr")) 
				{
					prop.setIdShort(token.sequence);
					token = tokens.pop();
					prop.setValue(token.sequence);
					smecNamingServices.addSubmodelElement(prop);
					token = tokens.pop();
				}
				if (token.token == 6) 
				{
					// The placeholder is replaced by a property named after the deploy-to token's
					// text, so its semantic id is looked up for that name.
					prop = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
					token = tokens.pop();
					prop.setValue(token.sequence);
					smecNamingServices.addSubmodelElement(prop);
					token = tokens.pop();
				}
				token = tokens.pop();
			}
			
			else if (token.token == 4) 
			{
				// ComponentArtefact is a name followed by an optional deploy-to pair stored inside
				// the artefact's collection; without the pair, the popped token goes back to the
				// main loop.
				token = tokens.pop();
				SubmodelElementCollection smecComponentArtefact = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
				token = tokens.pop();
				
				if (token.token == 6) 
				{
					prop.setIdShort(token.sequence);
					token = tokens.pop();
					prop.setValue(token.sequence);
					smecComponentArtefact.addSubmodelElement(prop);
					token = tokens.pop();
				}
				smecComponentArtefacts.addSubmodelElement(smecComponentArtefact);
			}
			
			else if (token.token == 5) 
			{
				// TargetPlatformReference is name, key, value, then a "{ ... }" block of key/value
				// pairs that become the reference collection's properties.
				token = tokens.pop();
				SubmodelElementCollection smecTargetPlatformReference = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
				token = tokens.pop();
				prop.setIdShort(token.sequence);
				token = tokens.pop();
				prop.setValue(token.sequence);
				token = tokens.pop(); // {
				
				if (token.token != 100) 
				{
					throw new ParserException(structureError);
				}
			
				token = tokens.pop();
				
				// Each pair in the block is key, value, then the next token; a missing "}" makes
				// pop throw NoSuchElementException.
				while (token.token != 101) 
				{
					Property propInner = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
					token = tokens.pop();
					propInner.setValue(token.sequence);
					smecTargetPlatformReference.addSubmodelElement(propInner);
					token = tokens.pop();
				}
			
				// Steps past the reference's closing brace.
				token = tokens.pop();
				smecTargetPlatformReferences.addSubmodelElement(smecTargetPlatformReference);
			}
			
			else if (token.token == 101) 
			{
				System.out.println("INFO: Parsing finished: DeploymentModel");
				break;
			}
			else 
			{
				throw new ParserException(structureError);
			}
		}
		return sm;
	}
	
	/**
	 * Generates an AAS SystemParameterModel Submodel from a file input
	 *
	 * @param filetext The file as string
	 * @param conceptDescriptions List of possible pre-defined semantic ids
	 * @return the generated Submodel
	 */
	public static Submodel getsystemParameterModelSubmodel(String filetext, Collection<IConceptDescription> conceptDescriptions) 
	{
		LinkedList<Token> tokens = getTokenlist("systemParameterModel", filetext);
		tokens = deleteComments(tokens);
		
		Token token = tokens.pop();

		Submodel sm = new Submodel();
		sm.setIdShort("SystemParameterModel");
		sm.setIdentification(IdentifierType.CUSTOM, "SystemParameterModelSubmodel");
			
		LangStrings emptydescription = new LangStrings("","");
		// Holds the description from the most recent doc comment. It is reset to empty after each
		// use, so it applies only to the element right after the comment.
		LangStrings realDescription = emptydescription;
		
		if (token.token != 1) 
		{
			throw new ParserException("ERROR: Wrong or empty document!");
		}
		token = tokens.pop();

		SubmodelElementCollection smecCompomentParameterInstances  = getConformSubmodelElementCollection("CompomentParameterInstances", conceptDescriptions, emptydescription);
		sm.addSubmodelElement(smecCompomentParameterInstances);
		
		Property name = getConformProperty("Name", emptydescription,conceptDescriptions);
		name.setValue(token.sequence);
		sm.addSubmodelElement(name);
		
		// The name must be followed by a keyword/value pair whose keyword is not checked; it is
		// stored as a property named after that keyword, then "{" is required.
		token = tokens.pop(); // extendsSystem
		Property propextendsSystem = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
		token = tokens.pop();
		propextendsSystem.setValue(token.sequence);
		
		token = tokens.pop(); // "{"
		sm.addSubmodelElement(propextendsSystem);
		
		if (token.token != 100) 
		{
			throw new ParserException(structureError);
		}
		
		token = tokens.pop();
		
		while (token != null) 
		{
			// ComponentParameterInstance is name, optional "refinesParamStruct value", then a
			// block of parameter refinements.
			if (token.token == 2) 
			{	
				token = tokens.pop();
				SubmodelElementCollection smecCompomentParameterInstance = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
				// ParameterRefinements is attached to the instance even when its block holds no
				// refinements.
				SubmodelElementCollection smecParameterRefinements = getConformSubmodelElementCollection("ParameterRefinements", conceptDescriptions, emptydescription);
				smecCompomentParameterInstance.addSubmodelElement(smecParameterRefinements);
				token = tokens.pop();
				
				if (token.sequence.equals("refinesParamStruct")) 
				{
					Property propRefines = getConformProperty(token.sequence, emptydescription, conceptDescriptions);
					token = tokens.pop();
					propRefines.setValue(token.sequence);
					token = tokens.pop();
					smecCompomentParameterInstance.addSubmodelElement(propRefines);
				}
					
				if (token.token != 100) 
				{
					throw new ParserException(structureError);
				}
					
				token = tokens.pop();
					
				// Refinement loop: optional doc comment, the ParameterRefinement keyword (skipped
				// without a code check), name, then a block of assignments.
				while (token.token != 101) 
				{
					SubmodelElementCollection smecParameterRefinement;
					if (token.token == 200) 
					{
						realDescription = new LangStrings("EN", token.sequence.replace("/**","").replace("*/","").replace(" * "," "));
						token = tokens.pop();
					}
					// Pops past the keyword to reach the refinement name; with a doc comment the
					// keyword was already reached on the line above.
					token = tokens.pop();
					smecParameterRefinement = getConformSubmodelElementCollection(token.sequence, conceptDescriptions, emptydescription);
					smecParameterRefinement.setDescription(realDescription);
					realDescription = emptydescription;
					smecParameterRefinements.addSubmodelElement(smecParameterRefinement);
					token = tokens.pop();
					
					if (token.token != 100) 
					{
						throw new ParserException(structureError);
					}
					
					token = tokens.pop();
					
					// Assignment loop: optional doc comment, parameter name, "=" (checked as code
					// 103), value, then the next token.
					while (token.token != 101) 
					{						
						if (token.token == 200) 
						{
							realDescription = new LangStrings("EN", token.sequence.replace("/**","").replace("*/","").replace(" * "," "));
							token = tokens.pop();
						}
						// The pending description goes onto this parameter and is cleared once the
						// value is set.
						Property propParam = getConformProperty(token.sequence, realDescription, conceptDescriptions);
						propParam.setIdShort(token.sequence);
						
						token = tokens.pop();
						if (token.token != 103) // "="
						{
							throw new ParserException(structureError);
						}
						token = tokens.pop();
						propParam.setValue(token.sequence);
						realDescription = emptydescription;
						smecParameterRefinement.addSubmodelElement(propParam);
						token = tokens.pop();
					}
					// Steps past the refinement's closing brace.
					token = tokens.pop(); // } of the refinement
				}
				// Steps past the instance's closing brace.
				token = tokens.pop(); // } of the instance
				smecCompomentParameterInstances.addSubmodelElement(smecCompomentParameterInstance);
			}
			else if (token.token == 101) 
			{
				System.out.println("INFO: Parsing finished: SystemParameterModel");
				break;
			}
			else 
			{
				throw new ParserException(structureError);
			}
		}

		return sm;
	}
	
	/**
	 * Generates an AAS Property
	 *
	 * @param idShort IdShort of created property
	 * @param description Description of created property
	 * @param conceptDescriptions List of possible pre-defined semantic ids
	 * @return the generated Property
	 */
	public static Property getConformProperty(String idShort, LangStrings description, Collection<IConceptDescription> conceptDescriptions) // (ShortName, Description, ...)
	{
		// Every property is typed String whatever its text. Its semantic id comes from a lookup on
		// the idShort given here, so a later setIdShort keeps the semantic id of the original name
		// unless setSemanticId is called too.
		Property prop = new Property();
		prop.setIdShort(idShort);
		prop.setValueType(ValueType.String);
		prop.setDescription(description);
		prop.setSemanticId(findEmbeddedDataSpecification(conceptDescriptions, idShort));
		return prop;
	}
	
	/**
	 * Generates an AAS SubmodelElementCollection
	 *
	 * @param idShort IdShort of created collection
	 * @param description Description of created collection
	 * @param conceptDescriptions List of possible pre-defined semantic ids
	 * @return the generated SubmodelElementCollection
	 */
	public static SubmodelElementCollection getConformSubmodelElementCollection(String idShort, Collection<IConceptDescription> conceptDescriptions, LangStrings description)
	{
		// Parameter order differs from getConformProperty: the concept descriptions come before
		// the description. The semantic id is fixed for this idShort, so later renames need their
		// own setSemanticId.
		SubmodelElementCollection smec = new SubmodelElementCollection(idShort);
		smec.setSemanticId(findEmbeddedDataSpecification(conceptDescriptions, idShort));
		smec.setDescription(description);
		return smec;
	}

	/**
	 * Helper function to remove comments from tokenlists
	 *
	 * @param tokens Tokenlist
	 * @return Tokenlist without comment tokens
	 */
	private static LinkedList<Token> deleteComments(LinkedList<Token> tokens){
		// Builds a new list instead of removing in place; tokens with code 0 are dropped, while
		// all others, including doc comments with code 200, keep their order.
		LinkedList<Token> newTokens = new LinkedList<Token>();
		for (Token token : tokens){
			if (token.token != 0){
				newTokens.add(token);
			}
			
		}
		return newTokens;
	}
	
	/**
	 * From submodel name and input file string generate a tokenlist
	 *
	 * @param submodelname The submodel name
	 * @param filetext The file as string
	 * @return corresponding tokenlist
	 */
	private static LinkedList<Token> getTokenlist(String submodelname, String filetext) 
	{
		// A new Tokenizer is made on each call, so the pattern tables of different models never
		// mix.
		Tokenizer tokenizer = new Tokenizer();
		LinkedList<Token> tokens = null;
		// Each case registers regex and code pairs. The builders above depend on keywords arriving
		// with their own codes, not as identifiers (202).
		switch (submodelname) 
		{
		case "systemComponentArchitecture": 
			tokenizer.add("//.*",0);
			tokenizer.addML("/\\*[\\s\\S]*?\\*/",0);
			tokenizer.add(";",0);
			tokenizer.add("SystemComponentArchitecture",1);
			tokenizer.add("ComponentInstance",2);
			tokenizer.add("Connection", 3);
			tokenizer.add("RequiredService",4);
			tokenizer.add("ProvidedService",5);
			tokenizer.add("ParameterStructInstance", 6);
			tokenizer.add("Activity", 7);
			tokenizer.add("InputHandler", 8);
			tokenizer.add("OpcUaDeviceClientInstance", 9);
			tokenizer.add("OpcUaReadServerInstance", 10);
			tokenizer.add("BehaviorTaskRef", 11);
			tokenizer.add("CoordinationModuleMapping", 12);
			tokenizer.add("\\{", 100);
			tokenizer.add("\\}", 101);
			tokenizer.add("->", 102);
			tokenizer.add("\"[a-zA-Z0-9\\u00c4-\\u00fc\\s_()@:%+*`{};<>,'!.~#?&/=-]*\"", 201);
			tokenizer.add("[a-zA-Z][a-zA-Z0-9._]*", 202);
			tokenizer.add("[+-]?(([1-9]\\d*)|0)(\\.\\d+)?", 203);
			break;
					
		case "targetPlatformModel": 
			tokenizer.add("//.*",0);
			tokenizer.addML("/\\*[\\s\\S]*?\\*/",0);
			tokenizer.add(";",0);
			tokenizer.add("TargetPlatformModel",1);
			tokenizer.add("NetworkConnection",2);
			tokenizer.add("TargetPlatformDefinition",3);
			tokenizer.add("Windows",4);
			tokenizer.add("Linux",5);
			tokenizer.add("MacOS",6);
			tokenizer.add("NetworkInterface",7);
			tokenizer.add("CPU",8);
			tokenizer.add("LoginAccount",9);
			tokenizer.add("TargetMiddleware",10);
			tokenizer.add("\\{", 100);
			tokenizer.add("\\}", 101);
			tokenizer.add(":", 102);
			tokenizer.add("\"[a-zA-Z0-9\\u00c4-\\u00fc\\s_()@:%\\+.,~#?'&/=\\-]*\"", 201);
			tokenizer.add("[a-zA-Z][a-zA-Z0-9._]*", 202);
			tokenizer.add("[+-]?(([1-9]\\d*)|0)(\\.\\d+)?", 203);
			break;
					
		case "deploymentModel":
			tokenizer.add("//.*",0);
			tokenizer.addML("/\\*(?!\\*)[\\s\\S]*?\\*/",0);
			tokenizer.add(";",0);
			tokenizer.addML("/\\*\\*[\\s\\S]*?\\*/",200);
			tokenizer.add("DeploymentModel",1);
			tokenizer.add("#import",2);
			tokenizer.add("NamingService",3);
			tokenizer.add("ComponentArtefact",4);
			tokenizer.add("TargetPlatformReference", 5);
			tokenizer.add("deploy-to", 6);
			tokenizer.add("\\{", 100);
			tokenizer.add("\\}", 101);
			tokenizer.add("\\[[a-zA-Z0-9\\s_()@:$%\\+.,~#\"?&/=\\-]*\\]", 104);
			tokenizer.add("\"[a-zA-Z0-9\\s_()@:$%\\+.,~#?&/=\\-]*\"", 201);
			tokenizer.add("[a-zA-Z][a-zA-Z0-9._]*", 202);
			tokenizer.add("[+-]?(([1-9]\\d*)|0)(\\.\\d+)?", 203);
			break;
								
		case "systemParameterModel": 
			tokenizer.add("//.*",0);
			tokenizer.add(";",0);
			tokenizer.addML("/\\*(?!\\*)[\\s\\S]*?\\*/",0);
			tokenizer.addML("/\\*\\*[\\s\\S]*?\\*/",200);
			tokenizer.add("SystemParameterModel",1);
			tokenizer.add("ComponentParameterInstance",2);
			tokenizer.add("ParameterRefinement",3);
			tokenizer.add("\\{", 100);
			tokenizer.add("\\}", 101);
			tokenizer.add(":", 102);
			tokenizer.add("=", 103);
			tokenizer.add("\\[[a-zA-Z0-9\\s_()@:$%\\+.,~#\"?&/=\\-]*\\]", 104);
			tokenizer.add("\"[a-zA-Z0-9\\s_()@:$%\\+.,~#?&/=\\-]*\"", 201);
			tokenizer.add("[a-zA-Z][a-zA-Z0-9._]*", 202);
			tokenizer.add("[+-]?(([1-9]\\d*)|0)(\\.\\d+)?", 203);
			break;
		}
		// A ParserException from tokenize is printed and rethrown, so no token list is returned in
		// that case.
		try 
		{
			tokenizer.tokenize(filetext);
			tokens = tokenizer.getTokens();
		}
		catch (ParserException e) 
		{
			// On a ParserException the message is printed, and the exception is passed on to the
			// caller.
			System.out.println(e.getMessage());
			throw e;
		}
		return tokens;
	}
	
	
	/**
	 * Finds a semantic id for a given string from the list of possible pre-defined descriptions
	 *
	 * @param conceptDescriptions possible pre-defined descriptions
	 * @param elemtname string to find the correct semantic id
	 * @return The given semantic id from the list or a generic semantic id if no entry was found
	 */
	static IReference findEmbeddedDataSpecification(Collection<IConceptDescription> conceptDescriptions, String elemtname) 
	{
		// Returns the reference of the first concept description whose idShort equals the name.
		// Until such a match, each "EmptyCD" entry seen overwrites the fallback, so with no match
		// the last EmptyCD reference is returned, or null if there is none. For entries [EmptyCD,
		// Speed], the name "Speed" yields Speed's reference and "Torque" yields EmptyCD's.
		IReference result = null;
		
		for (IConceptDescription e : conceptDescriptions) 
		{
			if (e.getIdShort().equals(elemtname)) 
			{
				result = e.getReference();
				break;
			}
			if (e.getIdShort().equals("EmptyCD")) 
			{
				result = e.getReference();
			}
			
		}
		return result;
	}
	
}

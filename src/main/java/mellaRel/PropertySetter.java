/*
 * Fills BaSyx Property and SubmodelElementCollection objects from lexer tokens held in one
 * LinkedList, which every method consumes from the front with pop. Each public method receives the
 * token its caller has already taken, usually the idShort, and pops the tokens that follow, so
 * calls must match the order of the token stream. Lookahead works by popping a token and, when it
 * is not wanted, putting it back with addFirst. setIdshortTypeValue hands the type name to
 * setDatatypeandValue, setComponentParameter calls setIdshortTypeValue for each parameter, and
 * setACLandAE calls setIdshortValue for activation constraints. An unexpected token code ends
 * parsing with a ParserException carrying the structure error.
 */
package mellaRel;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.basyx.submodel.metamodel.api.parts.IConceptDescription;
import org.eclipse.basyx.submodel.metamodel.map.qualifier.LangStrings;
import org.eclipse.basyx.submodel.metamodel.map.submodelelement.SubmodelElementCollection;
import org.eclipse.basyx.submodel.metamodel.map.submodelelement.dataelement.property.Property;
import org.eclipse.basyx.submodel.metamodel.map.submodelelement.dataelement.property.valuetype.ValueType;

import mellaRel.Tokenizer.Token;

public class PropertySetter {
	/**
	 * Shared with the caller, not copied: every pop here also removes the token from the caller's
	 * list, and pop throws NoSuchElementException if the list runs out before a structure is
	 * closed.
	 */
	LinkedList<Token> tokens;
	/**
	 * Only read here: passed to findEmbeddedDataSpecification to derive semantic ids from
	 * idShorts, and to the getConform factory methods.
	 */
	Collection<IConceptDescription> conceptDescriptions;
	public PropertySetter(LinkedList<Token> tokens, Collection<IConceptDescription> conceptDescriptions) {
		this.tokens = tokens;
		this.conceptDescriptions = conceptDescriptions;
	}
	
	
	/**
	 * Expects token to be the idShort, then consumes at most one code-102 or code-103 separator
	 * and exactly one value token, leaving the head of the list on the token after the value.
	 */
	public void setIdshortValue(Property prop, Token token) {
		prop.setIdShort(token.sequence);
		prop.setSemanticId(SubmodelGeneratorComp.findEmbeddedDataSpecification(conceptDescriptions, token.sequence));
		
		token = tokens.pop();
		
		// Only one separator is skipped; a second one falls through to the value checks and raises
		// the exception.
		if (token.token == 102 | token.token == 103)
			token = tokens.pop();
		
		//setting the value to the additional information and deleting the quatation marks
		if (token.token == 201) {
			// Example: the sequence "\"fast\t\"", with its quotes and tab, is stored as fast,
			// while codes 202 and 203 keep their text unchanged.
			prop.setValue(token.sequence.replace("\"", "").replaceAll("\t", ""));
			
		} else if (token.token == 202) {
			
			prop.setValue(token.sequence);
			
		} else if (token.token == 203) {	
			
			prop.setValue(token.sequence);
			
		}  else {
			// Any other code stops the parse, but the idShort and semantic id already set stay on
			// prop.
			throw new ParserException(SubmodelGeneratorComp.structureError);
		}
	}
	
	/**
	 * Same prefix as setIdshortValue, but only code 102 may be skipped, and the text must be a
	 * code-201 token, which becomes an English description rather than the value.
	 */
	public void setIdshortDescription(Property prop, Token token) {
		prop.setIdShort(token.sequence);
		prop.setSemanticId(SubmodelGeneratorComp.findEmbeddedDataSpecification(conceptDescriptions, token.sequence));

		
		token = tokens.pop();
		
        if (token.token == 102)	
			token = tokens.pop();
        	
		
		if (token.token == 201) {	
			// Only double quotes are removed here; tabs are kept, unlike on the value path of
			// setIdshortValue.
			prop.setDescription(new LangStrings("EN",token.sequence.replace("\"", "")));
		} else {
			throw new ParserException(SubmodelGeneratorComp.structureError);
		}
		
	}
	
	/**
	 * The value token must follow the idShort directly with no separator, while a code-102 token
	 * may sit between the value and the description.
	 */
	public void setIdshortValueDescription(Property prop, Token token) {
		prop.setIdShort(token.sequence);
		prop.setSemanticId(SubmodelGeneratorComp.findEmbeddedDataSpecification(conceptDescriptions, token.sequence));
		
		token = tokens.pop();

		if (token.token == 202) {		
			prop.setValue(token.sequence);
		} else {
			throw new ParserException(SubmodelGeneratorComp.structureError);
		}
		
		token = tokens.pop();
		
        if (token.token == 102)	
			token = tokens.pop();
        	
		
		if (token.token == 201) {		
			prop.setDescription(new LangStrings("EN",token.sequence.replace("\"", "")));
		} else {
			throw new ParserException(SubmodelGeneratorComp.structureError);
		}
		
	}
	
	/**
	 * Requires code 102 right after the idShort and then a code-202 type name; every token after
	 * the type name is consumed by setDatatypeandValue.
	 */
	public void setIdshortTypeValue(Property prop, Token token) {
		prop.setIdShort(token.sequence);
		prop.setSemanticId(SubmodelGeneratorComp.findEmbeddedDataSpecification(conceptDescriptions, token.sequence));

		token = tokens.pop();
		
		if (token.token == 102) {
			
			token = tokens.pop();
			if (token.token == 202) {	
				setDatatypeandValue(prop, token);
				
			} else {
				throw new ParserException(SubmodelGeneratorComp.structureError);
			}
		} else {
			throw new ParserException(SubmodelGeneratorComp.structureError);
		}
		
	}
	
	/**
	 * Chooses the value type from the type name text, then reads an optional value: for Double,
	 * UInt8, UInt16, UInt32, String and Boolean, a code-103 token must be followed by the value,
	 * and any other token is pushed back.
	 */
	private void setDatatypeandValue(Property prop, Token token) {
		switch (token.sequence) {
        
        case "Double":
        	
        	prop.setValueType(ValueType.Double);
            // A token starting with [ is dropped without being pushed back, so only the token
            // after it is tested for code 103.
            token = tokens.pop(); //could be the default value or the value field
            if (token.sequence.startsWith("["))   
            	token = tokens.pop();
            
            	// Runs whether or not a [ token was skipped; the indentation does not place it
            	// under the if above.
            	if (token.token == 103) {
                
                	token = tokens.pop();
                	prop.setValue(token.sequence);
                
            	} else { 	
                	// Putting the token back keeps a type without a value from swallowing a token
                	// the caller reads next.
                	tokens.addFirst(token);
            	}
        	break;
        	
        case "UInt8":
        		
        	prop.setValueType(ValueType.UInt8);
            token = tokens.pop(); //could be the default value or the value field
            if (token.sequence.startsWith("["))   
            	token = tokens.pop();
            
            if (token.token == 103) {
                
            	token = tokens.pop();
            	prop.setValue(token.sequence);
                
            } else { 	
                	tokens.addFirst(token);
            }
            break;
            
        case "UInt16":
        	
        	prop.setValueType(ValueType.UInt16);
            token = tokens.pop(); //could be the default value or the value field
            if (token.sequence.startsWith("["))   
            		token = tokens.pop();
            
            if (token.token == 103) {           
                token = tokens.pop();
                prop.setValue(token.sequence);
            
            } else { 	
            	tokens.addFirst(token);
            }
            break;

        case "UInt32":
        
        	prop.setValueType(ValueType.UInt32);
            token = tokens.pop(); //could be the default value or the value field
            if (token.sequence.startsWith("["))   
            	token = tokens.pop();
            
            if (token.token == 103) {
                
            	token = tokens.pop();
            	prop.setValue(token.sequence);
            
            } else { 	
            	tokens.addFirst(token);
            }
            	break;
        case "String":
        	 
        	prop.setValueType(ValueType.String);
             token = tokens.pop(); //could be the default value or the value field
             
             if (token.sequence.startsWith("["))          
            	 token = tokens.pop();
             

             if (token.token == 103) {
            	 
            	 token = tokens.pop();
            	 
            	 // A value starting with [ is stored verbatim, quotes included; other string
            	 // values lose every double quote, so "\"abc\"" becomes abc.
            	 if(token.sequence.startsWith("["))
            		 prop.setValue(token.sequence);
            	 else
            		 prop.setValue(token.sequence.replace("\"", ""));
            	 
             } else {  
               	tokens.addFirst(token);
             }
             	break;
        case "Boolean":
        	
      	  	prop.setValueType(ValueType.Boolean);
            token = tokens.pop(); //could be the default value or the value field
            if (token.sequence.startsWith("["))       
            	 token = tokens.pop();
            
            if (token.token == 103) {
           	 
            	token = tokens.pop();
           	 	prop.setValue(token.sequence);
            
            } else { 	
               	tokens.addFirst(token);
            }
            	break;
        	
        case "InlineEnumeration":

            token = tokens.pop(); //the enum name
            String desc = token.sequence;
                
            token = tokens.pop();
            
            // Appends every token up to and including the first code-101 token, each followed by a
            // space, with no space after the name: name E, then x, y and a code-101 z, gives "Ex y
            // z ".
            while (token.token != 101) {
                desc += token.sequence + " ";
                token = tokens.pop();
            }
         
            desc += token.sequence + " ";
            token = tokens.pop();
            
            // An optional code-103 token and the token after it are appended as well, so that
            // value ends up inside the same text.
            if (token.token == 103) {
            	
            	desc += token.sequence + " ";
            	
            	token = tokens.pop();
            	desc += token.sequence + " ";
            } else {
            	tokens.addFirst(token);
            }               
            	
            prop.setValueType(ValueType.AnyType);
            prop.setValue(desc);
        	break;
        	
        // Unknown type names get AnyType and must be followed by code 103 and a value; there is no
        // [ skip and no push back, so a missing code 103 raises the exception.
        default: 
        	//unknown datatype -> no type is specified
            prop.setValueType(ValueType.AnyType);
            token = tokens.pop(); //still should be the value field
            
            if (token.token == 103) {
           	 
            	token = tokens.pop(); //value of the type field
            	prop.setValue(token.sequence);
            } else {
               	throw new ParserException(SubmodelGeneratorComp.structureError);
            }
            break;
		}
	}
	
	/**
	 * Parses a parameter group: a code-202 name, an optional passive keyword, then a code-100
	 * block of declarations up to code 101, whose closing token is the last one consumed.
	 */
	public void setComponentParameter(Token token, SubmodelElementCollection smecInner, LangStrings realDescription, LangStrings emptyDescription) {
		if (token.token == 202) {  // this is the parameters smec
			smecInner.setIdShort(token.sequence);
			smecInner.setSemanticId(SubmodelGeneratorComp.findEmbeddedDataSpecification(conceptDescriptions, token.sequence));
			smecInner.setDescription(realDescription);
			// This reassigns only the method's own copy of the reference, so the caller's
			// realDescription is unchanged while the first parameter here starts from the empty
			// description.
			realDescription = emptyDescription;
			
			token = tokens.pop();
			
			Boolean passive = false;
			if (token.sequence.equals("passive")) {
				
				passive = true;
				token = tokens.pop(); 
			} 
			
			if (token.token == 100) { // "{"
				// The passive keyword becomes a marker property with idShort passive, added before
				// any parameter.
				if (passive) {
					Property passiveprop = SubmodelGeneratorComp.getConformProperty("dummy", emptyDescription, conceptDescriptions);
					passiveprop.setIdShort("passive");
					smecInner.addSubmodelElement(passiveprop);
				}
				
				token = tokens.pop();
				
				//parsing the parameters of the parameter group
				while(true) {
					
					if (token.token == 101) {
						break;
					}
					
					Property innerProp = SubmodelGeneratorComp.getConformProperty("dummy", emptyDescription, conceptDescriptions);
					
					if (token.token == 200) {
						
						realDescription = new LangStrings("EN", token.sequence.replace("/**", "").replace("*/", "").replace(" * ", " "));
						
						token = tokens.pop();
						
					}
					
					innerProp.setDescription(realDescription);
					// Reset so that a comment applies to one parameter only.
					realDescription = emptyDescription;
					
					switch (token.token) {
						case 202:  {  // this is a parameter property
							setIdshortTypeValue(innerProp, token);
						
				    		break; 
				    	 	}
						default:
							// A code-0 token is tolerated and sets no idShort here; any other code
							// besides 202 stops the parse.
							if (token.token != 0) {
								throw new ParserException(SubmodelGeneratorComp.structureError);
							}
				    		break; 
					}
						
					if (innerProp.getIdShort() != null)
						smecInner.addSubmodelElement(innerProp);
					
					// The token after each declaration is the next parameter, a comment, or the
					// closing code-101 token tested at the top of the loop.
					token = tokens.pop();
				}	
			} else {
				throw new ParserException(SubmodelGeneratorComp.structureError);
			}	
			
		}  else {
			throw new ParserException(SubmodelGeneratorComp.structureError);
		}
	}
	
	/**
	 * Reads entries until the current token has code 101, sorts them by token code into eight
	 * collections, and attaches the non-empty ones to smecInner after the loop; the closing token
	 * itself is not consumed.
	 */
	public void setACLandAE(Token token, SubmodelElementCollection smecInner, LangStrings emptyDescription) {
		SubmodelElementCollection smecObserve = SubmodelGeneratorComp.getConformSubmodelElementCollection("Observe", conceptDescriptions, emptyDescription);
		SubmodelElementCollection smecRequestPortLink = SubmodelGeneratorComp.getConformSubmodelElementCollection("RequestPortLink", conceptDescriptions, emptyDescription);
		SubmodelElementCollection smecInputPortLink = SubmodelGeneratorComp.getConformSubmodelElementCollection("InputPortLink", conceptDescriptions, emptyDescription);
		SubmodelElementCollection smecOpcUaClientLink = SubmodelGeneratorComp.getConformSubmodelElementCollection("OpcUaClientLink", conceptDescriptions, emptyDescription);
		SubmodelElementCollection smecMixedPortROSLink = SubmodelGeneratorComp.getConformSubmodelElementCollection("MixedPortROSLink", conceptDescriptions, emptyDescription);
		
		SubmodelElementCollection smecActivationConstraints = SubmodelGeneratorComp.getConformSubmodelElementCollection("ActivationConstraints", conceptDescriptions, emptyDescription);
		SubmodelElementCollection smecOperationModelBinding = SubmodelGeneratorComp.getConformSubmodelElementCollection("OperationModelBinding", conceptDescriptions, emptyDescription);
		SubmodelElementCollection smecDefaultTrigger = SubmodelGeneratorComp.getConformSubmodelElementCollection("DefaultTrigger", conceptDescriptions, emptyDescription);
		
		while (token.token != 101) {

			Property prop = SubmodelGeneratorComp.getConformProperty("dummy", emptyDescription, conceptDescriptions);
			
			switch (token.token) {
		    // Codes 23, 24, 26 and 27 share one shape: pop a name that becomes the idShort, add
		    // the property to its collection, then pop the token that drives the next iteration.
		    case 23: { // this is the observe smec						
				
		    	token = tokens.pop();
				prop.setIdShort(token.sequence);
				smecObserve.addSubmodelElement(prop);
				
				token = tokens.pop();
		
		    	break; 
		 	}
		    
		    case 24: { // this is the request port link smec						
				
		    	token = tokens.pop();
				prop.setIdShort(token.sequence);
				smecRequestPortLink.addSubmodelElement(prop);
				
				token = tokens.pop();
			
				break; 
			}
		    
			// The braced body is flattened into the value with a space after each token, so tokens
			// a and b give "a b ".
			case 25: { // this is the input port link smec						
				
				token = tokens.pop(); //name
				prop.setIdShort(token.sequence);
				
				token = tokens.pop(); //{
				String value = "";
				
				if (token.token == 100) {
					token = tokens.pop();
			
					while(true) {
						if (token.token == 101) {
							break;
						}
						value += token.sequence + " ";
						token = tokens.pop();
					}
					
					prop.setValue(value);
				
					smecInputPortLink.addSubmodelElement(prop);
					
					token = tokens.pop();
					
				} else {
					throw new ParserException(SubmodelGeneratorComp.structureError);
				}
				break;
			}
			
			case 26: { // this is the OpcUaClientLink smec						
				
				token = tokens.pop();
				prop.setIdShort(token.sequence);
				smecOpcUaClientLink.addSubmodelElement(prop);
				
				token = tokens.pop();
		
		    	break; 
		 	}
			
			case 27: { // this is the mixed Port ROS Link smec						
				
				token = tokens.pop();
				prop.setIdShort(token.sequence);
				smecMixedPortROSLink.addSubmodelElement(prop);
				
				token = tokens.pop();
		
		    	break; 
		 	}
			 
			default: {
				
				// smecInner changes only after the loop, so this tests its state on entry: codes
				// 17, 18 and 19 are accepted only when the caller passed an empty collection.
				if (smecInner.getSubmodelElements().isEmpty()) {
					
					switch(token.token) {
						// Each constraint is read by setIdshortValue and forced to Boolean, and a
						// following Hz token turns it into a Double with the description in Hz.
						case 17: {

							token = tokens.pop();
							if (token.token == 100) {
								token = tokens.pop();	
								while (true) {

									if (token.token == 101)
										break;
									
									setIdshortValue(prop, token);
									prop.setValueType(ValueType.Boolean);
									
									token = tokens.pop(); 
							
					        		if (token.sequence.equals("Hz")) {
					        			
					        			prop.setDescription(new LangStrings("EN","in Hz"));
					        			prop.setValueType(ValueType.Double);
					        			token = tokens.pop();
					        		}
					        		smecActivationConstraints.addSubmodelElement(prop);
					        		
					        		// A fresh property is needed for each constraint because the
					        		// previous one is already in the collection.
					        		prop = SubmodelGeneratorComp.getConformProperty("dummy", emptyDescription, conceptDescriptions);
								}
							}
							
							// Consumes the block's closing token or, when no code-100 token
							// followed, the token after the one that was tested.
							token = tokens.pop();
							break;
						}
						
						case 18: { // this is the operationModelBinding smec						
							
							token = tokens.pop();
							prop.setIdShort(token.sequence);
							smecOperationModelBinding.addSubmodelElement(prop);
							
							token = tokens.pop();
							break; 
					 	}
						
						// Reads a name and a value, then one optional suffix: Hz marks the value
						// as a Double, while prescale adds a separate Int32 property holding the
						// next token, placed before the trigger itself.
						case 19: { // this is the defaultTrigger smec						
							
							token = tokens.pop();
							prop.setIdShort(token.sequence);
							
							token = tokens.pop();
							prop.setValue(token.sequence);
							
							token = tokens.pop();
							if (token.sequence.equals("Hz")) {
			        			
			        			prop.setDescription(new LangStrings("EN","in Hz"));
			        			prop.setValueType(ValueType.Double);
			        			
			        			token = tokens.pop();
							} else if (token.sequence.equals("prescale")) {
								Property prescale = SubmodelGeneratorComp.getConformProperty(token.sequence, emptyDescription, conceptDescriptions);
								
								token = tokens.pop();
								prescale.setValue(token.sequence);
								prescale.setValueType(ValueType.Int32);
								
								token = tokens.pop();
								smecDefaultTrigger.addSubmodelElement(prescale);
							}
							smecDefaultTrigger.addSubmodelElement(prop);
							
							break;
					 	}
						default: {
				    		throw new ParserException(SubmodelGeneratorComp.structureError);
						}
					}
				} else {
					throw new ParserException(SubmodelGeneratorComp.structureError);
				}
						
		    	break; 
			}
			}
			
		}	
		
		// Collections are attached in this fixed order whatever the order of entries in the input,
		// and empty ones are left out.
		if (!smecInputPortLink.getSubmodelElements().isEmpty())
			smecInner.addSubmodelElement(smecInputPortLink);
		if (!smecMixedPortROSLink.getSubmodelElements().isEmpty())
			smecInner.addSubmodelElement(smecMixedPortROSLink);
		if (!smecObserve.getSubmodelElements().isEmpty())
			smecInner.addSubmodelElement(smecObserve);
		if (!smecOpcUaClientLink.getSubmodelElements().isEmpty())
			smecInner.addSubmodelElement(smecOpcUaClientLink);
		if (!smecRequestPortLink.getSubmodelElements().isEmpty())
			smecInner.addSubmodelElement(smecRequestPortLink);
		if (!smecActivationConstraints.getSubmodelElements().isEmpty())
			smecInner.addSubmodelElement(smecActivationConstraints);
		if (!smecOperationModelBinding.getSubmodelElements().isEmpty())
			smecInner.addSubmodelElement(smecOperationModelBinding);
		if (!smecDefaultTrigger.getSubmodelElements().isEmpty())
			smecInner.addSubmodelElement(smecDefaultTrigger);
	}

}

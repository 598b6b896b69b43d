/*
 * Parses one flattened nameplate text fragment into a tree of entries, each with a name, a value
 * and a semantic-id pair, and prints that tree as indented text. The text constructor chooses the
 * entry's name by which marker the fragment contains and reads its value and semantic-id pair.
 * Only for Address, Markings and AssetSpecificProperties does it go on to slice out child entries,
 * and their own children, using nested marker lists. Children are built with the no-argument
 * constructor and filled in by hand, so they are not parsed further; each child's depth is its
 * parent's depth plus one. Every constructor calls initCutters first, because the parsing loops
 * read the marker lists it fills.
 */
package mellaRel;

import java.util.ArrayList;
import java.util.List;

public class SingleNameplateEntry {
	/**
	 * Every text field starts as "NA", so any part the parser does not find keeps that value in
	 * the DisplayString output.
	 */
	public String EntryString="NA";
	public String Name="NA";
	public String Value="NA";
	public String SID_T="NA";
	public String SID_Val="NA";
	/**
	 * Holds child entries in insertion order; every constructor replaces this null with an empty
	 * list before anything is added.
	 */
	public List<SingleNameplateEntry> SubEntries=null;
	
	public SingleNameplateEntry ()
	{
        this.SubEntries=new ArrayList<SingleNameplateEntry>();
        initCutters();
	}
	
	/**
	 * Sets only the depth and parses nothing, so all text fields stay "NA".
	 */
	public SingleNameplateEntry (int Depth)
	{
        this.SubEntries=new ArrayList<SingleNameplateEntry>();
        initCutters();
        this.depth=Depth;
	}
		
	/**
	 * EntryString is one top-level part, such as the slices SmartAASNameplateClass cuts between
	 * consecutive Cutters. Depth is this entry's level: 0 for the root and 1 for its direct parts.
	 */
	public SingleNameplateEntry (String EntryString,int Depth)
	{
        this.SubEntries=new ArrayList<SingleNameplateEntry>();
        initCutters();
        this.depth=Depth;
		
        ParserTools pt=new ParserTools() ;
		
		//Process immediate
		String can="AAS :: Nameplate"; //Only Emphasize the most imprtant parts here -> substring of substring
		if(EntryString.contains(can))
		{
			this.Name=can;
			// Value is asked of smartsubstring with the marker and the next "[[" as bounds. The
			// semantic-id pair comes from the text bounded by "[[SemanticId :" and "]]", which is
			// then split at "|" into the type (before) and the value (after).
			this.Value=pt.smartsubstring(EntryString, can, "[[", true, true, true, true);
			String sid=pt.smartsubstring(EntryString, "[[SemanticId :", "]]", true, true, true, true);
			SID_T=pt.smartsubstring(sid, "", "|", true, true, true, true);
			SID_Val=pt.smartsubstring(sid, "|", "", true, true, true, true);
		}
		
		// Every immediate is tested and a later match overwrites an earlier one. When a fragment
		// contains several markers, the one latest in Cutters order sets Name and Value.
		for (String imm:Immediates)
		{
			if(EntryString.contains(imm))
			{
				// Dropping the last two characters removes the trailing " :", so "Address :"
				// becomes "Address".
				this.Name=imm.substring(0,imm.length()-2);
				this.Value=pt.smartsubstring(EntryString, imm, "[[", true, true, true, true);
				String sid=pt.smartsubstring(EntryString, "[[SemanticId :", "]]", true, true, true, true);
				SID_T=pt.smartsubstring(sid, "", "|", true, true, true, true);
				SID_Val=pt.smartsubstring(sid, "|", "", true, true, true, true);
			}
		}	
		
		
		//Process sub elements
		
		//Process Level2 - needs to be hard coded
		if (this.Name.contentEquals("Address"))
		{
			
			// Level-two parsing runs only when Name matched exactly. Each address marker is
			// searched for separately, so children are grouped by marker in AddressCutters order
			// rather than in the order they appear in the text.
			for (String add:AddressCutters)
			{
				if(EntryString.contains(add))
				{
					// The count requires the marker with a space on both sides, while the slicing
					// below uses indexOf on the bare marker. An occurrence without surrounding
					// spaces is therefore not counted.
					int count=pt.countNumberOfOccurrencesOfSubstringInString(EntryString," "+add+" ");
					String Remaining=EntryString;
					for (int i=0;i<count;i++)
					{
						SingleNameplateEntry ne=new SingleNameplateEntry();
						// Each pass starts at the next occurrence in Remaining and keeps
						// everything up to and including the first "]]" as this child's text. It
						// then advances Remaining past that text, so the next pass finds the
						// following occurrence.
						String neString=Remaining.substring(Remaining.indexOf(add));
						Remaining=neString;
						// PFEModel runs from the marker up to and including the first "};". This
						// is the span searched below for the child's own nested fields.
						String PFEModel=neString.substring(0,neString.indexOf("};")+2);
						neString=neString.substring(0,neString.indexOf("]]")+2);
						Remaining=Remaining.substring(neString.length());
						
						ne.Name=add.substring(0,add.length()-2);
						// Repeated markers get an index: two "Phone :" blocks give "Phone[0]" and
						// "Phone[1]", while a single block keeps the plain name.
						if (count>1)
						{
							ne.Name=ne.Name+"["+i+"]";
						}
						ne.Value=pt.smartsubstring(neString, add, "[[", true, true, true, true);
						String nesid=pt.smartsubstring(neString, "[[SemanticId :", "]]", true, true, true, true);
						ne.SID_T=pt.smartsubstring(nesid, "", "|", true, true, true, true);
						ne.SID_Val=pt.smartsubstring(nesid, "|", "", true, true, true, true);
						// DisplayString always ends with a newline, so cutting its last character
						// keeps each log message on one line.
						String ds=ne.DisplayString();
	        	    	System.out.println("Adding Nameplate Address Entry :"+ds.substring(0,ds.length()-1)+" @ depth: "+(this.depth+1));
	        	    	ne.depth=this.depth+1;
	        	    	
	        	    	//check and process PhoneFaxEmail
						if(add.equals("Phone :")||add.equals("Fax :")||add.equals("Email :"))
	        	    	{
	        	    		List<String> PhoneFaxEmailCutters=new ArrayList<String>();
	        	    		if (add.equals("Phone :"))
	        	    		{
	        	    		 PhoneFaxEmailCutters=this.PhoneCutters;	
	        	    		}
	        	    		if (add.equals("Fax :"))
	        	    		{
	        	    		 PhoneFaxEmailCutters=this.FaxCutters;	
	        	    		}
	        	    		if (add.equals("Email :"))
	        	    		{
	        	    		 PhoneFaxEmailCutters=this.EmailCutters;	
	        	    		}
	        	    		
	        	    		for (String pfe:PhoneFaxEmailCutters)
	        	    		{
	        	    			// Each nested field is taken once, from its first occurrence in
	        	    			// PFEModel, with no count or index, unlike the address children
	        	    			// above.
	        	    			if(PFEModel.contains(pfe))
	        	    			{
	        	    				String PFEString=PFEModel.substring(PFEModel.indexOf(pfe));
	        	    				PFEString=PFEString.substring(0, PFEString.indexOf("]]")+2);
	        	    				SingleNameplateEntry pfeentry=new SingleNameplateEntry();
	        	    				pfeentry.Name=pfe.substring(0,pfe.length()-2);
	        	    				pfeentry.Value=pt.smartsubstring(PFEString, pfe, "[[", true, true, true, true);
	        	    				String pfeentrysid=pt.smartsubstring(PFEString, "[[SemanticId :", "]]", true, true, true, true);
	        	    				pfeentry.SID_T=pt.smartsubstring(pfeentrysid, "", "|", true, true, true, true);
	        	    				pfeentry.SID_Val=pt.smartsubstring(pfeentrysid, "|", "", true, true, true, true);
	        	    				String pfeds=pfeentry.DisplayString();
	        	    	        	System.out.println("Adding Nameplate Address Entry :"+pfeds.substring(0,pfeds.length()-1)+" @ depth: "+(ne.depth+1));
	        	    	        	pfeentry.depth=ne.depth+1;
	        	    				ne.SubEntries.add(pfeentry);
	        	    			}	
	        	    		}
	        	    	}
	        	    	
					this.SubEntries.add(ne);	
					}	
				}
			}		
		}// end process Address Level2
		
		if (this.Name.contentEquals("Markings"))
		{
			
			// Uses the same slicing as Address. Here, though, each "Marking :" child may hold
			// repeated MarkingName, MarkingFile or MarkingAdditionalText fields, and these are
			// counted and indexed within MarkingModel.
			for (String marks:MarkingsCutters)
			{
				if(EntryString.contains(marks))
				{
					int count=pt.countNumberOfOccurrencesOfSubstringInString(EntryString," "+marks+" ");
					String Remaining=EntryString;
					for (int i=0;i<count;i++)
					{
						SingleNameplateEntry ne=new SingleNameplateEntry();
						String neString=Remaining.substring(Remaining.indexOf(marks));
						Remaining=neString;
						String MarkingModel=neString.substring(0,neString.indexOf("};")+2);
						neString=neString.substring(0,neString.indexOf("]]")+2);
						Remaining=Remaining.substring(neString.length());
						
						ne.Name=marks.substring(0,marks.length()-2);
						if (count>1)
						{
							ne.Name=ne.Name+"["+i+"]";
						}
						ne.Value=pt.smartsubstring(neString, marks, "[[", true, true, true, true);
						String nesid=pt.smartsubstring(neString, "[[SemanticId :", "]]", true, true, true, true);
						ne.SID_T=pt.smartsubstring(nesid, "", "|", true, true, true, true);
						ne.SID_Val=pt.smartsubstring(nesid, "|", "", true, true, true, true);
						String ds=ne.DisplayString();
	        	    	System.out.println("Adding Nameplate Markings Entry :"+ds.substring(0,ds.length()-1)+" @ depth: "+(this.depth+1));
	        	    	ne.depth=this.depth+1;
	        	    	
	        	    	//check and process Markings
	        	    		
	        	    		
	        	    		for (String mark:MarkingCutters)
	        	    		{
	        	    			if(MarkingModel.contains(mark))
	        	    			{
	        	    				int countsub=pt.countNumberOfOccurrencesOfSubstringInString(MarkingModel," "+mark+" ");
	        	    				// RemainingSub walks through MarkingModel the same way
	        	    				// Remaining walks through the parent text, so each repeated
	        	    				// field gets its own slice.
	        	    				String RemainingSub=MarkingModel;
	        	    				for (int isub=0;isub<countsub;isub++)
	        	    				{
	        	    				SingleNameplateEntry nesub=new SingleNameplateEntry();
	        	    				String nesubString=RemainingSub.substring(RemainingSub.indexOf(mark));
	        	    				RemainingSub=nesubString;
	        	    				nesubString=nesubString.substring(0, nesubString.indexOf("]]")+2);
	        	                	RemainingSub=RemainingSub.substring(nesubString.length());
	        	    				
	        	    				nesub.Name=mark.substring(0,mark.length()-2);
	        	    				if (countsub>1)
	        	    				{
	        	    					nesub.Name=nesub.Name+"["+isub+"]";
	        	    				}
	        	    				nesub.Value=pt.smartsubstring(nesubString, mark, "[[", true, true, true, true);
	        	    				String nesubsid=pt.smartsubstring(nesubString, "[[SemanticId :", "]]", true, true, true, true);
	        	    				nesub.SID_T=pt.smartsubstring(nesubsid, "", "|", true, true, true, true);
	        	    				nesub.SID_Val=pt.smartsubstring(nesubsid, "|", "", true, true, true, true);
	        	    				String dssub=nesub.DisplayString();
	        	    	        	System.out.println("Adding Nameplate Markings Entry :"+dssub.substring(0,dssub.length()-1)+" @ depth: "+(ne.depth+1));
	        	    	        	nesub.depth=ne.depth+1;
	        	    				ne.SubEntries.add(nesub);
	        	    				}
	        	    			}	
	        	    		}
	        	    		
	        	    	
					this.SubEntries.add(ne);	
					}	
				}
			}		
		}// end process Markings Level2
		
		

		if (this.Name.contentEquals("AssetSpecificProperties"))
		{
			
			// Follows the same two-level scheme: each "GuidelineSpecificProperties :" child is
			// sliced up to "]]". Its GuidelineForConformityDeclaration and Arbitrary fields are
			// then counted and cut from GSPModel, which ends at the first "};".
			for (String asprops:AssetSpecificPropertiesCutters)
			{
				if(EntryString.contains(asprops))
				{
					int count=pt.countNumberOfOccurrencesOfSubstringInString(EntryString," "+asprops+" ");
					String Remaining=EntryString;
					for (int i=0;i<count;i++)
					{
						SingleNameplateEntry ne=new SingleNameplateEntry();
						String neString=Remaining.substring(Remaining.indexOf(asprops));
						Remaining=neString;
						String GSPModel=neString.substring(0,neString.indexOf("};")+2);
						neString=neString.substring(0,neString.indexOf("]]")+2);
						Remaining=Remaining.substring(neString.length());
						
						ne.Name=asprops.substring(0,asprops.length()-2);
						if (count>1)
						{
							ne.Name=ne.Name+"["+i+"]";
						}
						ne.Value=pt.smartsubstring(neString, asprops, "[[", true, true, true, true);
						String nesid=pt.smartsubstring(neString, "[[SemanticId :", "]]", true, true, true, true);
						ne.SID_T=pt.smartsubstring(nesid, "", "|", true, true, true, true);
						ne.SID_Val=pt.smartsubstring(nesid, "|", "", true, true, true, true);
						String ds=ne.DisplayString();
	        	    	System.out.println("Adding Nameplate AssetSpecificProperties Entry :"+ds.substring(0,ds.length()-1)+" @ depth: "+(this.depth+1));
	        	    	ne.depth=this.depth+1;
	        	    	
	        	    	//check and process GuidelineSpecificProperties
	        	    		
	        	    		
	        	    		for (String asprop:GuidelineSpecificPropertiesCutters)
	        	    		{
	        	    			if(GSPModel.contains(asprop))
	        	    			{
	        	    				int countsub=pt.countNumberOfOccurrencesOfSubstringInString(GSPModel," "+asprop+" ");
	        	    				String RemainingSub=GSPModel;
	        	    				for (int isub=0;isub<countsub;isub++)
	        	    				{
	        	    				SingleNameplateEntry nesub=new SingleNameplateEntry();
	        	    				// Prints the pass number, the total count and the
	        	    				// not-yet-sliced remainder for each nested field.
	        	    				System.out.println("YO!! "+isub+ " of "+countsub+" RemainingSub: "+RemainingSub);
	        	    				String nesubString=RemainingSub.substring(RemainingSub.indexOf(asprop));
	        	    				RemainingSub=nesubString;
	        	    				nesubString=nesubString.substring(0, nesubString.indexOf("]]")+2);
	        	                	RemainingSub=RemainingSub.substring(nesubString.length());
	        	    				
	        	    				nesub.Name=asprop.substring(0,asprop.length()-2);
	        	    				if (countsub>1)
	        	    				{
	        	    					nesub.Name=nesub.Name+"["+isub+"]";
	        	    				}
	        	    				nesub.Value=pt.smartsubstring(nesubString, asprop, "[[", true, true, true, true);
	        	    				String nesubsid=pt.smartsubstring(nesubString, "[[SemanticId :", "]]", true, true, true, true);
	        	    				nesub.SID_T=pt.smartsubstring(nesubsid, "", "|", true, true, true, true);
	        	    				nesub.SID_Val=pt.smartsubstring(nesubsid, "|", "", true, true, true, true);
	        	    				String dssub=nesub.DisplayString();
	        	    	        	System.out.println("Adding Nameplate AssetSpecificProperties Entry :"+dssub.substring(0,dssub.length()-1)+" @ depth: "+(ne.depth+1));
	        	    	        	nesub.depth=ne.depth+1;
	        	    				ne.SubEntries.add(nesub);
	        	    				}
	        	    			}	
	        	    		}
	        	    		
	        	    	
					this.SubEntries.add(ne);	
					}	
				}
			}		
		}// end process AssetSpecificProperties Level2
		
		
	}
	
    /**
     * The tree level used by depthtab and by the log messages. The text constructor sets it, and
     * each child gets its parent's value plus one.
     */
    int depth=0;
    /**
     * Holds the last prefix computed by DisplayString.
     */
    String dt="";	
	//create depth tab
    public String depthtab()
    {
    	// Root entries print with no prefix.
    	if (depth==0)
    	{
    		return "";
    	}
    	
    	// The marker "\--" is indented by two spaces per level; for example, depth 2 gives four
    	// spaces followed by "\--".
    	String d="\\--";
    	for (int i=0;i<depth;i++)
    	{
    		d="  "+d;
    	}
    	
    	return d;
    }
    
	public String DisplayString ()
	{
		dt=depthtab();
		// Each entry is one line of the form prefix Name "Value" [[type | value]]. The lines of
		// all its children follow, depth-first.
		String s=dt+this.Name+" \""+this.Value+"\" [["+this.SID_T+" | "+this.SID_Val+"]]\n";
		for (int i=0;i<this.SubEntries.size();i++)
		{
			s+=this.SubEntries.get(i).DisplayString();
		}
		return  s;
	}
	
    /**
     * Every instance gets fresh marker lists from initCutters. Cutters holds the top-level markers
     * in the order they must appear, because SmartAASNameplateClass cuts the text between each
     * consecutive pair. The other lists hold the child markers that each level-two branch searches
     * for.
     */
    public List<String> Cutters=null;
    public List<String> Immediates=null;
    public List<String> AddressCutters=null;
    public List<String> PhoneCutters=null;
    public List<String> FaxCutters=null;
    public List<String> EmailCutters=null;
    public List<String> MarkingCutters=null;
    public List<String> MarkingsCutters=null;
    public List<String> AssetSpecificPropertiesCutters=null;
    public List<String> GuidelineSpecificPropertiesCutters=null;
    
    
    /**
     * Every marker string ends in " :" except the root marker. The constructor relies on this when
     * it strips the last two characters to form a name.
     */
    private void initCutters()
    {
    	Cutters=new ArrayList<String>();
    	Immediates=new ArrayList<String>();
    	AddressCutters=new ArrayList<String>();
    	PhoneCutters=new ArrayList<String>();
    	FaxCutters=new ArrayList<String>();
    	EmailCutters=new ArrayList<String>();
    	MarkingCutters=new ArrayList<String>();
    	MarkingsCutters=new ArrayList<String>();
    	AssetSpecificPropertiesCutters=new ArrayList<String>();
    	GuidelineSpecificPropertiesCutters=new ArrayList<String>();
    	
    	Cutters.add("AAS :: Nameplate");
    	Cutters.add("ManufacturerName :");
    	Cutters.add("ManufacturerProductDesignation :");
    	// These are the address children. Phone, Fax and Email are address children too, and their
    	// own fields are listed in PhoneCutters, FaxCutters and EmailCutters.
    	Cutters.add("Address :");
    	AddressCutters.add("Department :");
    	AddressCutters.add("Street :");
    	AddressCutters.add("Zipcode :");
    	AddressCutters.add("POBox :");
    	AddressCutters.add("ZipCodeOfPOBox :");
    	AddressCutters.add("CityTown :");
    	AddressCutters.add("StateCounty :");
    	AddressCutters.add("NationalCode :");
    	AddressCutters.add("VATNumber :");
    	AddressCutters.add("AddressRemarks :");
    	AddressCutters.add("AddressOfAdditionalLink :");
    	AddressCutters.add("Phone :");
    	PhoneCutters.add("TelephoneNumber :");
    	PhoneCutters.add("TypeOfTelephone :");
    	AddressCutters.add("Fax :");
    	FaxCutters.add("FaxNumber :");
    	FaxCutters.add("TypeOfFaxNumber :");
    	AddressCutters.add("Email :");
    	EmailCutters.add("EmailAddress :");
    	EmailCutters.add("TypeOfEmailAddress :");
    	EmailCutters.add("PublicKey :");
    	EmailCutters.add("TypeOfPublickKey :");
    	
    	Cutters.add("ManufacturerProductFamily :");
    	Cutters.add("SerialNumber :");
    	Cutters.add("YearOfConstruction :");
    	Cutters.add("Markings :");
    	MarkingsCutters.add("Marking :");
    	MarkingCutters.add("MarkingName :");
    	MarkingCutters.add("MarkingFile :");
    	MarkingCutters.add("MarkingAdditionalText :");
    	
    	Cutters.add("AssetSpecificProperties :");
    	AssetSpecificPropertiesCutters.add("GuidelineSpecificProperties :");
    	GuidelineSpecificPropertiesCutters.add("GuidelineForConformityDeclaration :");
    	GuidelineSpecificPropertiesCutters.add("Arbitrary :");
    	
    	
    	
    	//every top-level cutter except the root marker is an immediate
    	for (int i=1;i<Cutters.size();i++)
    	{
    		// With nine top-level markers, this loop yields eight immediates.
    		Immediates.add(Cutters.get(i));
    	}
    }
}

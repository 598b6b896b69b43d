package mellaRel;

import java.util.ArrayList;
import java.util.List;

public class SmartAASNameplateClass {

	public String model="NA";
	
	public SingleNameplateEntry root=null;
	
	public List<String> submodel_parts=null;
	
	/**
	 * Splits the nameplate text into one part per top-level cutter, then builds a tree with the
	 * first part as root and the others as depth-1 children.
	 */
	public SmartAASNameplateClass(String FileText)
	{
		ParserTools pt=new ParserTools();
		//Stage1: Cleaning Input: remove comments
		FileText=pt.removeComments(FileText);

        //Stage2: Cleaning Input: Remove repeated white sapces, and line breaks -- leads to one-line model
		FileText=pt.removeMultiWhiteSpaces(FileText);
        this.model=FileText;
		
		String rem=this.model;

        this.submodel_parts=new ArrayList<String>();

        SingleNameplateEntry tmp=new SingleNameplateEntry();
        
        List<String> Cutters=tmp.Cutters;
        // Each part runs from one cutter to the next. A cutter missing from the text yields a
        // blank cut, which is skipped, and rem is left unchanged.
        for (int i=0;i<Cutters.size()-1;i++)
        {
            
    	String CutterLeft=Cutters.get(i);
        String CutterRight=Cutters.get(i+1);
            String cut= pt.smartsubstring(rem, CutterLeft, CutterRight, false, true, true, true).trim();
            if (!cut.isBlank()&&!cut.isEmpty())
            {
                this.submodel_parts.add(cut);
                // Cutting rem past the part already taken keeps later searches from matching
                // earlier text again.
                rem=rem.substring(rem.indexOf(cut)+cut.length());
            }

        }
        
        String lm=Cutters.get(Cutters.size()-1);
        
        // The last cutter has no right boundary, so everything from it to the end is one part. If
        // it is absent, there is no such part.
        if (rem.contains(lm)) {
        	String cut=rem.substring(rem.indexOf(lm));
        	this.submodel_parts.add(cut);
        }
        
        for (int i=0;i<this.submodel_parts.size();i++)
        {
        	System.out.println("Submodel Part "+i+" : "+this.submodel_parts.get(i));

        }
        
        // The first part is taken as the root, and this assumes at least one part exists.
        this.root=new SingleNameplateEntry(this.submodel_parts.get(0),0);
        for (int i=1;i<this.submodel_parts.size();i++)
        {
        	SingleNameplateEntry n=new SingleNameplateEntry(this.submodel_parts.get(i),this.root.depth+1);
        	this.root.SubEntries.add(n);
        }
        
        System.out.println("Nameplate Entry Tree\n"+this.root.DisplayString());
	}
}

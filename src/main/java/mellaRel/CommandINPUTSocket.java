/*
 * Holds a name and a command text, each paired with a semantic id type and value, all defaulting
 * to "NA", and prints them on one line.
 */
package mellaRel;

public class CommandINPUTSocket {
	public String rawmodel = "NA";
	public String model = "NA";
	
    public String removeSpecialChars(String input)
    {
        // Replace every non-alphanumeric character with an underscore
        return input.replaceAll("[^a-zA-Z0-9]","_");
    }
	
	/**
	 * Both Name and CommandText must be non-null, because replaceAll is called on each; for
	 * example "set-speed 5" becomes "set_speed_5".
	 */
	public void removeSpecialCharsAll()
	{
		Name = removeSpecialChars(Name);
		CommandText = removeSpecialChars(CommandText);
	}
	
	public String Name = "NA";
	public String SemanticId_T = "NA";
	public String SemanticId_Val = "NA";

	public String CommandText = "NA";
	public String CommandText_SemanticId_T = "NA";
	public String CommandText_SemanticId_Val = "NA";
	
	public String display()
	{
		return "CommandINPUTSocket: "+Name+" [[ "+SemanticId_T+"::"+SemanticId_Val+" ]]"+" CommandText: "+CommandText+" [[ "+CommandText_SemanticId_T+"::"+CommandText_SemanticId_Val+" ]]"+" \n";
	}

}

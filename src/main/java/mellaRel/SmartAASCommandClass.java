/*
 * Collects command input sockets and renders them as one text block. Each socket is filled from a
 * name, its semantic-id pair and a command text with its own semantic-id pair, plus a raw and a
 * processed model in one variant. Both adders build a new CommandINPUTSocket, set its fields, call
 * removeSpecialCharsAll on it and then append it, so sockets keep their insertion order.
 */
package mellaRel;

import java.util.ArrayList;
import java.util.List;

public class SmartAASCommandClass {
		
		public String rawmodel="NA";
		public String model="NA";
		public List<CommandINPUTSocket> CommandINPUTSockets=null;
		
		
		public SmartAASCommandClass()
		{
			this.CommandINPUTSockets=new ArrayList<CommandINPUTSocket>();
		}
		
		
		/**
		 * Differs from AddNewCommandINPUTSocket only in that it also sets rawmodel and model on
		 * the socket.
		 */
		public void AddNewCommandINPUTSocketWithModel(String name,String sid_t,String sid_val,String commandtext,String commandtext_sid_t,String commandtext_sid_val,String rawmodel,String model)
		{
			CommandINPUTSocket newentry=new CommandINPUTSocket();
			newentry.Name=name;
			newentry.SemanticId_T=sid_t;
			newentry.SemanticId_Val=sid_val;
			newentry.CommandText=commandtext;
			newentry.CommandText_SemanticId_T=commandtext_sid_t;
			newentry.CommandText_SemanticId_Val=commandtext_sid_val;
			newentry.rawmodel=rawmodel;
			newentry.model=model;
			newentry.removeSpecialCharsAll();
			this.CommandINPUTSockets.add(newentry);
		}
		
		public void AddNewCommandINPUTSocket(String name,String sid_t,String sid_val,String commandtext,String commandtext_sid_t,String commandtext_sid_val)
		{
			CommandINPUTSocket newentry=new CommandINPUTSocket();
			newentry.Name=name;
			newentry.SemanticId_T=sid_t;
			newentry.SemanticId_Val=sid_val;
			newentry.CommandText=commandtext;
			newentry.CommandText_SemanticId_T=commandtext_sid_t;
			newentry.CommandText_SemanticId_Val=commandtext_sid_val;
			newentry.removeSpecialCharsAll();
			this.CommandINPUTSockets.add(newentry);
		}
		
		/**
		 * Places each socket's display text, in insertion order, between a header line and a
		 * closing brace.
		 */
		public String display()
		{
			String out="SmartAASCommandClass\t{\n";
			for (CommandINPUTSocket entry:this.CommandINPUTSockets)
			{
				out+=entry.display();
			}
			out+="}";
			return out;
		}
		

}

/*
 * JSONWriter that writes into an in-memory StringWriter and yields the text through toString.
 */
package org.apache.wink.json4j;

import java.io.IOException;
import java.io.StringWriter;

public class JSONStringer extends JSONWriter {   
	public JSONStringer() {
        super(new StringWriter());
    }
    
    public void close() throws IOException, IllegalStateException {
    	
    }
    
    /**
     * Flushes and closes the writer first; any exception is swallowed and the empty string
     * returned.
     */
    public String toString() {
    	String retStr = "";
    	try
    	{
    		super.flush();
    		super.close();
    		retStr = writer.toString();
    	} catch(Exception ignorable){}
    	
    	return retStr;
    }
}

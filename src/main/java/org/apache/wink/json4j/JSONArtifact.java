package org.apache.wink.json4j;

import java.io.OutputStream;
import java.io.Writer;

/**
 * Common write methods for JSON objects and arrays. The forms without options write non-compact
 * output. The stream and writer forms return the target they were given.
 */
public interface JSONArtifact {

  /**
   * Returns the json string version of this Object without 
   * compact formatting
   * @throws JSONException in case of errors during the serialization
   */
  public String write()
      throws JSONException;
  
  /**
   * Returns the json string version of this Object 
   * formatted in a user friendly way if compact = false 
   * 
   * @param compact True : no whitespace added,
   *                False: strings re-formatted to the user friendly way
   * @return string The json string version of this object
   * @throws JSONException
   */
  public String write(boolean compact)
           throws JSONException;

  /**
   * Returns the json string version of this Object 
   * formatted in a user friendly way using a custom indentation factor 
   * 
   * @param indentFactor  Integer representing the number of spaces to add 
   * to the higher level element nesting
   * 
   * @return string The json string version of this object
   * @throws JSONException
   */
  public String write(int indentFactor)
      throws JSONException;

  /**
   * Returns writes the json string version of this Object using the 
   * given OutputStream without compact formatting
   * 
   * @param outputStream  OutputStream to write the json stream to
   * @throws JSONException in case of errors during the serialization
   */
  public OutputStream write(OutputStream outputStream) 
  		throws JSONException ;
  
  /**
   * Returns writes the json string version of this Object using the 
   * given OutputStream formatted in a user friendly way if compact = false 
   * 
   * @param outputStream  OutputStream to write the json stream to
   * @param compact True : no whitespace added,
   *                False: strings re-formatted to the user friendly way
   * 
   * @throws JSONException
   */
  public OutputStream write(OutputStream outputStream, boolean compact)
           throws JSONException;

  /**
   * Returns writes the json string version of this Object using the 
   * given OutputStream formatted in a user friendly way using a 
   * custom indentation factor 
   * 
   * @param outputStream  OutputStream to write the json stream to
   * @param indentFactor  Integer representing the number of spaces to add 
   * to the higher level element nesting
   * 
   * @throws JSONException
   */
  public OutputStream write(OutputStream outputStream, int indentFactor)
      throws JSONException;
  
  /**
   * Returns writes the json string version of this Object using the 
   * given Writer without compact formatting
   * 
   * @param writer  Writer to write the json stream to
   * @throws JSONException in case of errors during the serialization
   */
  public Writer write(Writer writer) 
  		throws JSONException ;
  
  /**
   * Returns writes the json string version of this Object using the 
   * given Writer formatted in a user friendly way if compact = false 
   * 
   * @param writer  Writer to write the json stream to
   * @param compact True : no whitespace added,
   *                False: strings re-formatted to the user friendly way
   * 
   * @throws JSONException
   */
  public Writer write(Writer writer, boolean compact)
           throws JSONException;

  /**
   * Returns writes the json string version of this Object using the 
   * given Writer formatted in a user friendly way using a 
   * custom indentation factor 
   * 
   * @param writer  Writer to write the json stream to
   * @param indentFactor  Integer representing the number of spaces to add 
   * to the higher level element nesting
   * 
   * @throws JSONException
   */
  public Writer write(Writer writer, int indentFactor)
      throws JSONException;
  
}

/*
 * Holds the program name, version, usage text and the sample description written by the "/h" mode.
 */
package ro.milatra.libHelper.commons;

public class Constants {

	public static final String PROGRAM_NAME = "libJavaDownloader.jar";
	public static final String VERSION = "0.20180725";
	
	
	public static final String USAGE = 
			"	Generare fisier test: java -jar libJavaDownloader.jar /h\n" +
			"	java -jar libJavaDownloader.jar lib structura.json\n\n" +
			"	lib - cataloage\n" +
			"	structura.json - structura (Dependencies)\n";
			
			 
	/**
	 * The sample contains block comments and CRLF line endings; Gson accepts the comments because
	 * fromJson on a Reader parses leniently.
	 */
	public static final String TEST_JSON_FILE =
			"/**\r\n" + 
			"*	Fisierul Json de descrierea bibliotecilor si dependentelor programelor Java.	\r\n" + 
			"*/\r\n" + 
			"{\r\n" + 
			"	\"source\" : \"www.downloads.example/libJava\",\r\n" + 
			"	\"destination\" : \"libJava\",\r\n" +  
			"	\r\n" + 
			"	\"download\" : [\r\n" + 
			"			{\r\n" + 
			"				/* Denumirea programului: */\r\n" + 
			"				\"programName\" : \"test.jar\",\r\n" +  
			"				/* Dependente: */\r\n" + 
			"				\"dependencies\" : [\r\n" + 
			"						\"lib1.jar\",\r\n" + 
			"						\"lib2.jar\",\r\n" + 
			"						\"lib3.jar\"\r\n" + 
			"					]\r\n" + 
			"			}\r\n" + 
			"		]\r\n" + 
			"}";



	public static final String SERVER = "www.downloads.example/files/libJava/"; 
			
}

/*
 * Reads the command line and then does one of three things: prints usage, writes a sample JSON
 * description file, or downloads libraries. For a download, JsonController parses the description
 * file. The server location comes from the JSON unless a command-line catalog overrides it.
 * Dependencies from every program are merged without repeats, and HTTPFileDownloader fetches them
 * into the destination folder. Failures are caught here and printed as messages only.
 */
package ro.milatra.libHelper;

import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import ro.milatra.libHelper.commons.Constants;
import ro.milatra.libHelper.controllers.HTTPFileDownloader;
import ro.milatra.libHelper.controllers.JsonController;
import ro.milatra.libHelper.controllers.MainParameterParser;
import ro.milatra.libHelper.models.ProgramModel;

/**
 * Title:  			HTTP Fisier Downloader
 * Description: 	Programul descarca fisierele de pe server
 *					unde sunt stocate bibliotecile Java. Fisierele pe server sunt
 *					descrise intr-un fisier descrie JSON.
 */
public class Main {

	public static void main(String[] args) {

		try {
			// The parser exits the process itself when more than two arguments are given, so past
			// this line there are zero, one or two arguments.
			MainParameterParser mainParameterParser = new MainParameterParser(args);

			if (mainParameterParser.showUsageMessage()){
				System.out.println(	Constants.PROGRAM_NAME + " versiune: " + Constants.VERSION + "\nMod de utilizare: \n" + Constants.USAGE );
				System.exit(0);
			}
			else{
				if (mainParameterParser.generateTestJsonFile()){
					System.out.println("Generare fisier test.");
					generateTestJsonFile();
					System.out.println("Terminat.");
					System.exit(0);
				}
				else{
					String jsonFilePath = mainParameterParser.getJsonFile();
					// Normalizing removes "." and ".." segments, e.g. "dir/../structura.json"
					// becomes "structura.json".
					jsonFilePath = Paths.get(jsonFilePath).normalize().toString();

					JsonController jsonController = new JsonController(jsonFilePath);

					String source = jsonController.getSource();
					// A catalog is set only in the two-argument form, and then it takes precedence
					// over "source" in the JSON.
					if (mainParameterParser.getSource() != null){//Catalogul din linia de comanda
						source = mainParameterParser.getSource();
					}
					String libFolder = jsonController.getDestination();
					List<String> downloadFiles = new ArrayList<String>() ; 

					// Duplicates are dropped by a linear contains check, e.g. programs needing [a,
					// b] and [b, c] yield [a, b, c] in first-seen order.
					for (ProgramModel programModel : jsonController.getProgramModels()){
						for ( String dependency : programModel.getDependencies()){
							if (!downloadFiles.contains(dependency)){
								downloadFiles.add(dependency);
							}
						}
					}

					// The constructor creates the folder and probes the server; a failed probe
					// throws a plain Exception, caught by the last catch below.
					HTTPFileDownloader httpDownloader = new HTTPFileDownloader(source, libFolder, downloadFiles);
					httpDownloader.download();
					System.out.println("-------------------");
					System.out.println("Numar biblioteci descarcate: " + httpDownloader.getNrOfDownloadedFiles() );
					System.out.println("Terminat...");
					//wait to press key
					new Scanner(System.in).nextLine();
				}
			}
		} catch (JsonSyntaxException e) {
			System.out.println("Eroare parsare fisier json! ");
		} catch (MalformedURLException e) {
			System.out.println("Eroare: " + e.getMessage());
		} catch (IOException e) {
			System.out.println("Eroare: " + e.getMessage());
		} catch (Exception e) {
			// This catch also receives the connection failure from HTTPFileDownloader; only its
			// message is printed.
			System.out.println(e.getMessage());
		}
	}


	/**
	 * Generare fisier json de test
	 * {*
	 *	Fisierul Json de descrierea bibliotecilor si dependentelor programelor Java.	
	 *}
	 *	{
	 *		"source" : "www.downloads.example/libJava",
	 *		"destination" : "libJava",
	 *
	 *
	 *		"download" : [
	 *			{
	 *				 Denumirea programului: 
	 *			 	"programName" : "test.jar",
	 *			 	
	 *			 	 Dependente: 
	 *				"dependencies" : [
	 *					"lib1.jar",
	 *					"lib2.jar",
	 *					"lib3.jar"
	 *				]
	 *			}
	 *		]
	 * }
	 * @throws IOException 
	 */
	private static void generateTestJsonFile() throws IOException{
		// The file is written to the current working directory and replaces any existing
		// structura.json.
		PrintWriter writer = new PrintWriter( new FileWriter( new File("structura.json")));
		writer.write(Constants.TEST_JSON_FILE);
		writer.close();
	}
}

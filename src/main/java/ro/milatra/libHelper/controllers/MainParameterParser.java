/*
 * Interprets the command line by argument count. No arguments shows usage. One argument is either
 * "/h", to generate the sample file, or a JSON path. Two arguments are a server catalog followed
 * by a JSON path. The constructor validates and parses at once, and exits the JVM on any other
 * count, so callers only read the resulting flags and values.
 */
package ro.milatra.libHelper.controllers;

import java.util.Arrays;
import java.util.List;

import ro.milatra.libHelper.commons.Constants;

public class MainParameterParser {

	private String jsonFile;
	private String httpHost;
	private List<String> args;
	private boolean showUsage = false;
	private boolean generateTestJson = false;

	public MainParameterParser(String[] args) throws Exception{
		this.args = Arrays.asList(args);

		if ( validate() ){
			parse();
		}
		else{
			System.out.println(	"Eroare in linia de comanda!\n" +
					"Mod de utilizare: \n" + Constants.USAGE);

			// Exits with status 0 even though this is an error.
			System.exit(0);
		}
	}


	/**
	 * Validarea parametrelor
	 * @return
	 */
	private boolean validate() {

		//TODO se validaza parametres comanda 
		if ( this.args.size() == 2 ){
			return true;
		}
		else if ( this.args.size() == 0 ){
			return true;
		}
		else if ( this.args.size() == 1 ){
			return true;
		}

		return false;
	}


	/**
	 * Parsare parameters
	 * @throws Exception 
	 */
	private void parse() throws Exception {

		if ( this.args.size() == 1 ){
			// The match is exact and case-sensitive, so "/H" is taken as a JSON file path.
			if ( this.args.get(0).equals("/h")){//Generare fisier test
				this.generateTestJson = true;
			}
			else
				this.jsonFile = this.args.get(0);
		}
		else if ( this.args.size() == 0 )//Afisare usage
			this.showUsage = true;
		else if ( this.args.size() == 2 ){//Catalog pe server si fisier json
			this.httpHost = this.args.get(0);
			this.jsonFile = this.args.get(1);
		}
	}


	public String getJsonFile() {
		return this.jsonFile;
	}


	public List<String> getArgs() {
		return this.args;
	}


	/**
	 * Returns the same value as getHttpHost; it is null unless two arguments were given.
	 */
	public String getSource() {
		return this.httpHost;
	}


	public boolean showUsageMessage() {
		return this.showUsage;
	}


	public String getHttpHost() {
		return this.httpHost;
	}


	public boolean generateTestJsonFile() {
		return this.generateTestJson;
	}
}

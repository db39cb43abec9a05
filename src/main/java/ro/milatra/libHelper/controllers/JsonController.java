/*
 * Parses the JSON description file into JavaLibJsonFileModel once, inside the constructor, and
 * passes through its source, destination and program list. Syntax errors surface as
 * JsonSyntaxException and read errors as IOException.
 */
package ro.milatra.libHelper.controllers;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import ro.milatra.libHelper.models.JavaLibJsonFileModel;
import ro.milatra.libHelper.models.ProgramModel;

public class JsonController {

	private String jsonFilePath;
	private JavaLibJsonFileModel javaLibJsonFileModel;

	public JsonController(String jsonFilePath) throws JsonSyntaxException, IOException {
		this.jsonFilePath = jsonFilePath;

		readJsonFile();
	}

	private void readJsonFile() throws JsonSyntaxException, IOException {
		try (BufferedReader reader = new BufferedReader(new FileReader(this.jsonFilePath))){
			// For an empty file Gson returns null, and the getters below would then throw
			// NullPointerException.
			this.javaLibJsonFileModel = new Gson().fromJson(reader, JavaLibJsonFileModel.class);
		}
	}


	public List<ProgramModel> getProgramModels() {
		return this.javaLibJsonFileModel.getProgramModels();
	}


	public String getSource() {
		return this.javaLibJsonFileModel.getSource();
	}


	public String getDestination() {
		return this.javaLibJsonFileModel.getDestination();
	}
}

/*
 * Gson target for the whole description file; "source" and "destination" map by field name.
 */
package ro.milatra.libHelper.models;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class JavaLibJsonFileModel {
	
	private String source;
	
	private String destination;
	
	/**
	 * Gson runs the implicit no-arg constructor, so a file without "download" keeps this empty
	 * array.
	 */
	@SerializedName(value="download")
	private ProgramModel [] programModels = new ProgramModel [0];
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getSource() {
		return this.source;
	}

	public String getDestination() {
		return this.destination;
	}

	public List<ProgramModel> getProgramModels() {
		// The list is fixed-size and backed by the array.
		return Arrays.asList(this.programModels);
	}
}

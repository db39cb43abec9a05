/*
 * One entry of the "download" array, filled by Gson: a program name and the file names of its
 * dependencies. Main reads only the dependencies. Equality depends on the name alone.
 */
package ro.milatra.libHelper.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProgramModel{
	@SerializedName(value="programName")
	private String programName;
	
	@SerializedName(value="dependencies")
	private List<String> dependencies = new ArrayList<String>();

	/**
	 * @return the programName
	 */
	public String getProgramName() {
		return programName;
	}

	/**
	 * @return the dependencies
	 */
	public List<String> getDependencies() {
		return dependencies;
	}

	/**
	 * Two entries with the same name but different dependencies compare equal; a null name on this
	 * object throws NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( obj != null){
			if ( obj instanceof ProgramModel){
				ProgramModel programModel = (ProgramModel)obj;
				if (this.getProgramName().equals(programModel.getProgramName())){
					return true;
				}
				else{
					return false;
				}
			}
			else{
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return "Program name: " + this.programName + "\nDependencies: " + this.dependencies;
	}	
}

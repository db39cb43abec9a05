/*
 * Downloads named files from an HTTP(S) base URL into a local folder and skips files already
 * present. The constructor prepares the folder, adds a scheme when one is missing, and probes the
 * server before any download. download() then calls saveUrl once per name and counts successes,
 * and Main reads that count afterwards.
 */
package ro.milatra.libHelper.controllers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class HTTPFileDownloader {

	private String source;
	private String destination;
	private List<String> files;
	private int nrDownloadedFiles = 0;
	
	public HTTPFileDownloader(String source, String destination, List<String> files) throws Exception {
		this.source = source;
		this.destination = destination;
		this.files = files;
		
		if (!new File(destination).exists()){
			new File(destination).mkdirs();	
		}
		
		if (!this.source.startsWith("http://") && !this.source.startsWith("https://")){
			this.source = "http://" + this.source;
		}
		
		// validateUrl opens a real connection, so building this object needs the server to be
		// reachable.
		if (validateUrl(this.source)){
			System.out.println("Conexiunea a fost stabilita cu succes...");
		}
		else{
			throw new Exception("Nu se poate conexiune pe server..");
		}
	}
	
	
	/**
	 * Descarcarea fisierului 
	 * @throws MalformedURLException 
	 */
	public void download() throws MalformedURLException{
		System.out.println("Descarcare fisier(e):\n---------------------");
		for ( String file : this.files){
			try {
				// Only the local path is checked; a file that already exists is reported and never
				// fetched again.
				if (!new File( destination + File.separator + file).exists()){
					saveUrl(destination + File.separator + file, source + "/" + file);
					System.out.println("Fisier: '" + destination + File.separator + file + "' descarcat!");
					nrDownloadedFiles++;
				}
				else{
					System.out.println("Fisier: '" + file + "' exista!");
				}
			} catch (MalformedURLException e) {
				// A malformed URL stops the whole loop, while any other IOException, such as a
				// missing file on the server, is reported and the next file is tried.
				throw new MalformedURLException (e.getMessage());
			} catch (IOException e) {
				System.out.println("Fisier: " + file + " nu exista pe server!");
			}
		}
	}	
	

	
	/**
	 * Copies the response body into filename in 1 KB chunks and returns true; any failure throws
	 * instead of returning false.
	 */
	private boolean saveUrl(final String filename, final String urlString)
			throws MalformedURLException, IOException {
		BufferedInputStream in = null;
		FileOutputStream fout = null;
		boolean isDownloaded = false; 
		try {
			URLConnection conn = new URL(urlString).openConnection();
			in = new BufferedInputStream(conn.getInputStream());
			fout = new FileOutputStream(filename);

			final byte data[] = new byte[1024];
			int count;
			long total = 0;
			while ((count = in.read(data, 0, data.length)) != -1) {
				fout.write(data, 0, count);
				total += count;
			}
			// getContentLengthLong is -1 when no length is sent, so this fires only when a
			// declared length was not reached, e.g. 5000 declared and 3000 read.
			if (conn.getContentLengthLong() > total){//Conexiunea s-a intrerupt
				throw new IOException("Fisier incomplet: " + filename);
			}
			
			isDownloaded = true;
			
		} finally {
			if (in != null) {
				in.close();
			}
			if (fout != null) {
				fout.close();
				// Any exception before isDownloaded is set deletes the partial file; if opening
				// the input stream failed, fout was never created and nothing is deleted.
				if (!isDownloaded){//Fisierul incomplet se sterge
					new File(filename).delete();
				}
			}
		}
		
		return isDownloaded;
	}

	/**
	 * Reports only whether a connection could be opened to the base URL, not whether any file
	 * exists there.
	 */
	private boolean validateUrl(String link) { 
		boolean isValid = false; 
		try { 
			new URL(link).openConnection().connect(); 
			isValid = true; 
		} catch (MalformedURLException e) { 
			isValid = false;
		} catch (IOException e) { 
			isValid = false;
		}
		 
		return isValid;
	}
	
	public String getSource() {
		return source;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setDownloadFiles(List<String> downloadFiles) {
		files = downloadFiles;
	}


	/**
	 * Counts only files written in this run, not the ones skipped because they already existed.
	 */
	public int getNrOfDownloadedFiles() {
		return nrDownloadedFiles;
	}
}

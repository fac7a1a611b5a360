/*
 * Holds a hash string and a filename. Without equals or hashCode, sets of Documents compare them
 * by identity.
 */
package edu.raltetro.ist.simseerx.charikarsim;

class Document {
	
	String hash;
	String filename;
	
	public Document(String h, String f) {
		hash = h;
		filename = f;
	}
	
	public String getHash() {
		return hash;
	}
	public String getFilename() {
		return filename;
	}
	public void setHash(String h) {
		hash = h;
	}
	public void setFilename(String f) {
		filename = f;
	}	
}

/*
 * Runnable that hashes one file with its own CharikarHash. It writes "hash filename" to standard
 * output on success or "-1 filename" to standard error, and it closes the hasher even on an
 * exception.
 */
package edu.raltetro.ist.simseerx.charikarsim;

class CharikarHashThreader implements Runnable {
	String filename;
	int bits;
	int minTokens;
	CharikarHash charikar;
	CharikarHashThreader(String filename, int bits, int minTokens) {
		this.filename = filename;
		this.bits = bits;
		this.minTokens = minTokens;
		this.charikar = new CharikarHash(filename, minTokens);
	}
	public void run() {
		try {
			String hash;
			// Any bits value other than 64 yields a 32-bit hash.
			if (bits == 64) {
				hash = charikar.get64BitHash();
			} else {
				hash = charikar.get32BitHash();
			}
			if (!hash.equals("-1")) {
				System.out.println(hash + " " + charikar.getFilename());
			} else {
				System.err.println(hash + " " + charikar.getFilename());
			}
		} catch (Exception e) {
			System.err.println("Error hashing " + filename + ": " + e.toString());
		} finally {
			charikar.close();
			charikar = null;
		}
	}	
}

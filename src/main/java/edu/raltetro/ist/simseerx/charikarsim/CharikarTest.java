/*
 * Runnable that prints its thread id, then computes one file's 64-bit hash and prints "hash
 * filename" on success. A "-1" result prints nothing here, and the hasher is closed in every case.
 */
package edu.raltetro.ist.simseerx.charikarsim;

public class CharikarTest implements Runnable {
	private final CharikarHash charikar;
	
	CharikarTest(String filename, int minTokens) {
		charikar = new CharikarHash(filename, minTokens);
	}

	public void run() {
		try {
			long threadId = Thread.currentThread().getId();
			System.out.println("I am thread " + threadId);
			String hash = charikar.get64BitHash();
			if (!hash.equals("-1")) {
				System.out.println(hash + " " + charikar.getFilename());
			}
		} catch (Exception e){
			System.err.println("Error hashing " + charikar.getFilename() + ": " + e.toString());
		} finally {
			charikar.close();
		}
	}	
}

/*
 * Reads lines of the form "hash filename", as CharikarHashThreader prints them, and reports pairs
 * of files whose hashes differ in at most k bits. A first pass indexes every line in a
 * CharikarSearch. A second pass rereads the file, looks up the candidates that share a hash piece
 * with each line and checks their exact distance. The bit-by-bit comparison assumes all hashes
 * have the same length.
 */
package edu.raltetro.ist.simseerx.charikarsim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

public class CharikarDriver {
	
	public static void main (String [] args) throws Exception {
		
		File hashFile = new File(args[0]);
		int k = Integer.parseInt(args[1]);
		
		CharikarSearch charikar = new CharikarSearch(k);
		String line;
		BufferedReader read = new BufferedReader(new FileReader(hashFile));
		while ((line = read.readLine()) != null) {
			StringTokenizer token = new StringTokenizer(line, " ");
			String hash = token.nextToken();
			String filename = token.nextToken();
			Document d = new Document(hash, filename);
			charikar.addToHash(d);			
		}
		read.close();
		
		// RUN CHARIKAR ALGORITHM
		read = new BufferedReader(new FileReader(hashFile));
		int duplicates = 0;
		// Holds the files already used as queries. Skipping them prints each near pair once, from
		// the line that comes first: lines A then B within k bits give only "A ==> B".
		HashMap<String, Integer> checked = new HashMap<String, Integer>();
		while ((line = read.readLine()) != null) {
			StringTokenizer token = new StringTokenizer(line, " ");
			String query = token.nextToken();
			String filename = token.nextToken();
			int hamming;
			checked.put(filename, 1);
			
			// A document that matches on several pieces comes back once per piece; the set keeps
			// it only once.
			HashSet<Document> matches = new HashSet<Document>();
			for (Document match : charikar.lookup(query))
				matches.add(match);

			int greater = 0;
			Iterator<Document> e = matches.iterator();
			while (e.hasNext()) {
				Document r = e.next();
				if (!checked.containsKey(r.getFilename())) {
					hamming = 0;
					for (int i = 0; i < r.getHash().length(); i++) {
						if (r.getHash().charAt(i) != query.charAt(i))
							hamming++;
					}
					if(hamming <= k && !r.getFilename().equals(filename)) {
						greater++;
						System.out.println(filename + " ==> " + r.getFilename());
					}
				}
			}
			// Counts query lines that have at least one later near match, not the number of pairs.
			duplicates += (greater > 0) ? 1 : 0;
		}

		read.close();
		System.out.println(duplicates + " files were found to have duplicates");
	}
}

package edu.raltetro.ist.simseerx.charikarsim;

import java.util.HashMap;
import java.util.LinkedList;

/*
	The Charikar hash is split into k+1 pieces for k bits of error.
	If two hashes differ in at most k bits, at least one piece
		must match exactly.
	
	One hashmap is kept per piece position, mapping each piece to
	the Documents whose hash contains it at that position:
	
	hashMaps[position]{ piece => docList(d1, d2 ... dn) }

	A lookup therefore only yields candidates; the exact distance
	has to be checked by the caller.
 */

/**
 * @param k = number of error bits
 * @param hashMaps = linkedlist of hashmaps with desired number of collectors 
 */

public class CharikarSearch {
	private int k;
	private LinkedList<HashMap<String, LinkedList<Document>>>
		hashMaps = new LinkedList <HashMap <String, LinkedList<Document>>>();	
	
	/* Initialize a linked list of hashmaps */
	public CharikarSearch(int k) {
		this.k = k;
		// One map for each of the k+1 piece positions.
		for (int i = 0; i < this.k + 1; i++) {
			hashMaps.add(new HashMap <String, LinkedList<Document>>());
		}
	}
	
	/* Given a Document to be added to the collector, determine the number
	 * of substrings to create from the hashstring for indexing (k+1),
	 * and then add the hashstring to the appropriate hashmap/collector
	 * at that position.
	 */	
	public void addToHash(Document d) throws Exception {
		String hash = d.getHash();
		int hashLength = hash.length();
		// For example, 64 bits with k=3 gives four pieces of 16. With k=4, ceil(12.8)=13 gives
		// four pieces of 13 and one of 12. When rounding up yields fewer than k+1 pieces, e.g. 10
		// bits with k=5, hashes k bits apart may share no piece.
		int subHashLength = (int)Math.ceil(hash.length()/(double)(this.k+1));
		
		int currentHash = 0;
		for (int i = 0; i < hashLength; i += subHashLength) {
			int lastPoint = ((i+subHashLength) <= hashLength) ? (i+subHashLength) : hashLength;
			String key = hash.substring(i, lastPoint);
			if (!hashMaps.get(currentHash).containsKey(key)) {
				hashMaps.get(currentHash).put(key, new LinkedList <Document>());
				hashMaps.get(currentHash).get(key).add(d);
			}
			else {
				// Nothing removes duplicates, so adding the same Document twice lists it twice.
				hashMaps.get(currentHash).get(key).add(d);				
			}
			currentHash++;
		}
	}
	
	/* Given a hash string, return all Documents sharing at least one piece with it */
	public LinkedList<Document> lookup(String hash) {
		LinkedList<Document> list = new LinkedList<Document>();
		
		int hashLength = hash.length();
		int subHashLength = (int)Math.ceil(hash.length()/(double)(this.k+1));
		
		int currentHash = 0;				
		// The piece boundaries must match addToHash exactly, or equal pieces land under different
		// positions.
		for (int i = 0; i < hashLength; i += subHashLength) {
			int lastPoint = ((i+subHashLength) <= hashLength) ? (i+subHashLength) : hashLength;
			String key = hash.substring(i, lastPoint);
			// The key may or may not have matched
			if (hashMaps.get(currentHash).get(key) != null) {
				LinkedList<Document> temp = hashMaps.get(currentHash).get(key);
				for (Document d : temp) {
					// A document matching several pieces is added once per matching piece.
					list.add(d);
				}
			}
			currentHash++;
		}
		return list;
	}
}

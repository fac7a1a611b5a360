package edu.raltetro.ist.simseerx.charikarsim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Prints a line only if its file is more than k bits from every earlier printed file, then indexes
 * that file. The first file of each group is kept.
 */
public class PrintUniqueDocuments {
	
	public static void main(String [] args) throws IOException, Exception {
		File inputDocuments = new File(args[0]);
		int k = Integer.parseInt(args[1]);
		String line;
		BufferedReader read;
		
		int i = 1;
		CharikarSearch search = new CharikarSearch(k);
		
		read = new BufferedReader(new FileReader(inputDocuments));
		while ((line = read.readLine()) != null) {
			System.err.println(i);
			i++;
			// Only the first comma- or space-separated token is taken as the path, but the whole
			// line is echoed.
			StringTokenizer token = new StringTokenizer(line, ", ");
			String filename = token.nextToken();
			CharikarHash charikar = new CharikarHash(filename); 
			String hash = charikar.get64BitHash();
			if (hash.equalsIgnoreCase("-1")) {
				charikar.close();
				continue;
			}
			LinkedList<Document> matches = search.lookup(hash);
			// The matches share a piece only; a duplicate is one within k bits, counted as in
			// CharikarDriver.
			int near = 0;
			for (Document r : matches) {
				int hamming = 0;
				for (int j = 0; j < r.getHash().length(); j++)
					if (r.getHash().charAt(j) != hash.charAt(j))
						hamming++;
				if (hamming <= k)
					near++;
			}
			if (near == 0) {
				System.err.println("New unique document");
				System.out.println(line);
				Document d = new Document(hash, filename);
				search.addToHash(d);
			}
			else {
				System.err.println("Not a unique document");
			}
			charikar.close();
		}
		read.close();
	}
}

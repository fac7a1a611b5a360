/*
 * Command-line check that builds two ShingleDocuments from args[0] and args[1], with args[2] and
 * args[3] as their w values, then prints their similarity and the run time.
 */
package edu.raltetro.ist.simseerx.shingles;

public class ShingleTester {
	public static void main(String[] args) throws Exception {
		
		long start = System.currentTimeMillis();
		ShingleDocument first = new ShingleDocument(args[0], Integer.parseInt(args[2]));
		ShingleDocument second = new ShingleDocument(args[1], Integer.parseInt(args[3]));
		
		System.out.println(first.getSimilarity(second));
		
		
		long end = System.currentTimeMillis();
		
		// Whole seconds, truncated: 1999 ms prints 1.
		System.out.println( (end - start) / 1000);
		
	}
	
	
}

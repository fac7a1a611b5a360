/*
 * Command-line entry point that hashes one file, each path listed in a file, or every matching
 * file in a directory. It queues one CharikarHashThreader per file on a fixed thread pool. Each
 * worker prints "hash path" to standard output, which is the input CharikarDriver reads. A parse
 * error or a missing -filename ends the process with -1 before any work is queued.
 */
package edu.raltetro.ist.simseerx.charikarsim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;

public class CharikarHashDriver {

	public static void main (String [] args) throws Exception {
		String filename = "";
		Boolean filelist = false;
		int bits = 64;
		int minTokens = 100;
		String acceptType = ".body";
		int NTHREADS = 1;

		Options options = new Options();
		CommandLineParser parser = new GnuParser();
		options.addOption("filename", true, "input filename, directory, or string");
		options.addOption("filelist", false, "whether the filename contains a list of files");
		options.addOption("bits", true, "number of bits in the charikar hash");
		options.addOption("minTokens", true, "minimum number of tokens that should appear in a file/string for it to be considered");
		options.addOption("acceptType", true, "file extention that should be accepted");
		options.addOption("threads", true, "whether or not the code should be threaded");
		options.addOption("help", false, "displays this message");
		HelpFormatter formatter = new HelpFormatter();

		try {
			CommandLine cmd = parser.parse(options, args);

			if (cmd.hasOption("help")) {
				formatter.printHelp( "CharikarHashDriver", options );
				System.exit(0);
			}				
			if (cmd.hasOption("filename")) {
				filename = cmd.getOptionValue("filename");
			} else {
				System.err.println("Filename or filelist is required");
				System.exit(-1);
			}
			if (cmd.hasOption("filelist")) {
				filelist = true;
			}
			if (cmd.hasOption("bits")) {
				bits = Integer.parseInt(cmd.getOptionValue("bits"));
			} 
			if (cmd.hasOption("minTokens")) {
				minTokens = Integer.parseInt(cmd.getOptionValue("minTokens"));
			}
			if (cmd.hasOption("acceptType")) {
				// The option takes the extension without its dot, so -acceptType txt accepts names
				// ending in ".txt".
				acceptType = "." + cmd.getOptionValue("acceptType");
			}
			if (cmd.hasOption("threads")) {
				NTHREADS = Integer.parseInt(cmd.getOptionValue("threads"));
			}

		} catch (Exception e ) {
			System.err.println("Command line arguments error: " + e.toString());
			System.exit(-1);
		}

		// A threads value below 1 makes newFixedThreadPool throw an IllegalArgumentException here,
		// outside the try below.
		ExecutorService executor = Executors.newFixedThreadPool(NTHREADS);
		try {
			File inputFile = new File(filename);
			if (inputFile.isFile() && inputFile.exists() && !inputFile.isDirectory()) {
				if (filelist) {
					String line;
					BufferedReader read = new BufferedReader(new FileReader(inputFile));
					executor = Executors.newFixedThreadPool(NTHREADS);
					while ((line = read.readLine()) != null) {
						File f = new File(line);
						// Each line is one path, resolved to canonical form. A path that does not
						// exist is still queued, and the hash step reports it as not a valid file.
						Runnable worker = new CharikarHashThreader(f.getCanonicalPath(), bits, minTokens);
						executor.execute(worker);
					}
					read.close();
				} else {
					Runnable worker = new CharikarHashThreader(inputFile.getCanonicalPath(), bits, minTokens);
					executor.execute(worker);
				}
			} else if (inputFile.exists() && inputFile.isDirectory()) {
				// Only the directory's direct entries are considered, filtered by accept.
				File [] files = inputFile.listFiles();	
				executor = Executors.newFixedThreadPool(NTHREADS);				
				for (File f : files) {
					if (accept(f, acceptType)) {
						Runnable worker = new CharikarHashThreader(f.getCanonicalPath(), bits, minTokens);
						executor.execute(worker);
					}						
				}
			} else {
				// A name that is neither a file nor a directory is passed on unchanged;
				// CharikarHash then finds no file and yields "-1".
				executor = Executors.newSingleThreadExecutor();				
				Runnable worker = new CharikarHashThreader(filename, bits, minTokens);
				executor.execute(worker);
			}
		} catch (Exception e) {
			System.err.println("Error while processing files: " + e.toString());
		}
		// shutdown lets queued tasks finish but does not wait for them, so main can return while
		// workers are still running.
		executor.shutdown();
	}	
	
	/**
	 * Only the file name is lowercased, so acceptType matches only if it is given in lowercase;
	 * ".BODY" matches nothing.
	 */
	public static boolean accept(File path, String acceptType) {
		return (path.getName().toLowerCase().endsWith(acceptType)); 
	}
}

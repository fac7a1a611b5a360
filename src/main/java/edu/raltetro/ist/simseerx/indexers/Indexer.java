/*
 * Drives index building. main picks a subclass by -type, and index feeds it paths from a recursive
 * directory walk or from a list file. A fixed thread pool turns each path into a Lucene document,
 * and every document goes to one shared IndexWriter. Subclasses implement getDocument and build on
 * getGeneralDocumentFields. Each worker checks the file size first, and logs rather than stops on
 * large or failing files. The writer is closed when index finishes, so one Indexer indexes a
 * single batch.
 */
package edu.raltetro.ist.simseerx.indexers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Builds a Lucene index in indexDir from the documents that each subclass makes of a path.
 */
public abstract class Indexer {

	String indexDir;
	/**
	 * Pool size used by index; all the workers share one writer, which supports concurrent
	 * addDocument calls.
	 */
	int threads = 1;
	IndexWriter writer;
	/**
	 * In whole megabytes, the same unit checkFileSize returns.
	 */
	long MAX_SIZE_MB = 1;

	/**
	 * An indexer that only makes fields and documents, with no index to write.
	 */
	public Indexer() {

	}

	/**
	 * Opens a writer on indexDir: a new index if overwrite, else appends to the existing one.
	 */
	public Indexer(String indexDir, int threads, Boolean overwrite, IndexWriterConfig config) throws IOException {
		this.indexDir = indexDir;
		this.threads = threads;
		// CREATE replaces any index already in the directory. CREATE_OR_APPEND keeps the existing
		// documents, so indexing the same files again without -overwrite adds a second copy of
		// each.
		config.setOpenMode(overwrite ? IndexWriterConfig.OpenMode.CREATE : IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
		// The writer holds the directory's write lock until index closes it, so a second writer
		// opened on the same directory fails.
		writer = new IndexWriter(FSDirectory.open(new File(indexDir)), config);
	}

	protected abstract Document getDocument(String path) throws Exception;

	public long checkFileSize(String filepath) {
		File f = new File(filepath);
		long length = f.length();
		// Integer division truncates to whole megabytes: 2200000 bytes gives 2, 2000000 gives 1,
		// and a missing file has length 0.
		return (length / 1024 / 1024);
	}

	/**
	 * The fields every document has: filename (the path), doi (the file's name less its
	 * extension), title (the first non-blank line) and abstract (the whole text).
	 */
	protected ArrayList<Field> getGeneralDocumentFields(String path) throws IOException {
		ArrayList<Field> fields = new ArrayList<Field>();
		String text = FileUtils.readFileToString(new File(path), "UTF-8");
		String title = "";
		// Lines are split on \n only; trim removes a trailing \r. A text with no non-blank line
		// gives an empty title.
		for (String line : text.split("\n")) {
			if (!line.trim().isEmpty()) {
				title = line.trim();
				break;
			}
		}
		// filename and doi are NOT_ANALYZED, so each is one exact term; title and abstract go
		// through the writer's analyzer.
		fields.add(new Field("filename", path, Field.Store.YES, Field.Index.NOT_ANALYZED));
		fields.add(new Field("doi", FilenameUtils.getBaseName(path), Field.Store.YES, Field.Index.NOT_ANALYZED));
		fields.add(new Field("title", title, Field.Store.YES, Field.Index.ANALYZED));
		fields.add(new Field("abstract", text, Field.Store.YES, Field.Index.ANALYZED));
		return fields;
	}

	/**
	 * Indexes every file with the extension acceptType under a directory, or each line of a list
	 * file as it is, in a pool of threads workers, then closes the writer.
	 */
	public void index(String data, String acceptType) throws IOException, InterruptedException {
		// Tasks are queued while the walk or the list read is still going, so reading and indexing
		// overlap.
		ExecutorService executor = Executors.newFixedThreadPool(threads);
		File dataFile = new File(data);
		if (dataFile.isDirectory()) {
			// listFiles recurses into subdirectories and matches the extension given without its
			// dot; canonical paths make the stored filename independent of how data was written.
			for (File file : FileUtils.listFiles(dataFile, new String[]{acceptType}, true))
				executor.execute(new DocumentIndexer(file.getCanonicalPath()));
		} else {
			// Each line goes to a worker unchanged as a path; a line that names no readable file
			// is logged by that worker and left out.
			BufferedReader read = new BufferedReader(new FileReader(dataFile));
			String line;
			while ((line = read.readLine()) != null)
				executor.execute(new DocumentIndexer(line));
			read.close();
		}
		executor.shutdown();
		// shutdown only stops new submissions, so this wait is what keeps the writer open until
		// every queued task has added its document.
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
		// numDocs counts the whole index, including documents kept from an index that was appended
		// to.
		System.err.println("Indexed " + writer.numDocs() + " documents in " + indexDir);
		writer.close();
	}

	/**
	 * Builds an index of one type from a directory (files with the extension -acceptType) or a
	 * list file.
	 */
	public static void main(String[] args) throws Exception {
		String type = "fulltext";
		String indexDir = "";
		String data = "";
		String acceptType = "txt";
		int threads = 1;
		Boolean overwrite = false;

		Options options = new Options();
		CommandLineParser parser = new GnuParser();
		options.addOption("type", true, "fulltext, posfulltext, shingles, simhash or sisap");
		options.addOption("indexdir", true, "where the index is stored");
		options.addOption("data", true, "a directory, or a file listing one path a line (\"hash path\" lines for simhash)");
		options.addOption("acceptType", true, "file extension that should be accepted in a directory");
		options.addOption("threads", true, "number of indexing threads");
		options.addOption("overwrite", false, "whether a new index replaces an existing one");
		options.addOption("help", false, "displays this message");
		HelpFormatter formatter = new HelpFormatter();

		CommandLine cmd = parser.parse(options, args);
		// indexdir and data are required; missing either prints the help and exits with -1, while
		// -help exits with 0.
		if (cmd.hasOption("help") || !cmd.hasOption("indexdir") || !cmd.hasOption("data")) {
			formatter.printHelp("Indexer", options);
			System.exit(cmd.hasOption("help") ? 0 : -1);
		}
		indexDir = cmd.getOptionValue("indexdir");
		data = cmd.getOptionValue("data");
		if (cmd.hasOption("type"))
			type = cmd.getOptionValue("type");
		if (cmd.hasOption("acceptType"))
			acceptType = cmd.getOptionValue("acceptType");
		if (cmd.hasOption("threads"))
			threads = Integer.parseInt(cmd.getOptionValue("threads"));
		overwrite = cmd.hasOption("overwrite");

		Indexer indexer = null;
		if (type.equalsIgnoreCase("fulltext")) {
			indexer = new FullTextIndexer(indexDir, threads, overwrite, new IndexWriterConfig(Version.LUCENE_47, new StandardAnalyzer(Version.LUCENE_47)));
		} else if (type.equalsIgnoreCase("posfulltext")) {
			indexer = new POSFullTextIndexer(indexDir, threads, overwrite);
		} else if (type.equalsIgnoreCase("shingles")) {
			indexer = new ShingleIndexer(indexDir, threads, overwrite);
		} else if (type.equalsIgnoreCase("simhash")) {
			indexer = new SimhashIndexer(indexDir, threads, 5, overwrite);
		} else if (type.equalsIgnoreCase("sisap")) {
			// shingles and subhashes keep their minus signs and digits, as in their own indexes
			Map<String,Analyzer> analyzers = new HashMap<String,Analyzer>();
			for (String field : new String[]{"shingles_3", "shingles_5", "shingles_8", "shingles_10", "simhash_subhash_1", "simhash_subhash_2", "simhash_subhash_3", "simhash_subhash_4", "simhash_subhash_5"})
				analyzers.put(field, new WhitespaceAnalyzer(Version.LUCENE_47));
			indexer = new SISAPIndexer(indexDir, threads, overwrite, analyzers);
		} else {
			// An unknown type exits here, so indexer is never null when index is called below.
			System.err.println(type + " is not a valid index type. Exiting.");
			System.exit(-1);
		}
		indexer.index(data, acceptType);
	}

	/**
	 * A non-static inner class, so each task uses the enclosing Indexer's writer, size limit and
	 * getDocument.
	 */
	private class DocumentIndexer implements Runnable {

		String path;

		public DocumentIndexer(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			try {
				long fileSize = checkFileSize(path);
				// Compared with >, so after truncation only files of 2 MB or more are skipped.
				if (fileSize > MAX_SIZE_MB) {
					System.err.println("File size " + fileSize + "MB is too big, max is " + MAX_SIZE_MB + ". Not going to index " + path);
				} else {
					writer.addDocument(getDocument(path));
				}
			} catch (Exception e) {
				// Any failure for one path becomes a logged line, so the other queued files are
				// still indexed.
				System.err.println("Error indexing " + path + ": " + e.toString());
			}
		}
	}
}

/*
 * Indexes files into Solr in parallel. begin takes either a directory, searched recursively for
 * one extension, or a file listing one path per line, and queues a DocumentSubmitter for each path
 * on a fixed thread pool. Each worker builds a Lucene Document through SISAPIndexer, copies its
 * fields into a SolrInputDocument and adds it through the shared ConcurrentUpdateSolrServer. A
 * synchronized counter commits every 10000 documents, and a final commit follows once the pool
 * drains.
 */
package edu.raltetro.ist.simseerx.solr;

import edu.raltetro.ist.simseerx.indexers.SISAPIndexer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.document.Document;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.ConcurrentUpdateSolrServer;
import org.apache.solr.common.SolrInputDocument;

/**
 * 
 * Extracts documents from a directory (or from a file listing their paths) and submits
 * them to solr using a pool of worker threads.
 * 
 * Arguments: dataDirectoryOrFileList filetype
 * 
 *
 */
public class SolrSubmitter {
	
	ExecutorService executor;
	String fileList;
	int threads;
	int queueSize;
	int count = 0;
	long MAX_SIZE_MB = 1;
	ConcurrentUpdateSolrServer solr;
	SISAPIndexer combinedIndexer;
	
	public SolrSubmitter(int threads, int queueSize) {
		this.threads = threads;
		this.queueSize = queueSize;
		executor = Executors.newFixedThreadPool(threads);
		
		// Buffers up to 10000 pending updates and sends them with 10 background threads; all
		// workers share this one client.
		solr = new ConcurrentUpdateSolrServer("http://localhost:8983/solr", 10000,10);
				
		combinedIndexer = new SISAPIndexer();
	}
	
	/**
	 * Synchronized because pool threads call it concurrently. The worker increments before
	 * solr.add, so the commit at count 10000 runs before the 10000th document is handed over.
	 */
	private synchronized void doIncrementCount() throws SolrServerException, IOException {
		count ++;
		if (count % 10000 == 0) {
			solr.commit();
			System.err.println("Committed " + count + " files");
		}
	}
	
	public void begin(String data, String filetype) throws IOException, SolrServerException {
		File dataFile = new File(data);
		
		if (dataFile.exists() && dataFile.isDirectory()) {
			// Recursive search for names ending in "." plus filetype; for example, "pdf" matches
			// report.pdf in any subfolder.
			Collection directoryFiles = FileUtils.listFiles(dataFile, new String[]{filetype}, true);
			
			Iterator iterator = directoryFiles.iterator();
			while (iterator.hasNext()) {
				
				File file = (File) iterator.next();
				Runnable worker = new DocumentSubmitter(file.getCanonicalPath());
				executor.execute(worker);
			}
		} else if (dataFile.exists()) {
			BufferedReader read = new BufferedReader(new FileReader(dataFile));
			
			String line;
			while ((line=read.readLine()) != null) {
				Runnable worker = new DocumentSubmitter(line);
				executor.execute(worker);
			}
			read.close();
		}
		
		// shutdown lets queued tasks finish but rejects new ones, so begin works only once per
		// instance.
		executor.shutdown();

		try {
			System.err.println("Waiting");
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			System.err.println("Done");
		
			// Commits the documents added since the last 10000 boundary; an interrupt skips both
			// this commit and the server shutdown.
			solr.commit();
			solr.shutdownNow();
			System.err.println("Committed " + count + " files");

		} catch (InterruptedException e) {System.err.println(e.toString());}
	}
	
	public long checkFileSize(String filepath) {
		File f = new File(filepath);
		long length = f.length();
		// Whole megabytes, truncated: under the worker's strict < 1 test, only files below
		// 1,048,576 bytes, which give 0, are indexed.
		return length / 1024 /1024;
	}
	
	private class DocumentSubmitter implements Runnable {
		
		String path;
		
		public DocumentSubmitter(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			try {
				if (new File(path).isFile()) {
					long fileSize = checkFileSize(path);
					if (fileSize < MAX_SIZE_MB) {
						Document doc = combinedIndexer.getDocument(path);
						
						SolrInputDocument document = new SolrInputDocument();
						// The doi value serves as the Solr id, and the Lucene field author feeds
						// the Solr field authors.
						document.addField("id", doc.get("doi"));
						document.addField("title", doc.get("title"));
						document.addField("doi", doc.get("doi"));
						document.addField("abstract", doc.get("abstract"));
						document.addField("authors", doc.get("author"));
						
						document.addField("text", doc.get("text"));
						document.addField("keyphrases", doc.get("keyphrases"));
						document.addField("shingles_3", doc.get("shingles_3"));
						document.addField("shingles_5", doc.get("shingles_5"));
						document.addField("shingles_8", doc.get("shingles_8"));
						document.addField("shingles_10", doc.get("shingles_10"));
						document.addField("simhash", doc.get("simhash"));
						document.addField("simhash_subhash_1", doc.get("simhash_subhash_1"));
						document.addField("simhash_subhash_2", doc.get("simhash_subhash_2"));
						document.addField("simhash_subhash_3", doc.get("simhash_subhash_3"));
						document.addField("simhash_subhash_4", doc.get("simhash_subhash_4"));
						document.addField("simhash_subhash_5", doc.get("simhash_subhash_5"));
											
						doIncrementCount();
						
						solr.add(document);
						
					} else {
						System.err.println("File size " + fileSize + "MB is too big, max is " + MAX_SIZE_MB + ". Not going to index this file.");
					}
				}
			} catch (Exception e) {
				System.err.println(e.toString());
			}
			
		}
	}
	
    public static void main(String[] args) throws IOException, SolrServerException {
    	// Ten worker threads; the arguments are the data path or path list and the file extension.
    	SolrSubmitter s = new SolrSubmitter(10, 10);
		s.begin(args[0], args[1]);
    }
}

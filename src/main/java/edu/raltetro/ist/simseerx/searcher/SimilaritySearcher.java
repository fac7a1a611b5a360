package edu.raltetro.ist.simseerx.searcher;

import edu.raltetro.ist.simseerx.charikarsim.CharikarHash;
import edu.raltetro.ist.simseerx.extractors.NGramExtractor;
import edu.raltetro.ist.simseerx.features.BM25;
import edu.raltetro.ist.simseerx.features.GenericFeature;
import edu.raltetro.ist.simseerx.features.TF;
import edu.raltetro.ist.simseerx.features.TFIDF;
import edu.raltetro.ist.simseerx.scorers.CosineScorer;
import edu.raltetro.ist.simseerx.scorers.JaccardScorer;
import edu.raltetro.ist.simseerx.scorers.ShinglingScorer;
import edu.raltetro.ist.simseerx.scorers.SimhashScorer;
import edu.raltetro.ist.simseerx.shingles.ShingleDocument;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.StringTokenizer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Options;
import org.apache.commons.io.FileUtils;
import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.Terms;
import org.apache.lucene.index.TermsEnum;
import org.apache.lucene.queries.CustomScoreQuery;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.Version;

/**
 * This class performs a similarity search
 * 
 */
public class SimilaritySearcher implements Comparator<ScoreDoc> {

	/**
	 * Shared static state: main and the combined branch of search replace dir and is, and
	 * combineResults resolves doc ids through whatever searcher it currently holds.
	 */
	static Directory dir;
	static IndexSearcher is;
	/**
	 * The searchers whose hits combineResults collected; each hit's shardIndex names its searcher,
	 * through which printResults reads it.
	 */
	LinkedList<IndexSearcher> combinedSearchers = new LinkedList<IndexSearcher>();
	/**
	 * Each individual search returns at most 10 hits, so the combined search merges at most 30.
	 */
	int maxResults = 10;
	/**
	 * Set in main for the cosine and jaccard methods, and to the full-text index's reader by the
	 * combined method; searchCosine reads it for document frequencies and the collection size.
	 */
	static IndexReader ireader;
	static int numDocs = 0;
	String simhashIndex = "indexes/simhash-extra";
	String shinglesIndex = "indexes/shingles-extra";
	String fulltextIndex = "indexes/fulltext-extra";

	public static void main(String[] args) throws IllegalArgumentException,
			IOException, ParseException, Exception {
		String indexdir = "";
		String file = "";
		String method = "cosine";
		int subhashes = 3;
		String queryText = "";
		String option = "";

		// parse the command line arguments
		Options options = new Options();

		CommandLineParser parser = new GnuParser();

		// add the options we know about
		options.addOption("indexdir", true, "where the index is stored");
		options.addOption("file", true, "the search query file");
		options.addOption("method", true, "the type of similarity method");
		options.addOption("option", true, "a search option");

		try {
			CommandLine cmd = parser.parse(options, args);

			if (cmd.hasOption("indexdir")) {
				indexdir = cmd.getOptionValue("indexdir");
				dir = FSDirectory.open(new File(indexdir));
				IndexReader reader = DirectoryReader.open(dir);
				is = new IndexSearcher(reader);

			} else {
				System.err.println("indexdir is required");
				System.exit(-1);
			}

			if (cmd.hasOption("file")) {
				file = cmd.getOptionValue("file");
			} else {
				System.err.println("an input file is required");
				System.exit(-1);
			}

			if (cmd.hasOption("method")) {
				method = cmd.getOptionValue("method");
				if (cmd.hasOption("option")) {
					option = cmd.getOptionValue("option");
				}
			}

		} catch (Exception e) {
			// Parse errors and an index that cannot be opened stop the run.
			System.err.println("Command line arguments error: " + e.toString());
			System.exit(-1);
		}

		System.err.println("index: " + indexdir + ", file: " + file
				+ ", method: " + method + ", option: " + option);

		// This opens a second reader on the same index, separate from the searcher's, to get
		// document frequencies and the total document count.
		if (method.equalsIgnoreCase("cosine") || method.equalsIgnoreCase("jaccard")) {
			ireader = IndexReader.open(FSDirectory.open(new File(indexdir)));
			numDocs = ireader.numDocs();
		}

		SimilaritySearcher sim = new SimilaritySearcher();
		sim.search(indexdir, file, method, option);

	}

	public void search(String indexDir, String file, String method,
			String option) throws IOException, ParseException, Exception {
		//
		// create the query
		//
		ShingleDocument shingleDoc = new ShingleDocument();
		String hash = "";
		// Placeholder with no hits. Every valid method overwrites it, and an unknown method exits
		// before printResults is reached.
		TopDocs hits = new TopDocs(0, null, 0);

		if (method.equalsIgnoreCase("simhash")) {
			hits = searchSimhash(file, option);

		} else if (method.equalsIgnoreCase("shingles")) {
			hits = searchShingles(file, option);

		} else if (method.equalsIgnoreCase("cosine")
				|| method.equalsIgnoreCase("jaccard")) {
			hits = searchCosine(file, indexDir, option, method);

		} else if (method.equalsIgnoreCase("combined")) {

			HashMap<String, ScoreDoc> combinedResults = new HashMap<String, ScoreDoc>();
			is.getIndexReader().close();
			// run the simhash search
			dir = FSDirectory.open(new File(simhashIndex));
			IndexReader reader = DirectoryReader.open(dir);
			is = new IndexSearcher(reader);
			// Combined mode uses fixed settings: 3 subhashes, shingle size 8 and TF-IDF weighting.
			// Each index must have the matching fields.
			hits = searchSimhash(file, "3");
			// collect the results
			combinedResults = combineResults(combinedResults, hits);

			// run the shingles search
			dir = FSDirectory.open(new File(shinglesIndex));
			reader = DirectoryReader.open(dir);
			is = new IndexSearcher(reader);
			hits = searchShingles(file, "8");
			// collect the results
			combinedResults = combineResults(combinedResults, hits);

			// run the full text search
			dir = FSDirectory.open(new File(fulltextIndex));
			reader = DirectoryReader.open(dir);
			is = new IndexSearcher(reader);
			ireader = reader;
			numDocs = reader.numDocs();
			hits = searchCosine(file, fulltextIndex, "tfidf", method);
			// collect the results
			combinedResults = combineResults(combinedResults, hits);

			// construct the final result set
			ScoreDoc[] finalScores = combinedResults.values().toArray(
					new ScoreDoc[combinedResults.size()]);
			// find the highest score
			float maxScore = -1;
			for (ScoreDoc scoreDoc : finalScores) {
				if (scoreDoc.score > maxScore)
					maxScore = scoreDoc.score;
			}
			// sort them
			Arrays.sort(finalScores, new SimilaritySearcher());

			// create a TopDocs instance to print the results
			hits = new TopDocs(combinedResults.size(), finalScores, maxScore);

		} else {
			System.err.println(method
					+ " is not a valid query method. Exiting.");
			System.exit(-1);
		}

		printResults(hits);
		for (IndexSearcher searcher : combinedSearchers)
			searcher.getIndexReader().close();
	}

	// this compares score docs by descending score -- it is meant be used as
	// part of a sort operation
	@Override
	public int compare(ScoreDoc o1, ScoreDoc o2) {
		// Equal scores, and NaN in either argument, compare as 0.
		if (o1.score > o2.score) {
			return -1;
		} else if (o1.score < o2.score) {
			return 1;
		} else {
			return 0;
		}
	}

	// adds the hits to the combined results keyed by filename, summing the
	// scores of documents found more than once
	private HashMap<String, ScoreDoc> combineResults(
			HashMap<String, ScoreDoc> combinedResults, TopDocs hits)
			throws Exception {
		combinedSearchers.add(is);
		// iterate over the array
		for (ScoreDoc scoreDoc : hits.scoreDocs) {
			scoreDoc.shardIndex = combinedSearchers.size() - 1;

			// get the document so we can get its filename
			Document doc = is.doc(scoreDoc.doc);
			// The filename field is the merge key, so hits from different indexes for the same
			// file are combined.
			String doi = doc.get("filename");

			// if this filename is already in our map, add the score and store
			// the new scoredoc
			if (combinedResults.containsKey(doi)) {
				ScoreDoc existing = combinedResults.get(doi);
				float newScore = (existing.score + scoreDoc.score);
				// The summed score takes the doc id and searcher of the latest hit. For example,
				// 0.4 from simhash plus 0.7 from shingles gives 1.1.
				combinedResults.put(doi, new ScoreDoc(scoreDoc.doc, newScore, scoreDoc.shardIndex));
			} else {
				combinedResults.put(doi, scoreDoc);
			}
		}
		return combinedResults;
	}

	public TopDocs searchCosine(String file, String indexDir, String option, String method)
			throws Exception {
		String queryText = "";

		// get the tfidf (keywords) from the query document
		// create an in memory index of this document
		RAMDirectory ramDir = new RAMDirectory();
		IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_47,
				new StandardAnalyzer(Version.LUCENE_47));
		IndexWriter writer = new IndexWriter(ramDir, config);

		String fullText = FileUtils.readFileToString(new File(file), "UTF-8");

		Document doc = new Document();
		// store term vectors here so we can get the values back to determine
		// weight
		doc.add(new Field("text", fullText, Field.Store.YES,
				Field.Index.ANALYZED, Field.TermVector.YES));
		writer.addDocument(doc);
		// The writer has to be closed before the reader is opened, or the in-memory directory has
		// no committed segment to read.
		writer.close();

		IndexReader reader = IndexReader.open(ramDir);

		// get the term vector
		Terms vector = reader.getTermVector(0, "text");
		TermsEnum termsEnum = null;
		termsEnum = vector.iterator(termsEnum);
		HashMap<String, Integer> words = new HashMap<String, Integer>();
		BytesRef text = null;
		int max = 0;
		int totalTerms = 0;
		LinkedList<String> terms = new LinkedList<String>();

		// This records the highest term frequency and the total token count. For example, "cat dog
		// cat" gives max 2 and totalTerms 3.
		while ((text = termsEnum.next()) != null) {
			String term = text.utf8ToString();
			terms.add(term);
			int freq = (int) termsEnum.totalTermFreq();
			totalTerms += freq;
			if (freq > max)
				max = freq;
		}

		NGramExtractor extractor = new NGramExtractor();

		LinkedList<GenericFeature> keywords = new LinkedList<GenericFeature>();

		// get the weights
		// Get tfidf for each term in the query document
		for (String term : terms) {
			Term termInstance = new Term("text", term);
			// Finds the total number of times the word occurs in the query
			// document
			int freq = (int) reader.totalTermFreq(termInstance);

			// How many documents in the search engine have this term?
			int df = 0;
			// Finds the total number of documents that have the word in the
			// entire index
			df = ireader.docFreq(new Term("text", term));

			// construct query string
			if (option.equals("tfidf")) {
				// Option names are matched case-sensitively. Any other option adds no keywords.
				keywords.add(new TFIDF(term, freq, max, numDocs, df));
			} else if (option.equals("tf")) {
				keywords.add(new TF(term, freq));
			} else if (option.equals("bm25")) {
				keywords.add(new BM25(term, freq, totalTerms, numDocs, df));
			}
		}
		reader.close();
		ramDir.close();

		// Keywords are sorted in GenericFeature's natural order, and only the first 10 become
		// query terms.
		Collections.sort(keywords);
		int wordsInQuery = 0;
		int max_words_in_query = 10;
		for (GenericFeature keyword : keywords) {
			queryText += (keyword.getWord() + " ");
			wordsInQuery++;
			if (wordsInQuery == max_words_in_query)
				break;
		}

		//
		// create the query
		//
		BooleanQuery booleanQuery = new BooleanQuery();
		MultiFieldQueryParser parser = new MultiFieldQueryParser(
				Version.LUCENE_47, new String[] { "title", "abstract",
						"keyword", "text" }, new StandardAnalyzer(
						Version.LUCENE_47));

		StringTokenizer tokenizer = new StringTokenizer(queryText);
		Query query = null;
		while (tokenizer.hasMoreTokens()) {
			// Each word is parsed against four fields and added as MUST, so every keyword has to
			// match in at least one of those fields.
			query = parser.parse(tokenizer.nextToken());
			booleanQuery.add(query, BooleanClause.Occur.MUST);
		}

		CustomScoreQuery customQuery = method.equalsIgnoreCase("jaccard") ? new JaccardScorer(booleanQuery, file, indexDir)
				: new CosineScorer(booleanQuery, fullText, indexDir);
		return is.search(customQuery, maxResults);

	}

	public TopDocs searchShingles(String file, String option) throws Exception {
		ShingleDocument shingleDoc = new ShingleDocument(file,
				Integer.parseInt(option));
		HashSet<Long> shingles = shingleDoc.getShingles();
		Object[] shinglesArray = shingles.toArray();
		String queryText = "";
		String[] shinglefields = new String[shinglesArray.length];
		for (int i = 0; i < shinglesArray.length; i++) {
			// Shingles are written as decimal longs separated by spaces. HashSet order is
			// arbitrary, which does not matter for an OR query.
			queryText += ((Long) shinglesArray[i]).toString() + " ";
		}
		// escape the minus signs of negative shingle values for the query
		// parser
		queryText = queryText.replace("-", "\\-");

		//
		// create the query
		//

		QueryParser parser = new QueryParser(Version.LUCENE_47,
				"shingles_" + option, new WhitespaceAnalyzer(
				Version.LUCENE_47));
		// The default field is per shingle size, for example "shingles_8". With the default OR
		// operator, sharing any single shingle is enough to make a document a candidate.
		Query query = parser.parse(queryText);

		// ShinglingScorer rescores the candidates against the query document's shingles.
		CustomScoreQuery customQuery = new ShinglingScorer(query, shingleDoc,
				Integer.parseInt(option));

		return is.search(customQuery, maxResults);
	}

	public TopDocs searchSimhash(String file, String option) throws Exception {
		// get the simhash of the document
		CharikarHash charikar = new CharikarHash(file);
		String hash = charikar.get64BitHash();
		// number of subhashes given by the option
		int numSubHashes = Integer.parseInt(option);
		String[] subhashfields = new String[numSubHashes];
		String queryText = "";
		String[] subhashes = (new CharikarHash()).getSubHashes(hash,
				numSubHashes);
		for (String subhash : subhashes) {
			queryText += subhash + " ";
		}

		//
		// create the query
		//

		QueryParser parser = new QueryParser(Version.LUCENE_47,
				"simhash_subhash_" + option, new WhitespaceAnalyzer(
				Version.LUCENE_47));
		// Subhashes are ORed together, so a document that shares one subhash is a candidate.
		// SimhashScorer then rescores it against the full hash.
		Query query = parser.parse(queryText);

		CustomScoreQuery customQuery = new SimhashScorer(query, hash);

		return is.search(customQuery, maxResults);
	}

	public void printResults(TopDocs hits) throws Exception {
		// print the results
		System.out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// totalHits counts all matches, which can be more than the entries printed below.
		System.out.println("<results total=\"" + hits.totalHits + "\">");

		Boolean firsttime = true;
		for (ScoreDoc scoreDoc : hits.scoreDocs) {
			Document doc = (combinedSearchers.isEmpty() ? is : combinedSearchers.get(scoreDoc.shardIndex)).doc(scoreDoc.doc);

			// xml
			System.out.println("\t<result>");
			System.out.print("\t\t<title>");
			System.out.print(doc.get("title"));
			System.out.println("</title>");
			System.out.print("\t\t<author>");
			System.out.print(doc.get("author"));
			System.out.println("</author>");

			System.out.print("\t\t<abstract>");
			// trim the abstract to at most 500 characters
			int max = 500;
			if (doc.get("abstract") != null) {
				if (doc.get("abstract").length() < max) {
					max = doc.get("abstract").length();
				}

				// Abstracts are cut to 500 characters, for example 1200 characters become the
				// first 500 plus "...". The ellipsis is added even when the abstract is shorter.
				System.out.print(doc.get("abstract").substring(0, max) + "...");
			}
			System.out.println("</abstract>");
			System.out.print("\t\t<score>");
			System.out.print(scoreDoc.score);
			System.out.println("</score>");
			System.out.print("\t\t<doi>");
			System.out.print(doc.get("doi"));
			System.out.println("</doi>");
			System.out.println("\t</result>");
		}
		System.out.println("</results>");
	}

	private class QueryAndFields {
		String query;
		String[] fields;

		public QueryAndFields(String qry, String[] flds) {
			query = qry;
			fields = flds;
		}

		public String getQuery() {
			return query;
		}

		public String[] getFields() {
			return fields;
		}
	}
}
